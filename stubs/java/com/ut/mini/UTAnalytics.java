// Stand-in for the UT analytics SDK (com.ut.mini), which no registry serves: records nothing.
package com.ut.mini;

import android.content.Context;

public class UTAnalytics {
    private static final UTAnalytics INSTANCE = new UTAnalytics();

    public static UTAnalytics getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
    }

    public void setChannel(String channel) {
    }

    public void turnOnDebug() {
    }

    public void setRequestAuthentication(IUTRequestAuthentication authentication) {
    }

    public UTTracker getTracker(String appKey) {
        return new UTTracker();
    }
}
