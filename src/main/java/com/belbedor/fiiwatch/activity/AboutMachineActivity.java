/*
 * Shows watch and software details. The fields are filled first from the AppCache singleton. Then,
 * when the Bluetooth link reports Connected, a fresh watch-info request goes to the device with
 * mHandler as the reply target. The handler closes the loading indicator and either redraws every
 * field from AppCache or shows an error toast. onClick handles the title bar's back button and the
 * item rows, opening the rename, status and legal screens or closing this one.
 */
package com.belbedor.fiiwatch.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.belbedor.fiiwatch.R;
import com.belbedor.fiiwatch.activity.util.MyActivityUtil;
import com.belbedor.fiiwatch.cache.AppCache;
import com.belbedor.fiiwatch.device.Device;
import com.belbedor.fiiwatch.device.FiiWatchDevice;
import com.belbedor.fiiwatch.event.NotifyEvent;
import com.belbedor.fiiwatch.service.FiiWatchService;
import com.belbedor.fiiwatch.util.ToastUtil;

import org.sample.widget.view.TitleBarView;

/**
 * 设备和软件相关信息
 *
 */
public class AboutMachineActivity extends FiiBaseActivity implements View.OnClickListener {
	public static final String TAG = "AboutMachineActivity";
	
	private TextView deviceNameTextview;	// 设备名称
	private TextView linuxVersionTextview;	// linux版本
	private TextView modelTextview;	// 设备型号
	private TextView hardwareIdTextview;	// 设备硬件id
	private TextView storageTotalTextview;	// 内存总大小
	private TextView storageFreeTextview;	// 内存剩余空间
	private TextView macAddrTextview;	// mac地址
	private TextView ramTextview;	// ram
	private TextView cpuTextview;	// cpu
	private TextView systemVersionTextview;	// 系统版本
	
	private TitleBarView mTitleBarView;
	private String watchName;
	
	private AppCache appCache;
	private Device device;
	
	/**
	 * The handler is created during construction on the main thread, so device replies run on the
	 * UI thread, where the TextViews may be updated. Message codes other than the two below are
	 * ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case NotifyEvent.EVENT_GET_WATCH_INFO_SUCCESS:	// 获取手表信息成功
				dismissTwoStyleLoading();
				// On success every field is re-read from AppCache rather than from msg, so the
				// screen shows whatever the cache holds at this moment.
				showDeviceInfo();
				
				break;
				
			case NotifyEvent.EVENT_GET_WATCH_INFO_ERROR:	// 获取手表信息失败
				// On error, the cached values shown in init stay on screen and only the loading
				// view is closed.
				dismissTwoStyleLoading();
				
				ToastUtil.makeTextShow(getApplicationContext(), R.string.get_watch_info_error);
				
				break;
				
			default:
				break;
			}
		}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_machine);
		
		// findView must run before init, because init and showDeviceInfo use the views it assigns.
		findView();
		bindingListeners();
		init();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 获取控件实例
	 */
	private void findView() {
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		deviceNameTextview = (TextView) findViewById(R.id.device_name_textview);
		linuxVersionTextview = (TextView) findViewById(R.id.linux_version_textview);
		modelTextview = (TextView) findViewById(R.id.model_textview);
		hardwareIdTextview = (TextView) findViewById(R.id.hardware_id_textview);
		storageTotalTextview = (TextView) findViewById(R.id.mem_total_textview);
		storageFreeTextview = (TextView) findViewById(R.id.mem_freeT_textview);
		macAddrTextview = (TextView) findViewById(R.id.mac_addr_textview);
		systemVersionTextview = (TextView) findViewById(R.id.system_version_textview);
		cpuTextview = (TextView) findViewById(R.id.cpu_textview);
		ramTextview = (TextView) findViewById(R.id.ram_textview);
	}
	
	public void bindingListeners() {
	}
	
	private void init() {
		device = FiiWatchDevice.getInstance();
		appCache = AppCache.getInstance();
		
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
		mTitleBarView.setTitleText(R.string.about_the_watch);
		mTitleBarView.setBtnLeft(R.drawable.ic_arrow_back, R.string.common_settings);
		mTitleBarView.setBtnLeftOnclickListener(this);
		
		// Cached values are shown at once, so the screen is filled even when the watch is offline
		// or the request fails.
		showDeviceInfo();
		
		// The request is sent only while connected. Otherwise a toast appears, the cached values
		// remain, and no loading indicator is opened.
		if (FiiWatchService.getInstance(this).getCurBluStatus() ==
				FiiWatchService.BluStatus.Connected) {
			device.getWatchInfo(mHandler);	// 主动向手表拿设备信息
			
			// The indicator is opened after the request is issued and is closed by either handler
			// branch.
			loadingTwoStyle(true, -1);
		} else {
			ToastUtil.makeTextShow(getApplicationContext(), R.string.my_watch_is_not_connected);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Renaming needs a live connection, which is checked at click time rather than in init.
		// watchName is passed as it stands in the field.
		case R.id.machine_name_item:
			if (FiiWatchService.getInstance(this).getCurBluStatus() ==
					FiiWatchService.BluStatus.Connected) {
				MyActivityUtil.startWatchNameActivity(this, watchName);
			} else {
				ToastUtil.makeTextShow(getApplicationContext(), R.string.my_watch_is_not_connected);
			}
			break;
			
		case R.id.status_info_item:
			MyActivityUtil.startStatusInfoActivity(this);
			break;
			
		case R.id.legal_info_item:
			MyActivityUtil.startLegalInfoActivity(this);
			break;
			
		// The title bar's back button reaches this case because init registered this activity as
		// its listener.
		case R.id.title_btn_left:
			finish();
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Delegates to onClick, so views wired through this public method share the same switch.
	 */
	public void myOnClick(View v) {
		onClick(v);
	}
	
	/**
	 * 展示缓存的设备信息
	 */
	private void showDeviceInfo() {
		deviceNameTextview.setText(appCache.getDeviceName());
		linuxVersionTextview.setText(appCache.getLinuxVersion());
		modelTextview.setText(appCache.getModel());
		hardwareIdTextview.setText(appCache.getHardwareId());
		storageTotalTextview.setText(appCache.getStorageTotal());
		storageFreeTextview.setText(appCache.getStorageFree());
		macAddrTextview.setText(appCache.getMacAddr());
		ramTextview.setText(appCache.getMemTotal());
		cpuTextview.setText(appCache.getCpuModel());
		systemVersionTextview.setText(appCache.getSysVersion());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Only the device name is refreshed on resume; the other fields change only through
		// showDeviceInfo.
		deviceNameTextview.setText(appCache.getDeviceName());
	}
}
