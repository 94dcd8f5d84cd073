/*
 * Builds a dialog from one shared layout that shows a title, a message and up to three buttons.
 * Builder collects text, colours, the button count, an optional click listener and the
 * outside-touch flag. create() then inflates the layout, fills and hides views in initView, wires
 * the buttons in bindListener, and returns the dialog. Every button press reports its
 * DialogInterface button constant to the listener, if one is set, and then dismisses the dialog.
 * The dialog itself adds a switch that can make the back key do nothing.
 */
package org.sample.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.sample.widget.R;

public class CustomDialog extends Dialog {

	/**
	 * Chooses which buttons stay visible: positive only, negative and positive, or all three.
	 */
	public static enum DIALOG_TYPE {
		SINGLE_BTN,
		DOUBLE_BTN,
		THREE_BTN;
	}

	public CustomDialog(Context context) {
		super(context);
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * When false, onBackPressed skips the base handling, so the back key neither cancels nor
	 * dismisses the dialog.
	 */
	private boolean onBackPressed = true;
	@Override
	public void onBackPressed() {
		if (onBackPressed) {
			super.onBackPressed();
		}
	}

	public boolean isOnBackPressed() {
		return onBackPressed;
	}

	public void setOnBackPressed(boolean onBackPressed) {
		this.onBackPressed = onBackPressed;
	}

	/**
	 * Setters only record values and nothing reaches a view until create() runs, so each setter
	 * must be called before create() to affect that dialog.
	 */
	public static class Builder {

		private Context context;
		private int theme;
		private String title;
		private String message;
		private DIALOG_TYPE dialogType = DIALOG_TYPE.SINGLE_BTN;

		private String negative_btnText;
		private String neutral_btnText;
		private String positive_btnText;
		private DialogInterface.OnClickListener btnClickListener;
		private boolean canceledOnTouchOutside = false;

		/**
		 * -1 marks a colour as unset, and initView then leaves the button colour the layout gives
		 * it.
		 */
		private int positive_btnTextColor = -1;
		private int negative_btnTextColor = -1;
		private int neutral_btnTextColor = -1;

		/**
		 * Assigned by initView on each create() and read by bindListener, so they point at the
		 * views of the most recently built dialog.
		 */
		private TextView titleTextView;
		private TextView contentTextView;
		private Button positiveBtn;
		private Button neutralBtn;
		private Button negativeBtn;

		public Builder(Context context, String title, String message,
				DIALOG_TYPE dialogType, int theme) {
			this.context = context;
			this.dialogType = dialogType;
			this.title = title;
			this.message = message;
			this.theme = theme;
		}

		public CustomDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// theme goes to the Dialog constructor here, so setTheme after create() has no effect
			// on this dialog.
			final CustomDialog dialog = new CustomDialog(context, theme);
			View layout = initView(inflater);
			dialog.setContentView(layout);
			// Must follow initView, which assigns the button fields that bindListener attaches
			// listeners to.
			bindListener(dialog);
			return dialog;
		}

		private View initView(LayoutInflater inflater) {
			// Inflated without a parent because setContentView makes the dialog its host.
			View layout = inflater.inflate(R.layout.dialog_custom, null);
			titleTextView = (TextView) layout
					.findViewById(R.id.dialog_title);
			contentTextView = (TextView) layout
					.findViewById(R.id.dialog_message);
			positiveBtn = (Button) layout
					.findViewById(R.id.dialog_positive_btn);
			neutralBtn = (Button) layout.findViewById(R.id.dialog_neutral_btn);
			negativeBtn = (Button) layout
					.findViewById(R.id.dialog_negative_btn);
			if (positive_btnTextColor != -1) {
				positiveBtn.setTextColor(positive_btnTextColor);
			}
			if (negative_btnTextColor != -1) {
				negativeBtn.setTextColor(negative_btnTextColor);
			}
			if (neutral_btnTextColor != -1) {
				neutralBtn.setTextColor(neutral_btnTextColor);
			}
			// A null title keeps the layout's own title text, while the message is assigned even
			// when null.
			if (title != null) {
				titleTextView.setText(title);
			}
			contentTextView.setText(message);

			// Only visibility and text change per type; hidden buttons keep their views and still
			// receive listeners in bindListener.
			switch (dialogType) {
			case SINGLE_BTN:
				// One button: the neutral and negative buttons and the dialog_neutral_line and
				// dialog_positive_line views are hidden, and the positive button gets the
				// single-button background drawable.
				layout.findViewById(R.id.dialog_neutral_line).setVisibility(
						View.GONE);
				neutralBtn.setVisibility(View.GONE);
				layout.findViewById(R.id.dialog_positive_line).setVisibility(
						View.GONE);
				negativeBtn.setVisibility(View.GONE);

				positiveBtn.setBackgroundResource(R.drawable.single_btn_select);
				if (positive_btnText != null) {
					positiveBtn.setText(positive_btnText);
				}
				break;
			case DOUBLE_BTN:
				layout.findViewById(R.id.dialog_neutral_line).setVisibility(
						View.GONE);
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
			return layout;
		}

		private void bindListener(final Dialog dialog) {
			// With a listener, each button first passes the dialog and its BUTTON_NEGATIVE,
			// BUTTON_NEUTRAL or BUTTON_POSITIVE constant to the listener and then dismisses, so
			// the listener runs while the dialog is still showing.
			if(btnClickListener != null) {
				negativeBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						btnClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						dialog.dismiss();
					}
				});

				neutralBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						btnClickListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
						dialog.dismiss();
					}
				});

				positiveBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						btnClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						dialog.dismiss();
					}
				});
			} else {
				// Without a listener every button only dismisses the dialog.
				negativeBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				neutralBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				positiveBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
			// Defaults to false, so a tap outside does not cancel the dialog unless
			// setCanceledOnTouchOutside(true) was called before create().
			dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		}

		public int getTheme() {
			return theme;
		}

		public void setTheme(int theme) {
			this.theme = theme;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public String getPositive_btnText() {
			return positive_btnText;
		}

		public void setPositive_btnText(String positive_btnText) {
			this.positive_btnText = positive_btnText;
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

		public void setBtnClickListener(DialogInterface.OnClickListener btnClickListener) {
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

		public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
			this.canceledOnTouchOutside = canceledOnTouchOutside;
		}

		public int getPositive_btnTextColor() {
			return positive_btnTextColor;
		}

		public void setPositive_btnTextColor(int positive_btnTextColor) {
			this.positive_btnTextColor = positive_btnTextColor;
		}

		public int getNegative_btnTextColor() {
			return negative_btnTextColor;
		}

		public void setNegative_btnTextColor(int negative_btnTextColor) {
			this.negative_btnTextColor = negative_btnTextColor;
		}

		public int getNeutral_btnTextColor() {
			return neutral_btnTextColor;
		}

		public void setNeutral_btnTextColor(int neutral_btnTextColor) {
			this.neutral_btnTextColor = neutral_btnTextColor;
		}
	}
}
