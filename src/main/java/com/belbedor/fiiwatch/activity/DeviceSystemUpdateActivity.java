/*
 * Extends the SDK's FOTA update screen with a title bar whose back button closes it, and replaces
 * the SDK's prompts with CustomDialog popups. The superclass drives the flow through the
 * overridden hooks: an up-to-date check shows the current version, and a lost Bluetooth link shows
 * a not-connected notice. Other FOTA prompts go through showFotaDialog with the caller's listener.
 * Dialogs built with this activity as listener finish it from their positive button.
 */
package com.belbedor.fiiwatch.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.belbedor.fiiwatch.R;
import com.yunos.wear.sdk.fota.FotaUpdateActivity;

import org.sample.widget.dialog.CustomDialog;
import org.sample.widget.view.TitleBarView;

public class DeviceSystemUpdateActivity extends FotaUpdateActivity implements View.OnClickListener, DialogInterface.OnClickListener {

	private TitleBarView mTitleBarView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// findView must run before init, because init configures mTitleBarView, which is null
		// until found.
		findView();
		init();
	}

	private void findView() {
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
	}

	private void init() {
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
		mTitleBarView.setTitleText(R.string.device_system_update);
		mTitleBarView.setBtnLeft(R.drawable.ic_arrow_back, R.string.my_watch);
		mTitleBarView.setBtnLeftOnclickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		}
	}

	@Override
	protected void UI_alreadyLatestVersionPanelShow(String version) {
		super.UI_alreadyLatestVersionPanelShow(version);
		// The version dialog appears only while a watch is connected; otherwise only the
		// superclass panel is shown.
		if (isDeviceConnected()) {
			up(version);
		}
	}

	@Override
	protected void UI_BluetoothDisconnected() {
		CustomDialog.Builder ibuilder = new CustomDialog.Builder(this, getResources().getString(R.string.prompt), getString(R.string.my_watch_is_not_connected), CustomDialog.DIALOG_TYPE.SINGLE_BTN,
				R.style.CustomDialog);
		ibuilder.setPositive_btnText(getString(R.string.confirm));
		ibuilder.setBtnClickListener(this);
		CustomDialog dialog = ibuilder.create();
		// show() is guarded so that a failure to attach the dialog, such as when the window is
		// already gone, is logged instead of crashing.
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void showFotaDialog(int titleResId, int msgRedId, DialogInterface.OnClickListener btnClickListener) {
		CustomDialog.Builder ibuilder = new CustomDialog.Builder(this, getResources().getString(titleResId), getString(msgRedId), CustomDialog.DIALOG_TYPE.DOUBLE_BTN, R.style.CustomDialog);
		ibuilder.setPositive_btnText(getString(R.string.confirm));
		// Unlike the other dialogs here, the buttons go to the caller's listener, so pressing them
		// does not finish this activity.
		ibuilder.setBtnClickListener(btnClickListener);
		CustomDialog dialog = ibuilder.create();
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void up(String version) {
		// A null or empty version falls back to the version reported by the superclass.
		if (TextUtils.isEmpty(version)) {
			version = getCurrentVersion();
		}
		CustomDialog.Builder ibuilder = new CustomDialog.Builder(this, getString(R.string.aliws_latestVersion), version, CustomDialog.DIALOG_TYPE.SINGLE_BTN, R.style.CustomDialog);
		ibuilder.setPositive_btnText(getString(R.string.confirm));
		ibuilder.setBtnClickListener(this);
		CustomDialog dialog = ibuilder.create();
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// called from the layout XML's onClick attributes
	public void myOnClick(View v) {
		onClick(v);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		// Only the positive button closes the screen; any other button leaves it open.
		case DialogInterface.BUTTON_POSITIVE:
			finish();
			break;
		default:
			break;
		}
	}

}
