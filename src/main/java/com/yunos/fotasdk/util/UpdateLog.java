package com.yunos.fotasdk.util;

import android.util.Log;

/**
 * Log of the update SDK under one tag; DEBUG switches the debug lines off.
 */
public class UpdateLog {
    public static final String TAG = "FotaUpdate";
    /**
     * Not final, so it can be switched at run time; error lines are logged regardless.
     */
    public static boolean DEBUG = true;

    public static void d(String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }
}
