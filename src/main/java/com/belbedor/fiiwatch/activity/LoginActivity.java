package com.belbedor.fiiwatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belbedor.fiiwatch.R;
import com.belbedor.fiiwatch.activity.util.ExitApp;
import com.belbedor.fiiwatch.activity.util.MyActivityUtil;
import com.belbedor.fiiwatch.util.ToastUtil;
import com.yunos.wear.sdk.account.WearAccountManager;

import org.sample.widget.activity.MyBaseActivity;
import org.sample.widget.view.TitleBarView;

/**
 * 登录: signs in through the account service (WearAccountManager.login, whose own page takes the
 * password, so the "password" extra is not read here), then goes on to binding the watch.
 * Extras: "account" (shown), "autoLogin" (sign in at once). It extends MyBaseActivity, not
 * FiiBaseActivity, so the base's automatic login on resume does not replace this screen's listener.
 */
public class LoginActivity extends MyBaseActivity implements View.OnClickListener, WearAccountManager.LoginListener {

	private TitleBarView mTitleBarView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered so ExitApp.CloseAllActivity can finish it; onDestroy takes it out again.
		ExitApp.getInstance().addActivity(this);
		setContentView(R.layout.activity_login);
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mTitleBarView.setCommonTitle(View.GONE, View.VISIBLE, View.GONE);
		mTitleBarView.setTitleText(R.string.login);
		Intent intent = getIntent();
		String account = intent.getStringExtra("account");
		if (account != null) {
			((TextView) findViewById(R.id.login_account_textview)).setText(account);
		}
		// With autoLogin the sign-in starts from onCreate, without a tap.
		if (intent.getBooleanExtra("autoLogin", false)) {
			startLogin();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitApp.getInstance().closeActivity(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The account page answers through this screen's result, so the result is handed to the
		// account manager before the base class sees it.
		WearAccountManager.instance().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void startLogin() {
		// Already signed in: no account page is shown, and the flow goes straight on to binding.
		if (WearAccountManager.instance().isLogin()) {
			onLoginSuccess();
			return;
		}
		// The listener is set before login, so even a quick result reaches this screen.
		WearAccountManager.instance().setLoginListener(this);
		WearAccountManager.instance().login(this);
	}

	@Override
	public void onLoginSuccess() {
		MyActivityUtil.startBindingWatchActivity(this);
		// Finished here, so going back from binding does not land on the sign-in screen.
		finish();
	}

	@Override
	public void onLoginFailed(int code, String message) {
		// On failure the screen stays open, with the SDK's code after the message.
		ToastUtil.makeTextShow(this, getString(R.string.authorized_error) + " " + code);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			startLogin();
			break;
		case R.id.forget_password_textview:
			MyActivityUtil.startForgetPasswordActivity(this);
			break;
		default:
			break;
		}
	}

	public void myOnClick(View v) {
		onClick(v);
	}
}
