package org.sample.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import org.sample.widget.R;

public class BaseDialog {

	/**
	 * A spinner dialog with msg under it (none when empty), not yet shown. cancelListener may be null.
	 */
	public static Dialog createProgressDialog(Context context, String msg,
			DialogInterface.OnCancelListener cancelListener, boolean cancelable) {
		// The style gives the dialog its spinner look, and the layout must hold a content_text
		// view.
		Dialog dialog = new Dialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.dialog_one_imageloading);
		TextView text = (TextView) dialog.findViewById(R.id.content_text);
		// Both null and "" hide the line, so no empty gap shows under the spinner.
		if (TextUtils.isEmpty(msg)) {
			text.setVisibility(View.GONE);
		} else {
			text.setText(msg);
		}
		dialog.setCancelable(cancelable);
		// A null listener replaces any cancel listener set before.
		dialog.setOnCancelListener(cancelListener);
		return dialog;
	}
}
