/*
 * Binds the user's watch, either by reconnecting a device already saved in the settings or by
 * scanning a QR code for a new one. The onCreate step reads the user's Setting and, if a bound
 * device is stored, connects to it and jumps straight to the init screen. Otherwise the bind
 * button turns Bluetooth on if needed, then opens the scanner; a valid MAC goes to the legal info
 * or connect screen, and that screen's result code decides what comes next. On a successful
 * connection the Alipay binding state is queried, and mHandler sends the user to the init or
 * offline payment screen.
 */
package com.belbedor.fiiwatch.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.belbedor.fiiwatch.R;
import com.belbedor.fiiwatch.activity.util.MyActivityUtil;
import com.belbedor.fiiwatch.cache.DatabaseCache;
import com.belbedor.fiiwatch.db.table.Setting;
import com.belbedor.fiiwatch.device.Device;
import com.belbedor.fiiwatch.device.FiiWatchDevice;
import com.belbedor.fiiwatch.event.NotifyEvent;
import com.belbedor.fiiwatch.service.FiiWatchService;
import com.belbedor.fiiwatch.util.LogUtil;
import com.belbedor.fiiwatch.util.SharedPreferencesUtils;
import com.belbedor.fiiwatch.util.ToastUtil;
import com.yunos.wear.sdk.account.WearAccountManager;
import com.yunos.wear.sdk.scan.CaptureActivity;
import com.yunos.wear.sdk.utils.StringUtils;

import org.sample.widget.view.TitleBarView;

/**
 * 绑定手表 Activity
 * 
 * @see Device
 * 
 */
public class BindingWatchActivity extends FiiBaseActivity implements
		View.OnClickListener {

	/**
	 * All four request codes must stay distinct, because onActivityResult tells flows apart only
	 * by them.
	 */
	public static final String TAG = "BindingWatchActivity";
	public static final int REQUEST_SCAN_CODE = 2;
	public static final int REQUEST_ENABLE_BT = 1; // 启用蓝牙
	public static final int REQUEST_CONNECTION = 3; // 连接蓝牙设备
	public static final int REQUEST_SCAN_ENABLE_BT = 4; // 启动扫描并启用蓝牙

	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	private TitleBarView mTitleBarView;

	/**
	 * Holds the last scanned MAC that passed validation; it is handed to the legal info or connect
	 * screen.
	 */
	private String mBindedMac = null;
	private Device mDevice = null;
	/**
	 * Answers the isAlipayBinded query: the success event leads to the init screen and the error
	 * event to the offline payment screen. Both close the loading dialog opened next to that
	 * query, then finish this activity.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case NotifyEvent.EVENT_BINDING_ALIPAY_SUCCESS: // 进入初始化页面
				dismissOneStyleLoading();
				MyActivityUtil.startInitActivity(BindingWatchActivity.this);
				finish();
				break;
			case NotifyEvent.EVENT_BINDING_ALIPAY_ERROR: // 进入绑定离线支付页面
				dismissOneStyleLoading();
				MyActivityUtil.startBindingOfflinePaymentActivity(BindingWatchActivity.this);
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding_watch);
		findView();
		init();
	}

	private void findView() {
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
	}

	private void init() {
		String userId = WearAccountManager.instance().getUserId();
		Setting setting = DatabaseCache.getInstance(getApplicationContext())
				.getSetting(userId);

		mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = mBluetoothManager.getAdapter();
		mDevice = FiiWatchDevice.getInstance();

		mTitleBarView.setCommonTitle(8, 0, 8);
		mTitleBarView.setTitleText(R.string.binding_watch);
		mTitleBarView.setBtnLeft(R.drawable.ic_arrow_back, R.string.legal_info);
		mTitleBarView.setBtnLeftOnclickListener(this);

		// Reconnects only when a last device id is stored and the binding flag is set; otherwise
		// the values are printed and the screen waits for a scan.
		if (!TextUtils.isEmpty(setting.getLastDeviceId())
				&& setting.isBinding()) {
			connHis(setting.getLastDeviceId());
		} else {
			System.err.println("fiiwatch:" + setting.getLastDeviceId() + "---"
					+ setting.isBinding());
		}
	}

	private void connHis(String deviceMacAddress) {
		// When no adapter is returned, the enabled check is skipped and the connect is attempted
		// straight away.
		if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
			Intent enableBtIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			// The answer returns as REQUEST_ENABLE_BT, where the setting is read again and connHis
			// is retried.
			startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
		} else {
			FiiWatchService.getInstance(this).connDevice(deviceMacAddress,
					false);
			MyActivityUtil.startInitActivity(this);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		/** 用户按下返回键，不做任何响应 */
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_ENABLE_BT) {
			// 用户取消开启蓝牙时不做处理
			if (resultCode == RESULT_OK) {
				// Reads the setting again from the cache instead of keeping init's local copy.
				Setting setting = DatabaseCache.getInstance(this).getSetting(
						WearAccountManager.instance().getUserId());
				if (!TextUtils.isEmpty(setting.getLastDeviceId())
						&& setting.isBinding()) {
					connHis(setting.getLastDeviceId());
				}
			}
		} else if (requestCode == REQUEST_SCAN_CODE) {
			if (resultCode == RESULT_OK) {
				String lastAddr = data.getStringExtra("SCANRESULT");
				if (StringUtils.isStringWearMacAddr(lastAddr)) {
					mBindedMac = lastAddr;
					// A per-user flag, keyed by the user id and defaulting to false, picks the
					// screen: when it is false the legal info screen is shown first. Both screens
					// use REQUEST_CONNECTION, so their results arrive in the same branches below.
					if (!(Boolean) SharedPreferencesUtils.getParam(this,
							WearAccountManager.instance().getUserId(), false)) {
						MyActivityUtil.startYunOSLegalInfoActivity(this,
								mBindedMac, REQUEST_CONNECTION);
					} else {
						MyActivityUtil.startConnectActivity(this, mBindedMac,
								REQUEST_CONNECTION);
					}
				} else {
					ToastUtil.makeTextShow(BindingWatchActivity.this,
							R.string.scan_error);
				}
			}
		} else if (requestCode == REQUEST_CONNECTION && resultCode == 1034) {
			// The query answer arrives in mHandler, which also dismisses the loading dialog
			// started on the next line.
			mDevice.isAlipayBinded(mHandler);
			loadingOneStyle(false, -1);
		} else if (requestCode == REQUEST_CONNECTION && resultCode == 0) {
			LogUtil.d(TAG, "cancel binding  ——>disConnBleDevice");
			FiiWatchService.getInstance(this).disConnBleDevice();
			ToastUtil.makeTextShow(this, R.string.connect_error);
		} else if (requestCode == REQUEST_CONNECTION && resultCode == 1032) {
			LogUtil.d(TAG, "binding device error  ——>disConnBleDevice");
			FiiWatchService.getInstance(this).disConnBleDevice();
			// The errcode extra is appended to the message, with -1 if it is missing, so the toast
			// then ends in "---1".
			ToastUtil.makeTextShow(
					this,
					getString(R.string.binding_error)
							+ "--"
							+ data.getIntExtra("errcode",
									-1));
		} else if (requestCode == REQUEST_CONNECTION && resultCode == 1033) {
			LogUtil.d(TAG, "binded by other  ——>disConnBleDevice");
			FiiWatchService.getInstance(this).disConnBleDevice();
			ToastUtil.makeTextShow(this, R.string.device_exist_binding);
		} else if (requestCode == REQUEST_SCAN_ENABLE_BT) {
			// Once Bluetooth is on, the scanner opens; if the user declines, nothing happens.
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent(BindingWatchActivity.this, CaptureActivity.class);
				startActivityForResult(intent, REQUEST_SCAN_CODE);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.banding_watch_btn:
			// Same fork as connHis: ask to enable Bluetooth first, and let onActivityResult
			// continue to the scanner after the user agrees.
			if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) { // 未开启蓝牙
				Intent enableBtIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, REQUEST_SCAN_ENABLE_BT);
			} else {
				Intent intent = new Intent(BindingWatchActivity.this, CaptureActivity.class);
				startActivityForResult(intent, REQUEST_SCAN_CODE);
			}
			break;

		}
	}

	public void myOnClick(View v) {
		onClick(v);
	}

}
