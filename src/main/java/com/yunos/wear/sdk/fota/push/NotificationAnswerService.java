/*
 * Started service that binds the update service when an intent arrives, and can launch
 * RemindHaveUpdateService to show an update reminder. The incoming intent's flags give the query
 * type, to be matched against the PUSHCHECK, NOTICHECK and FOTACHECK constants.
 */
package com.yunos.wear.sdk.fota.push;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.yunos.wear.sdk.datacenter.WearSystemCommand;
import com.yunos.wear.sdk.fota.FotaSetting;
import com.yunos.wear.sdk.fota.IUpdateService;
import com.yunos.wear.sdk.fota.UpdateServiceManager;
import com.yunos.wear.sdk.init.YunOSWearSDK;

public class NotificationAnswerService extends Service {
    private IUpdateService mService;
    public static final String EXTRA_AUTO_DOWNLOAD = "autoDownload";
    public static final String SHOWUPDATE = "ShowUpdateInfo";
    public static final int PUSHCHECK = 0;
    public static final int NOTICHECK = 1;
    public static final int FOTACHECK = 2;
    /**
     * Starts as FOTACHECK until onStartCommand copies the incoming intent's flags here.
     */
    private int mQueryType = 2;
    public int NEWEST = 0;
    
    public NotificationAnswerService() {
        mService = null;
    }
    
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = IUpdateService.Stub.asInterface(service);
        }
        public void onServiceDisconnected(ComponentName className) {}
    };
   
    /**
     * Returns null, so clients cannot bind to this service; it runs only through startService.
     */
    public IBinder onBind(Intent intent) {return null;}
    
    private void startService() {
        UpdateServiceManager.bindUpdateService(this, mConnection);
    }
    
    /**
     * Unbinds only when a connection was made, so calling it twice or before binding does nothing.
     */
    private void stopService() {
        log("NotificationAnswerService: unbind OsUpdateService");
        if (mService != null) {
            UpdateServiceManager.unbindUpdateService(this, mConnection);
            mService = null;
        }
    }
    
    private void checkFirmwareUpdate() {}

    /**
     * A null intent, as on a sticky restart, is logged and returns without binding. Otherwise the
     * first start binds the update service, and later starts with a live binding go to
     * checkFirmwareUpdate().
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        if((intent == null)) {
            log("NotificationAnswerService onStartCommand  paras(intent):null");
            return Service.START_STICKY_COMPATIBILITY;
        }
        
        mQueryType = intent.getFlags();
        
        log("  flags: " + mQueryType);
        
        if (null == mService) {
            startService();
        }else{
            checkFirmwareUpdate();
        }
        
        super.onStartCommand(intent, flags, startId);     
        // Not sticky, so the system will not recreate the service after killing it.
        return Service.START_NOT_STICKY;    
    }  

    private void remindPopupNewUpdate() {
        log("show remind push callback popup");
        // The explicit intent is retargeted at RemindHaveUpdateService and carries message type 5.
        Intent intent = WearSystemCommand.instance().getExplicitIntent(YunOSWearSDK.getContext(), new Intent());
        intent.setClass(YunOSWearSDK.getContext(), RemindHaveUpdateService.class);
        intent.putExtra("messageType", 5);
        startService(intent);
    }
    
    void log(String msg){
        FotaSetting.log("NotificationAnswerService: " + msg);
    }

    void loge(String msg){
        FotaSetting.loge("NotificationAnswerService: " + msg);
    }
}
