/*
 * Wraps android.util.Log so every message gets a fixed tag prefix and is written only when a
 * switch allows it. i, d, e and v also honour the SDK's runtime debug mode. x, w and s depend only
 * on compile-time constants.
 */
package com.yunos.wear.sdk.utils;

import com.yunos.wear.sdk.init.YunOSWearSDK;

public abstract class Log {
    /** package internal debug switch */
    private static final boolean INTERNAL_DEBUG_ENABLED = false;
    /**
     * The internal switch gates w and s, the external switch gates x, and either one also enables
     * i, d, e and v.
     */
    private static final boolean EXTERNAL_DEBUG_ENABLED = false;

    /**
     * Prepended to each caller tag; for example, tag "JsonUtils" becomes "[SDK_DEBUG]JsonUtils".
     */
    public static final String LOG_TAG = "[SDK_DEBUG]";
    /**
     * Used only by x, which writes at warning level under this prefix.
     */
    public static final String LOG_TAG_INTERNAL = "[SDK_DEBUG_EXTERNAL]";


    public static void i(String tag, String msg) {
    	// i, d, e and v write when either switch is set or when YunOSWearSDK.isDebugModeOn()
    	// returns true, checked anew on every call.
    	if ((EXTERNAL_DEBUG_ENABLED || INTERNAL_DEBUG_ENABLED) ||YunOSWearSDK.isDebugModeOn()) {
    		android.util.Log.i(LOG_TAG + tag, msg);
    	}
    }

    public static void d(String tag, String msg) {
    	if ((EXTERNAL_DEBUG_ENABLED || INTERNAL_DEBUG_ENABLED) ||YunOSWearSDK.isDebugModeOn()) {
			android.util.Log.d(LOG_TAG + tag, msg);
		}
    }
    
    public static void d(String tag, String msg, Throwable e) {
    	if ((EXTERNAL_DEBUG_ENABLED || INTERNAL_DEBUG_ENABLED) ||YunOSWearSDK.isDebugModeOn()) {
			android.util.Log.d(LOG_TAG + tag, msg, e);
		}
    }
    
    public static void e(String tag, String msg) {
    	if ((EXTERNAL_DEBUG_ENABLED || INTERNAL_DEBUG_ENABLED) ||YunOSWearSDK.isDebugModeOn()) {
    		android.util.Log.e(LOG_TAG+tag, msg);
    	}
    }
    public static void e(String tag, String msg, Throwable e) {
    	if ((EXTERNAL_DEBUG_ENABLED || INTERNAL_DEBUG_ENABLED) ||YunOSWearSDK.isDebugModeOn()) {
    		android.util.Log.e(LOG_TAG+tag, msg, e);
    	}
    }
    
    public static void v(String tag, String msg) {
    	if ((EXTERNAL_DEBUG_ENABLED || INTERNAL_DEBUG_ENABLED) ||YunOSWearSDK.isDebugModeOn()) {
    		android.util.Log.v(LOG_TAG+tag, msg);
    	}
    }
    //外部调试日志（使用日志的系统）和内部调试日志（SDK自身）
    public static void x(String tag, String msg) {
    	// x ignores runtime debug mode and the internal switch; only the external switch enables
    	// it.
    	if (EXTERNAL_DEBUG_ENABLED ) {
    		android.util.Log.w(LOG_TAG_INTERNAL+tag, msg);
    	}
    }
    public static void x(String tag, String msg, Throwable e) {
    	if (EXTERNAL_DEBUG_ENABLED ) {
			android.util.Log.w(LOG_TAG_INTERNAL + tag, msg, e);
		}
    }
    
    public static void w(String tag, String msg){
    	// w ignores runtime debug mode and the external switch, so warnings appear only when the
    	// internal switch is set.
    	if (INTERNAL_DEBUG_ENABLED ) {
			android.util.Log.w(LOG_TAG + tag, msg);
		}
    }
    
    public static void w(String tag, String msg, Throwable e){
    	if (INTERNAL_DEBUG_ENABLED ) {
    		android.util.Log.w(LOG_TAG+tag, msg, e);
    	}
    }
    
    public static void s(String tag, String msg){
    	// s writes at debug level but is gated like w, by the internal switch alone.
    	if (INTERNAL_DEBUG_ENABLED ) {
    		android.util.Log.d(LOG_TAG+tag, msg);
    	}
    }
    
    public static void s(String tag, String msg, Throwable e){
    	if (INTERNAL_DEBUG_ENABLED ) {
    		android.util.Log.d(LOG_TAG+tag, msg, e);
    	}
    }
    
    
}
