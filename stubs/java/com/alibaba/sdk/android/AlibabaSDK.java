// Stand-in for the Alibaba Baichuan SDK (com.alibaba.sdk.android), which no registry serves.
// Init registers the sign-in, session, RPC and TOP stand-ins and starts the plugins the app
// names (plugin "yunoswear": com.yunos.wear.sdk.datacenter.PluginLifecycleManager), whose
// registered services getService then returns.
package com.alibaba.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.app.AppContext;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.plugin.PluginContext;
import com.alibaba.sdk.android.plugin.PluginLifecycleAdapter;
import com.alibaba.sdk.android.plugin.PluginLifecycleException;
import com.alibaba.sdk.android.plugin.PluginSyncLifecycleAdapter;
import com.alibaba.sdk.android.rpc.RpcService;
import com.alibaba.sdk.android.session.SessionService;
import com.alibaba.sdk.android.top.TopService;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class AlibabaSDK {
    private static final Map<String, String> PLUGINS = new LinkedHashMap<String, String>();
    static {
        PLUGINS.put("yunoswear", "com.yunos.wear.sdk.datacenter.PluginLifecycleManager");
    }

    private static final AppContext APP_CONTEXT = new AppContext();
    private static final Map<String, Map<String, String>> properties = new HashMap<String, Map<String, String>>();
    private static Environment environment = Environment.ONLINE;
    private static boolean inited;

    public static synchronized void setProperty(String plugin, String key, String value) {
        Map<String, String> p = properties.get(plugin);
        if (p == null) {
            p = new HashMap<String, String>();
            properties.put(plugin, p);
        }
        p.put(key, value);
    }

    public static synchronized void setEnvironment(Environment env) {
        environment = env;
    }

    public static synchronized Environment getEnvironment() {
        return environment;
    }

    public static <T> T getService(Class<T> type) {
        return APP_CONTEXT.getService(type);
    }

    /** Starts the SDK on a worker thread; the result comes on the main thread. */
    public static void asyncInit(Context context, final InitResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final PluginLifecycleException failure = init();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure(failure.sdkMessage.code, failure.getMessage());
                        }
                    }
                });
            }
        }, "AlibabaSDK-init").start();
    }

    private static synchronized PluginLifecycleException init() {
        if (inited) {
            return null;
        }
        APP_CONTEXT.registerService(new Class<?>[] {LoginService.class}, new LoginService(), null);
        APP_CONTEXT.registerService(new Class<?>[] {SessionService.class}, new SessionService(), null);
        APP_CONTEXT.registerService(new Class<?>[] {RpcService.class}, new RpcService(), null);
        APP_CONTEXT.registerService(new Class<?>[] {TopService.class}, new TopService(), null);
        for (Map.Entry<String, String> e : PLUGINS.entrySet()) {
            Object plugin;
            try {
                plugin = Class.forName(e.getValue()).newInstance();
            } catch (ReflectiveOperationException notBuilt) {
                continue; // a plugin that is not part of the app is not loaded
            }
            PluginContext pluginContext = new PluginContext(properties.get(e.getKey()));
            try {
                if (plugin instanceof PluginSyncLifecycleAdapter) {
                    ((PluginSyncLifecycleAdapter) plugin).syncStart(APP_CONTEXT, pluginContext);
                }
                if (plugin instanceof PluginLifecycleAdapter) {
                    ((PluginLifecycleAdapter) plugin).start(APP_CONTEXT, pluginContext);
                }
            } catch (PluginLifecycleException failed) {
                return failed;
            }
        }
        inited = true;
        return null;
    }
}
