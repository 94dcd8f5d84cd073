/*
 * Shows a start pager and brings up the wear SDK before sending the user to log in. In onCreate, a
 * per-version preference flag decides whether this is the first launch, the result goes to
 * AppCache, and the flag is then cleared. A first launch shows three intro pages plus a final
 * page, and later launches show only the final page. mHandler collects the SDK and CMNS
 * initialisation results into four flags. The final page's button either retries initialisation or
 * starts login, and a successful login opens the watch-binding screen.
 */
package com.belbedor.fiiwatch.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belbedor.fiiwatch.R;
import com.belbedor.fiiwatch.activity.util.ExitApp;
import com.belbedor.fiiwatch.activity.util.MyActivityUtil;
import com.belbedor.fiiwatch.adapter.ViewPageAdapter;
import com.belbedor.fiiwatch.cache.AppCache;
import com.belbedor.fiiwatch.device.FiiWatchDevice;
import com.belbedor.fiiwatch.event.NotifyEvent;
import com.belbedor.fiiwatch.util.ToastUtil;
import com.belbedor.fiiwatch.util.Utils;
import com.yunos.wear.sdk.account.WearAccountManager;
import com.yunos.wear.sdk.datacenter.callback.RemoteInitCallback;
import com.yunos.wear.sdk.init.YunOSWearSDK;

import java.util.ArrayList;
import java.util.List;

import org.sample.widget.activity.MyBaseActivity;
import org.sample.widget.view.TitleBarView;

public class WelcomeActivity extends MyBaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener  {

	protected static final String TAG = WelcomeActivity.class.getSimpleName();

	private ViewPager mPager;
	private List<View> listViews; // Tab页面列表
	private ImageView mPageGuide1, mPageGuide2, mPageGuide3, mPageGuide4,
			mCurPageGuide;
	private ViewPageAdapter adapter;
	private LayoutInflater mInflater;
	/**
	 * True only on the first start under the current versionName, because the preferences file is
	 * named after that version.
	 */
	private boolean user_first;
	private TitleBarView mTitleBarView;
	private LinearLayout llayout;
	/**
	 * initSdk and initCmns mean a result for that part has arrived, success or error, while the
	 * two *Success flags record whether it worked.
	 */
	private boolean initSdk;
	private boolean initCmns;
	private Button myBtn;
	private boolean initSdkSuccess;
	private boolean initCmnsSuccess;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ExitApp.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);

		// Any exception here leaves user_first at its default of false, so only the final page is
		// shown.
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = null;
			info = manager.getPackageInfo(this.getPackageName(), 0);
			String version = info.versionName;
			// Because the file is named by versionName, moving from "1.0" to "1.1" opens a new
			// file with no FIRST key, and the intro pages appear again.
			SharedPreferences sharedPreferences = getSharedPreferences(version,
					0);
			user_first = sharedPreferences.getBoolean("FIRST", true);
			AppCache.getInstance().setFirstOpen(user_first);
			if (user_first) {
				// commit() writes synchronously, so the next launch reads false even if the
				// process dies right after.
				sharedPreferences.edit().putBoolean("FIRST", false).commit();
			}

		} catch (Exception e) {}

		setContentView(R.layout.activity_welcome);
		findView();
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitApp.getInstance().closeActivity(this);
	}

	/**
	 * Left empty, so the back key does nothing on this screen.
	 */
	@Override
	public void onBackPressed() {
	}

	private void findView() {
		mPager = (ViewPager) findViewById(R.id.viewpager);
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		llayout = (LinearLayout) findViewById(R.id.llayout);
		mPageGuide1 = (ImageView) findViewById(R.id.guide1);
		mPageGuide2 = (ImageView) findViewById(R.id.guide2);
		mPageGuide3 = (ImageView) findViewById(R.id.guide3);
		mPageGuide4 = (ImageView) findViewById(R.id.guide4);
	}

	private void init() {
		mTitleBarView.setVisibility(View.GONE);
		mTitleBarView.setCommonTitle(View.GONE, View.VISIBLE, View.GONE);
		mTitleBarView.setTitleText(R.string.yunos_watch);
		listViews = new ArrayList<View>();
		mInflater = getLayoutInflater();
		// On a first run the pager gets four pages, at indexes 0 to 3, which onPageSelected maps
		// to guide1 to guide4. Otherwise it has one page and llayout is hidden.
		if (user_first) {
			llayout.setVisibility(View.VISIBLE);
			listViews
					.add(mInflater.inflate(R.layout.viewpage_start_layout1, null));
			listViews
					.add(mInflater.inflate(R.layout.viewpage_start_layout2, null));
			listViews
					.add(mInflater.inflate(R.layout.viewpage_start_layout3, null));
		} else {
			llayout.setVisibility(View.GONE);
		}
		View view4 = mInflater.inflate(R.layout.viewpage_start_layout4,
				null);
		listViews.add(view4);

		adapter = new ViewPageAdapter(listViews);
		mPager.setAdapter(adapter);
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(this);

		// The disabled guide marks the current page, and onPageSelected moves that state as pages
		// change.
		mPageGuide1.setEnabled(false);
		mCurPageGuide = mPageGuide1;
		myBtn = (Button) view4.findViewById(R.id.viewpage_btn);
		// If the SDK is already up, both success flags are set directly so the button offers login
		// with no init round trip.
		if (!YunOSWearSDK.getInitState()) {
			initSDK();			
		} else {
			initSdkSuccess = true;
			initCmnsSuccess = true;
			myBtn.setText(R.string.immediate_login);
		}
	}
	/**
	 * The button is relabelled for retry first, so a failed or skipped attempt leaves a retry
	 * label. With no network only a toast appears, and the flags are not changed.
	 */
	private void initSDK() {
		myBtn.setText(R.string.re_initialization);
		if (Utils.isNetworkAvailable(this)) {
			loadingOneStyle(false, R.string.init_sdk);
			FiiWatchDevice.getInstance().initSDK(getApplicationContext(),
					mHandler);
		} else {
			ToastUtil.makeTextShow(getApplicationContext(),
					R.string.not_network);
		}
	}
	
	/**
	 * Receives the initialisation results posted by FiiWatchDevice.initSDK, in whichever order the
	 * SDK and CMNS finish.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case NotifyEvent.EVENT_INIT_CMNS_SUCCESS: // CMNS initialised
				initCmns = true;
				initCmnsSuccess = true;				
				// Example: the SDK success arrives first, so initSdk is true but initCmns is false
				// and the loading stays. When the CMNS success follows, both are true, the loading
				// is dismissed and the button offers login.
				if (initSdk && initCmns) {
					dismissOneStyleLoading();
					if (initSdkSuccess && initCmnsSuccess) {
						myBtn.setText(R.string.immediate_login);
					}
				}
				break;
			// An error dismisses the loading at once and leaves its success flag false, so the
			// next button click runs initSDK again.
			case NotifyEvent.EVENT_INIT_CMNS_ERROR: // CMNS initialisation failed
				initCmns = true;
				initCmnsSuccess = false;
				dismissOneStyleLoading();
				if (msg.arg1 == RemoteInitCallback.FAILCODE_NETWORK_UNAVAILABLE) {
					ToastUtil.makeTextShow(getApplicationContext(), getString(R.string.not_network));
				}else {
					ToastUtil.makeTextShow(getApplicationContext(), getString(R.string.init_cmns_error)+"--"+msg.arg1);
				}
				break;
			case NotifyEvent.EVENT_INIT_SDK_SUCCESS: // SDK initialised
				initSdkSuccess = true;
				initSdk = true;
				if (initSdk && initCmns) {
					dismissOneStyleLoading();
					if (initSdkSuccess && initCmnsSuccess) {
						myBtn.setText(R.string.immediate_login);
					}
				}
				break;
			case NotifyEvent.EVENT_INIT_SDK_ERROR: // SDK initialisation failed
				initSdk = true;
				initSdkSuccess = false;
				dismissOneStyleLoading();
				ToastUtil.makeTextShow(getApplicationContext(),getString(R.string.init_sdk_error)+"--"+msg.arg1);
				break;
			case 0:
				MyActivityUtil.startMainActivity(WelcomeActivity.this);
				finish();
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes results to WearAccountManager, whose login is started from this activity by
		// wam.login(this).
		WearAccountManager.instance().onActivityResult(requestCode, resultCode,
				data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.viewpage_btn:
			// Login is offered only when both parts succeeded; any other state re-runs
			// initialisation.
			if (initSdkSuccess && initCmnsSuccess) {
				if (!WearAccountManager.instance().isLogin()) {
					startLogin();
				} else {
					onLoginSuccessCallback();
				}
			} else {
				initSDK();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	public void myOnClick(View v) {
		onClick(v);
	}

	@Override
	public void onPageSelected(int postion) {
		switch (postion) {
		case 0:
			mCurPageGuide.setEnabled(true);
			mCurPageGuide = mPageGuide1;
			mCurPageGuide.setEnabled(false);
			break;
		case 1:
			mCurPageGuide.setEnabled(true);
			mCurPageGuide = mPageGuide2;
			mCurPageGuide.setEnabled(false);
			break;
		
		case 2:
			mCurPageGuide.setEnabled(true);
			mCurPageGuide = mPageGuide3;
			mCurPageGuide.setEnabled(false);
			break;
		case 3:
			mCurPageGuide.setEnabled(true);
			mCurPageGuide = mPageGuide4;
			mCurPageGuide.setEnabled(false);
			break;
		default:
			break;
		}
	}
	/**
	 * The listener is registered before login is called, so the result reaches
	 * onLoginSuccessCallback or a toast with the error code.
	 */
	private void startLogin() {
		WearAccountManager wam = WearAccountManager.instance();
		wam.setLoginListener(new WearAccountManager.LoginListener() {

			@Override
			public void onLoginSuccess() {
				onLoginSuccessCallback();
			}

			@Override
			public void onLoginFailed(int errorCode, String errorMessage) {
				ToastUtil.makeTextShow(WelcomeActivity.this,getString(R.string.authorized_error)+"----"+errorCode);					
			}
		});
		wam.login(this);
	}
	/**
	 * finish() removes this screen, so back from the binding screen does not return here.
	 */
	private void onLoginSuccessCallback() {
		MyActivityUtil.startBindingWatchActivity(this);
		finish();
	}
}
