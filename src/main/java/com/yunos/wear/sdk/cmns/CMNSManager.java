package com.yunos.wear.sdk.cmns;

import android.os.RemoteException;

import com.yunos.baseservice.cmns_client.sdk.MessageResult;

/**
 * The push channel as the wear SDK uses it.
 */
public interface CMNSManager {

    boolean isConnected() throws RemoteException;

    String getAppDeviceToken() throws RemoteException;

    String getDeviceId() throws RemoteException;

    String getDeviceToken() throws RemoteException;

    /** The watch's cuuid and the account's kp that the next messages are sent for. */
    void setAccountInfo(String accName, String kp);

    void setBaichuanAppKey(String appKey);

    void sendMessage(String msg, String key, long timestamp, String appkey, MessageResult msgResult);
}
