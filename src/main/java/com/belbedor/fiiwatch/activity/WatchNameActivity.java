/*
 * Lets the user rename the watch. The edit box starts with the cached device name, and Save sends
 * the text to the watch through Device with mHandler, but only if it is non-empty and differs from
 * the cached name. On success the name from the reply is written to AppCache and the screen
 * closes. On failure a toast is shown and the user can edit again.
 */
package com.belbedor.fiiwatch.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.belbedor.fiiwatch.R;
import com.belbedor.fiiwatch.cache.AppCache;
import com.belbedor.fiiwatch.device.Device;
import com.belbedor.fiiwatch.device.FiiWatchDevice;
import com.belbedor.fiiwatch.event.NotifyEvent;
import com.belbedor.fiiwatch.util.ToastUtil;

import org.sample.widget.edittext.ClearEditText;
import org.sample.widget.view.TitleBarView;

/**
 * 手表名称
 */
public class WatchNameActivity extends FiiBaseActivity implements View.OnClickListener{
	private TitleBarView mTitleBarView;			// 标题栏
	private ClearEditText mClearEditText;
	private Device device;
	private AppCache appCache;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_machine_name);
		findView();
		init();
	}
	
	/**
	 * 查找控件
	 */
	private void findView(){
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mClearEditText = (ClearEditText) findViewById(R.id.watch_name_edittext);
	}
	
	/**
	 * 初始化信息
	 */
	private void init(){
		device = FiiWatchDevice.getInstance();
		appCache = AppCache.getInstance();
		
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.VISIBLE);
		mTitleBarView.setTitleText(R.string.watch_name);
		mTitleBarView.setBtnLeft(R.drawable.ic_arrow_back, R.string.about_the_watch);
		mTitleBarView.setBtnRightText(R.string.save);
		mTitleBarView.setBtnRightOnclickListener(this);
		mTitleBarView.setBtnLeftOnclickListener(this);
		mClearEditText.setText(appCache.getDeviceName());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		case R.id.title_btn_right:
			editWatchName();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 编辑手表名称
	 */
	private void editWatchName(){
		String newWatchName = mClearEditText.getText().toString();
		// Example: with cached name "A", an input of "A" or "" only shows the toast and no device
		// call is made.
		if (TextUtils.isEmpty(newWatchName) || appCache.getDeviceName().equals(newWatchName)) {
			ToastUtil.makeTextShow(getApplicationContext(), R.string.input_new_name);
			return ;
		}
		device.setWearName(newWatchName, mHandler);
		// Both handler branches dismiss this loading indicator.
		loadingTwoStyle(false, -1);
	}
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			case NotifyEvent.EVENT_SET_WATCH_NAME_SUCCESS:
				dismissTwoStyleLoading();
				ToastUtil.makeTextShow(getApplicationContext(), R.string.edit_watch_name_success);
				// Caches the text of msg.obj from the reply, not the edit box, so msg.obj must be
				// non-null for the success event.
				appCache.setDeviceName(msg.obj.toString());
				finish();
				break;
			case NotifyEvent.EVENT_SET_WATCH_NAME_ERROR:
				ToastUtil.makeTextShow(getApplicationContext(), R.string.edit_watch_name_error);
				dismissTwoStyleLoading();
				break;

			default:
				break;
			}
		}
	};
}
