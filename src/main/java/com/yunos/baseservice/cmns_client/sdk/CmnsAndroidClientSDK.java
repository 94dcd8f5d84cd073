package com.yunos.baseservice.cmns_client.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The binder interface of CmnsService. The service runs in the app's own process, so a client
 * gets the Stub itself from asInterface and calls it directly (the callbacks it passes need no
 * binder of their own).
 */
public interface CmnsAndroidClientSDK extends IInterface {

    void initConnection(String certInfo, String accountToken) throws RemoteException;

    void initConnectionByAppkey(String appkey, String appSecret) throws RemoteException;

    void initConnectionBySign(String appKey, String appSecret) throws RemoteException;

    String getDeviceId() throws RemoteException;

    String getDeviceToken() throws RemoteException;

    /**
     * The token arrives through tokenResult, not as a return value.
     */
    void getAppDeviceToken(String appKey, AppDeviceToken tokenResult) throws RemoteException;

    /**
     * The outcome goes to msgResult, success or error, followed by sendOver.
     */
    void sendMessage(String certInfo, String data, String kp, MessageResult msgResult) throws RemoteException;

    boolean isConnected() throws RemoteException;

    void sendMessageByToken(String certInfo, String data, String deviceToken, MessageResult msgResult)
            throws RemoteException;

    void sendSignedAppData(String pAppkey, String tag, String data, MessageResult msgResult)
            throws RemoteException;

    void sendAppData(String pAppkey, String tag, String data, MessageResult msgResult) throws RemoteException;

    void sendP2PData(String dstAction, String kp, String deviceToken, String data, MessageResult msgResult)
            throws RemoteException;

    abstract class Stub extends Binder implements CmnsAndroidClientSDK {
        private static final String DESCRIPTOR = "com.yunos.baseservice.cmns_client.sdk.CmnsAndroidClientSDK";

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in the same
            // process finds it.
            attachInterface(this, DESCRIPTOR);
        }

        /** The service's Stub behind binder, or null for a binder of another kind or process. */
        public static CmnsAndroidClientSDK asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // queryLocalInterface returns an object only for a Binder in this process. A proxy to
            // another process gives null here, so asInterface never makes a remote call.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof CmnsAndroidClientSDK ? (CmnsAndroidClientSDK) local : null;
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder object.
            return this;
        }
    }
}
