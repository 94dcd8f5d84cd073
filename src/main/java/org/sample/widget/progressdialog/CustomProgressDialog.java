/*
 * Builds a dialog that shows the dialog_imageloading layout in the CustomProgressDialog style. The
 * caller decides whether the dialog can be cancelled, but a touch outside it never cancels it.
 */
package org.sample.widget.progressdialog;

import android.app.Dialog;
import android.content.Context;

import org.sample.widget.R;

/**
 * Loading dialog with a spinner only.
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, boolean cancelable) {
		super(context, R.style.CustomProgressDialog);
		setContentView(R.layout.dialog_imageloading);
		setCancelable(cancelable);
		setCanceledOnTouchOutside(false);
	}
}
