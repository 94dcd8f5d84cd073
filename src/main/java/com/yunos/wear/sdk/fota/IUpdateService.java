package com.yunos.wear.sdk.fota;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.yunos.fotasdk.model.FotaRootXmlInfo;

/**
 * The binder contract of UpdateService. The service runs in its callers' process (their listeners
 * give no binder), so asInterface hands back the service's own Stub.
 */
public interface IUpdateService extends IInterface {

    int checkUpdate() throws RemoteException;

    int checkUpdate2() throws RemoteException;

    int delDownloadApp() throws RemoteException;

    FotaRootXmlInfo getUpdateInfo() throws RemoteException;

    void registerListener(String fotaKeyName, IUpdateServiceListener listener) throws RemoteException;

    void unregisterListener(String fotaKeyName, IUpdateServiceListener listener) throws RemoteException;

    int download() throws RemoteException;

    int cancelDownload() throws RemoteException;

    int install() throws RemoteException;

    int verify() throws RemoteException;

    int getServiceStatus() throws RemoteException;

    int getProgress() throws RemoteException;

    abstract class Stub extends Binder implements IUpdateService {
        private static final String DESCRIPTOR = "com.yunos.wear.sdk.fota.IUpdateService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The Stub behind a binder of this process; null for another process's binder. */
        public static IUpdateService asInterface(IBinder obj) {
            return obj == null ? null : (IUpdateService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
