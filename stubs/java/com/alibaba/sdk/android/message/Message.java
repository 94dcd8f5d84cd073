// Stand-in for the Alibaba Baichuan SDK (com.alibaba.sdk.android), which no registry serves.
package com.alibaba.sdk.android.message;

public class Message {
    public int code;
    public String message;

    public static Message create(int code) {
        Message m = new Message();
        m.code = code;
        m.message = "message " + code;
        return m;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
