// Stand-in for the Alibaba Baichuan SDK (com.alibaba.sdk.android), which no registry serves.
package com.alibaba.sdk.android.plugin;

import com.alibaba.sdk.android.app.AppContext;

/** A plugin the SDK starts at init (after syncStart, when it also implements the sync adapter). */
public interface PluginLifecycleAdapter {
    void start(AppContext context, PluginContext pluginContext) throws PluginLifecycleException;

    void stop(AppContext context, PluginContext pluginContext) throws PluginLifecycleException;
}
