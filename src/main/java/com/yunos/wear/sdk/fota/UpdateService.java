/*
 * Runs the update service's state machine as a bound service. Its binder methods check a shared
 * status field and the network before starting any work, then pass that work to the checker thread
 * or to the listener thread. onCreate builds both environments, starts those two threads and
 * registers the push receiver, and onDestroy takes them down. A check's result returns through
 * setUpdateInfo, which stores the report and moves the status. Every status change goes through
 * setStatus, which forwards it to the remote listeners registered under the service's key.
 * updateInfo and status are shared by binder threads, the checker and the listener, and each is
 * written only by its synchronized setter.
 */
package com.yunos.wear.sdk.fota;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;

import com.yunos.fotasdk.client.IFotaEnvironment;
import com.yunos.fotasdk.model.FotaRootXmlInfo;
import com.yunos.fotasdk.model.SystemAppXmlInfo;
import com.yunos.wear.sdk.fota.db.AppDBUtils;
import com.yunos.wear.sdk.fota.db.AppProcessInfo;
import com.yunos.wear.sdk.fota.push.PushReceiver;
import com.yunos.wear.sdk.utils.Log;

import java.io.File;
import java.util.List;

public class UpdateService extends Service {

    /**
     * Result codes returned by the request methods; SERVICE_BUSY is the answer whenever
     * isServiceBusy holds when the request arrives.
     */
    public static final int OK = 200;
    public static final int ERROR = 201;
    public static final int NO_UPDATE = 202;
    public static final int NETWORK_ERROR = 203;
    public static final int STORAGE_ERROR = 204;
    public static final int SERVICE_BUSY = 500;

    /**
     * CHECKING, DOWNLOADING, VERIFYING, INSTALLING and DELETING are the busy states; every other
     * value is an idle or end state from which a new request may start.
     */
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_CHECKING = 1;
    public static final int STATUS_CHECK_OK = 2;
    public static final int STATUS_CHECK_ERROR = 3;
    public static final int STATUS_DOWNLOADING = 4;
    public static final int STATUS_DOWNLOAD_OK = 5;
    public static final int STATUS_DOWNLOAD_ERROR = 6;
    public static final int STATUS_VERIFYING = 7;
    public static final int STATUS_VERIFY_OK = 8;
    public static final int STATUS_VERIFY_ERROR = 9;
    public static final int STATUS_INSTALLING = 10;
    public static final int STATUS_INSTALL_OK = 11;
    public static final int STATUS_INSTALL_ERROR = 12;
    public static final int STATUS_CANCEL = 13;
    public static final int STATUS_DELETING = 14;
    public static final int STATUS_DELETEOK = 15;
    public static final int STATUS_DELETED = 16;

    private UpdateChecker updateChecker = null;
    /**
     * Set once init has run and cleared in onDestroy, so a repeated onCreate on a live instance
     * does not start a second pair of threads.
     */
    private boolean initialed = false;
    private UpdateServiceListener downloadListener = null;
    private IFotaEnvironment environment = null;
    private LocalEnvironment localEnvironment = null;
    private FotaRootXmlInfo updateInfo = null;
    /**
     * Key under which status, progress, error and update events are routed to remote listeners; it
     * is also the action of the push intent filter.
     */
    private String fotaKeyName = "com.yunos.osupdate.FOTA_UPDATE";
    private int status = STATUS_IDLE;
    private final PushReceiver pushReceiver = new PushReceiver();

    @Override
    public void onCreate() {
        super.onCreate();
        // The platform runs onCreate before onBind, so both threads and environments exist before
        // any binder call can reach mBinder.
        if (!initialed) {
            Log.d(TAG, "UpdateService init");
            initialed = true;
            init();
        }
    }

    private void init() {
        environment = new UpdateEnvironment(this);
        localEnvironment = new LocalEnvironment(this);
        // The listener thread must be created before the first setStatus or setUpdateInfo call,
        // because both skip notification while downloadListener is null.
        downloadListener = new UpdateServiceListener(this);
        downloadListener.start();
        updateChecker = new UpdateChecker(this);
        updateChecker.start();
        // A watch-update push from the cloud comes as the push client's local broadcast, named by the update key.
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, new IntentFilter(fotaKeyName));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "UpdateService onDestroy");
        // The references are nulled after quitting, so a late setStatus or setUpdateInfo call
        // finds no listener and notifies no one.
        initialed = false;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
        if (downloadListener != null) {
            // Drops every remote listener under the service key before the thread quits.
            downloadListener.unregisterListener(fotaKeyName);
            downloadListener.quit();
            downloadListener = null;
        }
        if (updateChecker != null) {
            updateChecker.quit();
            updateChecker = null;
        }
        localEnvironment.clean();
    }
    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * A report with no update is stored too, so updateInfo can be non-null while the status is
     * CHECK_ERROR. download also tests the report's flag; verify tests only for null. A failed check gives null: CHECK_ERROR.
     */
    public synchronized void setUpdateInfo(FotaRootXmlInfo info) {
        updateInfo = info;
        if (info != null && info.isHasUpdate()) {
            setStatus(UpdateService.STATUS_CHECK_OK);
            if (downloadListener != null) {
                downloadListener.onGotUpdate(fotaKeyName, info);
            }
        } else {
            setStatus(UpdateService.STATUS_CHECK_ERROR);
        }
    }

    /**
     * Synchronized read of status, using the same set of busy states as the static overload.
     */
    protected synchronized boolean isServiceBusy() {
        return STATUS_CHECKING == status || STATUS_DOWNLOADING == status || STATUS_VERIFYING == status
                || STATUS_INSTALLING == status || STATUS_DELETING == status;
    }

    /**
     * Static form for callers that hold a status value, for example one read through
     * getServiceStatus, and have no service instance.
     */
    public static boolean isServiceBusy(int status) {
        return STATUS_CHECKING == status || STATUS_DOWNLOADING == status || STATUS_VERIFYING == status
                || STATUS_INSTALLING == status || STATUS_DELETING == status;
    }


    /**
     * Only a real change notifies. Setting CHECK_ERROR twice in a row sends one callback, and
     * nothing is sent once the listener thread has stopped.
     */
    public synchronized void setStatus(int status) {
        if (this.status != status) {
            this.status = status;
            if (downloadListener != null && downloadListener.isAlive()) {
                downloadListener.onServiceStatusChange(fotaKeyName, status);
            }
        }
    }

    public int getStatus() {
        return status;
    }

    public UpdateChecker getUpdateChecker() {
        return updateChecker;
    }

    public UpdateServiceListener getDownloadListener() {
        return downloadListener;
    }

    public IFotaEnvironment getEnvironment() {
        return environment;
    }

    public IFotaLocalEnvironment getLocalEnvironment() {
        return localEnvironment;
    }

    private final String TAG = "UpdateService";
    /**
     * Runs on binder threads. Each request first refuses when busy, then checks the network, then
     * moves status into a busy state before handing off, so a later request sees the service as
     * busy.
     */
    IUpdateService.Stub mBinder = new IUpdateService.Stub() {

        @Override
        public int checkUpdate() throws RemoteException {
            if (isServiceBusy()) {
                return SERVICE_BUSY;
            } else if (!localEnvironment.isNetworkAvailable()) {
                return NETWORK_ERROR;
            }
            Log.d(TAG, "UpdateService checkUpdate");
            setStatus(STATUS_CHECKING);
            // The check's result sets CHECK_OK or CHECK_ERROR (setUpdateInfo).
            updateChecker.checkWatchUpdate();
            return OK;
        }
        @Override
        public int checkUpdate2() throws RemoteException {
            if (isServiceBusy()) {
                return SERVICE_BUSY;
            } else if (!localEnvironment.isNetworkAvailable()) {
                return NETWORK_ERROR;
            }
            Log.d(TAG, " UpdateService checkUpdate");
            setStatus(STATUS_CHECKING);
            updateChecker.check2();
            return OK;
        }
        @Override
        public int delDownloadApp() {
            if (isServiceBusy()) {
                return SERVICE_BUSY;
            }
            if (updateInfo != null) {
                setStatus(STATUS_DELETING);
                AppDBUtils dbUtils = new AppDBUtils(UpdateService.this);
                List<SystemAppXmlInfo> updateList = updateInfo.getSystemAppXmlInfos();
                for (SystemAppXmlInfo componentUpdateInfo : updateList) {
                    AppProcessInfo appInfo = dbUtils.getAppProcessInfoByPkgName(componentUpdateInfo.getPackageName());
                    if (appInfo == null) {
                        Log.e(TAG, "UpdateService appInfo is null");
                        continue;
                    } else {
                        dbUtils.deleteAppProcessInfoByPkgName(componentUpdateInfo.getPackageName());
                        if (appInfo.getLocalFile() != null) {
                            File zipFile = new File(appInfo.getLocalFile());
                            if (zipFile != null) {
                                zipFile.delete();
                            }
                        }
                        Log.s(TAG, " UpdateService zipFile.delete:" + appInfo.getLocalFile());
                    }
                }
                ((UpdateEnvironment) environment).resetDownloadDir();
                setStatus(STATUS_DELETEOK);
                return OK;
            } else {
                return STATUS_DELETED;
            }
        }

        @Override
        public FotaRootXmlInfo getUpdateInfo() throws RemoteException {
            return updateInfo;
        }

        @Override
        public void registerListener(String fotaKeyName, IUpdateServiceListener listener) throws RemoteException {
            // A null key falls back to the same default as the service's fotaKeyName, so such a
            // listener receives this service's callbacks.
            if (fotaKeyName == null) {
                fotaKeyName = "com.yunos.osupdate.FOTA_UPDATE";
            }
            downloadListener.registerListener(fotaKeyName, listener);
        }

        @Override
        public void unregisterListener(String fotaKeyName, IUpdateServiceListener listener) throws RemoteException {
            if (fotaKeyName == null) {
                fotaKeyName = "com.yunos.osupdate.FOTA_UPDATE";
            }
            downloadListener.unregisterListener(fotaKeyName, listener);
        }

        @Override
        public int download() throws RemoteException {
            int resultCode = NETWORK_ERROR;
            // The download directory is created before the gates, so it exists even when the
            // request is then refused.
            String dirLoc = UpdateUtils.TARGET_LOCATION[1] + File.separator + "com.yunos.osupdate.FOTA_UPDATE";
            Log.i("UpdateUtils", "create dir in updateservice:" + dirLoc);
            File dirFile = new File(dirLoc);
            dirFile.mkdirs();
            if (isServiceBusy()) {
                Log.e(TAG, "UpdateService is busy now!=================");
                resultCode = SERVICE_BUSY;
            } else if (!localEnvironment.isNetworkAvailable()) {
                // The listener's onDownloadError also sets status to DOWNLOAD_ERROR and releases
                // the wakelock, so a refused request still changes the reported status.
                downloadListener.onDownloadError(fotaKeyName, 2, NETWORK_ERROR, "未连接");
                resultCode = NETWORK_ERROR;
            } else if (updateInfo == null || !updateInfo.isHasUpdate()) {
                downloadListener.onDownloadError(fotaKeyName, 2, NO_UPDATE, "无升级");
                resultCode = ERROR;
            } else {
                setStatus(STATUS_DOWNLOADING);
                downloadListener.download(updateInfo);
                resultCode = OK;
            }
            return resultCode;
        }

        @Override
        public int cancelDownload() throws RemoteException {
            // Acts only while downloading and always returns OK; the listener sets CANCEL only if
            // it finds a downloader under this key.
            if (status == STATUS_DOWNLOADING) {
                downloadListener.cancelDownload(fotaKeyName);
            }
            return OK;
        }

        @Override
        public int install() throws RemoteException {
            int resultCode = OK;
            if (isServiceBusy()) {
                resultCode = SERVICE_BUSY;
            } else if (updateInfo == null) {
                resultCode = ERROR;
            }

            return resultCode;
        }

        @Override
        public int verify() throws RemoteException {
            int resultCode = OK;
            if (isServiceBusy()) {
                resultCode = SERVICE_BUSY;
            } else if (updateInfo == null) {
                resultCode = ERROR;
            } else {
                setStatus(STATUS_VERIFYING);
            }
            return resultCode;
        }

        @Override
        public int getServiceStatus() throws RemoteException {
            return status;
        }

        @Override
        public int getProgress() throws RemoteException {
            // Outside DOWNLOADING this returns 0, even though the listener still holds the last
            // progress it forwarded.
            if (status == STATUS_DOWNLOADING) {
                return downloadListener.getProgress();
            }

            return 0;
        }

    };
}
