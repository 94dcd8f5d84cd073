/*
 * Static helpers that log debug, warning and error messages under the update log tag, plus version
 * getters.
 */
package com.yunos.wear.sdk.fota;

import com.yunos.fotasdk.util.UpdateLog;
import com.yunos.wear.sdk.utils.Log;

public class FotaSetting
{
    private static final String TAG = UpdateLog.TAG;
    public static final boolean DEBUG = true;
    
    public static void log(String strLog)
    {
    	Log.d(TAG, strLog);
    }
    
    public static void logw(String strLog)
    {
    	Log.w(TAG, strLog);
    }
    
    public static void loge(String strLog)
    {
    	Log.e(TAG, strLog);
    }
    
    /**
     * Both version getters return null, so callers get no version.
     */
    public static String getFirmwareVersion()
    {
        return null;
    }
    
    public static String getCommonFotaVersion()
    {
    	return null;
    }
}
