/*
 * Starts a background download of an available update without user interaction, once the local
 * environment allows quiet downloading. It binds the update service and registers a listener, then
 * asks for an update check if the service is idle. When an update arrives it requests the
 * download. At 100 percent it unbinds and stops the service unless the service is still busy.
 */
package com.yunos.wear.sdk.fota.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.litesuits.android.async.Log;
import com.yunos.fotasdk.model.FotaRootXmlInfo;
import com.yunos.wear.sdk.fota.IUpdateService;
import com.yunos.wear.sdk.fota.IUpdateServiceListener;
import com.yunos.wear.sdk.fota.LocalEnvironment;
import com.yunos.wear.sdk.fota.UpdateService;
import com.yunos.wear.sdk.fota.UpdateServiceManager;

public class FotaQuiteDownloader {

    private final String TAG = "FotaQuiteDownloader";
    private Context context;
    private LocalEnvironment environment;

    public FotaQuiteDownloader(Context context) {
        this.context = context.getApplicationContext();
        environment = new LocalEnvironment(context.getApplicationContext());
    }

    public void start() {
        if(!environment.isQuiteDownloadingAcceptable()) return;
        UpdateServiceManager.bindUpdateService(context, mConnection );
    }
    private IUpdateService updateService;

    /**
     * Registration and the update check wait for this callback, because updateService stays null
     * until binding completes.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder ibinder) {
            updateService = IUpdateService.Stub.asInterface(ibinder);
            try {
                updateService.registerListener(null, mListener);
                checkUpdate();
            } catch (RemoteException e) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            updateService = null;
        }
    };

    private IUpdateServiceListener mListener = new IUpdateServiceListener() {

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onServiceStatusChange(int state) {
            Log.d(TAG, "status changed: " + state);
        }

        @Override
        public void onGotUpdate(FotaRootXmlInfo updateInfo) throws RemoteException {
            // Uses the reference set in onServiceConnected; the listener is registered only after
            // that, so it is set here unless the service has since disconnected.
            updateService.download();
        }

        @Override
        public void onDownloadProgress(int progress) {
            Log.d(TAG, "download progress: " + progress);
            if (100 == progress) {
                finishDownloader();
            }
        }

        @Override
        public void onDownloadError(int stateCode, String msg) throws RemoteException {
            
        }

    };

    /**
     * Status 0 means idle, so no check is started while the service is doing something else;
     * remote failures are ignored.
     */
    private void checkUpdate() {

        try {
            int status = updateService.getServiceStatus();
            // 0: service idle
            if (0 == status) {
                updateService.checkUpdate();
            }
        } catch (RemoteException e) {
        }

    }

    /**
     * Unbinds first, then reads the status through the interface it still holds; the service is
     * stopped only if UpdateService.isServiceBusy reports it idle.
     */
    protected void finishDownloader() {

        try {
            context.unbindService(mConnection);
            int status = updateService.getServiceStatus();
            if (!UpdateService.isServiceBusy(status)) {
                UpdateServiceManager.stopUpdateService(context);
            }
        } catch (RemoteException e) {
        }

    }
}
