// Stand-in for the Alibaba Baichuan SDK (com.alibaba.sdk.android), which no registry serves.
package com.alibaba.sdk.android.plugin;

import com.alibaba.sdk.android.message.Message;

public class PluginLifecycleException extends Exception {
    public final Message sdkMessage;

    public PluginLifecycleException(Message message) {
        super(String.valueOf(message));
        this.sdkMessage = message;
    }
}
