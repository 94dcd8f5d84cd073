/*
 * Wraps the AlibabaSDK login service as a process-wide singleton that tracks the current Session
 * and reports outcomes to one LoginListener and one LogoutListener. Password login shows the SDK
 * login UI from a background pool, copies cookies, stores the sid in InnerStateParams and binds
 * the account to the cloud before reporting success. QR-code login instead routes results through
 * this class's own LoginCallback methods. isLogin() re-reads the session from the SDK on every
 * call and guards sid refreshes with a static flag that a delayed task clears. logout() wipes
 * session, preferences, life cards and cloud timestamps before notifying its listener.
 */
package com.yunos.wear.sdk.account;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.CallbackContext;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.login.callback.LogoutCallback;
import com.alibaba.sdk.android.model.Result;
import com.alibaba.sdk.android.session.SessionListener;
import com.alibaba.sdk.android.session.SessionService;
import com.alibaba.sdk.android.session.model.Session;
import com.alibaba.sdk.android.ui.support.WebViewActivitySupport;
import com.litesuits.android.async.AsyncTask;
import com.litesuits.android.async.TaskExecutor;
import com.yunos.lifecard.inter.LifeCardInter;
import com.yunos.wear.R;
import com.yunos.wear.sdk.datacenter.CloudDataCenter;
import com.yunos.wear.sdk.datacenter.InnerStateParams;
import com.yunos.wear.sdk.datacenter.PluginLifecycleManager;
import com.yunos.wear.sdk.datacenter.WearSystemCommand;
import com.yunos.wear.sdk.datacenter.callback.BindingListener;
import com.yunos.wear.sdk.init.YunOSWearSDK;
import com.yunos.wear.sdk.utils.Log;
import com.yunos.wear.sdk.utils.SharedPreferencesUtil;
import com.yunos.wear.sdk.utils.StringUtils;
import com.yunos.wear.sdk.utils.manager.ThreadManager;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 账号管理器，持有登录信息
 */
public class WearAccountManager implements SessionListener, LoginCallback {
    protected final static String TAG = WearAccountManager.class.getSimpleName();
    /**
     * Created lazily by instance() and kept for the rest of the process.
     */
    private static WearAccountManager sInstance = null;
    /**
     * True while a sid refresh is running or during the cooldown set by setTimer; isLogin starts a
     * refresh only when this is false. Read and written only while holding mRefreshLock.
     */
    private static boolean isSidRefreshed = false;
    /**
     * Zero-length array used purely as the monitor object for isSidRefreshed.
     */
    private static byte[] mRefreshLock = new byte[0];
    /**
     * Set through setCloudLoginState; in this class it is only read for the log line in isLogin.
     */
    private static boolean isLoginToCloud = false;
    /**
     * Only one listener of each kind is held, so setting a new one replaces the old; every
     * notification checks for null, so either may be left unset.
     */
    private LoginListener mLoginListener = null;
    private LogoutListener mLogoutListener = null;
    /**
     * Current SDK session, or null when none is known. isLogin overwrites it on every call, the
     * login callbacks set it and logout success clears it; while it is null the getters below
     * return an empty string, and getLoginTime returns null.
     */
    private Session mLoginSession = null;

    private WearAccountManager() {
    }

    public void setRefreshState(final boolean state) {
        synchronized (mRefreshLock) {
            Log.d(TAG, "in setRefreshState...set refreshed=" + state);
            isSidRefreshed = state;
        }
    }

    private boolean getRefreshState() {
        synchronized (mRefreshLock) {
            Log.d(TAG, "in getRefreshState state=" + isSidRefreshed);
            return isSidRefreshed;
        }
    }

    /**
     * Schedules the refresh flag to be cleared after latencyTime seconds, giving a cooldown during
     * which isLogin skips sid refreshes. For example, setTimer(20) after a successful refresh
     * means isLogin calls in the next 20 seconds take the "do not refresh sid" branch.
     */
    public void setTimer(final int latencyTime) {
        Log.d(TAG, "in setTimer...");
        AsyncTask<Object, Void, Void> task = new AsyncTask<Object, Void, Void>() {
            @Override
            protected void onPostExecute(final Void result) {
                Log.d(TAG, "in onPostExecute...");
                setRefreshState(false);
            }

            @Override
            protected Void doInBackground(final Object... params) {
                return null;
            }
        };
        TaskExecutor.startDelayedTask(task, latencyTime, TimeUnit.SECONDS);
    }

    /**
     * If the SDK has not been initialized this only logs an error and still creates and returns
     * the instance.
     */
    public static synchronized WearAccountManager instance() {
        if (!YunOSWearSDK.hasInit()) {
            Log.e(TAG, "YunOSWearSDK has not call the asyncInit method!");
        }
        if (sInstance == null) {
            sInstance = new WearAccountManager();
        }
        return sInstance;
    }

    public void setLoginListener(final LoginListener listener) {
        mLoginListener = listener;
    }

    public void setLogoutListener(final LogoutListener listener) {
        mLogoutListener = listener;
    }

    public String getSessionUserId() {
        return mLoginSession != null ? mLoginSession.getUserId() : "";
    }

    public String getUserNikeName() {
        return mLoginSession != null ? mLoginSession.getUser().nick : "";
    }

    public String getUserAvatarUrl() {
        return mLoginSession != null ? mLoginSession.getUser().avatarUrl : "";
    }

    public String getUserId() {
        return mLoginSession != null ? mLoginSession.getUser().id : "";
    }

    /**
     * Reads the session fresh from the SDK LoginService and caches it, so this also updates what
     * the getters return. The method is synchronized on the singleton, so concurrent isLogin calls
     * cannot interleave the check and set of the refresh flag below.
     */
    public synchronized boolean isLogin() {
        boolean isLogined = false;
        Log.d(TAG, "in isLogin()...");
        mLoginSession = AlibabaSDK.getService(LoginService.class).getSession();
        if (mLoginSession != null) {
            if ((mLoginSession != null) && mLoginSession.isLogin()) {
                isLogined = true;
            }
            if (isLogined) {
                Log.d(TAG, "already logined...");
            } else {
                Log.d(TAG, "at logout state...");
            }
            // A refresh starts only when logged in, when no refresh or cooldown is pending, and
            // when the current process name equals the app's package name; other processes of the
            // app skip it.
            if (isLogined && !getRefreshState()
                    && YunOSWearSDK.getContext().getPackageName()
                            .equalsIgnoreCase(StringUtils.getCurProcessName(YunOSWearSDK.getContext()))) {
                Log.d(TAG, "begin refresh sid...");
                // The flag is set before the task is queued, so later isLogin calls do not queue a
                // second refresh.
                setRefreshState(true);
                ThreadManager.getSinglePool(10, "refresh_sid_thread").execute(new Runnable() {

                    @Override
                    public void run() {
                        SessionService sessionService = PluginLifecycleManager.getSessionService();
                        if (sessionService != null) {
                            Result<String> refreshSId = sessionService.refreshSId();
                            // On success the new sid is published and the flag stays set for 20
                            // more seconds through setTimer. On a null result or a missing
                            // service, the flag is cleared at once and the stored sid is emptied,
                            // so the next isLogin call tries again.
                            if (refreshSId != null) {
                                String sessionid = refreshSId.data;
                                InnerStateParams.setSessionid(sessionid);
                                setTimer(20);
                            } else {
                                setRefreshState(false);
                                InnerStateParams.setSessionid("");
                            }
                        } else {
                            setRefreshState(false);
                            InnerStateParams.setSessionid("");
                        }
                    }
                });
            } else {
                Log.d(TAG, "do not refresh sid...go on...");
            }
            Log.d(TAG, "in isLogin()...isLogined = " + isLogined
                    + ",isLoginToCloud = " + isLoginToCloud);
        }
        return isLogined;
    }

    /**
     * 获取登陆时间
     */
    public Long getLoginTime() {
        return mLoginSession != null ? mLoginSession.getLoginTime() : null;
    }

    public String nick() {
        return mLoginSession == null ? "" : mLoginSession.getUser().nick;
    }

    public void onActivityResult(final int request, final int code, final Intent data) {
        CallbackContext.onActivityResult(request, code, data);
    }

    /**
     * Static and synchronized on the class object, whereas the synchronized instance methods lock
     * the singleton.
     */
    public static synchronized void setCloudLoginState(final boolean result) {
        Log.d(TAG, "in setCloudLoginState set :" + result);
        isLoginToCloud = result;
    }

    public synchronized void logout(final Activity activity) {
        LoginService loginService = AlibabaSDK.getService(LoginService.class);
        loginService.logout(activity, new LogoutCallback() {

            @Override
            public void onFailure(final int code, final String message) {
                // Failure leaves the session and stored data untouched and only passes the code
                // and message on.
                if (mLogoutListener != null) {
                    mLogoutListener.onLogoutFailed(code, message);
                }
            }

            @Override
            public void onSuccess() {
                // Local state is wiped before onLogoutSuccess runs, so the listener already sees
                // empty getters. The -1 values reset the cloud data center's last update time and
                // the stored last-refresh timestamp.
                mLoginSession = null;
                SharedPreferencesUtil.cleanSharedPreference(YunOSWearSDK
                        .getContext());
                InnerStateParams.setSessionid("");
                LifeCardInter.deleteall();
                CloudDataCenter iCloudDataCenter = AlibabaSDK.getService(CloudDataCenter.class);
                iCloudDataCenter.setLastUptime(-1L);
                SharedPreferencesUtil.writeLastRefreshTimeStamp(YunOSWearSDK.getContext(), -1L);
                if (mLogoutListener != null) {
                    mLogoutListener.onLogoutSuccess();
                }
            }

        });
    }

    /**
     * 登录
     */
    public synchronized void login(final Activity activity) {
        // Synchronized on the singleton, unlike loginWithQrCode below.
        doLogin(activity);
    }

    /**
     * 扫码登录
     */
    public void loginWithQrCode(final Activity activity) {
        doQrCodeLogin(activity);
    }

    /**
     * Registers this object both as session listener and as login callback, so the QR result
     * arrives in this class's onSuccess/onFailure and skips the sid and cloud-binding steps that
     * doLogin performs.
     */
    private void doQrCodeLogin(final Activity activity) {
        LoginService loginService = AlibabaSDK.getService(LoginService.class);
        loginService.setSessionListener(this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("domain", "yunoswatch");
        loginService.showQrCodeLogin(activity, params, this);
    }

    private void doLogin(final Activity activity) {
        // isLogin also refreshes mLoginSession and may start a sid refresh. An existing session is
        // reported as success at once, without binding the account to the cloud again.
        if (isLogin()) {
            if (mLoginListener != null) {
                mLoginListener.onLoginSuccess();
            }
            Log.d(TAG, StringUtils.getResourceString(R.string.alreading_logined));

        } else {

            // The SDK login UI is opened from a cached pool thread. If LoginService is null the
            // call ends after the log line, and no listener is notified.
            ThreadManager.postOnCalchedPool(new Runnable() {
                @Override
                public void run() {
                    LoginService loginService = AlibabaSDK.getService(LoginService.class);
                    if (loginService == null) {
                        Log.e(TAG, "Login plugin not loaded...");
                        return;
                    }
                    loginService.showLogin(activity, new LoginCallback() {

                        @Override
                        public void onSuccess(final Session session) {
                            // copy the SDK's web view cookies into the system cookie store
                            android.webkit.CookieManager.getInstance().removeAllCookie();
                            android.webkit.CookieSyncManager.createInstance(activity).sync();
                            Map<String, String[]> m = WebViewActivitySupport.getInstance()
                                    .getCookies();
                            for (Map.Entry<String, String[]> e : m.entrySet()) {
                                for (String s : e.getValue()) {
                                    android.webkit.CookieManager.getInstance().setCookie(e.getKey(),
                                            s);
                                }
                            }
                            android.webkit.CookieSyncManager.getInstance().sync();

                            // The session is stored before the cloud bind, so the getters report
                            // the user even if binding later fails.
                            mLoginSession = session;
                            // Uses the reflective lookup below; if it yields null, login still
                            // goes on without a stored sid.
                            SessionService sessionService = getSessionService();
                            if (sessionService != null) {
                                Result<String> sId = sessionService.getSId();
                                InnerStateParams.setSessionid(sId.data);
                                Log.s(TAG, "login success...sessionid=" + sId.data);
                            } else {
                                Log.e(TAG, "login success...but failed get sid");
                            }
                            // Success is reported only after the cloud bind returns. A response of
                            // exactly 5000 counts as success; any other value is passed to onFail
                            // and reported through onLoginFailed with that value as the code.
                            WearSystemCommand.instance().bindAccountToCloud(
                                    new BindingListener() {

                                        @Override
                                        public void onSuccess(final int response) {
                                            if (response != 5000) {
                                                onFail(response);
                                            } else if (mLoginListener != null) {
                                                mLoginListener.onLoginSuccess();
                                            }
                                        }

                                        @Override
                                        public void onFail(final int response) {
                                            if (mLoginListener != null) {
                                                mLoginListener.onLoginFailed(response,
                                                        "bind account to cloud failed...");
                                            }
                                        }
                                    }, YunOSWearSDK.getContext(), "login", false);
                        }

                        @Override
                        public void onFailure(final int code, final String message) {
                            // The listener receives the SDK code and message unchanged, and no
                            // local state is altered.
                            if (mLoginListener != null) {
                                mLoginListener.onLoginFailed(code, message);
                            }
                            Log.e(TAG, StringUtils.getResourceString(R.string.auth_canceled) + ": "
                                    + code);
                            Log.d(TAG, "login failed..." + code);

                        }

                    });
                }
            });
        }
    }

    /**
     * Looks up PluginLifecycleManager.getSessionService by reflection, makes it accessible if
     * needed and invokes it as a static method with a null receiver. It returns null if the method
     * is missing, the call throws, or the result is not a SessionService.
     */
    private SessionService getSessionService() {
        Class<? extends PluginLifecycleManager> clazz = PluginLifecycleManager.class;
        try {
            Method getSessionService = clazz.getDeclaredMethod("getSessionService");
            if (!getSessionService.isAccessible()) {
                getSessionService.setAccessible(true);
            }
            Object obj = getSessionService.invoke(null);
            return obj != null && (obj instanceof SessionService) ? (SessionService) obj : null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Log.e(TAG, "getSessionService:" + e.getMessage());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            Log.e(TAG, "getSessionService:" + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "getSessionService:" + e.getMessage());
        }
        return null;
    }

    // interface SessionListener
    @Override
    public void onStateChanged(final Session session) {

        // Only logs the change; mLoginSession is not updated here, so the cached session changes
        // only through isLogin, the login callbacks or logout.
        if (session != null) {
            Log.d(TAG, "session status changed:" + session.getUserId() + session.getUser()
                    + session.isLogin());
        } else {
            Log.d(TAG, "session is null");
        }
        Log.e(TAG, "session onStateChanged:" + session);
    }

    // interface LoginCallback
    @Override
    public void onFailure(final int code, final String msg) {
        // Receives QR-code login failures, because doQrCodeLogin passes this object as the
        // callback.
        if (mLoginListener != null) {
            mLoginListener.onLoginFailed(code, msg);
        }
    }

    // interface LoginCallback
    @Override
    public void onSuccess(final Session session) {
        // QR-code login success stores the session and reports success directly; unlike doLogin,
        // it neither fetches a sid nor binds the account to the cloud.
        mLoginSession = session;
        if (mLoginListener != null) {
            mLoginListener.onLoginSuccess();
        }
    }

    /**
     * The caller's callback receives the result rather than this class, so this path does not set
     * mLoginSession; only session-state changes reach this object, through onStateChanged.
     */
    public void showQrLoginConfirm(final Activity activity, final Map<String, String> map,
            final LoginCallback callback) {
        LoginService loginService = AlibabaSDK.getService(LoginService.class);
        loginService.setSessionListener(this);
        Log.e(TAG, "showQrLoginConfirm..");
        loginService.showQrLoginConfirm(activity, map, callback);
    }

    /**
     * onLoginFailed carries either an SDK error code or a cloud-binding response code, depending
     * on which step failed.
     */
    public interface LoginListener {
        void onLoginSuccess();

        void onLoginFailed(int code, String message);
    }

    /**
     * onLogoutSuccess is called only after local account data has been cleared.
     */
    public interface LogoutListener {
        void onLogoutSuccess();

        void onLogoutFailed(int code, String message);
    }

}
