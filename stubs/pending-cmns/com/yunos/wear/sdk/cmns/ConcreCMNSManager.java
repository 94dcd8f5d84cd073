// Bridge for a project class that issue 6 (branch push) writes in src/main/java. pom.xml compiles
// this folder only while src/main/java/com/yunos/wear/sdk/cmns/ConcreCMNSManager.java is missing.
// Without the push client there is no push channel: init fails, nothing is connected or sent.
package com.yunos.wear.sdk.cmns;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.yunos.baseservice.cmns_client.sdk.MessageResult;

public class ConcreCMNSManager implements CMNSManager {
    private static final ConcreCMNSManager INSTANCE = new ConcreCMNSManager();
    private CmnsInitListener listener;

    public interface CmnsInitListener {
        void onSuccess();

        void onFail(int failCode);
    }

    public static ConcreCMNSManager instance() {
        return INSTANCE;
    }

    public synchronized void registerInitListener(CmnsInitListener l) {
        listener = l;
    }

    public synchronized void unRegisterInitListener() {
        listener = null;
    }

    public void setContext(Context context) {
    }

    public void init(String appkeyFromYunos, Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                CmnsInitListener l;
                synchronized (ConcreCMNSManager.this) {
                    l = listener;
                }
                if (l != null) {
                    l.onFail(Integer.MAX_VALUE);
                }
            }
        });
    }

    @Override
    public boolean isConnected() throws RemoteException {
        return false;
    }

    @Override
    public String getAppDeviceToken() throws RemoteException {
        return null;
    }

    @Override
    public String getDeviceId() throws RemoteException {
        return null;
    }

    @Override
    public String getDeviceToken() throws RemoteException {
        return null;
    }

    @Override
    public void setAccountInfo(String accName, String kp) {
    }

    @Override
    public void setBaichuanAppKey(String appKey) {
    }

    @Override
    public void sendMessage(String msg, String key, long timestamp, String appkey, MessageResult msgResult) {
        try {
            msgResult.sendError("no push client in this build");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
