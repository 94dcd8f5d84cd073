package org.sample.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.sample.widget.R;

/**
 * Common title bar (layout common_title_bar): a left button, a title and a right button. The buttons
 * keep the ids title_btn_left and title_btn_right, so one OnClickListener can switch on them.
 */
public class TitleBarView extends LinearLayout {

	private Button btnLeft;
	private TextView titleText;
	private Button btnRight;

	public TitleBarView(Context context) {
		this(context, null);
	}

	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout is inflated into this LinearLayout itself, so the findViewById calls below
		// search its children.
		LayoutInflater.from(context).inflate(R.layout.common_title_bar, this);
		btnLeft = (Button) findViewById(R.id.title_btn_left);
		titleText = (TextView) findViewById(R.id.title_txt);
		btnRight = (Button) findViewById(R.id.title_btn_right);
	}

	/**
	 * Visibilities (View.VISIBLE, View.GONE, ...) of the left button, the title and the right button.
	 */
	public void setCommonTitle(int leftVisibility, int titleVisibility, int rightVisibility) {
		btnLeft.setVisibility(leftVisibility);
		titleText.setVisibility(titleVisibility);
		btnRight.setVisibility(rightVisibility);
	}

	/**
	 * Left button with an icon before its text.
	 */
	public void setBtnLeft(int drawableId, int textId) {
		// A 0 drawableId clears the left icon. The other sides are always cleared.
		btnLeft.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
		btnLeft.setText(textId);
	}

	/**
	 * Only the text changes; an icon set before stays.
	 */
	public void setBtnLeft(int textId) {
		btnLeft.setText(textId);
	}

	public void setTitleText(int textId) {
		titleText.setText(textId);
	}

	public void setBtnRightText(int textId) {
		btnRight.setText(textId);
	}

	/**
	 * The listener gets the button view, so it can tell the buttons apart by id.
	 */
	public void setBtnLeftOnclickListener(OnClickListener listener) {
		btnLeft.setOnClickListener(listener);
	}

	public void setBtnRightOnclickListener(OnClickListener listener) {
		btnRight.setOnClickListener(listener);
	}
}
