/*
 * Base activity that reports its lifecycle to UserTrackHelper under a page name: onCreate,
 * onResume, onPause and onDestroy each call super first, then forward pageName, and skip the
 * report while the name is null or empty.
 */
package com.cyrarex.kakalib;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.cyrarex.kakalib.util.UserTrackHelper;

/**
 * 收敛一下FragmentActivity的UserTrack代码吧
 */
public abstract class BaseFragmentActivity extends FragmentActivity{

    private String pageName;

    /**
     * Must be called before super.onCreate for the create report to carry the name; if it is never
     * called, no events are sent at all.
     */
    protected void setPageName(String pageName) {
        this.pageName = pageName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 用于页面统计时间等操作
        if(!TextUtils.isEmpty(pageName)) {
            UserTrackHelper.onCreatePage(pageName);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 用于页面弹入时间以及访问路由
        if(!TextUtils.isEmpty(pageName)) {
            UserTrackHelper.onResumePage(pageName);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 用于页面停留时间统计
        if(!TextUtils.isEmpty(pageName)) {
            UserTrackHelper.onPausePage(pageName);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(!TextUtils.isEmpty(pageName)) {
            UserTrackHelper.onDestroyPage(pageName);
        }
    }

}
