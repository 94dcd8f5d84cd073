package com.belbedor.fiiwatch.activity;

import android.os.Bundle;
import android.view.View;

import com.belbedor.fiiwatch.R;

import org.sample.widget.activity.MyBaseActivity;
import org.sample.widget.view.TitleBarView;

/**
 * 忘记密码: the password belongs to the account service, so this screen tells where to reset it.
 * Like LoginActivity it is shown while signed out, so it has no automatic login on resume.
 */
public class ForgetPasswordActivity extends MyBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title_bar);
		titleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
		titleBarView.setTitleText(R.string.forget_password);
		titleBarView.setBtnLeft(R.drawable.ic_arrow_back, R.string.login);
		titleBarView.setBtnLeftOnclickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Back only finishes; this screen keeps no state, so nothing needs saving or handing back.
		if (v.getId() == R.id.title_btn_left) {
			finish();
		}
	}
}
