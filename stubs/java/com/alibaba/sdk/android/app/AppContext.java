// Stand-in for the Alibaba Baichuan SDK (com.alibaba.sdk.android), which no registry serves.
package com.alibaba.sdk.android.app;

import com.alibaba.sdk.android.registry.ServiceRegistration;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The SDK's service registry: one service object per type; the filter is not used. */
public class AppContext {
    private final Map<Class<?>, Object> services = new ConcurrentHashMap<Class<?>, Object>();

    public <T> T getService(Class<T> type) {
        return type.cast(services.get(type));
    }

    public <T> T getService(Class<T> type, Map<String, String> filter) {
        return getService(type);
    }

    public ServiceRegistration registerService(final Class<?>[] types, final Object service,
            Map<String, String> properties) {
        for (Class<?> type : types) {
            services.put(type, service);
        }
        return new ServiceRegistration() {
            @Override
            public void unregister() {
                for (Class<?> type : types) {
                    services.remove(type, service);
                }
            }
        };
    }
}
