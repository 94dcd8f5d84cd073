/*
 * Shows whether the watch has an Alipay binding and lets the user start a binding. It reads the
 * Bluetooth state from FiiWatchService and makes the watch calls through the Device singleton.
 * When the activity is created, and again whenever a child activity returns, it asks the device
 * for the binding state if connected. A loading indicator stays up until mHandlers gets a success
 * or error reply and swaps which of the two buttons is visible. Button taps pass mHandler to the
 * device, whose replies carry an Alipay response code that is turned into log lines and toasts.
 */
package com.belbedor.fiiwatch.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.belbedor.fiiwatch.R;
import com.belbedor.fiiwatch.device.Device;
import com.belbedor.fiiwatch.device.FiiWatchDevice;
import com.belbedor.fiiwatch.event.NotifyEvent;
import com.belbedor.fiiwatch.service.FiiWatchService;
import com.belbedor.fiiwatch.util.LogUtil;
import com.belbedor.fiiwatch.util.ToastUtil;
import com.yunos.wear.sdk.datacenter.callback.AlipayBindingListener;

import org.sample.widget.dialog.CustomDialog;
import org.sample.widget.view.TitleBarView;

/**
 * 离线支付
 */
public class OfflinePaymentActivity extends FiiBaseActivity implements View.OnClickListener, DialogInterface.OnClickListener{
	private static final String TAG = "OfflinePaymentActivity";

	private TitleBarView mTitleBarView;			// 标题栏
	private Button bindBtn;
	private Button unBindBtn;
	private FiiWatchService fiiWatchService;
	private Device mDevice;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline_payment);
		findView();
		// init configures views that findView has just looked up, so these two calls must stay in
		// this order.
		init();
	}
	
	/**
	 * 查找控件
	 */
	private void findView(){
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		bindBtn = (Button) findViewById(R.id.binding_alipay_btn);
		unBindBtn = (Button) findViewById(R.id.unbinding_alipay_btn);
	}
	
	/**
	 * 初始化信息
	 */
	private void init(){
		fiiWatchService = FiiWatchService.getInstance(this);
		mDevice = FiiWatchDevice.getInstance();
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
		mTitleBarView.setTitleText(R.string.offline_payment);
		mTitleBarView.setBtnLeft(R.drawable.ic_arrow_back, R.string.my_watch);
		mTitleBarView.setBtnLeftOnclickListener(this);
		isAlipayBinded();
	}
	
	/**
	 * 是否已绑定支付宝
	 */
	private void isAlipayBinded(){
		// Only the Connected state triggers a query; every other state shows the not-connected
		// dialog instead.
		if (fiiWatchService.getCurBluStatus() == FiiWatchService.BluStatus.Connected) {
			mDevice.isAlipayBinded(mHandlers);
			// The indicator started here is dismissed by mHandlers when it handles a reply.
			loadingTwoStyle(false, -1);
		}else{
			notConnected();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Re-queries the binding state for any request or result code, so the buttons match
		// whatever the returned screen changed.
		isAlipayBinded();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.binding_alipay_btn:
			// Here only Disconnected is rejected, whereas isAlipayBinded requires Connected; a
			// state that is neither goes on to the device call.
			if (fiiWatchService.getCurBluStatus() == FiiWatchService.BluStatus.Disconnected) {
				ToastUtil.makeTextShow(getApplicationContext(), R.string.my_watch_is_not_connected);
			}else{
				mDevice.bindAlipay(this, mHandler);
			}
			break;
		case R.id.unbinding_alipay_btn:
			if (fiiWatchService.getCurBluStatus() == FiiWatchService.BluStatus.Disconnected) {
				ToastUtil.makeTextShow(getApplicationContext(), R.string.my_watch_is_not_connected);
			}else{
				mDevice.bindAlipay(this, mHandler);
			}
			break;
		case R.id.title_btn_left:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 响应xml点击事件
	 * 
	 * @param v
	 */
	public void myOnClick(View v) {
		// Layout XML clicks go through the same switch, so the title bar back button and both
		// Alipay buttons share one handler.
		onClick(v);
	}
	
	@Override
	 public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:		// 确定
			// Positive is the only button of the not-connected dialog, so confirming it leaves
			// this screen.
			finish();
			break;
		case DialogInterface.BUTTON_NEGATIVE:		// 取消
			break;
		case DialogInterface.BUTTON_NEUTRAL:		// 中立
			break;
		default:
			break;
		}
	}
	
	/**
	 * 没有连接对话框
	 */
	private void notConnected(){
		CustomDialog.Builder ibuilder = new CustomDialog.Builder(OfflinePaymentActivity.this, getResources().getString(R.string.prompt), getString(R.string.my_watch_is_not_connected),
				CustomDialog.DIALOG_TYPE.SINGLE_BTN, R.style.CustomDialog);
		ibuilder.setPositive_btnText(getString(R.string.confirm));
		ibuilder.setBtnClickListener(OfflinePaymentActivity.this);
		CustomDialog dialog = ibuilder.create();
		dialog.show();
	}
	
	/**
	 * Receives the results of a binding attempt; for the success event msg.obj must be a non-null
	 * Integer response code, or the unboxing cast throws.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NotifyEvent.EVENT_BINDING_ALIPAY_SUCCESS:
				final int responseCode = (Integer) msg.obj;
				switch (responseCode) {
				case AlipayBindingListener.ALIPAY_NOT_INSTALLED:
					LogUtil.d(TAG, "需要安装支付宝最新版本...");
					ToastUtil.makeTextShow(getApplicationContext(), R.string.install_alipay_new_version);
					break;
				case AlipayBindingListener.ALIPAY_NEED_UPDATE:
					LogUtil.d(TAG, "支付宝需要升级到最新版...");
					ToastUtil.makeTextShow(getApplicationContext(), R.string.install_alipay_new_version);
					break;
				// The begin code is only logged and causes no UI change.
				case AlipayBindingListener.ALIPAY_BIND_BEGIN:
					LogUtil.d(TAG, "开始支付宝绑定...");
					
					break;

				default:
					break;
				}
				break;
			case NotifyEvent.EVENT_BINDING_ALIPAY_ERROR:
				ToastUtil.makeTextShow(getApplicationContext(), R.string.install_alipay_new_version);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Answers the binding-state query from isAlipayBinded; success means already bound, so only
	 * the unbind button is shown, and error shows only the bind button.
	 */
	private Handler mHandlers = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case NotifyEvent.EVENT_BINDING_ALIPAY_SUCCESS:
				bindBtn.setVisibility(View.GONE);
				unBindBtn.setVisibility(View.VISIBLE);
				break;
			case NotifyEvent.EVENT_BINDING_ALIPAY_ERROR:
				dismissTwoStyleLoading();
				bindBtn.setVisibility(View.VISIBLE);
				unBindBtn.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			// Runs after every message, including unknown ones, so the loading indicator never
			// outlives a reply.
			dismissTwoStyleLoading();
		}
	};
}
