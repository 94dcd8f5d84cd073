/*
 * Shows the same title, message and up-to-three-button layout as a Dialog subclass that configures
 * itself instead of going through a builder. The constructor and setters only store values.
 * onCreate, which the platform runs before the dialog is first shown, sets the layout; initView
 * then fills text and hides buttons by dialog type, and bindListener wires clicks and applies the
 * outside-touch flag. A setter called after that point changes only the field, not the views.
 */
package org.sample.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.sample.widget.R;

public class CustomDialog2 extends Dialog {

	public static enum DIALOG_TYPE {
		SINGLE_BTN,
		DOUBLE_BTN,
		THREE_BTN;
	}

	public CustomDialog2(Context context, String title, String message,
			DIALOG_TYPE dialogType, int theme) {
		// theme goes straight to the Dialog constructor and, unlike the other settings, has no
		// setter.
		super(context, theme);
		this.dialogType = dialogType;
		this.title = title;
		this.message = message;
	}

	private String title;
	private String message;
	private String positive_btnText;
	private String negative_btnText;
	private String neutral_btnText;
	private DialogInterface.OnClickListener btnClickListener;
	private DIALOG_TYPE dialogType = DIALOG_TYPE.SINGLE_BTN;
	private boolean canceledOnTouchOutside = false;

	private TextView titleTextView;
	private TextView contentTextView;
	private Button positiveBtn;
	private Button neutralBtn;
	private Button negativeBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The findViewById calls in initView need the content view in place, so setContentView
		// must come first.
		setContentView(R.layout.dialog_custom);
		initView();
		bindListener();
	}

	private void initView() {
		titleTextView = (TextView) findViewById(R.id.dialog_title);
		contentTextView = (TextView) findViewById(R.id.dialog_message);
		positiveBtn = (Button) findViewById(R.id.dialog_positive_btn);
		neutralBtn = (Button) findViewById(R.id.dialog_neutral_btn);
		negativeBtn = (Button) findViewById(R.id.dialog_negative_btn);

		// A null title keeps the layout's own title text, while the message is assigned even when
		// null.
		if (title != null) {
			titleTextView.setText(title);
		}
		contentTextView.setText(message);

		switch (dialogType) {
		// One button: the neutral and negative buttons and the dialog_neutral_line and
		// dialog_positive_line views are hidden, and the positive button gets the single-button
		// background drawable.
		case SINGLE_BTN:
			findViewById(R.id.dialog_neutral_line).setVisibility(View.GONE);
			neutralBtn.setVisibility(View.GONE);
			findViewById(R.id.dialog_positive_line).setVisibility(View.GONE);
			negativeBtn.setVisibility(View.GONE);

			positiveBtn.setBackgroundResource(R.drawable.single_btn_select);
			if (positive_btnText != null) {
				positiveBtn.setText(positive_btnText);
			}
			break;
		// Two buttons: only the neutral button and the dialog_neutral_line view are hidden.
		case DOUBLE_BTN:
			findViewById(R.id.dialog_neutral_line).setVisibility(View.GONE);
			neutralBtn.setVisibility(View.GONE);
			if (negative_btnText != null) {
				negativeBtn.setText(negative_btnText);
			}
			if (positive_btnText != null) {
				positiveBtn.setText(positive_btnText);
			}
			break;
		case THREE_BTN:
			if (negative_btnText != null) {
				negativeBtn.setText(negative_btnText);
			}
			if (neutral_btnText != null) {
				neutralBtn.setText(neutral_btnText);
			}
			if (positive_btnText != null) {
				positiveBtn.setText(positive_btnText);
			}
			break;
		}
	}

	private void bindListener() {
		// The listener is read once here, so it must be set before the dialog is first shown; each
		// button passes this dialog and its BUTTON_NEGATIVE, BUTTON_NEUTRAL or BUTTON_POSITIVE
		// constant, then dismisses.
		if(btnClickListener != null) {
			negativeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					btnClickListener.onClick(CustomDialog2.this, DialogInterface.BUTTON_NEGATIVE);
					dismiss();
				}
			});

			neutralBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					btnClickListener.onClick(CustomDialog2.this, DialogInterface.BUTTON_NEUTRAL);
					dismiss();
				}
			});

			positiveBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					btnClickListener.onClick(CustomDialog2.this, DialogInterface.BUTTON_POSITIVE);
					dismiss();
				}
			});
		} else {
			// Without a listener every button only dismisses the dialog.
			negativeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

			neutralBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

			positiveBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
		// Calls the base method directly because this class's override of
		// setCanceledOnTouchOutside only stores the flag.
		super.setCanceledOnTouchOutside(canceledOnTouchOutside);
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Overloads rather than replaces Dialog.setTitle(CharSequence); a String argument selects this
	 * version, which only stores the text for initView and leaves the window title alone.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getNegative_btnText() {
		return negative_btnText;
	}

	public void setNegative_btnText(String negative_btnText) {
		this.negative_btnText = negative_btnText;
	}

	public String getNeutral_btnText() {
		return neutral_btnText;
	}

	public void setNeutral_btnText(String neutral_btnText) {
		this.neutral_btnText = neutral_btnText;
	}

	public DialogInterface.OnClickListener getBtnClickListener() {
		return btnClickListener;
	}

	public void setBtnClickListener(
			DialogInterface.OnClickListener btnClickListener) {
		this.btnClickListener = btnClickListener;
	}

	public DIALOG_TYPE getDialogType() {
		return dialogType;
	}

	public void setDialogType(DIALOG_TYPE dialogType) {
		this.dialogType = dialogType;
	}
	
	public boolean isCanceledOnTouchOutside() {
		return canceledOnTouchOutside;
	}

	// Only stores the value; it is applied to the dialog in bindListener()
	@Override
	public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
		this.canceledOnTouchOutside = canceledOnTouchOutside;
	}

}
