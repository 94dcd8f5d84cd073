/*
 * Base activity that tracks one loading dialog of each of two styles and the latest message dialog
 * in fields its helpers share. Each loading helper dismisses both loading dialogs before creating
 * a new one, so at most one is tracked at a time. Each dismiss helper nulls its field, so calling
 * it again does nothing. The message helpers choose one, two or three buttons and go through two
 * private builders, which store the builder and the shown dialog for cancelDialog to dismiss
 * later.
 */
package org.sample.widget.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import org.sample.widget.R;
import org.sample.widget.dialog.CustomDialog;
import org.sample.widget.progressdialog.CustomOneProgressDialog;

public class MyBaseActivity extends Activity {
	
	CustomDialog customDialog = null;
	
	private CustomOneProgressDialog loadingOneStyleDialog;
	 
	private Dialog loadingTwoStyleDialog;
	 
	public CustomDialog.Builder ibuilder;
	 
	/**
	 * The View parameter fits the click-handler signature but is not used; the activity just
	 * finishes.
	 */
	public void back(View v) {
		finish();
	}
	 

	/**
	 * Both styles are dismissed first, so a spinner of the other style never stays open under the
	 * new one. Any exception from building or showing is printed and swallowed. If show() throws,
	 * the field still holds the unshown dialog.
	 */
	public void loadingOneStyle(boolean istrue, int resID) {
		try {
			dismissTwoStyleLoading();
			dismissOneStyleLoading();
			loadingOneStyleDialog = new CustomOneProgressDialog(MyBaseActivity.this, istrue, resID);
			loadingOneStyleDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void dismissOneStyleLoading() {
		if (loadingOneStyleDialog != null) {
			loadingOneStyleDialog.dismiss();
			loadingOneStyleDialog = null;
		}
	}

	/**
	 * Uses the same dismiss-both-then-create order as loadingOneStyle. The result is stored in the
	 * Dialog-typed field that dismissTwoStyleLoading clears.
	 */
	public void loadingTwoStyle(boolean istrue, int resID) {
		try {
			dismissTwoStyleLoading();
			dismissOneStyleLoading();
			loadingTwoStyleDialog = new CustomOneProgressDialog(MyBaseActivity.this, istrue, resID);
			loadingTwoStyleDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void dismissTwoStyleLoading() {
		if (loadingTwoStyleDialog != null) {
			loadingTwoStyleDialog.dismiss();
			loadingTwoStyleDialog = null;
		}
	}
	
	public void showSingleBtnDialog(String message, DialogInterface.OnClickListener listener) {
		showDialog(message, CustomDialog.DIALOG_TYPE.SINGLE_BTN, listener);
	}
	
	public void showSingleBtnDialog(int resMsgId, DialogInterface.OnClickListener listener) {
		showDialog(resMsgId, CustomDialog.DIALOG_TYPE.SINGLE_BTN, listener);
	}
	
	public void showDoubleBtnDialog(String message, DialogInterface.OnClickListener listener) {
		showDialog(message, CustomDialog.DIALOG_TYPE.DOUBLE_BTN, listener);
	}
	
	public void showDoubleBtnDialog(int resMsgId, DialogInterface.OnClickListener listener) {
		showDialog(resMsgId, CustomDialog.DIALOG_TYPE.DOUBLE_BTN, listener);
	}
	
	public void showThreeBtnDialog(String message, DialogInterface.OnClickListener listener) {
		showDialog(message, CustomDialog.DIALOG_TYPE.THREE_BTN, listener);
	}
	
	public void showThreeBtnDialog(int resMsgId,DialogInterface.OnClickListener listener) {
		showDialog(resMsgId, CustomDialog.DIALOG_TYPE.THREE_BTN, listener);
	}
	
	/**
	 * Both overloads replace ibuilder and customDialog without dismissing a dialog that is already
	 * showing. cancelDialog therefore reaches only the most recent one. The title is passed as
	 * null.
	 */
	private void showDialog(int resMsgId,CustomDialog.DIALOG_TYPE type,DialogInterface.OnClickListener listener) {
		ibuilder = new CustomDialog.Builder(this,null, getString(resMsgId), type, R.style.CustomDialog);
		ibuilder.setBtnClickListener(listener);
		customDialog = ibuilder.create();
		customDialog.show();
	}
	private void showDialog(String message,CustomDialog.DIALOG_TYPE type,DialogInterface.OnClickListener listener) {
		ibuilder = new CustomDialog.Builder(this,null, message, type, R.style.CustomDialog);
		ibuilder.setBtnClickListener(listener);
		customDialog = ibuilder.create();
		customDialog.show();
	}
	
	/**
	 * The null check and the reset make repeated calls, or calls before any dialog was shown,
	 * harmless.
	 */
	public void cancelDialog() {
		if (customDialog != null) {
			customDialog.dismiss();
			customDialog = null;
		}
	}

}
