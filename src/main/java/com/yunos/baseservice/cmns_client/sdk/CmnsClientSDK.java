package com.yunos.baseservice.cmns_client.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The binder interface of a push service built into the system ("com.yunos.CmnsService"), which
 * CmnsService would hand its calls to on such a system. Like CmnsAndroidClientSDK, only a Stub
 * in this process is taken.
 */
public interface CmnsClientSDK extends IInterface {

    String getDeviceToken() throws RemoteException;

    void sendMessage(String certInfo, String data, String kp, MessageResult msgResult) throws RemoteException;

    boolean isConnected() throws RemoteException;

    abstract class Stub extends Binder implements CmnsClientSDK {
        private static final String DESCRIPTOR = "com.yunos.baseservice.cmns_client.sdk.CmnsClientSDK";

        public Stub() {
            // Uses its own DESCRIPTOR, so a CmnsAndroidClientSDK stub is never taken for this
            // interface.
            attachInterface(this, DESCRIPTOR);
        }

        public static CmnsClientSDK asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // Only a stub in this process matches. A binder from the system service's own process
            // gives null, as in CmnsAndroidClientSDK.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof CmnsClientSDK ? (CmnsClientSDK) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
