/*
 * Fragment counterpart of BaseFragmentActivity: onCreate, onResume, onPause and onDestroy each
 * call super, then forward pageName to UserTrackHelper, and skip the report while the name is null
 * or empty.
 */
package com.cyrarex.kakalib;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.cyrarex.kakalib.util.UserTrackHelper;

public class KakaLibBaseFragmentPage extends Fragment {

	private String pageName;
	
	/**
	 * Call this before the fragment's onCreate runs, or the create report is skipped.
	 */
	protected void setPageName(String pageName) {
		this.pageName = pageName;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 用于页面统计时间等操作
		if(!TextUtils.isEmpty(pageName)) {
			UserTrackHelper.onCreatePage(pageName);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 用于页面弹入时间以及访问路由
		if(!TextUtils.isEmpty(pageName)) {
			UserTrackHelper.onResumePage(pageName);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if(!TextUtils.isEmpty(pageName)) {
			UserTrackHelper.onPausePage(pageName);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(!TextUtils.isEmpty(pageName)) {
			UserTrackHelper.onDestroyPage(pageName);
		}
	}

}
