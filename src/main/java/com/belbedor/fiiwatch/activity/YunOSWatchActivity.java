/*
 * Watch management screen. It shows reconnect, disconnect and unbind buttons chosen from the
 * service's Bluetooth state and the stored bound MAC. EventBus events for disconnection and
 * binding are relayed through mHandler, which redraws the buttons on the handler's thread.
 * Unbinding goes through a confirm dialog and device.unbindDevice, which reports back to mHandler.
 * On success it clears the binding in the service and the saved Setting, closes the other
 * activities and opens the binding screen. Scan and connect screens are started for a result and
 * handled in onActivityResult.
 */
package com.belbedor.fiiwatch.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belbedor.fiiwatch.R;
import com.belbedor.fiiwatch.activity.util.ExitApp;
import com.belbedor.fiiwatch.activity.util.MyActivityUtil;
import com.belbedor.fiiwatch.cache.AppCache;
import com.belbedor.fiiwatch.cache.DatabaseCache;
import com.belbedor.fiiwatch.db.table.Setting;
import com.belbedor.fiiwatch.device.Device;
import com.belbedor.fiiwatch.device.FiiWatchDevice;
import com.belbedor.fiiwatch.event.Event;
import com.belbedor.fiiwatch.event.NotifyEvent;
import com.belbedor.fiiwatch.service.FiiWatchService;
import com.belbedor.fiiwatch.util.FileUtil;
import com.belbedor.fiiwatch.util.LogUtil;
import com.belbedor.fiiwatch.util.ToastUtil;
import com.yunos.wear.sdk.account.WearAccountManager;
import com.yunos.wear.sdk.scan.CaptureActivity;
import com.yunos.wear.sdk.utils.StringUtils;

import de.greenrobot.event.EventBus;

import org.sample.widget.dialog.CustomDialog;
import org.sample.widget.view.TitleBarView;

public class YunOSWatchActivity extends FiiBaseActivity implements
		View.OnClickListener, DialogInterface.OnClickListener {
	private static final String TAG = YunOSWatchActivity.class.getSimpleName();
	private TitleBarView mTitleBarView;
	private FiiWatchService mBelbedorService;
	private FiiWatchService.BluStatus mBluStatus;
	private TextView deviceStatusTextview;
	private Button reConnectedBtn, reScanBtn, disConnectedBtn, unBindingBtn;

	private Device device;
	private Setting setting;
	private AppCache appCache;
	private DatabaseCache cache;

	/**
	 * Set from the saved Setting's last device id, and replaced by a valid scanned MAC before
	 * connecting.
	 */
	private String mBindedMac = null;
	private static final int REQUEST_CONNECTION = 3;
	private static final int REQUEST_SCAN_CODE = 2;
	private static final int REQUEST_ENABLE_BT = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yun_oswatch);
		findView();
		init();
		showBtn();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Called again on resume, since the connection may change while another screen is on top.
		showBtn();
	}
	private void findView() {
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		reConnectedBtn = (Button) findViewById(R.id.connected_btn);
		reScanBtn = (Button) findViewById(R.id.re_scan_btn);
		disConnectedBtn = (Button) findViewById(R.id.disconnected_btn);
		unBindingBtn = (Button) findViewById(R.id.unbinding_btn);
		deviceStatusTextview = (TextView) findViewById(R.id.device_status_item);
	}

	private void init() {
		device = FiiWatchDevice.getInstance();
		cache = DatabaseCache.getInstance(this);
		appCache = AppCache.getInstance();
		setting = cache.getSetting(WearAccountManager.instance().getUserId());
		mBindedMac = setting.getLastDeviceId();
		mBelbedorService = FiiWatchService.getInstance(this);
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
		mTitleBarView.setTitleText(R.string.yunos_watch);
		mTitleBarView.setBtnLeft(R.drawable.ic_arrow_back, R.string.my_watch);
		mTitleBarView.setBtnLeftOnclickListener(this);
		// Registered here and unregistered in onDestroy, so events stop once the screen is gone.
		EventBus.getDefault().register(this);
	}

	/**
	 * Three states. If connected, only disconnect and unbind show. If not connected but a MAC is
	 * saved, only reconnect shows. With neither, all buttons are hidden and the state is written
	 * to the data log. Buttons are re-enabled here because onClick disables them on tap.
	 */
	private void showBtn() {
		mBluStatus = mBelbedorService.getCurBluStatus();
			if (mBluStatus == FiiWatchService.BluStatus.Connected) {
				reScanBtn.setVisibility(View.GONE);
				reConnectedBtn.setVisibility(View.GONE);
				disConnectedBtn.setVisibility(View.VISIBLE);
				disConnectedBtn.setEnabled(true);
				deviceStatusTextview.setText(appCache.getDeviceName());
				unBindingBtn.setVisibility(View.VISIBLE);
				unBindingBtn.setEnabled(true);
			}else if(!TextUtils.isEmpty(mBindedMac)){
				reScanBtn.setVisibility(View.GONE);
				reScanBtn.setEnabled(true);
				reConnectedBtn.setVisibility(View.VISIBLE);
				reConnectedBtn.setEnabled(true);
				disConnectedBtn.setVisibility(View.GONE);
				unBindingBtn.setVisibility(View.GONE);
				deviceStatusTextview.setText(appCache.getDeviceName());
			}else {
				FileUtil.WriteDataLogs("mBindedMac is empty:"+TextUtils.isEmpty(mBindedMac)+
						"##### is binding:"+setting.isBinding()+"##### userid:"+setting.getUserId());
				reScanBtn.setVisibility(View.GONE);
				reScanBtn.setEnabled(true);
				reConnectedBtn.setVisibility(View.GONE);
				disConnectedBtn.setVisibility(View.GONE);
				unBindingBtn.setVisibility(View.GONE);
				deviceStatusTextview.setText(appCache.getDeviceName());
			}
	};

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Events are only turned into handler messages, so all view updates happen in mHandler.
	 */
	public void onEvent(Event event) {
		if (event != null) {
			switch (event.getFlag()) {
			case NotifyEvent.EVENT_BLE_DISCONNECTED: // connection status changed
				mHandler.sendEmptyMessage(-1);
				break;
			case NotifyEvent.EVENT_BINDING_DEVICE_SUCCESS: // main UI refresh
				mHandler.sendEmptyMessage(0);
				break;
			default:
				break;
			}
		}

	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// -1 comes from a disconnect event and 0 from a binding success, and both just dismiss
			// loading and redraw.
			case -1:
				dismissOneStyleLoading();
				showBtn();
				break;
		
			case 0:
				dismissOneStyleLoading();
				showBtn();
				break;
			case NotifyEvent.EVENT_UNBIND_DEVICE_ERROR: // unbinding failed
				dismissOneStyleLoading();
				// activeFault is set true before unbinding, in the dialog's click handler, and
				// cleared here when unbinding fails.
				appCache.setActiveFault(false);
				ToastUtil.makeTextShow(getApplicationContext(), getString(R.string.unbinding_error) + "--" + msg.obj);
				showBtn();
				break;
			
			case NotifyEvent.EVENT_UNBIND_DEVICE_SUCCESS: // unbinding succeeded
				dismissOneStyleLoading();
				mBelbedorService.setBinding(false);
				// The unbound watch's link is dropped too, so the next bind connects at once.
				mBelbedorService.disConnBleDevice();
				// The Setting is saved with binding false, so a later init reads it back as
				// unbound.
				setting.setBinding(false);				
				cache.setSetting(setting, true);
				ToastUtil.makeTextShow(getApplicationContext(), R.string.unbinding_success);
				// This activity is removed from ExitApp first, so CloseAllActivity does not close
				// it. It then opens the binding screen and finishes itself.
				ExitApp.getInstance().removeActivity(YunOSWatchActivity.this);
				ExitApp.getInstance().CloseAllActivity();
				MyActivityUtil.startBindingWatchActivity(YunOSWatchActivity.this);
				finish();
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.help_item:
			MyActivityUtil.startContentActivity(YunOSWatchActivity.this,4);
			break;
		case R.id.re_scan_btn:
			// Disabled so repeated taps don't start a second scan; showBtn re-enables it.
			v.setEnabled(false);
			Intent intent = new Intent(this, CaptureActivity.class);
			startActivityForResult(intent, REQUEST_SCAN_CODE);
			break;
		case R.id.connected_btn:
			v.setEnabled(false);
			MyActivityUtil.startConnectActivity(this, mBindedMac, REQUEST_CONNECTION);
			break;
		case R.id.disconnected_btn:
			// The loading shown here is dismissed when the disconnect event reaches mHandler as
			// message -1.
			loadingOneStyle(false, -1);
			v.setEnabled(false);
			LogUtil.d(TAG, "click disconnectid btn  ——>disConnBleDevice");
			FiiWatchService.getInstance(this).disConnBleDevice();
			break;
		case R.id.unbinding_btn:
			confirmUnbind();
			break;
		case R.id.title_btn_left:
			finish();
			break;
		default:
			break;
		}
	}
	private void confirmUnbind() {
		CustomDialog.Builder ibuilder = new CustomDialog.Builder(this,
				getString(R.string.unbinding),
				getString(R.string.unbinding_explain), CustomDialog.DIALOG_TYPE.DOUBLE_BTN,
				R.style.CustomDialog);
		ibuilder.setPositive_btnText(getString(R.string.unbinding));
		ibuilder.setNegative_btnText(getString(R.string.cancel));
		ibuilder.setBtnClickListener(this);
		ibuilder.setPositive_btnTextColor(getResources().getColor(R.color.red));
		CustomDialog dialog = ibuilder.create();
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == REQUEST_SCAN_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				String lastAddr = data
						.getStringExtra("SCANRESULT");
				// Only a string that passes the wear-MAC check is used. Otherwise nothing happens,
				// and the button is re-enabled by onResume.
				if (StringUtils.isStringWearMacAddr(lastAddr)) {
					mBindedMac = lastAddr;
					MyActivityUtil.startConnectActivity(this, mBindedMac, REQUEST_CONNECTION);
				}
			}
		}else if (requestCode == REQUEST_CONNECTION) {
			// Cancel and 1032 show a toast and redraw. 1033 drops the BLE link, since the watch is
			// bound to another account.
			if(resultCode == Activity.RESULT_CANCELED){
				ToastUtil.makeTextShow(YunOSWatchActivity.this, R.string.connect_error);
				showBtn();
			}else if (resultCode ==  1032) { // binding failed
				ToastUtil.makeTextShow(YunOSWatchActivity.this, getString(R.string.binding_error)+"--"+data.getIntExtra("errcode", -1));
				showBtn();
			}else if (resultCode ==  1033) { // device already bound by another account
				LogUtil.d(TAG, "binded by other  ——>disConnBleDevice");
				FiiWatchService.getInstance(this).disConnBleDevice();
				ToastUtil.makeTextShow(YunOSWatchActivity.this, R.string.device_exist_binding);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void myOnClick(View v) {
		onClick(v);
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the positive button starts the unbind; any other button does nothing here.
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			loadingOneStyle(false, -1);
			appCache.setActiveFault(true);
			device.unbindDevice(this, mHandler);
			break;

		default:
			break;
		}
	}
}
