/*
 * Builds an alert dialog from a custom layout that shows one, two or three buttons. Builder
 * collects the title, message, button texts and colors, one shared click listener, the button type
 * and the touch-outside flag. create() inflates the layout, applies those settings, hands the view
 * to a new dialog and wires the buttons. Every button dismisses the dialog after the optional
 * listener is told which button was pressed. A setter only affects dialogs created after it is
 * called.
 */
package org.sample.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.sample.widget.R;

public class CustomAlertDialog extends AlertDialog {

	public CustomAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	public CustomAlertDialog(Context context) {
		super(context);
	}

	public static class Builder {

		private Context context;

		private String title;
		private String message;

		private String positive_btnText;
		private String negative_btnText;
		private String neutral_btnText;

		/**
		 * One listener serves all three buttons; the DialogInterface button constant passed as the
		 * second argument tells them apart.
		 */
		OnClickListener btnClickListener;
		private DIALOG_TYPE dialogType = DIALOG_TYPE.SINGLE_BTN;

		/**
		 * Read in bindListener; the default false means a tap outside the dialog does not cancel
		 * it.
		 */
		private boolean canceledOnTouchOutside = false;

		private int theme;

		/**
		 * A value of -1 means keep the color the layout declares; initView skips any color still
		 * at -1.
		 */
		private int positive_btnTextColor = -1;
		private int negative_btnTextColor = -1;
		private int neutral_btnTextColor = -1;

		/**
		 * Reassigned by initView on each create() and read by bindListener, so bindListener
		 * depends on initView having run first.
		 */
		private TextView titleTextView;
		private TextView contentTextView;
		private Button positiveBtn;
		private Button neutralBtn;
		private Button negativeBtn;

		/**
		 * Type and theme set here can still be changed by their setters before create(). The other
		 * settings keep their defaults unless set.
		 */
		public Builder(Context context, String title, String message, DIALOG_TYPE dialogType, int theme) {
			this.context = context;
			this.dialogType = dialogType;
			this.title = title;
			this.message = message;
			this.theme = theme;
		}

		/**
		 * initView must run before bindListener because it assigns the button fields that
		 * bindListener uses. Each call inflates a fresh layout and returns a new dialog.
		 */
		public CustomAlertDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			CustomAlertDialog dialog = new CustomAlertDialog(context, theme);

			View layout = initView(inflater);
			dialog.setView(layout);
			bindListener(dialog);
			return dialog;
		}

		/**
		 * Listeners go on all three buttons, even those the type hides. With a listener set, the
		 * listener runs first and the dialog is then dismissed; without one, a click only
		 * dismisses.
		 */
		private void bindListener(final Dialog dialog) {
			if (btnClickListener != null) {
				negativeBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						btnClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						dialog.dismiss();
					}
				});
				neutralBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						btnClickListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
						dialog.dismiss();
					}
				});
				positiveBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						btnClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						dialog.dismiss();
					}
				});
			} else {
				negativeBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				neutralBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				positiveBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
			// Applied on both branches, whether or not a listener is present.
			dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		}

		private View initView(LayoutInflater inflater) {

			View layout = inflater.inflate(R.layout.dialog_custom, null);

			titleTextView = (TextView) layout.findViewById(R.id.dialog_title);
			contentTextView = (TextView) layout.findViewById(R.id.dialog_message);
			positiveBtn = (Button) layout.findViewById(R.id.dialog_positive_btn);
			neutralBtn = (Button) layout.findViewById(R.id.dialog_neutral_btn);
			negativeBtn = (Button) layout.findViewById(R.id.dialog_negative_btn);

			// Colors left at the -1 default are skipped, keeping the layout's own colors.
			if (positive_btnTextColor != -1) {
				positiveBtn.setTextColor(positive_btnTextColor);
			}
			if (negative_btnTextColor != -1) {
				negativeBtn.setTextColor(negative_btnTextColor);
			}
			if (neutral_btnTextColor != -1) {
				neutralBtn.setTextColor(neutral_btnTextColor);
			}

			// A null title leaves the layout's text in place, while the message is set even when
			// null.
			if (title != null) {
				titleTextView.setText(title);
			}
			contentTextView.setText(message);

			// SINGLE_BTN keeps only the positive button: it hides the two divider lines and the
			// other buttons and gives the positive button a lone-button background. DOUBLE_BTN
			// hides only the neutral button and its line, and THREE_BTN hides nothing. A null
			// dialogType throws NullPointerException here.
			switch (dialogType) {
			case SINGLE_BTN:
				layout.findViewById(R.id.dialog_neutral_line).setVisibility(View.GONE);
				neutralBtn.setVisibility(View.GONE);
				layout.findViewById(R.id.dialog_positive_line).setVisibility(View.GONE);
				negativeBtn.setVisibility(View.GONE);
				
				positiveBtn.setBackgroundResource(R.drawable.single_btn_select);
				if (positive_btnText != null) {
					positiveBtn.setText(positive_btnText);
				}
				break;
			case DOUBLE_BTN:
				layout.findViewById(R.id.dialog_neutral_line).setVisibility(View.GONE);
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
			// Reached only by a type not listed above, which would show all three buttons with the
			// layout's texts.
			default:
				break;
			}

			return layout;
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

		public OnClickListener getBtnClickListener() {
			return btnClickListener;
		}

		/**
		 * bindListener reads this during create(), so it must be set before create() to take
		 * effect.
		 */
		public void setBtnClickListener(OnClickListener btnClickListener) {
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

	/**
	 * Selects how many buttons initView leaves visible: positive only, negative and positive, or
	 * all three.
	 */
	public static enum DIALOG_TYPE {
		SINGLE_BTN, DOUBLE_BTN, THREE_BTN
	}

}
