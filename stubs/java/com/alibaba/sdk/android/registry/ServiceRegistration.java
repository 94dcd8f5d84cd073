// Stand-in for the Alibaba Baichuan SDK (com.alibaba.sdk.android), which no registry serves.
package com.alibaba.sdk.android.registry;

public interface ServiceRegistration {
    void unregister();
}
