// Stand-in for the Alibaba Baichuan SDK (com.alibaba.sdk.android), which no registry serves.
// The sign-in state of the stand-in: one local account, signed in at once by the login calls,
// the same every time; logout clears it. Tests may sign in another account with signInAs.
package com.alibaba.sdk.android.session;

import com.alibaba.sdk.android.session.model.Session;
import com.alibaba.sdk.android.session.model.User;

public class SessionStandIn {
    public static final String USER_ID = "10001";
    public static final String NICK = "watchuser";

    private static User user;
    private static long loginTime;
    private static String sid;
    private static int sidSerial;
    private static SessionListener listener;

    public static Session signIn() {
        return signInAs(USER_ID, NICK);
    }

    public static Session signInAs(String userId, String nick) {
        Session session;
        synchronized (SessionStandIn.class) {
            user = new User(userId, nick, "");
            loginTime = System.currentTimeMillis();
            newSid();
            session = current();
        }
        notifyListener(session);
        return session;
    }

    public static void signOut() {
        synchronized (SessionStandIn.class) {
            user = null;
            sid = null;
        }
        notifyListener(null);
    }

    /** The signed-in session, null when signed out. */
    public static synchronized Session current() {
        return user == null ? null : new Session(user, true, loginTime);
    }

    /** The session id of the signed-in account, null when signed out. */
    public static synchronized String sid() {
        return sid;
    }

    static synchronized String newSid() {
        if (user == null) {
            return null;
        }
        sid = "sid-" + user.id + "-" + (++sidSerial);
        return sid;
    }

    public static synchronized void setListener(SessionListener l) {
        listener = l;
    }

    private static void notifyListener(Session session) {
        SessionListener l;
        synchronized (SessionStandIn.class) {
            l = listener;
        }
        if (l != null) {
            l.onStateChanged(session);
        }
    }
}
