/*
 * Hosts the app's main screen, where a bottom bar of three image-button tabs swaps fragments
 * inside the fl_content container and the sport tab is selected at start. Each tab listener
 * creates its fragment on first use, switchContent hides the current fragment and adds or shows
 * the next one under its class-name tag, and setButton disables the chosen tab's button. The
 * fragment fields, mContent and curTabButton are the shared state; after a restart the tagged
 * fragments are looked up and hidden before findView and init run. Lifecycle callbacks report
 * foreground state to FiiWatchService, and onResume starts an account login when the SDK is
 * initialised and no user is logged in.
 */
package com.belbedor.fiiwatch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belbedor.fiiwatch.activity.util.ExitApp;
import com.belbedor.fiiwatch.activity.util.MyActivityUtil;
import com.belbedor.fiiwatch.cache.DatabaseCache;
import com.belbedor.fiiwatch.fragment.HeartRateFragment;
import com.belbedor.fiiwatch.fragment.MyWatchFragment;
import com.belbedor.fiiwatch.fragment.SportFragment;
import com.belbedor.fiiwatch.service.FiiWatchService;
import com.belbedor.fiiwatch.util.LogUtil;
import com.yunos.wear.sdk.account.WearAccountManager;
import com.yunos.wear.sdk.init.YunOSWearSDK;

public class MainActivity extends FragmentActivity implements
		android.view.View.OnClickListener {

	protected static final String TAG = "MainActivity";
	
	private Context mContext;
    private View mPopView;
    private PopupWindow mPopupWindow;
    private TextView app_cancle,app_change,app_exit;
    /**
     * Time in milliseconds of the last back press that showed the toast; starting at 0 means the
     * first press always shows it.
     */
    private long exitTime = 0;
    private LinearLayout buttomBarGroup;
    private ImageButton tabMyWatch, tabHeartRate, tabSport;
    /**
     * Tab button that is currently selected and disabled; null until the first tab click.
     */
    private ImageButton curTabButton;
    
    private Fragment myWatchFragment;
	private HeartRateFragment heartRateFragment;
    private SportFragment sportFragment;
	
    /**
     * Fragment currently shown in fl_content; switchContent compares the target against it and
     * hides it on the next switch.
     */
    private Fragment mContent;
    private FragmentManager mFragmentMan;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApp.getInstance().addActivity(this);  
		setContentView(R.layout.activity_main);
		mContext = this;
		mFragmentMan = getSupportFragmentManager();
		if (savedInstanceState != null) {
			// Reuse the tab fragments the fragment manager restored and hide them until a tab is chosen.
			myWatchFragment = mFragmentMan.findFragmentByTag(MyWatchFragment.class.getName());
			heartRateFragment = (HeartRateFragment) mFragmentMan.findFragmentByTag(HeartRateFragment.class.getName());
			sportFragment = (SportFragment) mFragmentMan.findFragmentByTag(SportFragment.class.getName());
			FragmentTransaction restored = mFragmentMan.beginTransaction();
			for (Fragment f : new Fragment[] { myWatchFragment, heartRateFragment, sportFragment }) {
				if (f != null) {
					restored.hide(f);
				}
			}
			// mContent is still null after these hides, so the performClick in init only shows the
			// sport fragment and does not stack it on top of the other restored fragments.
			restored.commit();
		}
		// findView must run before init, because init attaches listeners to the views and popup
		// buttons that findView looks up.
		findView();
		init();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Tells the shared service that the activity has left the foreground; onResume sets it
		// back to true.
		FiiWatchService.getInstance(this).setResume(false);
		LogUtil.d(TAG, "MainActivity onPause");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		FiiWatchService.getInstance(this).setResume(true);
		LogUtil.d(TAG, "MainActivity onResume");
		// A login starts only if none is pending from this activity, the wear SDK has finished
		// initialising, and the account manager reports no login. The flag keeps each resume from
		// opening another login while one is still in progress.
		if (!isLoggedIn && YunOSWearSDK.getInitState() && !WearAccountManager.instance().isLogin()) {
		       startLogin();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitApp.getInstance().closeActivity(this);  
	}
    
	 @Override
	    public void onBackPressed() {
	        // Two presses within 2000 ms send the user to the home screen. For example, a press at
	        // 10000 ms shows the toast; a press at 11500 ms (1500 ms later) then launches home,
	        // while a press at 12500 ms would show the toast again. The activity is not finished
	        // here.
	        if (System.currentTimeMillis() - exitTime > 2000) {
	            Toast.makeText(getApplicationContext(), R.string.press_again_to_return_to_the_interface_of_mobile_home, Toast.LENGTH_SHORT).show();
	            exitTime = System.currentTimeMillis();
	        } else {
	        	Intent intent = new Intent();
	        	intent.setAction(Intent.ACTION_MAIN);
	        	intent.addCategory(Intent.CATEGORY_HOME);
	        	startActivity(intent);
	        }
	    }
	 
	private void findView() {
		// The exit popup layout is inflated without a parent, so its buttons are found on mPopView
		// rather than on the activity's content view.
		mPopView = LayoutInflater.from(mContext).inflate(
				R.layout.app_exit, null);
		buttomBarGroup = (LinearLayout)findViewById(R.id.buttom_bar_group);
	    tabMyWatch = (ImageButton) findViewById(R.id.tab_my_watch);
	    tabHeartRate = (ImageButton) findViewById(R.id.tab_heart_tate);
	    tabSport = (ImageButton) findViewById(R.id.tab_sport);
	    app_cancle = (TextView) mPopView.findViewById(R.id.app_cancle);
	    app_change = (TextView) mPopView.findViewById(R.id.app_change_user);
	    app_exit = (TextView) mPopView.findViewById(R.id.app_exit);
	}

	private void init() {
		tabMyWatch.setOnClickListener(myWatchOnClickListener);
		tabHeartRate.setOnClickListener(heartRateOnClickListener);
		tabSport.setOnClickListener(sportOnClickListener);
		// 默认选中运动tab
		tabSport.performClick();
        // Focusable popup at full width and content height; its three buttons all route to
        // onClick, which dismisses it.
        mPopupWindow = new PopupWindow(mPopView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);

        app_cancle.setOnClickListener(this);
        app_change.setOnClickListener(this);
        app_exit.setOnClickListener(this);
	}

	/**
	 * Each tab listener creates its fragment on the first click and reuses it afterwards, so a
	 * fragment's state survives switching tabs.
	 */
	private View.OnClickListener myWatchOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 将mContent切换为myWatchFragment;
			if (myWatchFragment == null) {
				myWatchFragment = new MyWatchFragment();
			}
			switchContent(mContent, myWatchFragment);
			// 设置button为切换后状态
			setButton(v);
		}
	};
	
	private View.OnClickListener heartRateOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 将mContent切换为heartRateFragment;
			if (heartRateFragment == null) {
				heartRateFragment = new HeartRateFragment();
			}
			switchContent(mContent, heartRateFragment);
			// 设置button为切换后状态
			setButton(v);
		}
	};
	
	private View.OnClickListener sportOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 将mContent切换为sportFragment;
			if (sportFragment == null) {
				sportFragment = new SportFragment();
			}
			switchContent(mContent, sportFragment);
			// 设置button为切换后状态
			setButton(v);
		}
	};

	/**
	 * Does nothing when to is already the shown fragment, so repeat clicks make no transaction.
	 * from is null on the first switch, so nothing is hidden then. The tag is the fragment's class
	 * name, which is the tag onCreate uses to find fragments after a restart.
	 */
	public void switchContent(Fragment from, Fragment to) {
		if (mContent != to) {
			mContent = to;
			FragmentTransaction transaction = mFragmentMan
					.beginTransaction();
			// 先判断是否被add过
			if (!to.isAdded()) { // 没有被add过
				// 隐藏当前的fragment，add下一个到Activity中
				if (from != null) {
					transaction.hide(from);
				}
				transaction.add(R.id.fl_content, to, to.getClass().getName()).commit();
			} else { // 已被add过
				// 隐藏当前的fragment，显示下一个
				if (from != null) {
					transaction.hide(from);
				}
				transaction.show(to).commit();
			}
		}
	}

	private void setButton(View v) {
		// Disabling the selected tab's button keeps it from being clicked again; the previously
		// selected button is re-enabled first.
		if ((curTabButton == null) || (v.getId() != curTabButton.getId())) {
			if (curTabButton != null) {
				curTabButton.setEnabled(true);
			}
			curTabButton = (ImageButton) v;
			curTabButton.setEnabled(false);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		// The popup's cancel, change-user and exit ids and the sport and heart-rate tab ids only
		// dismiss the popup, while each other item id opens an activity through MyActivityUtil.
		switch (v.getId()) {
		case R.id.yunos_watch_item	:
			MyActivityUtil.startYunOsWatchActivity(this);
			break;
		case R.id.device_system_update_item	:
			MyActivityUtil.startDeviceSystemUpdateActivity(this);
			break;	
		case R.id.offline_payment_item	:
			MyActivityUtil.startOfflinePaymentActivity(this);
			break;	
		case R.id.notification_item	:
			MyActivityUtil.startNotificationActivity(this);
			break;	
		case R.id.common_setting_item	:
			MyActivityUtil.startCommonSettingActivity(this);
			break;	
		case R.id.cloud_sync_item	:
			MyActivityUtil.startCloudSyncActivity(this);
			break;	
		case R.id.cloud_card_item	:
			MyActivityUtil.startCloudCardActivity(this);
			break;	
		case R.id.help_item	:
			MyActivityUtil.startContentActivity(this, 4);
			break;	

		case R.id.weather_item	:
			MyActivityUtil.startWeatherActivity(this);
			break;	

		case R.id.calendar_item	:
			MyActivityUtil.startCalendarActivity(this);
			break;	
			
		case R.id.running_item:
			MyActivityUtil.startRunningActivity(this);
			break;
		case R.id.tab_sport:
            mPopupWindow.dismiss();
			break;
		case R.id.tab_heart_tate:
            mPopupWindow.dismiss();
			break;
		case R.id.app_change_user:
            mPopupWindow.dismiss();
			break;
		case R.id.app_exit:
            mPopupWindow.dismiss();
			break;
		case R.id.app_cancle:
            mPopupWindow.dismiss();
			break;
		default:
			break;
		}
	}
	/**
	 * Public entry that reuses the same id dispatch as onClick for any caller that passes a view.
	 */
	public void myOnClick(View v) {
		onClick(v);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The account manager receives the result first so that the login flow started in
		// startLogin can complete.
		WearAccountManager.instance().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * True from the moment startLogin runs until the login listener reports success or failure;
	 * onResume checks it.
	 */
	private boolean isLoggedIn = false;
	private void startLogin() {
		isLoggedIn = true;
		WearAccountManager wam = WearAccountManager.instance();
		// Both listener callbacks clear the flag so that a later resume can retry the login.
		wam.setLoginListener(new WearAccountManager.LoginListener() {
			@Override
			public void onLoginSuccess() {
				isLoggedIn = false;
				String userId = WearAccountManager.instance().getUserId();
				// After a successful login, getSetting is called on the database cache with the
				// logged-in user id.
				DatabaseCache.getInstance(getApplicationContext()).getSetting(userId);
			}
			@Override
			public void onLoginFailed(int arg0, String arg1) {
				isLoggedIn = false;
				// Toast duration 1 is Toast.LENGTH_LONG; the account manager's failure message is
				// appended to the text.
				Toast.makeText(getApplicationContext(), "WearAccountManager Login failed : " + arg1, 1).show();
			}
		});
		wam.login(this);
	}
}
