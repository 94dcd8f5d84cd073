/*
 * Entry screen that makes sure the wear SDK is initialised, then logs the user in and moves on to
 * watch binding. Initialisation reports two separate results, SDK and CMNS, to mHandler. Each
 * result sets a done flag and a success flag, and the button text changes from re-initialise to
 * login only when both are done and both succeeded. A tap re-runs init while either success flag
 * is false, and otherwise goes to login, skipping the login flow when the account is already
 * logged in.
 */
package com.belbedor.fiiwatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.belbedor.fiiwatch.R;
import com.belbedor.fiiwatch.activity.util.MyActivityUtil;
import com.belbedor.fiiwatch.cache.DatabaseCache;
import com.belbedor.fiiwatch.device.FiiWatchDevice;
import com.belbedor.fiiwatch.event.NotifyEvent;
import com.belbedor.fiiwatch.util.ToastUtil;
import com.belbedor.fiiwatch.util.Utils;
import com.yunos.wear.sdk.account.WearAccountManager;
import com.yunos.wear.sdk.datacenter.callback.RemoteInitCallback;
import com.yunos.wear.sdk.init.YunOSWearSDK;

/**
 * 第一次进入
 */
public class StartActivity extends FiiBaseActivity {

	private Button myBtn;
	/**
	 * initSdk and initCmns record that a result arrived, whether success or failure; the *Success
	 * flags record its outcome.
	 */
	private boolean initSdk;
	private boolean initCmns;
	
	private boolean initSdkSuccess;
	private boolean initCmnsSuccess;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpage_start_layout4);
		myBtn = (Button) findViewById(R.id.viewpage_btn);
		
		// If the SDK is already initialised, both success flags are set directly so the button
		// leads straight to login.
		if (!YunOSWearSDK.getInitState()) {								// 检测SDK是否已初始化
			init();
		}else {
			initSdkSuccess = true;
			initCmnsSuccess = true;
			myBtn.setText(R.string.immediate_login);
		}
	}
	
	private void init(){
		// With no network only a toast is shown: no loading starts and no initSDK call is made, so
		// a later tap retries.
		myBtn.setText(R.string.re_initialization);
		if (Utils.isNetworkAvailable(this)) {
			loadingOneStyle(false, R.string.init_sdk);
			FiiWatchDevice.getInstance().initSDK(getApplicationContext(), mHandler);
		}else{
			ToastUtil.makeTextShow(getApplicationContext(), R.string.not_network);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passed to the account manager first so it can finish the login flow that startLogin
		// opened with login(this).
		WearAccountManager.instance().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void myOnClick(View v) {
		switch (v.getId()) {
		case R.id.viewpage_btn:	
			// Example: SDK succeeded but CMNS failed, so initCmnsSuccess is false and a tap calls
			// init, which calls initSDK again.
			if (!initSdkSuccess || !initCmnsSuccess) {
				init();
			}else {
				if (WearAccountManager.instance().isLogin()) {
					onLoginSuccessCallback();
				}else {
					startLogin();
				}
			}
			break;
		default:
			break;
		}
	}
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				MyActivityUtil.startMainActivity(StartActivity.this);
				finish();
				break;
			case NotifyEvent.EVENT_INIT_SDK_ERROR:
				// The loading is dismissed right away, even if the CMNS result has not arrived
				// yet.
				initSdk = true;
				initSdkSuccess = false;
				dismissOneStyleLoading();
				ToastUtil.makeTextShow(getApplicationContext(), getString(R.string.init_sdk_error) + "--" + msg.arg1);
				break;
			case NotifyEvent.EVENT_INIT_CMNS_ERROR:
				initCmns = true;
				initCmnsSuccess = false;
				dismissOneStyleLoading();
				// A network-unavailable fail code gets the no-network message; any other code is
				// appended to the error text after "--".
				if (msg.arg1 == RemoteInitCallback.FAILCODE_NETWORK_UNAVAILABLE) {
					ToastUtil.makeTextShow(getApplicationContext(), getString(R.string.not_network));
				}else {
					ToastUtil.makeTextShow(getApplicationContext(), getString(R.string.init_cmns_error) + "--" + msg.arg1);
				}
				break;
			case NotifyEvent.EVENT_INIT_SDK_SUCCESS:
				initSdkSuccess = true;
				initSdk = true;
				// initSdk was just set, so this waits only on initCmns; whichever success event
				// comes second dismisses the loading and, if both succeeded, switches the button
				// to login.
				if (initSdk && initCmns) {
					dismissOneStyleLoading();
					if (initSdkSuccess && initCmnsSuccess) {
						myBtn.setText(R.string.immediate_login);	
					}
				}
				break;
			case NotifyEvent.EVENT_INIT_CMNS_SUCCESS:
				initCmns = true;
				initCmnsSuccess = true;
				if (initSdk && initCmns) {
					dismissOneStyleLoading();
					if (initSdkSuccess && initCmnsSuccess) {
						myBtn.setText(R.string.immediate_login);	
					}
				}
				break;
			default:
				break;
			}
		}
	};
    
	@Override
	public void onBackPressed() {
		
	}
	
	/**
	 * 开始登陆
	 */
	private void startLogin(){
		WearAccountManager wam = WearAccountManager.instance();
		wam.setLoginListener(new WearAccountManager.LoginListener() {
					
			@Override
			public void onLoginSuccess() {
				onLoginSuccessCallback();
			}
					
			@Override
			public void onLoginFailed(int errCode, String reason) {
				// Failure only shows the reason in a toast; tapping the button again starts a new
				// login.
				Toast.makeText(StartActivity.this, "WearAccountManager Login failed : "+reason, Toast.LENGTH_LONG).show();
			}
		});
		
		wam.login(StartActivity.this);
	}
	
	/**
	 * 登陆成功的回调
	 */
	private void onLoginSuccessCallback(){
		String userId = WearAccountManager.instance().getUserId();

		DatabaseCache.getInstance(getApplicationContext()).getSetting(userId);
		// Both login paths end here, opening the binding screen and finishing this one so back
		// cannot return to it.
		MyActivityUtil.startBindingWatchActivity(StartActivity.this);
		finish();
	}
}
