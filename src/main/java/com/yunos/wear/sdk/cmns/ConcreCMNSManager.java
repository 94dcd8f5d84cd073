package com.yunos.wear.sdk.cmns;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.yunos.baseservice.cmns_client.client.CmnsService;
import com.yunos.baseservice.cmns_client.sdk.AppDeviceToken;
import com.yunos.baseservice.cmns_client.sdk.CmnsAndroidClientSDK;
import com.yunos.baseservice.cmns_client.sdk.MessageResult;
import com.yunos.wear.sdk.utils.SharedPreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds the app's own CmnsService, connects it with the YunOS app key and reports the outcome
 * (the service's "com.yunos.cmns.ConnectStatus" broadcast: 0 connected, 20000 no network, other
 * codes a failure) to the CmnsInitListener. Messages go upstream by kp as the JSON
 * {"accName": cuuid, "key": data type, "timestamp": ms, "appkey": Baichuan app key, "msg": record}.
 */
public class ConcreCMNSManager implements CMNSManager {
    private static final String TAG = "ConcreCMNSManager";
    public static final String ACTION_CONNECT_STATUS = "com.yunos.cmns.ConnectStatus";

    public interface CmnsInitListener {
        void onSuccess();

        void onFail(int failCode);
    }

    private static ConcreCMNSManager sInstance;

    private Context mContext;
    private String mAppkey;
    private CmnsAndroidClientSDK mService;
    private boolean mBinding;
    private boolean mListening;
    private CmnsInitListener mInitListener;
    private String mAccName;
    private String mKp;
    private String mBaichuanAppKey;
    private String mAppDeviceToken;

    public static synchronized ConcreCMNSManager instance() {
        if (sInstance == null) {
            sInstance = new ConcreCMNSManager();
        }
        return sInstance;
    }

    public synchronized void registerInitListener(CmnsInitListener listener) {
        mInitListener = listener;
    }

    public synchronized void unRegisterInitListener() {
        mInitListener = null;
    }

    public void setContext(Context context) {
        mContext = context.getApplicationContext();
    }

    private final BroadcastReceiver mStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            report(intent.getIntExtra("status", 1));
        }
    };

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mBinding = false;
            mService = CmnsAndroidClientSDK.Stub.asInterface(binder);
            if (mService != null) {
                connect();
            } else {
                Log.e(TAG, "not the push client's binder: " + binder);
                report(1);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    private void report(int status) {
        CmnsInitListener listener;
        synchronized (this) {
            listener = mInitListener;
        }
        if (listener == null) {
            return;
        }
        if (status == 0) {
            listener.onSuccess();
        } else {
            listener.onFail(status);
        }
    }

    /** Binds CmnsService once and asks it to connect; the answer comes to the init listener. */
    public void init(String appkeyFromYunos, Context context) {
        mAppkey = appkeyFromYunos;
        if (mContext == null) {
            setContext(context);
        }
        if (mService != null) {
            connect();
            return;
        }
        if (mBinding) {
            return;
        }
        if (!mListening) {
            LocalBroadcastManager.getInstance(mContext).registerReceiver(mStatusReceiver,
                    new IntentFilter(ACTION_CONNECT_STATUS));
            mListening = true;
        }
        mBinding = mContext.bindService(new Intent(mContext, CmnsService.class), mConnection,
                Context.BIND_AUTO_CREATE);
        if (!mBinding) {
            Log.e(TAG, "CmnsService cannot be bound");
            report(1);
        }
    }

    private void connect() {
        try {
            mService.initConnectionByAppkey(mAppkey, null);
            // An established connection broadcasts nothing new.
            if (mService.isConnected()) {
                report(0);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "initConnection failed", e);
            report(1);
        }
    }

    @Override
    public boolean isConnected() throws RemoteException {
        return mService != null && mService.isConnected();
    }

    /** The token the token server gives this device for the YunOS app key; fetched on first call. */
    @Override
    public String getAppDeviceToken() throws RemoteException {
        if (mAppDeviceToken == null && mService != null) {
            mService.getAppDeviceToken(mAppkey, new AppDeviceToken.Stub() {
                @Override
                public void getAppDeviceToken(String token, String error) {
                    if (token != null) {
                        mAppDeviceToken = token;
                    } else {
                        Log.e(TAG, "no app device token: " + error);
                    }
                }
            });
        }
        return mAppDeviceToken;
    }

    @Override
    public String getDeviceId() throws RemoteException {
        return mService == null ? null : mService.getDeviceId();
    }

    @Override
    public String getDeviceToken() throws RemoteException {
        return mService == null ? null : mService.getDeviceToken();
    }

    @Override
    public void setAccountInfo(String accName, String kp) {
        mAccName = accName;
        mKp = kp;
    }

    @Override
    public void setBaichuanAppKey(String appKey) {
        mBaichuanAppKey = appKey;
    }

    @Override
    public void sendMessage(String msg, String key, long timestamp, String appkey, MessageResult msgResult) {
        try {
            if (mService == null) {
                msgResult.sendError("CmnsService not bound");
                return;
            }
            JSONObject cert = new JSONObject();
            cert.put("packageName", mContext.getPackageName());
            cert.put("fingerprint", mAppkey);
            JSONObject data = new JSONObject();
            // until the SDK hands them over (sendMsg), the watch's cuuid and account's kp the SDK keeps
            data.put("accName", mAccName != null ? mAccName : SharedPreferencesUtil.getCuuid(mContext));
            data.put("key", key);
            data.put("timestamp", timestamp);
            data.put("appkey", appkey != null ? appkey : mBaichuanAppKey);
            data.put("msg", msg);
            String kp = mKp != null ? mKp : SharedPreferencesUtil.getKp(mContext);
            mService.sendMessage(cert.toString(), data.toString(), kp, msgResult);
        } catch (RemoteException e) {
            Log.e(TAG, "sendMessage failed", e);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
