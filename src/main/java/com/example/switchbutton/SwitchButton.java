/*
 * Draws a switch entirely in onDraw, reusing one RectF first for the track inside the padding and
 * then for the thumb. onMeasure sizes it as the thumb width times measureFactor plus the side
 * margins across, and the thumb height plus the vertical margins down. Checking and the click that
 * toggles it are left to CompoundButton. drawableStateChanged redraws, so the thumb's pressed
 * colour or drawable state follows the finger.
 */
package com.example.switchbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * On/off switch: a rounded track (onColor/onDrawable when checked, offColor/offDrawable when not)
 * with a thumb at its right end when checked and at its left end when not. A tap toggles it and
 * reports the change to the OnCheckedChangeListener (CompoundButton).
 */
public class SwitchButton extends CompoundButton {

	private Drawable onDrawable, offDrawable, thumbDrawable;
	private int onColor, offColor, thumbColor, thumbPressedColor;
	/**
	 * measureFactor is how many thumb widths the measured track spans.
	 */
	private float thumbWidth, thumbHeight, radius, measureFactor;
	private float thumbMarginLeft, thumbMarginTop, thumbMarginRight, thumbMarginBottom;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
		onDrawable = a.getDrawable(R.styleable.SwitchButton_onDrawable);
		offDrawable = a.getDrawable(R.styleable.SwitchButton_offDrawable);
		thumbDrawable = a.getDrawable(R.styleable.SwitchButton_thumbDrawable);
		onColor = a.getColor(R.styleable.SwitchButton_onColor, 0xFF4CAF50);
		offColor = a.getColor(R.styleable.SwitchButton_offColor, 0xFFBDBDBD);
		thumbColor = a.getColor(R.styleable.SwitchButton_thumbColor, 0xFFFFFFFF);
		thumbPressedColor = a.getColor(R.styleable.SwitchButton_thumbPressedColor, 0xFFEEEEEE);
		// The one margin attribute is the default for every side, and each side's own attribute
		// can override it.
		float margin = a.getDimension(R.styleable.SwitchButton_thumb_margin, 2 * density);
		thumbMarginLeft = a.getDimension(R.styleable.SwitchButton_thumb_marginLeft, margin);
		thumbMarginTop = a.getDimension(R.styleable.SwitchButton_thumb_marginTop, margin);
		thumbMarginRight = a.getDimension(R.styleable.SwitchButton_thumb_marginRight, margin);
		thumbMarginBottom = a.getDimension(R.styleable.SwitchButton_thumb_marginBottom, margin);
		thumbWidth = a.getDimension(R.styleable.SwitchButton_thumb_width, 24 * density);
		thumbHeight = a.getDimension(R.styleable.SwitchButton_thumb_height, 24 * density);
		// The default radius rounds the track to the thumb's half height plus its margin; a 24dp
		// thumb with a 2dp margin gives 14dp.
		radius = a.getDimension(R.styleable.SwitchButton_radius, thumbHeight / 2 + margin);
		measureFactor = a.getFloat(R.styleable.SwitchButton_measureFactor, 2f);
		a.recycle();
		setClickable(true);
		setFocusable(true);
		// With no button drawable and no background, onDraw is the only thing that paints the
		// view.
		setButtonDrawable(null);
		setBackgroundDrawable(null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// At density 2 with defaults: a 48px thumb times 2 plus 4px and 4px margins gives 104px
		// across, and 48 + 4 + 4 gives 56px down, before padding; resolveSize then lets the
		// parent's spec cap or fix these.
		int width = (int) (thumbWidth * measureFactor + thumbMarginLeft + thumbMarginRight) + getPaddingLeft()
				+ getPaddingRight();
		int height = (int) (thumbHeight + thumbMarginTop + thumbMarginBottom) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
		Drawable track = isChecked() ? onDrawable : offDrawable;
		if (track != null) {
			track.setBounds((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
			track.draw(canvas);
		} else {
			paint.setColor(isChecked() ? onColor : offColor);
			canvas.drawRoundRect(rect, radius, radius, paint);
		}
		// When checked, the thumb's right edge sits thumbMarginRight in from the track's right;
		// when not, its left edge sits thumbMarginLeft in from the left. No position in between is
		// drawn.
		float left = isChecked() ? rect.right - thumbMarginRight - thumbWidth : rect.left + thumbMarginLeft;
		float top = rect.top + thumbMarginTop;
		rect.set(left, top, left + thumbWidth, top + thumbHeight);
		if (thumbDrawable != null) {
			// Passing the view's drawable state lets a state-list thumb show pressed or checked
			// looks.
			thumbDrawable.setState(getDrawableState());
			thumbDrawable.setBounds((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
			thumbDrawable.draw(canvas);
		} else {
			paint.setColor(isPressed() ? thumbPressedColor : thumbColor);
			// The thumb's corners are the track radius less the top margin, so thumb and track
			// curves follow each other; clamped so it is never negative.
			float thumbRadius = Math.max(0, radius - thumbMarginTop);
			canvas.drawRoundRect(rect, thumbRadius, thumbRadius, paint);
		}
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Presses and check changes alter the drawable state, and this redraw is what makes the
		// thumb follow them.
		invalidate();
	}
}
