/*
 * Static helpers that start, stop, bind and unbind the update service through an intent whose
 * action is the interface's class name. The intent is limited to the caller's own package, so only
 * a service in that package matches. Binding uses BIND_AUTO_CREATE, which creates the service if
 * it is not running.
 */
package com.yunos.wear.sdk.fota;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.yunos.fotasdk.util.UpdateLog;

public class UpdateServiceManager {
    public static final String UPDATE_SERVICE_ACTION = IUpdateService.class.getName();
    public static final void startUpdateService(Context context) {
        UpdateLog.d("UpdateServiceManager : startUpdateService");
        Intent intent = new Intent(UPDATE_SERVICE_ACTION);
        intent.setPackage(context.getPackageName());
        context.startService(intent);
    }
    public static final void stopUpdateService(Context context) {
        Intent intent = new Intent();
        intent.setAction(UPDATE_SERVICE_ACTION);
        intent.setPackage(context.getPackageName());
        context.stopService(intent);
    }
    public static final boolean bindUpdateService(Context context, ServiceConnection conn) {
        UpdateLog.d("UpdateServiceManager : bindUpdateService");
        Intent intent = new Intent();
        intent.setAction(UPDATE_SERVICE_ACTION);
        intent.setPackage(context.getPackageName());
        return context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }
    public static final void unbindUpdateService(Context context, ServiceConnection conn) {
        UpdateLog.d("UpdateServiceManager : unbindUpdateService");
        context.unbindService(conn);
    }

}
