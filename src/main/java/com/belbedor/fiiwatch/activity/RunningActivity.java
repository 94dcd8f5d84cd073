/*
 * Shows and changes the watch's running-mode switch, backed by a Setting from DatabaseCache for
 * the logged-in account. A user toggle while connected sends the new value to the watch through
 * Device with mHandler. Only a success reply stores the value in the Setting and the cache; an
 * error resets the switch to the stored value and shows a dialog. Because resetting the switch
 * from code also fires onCheckedChanged, isCheckedChanged is cleared before each such reset so
 * that the listener ignores the next callback.
 */
package com.belbedor.fiiwatch.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;

import com.example.switchbutton.SwitchButton;
import com.belbedor.fiiwatch.R;
import com.belbedor.fiiwatch.cache.DatabaseCache;
import com.belbedor.fiiwatch.db.table.Setting;
import com.belbedor.fiiwatch.device.Device;
import com.belbedor.fiiwatch.device.FiiWatchDevice;
import com.belbedor.fiiwatch.event.NotifyEvent;
import com.belbedor.fiiwatch.service.FiiWatchService;
import com.belbedor.fiiwatch.util.ToastUtil;
import com.yunos.wear.sdk.account.WearAccountManager;

import org.sample.widget.dialog.CustomDialog;
import org.sample.widget.view.TitleBarView;

/**
 * 运动
 */
public class RunningActivity extends FiiBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
	private TitleBarView mTitleBarView;			// 标题栏
	private SwitchButton runningModelSwitchButton;
	
	private Device device;
	private DatabaseCache cache;
	/**
	 * User id given to a new Setting when the cache holds none for the current account.
	 */
	private String userId = "1";
	
	private Setting setting;
	
	/**
	 * true means the next onCheckedChanged is a user action to send to the watch; false means it
	 * comes from code and is skipped once, after which the flag is set back to true.
	 */
	private boolean isCheckedChanged = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_running);
		findView();
		init();
	}
	
	/**
	 * 查找控件
	 */
	private void findView(){
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		runningModelSwitchButton = (SwitchButton) findViewById(R.id.running_model_switch_button);
	}
	
	/**
	 * 初始化信息
	 */
	private void init(){
		device = FiiWatchDevice.getInstance();
		cache = DatabaseCache.getInstance(this);
		
		setting = cache.getSetting(WearAccountManager.instance().getUserId());
		if (null == setting) {
			setting = new Setting();
			setting.setUserId(userId);
		}
		
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
		mTitleBarView.setTitleText(R.string.running);
		mTitleBarView.setBtnLeft(R.drawable.ic_arrow_back, R.string.my_watch);
		mTitleBarView.setBtnLeftOnclickListener(this);
		
		// 运动模式
		runningModelSwitchButton.setChecked(setting.isRunningModel());
		runningModelSwitchButton.setOnCheckedChangeListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// On return to the screen the switch is realigned with the stored setting, but only when
		// they differ, and the flag is cleared only in that case.
		if (setting.isRunningModel() != runningModelSwitchButton.isChecked()) {
			isCheckedChanged = false;
			runningModelSwitchButton.setChecked(setting.isRunningModel());
		}
	}
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case NotifyEvent.EVENT_SYN_SPORT_MODEL_STATUS_SUCCESS:
				dismissOneStyleLoading();
				// msg.obj must be a non-null Boolean holding the value to store; the Setting
				// changes only here, after the watch accepted it.
				boolean isChecked = (Boolean) msg.obj;
				setting.setRunningModel(isChecked);
				cache.setSetting(setting, true);
				break;
			case NotifyEvent.EVENT_SYN_SPORT_MODEL_STATUS_ERROR:
				dismissOneStyleLoading();
				// Example: the user turns the switch on and the watch fails; the flag is cleared,
				// setChecked(false) fires the listener, and the listener only restores the flag.
				isCheckedChanged = false;
				runningModelSwitchButton.setChecked(setting.isRunningModel());
				CustomDialog.Builder ibuilder = new CustomDialog.Builder(RunningActivity.this, null, getString(R.string.syn_sport_model_status_error_dialog),
						CustomDialog.DIALOG_TYPE.SINGLE_BTN, R.style.CustomDialog);
				ibuilder.setPositive_btnText(getString(R.string.confirm));
				CustomDialog dialog = ibuilder.create();
				// Any exception from show is printed rather than propagating out of the handler.
				try {
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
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

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (!isCheckedChanged) {
			isCheckedChanged = true;
		}else{
			if(FiiWatchService.getInstance(RunningActivity.this).getCurBluStatus() == FiiWatchService.BluStatus.Connected){
				loadingOneStyle(false, -1);
				device.setRunningModelStatus(isChecked, mHandler);
			}else{
				// Rolls back the user's toggle, e.g. isChecked true returns the switch to false,
				// and the cleared flag makes the resulting callback a no-op.
				isCheckedChanged = false;
				runningModelSwitchButton.setChecked(!isChecked);
				ToastUtil.makeTextShow(getApplicationContext(), R.string.my_watch_is_not_connected);
			}
		}
	}
}
