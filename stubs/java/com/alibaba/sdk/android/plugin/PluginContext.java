// Stand-in for the Alibaba Baichuan SDK (com.alibaba.sdk.android), which no registry serves.
package com.alibaba.sdk.android.plugin;

import java.util.Map;

/** A plugin's view of its configuration: the properties set for it with AlibabaSDK.setProperty. */
public class PluginContext {
    private final PluginConfigurations configurations;

    public PluginContext(Map<String, String> properties) {
        configurations = new PluginConfigurations(properties);
    }

    public PluginConfigurations getPluginConfigurations() {
        return configurations;
    }

    public static class PluginConfigurations {
        private final Map<String, String> properties;

        PluginConfigurations(Map<String, String> properties) {
            this.properties = properties;
        }

        public String getStringValue(String key) {
            return properties == null ? null : properties.get(key);
        }
    }
}
