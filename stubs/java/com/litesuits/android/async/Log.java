// Stand-in for LiteSuits android-lite-async (com.litesuits.android.async), which no registry serves.
package com.litesuits.android.async;

public class Log {
    public static int d(String tag, String msg) {
        return android.util.Log.d(tag, msg);
    }

    public static int e(String tag, String msg) {
        return android.util.Log.e(tag, msg);
    }
}
