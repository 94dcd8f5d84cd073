// Stand-in for the Alibaba Baichuan SDK (com.alibaba.sdk.android), which no registry serves.
package com.alibaba.sdk.android.trace;

import com.alibaba.sdk.android.message.Message;

public class AliSDKLogger {
    public static void log(String tag, Message message) {
        android.util.Log.e(tag, String.valueOf(message));
    }
}
