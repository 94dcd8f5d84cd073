/*
 * Lets the user bind Alipay offline payment on the watch or skip that step. A tap on the bind
 * button first checks the Bluetooth status from FiiWatchService and then asks the shared Device to
 * bind, passing mHandler so that binding outcomes come back to this screen. Skipping, or returning
 * from the SDK binding page, opens the init activity and closes this one. The back key does
 * nothing, so the user must leave through one of these buttons.
 */
package com.belbedor.fiiwatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.belbedor.fiiwatch.R;
import com.belbedor.fiiwatch.activity.util.MyActivityUtil;
import com.belbedor.fiiwatch.device.Device;
import com.belbedor.fiiwatch.device.FiiWatchDevice;
import com.belbedor.fiiwatch.event.NotifyEvent;
import com.belbedor.fiiwatch.service.FiiWatchService;
import com.belbedor.fiiwatch.util.LogUtil;
import com.belbedor.fiiwatch.util.ToastUtil;
import com.yunos.wear.sdk.datacenter.callback.AlipayBindingListener;
import com.yunos.wear.sdk.init.YunOSWearSDK;

import org.sample.widget.view.TitleBarView;

/**
 * 绑定支付宝离线支付 Activity
 * 
 */
public class BindingOfflinePaymentActivity extends FiiBaseActivity implements
		View.OnClickListener {

	private static final String TAG = "BindingOfflinePaymentActivity";

	private TitleBarView mTitleBarView;
	private Device mDevice;

	/**
	 * Receives the binding outcomes that mDevice.bindAlipay posts; for success events the
	 * message's obj carries an AlipayBindingListener status code.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NotifyEvent.EVENT_BINDING_ALIPAY_SUCCESS: // 绑定支付宝返回结果
				// Unboxing needs a non-null Integer in msg.obj; a null would throw
				// NullPointerException here.
				int code = (Integer) msg.obj;
				switch (code) {
				case AlipayBindingListener.ALIPAY_NOT_INSTALLED: // 需要安装支付宝最新版本
					LogUtil.d(TAG, "需要安装支付宝最新版本...");
					ToastUtil.makeTextShow(getApplicationContext(),
							R.string.install_alipay_new_version);
					// Each known code returns right after calling super, so super.handleMessage
					// runs once for it and not again at the end of the method; an unknown code
					// leaves the inner switch and reaches the shared call at the bottom.
					super.handleMessage(msg);
					return;
				case AlipayBindingListener.ALIPAY_NEED_UPDATE: // 支付宝需要升级到最新版
					LogUtil.d(TAG, "支付宝需要升级到最新版...");
					ToastUtil.makeTextShow(getApplicationContext(),
							R.string.install_alipay_new_version);
					super.handleMessage(msg);
					return;
				case AlipayBindingListener.ALIPAY_BIND_BEGIN: // 开始支付宝绑定
					LogUtil.d(TAG, "开始支付宝绑定...");
					super.handleMessage(msg);
					return;
				}
				break;
			// A failed binding shows the same install/update toast as a missing or outdated
			// Alipay.
			case NotifyEvent.EVENT_BINDING_ALIPAY_ERROR: // 绑定支付宝失败
				ToastUtil.makeTextShow(getApplicationContext(),
						R.string.install_alipay_new_version);
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding_offline_payment);
		findView();
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// The resultCode is not checked, so a completed or cancelled SDK binding page both move on
		// to the init screen.
		case YunOSWearSDK.REQUEST_ALIPAY_BINDING_CODE: // 绑定支付宝页面返回
			MyActivityUtil.startInitActivity(this);
			finish();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		/** 用户按下返回键，不做任何响应 */
	}

	private void findView() {
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
	}

	private void init() {
		mDevice = FiiWatchDevice.getInstance();
		mTitleBarView.setCommonTitle(8, 0, 8);
		mTitleBarView.setTitleText(R.string.offline_payment);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.binding_alipay_btn:
			// Only the Disconnected status is refused; any other status goes on to bindAlipay.
			if (FiiWatchService.getInstance(this).getCurBluStatus() == FiiWatchService.BluStatus.Disconnected) {
				ToastUtil.makeTextShow(getApplicationContext(),
						R.string.my_watch_is_not_connected);
			} else {
				mDevice.bindAlipay(this, mHandler);
			}
			break;
		case R.id.skip_btn:
			MyActivityUtil.startInitActivity(this);
			finish();
			break;
		case R.id.title_btn_left:
			this.finish();
			break;
		}
	}

	/**
	 * Sends the view into the same switch as onClick, so both entry points act the same.
	 */
	public void myOnClick(View v) {
		onClick(v);
	}

}
