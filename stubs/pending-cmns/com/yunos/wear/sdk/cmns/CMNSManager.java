// Bridge for a project class that issue 6 (branch push) writes in src/main/java. pom.xml compiles
// this folder only while src/main/java/com/yunos/wear/sdk/cmns/ConcreCMNSManager.java is missing,
// so the SDK builds before that branch lands; delete the folder and its profile once it has.
package com.yunos.wear.sdk.cmns;

import android.os.RemoteException;

import com.yunos.baseservice.cmns_client.sdk.MessageResult;

public interface CMNSManager {
    boolean isConnected() throws RemoteException;

    String getAppDeviceToken() throws RemoteException;

    String getDeviceId() throws RemoteException;

    String getDeviceToken() throws RemoteException;

    void setAccountInfo(String accName, String kp);

    void setBaichuanAppKey(String appKey);

    void sendMessage(String msg, String key, long timestamp, String appkey, MessageResult msgResult);
}
