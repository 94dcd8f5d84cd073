/*
 * Base activity that registers each screen with ExitApp for its lifetime. On every resume it
 * starts a Wear account login when the SDK is initialised and no user is logged in. isLoggedIn is
 * true only while such a login is in flight, so resumes during the login flow do not launch a
 * second one. Both listener callbacks clear it.
 */
package com.belbedor.fiiwatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.belbedor.fiiwatch.activity.util.ExitApp;
import com.belbedor.fiiwatch.cache.DatabaseCache;
import com.yunos.wear.sdk.account.WearAccountManager;
import com.yunos.wear.sdk.init.YunOSWearSDK;

import org.sample.widget.activity.MyBaseActivity;

public class FiiBaseActivity extends MyBaseActivity {
	private boolean isLoggedIn = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApp.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitApp.getInstance().closeActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!isLoggedIn) {
			if (YunOSWearSDK.getInitState() && !WearAccountManager.instance().isLogin()) {
				startLogin();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go to the account manager first so it can complete a login flow started by
		// wam.login.
		WearAccountManager.instance().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void startLogin() {
		isLoggedIn = true;
		WearAccountManager wam = WearAccountManager.instance();
		wam.setLoginListener(new WearAccountManager.LoginListener() {
			@Override
			public void onLoginSuccess() {
				isLoggedIn = false;
				String userId = WearAccountManager.instance().getUserId();
				// On success the logged-in user's settings are loaded through DatabaseCache.
				DatabaseCache.getInstance(getApplicationContext()).getSetting(userId);
			}

			@Override
			public void onLoginFailed(int errorCode, String errorMessage) {
				isLoggedIn = false;
				Toast.makeText(getApplicationContext(), "WearAccountManager Login failed : " + errorMessage, Toast.LENGTH_LONG).show();
			}
		});
		wam.login(this);
	}

}
