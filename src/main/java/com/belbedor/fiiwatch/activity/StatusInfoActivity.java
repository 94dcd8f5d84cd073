/*
 * Status info screen. When the watch is connected, it registers a BLE characteristic listener with
 * WearSystemCommand and shows a progress dialog. Characteristic change values are decoded as text
 * and printed to standard error, and async status events go to the log. onDestroy dismisses the
 * dialog if it is still showing and unregisters the listener.
 */
package com.belbedor.fiiwatch.activity;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.belbedor.fiiwatch.R;
import com.belbedor.fiiwatch.service.FiiWatchService;
import com.belbedor.fiiwatch.util.LogUtil;
import com.belbedor.fiiwatch.util.ToastUtil;
import com.yunos.wear.sdk.ble.listener.BLECharacteristicListener;
import com.yunos.wear.sdk.datacenter.WearSystemCommand;

import java.util.UUID;

import org.sample.widget.dialog.BaseDialog;
import org.sample.widget.view.TitleBarView;

/**
 * 状态信息
 */
public class StatusInfoActivity extends FiiBaseActivity implements View.OnClickListener{
	public static final String TAG = "StatusInfoActivity";
	
	private TitleBarView mTitleBarView;			// 标题栏
	private Dialog mProgressDialog;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_status_info);
		findView();
		init();
		// When not connected, a toast is shown and onCreate returns before the listener is
		// registered or the dialog is created, leaving mProgressDialog null.
		if (FiiWatchService.getInstance(this).getCurBluStatus() != FiiWatchService.BluStatus.Connected) {
			ToastUtil.makeTextShow(getApplicationContext(), R.string.my_watch_is_not_connected);
			return;
		}
		WearSystemCommand.instance().setCharacteristicListener(bleCharacteristicListener);
		
		// The progress dialog is kept in a field so it can be dismissed in onDestroy.
		mProgressDialog = BaseDialog.createProgressDialog(this, "", null, true);
		mProgressDialog.show();
	}

	@Override
	protected void onDestroy() {
		// The null check covers the early return in onCreate, where no dialog was created.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		// no SDK set up (opened without a watch): nothing was registered
		if (WearSystemCommand.instance() != null) {
			// Removal runs whenever a command instance exists, including after the early return in
			// onCreate where nothing was registered.
			WearSystemCommand.instance().removeCharacteristicListener(bleCharacteristicListener);
		}
		super.onDestroy();
	}
	
	/**
	 * 查找控件
	 */
	private void findView(){
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
	}
	
	/**
	 * 初始化信息
	 */
	private void init(){
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
		mTitleBarView.setTitleText(R.string.status_info);
		mTitleBarView.setBtnLeft(R.drawable.ic_arrow_back, R.string.about_the_watch);
		mTitleBarView.setBtnLeftOnclickListener(this);
		
	}
	
	
	
	
	/**
	 * The field initializer runs while the activity is constructed, so this Handler is bound to
	 * that thread's Looper.
	 */
	BLECharacteristicListener bleCharacteristicListener = new BLECharacteristicListener(new Handler()) {

		@Override
		public void onCharacteristicRead(BluetoothDevice bluetoothdevice, UUID serviceUuid,
				UUID characteristicUuid, byte[] characteristicValue, int status) {
		}

		@Override
		public void onCharacteristicWrite(BluetoothDevice bluetoothdevice, UUID serviceUuid,
				UUID characteristicUuid, byte[] characteristicValue, int status) {
		}

		@Override
		public void onCharacteristicChanged(BluetoothDevice bluetoothdevice, UUID serviceUuid,
				UUID characteristicUuid, byte[] characteristicValue) {
			// The raw bytes are decoded with the platform default charset.
			String strCharacteristicValue = new String(characteristicValue);
			System.err.println(strCharacteristicValue);
		}

		@Override
		public void onAsyncStatus(BluetoothDevice bluetoothdevice, String status, String log) {
			// Logged as "device: status=log".
			LogUtil.i(TAG, bluetoothdevice + ": " + status + "=" + log);
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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
		onClick(v);
	}
}
