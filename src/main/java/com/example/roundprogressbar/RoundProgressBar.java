/*
 * Draws a circular progress indicator from attributes read once in the constructor. onDraw first
 * strokes the full background ring, then a gradient arc or sector when both max and progress are
 * positive, then the percentage text if asked for. Setters change one value and call
 * postInvalidate, so they may be called off the UI thread, and the next frame redraws everything
 * from the fields. One Paint is reused for all three layers, so each layer resets the shader,
 * colour and style it relies on.
 */
package com.example.roundprogressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * One ring: a background circle in roundColor and, from the top clockwise, an arc of
 * 360 * progress / max degrees shaded from roundProgressStartColor to roundProgressEndColor. With
 * style FILL the progress is a filled sector instead of an arc. textIsDisplayable draws the percent
 * in the middle.
 */
public class RoundProgressBar extends View {
    /**
     * Values of the style attribute: STROKE draws the progress as an arc, FILL as a pie sector.
     */
    public static final int STROKE = 0;
    public static final int FILL = 1;

    private Paint paint = new Paint();
    private int roundColor;
    private int roundProgressStartColor;
    private int roundProgressEndColor;
    private float roundWidth;
    private float roundProgressWidth;
    private int textColor;
    private float textSize;
    private int max;
    private int progress;
    private boolean textIsDisplayable;
    private int style;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, 0xFFDDDDDD);
        roundProgressStartColor = a.getColor(R.styleable.RoundProgressBar_roundProgressStartColor, 0xFF00AA00);
        // Defaulting the end colour to the start colour makes the gradient a single colour when no
        // end colour is given.
        roundProgressEndColor = a.getColor(R.styleable.RoundProgressBar_roundProgressEndColor, roundProgressStartColor);
        roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
        // The progress width defaults to the ring width.
        roundProgressWidth = a.getDimension(R.styleable.RoundProgressBar_roundProgressWidth, roundWidth);
        textColor = a.getColor(R.styleable.RoundProgressBar_textColor, 0xFF000000);
        textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 15);
        max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
        progress = a.getInteger(R.styleable.RoundProgressBar_progress, 0);
        textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, false);
        style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
        a.recycle();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // Half of the wider stroke stays inside the view so neither ring is clipped; a 100 x 80
        // view with widths 5 and 10 gives radius 40 - 5 = 35.
        float radius = Math.min(centerX, centerY) - Math.max(roundWidth, roundProgressWidth) / 2;

        // A shader left over from the previous frame's arc would override the colour, so it is
        // cleared first.
        paint.setShader(null);
        paint.setColor(roundColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        canvas.drawCircle(centerX, centerY, radius, paint);

        // Requiring max > 0 keeps the sweep from dividing by zero.
        if (max > 0 && progress > 0) {
            SweepGradient gradient = new SweepGradient(centerX, centerY, roundProgressStartColor, roundProgressEndColor);
            Matrix matrix = new Matrix();
            // A SweepGradient starts at the 3 o'clock direction; rotating it 270 degrees moves its
            // start to the top, where the arc begins, so the start colour sits at zero progress.
            matrix.setRotate(270, centerX, centerY);
            gradient.setLocalMatrix(matrix);
            paint.setShader(gradient);
            paint.setStrokeWidth(roundProgressWidth);
            RectF oval = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
            // Progress above max is capped to a full circle; progress 30 of 120 gives 360 * 30 /
            // 120 = 90 degrees.
            float sweep = 360f * Math.min(progress, max) / max;
            if (style == FILL) {
                paint.setStyle(Paint.Style.FILL);
                // useCenter true closes the arc through the centre, giving a filled sector; the
                // next frame resets the style to STROKE for the ring.
                canvas.drawArc(oval, 270, sweep, true, paint);
            } else {
                canvas.drawArc(oval, 270, sweep, false, paint);
            }
            paint.setShader(null);
        }

        if (textIsDisplayable && max > 0) {
            // Not capped like the sweep, so progress 150 of 100 shows 150%; the cast truncates, so
            // 2 of 3 shows 66%.
            String percent = (int) (100f * progress / max) + "%";
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            // The measured width centres the text across; adding half the text size to the
            // baseline centres it down only roughly.
            canvas.drawText(percent, centerX - paint.measureText(percent) / 2, centerY + textSize / 2, paint);
        }
    }

    public int getMax() {
        return max;
    }

    /**
     * A max of 0 or less hides both the arc and the text.
     */
    public void setMax(int max) {
        this.max = max;
        postInvalidate();
    }

    public int getProgress() {
        return progress;
    }

    /**
     * A progress of 0 or less draws no arc, but the text still shows it.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    public void setRoundColor(int roundColor) {
        this.roundColor = roundColor;
        postInvalidate();
    }

    public void setRoundProgressStartColor(int roundProgressStartColor) {
        this.roundProgressStartColor = roundProgressStartColor;
        postInvalidate();
    }

    public void setRoundProgressEndColor(int roundProgressEndColor) {
        this.roundProgressEndColor = roundProgressEndColor;
        postInvalidate();
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
        postInvalidate();
    }

    public void setRoundProgressWidth(float roundProgressWidth) {
        this.roundProgressWidth = roundProgressWidth;
        postInvalidate();
    }
}
