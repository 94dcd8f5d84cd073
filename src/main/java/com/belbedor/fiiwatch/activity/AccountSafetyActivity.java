/*
 * Shows the signed-in account's nickname, avatar and health profile, and runs a logout flow that
 * unbinds the watch first. init loads the stored Setting for the current user id and, when
 * Bluetooth reports Connected, asks the device for the health person info. mHandler receives that
 * reply and fills gender, height, weight and age from AppCache. Logout runs in steps: the logout
 * button opens a confirm dialog, its positive button calls startLogout, and both unbind outcomes
 * in mHandler end in logout. logout signs out through WearAccountManager and restarts at the
 * welcome screen.
 */
package com.belbedor.fiiwatch.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belbedor.fiiwatch.R;
import com.belbedor.fiiwatch.activity.util.ExitApp;
import com.belbedor.fiiwatch.activity.util.MyActivityUtil;
import com.belbedor.fiiwatch.cache.AppCache;
import com.belbedor.fiiwatch.cache.DatabaseCache;
import com.belbedor.fiiwatch.db.table.Setting;
import com.belbedor.fiiwatch.device.Device;
import com.belbedor.fiiwatch.device.FiiWatchDevice;
import com.belbedor.fiiwatch.event.NotifyEvent;
import com.belbedor.fiiwatch.handler.ThumLoader;
import com.belbedor.fiiwatch.service.FiiWatchService;
import com.belbedor.fiiwatch.util.LogUtil;
import com.belbedor.fiiwatch.util.ToastUtil;
import com.yunos.wear.sdk.account.WearAccountManager;

import java.util.Calendar;

import org.sample.widget.dialog.CustomDialog;
import org.sample.widget.view.TitleBarView;

/**
 * 帐号安全
 *
 */
public class AccountSafetyActivity extends FiiBaseActivity implements View.OnClickListener,
		DialogInterface.OnClickListener {
	private static final String TAG = "AccountSafetyActivity";
	
	private TextView accountTextView;
	private TextView ageTextView;
	private TextView genderTextView;
	private TextView heightTextView;
	private TextView weightTextView;
	private ImageView mImageView;
	
	private TitleBarView mTitleBarView;
	
	/**
	 * These singletons are fetched at construction. cache, setting and fiiWatchService are
	 * assigned only in init, so the handler branches that use them rely on init having run.
	 */
	private AppCache appCache = AppCache.getInstance();
	private Device device = FiiWatchDevice.getInstance();
	private ThumLoader mThumLoader = ThumLoader.getInstance();
	private FiiWatchService fiiWatchService;
	
	private DatabaseCache cache;
	private Setting setting;

	/**
	 * The handler runs on the main thread it was created on. It serves both the profile request
	 * and the unbind request, which it tells apart by msg.what.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case NotifyEvent.EVENT_GET_WEAR_HEALTH_PERSON_SUCCESS:	// 获取用户信息成功
				dismissOneStyleLoading();
				initUserInfo();
				break;
				
			case NotifyEvent.EVENT_GET_WEAR_HEALTH_PERSON_ERROR:	// 获取用户信息失败
				dismissOneStyleLoading();
				ToastUtil.makeTextShow(getApplicationContext(), R.string.get_user_info_error);
				break;
				
			// Binding is cleared in both the service and the stored Setting. The Setting is
			// written back through the cache before signing out, so the unbound state is stored.
			case NotifyEvent.EVENT_UNBIND_DEVICE_SUCCESS:	// 解绑并更新云端成功
				dismissOneStyleLoading();
				fiiWatchService.setBinding(false);
				setting.setBinding(false);
				cache.setSetting(setting, true);
				logout();
				
				break;
				
			// This branch resets the flag raised in startLogout and appends msg.obj to the toast
			// as the error detail. Sign-out still goes ahead even though the unbind failed.
			case NotifyEvent.EVENT_UNBIND_DEVICE_ERROR:	// 解绑并更新云端失败
				dismissOneStyleLoading();
				appCache.setActiveFault(false);
				
				ToastUtil.makeTextShow(getApplicationContext(),
						getString(R.string.unbinding_error) + "--" + msg.obj);
				
				logout();
				
				break;

			default:
				break;
			}
		}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_info);
		
		findView();
		init();
	}
	
	/**
	 * 获取控件实例
	 */
	private void findView() {
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		accountTextView = (TextView) findViewById(R.id.account_textview);
		ageTextView = (TextView) findViewById(R.id.age_textview);
		genderTextView = (TextView) findViewById(R.id.gerder_textview);
		heightTextView = (TextView) findViewById(R.id.height_textview);
		weightTextView = (TextView) findViewById(R.id.weight_textview);
		mImageView = (ImageView) findViewById(R.id.face_image);
	}
	
	private void init() {
		cache = DatabaseCache.getInstance(this);
		// The Setting is keyed by the account's user id; this is the object changed and saved
		// after a successful unbind.
		setting = cache.getSetting(WearAccountManager.instance().getUserId());
		fiiWatchService = FiiWatchService.getInstance(this);
		
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
		mTitleBarView.setTitleText(R.string.account);
		mTitleBarView.setBtnLeft(R.drawable.ic_arrow_back, R.string.common_settings);
		mTitleBarView.setBtnLeftOnclickListener(this);
		
		accountTextView.setText(WearAccountManager.instance().getUserNikeName());
		String url = WearAccountManager.instance().getUserAvatarUrl();
		mThumLoader.displayImage(url, mImageView, 1);
		LogUtil.d(WearAccountManager.instance().getUserAvatarUrl());
		
		// Profile data is requested only while connected. Otherwise the age, gender, height and
		// weight views keep whatever the layout gives them.
		if (fiiWatchService.getCurBluStatus() == FiiWatchService.BluStatus.Connected) {
			loadingOneStyle(true, -1);
			
			device.getWearHealthPersonInfo(mHandler);	// 从手表获取
		} else {
			ToastUtil.makeTextShow(getApplicationContext(), R.string.my_watch_is_not_connected);
		}
	}
	
	private void initUserInfo() {
		genderTextView.setText(appCache.getGender());
		heightTextView.setText(String.format(getString(R.string.height_str), appCache.getHeight()));
		weightTextView.setText(String.format(getString(R.string.weight_str), appCache.getWeight()));
		
		// Age is the plain difference of years: a birth year 30 below the current year shows 30. A
		// zero birth year, or one not earlier than the current year, leaves the age text
		// unchanged.
		int birthyear = appCache.getBirthyear();
		int curyear = Calendar.getInstance().get(Calendar.YEAR);
		if (birthyear != 0 && curyear > birthyear) {
			ageTextView.setText(String.valueOf(curyear - birthyear));
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Logout does not start here. This case only opens the confirm dialog, whose buttons
		// report back to onClick(DialogInterface, int).
		case R.id.logout_btn:
			CustomDialog.Builder ibuilder = new CustomDialog.Builder(this,
					getString(R.string.logout),
					getString(R.string.logout_explain),
					CustomDialog.DIALOG_TYPE.DOUBLE_BTN, R.style.CustomDialog);
			ibuilder.setPositive_btnText(getString(R.string.logout));
			ibuilder.setNegative_btnText(getString(R.string.cancel));
			ibuilder.setBtnClickListener(this);
			ibuilder.setPositive_btnTextColor(getResources().getColor(R.color.red));
			CustomDialog dialog = ibuilder.create();
			dialog.show();
			
			break;
			
		case R.id.title_btn_left:
			finish();
			break;
			
		default:
			break;
		}
	}
	
	public void myOnClick(View v) {
		onClick(v);
	}

	/**
	 * 在确定之下，需要将手表解绑
	 */
	private void startLogout() {
		loadingOneStyle(true, -1);
		
		// The flag is set before the cloud call and is reset only by the handler's unbind-error
		// branch.
		appCache.setActiveFault(true);
		
		// mHandler is handed over as the reply target, and the handler's unbind branches carry the
		// flow on to logout.
		FiiWatchDevice.getInstance().bindAccountToCloud(this, mHandler);
	}
	
	/**
	 * 退出
	 */
	private void logout() {
		WearAccountManager wam = WearAccountManager.instance();
		// The listener must be set before logout is called, so that the outcome reaches this
		// activity.
		wam.setLogoutListener(new WearAccountManager.LogoutListener() {
			
			@Override
			public void onLogoutSuccess() {
				dismissOneStyleLoading();
				
				LogUtil.d(TAG, "onLogoutSuccess  ——>disConnBleDevice");
				// On success the BLE link is dropped. This activity is removed from ExitApp's list
				// before exit(1) runs, then the welcome screen is started and this one is
				// finished.
				FiiWatchService.getInstance(AccountSafetyActivity.this).disConnBleDevice();
				ExitApp.getInstance().removeActivity(AccountSafetyActivity.this);
				ExitApp.getInstance().exit(1);
				
				MyActivityUtil.startWelcomeActivity(AccountSafetyActivity.this);
				finish();
			}
			
			@Override
			public void onLogoutFailed(int arg0, String arg1) {
				dismissOneStyleLoading();
				Toast.makeText(AccountSafetyActivity.this, "WearAccountManager Logout failed : " + arg1, Toast.LENGTH_LONG).show();
			}
		});
		wam.logout(this);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the positive button starts the logout; any other button falls to default and does
		// nothing here.
		switch (which) {//将which和PositiveButton的id作比较
        case DialogInterface.BUTTON_POSITIVE:
			startLogout();
        	
			break;
			
		default:
			break;
		}
	}
}
