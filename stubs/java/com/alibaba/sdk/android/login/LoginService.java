// Stand-in for the Alibaba Baichuan SDK (com.alibaba.sdk.android), which no registry serves.
package com.alibaba.sdk.android.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.login.callback.LogoutCallback;
import com.alibaba.sdk.android.session.SessionListener;
import com.alibaba.sdk.android.session.SessionStandIn;
import com.alibaba.sdk.android.session.model.Session;

import java.util.Map;

/**
 * Sign-in without a login page: the local account is signed in at once. Results come on the main
 * thread, as from a login screen.
 */
public class LoginService {
    private final Handler main = new Handler(Looper.getMainLooper());

    public Session getSession() {
        return SessionStandIn.current();
    }

    public void setSessionListener(SessionListener listener) {
        SessionStandIn.setListener(listener);
    }

    public void showLogin(Activity activity, LoginCallback callback) {
        signIn(callback);
    }

    public void showQrCodeLogin(Activity activity, Map<String, String> params, LoginCallback callback) {
        signIn(callback);
    }

    /** Confirms a scanned login for the account signed in here. */
    public void showQrLoginConfirm(Activity activity, Map<String, String> params, final LoginCallback callback) {
        final Session session = SessionStandIn.current();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (session != null) {
                    callback.onSuccess(session);
                } else {
                    callback.onFailure(10003, "not logged in");
                }
            }
        });
    }

    public void logout(Activity activity, final LogoutCallback callback) {
        SessionStandIn.signOut();
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    private void signIn(final LoginCallback callback) {
        Session current = SessionStandIn.current();
        final Session session = current != null ? current : SessionStandIn.signIn();
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(session);
            }
        });
    }
}
