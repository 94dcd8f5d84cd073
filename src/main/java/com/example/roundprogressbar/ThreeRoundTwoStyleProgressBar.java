/*
 * Draws three ring progress indicators on one view: a large ring centered along the top and two
 * equal smaller rings in the lower-left and lower-right corners. The constructor reads colors,
 * widths, maxima and progress values from XML attributes into fields. On each draw, onDraw forces
 * the view to a 375:270 aspect ratio, sizes the rings from the padded area, and for each enabled
 * ring draws a track with drawCircle and then a gradient arc with round end caps with
 * drawCircleArc. A Handler-driven runnable raises animationSchedule from 0 to 100 so the arcs
 * sweep from empty to their targets, and every window focus change restarts that sweep.
 */
package com.example.roundprogressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Extends View directly and does all its own drawing; onDraw and the size setters cast the layout
 * params to LinearLayout.LayoutParams, so the parent must supply that type.
 */
public class ThreeRoundTwoStyleProgressBar extends View {

    //中间圆环的颜色
    private int middleRoundColor;
    //最大圆环的颜色
    private int bigRoundColor;
    //最小圆环的颜色
    private int littleRoundColor;

    //中间进度的颜色的起点颜色
    private int middleRoundProgressStartColor;
    //中间进度的颜色的终点颜色
    private int middleRoundProgressEndColor;
    //大圆环的颜色的起点颜色
    private int bigRoundProgressStartColor;
    //大圆环的颜色的终点颜色
    private int bigRoundProgressEndColor;
    //小圆环的颜色的起点颜色
    private int littleRoundProgressStartColor;

    //小圆环的颜色的终点颜色
    private int littleRoundProgressEndColor;

    //布局中标题文字颜色
    private int titleTextColor;
    //布局中标题文字大小
    private float titleTextSize;

    //布局中间字体颜色
    private int middleTextColor;
    //布局中间字体大小
    private float middleTextSize;

    //左上角文字颜色
    private int leftCornerTextColor;
    //左上角文字大小
    private float leftCornerTextSize;

    //三个圆环的圆环线的粗细
    private float roundWidth;
    //progress大小
    private float roundProgressWidth;

    //最大圆进度的最大值
    private int bigRoundMax;

    //中间圆进度的最大值
    private int middleRoundMax;

    //最小圆进度的最大值
    private int littleRoundMax;

    //大圆进度
    private int bigRoundProgress;
    //中间圆的进度
    private int middleRoundProgress;
    //最小圆的进度
    private int littleRoundProgress;

    //大圆显示
    private boolean bigRoundDisplayable;
    //中间圆显示
    private boolean middleRoundDisplayable;
    //最小圆显示
    private boolean littleRoundDisplayable;
    //是否显示中间的进度
    private boolean middleTextDisplayable;

    private boolean middleTitleTextDisplayable;

    private boolean leftCornerTextDisplayable;

    //圆环之间的间距
    private float roundSpacing;

    /**
     * Label strings come from XML and are null when the attribute is absent.
     */
    private String middleText;

    private String middleTopText;

    private String littleRoundText;

    private String middleRoundText;

    private String bigRoundText;

    /**
     * Shared Paint for the tracks; drawCircle overwrites its color, style, stroke width and
     * anti-alias on each call, so no earlier state carries over.
     */
    private Paint paint;

    /**
     * Inset in pixels between the view edges and the rings on every side; it shrinks the area the
     * rings are sized from and offsets every ring center.
     */
    private float padding;

    private float leftCornerPaddingLeft;

    private float leftCornerPaddingTop;

    /**
     * Percentage, 0 to 100, of each ring's progress that onDraw shows; starting at 100 means the
     * rings draw at full value until startMyAnimation resets it to 0.
     */
    private float animationSchedule = 100;

    public ThreeRoundTwoStyleProgressBar(Context context) {
        this(context, null);
    }

    public ThreeRoundTwoStyleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so every attribute fallback is applied in one place.
     */
    public ThreeRoundTwoStyleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        paint = new Paint();

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.ThreeRoundProgressBar);

        //取得自定义属性值
        middleRoundColor = mTypedArray.getColor(R.styleable.ThreeRoundProgressBar_middleRoundColor, Color.GRAY);
        bigRoundColor = mTypedArray.getColor(R.styleable.ThreeRoundProgressBar_bigRoundColor, Color.GRAY);
        littleRoundColor = mTypedArray.getColor(R.styleable.ThreeRoundProgressBar_littleRoundColor, Color.GRAY);


        middleRoundProgressStartColor = mTypedArray.getColor(R.styleable.ThreeRoundProgressBar_middleRoundProgressStartColor, Color.GREEN);
        middleRoundProgressEndColor = mTypedArray.getColor(R.styleable.ThreeRoundProgressBar_middleRoundProgressEndColor, Color.GREEN);

        bigRoundProgressStartColor = mTypedArray.getColor(R.styleable.ThreeRoundProgressBar_bigRoundProgressStartColor, Color.GREEN);
        bigRoundProgressEndColor = mTypedArray.getColor(R.styleable.ThreeRoundProgressBar_bigRoundProgressEndColor, Color.GREEN);

        littleRoundProgressStartColor = mTypedArray.getColor(R.styleable.ThreeRoundProgressBar_littleRoundProgressStartColor, Color.GREEN);
        littleRoundProgressEndColor = mTypedArray.getColor(R.styleable.ThreeRoundProgressBar_littleRoundProgressEndColor, Color.GREEN);


        titleTextColor = mTypedArray.getColor(R.styleable.ThreeRoundProgressBar_titleTextColor, Color.BLACK);
        // getDimension converts XML dimensions to pixels, but a fallback such as 15 is returned
        // unchanged, so these defaults are raw pixels, not dp.
        titleTextSize = mTypedArray.getDimension(R.styleable.ThreeRoundProgressBar_titleTextSize, 15);


        middleTextColor = mTypedArray.getColor(R.styleable.ThreeRoundProgressBar_middleTextColor, Color.BLACK);
        middleTextSize = mTypedArray.getDimension(R.styleable.ThreeRoundProgressBar_middleTextSize, 15);


        leftCornerTextColor = mTypedArray.getColor(R.styleable.ThreeRoundProgressBar_leftCornerTextColor, Color.WHITE);
        leftCornerTextSize = mTypedArray.getDimension(R.styleable.ThreeRoundProgressBar_leftCornerTextSize, 15);

        roundWidth = mTypedArray.getDimension(R.styleable.ThreeRoundProgressBar_threeRoundWidth, 5);
        roundProgressWidth = mTypedArray.getDimension(R.styleable.ThreeRoundProgressBar_threeRoundProgressWidth, 5);

        // A max of 360 makes one progress unit equal one degree of sweep in drawCircleArc, since
        // the sweep is 360 * progress / max.
        bigRoundMax = mTypedArray.getInteger(R.styleable.ThreeRoundProgressBar_bigRoundMax, 360);
        middleRoundMax = mTypedArray.getInteger(R.styleable.ThreeRoundProgressBar_middleRoundMax, 360);
        littleRoundMax = mTypedArray.getInteger(R.styleable.ThreeRoundProgressBar_littleRoundMax, 360);

        // Progress may exceed its max here; onDraw clamps it before drawing.
        bigRoundProgress = mTypedArray.getInteger(R.styleable.ThreeRoundProgressBar_bigRoundProgress, 0);
        middleRoundProgress = mTypedArray.getInteger(R.styleable.ThreeRoundProgressBar_middleRoundProgress, 0);
        littleRoundProgress = mTypedArray.getInteger(R.styleable.ThreeRoundProgressBar_littleRoundProgress, 0);


        bigRoundDisplayable = mTypedArray.getBoolean(R.styleable.ThreeRoundProgressBar_bigRoundDisplayable, true);
        middleRoundDisplayable = mTypedArray.getBoolean(R.styleable.ThreeRoundProgressBar_middleRoundDisplayable, true);
        littleRoundDisplayable = mTypedArray.getBoolean(R.styleable.ThreeRoundProgressBar_littleRoundDisplayable, true);

        middleTextDisplayable = mTypedArray.getBoolean(R.styleable.ThreeRoundProgressBar_middleTextDisplayable, true);
        middleTitleTextDisplayable = mTypedArray.getBoolean(R.styleable.ThreeRoundProgressBar_middleTitleTextDisplayable, true);
        leftCornerTextDisplayable = mTypedArray.getBoolean(R.styleable.ThreeRoundProgressBar_leftCornerTextDisplayable, true);

        roundSpacing = mTypedArray.getDimension(R.styleable.ThreeRoundProgressBar_roundSpacing, 50);

        // getString yields null for any text attribute left out of the layout.
        middleText = mTypedArray.getString(R.styleable.ThreeRoundProgressBar_middleText);
        middleTopText = mTypedArray.getString(R.styleable.ThreeRoundProgressBar_middleTopText);
        littleRoundText = mTypedArray.getString(R.styleable.ThreeRoundProgressBar_littleRoundText);
        middleRoundText = mTypedArray.getString(R.styleable.ThreeRoundProgressBar_middleRoundText);
        bigRoundText = mTypedArray.getString(R.styleable.ThreeRoundProgressBar_bigRoundText);

        padding = mTypedArray.getDimension(R.styleable.ThreeRoundProgressBar_padding, 10);

        leftCornerPaddingLeft = mTypedArray.getDimension(R.styleable.ThreeRoundProgressBar_leftCornerPaddingLeft, 5);
        leftCornerPaddingTop = mTypedArray.getDimension(R.styleable.ThreeRoundProgressBar_leftCornerPaddingTop, 5);
        //释放掉
        mTypedArray.recycle();
    }


    /**
     * new Handler() binds to the Looper of the thread that constructs the view, so runnable runs
     * on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Each run, while animationSchedule is below 100, requests a redraw, adds 2 and reposts itself
     * 5 ms later; from 0 that gives 50 runs (0, 2, ... 98) before the value reaches 100 and the
     * chain stops by not reposting.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            float num = 100;
            if(animationSchedule < num) {
                setAnimationSchedule(animationSchedule);
                // postInvalidate only queues the redraw, so the frame uses whatever
                // animationSchedule holds when onDraw runs, which may already include the
                // increment below.
                postInvalidate();
                animationSchedule+=2;
                handler.postDelayed(this, 5);
            }
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Runs on both gaining and losing focus, so each focus change restarts the sweep from
        // zero.
        startMyAnimation();
    }

    /**
     * These two callbacks only delegate to View; the ring sweep runs through runnable, not through
     * them.
     */
    protected void onAnimationEnd() {
        super.onAnimationEnd();
    }

    protected void onAnimationStart() {
        super.onAnimationStart();
    }

    /**
     * Resetting to 0 makes the next draw show empty arcs; runnable starts 100 ms later. Each call
     * posts its own runnable chain, and every chain advances the same field.
     */
    public void  startMyAnimation(){
        setAnimationSchedule(0);
        handler.postDelayed(runnable, 100);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // Reference size 375 by 270; its ratio fixes the view's height and, with the reference
        // diameters below, the ring sizes.
        float w = 375;
        float h = 270;

        // Height is forced to width * 270 / 375 on every draw; for example 750 px wide gives 540
        // px high.
        LinearLayout.LayoutParams flinearParams = (LinearLayout.LayoutParams) this.getLayoutParams();
        flinearParams.height= (int) ((h / w) * getWidth());
        flinearParams.width = this.getWidth();
        setLayoutParams(flinearParams);


        // Reference diameters in the same 375 by 270 units: 170 for the big ring, 120 for each
        // small ring.
        float maxr = 170, minr = 120;

        /**
         * 大圆直径的大小
         */
        int cMaxR ;
        /**
         * 小圆直径的大小
         */
        int cMinR;
        float w1 = getWidth() - padding * 2;
        // getHeight is the height from the last layout, which may not yet reflect the params just
        // set above.
        float h1 = getHeight() - padding * 2;
        // If the padded area is taller than the reference ratio, width limits the rings; otherwise
        // height does. Example: 750 by 540 with padding 10 gives w1 730 and h1 520; 520/730 ≈
        // 0.712 is below 0.72, so the else branch gives cMaxR = 170/270*520 ≈ 327 and cMinR =
        // 120/270*520 ≈ 231.
        if(h1 / w1 > h / w)
        {
            cMaxR = (int) ((maxr / w) * w1);
            cMinR = (int) ((minr / w) * w1);
        }
        else
        {
            cMaxR = (int) ((maxr / h) * h1);
            cMinR = (int) ((minr / h) * h1);
        }


        if(bigRoundDisplayable) {


            //画出最大圆
            int bigRoundRadius = cMaxR / 2;
            // cMaxR is a diameter, so integer halving gives the radius (327 becomes 163). The
            // center is mid-width and one radius plus padding below the top, so the circle path
            // touches the padding line.
            drawCircle(getWidth() / 2, (int) (cMaxR / 2 + padding), bigRoundRadius, roundWidth, bigRoundColor, canvas);
            // Progress is clamped to bigRoundMax, then scaled by animationSchedule percent:
            // progress 180 of 360 at schedule 50 gives 90, drawn as a 90-degree arc.
            drawCircleArc(getWidth() / 2,  (int) (cMaxR / 2 + padding), bigRoundRadius,  roundWidth, bigRoundProgressStartColor, bigRoundProgressEndColor, ((bigRoundProgress > bigRoundMax) ? bigRoundMax : bigRoundProgress) / 100f * animationSchedule, bigRoundMax, canvas);

        }
        if(middleRoundDisplayable) {

            //画出中间圆
            int middleRoundRadius = cMinR / 2;
            // Bottom-left ring: its center sits one small radius plus padding in from the left and
            // bottom edges.
            drawCircle((int) (cMinR / 2 + padding), (int) (getHeight() - (cMinR / 2 + padding)), middleRoundRadius, roundWidth, middleRoundColor, canvas);
            drawCircleArc((int) (cMinR / 2 + padding), (int) (getHeight() - (cMinR / 2 + padding)), middleRoundRadius,  roundWidth, middleRoundProgressStartColor, middleRoundProgressEndColor, ((middleRoundProgress > middleRoundMax) ? middleRoundMax : middleRoundProgress) / 100f * animationSchedule, middleRoundMax, canvas);

        }
        if(littleRoundDisplayable) {

            //画出最小圆
            int littleRoundRadius = cMinR / 2;
            // Mirror of the middle ring in the bottom-right corner, with the same diameter cMinR.
            drawCircle((int) (getWidth() - (cMinR / 2 + padding)), (int) (getHeight() - (cMinR / 2 + padding)), littleRoundRadius, roundWidth, littleRoundColor, canvas);
            drawCircleArc((int) (getWidth() - (cMinR / 2 + padding)), (int) (getHeight() - (cMinR / 2 + padding)), littleRoundRadius, roundWidth, littleRoundProgressStartColor, littleRoundProgressEndColor, ((littleRoundProgress > littleRoundMax) ? littleRoundMax : littleRoundProgress) / 100f * animationSchedule, littleRoundMax, canvas);
        }

    }

    /**
     * Sets only the height in the LinearLayout params; the next onDraw recomputes height from
     * width, so this value holds only until the view draws again.
     */
    public void setHeight(int height)
    {
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) this.getLayoutParams();
        linearParams.height= height;
        setLayoutParams(linearParams);
    }

    /**
     * Sets the width; once laid out, the next onDraw derives the height from the new width.
     */
    public void setWidth(int width)
    {
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) this.getLayoutParams();
        linearParams.width= width;
        setLayoutParams(linearParams);
    }

    /**
     * Strokes a full circle; the stroke is centered on the radius, so half of width lies outside
     * it.
     */
    private void drawCircle(int centreX, int centreY, int radius, float width, int color, Canvas canvas)
    {
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        paint.setAntiAlias(true);
        canvas.drawCircle(centreX, centreY, radius, paint);
    }


    /**
     * Draws a clockwise arc from 12 o'clock covering progress/max of a full turn, with a filled
     * dot at each end as a round cap; the arc stroke and both caps take their size from the
     * roundProgressWidth field.
     */
    private void drawCircleArc(int centreX, int centreY, int radius, float width, int roundProgressStartColor, int roundProgressEndColor, float progress, int max, Canvas canvas) {

        // Zero or negative progress draws nothing, so the ring shows only its track.
        if(progress > 0) {
            Paint p = new Paint();

            // An angle of -0.5π points straight up, so the start cap sits at (centreX, centreY -
            // radius), the top of the circle.
            float mStartThumbPosX = ((float) (centreX + radius * Math.cos(Math.PI * (-0.5))));
            float mStartThumbPosY = ((float) (centreY + radius * Math.sin(Math.PI * (-0.5d))));
            p.setStyle(Paint.Style.FILL);
            p.setAntiAlias(true);
            p.setColor(roundProgressStartColor);
            canvas.drawCircle(mStartThumbPosX, mStartThumbPosY, roundProgressWidth / 2, p);


            Paint pEnd = new Paint();
            pEnd.setAntiAlias(true);
            // A SweepGradient starts at 3 o'clock; rotating it 270 degrees about the center moves
            // its start to 12 o'clock, matching the arc's start. Colors then run clockwise over
            // the whole circle, so a partial arc ends on a blend: at half of max it ends near the
            // midpoint color.
            SweepGradient lg = new SweepGradient(centreX, centreY, roundProgressStartColor, roundProgressEndColor);
            Matrix mMatrix = new Matrix();
            mMatrix.setRotate(270, centreX, centreY);
            lg.setLocalMatrix(mMatrix);
            pEnd.setShader(lg);


            // End cap angle is 360 * progress / max degrees, shifted by -90 to count from the top;
            // progress 90 of 360 gives 0 degrees, the point (centreX + radius, centreY).
            float mThumbPosX = (float) (centreX + radius * Math.cos((360 * progress / max - 90) * Math.PI / 180.0));
            float mThumbPosY = (float) (centreY + radius * Math.sin((360 * progress / max - 90) * Math.PI / 180.0));
            pEnd.setStyle(Paint.Style.FILL);
            // The end cap is filled with the same gradient shader, so its color matches the arc
            // where the arc ends.
            canvas.drawCircle(mThumbPosX, mThumbPosY, roundProgressWidth / 2, pEnd);

            pEnd.setStrokeWidth(roundProgressWidth);

            final RectF oval = new RectF(centreX - radius, centreY - radius,
                    centreX + radius, centreY + radius);  // 圆弧所在的椭圆对象
            pEnd.setStyle(Paint.Style.STROKE);
            // Sweeps 360 * progress / max degrees clockwise from 270 (12 o'clock); with useCenter
            // false only the ring segment is drawn, not a wedge to the center.
            canvas.drawArc(oval, 270, 360 * progress / max, false, pEnd);
        }
    }




    /**
     * These getters and setters only read or write a field; none calls invalidate, so a change
     * shows on the next redraw, such as the next animation frame.
     */
    public synchronized float getRoundWidth() {
        return roundWidth;
    }

    /**
     * Stroke width of the three tracks drawn by drawCircle.
     */
    public synchronized void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }


    public synchronized int getMiddleRoundColor() {
        return middleRoundColor;
    }

    public synchronized void setMiddleRoundColor(int middleRoundColor) {
        this.middleRoundColor = middleRoundColor;
    }

    public synchronized int getBigRoundColor() {
        return bigRoundColor;
    }

    public synchronized void setBigRoundColor(int bigRoundColor) {
        this.bigRoundColor = bigRoundColor;
    }

    public synchronized int getLittleRoundColor() {
        return littleRoundColor;
    }

    public synchronized void setLittleRoundColor(int littleRoundColor) {
        this.littleRoundColor = littleRoundColor;
    }


    public synchronized int getTitleTextColor() {
        return titleTextColor;
    }

    public synchronized void setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    public synchronized float getTitleTextSize() {
        return titleTextSize;
    }

    public synchronized void setTitleTextSize(float titleTextSize) {
        this.titleTextSize = titleTextSize;
    }

    public synchronized int getMiddleTextColor() {
        return middleTextColor;
    }

    public synchronized void setMiddleTextColor(int middleTextColor) {
        this.middleTextColor = middleTextColor;
    }

    public synchronized float getMiddleTextSize() {
        return middleTextSize;
    }

    public synchronized void setMiddleTextSize(float middleTextSize) {
        this.middleTextSize = middleTextSize;
    }

    public synchronized int getLeftCornerTextColor() {
        return leftCornerTextColor;
    }

    public synchronized void setLeftCornerTextColor(int leftCornerTextColor) {
        this.leftCornerTextColor = leftCornerTextColor;
    }

    public synchronized float getLeftCornerTextSize() {
        return leftCornerTextSize;
    }

    public synchronized void setLeftCornerTextSize(float leftCornerTextSize) {
        this.leftCornerTextSize = leftCornerTextSize;
    }

    public synchronized int getBigRoundMax() {
        return bigRoundMax;
    }

    /**
     * Divides progress in drawCircleArc's sweep; with 360 one unit is one degree, with 100 one
     * unit is 3.6 degrees.
     */
    public synchronized void setBigRoundMax(int bigRoundMax) {
        this.bigRoundMax = bigRoundMax;
    }

    public synchronized int getMiddleRoundMax() {
        return middleRoundMax;
    }

    public synchronized void setMiddleRoundMax(int middleRoundMax) {
        this.middleRoundMax = middleRoundMax;
    }

    public synchronized int getLittleRoundMax() {
        return littleRoundMax;
    }

    public synchronized void setLittleRoundMax(int littleRoundMax) {
        this.littleRoundMax = littleRoundMax;
    }

    public synchronized int getBigRoundProgress() {
        return bigRoundProgress;
    }

    /**
     * Values above bigRoundMax are stored as given and clamped only at draw time.
     */
    public synchronized void setBigRoundProgress(int bigRoundProgress) {
        this.bigRoundProgress = bigRoundProgress;
    }

    public synchronized int getMiddleRoundProgress() {
        return middleRoundProgress;
    }

    public synchronized void setMiddleRoundProgress(int middleRoundProgress) {
        this.middleRoundProgress = middleRoundProgress;
    }

    public synchronized int getLittleRoundProgress() {
        return littleRoundProgress;
    }

    public synchronized void setLittleRoundProgress(int littleRoundProgress) {
        this.littleRoundProgress = littleRoundProgress;
    }

    public synchronized boolean isBigRoundDisplayable() {
        return bigRoundDisplayable;
    }

    public synchronized void setBigRoundDisplayable(boolean bigRoundDisplayable) {
        this.bigRoundDisplayable = bigRoundDisplayable;
    }

    public synchronized boolean isMiddleRoundDisplayable() {
        return middleRoundDisplayable;
    }

    public synchronized void setMiddleRoundDisplayable(boolean middleRoundDisplayable) {
        this.middleRoundDisplayable = middleRoundDisplayable;
    }

    public synchronized boolean isLittleRoundDisplayable() {
        return littleRoundDisplayable;
    }

    public synchronized void setLittleRoundDisplayable(boolean littleRoundDisplayable) {
        this.littleRoundDisplayable = littleRoundDisplayable;
    }

    public synchronized boolean isMiddleTextDisplayable() {
        return middleTextDisplayable;
    }

    public synchronized void setMiddleTextDisplayable(boolean middleTextDisplayable) {
        this.middleTextDisplayable = middleTextDisplayable;
    }

    public synchronized boolean isMiddleTitleTextDisplayable() {
        return middleTitleTextDisplayable;
    }

    public synchronized void setMiddleTitleTextDisplayable(boolean middleTitleTextDisplayable) {
        this.middleTitleTextDisplayable = middleTitleTextDisplayable;
    }

    public synchronized boolean isLeftCornerTextDisplayable() {
        return leftCornerTextDisplayable;
    }

    public synchronized void setLeftCornerTextDisplayable(boolean leftCornerTextDisplayable) {
        this.leftCornerTextDisplayable = leftCornerTextDisplayable;
    }

    public synchronized float getRoundSpacing() {
        return roundSpacing;
    }

    public synchronized void setRoundSpacing(float roundSpacing) {
        this.roundSpacing = roundSpacing;
    }

    public synchronized float getPadding() {
        return padding;
    }

    /**
     * This float overload sets only the ring inset field; it does not change View's own int
     * padding.
     */
    public synchronized void setPadding(float padding) {
        this.padding = padding;
    }

    public synchronized String getMiddleText() {
        return middleText;
    }

    public synchronized void setMiddleText(String middleText) {
        this.middleText = middleText;
    }

    public synchronized String getMiddleTopText() {
        return middleTopText;
    }

    public synchronized void setMiddleTopText(String middleTopText) {
        this.middleTopText = middleTopText;
    }

    public synchronized String getMiddleRoundText() {
        return middleRoundText;
    }

    public synchronized void setMiddleRoundText(String middleRoundText) {
        this.middleRoundText = middleRoundText;
    }

    public synchronized String getLittleRoundText() {
        return littleRoundText;
    }

    public synchronized void setLittleRoundText(String littleRoundText) {
        this.littleRoundText = littleRoundText;
    }

    public synchronized String getBigRoundText() {
        return bigRoundText;
    }

    public synchronized void setBigRoundText(String bigRoundText) {
        this.bigRoundText = bigRoundText;
    }


    /**
     * Returns the shared track paint, whose color, style, width and anti-alias drawCircle
     * overwrites on each call.
     */
    public Paint getPaint() {
        return paint;
    }

    /**
     * Replacing it changes the Paint the tracks are drawn with; the arcs and caps use Paint
     * objects created in drawCircleArc.
     */
    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    /**
     * From here on the accessors are not synchronized.
     */
    public int getMiddleRoundProgressStartColor() {
        return middleRoundProgressStartColor;
    }

    public void setMiddleRoundProgressStartColor(int middleRoundProgressStartColor) {
        this.middleRoundProgressStartColor = middleRoundProgressStartColor;
    }

    public int getMiddleRoundProgressEndColor() {
        return middleRoundProgressEndColor;
    }

    public void setMiddleRoundProgressEndColor(int middleRoundProgressEndColor) {
        this.middleRoundProgressEndColor = middleRoundProgressEndColor;
    }

    public int getBigRoundProgressStartColor() {
        return bigRoundProgressStartColor;
    }

    public void setBigRoundProgressStartColor(int bigRoundProgressStartColor) {
        this.bigRoundProgressStartColor = bigRoundProgressStartColor;
    }

    public int getBigRoundProgressEndColor() {
        return bigRoundProgressEndColor;
    }

    public void setBigRoundProgressEndColor(int bigRoundProgressEndColor) {
        this.bigRoundProgressEndColor = bigRoundProgressEndColor;
    }

    public int getLittleRoundProgressStartColor() {
        return littleRoundProgressStartColor;
    }

    public void setLittleRoundProgressStartColor(int littleRoundProgressStartColor) {
        this.littleRoundProgressStartColor = littleRoundProgressStartColor;
    }

    public int getLittleRoundProgressEndColor() {
        return littleRoundProgressEndColor;
    }

    public void setLittleRoundProgressEndColor(int littleRoundProgressEndColor) {
        this.littleRoundProgressEndColor = littleRoundProgressEndColor;
    }

    public float getRoundProgressWidth() {
        return roundProgressWidth;
    }

    /**
     * Sets the stroke width of the progress arcs and the diameter of both end caps; the tracks use
     * roundWidth instead.
     */
    public void setRoundProgressWidth(float roundProgressWidth) {
        this.roundProgressWidth = roundProgressWidth;
    }

    public float getLeftCornerPaddingLeft() {
        return leftCornerPaddingLeft;
    }

    public void setLeftCornerPaddingLeft(float leftCornerPaddingLeft) {
        this.leftCornerPaddingLeft = leftCornerPaddingLeft;
    }

    public float getLeftCornerPaddingTop() {
        return leftCornerPaddingTop;
    }

    public void setLeftCornerPaddingTop(float leftCornerPaddingTop) {
        this.leftCornerPaddingTop = leftCornerPaddingTop;
    }

    public float getAnimationSchedule() {
        return animationSchedule;
    }

    /**
     * onDraw multiplies each clamped progress by this value / 100, so 100 shows the full progress
     * and 0 shows nothing.
     */
    public void setAnimationSchedule(float animationSchedule) {
        this.animationSchedule = animationSchedule;
    }

}
