// Stand-in for the Taobao user-track SDK (com.taobao.statistic), which no registry serves: records nothing.
package com.taobao.statistic;

import android.content.Context;

public class TBSAE {
    public final Page page = new Page();
    public final Adv adv = new Adv();
    public final CrashHandler crashHandler = new CrashHandler();

    public TBSAE(Context context, String name) {
    }

    public void setKey(String appKey, String secret) {
    }

    public void setChannel(String channel) {
    }

    public void turnDebug() {
    }

    public void init() {
    }

    public void uninit() {
    }

    public void updateUserAccount(String account) {
    }

    public static class Page {
        public void ctrlClicked(CT type, String name) {
        }

        public void itemSelected(CT type, String name, int position) {
        }
    }

    public static class Adv {
        public void ctrlClicked(CT type, String name, String... args) {
        }
    }

    public static class CrashHandler {
        public void turnOn() {
        }
    }
}
