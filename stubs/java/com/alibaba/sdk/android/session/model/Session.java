// Stand-in for the Alibaba Baichuan SDK (com.alibaba.sdk.android), which no registry serves.
package com.alibaba.sdk.android.session.model;

/** A snapshot of the signed-in account. */
public class Session {
    private final User user;
    private final boolean login;
    private final Long loginTime;

    public Session(User user, boolean login, Long loginTime) {
        this.user = user;
        this.login = login;
        this.loginTime = loginTime;
    }

    public String getUserId() {
        return user == null ? null : user.id;
    }

    public User getUser() {
        return user;
    }

    public boolean isLogin() {
        return login;
    }

    public Long getLoginTime() {
        return loginTime;
    }

    @Override
    public String toString() {
        return "Session{" + getUserId() + "," + login + "}";
    }
}
