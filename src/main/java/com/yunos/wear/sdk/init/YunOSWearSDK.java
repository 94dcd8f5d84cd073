/*
 * Keeps process-wide static state for starting the SDK and reports the outcome through two
 * callbacks. asyncInit checks that it runs in the main process and has not already succeeded,
 * stores the application context and both app keys, then starts AlibabaSDK asynchronously. Its
 * success handler marks the SDK inited, sets up UT analytics and calls initCmns, which registers a
 * one-shot listener on ConcreCMNSManager, starts it and stores the device ID it returns. The
 * app-key getters answer "" until that handler has run, and zero-length byte arrays serve as
 * separate monitors for the keys, the device info and the init state.
 */
package com.yunos.wear.sdk.init;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.Environment;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTTracker;
import com.yunos.wear.sdk.cmns.ConcreCMNSManager;
import com.yunos.wear.sdk.datacenter.InnerStateParams;
import com.yunos.wear.sdk.datacenter.callback.RemoteInitCallback;
import com.yunos.wear.sdk.utils.Log;
import com.yunos.wear.sdk.utils.SharedPreferencesUtil;
import com.yunos.wear.sdk.utils.StringUtils;
import com.yunos.wear.sdk.utils.WearLog;

/**
 * Used to facilitate the application developer to init the YunOS Wear SDK
 * <p>
 * <li>developer should use this API to init the YunOS SDK first, and then
 * others
 * <li>if the init fails, the YunOS SDK <b>can not</b> be used
 *
 */
public class YunOSWearSDK {
    private static final String TAG = YunOSWearSDK.class.getSimpleName();
    /**
     * 测试
     */
    private static final int TEST_ENV = 0;
    /**
     * 线上
     */
    private static final int ONLINE_ENV = 1;
    /**
     * Both arrays are indexed by INDEX, so getVersion returns "1.0.0" and getCardVersion the
     * second card target; changing INDEX to 0 switches both together.
     */
    private static final String[] VERSION = { "1.0.0.daily", "1.0.0" };
    private static final String[] CARD_TARGET = { "yunos-cloudcard-usercard-getcardlist-v3", "yunos-cloudcard-usercard-getcardlist" };
    private static final int INDEX = 1;
    private static ConcreCMNSManager mCmnsManager;
    private static String appkeyBaiChuan = "";    //百川的appkey
    private static String appkeyFromYunos = "";    //Appkey from yunos
    private static DeviceInfo deviceInfo = null;
    private static byte[] appkeyBCLock = new byte[0];
    private static byte[] appkeyFromYunosLock = new byte[0];
    private static byte[] deviceInfoLock = new byte[0];
    private static byte[] initLock = new byte[0];
    private static boolean hasInited = false;
    private static Context mContext = null;
    private static WearLog wearLog;
    private static boolean useBT = true ;//默认使用蓝牙方案
    public static boolean showDebug = false ;

    public static void turnOnDebug(){
        showDebug = false ;
    }

    public static boolean isDebugModeOn(){
        return showDebug ;
    }

    public static DeviceInfo getDeviceInfo() {
        synchronized (deviceInfoLock) {
            // Loads from SharedPreferences on first use and caches the result; the load uses
            // mContext, which only asyncInit sets.
            if (deviceInfo == null)
                deviceInfo = SharedPreferencesUtil.getDeviceInfo(mContext);
            return deviceInfo;
        }
    }

    // 设置设备信息
    public static void setDeviceInfo(DeviceInfo deviceInfo) {
        // The cache and the stored copy are updated under the same lock getDeviceInfo takes, so a
        // read cannot run between the two updates.
        synchronized (deviceInfoLock) {
            YunOSWearSDK.deviceInfo = deviceInfo;
            SharedPreferencesUtil.writeDeviceInfoToLocal(mContext, deviceInfo);
        }
    }

    public static String getAppkeyFromYunos() {
        // hasInit is called before the key lock is taken, so this lock is never held while waiting
        // on the class monitor and initLock; before init the result is "" and an error is logged.
        boolean inited = hasInit();
        synchronized (appkeyFromYunosLock) {
            return inited == false ? "" : appkeyFromYunos;
        }
    }

    public static void setAppkeyFromYunos(String appkey) {
        synchronized (appkeyFromYunosLock) {
            YunOSWearSDK.appkeyFromYunos = appkey;
        }
    }

    public static String getAppkeyBaiChuan() {
        boolean inited = hasInit();
        synchronized (appkeyBCLock) {
            return inited == false ? "" : appkeyBaiChuan;
        }
    }

    public static void setAppkeyBaiChuan(String appkey) {
        synchronized (appkeyBCLock) {
            YunOSWearSDK.appkeyBaiChuan = appkey;
        }
    }

    public static Context getContext() {
        synchronized (initLock) {
            return mContext;
        }
    }

    public static WearLog getWearLog() {
        synchronized (initLock) {
            return wearLog;
        }
    }

    /**
     * 初始化的状态
     * */
    public static boolean getInitState(){
        // Reads the flag without any lock and, unlike hasInit, logs nothing when it is false.
        return hasInited ;
    }

    /**
     * used by the developer
     * <p>
     * this method will used to init the YunOS SDK, the developer should use
     * YunOSWearSDKInitResultCallback to listen the result
     *
     * @param initInfo 传入的info对象要包含appkey值, <b>不能为 null 或者 empty</b>
     * @param initCallback 用来接收init成功与否的回调类对象<b>不能为null</b>
     * @param usebt true 采用蓝牙配网，false 采用 wifi 配网
     */
    public synchronized static void asyncInit(final InitInfo initInfo, final YunOSWearSDKInitResultCallback initCallback, final RemoteInitCallback remoteInitCallback, final Context context,final boolean usebt) {
        // Holds both the class monitor and initLock, the same pair hasInit takes, so an init in
        // progress and hasInit calls run one after another.
        synchronized (initLock) {
            wearLog = WearLog.getInstance();
            Log.d(TAG, "yunoswearsdk_version:20151116.1028");
            Log.d(TAG, "YunOSWearSDK init start...");
            Log.d(TAG, YunOSWearSDK.class.getSimpleName() + " asyncInit started...");

            // Only the process whose name equals the package name, ignoring case, proceeds; for
            // package "com.a.b", a process named "com.a.b:remote" returns here without any
            // callback.
            if (!context.getPackageName().equalsIgnoreCase(StringUtils.getCurProcessName(context))) {
                Log.d(TAG, "no need to init YunOSWearSDK in other process...return");
            } else if (hasInited) {
                Log.d(TAG, "YunOSWearSDK has already inited...no need to call it twice...return");
            } else if (initInfo == null || initCallback == null || context == null) {
                // Code 10 is reported for missing parameters; the other failure codes are -1009
                // for UT setup, or whatever code AlibabaSDK passes back.
                initCallback.onFailure("init params must not be null!!!", 10);
            } else {
                // Written under the class monitor, the same one getUseBT takes.
                useBT = usebt ;
                mContext = context.getApplicationContext();

                setAppkeyBaiChuan(initInfo.getAppkey());
                setAppkeyFromYunos(initInfo.getYunOSAppKey());

                AlibabaSDK.setProperty("yunoswear", "YunOSConfig", "this is YunOSWear config value");
                // Selects the Environment constant at ordinal ONLINE_ENV, which is its second
                // declared value.
                AlibabaSDK.setEnvironment(Environment.values()[ONLINE_ENV]);

                AlibabaSDK.asyncInit(context, new InitResultCallback() {
                    @Override
                    public void onFailure(int code, String msg) {
                        Log.d(TAG, "YunOSWearSDK init failed...failCode=" + code + ",msg=" + msg);
                        initCallback.onFailure(msg, code);
                    }

                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "YunOSWearSDK init success...");
                        // Set before UT setup and reset to false if that throws, in which case
                        // both callbacks get a failure and initCmns is never called.
                        hasInited = true;
                        try {
                            initUTmini(context);
                        } catch (Exception e) {
                            e.printStackTrace();
                            hasInited = false;
                            initCallback.onFailure("ut init failed...",-1009);
                            remoteInitCallback.onFail(RemoteInitCallback.FAILCODE_NETWORK_UNAVAILABLE);
                            Log.d(TAG, "ut init failed...because exception happens...");
                            return;
                        }
                        // initCallback.onSuccess runs right after CMNS is started, not after it
                        // finishes; the CMNS outcome goes only to remoteInitCallback.
                        initCmns(remoteInitCallback);
                        initCallback.onSuccess();
                    }
                });
            }
        }
    }

    /**
     * Any exception thrown while configuring UT analytics or sending the "wear_sdk_asyncInit"
     * event propagates to the success handler, which treats it as an init failure.
     */
    private static void initUTmini(final Context ctx) {
        UTAnalytics.getInstance().setContext(ctx);
        UTAnalytics.getInstance().setChannel("yunos");
        UTAnalytics.getInstance().turnOnDebug();
        AdvancedUTSecuritySDKRequestAuthentication authImpl = new AdvancedUTSecuritySDKRequestAuthentication("YOUR_UT_APPKEY", ctx);
        UTAnalytics.getInstance().setRequestAuthentication(authImpl);
        UTTracker tracker = UTAnalytics.getInstance().getTracker("YOUR_UT_APPKEY");
        UTHitBuilders.UTCustomHitBuilder lHitBuilder = new UTHitBuilders.UTCustomHitBuilder("wear_sdk_asyncInit");
        lHitBuilder.setDurationOnEvent(100);
        lHitBuilder.setProperty("status", "succeed");
        // Tracker.send
        tracker.send(lHitBuilder.build());
    }

    public static synchronized boolean getUseBT() {
        return useBT;
    }

    // 初始化 cmns
    public static void initCmns(final RemoteInitCallback remoteInitCallback) {
        // Requires that asyncInit stored a non-empty YunOS app key and the context; this failure,
        // like the other-process case below, reports Integer.MAX_VALUE to remoteInitCallback.
        if (TextUtils.isEmpty(appkeyFromYunos) || mContext == null) {
            Log.e(TAG, "must call YunOSWearSDK.asyncInit first...return");
            remoteInitCallback.onFail(Integer.MAX_VALUE);
            return;
        }

        if(!mContext.getPackageName().equalsIgnoreCase(StringUtils.getCurProcessName(mContext))){
            Log.d(TAG, "no need to init cmns in other process...return");
            remoteInitCallback.onFail(Integer.MAX_VALUE);
            return ;
        }

        mCmnsManager = ConcreCMNSManager.instance();
        // Drops any listener left from an earlier call before registering a new one; each callback
        // also unregisters itself, so the listener fires at most once.
        mCmnsManager.unRegisterInitListener();
        mCmnsManager.registerInitListener(new ConcreCMNSManager.CmnsInitListener() {
            @Override
            public void onSuccess() {
                mCmnsManager.unRegisterInitListener();
                Log.d(TAG, "CMNS init success...." + System.currentTimeMillis());
                try {
                    String deviceId = mCmnsManager.getDeviceId() ;
                    // IDs shorter than three characters are not stored; a leading "02" is removed,
                    // so "02AB12" is stored as "AB12" while "0AB12" stays unchanged. The length
                    // check means stripping never leaves an empty ID.
                    if (TextUtils.isEmpty(deviceId) || deviceId.length() <= 2) {
                        Log.e(TAG, "get empty deviceId in init...");
                    } else {
                        if (deviceId.charAt(0) == '0' && deviceId.charAt(1) == '2') {
                            Log.s(TAG, "before...deviceId=" + deviceId);
                            deviceId = deviceId.substring(2);
                            Log.s(TAG, "after...deviceId=" + deviceId);
                        }
                        InnerStateParams.setDeviceId(deviceId);
                    }

                } catch (RemoteException e) {
                    e.printStackTrace();
                    Log.e(TAG, "in initCmns getDeviceid failed with remoteException..fail...");
                    // A failed device ID read turns the CMNS success into failure code 11 for
                    // remoteInitCallback.
                    remoteInitCallback.onFail(11);
                    return  ;
                }

                // 初始化结束向远程调用返回
                remoteInitCallback.onSuccess();
            }

            @Override
            public void onFail(int failCode) {
                mCmnsManager.unRegisterInitListener();
                Log.d(TAG, "CMNS init failed...." + System.currentTimeMillis());
                // 20000网络错误
                if (RemoteInitCallback.FAILCODE_NETWORK_UNAVAILABLE == failCode) {
                    Log.d(TAG, "Network Error !");
                }

                // The device ID is still read and stored on failure; a RemoteException here is
                // only logged, and the original failCode is passed on.
                try {
                    String deviceId = mCmnsManager.getDeviceId() ;
                    if (TextUtils.isEmpty(deviceId) || deviceId.length() <= 2) {
                        Log.e(TAG, "get empty deviceId in init...");
                    } else {
                        if (deviceId.charAt(0) == '0' && deviceId.charAt(1) == '2') {
                            Log.s(TAG, "before...deviceId=" + deviceId);
                            deviceId = deviceId.substring(2);
                            Log.s(TAG, "after...deviceId=" + deviceId);
                        }
                        InnerStateParams.setDeviceId(deviceId);
                    }

                } catch (RemoteException e) {
                    e.printStackTrace();
                    Log.e(TAG, "");
                }

                // 初始化结束向远程调用返回
                remoteInitCallback.onFail(failCode);
            }

        });
        Log.d(TAG, "CMNS init start...." + System.currentTimeMillis());
        // The listener is registered before init starts, so a result delivered while init runs
        // still has a listener.
        mCmnsManager.setContext(mContext);
        mCmnsManager.init(appkeyFromYunos ,mContext);
    }

    /**
     * Returns hasInited and logs an error each time it is false.
     */
    public static synchronized boolean hasInit() {
        synchronized (initLock) {
            if (!hasInited) {
                Log.e(TAG, "YunOSWearSDK has not call the asyncInit method!");
                return false;
            }
            return true;
        }

    }

    /**
     * 获取版本
     */
    public static String getVersion() {
        return VERSION[INDEX];
    }

    public static String getCardVersion() {
        return CARD_TARGET[INDEX];
    }

    /**
     * The callback interface which used by the developer to listen to the YunOS
     * SDK init success or fail
     *
     */
    public abstract static class YunOSWearSDKInitResultCallback {

        public static final int ALIBABASDK_INIT_FAIL = -12001;

        /**
         * called if the YunOS SDK init success
         */
        public abstract void onSuccess();

        /**
         * called if the YunOS SDK init error
         *
         * @param msg
         *            the error msg
         * @param code
         *            the error code
         */
        public abstract void onFailure(String msg, int code);
    }

    /**
     * Public constants for callers: three distinct request codes and the SCANRESULT key.
     */
    public static final int REQUEST_SCAN_CODE = 202;

    public static final int REQUEST_SCAN_CODE_FIRST_BIND = 203;

    public static final int REQUEST_ALIPAY_BINDING_CODE = 204 ;
    public static final String SCANRESULT = "SCANRESULT";
}
