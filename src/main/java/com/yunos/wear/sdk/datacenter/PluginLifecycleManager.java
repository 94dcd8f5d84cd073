/*
 * Lifecycle hooks for the Alibaba SDK plugin framework. start requires a "YunOSConfig"
 * configuration entry, obtains RpcService and SessionService from the app context, and registers a
 * CloudDataCenter built on the RPC service with the "$isv_scope$" property. stop unregisters it.
 * The session service is kept in a static field so other code can read it through
 * getSessionService.
 */
package com.yunos.wear.sdk.datacenter;

import com.alibaba.sdk.android.app.AppContext;
import com.alibaba.sdk.android.message.Message;
import com.alibaba.sdk.android.plugin.PluginContext;
import com.alibaba.sdk.android.plugin.PluginLifecycleAdapter;
import com.alibaba.sdk.android.plugin.PluginLifecycleException;
import com.alibaba.sdk.android.plugin.PluginSyncLifecycleAdapter;
import com.alibaba.sdk.android.registry.ServiceRegistration;
import com.alibaba.sdk.android.rpc.RpcService;
import com.alibaba.sdk.android.session.SessionService;
import com.alibaba.sdk.android.trace.AliSDKLogger;

import java.util.Collections;

public class PluginLifecycleManager implements PluginLifecycleAdapter, PluginSyncLifecycleAdapter {

    private ServiceRegistration serviceRegistration;
    /**
     * Static and set only by start, so getSessionService returns null before the plugin has
     * started.
     */
    private static SessionService sessionService;

    public static SessionService getSessionService() {
        return sessionService;
    }

    /**
     * The synchronous start hook does nothing; all setup happens in start.
     */
    public void syncStart(AppContext appContext, PluginContext pluginContext) throws PluginLifecycleException {
        return ;
    }

    public void start(AppContext context, PluginContext pluginContext) throws PluginLifecycleException {
        // 从config中读取YunOSConfig节点信息，如果没有该节点信息则插件启动失败
        String myConfig = pluginContext.getPluginConfigurations().getStringValue("YunOSConfig");

        // Without the entry, a message with code 99999 is logged and the exception aborts start
        // before any service is looked up or registered.
        if (myConfig == null) {
            Message invaludMyConfigMessage = Message.create(99999);
            AliSDKLogger.log("myPlugin", invaludMyConfigMessage);
            throw new PluginLifecycleException(invaludMyConfigMessage);
        }

        RpcService rpcService = context.getService(RpcService.class, null);

        sessionService = context.getService(SessionService.class);

        // 发布CloudDataCenter服务
        serviceRegistration = context.registerService(new Class[]{CloudDataCenter.class},
                new CloudDataCenter(rpcService),
                Collections.singletonMap("$isv_scope$", "true"));
    }

    public void stop(AppContext context, PluginContext pluginContext) throws PluginLifecycleException {
        // The null check covers stop after a start that failed or never ran; sessionService keeps
        // its value.
        if (serviceRegistration != null) {
            serviceRegistration.unregister();
        }
    }

}
