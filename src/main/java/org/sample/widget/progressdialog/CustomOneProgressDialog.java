package org.sample.widget.progressdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.sample.widget.R;

/**
 * Loading dialog: a spinner with an optional line of text (msgResId -1 shows none).
 */
public class CustomOneProgressDialog extends Dialog {

	public CustomOneProgressDialog(Context context, boolean cancelable, int msgResId) {
		super(context, R.style.CustomProgressDialog);
		setContentView(R.layout.dialog_one_imageloading);
		setCancelable(cancelable);
		// Taps outside never close it. With cancelable true, the back key still cancels it.
		setCanceledOnTouchOutside(false);
		TextView text = (TextView) findViewById(R.id.content_text);
		// -1 is the marker for no text. Any other value must be a string resource id.
		if (msgResId == -1) {
			text.setVisibility(View.GONE);
		} else {
			text.setText(msgResId);
		}
	}
}
