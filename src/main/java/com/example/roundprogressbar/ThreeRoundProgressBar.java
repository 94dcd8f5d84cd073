/*
 * Draws up to three concentric ring progress bars, with optional centre text, a title and a colour
 * legend in the top-left corner. The constructor reads every setting from XML attributes into
 * fields, and the getters and setters expose them. onDraw turns those fields into pixels through
 * private helpers that share one Paint. An entrance animation scales every ring's progress by
 * animationSchedule, from 0 up to 100. startMyAnimation resets the value, and a Handler loop
 * raises it and asks for redraws until it reaches 100.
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
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Progress values are compared against per-ring maxima that default to 360, so by default one
 * progress unit is one degree of arc.
 */
public class ThreeRoundProgressBar extends View {
    /**
     * 中心圆轨道的颜色
     */
    private int middleRoundColor;

    /**
     * 大的圆轨道的颜色
     */
    private int bigRoundColor;

    /**
     * 小的圆轨道的颜色
     */
    private int littleRoundColor;

    /**
     * 中间圆圈开始部分进度条的颜色
     */
    private int middleRoundProgressStartColor;

    /**
     * 中间圆圈结束部分进度条的颜色
     */
    private int middleRoundProgressEndColor;

    /**
     * 大的圆圈开始部分进度条的颜色
     */
    private int bigRoundProgressStartColor;

    /**
     * 大的圆圈结束部分进度条的颜色
     */
    private int bigRoundProgressEndColor;

    /**
     * 小的圆圈开始部分进度条的颜色
     */
    private int littleRoundProgressStartColor;

    /**
     * 小的圆圈结束部分进度条的颜色
     */
    private int littleRoundProgressEndColor;

    /**
     * 顶部标题栏的文字颜色
     */
    private int titleTextColor;

    /**
     * 顶部标题栏的文字字体大小
     */
    private float titleTextSize;

    /**
     * 中间文字的颜色
     */
    private int middleTextColor;

    /**
     * 中间文字的字体大小
     */
    private float middleTextSize;

    /**
     * 左上角文字颜色
     */
    private int leftCornerTextColor = -1;

    /**
     * 左上角文字大小
     */
    private float leftCornerTextSize;

    /**
     * 圆轨道的宽度
     */
    private float roundWidth;

    /**
     * 进度条的宽度
     */
    private float roundProgressWidth;

    /**
     * 大的圆轨道的最大进度
     */
    private int bigRoundMax;

    /**
     * 中间圆轨道的最大进度
     */
    private int middleRoundMax;

    /**
     * 小的圆轨道的最大进度
     */
    private int littleRoundMax;

    /**
     * 大的圆轨道当前进度
     */
    private int bigRoundProgress;

    /**
     * 中间圆的当前进度
     */
    private int middleRoundProgress;

    /**
     * 小的圆轨道的当前进度
     */
    private int littleRoundProgress;

    /**
     * 是否显示大圆轨道
     */
    private boolean bigRoundDisplayable;

    /**
     * 是否显示中间圆轨道
     */
    private boolean middleRoundDisplayable;

    /**
     * 是否显示小的圆的轨道
     */
    private boolean littleRoundDisplayable;

    /**
     * 是否显示中间的文字
     */
    private boolean middleTextDisplayable;

    /**
     * 是否显示中间顶部的标题栏文字
     */
    private boolean middleTitleTextDisplayable;

    /**
     * 是否显示左上角的文字
     */
    private boolean leftCornerTextDisplayable;

    /**
     * 圆轨道之间的间隔
     */
    private float roundSpacing;

    /**
     * 左上角图例距左边的间距
     */
    private float leftCornerPaddingLeft;

    /**
     * 左上角图例距顶部的间距
     */
    private float leftCornerPaddingTop;


    /**
     * 圆轨道与控件边缘的间距
     */
    private float padding;

    /**
     * 大的圆的文字
     */
    private String bigRoundText;

    /**
     * 中间圆圈的文字
     */
    private String middleRoundText;

    /**
     * 小圆圈的文字
     */
    private String littleRoundText;

    /**
     * 中间的文字内容
     */
    private String middleText = "";

    /**
     * 中间顶部的文字
     */
    private String middleTopText;


    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * constructs the view.
     */
    private Handler handler = new Handler();

    /**
     * Percentage of each ring's progress that onDraw shows. It starts at 100, so the view draws
     * full progress until startMyAnimation resets it to 0.
     */
    private float animationSchedule = 100f;

    // 逐步推进动画进度并重绘，直到达到 100
    Runnable runnable = new Runnable() {
        // Runs while the value is below 100. Starting from 0 it steps 0, 2, 4 … 98, requesting a
        // redraw each time and posting itself again after 5 ms. Once the value reaches 100 the
        // condition fails and the loop stops posting.
        @Override
        public void run() {
            if (animationSchedule < 100) {
                setAnimationSchedule(animationSchedule);
                // postInvalidate may be called from any thread; it only schedules onDraw and does
                // not draw here.
                postInvalidate();
                animationSchedule += 2;
                handler.postDelayed(this, 5);
            }
        }
    };
    /**
     * Shared by the track, text and legend helpers. Each helper sets the style, colour and size it
     * needs before drawing, because state left by the previous helper stays on this object.
     */
    private Paint paint = new Paint();

    /**
     * Delegates to the three-argument constructor, so attribute defaults still apply when the view
     * is created from code.
     */
    public ThreeRoundProgressBar(Context context) {
        this(context, null);
    }

    public ThreeRoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every window focus change, gained or lost, restarts the animation from 0 through
     * startMyAnimation.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        startMyAnimation();
    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
    }

    @Override
    protected void onAnimationStart() {
        super.onAnimationStart();
    }

    /**
     * Sets the visible fraction to 0 and starts the Handler loop after 100 ms. The rings stay
     * empty until the runnable first raises the value.
     */
    public void startMyAnimation(){
        setAnimationSchedule(0);
        handler.postDelayed(runnable, 100);
    }

    /**
     * Reads every attribute from the ThreeRoundProgressBar styleable, using the literal second
     * argument as the default when an attribute is absent.
     */
    public ThreeRoundProgressBar(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);

        // obtainStyledAttributes works with a null attrs, which the one-argument constructor
        // passes, so every field then takes its default.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.ThreeRoundProgressBar);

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

        // getDimension returns its default unchanged, so these fallbacks (15, 5, 50, 10) are raw
        // pixels, not density-scaled units.
        titleTextSize = mTypedArray.getDimension(R.styleable.ThreeRoundProgressBar_titleTextSize, 15);

        middleTextColor = mTypedArray.getColor(R.styleable.ThreeRoundProgressBar_middleTextColor, Color.BLACK);

        middleTextSize = mTypedArray.getDimension(R.styleable.ThreeRoundProgressBar_middleTextSize, 15);

        // -1 is kept as a marker. When the field still holds -1 at draw time, each legend label is
        // coloured with its ring's progress start colour instead.
        leftCornerTextColor = mTypedArray.getColor(R.styleable.ThreeRoundProgressBar_leftCornerTextColor, -1);

        leftCornerTextSize = mTypedArray.getDimension(R.styleable.ThreeRoundProgressBar_leftCornerTextSize, 15);

        roundWidth = mTypedArray.getDimension(R.styleable.ThreeRoundProgressBar_threeRoundWidth, 5);

        roundProgressWidth = mTypedArray.getDimension(R.styleable.ThreeRoundProgressBar_threeRoundProgressWidth, 5);

        bigRoundMax = mTypedArray.getInteger(R.styleable.ThreeRoundProgressBar_bigRoundMax, 360);
        middleRoundMax = mTypedArray.getInteger(R.styleable.ThreeRoundProgressBar_middleRoundMax, 360);
        littleRoundMax = mTypedArray.getInteger(R.styleable.ThreeRoundProgressBar_littleRoundMax, 360);

        // Progress is not clamped here. onDraw caps it at the matching max when drawing, so a
        // larger value draws as a full ring.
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

        // getString returns null when the attribute is absent, replacing the "" initialiser.
        // onDraw maps null back to "" before drawing.
        middleText = mTypedArray.getString(R.styleable.ThreeRoundProgressBar_middleText);
        middleTopText = mTypedArray.getString(R.styleable.ThreeRoundProgressBar_middleTopText);

        littleRoundText = mTypedArray.getString(R.styleable.ThreeRoundProgressBar_littleRoundText);

        middleRoundText = mTypedArray.getString(R.styleable.ThreeRoundProgressBar_middleRoundText);
        bigRoundText = mTypedArray.getString(R.styleable.ThreeRoundProgressBar_bigRoundText);

        padding = mTypedArray.getDimension(R.styleable.ThreeRoundProgressBar_padding, 10);

        leftCornerPaddingLeft = mTypedArray.getDimension(R.styleable.ThreeRoundProgressBar_leftCornerPaddingLeft, 5);

        leftCornerPaddingTop = mTypedArray.getDimension(R.styleable.ThreeRoundProgressBar_leftCornerPaddingTop, 5);

        // The TypedArray must be recycled after the last read; no attribute may be read from it
        // below this line.
        mTypedArray.recycle();
    }

    /**
     * Draws the rings from the outside in, then the centre text and title, then the legend. A ring
     * that is hidden takes no radius slot and no legend row, so the remaining ones close up.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Counts the rings already drawn, which sets how far inward the next ring is placed.
        int line = 0;
        int min;
        // min is the shorter side; it sets the ring sizes and is forced onto both layout
        // dimensions below.
        if (getWidth() > getHeight()){
            min = getHeight();
        } else {
            min = getWidth();
        }

        // The cast requires the parent to be a LinearLayout. Both dimensions are rewritten to min
        // on every draw, which overrides any earlier setHeight or setWidth call.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) getLayoutParams(); //取控件当前的布局参数
        linearParams.height = min;// 控件的高设为宽高中的较小值
        linearParams.width = min;// 控件的宽设为宽高中的较小值

        setLayoutParams(linearParams); //使设置好的布局参数应用到控件

        //画大圆
        if (bigRoundDisplayable){
            // The radius is the half-side minus half the stroke, minus one (spacing + width) step
            // per ring already drawn, minus padding. For min 400, roundWidth 5, roundSpacing 50,
            // padding 10, the outer ring gets 200 − 2.5 − 0 − 10 = 187.5, cast to 187. min / 2 is
            // integer division.
            int bigRadius = (int) (min / 2 - roundWidth / 2 - roundSpacing * line - roundWidth * line - padding);
            drawCircle(getWidth() / 2, getHeight() / 2, bigRadius, roundWidth, bigRoundColor, canvas);
            // The progress passed is min(progress, max) × animationSchedule / 100. For progress
            // 270, max 360 and schedule 50 this gives 135, which drawCircleArc turns into a 135°
            // sweep.
            drawCircleArc(bigRadius, roundWidth, bigRoundProgressStartColor, bigRoundProgressEndColor, (bigRoundProgress > bigRoundMax ? bigRoundMax : bigRoundProgress) / 100f * animationSchedule, bigRoundMax, canvas);
            // Only incremented when the ring is shown, so hidden rings leave no gap.
            line++;
        }

        //画中间圆
        if (middleRoundDisplayable){
            // With the same numbers and the big ring shown, line is 1: 200 − 2.5 − 50 − 5 − 10 =
            // 132.5, so the radius is 132.
            int middleRadius = (int)(min / 2 - roundWidth / 2 - roundSpacing * line - roundWidth * line - padding);
            drawCircle(getWidth() / 2, getHeight() / 2, middleRadius, roundWidth, middleRoundColor , canvas);
            drawCircleArc(middleRadius, roundWidth, middleRoundProgressStartColor, middleRoundProgressEndColor, (middleRoundProgress > middleRoundMax ? middleRoundMax : middleRoundProgress ) / 100f * animationSchedule, middleRoundMax, canvas);
            line++;
        }

        //画小圆
        if (littleRoundDisplayable){
            // With both outer rings shown, line is 2, giving 200 − 2.5 − 100 − 10 − 10 = 77.5, so
            // the radius is 77. No increment follows because nothing is placed inside this ring.
            int radius = (int)(min / 2 - roundWidth / 2 - roundSpacing * line - roundWidth * line - padding);
            drawCircle(getWidth() / 2, getHeight() / 2, radius, roundWidth, littleRoundColor, canvas);
            drawCircleArc(radius, roundWidth, littleRoundProgressStartColor, littleRoundProgressEndColor,(littleRoundProgress > littleRoundMax ? littleRoundMax : littleRoundProgress) / 100f * animationSchedule, littleRoundMax, canvas);
        }

        // The null-to-empty replacement is written back to the field, so getMiddleText returns ""
        // after the first draw even if null was set.
        if (middleTextDisplayable){
            middleText = middleText == null ? "" : middleText;
            drawMiddleText(middleText, canvas);
        }

        if (middleTitleTextDisplayable){
            middleTopText = middleTopText == null ? "" : middleTopText;
            drawCenterTopText(middleTopText, canvas);
        }

        if (leftCornerTextDisplayable) {
            // pitchProportion is the text baseline in multiples of leftCornerTextSize, and
            // LeftCornerRoundY is the dot centre. Both advance by 1.5 text sizes per shown ring,
            // so the rows are stacked evenly.
            double pitchProportion = 0.9;
            // With leftCornerTextSize 15 and both paddings 5, the first dot is centred at x
            // (int)(7.5 + 5) = 12 and y (int)(7 + 5) = 12.
            int LeftCornerRoundY = (int)(leftCornerTextSize / 2);
            if (bigRoundDisplayable) {
                drawLeftCornerRound((int)(leftCornerTextSize / 2 + leftCornerPaddingLeft), (int)(LeftCornerRoundY + leftCornerPaddingTop), bigRoundProgressStartColor, canvas);

                bigRoundText = bigRoundText == null ? "" : bigRoundText;
                // The label starts at 1.5 text sizes from the left, one dot diameter plus half a
                // size of gap, and its baseline is at 0.9 text sizes. For size 15 and paddings 5
                // that is x 27 and baseline 18.
                drawLeftCornerText(bigRoundText, (int)(1.5 * leftCornerTextSize + leftCornerPaddingLeft), (int)(pitchProportion * leftCornerTextSize + leftCornerPaddingTop), leftCornerTextColor == -1 ? bigRoundProgressStartColor : leftCornerTextColor, canvas);
                // Later rows use baselines of 2.4 and then 3.9 text sizes, always 1.5 sizes below
                // the row before.
                pitchProportion += 1.5;
                // LeftCornerRoundY is an int, so the compound assignment truncates. For size 15 it
                // goes 7 + 22.5 = 29.5, stored as 29.
                LeftCornerRoundY += 1.5 * leftCornerTextSize;
            }

            // The row position depends only on how many earlier rings are shown, so hiding the big
            // ring moves this row to the top.
            if (middleRoundDisplayable) {
                drawLeftCornerRound((int)(leftCornerTextSize / 2 + leftCornerPaddingLeft), (int)(LeftCornerRoundY + leftCornerPaddingTop), middleRoundProgressStartColor, canvas);

                middleRoundText = middleRoundText == null ? "" : middleRoundText;
                drawLeftCornerText(middleRoundText, (int)(1.5 * leftCornerTextSize + leftCornerPaddingLeft), (int)(pitchProportion * leftCornerTextSize + leftCornerPaddingTop), leftCornerTextColor == -1 ? middleRoundProgressStartColor : leftCornerTextColor, canvas);
                pitchProportion += 1.5;
                LeftCornerRoundY += 1.5 * leftCornerTextSize;
            }

            // Last legend row; the counters are not advanced because no row follows it.
            if (littleRoundDisplayable) {
                drawLeftCornerRound((int)(leftCornerTextSize / 2 + leftCornerPaddingLeft), (int)(LeftCornerRoundY + leftCornerPaddingTop), littleRoundProgressStartColor, canvas);

                littleRoundText = littleRoundText == null ? "" : littleRoundText;
                drawLeftCornerText(littleRoundText, (int)(1.5 * leftCornerTextSize + leftCornerPaddingLeft), (int)(pitchProportion * leftCornerTextSize + leftCornerPaddingTop), leftCornerTextColor == -1 ? littleRoundProgressStartColor: leftCornerTextColor, canvas);
            }
        }
    }

    /**
     * Only stores the height in the LinearLayout params. onDraw resets both dimensions to the
     * shorter side on its next pass.
     */
    public void setHeight(int height){
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) getLayoutParams();
        linearParams.height = height;
        setLayoutParams(linearParams);
    }

    /**
     * Same as setHeight for the width, with the same override by onDraw.
     */
    public void setWidth(int width){
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) getLayoutParams();
        linearParams.width = width;
        setLayoutParams(linearParams);
    }

    /**
     * Draws a ring track as an unfilled circle. Its stroke is centred on the radius, so half of
     * width lies outside it, which the radius formula in onDraw subtracts.
     */
    private void drawCircle(int centreX, int centreY, int radius, float width, int color, Canvas canvas) {
        paint.setColor(color); // 设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE); // 设置空心
        paint.setStrokeWidth(width); // 设置圆环的宽度
        paint.setAntiAlias(true); // 消除锯齿
        canvas.drawCircle(centreX, centreY, radius, paint); // 画出圆环
    }

    /**
     * Does nothing when progress is 0 or less. Otherwise it draws a round start cap, a round end
     * cap and a gradient arc that starts at 12 o'clock and runs clockwise for 360 × progress / max
     * degrees.
     */
    private void drawCircleArc(int radius, float width, int roundProgressStartColor, int roundProgressEndColor, float progress, int max, Canvas canvas){
        if (progress > 0){
            Paint p = new Paint();
            // An angle of −90° puts the cap at the top of the ring: x is the centre x and y is the
            // centre y minus radius.
            float mStartThumbPosX = (float) (getWidth() / 2 + radius * Math.cos(Math.PI * (-90) / 180));
            float mStartThumbPosY = (float) (getHeight() / 2 + radius * Math.sin(Math.PI * (-90) / 180));
            p.setStyle(Paint.Style.FILL);
            p.setAntiAlias(true);
            p.setColor(roundProgressStartColor);
            // The caps use roundProgressWidth, not the track's roundWidth, so their diameter
            // matches the arc stroke.
            canvas.drawCircle(mStartThumbPosX, mStartThumbPosY, roundProgressWidth / 2, p);

            Paint pEnd = new Paint();
            pEnd.setAntiAlias(true);
            // A SweepGradient begins at 3 o'clock. The 270° rotation below moves the start colour
            // to 12 o'clock, where the arc begins.
            SweepGradient lg = new SweepGradient(getWidth() / 2, getHeight() / 2, roundProgressStartColor, roundProgressEndColor);
            Matrix mMatrix = new Matrix();
            // Rotation is about the view centre, the same point the gradient and the arc use, so
            // the three stay aligned.
            mMatrix.setRotate(270, getWidth() / 2, getHeight() / 2);
            lg.setLocalMatrix(mMatrix);
            pEnd.setShader(lg);

            // The end cap sits at the arc's end angle. For progress 90 of max 360 the angle is 0°,
            // so the cap is at (centre x + radius, centre y), 3 o'clock. Filled with the gradient,
            // it takes the colour at that angle.
            float mThumbPosX = (float) (getWidth() / 2 + radius * Math.cos((360 * progress / max - 90) * Math.PI  / 180));
            float mThumbPosY = (float) (getHeight() / 2 + radius * Math.sin((360 * progress / max - 90) * Math.PI / 180));
            pEnd.setStyle(Paint.Style.FILL);
            canvas.drawCircle(mThumbPosX, mThumbPosY, roundProgressWidth / 2, pEnd);
            // The stroke width and style are changed only after the filled end cap is drawn, so
            // the same Paint can draw the cap and then the arc.
            pEnd.setStrokeWidth(roundProgressWidth); // 设置圆环的宽度
            RectF oval = new RectF(getWidth() / 2 - radius, getHeight() / 2 - radius, getWidth() / 2 + radius, getHeight() / 2 + radius); // 用于定义的圆弧的形状和大小的界限
            pEnd.setStyle(Paint.Style.STROKE);
            // 270 is the arc's start angle (12 o'clock in canvas degrees). useCenter false draws
            // an open arc, not a pie slice.
            canvas.drawArc(oval, 270, 360 * progress / max, false, pEnd); // 根据进度画圆弧
        }
    }

    /**
     * Centres the text horizontally by subtracting half its measured width from the centre x.
     */
    private void drawMiddleText(String content, Canvas canvas){
        paint.setStyle(Paint.Style.FILL);
            /*
             * 居中显示
             */
        paint.setStrokeWidth(0);
        paint.setColor(middleTextColor);
        paint.setTextSize(middleTextSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体
        float textWidth = paint.measureText(content);   //测量字体宽度，我们需要根据字体的宽度设置在圆环中间
        // The baseline is one text size plus 10 px below the centre, so this text sits under the
        // title drawn at the centre line.
        canvas.drawText(content, getWidth() / 2 - textWidth / 2,getHeight() / 2 + middleTextSize + 10, paint); //画出中间文字
    }

    /**
     * Draws the title with the same horizontal centring as the middle text.
     */
    private void drawCenterTopText(String content, Canvas canvas){
        paint.setStyle(Paint.Style.FILL);
            /*
             * 居中显示
             */
        paint.setStrokeWidth(0);
        paint.setColor(titleTextColor);
        paint.setTextSize(titleTextSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体
        float textWidth = paint.measureText(content);   //测量字体宽度，我们需要根据字体的宽度设置在圆环中间
        // The baseline is exactly the vertical centre, so the title's glyphs sit above the middle
        // of the view.
        canvas.drawText(content, getWidth() / 2 - textWidth / 2,getHeight() / 2, paint); //画出顶部标题
    }

    /**
     * Draws a legend dot whose diameter equals leftCornerTextSize, so it is as tall as the label
     * beside it.
     */
    private void drawLeftCornerRound(int centreX, int centreY, int color, Canvas canvas){
        paint.setColor(color); // 设置圆点的颜色
        paint.setStyle(Paint.Style.FILL); // 设置实心
        paint.setAntiAlias(true); // 消除锯齿
        // The stroke width is not set here. In FILL style it does not change the dot, whatever
        // earlier helpers left on the shared Paint.
        canvas.drawCircle(centreX, centreY, leftCornerTextSize / 2, paint); // 画出圆点
    }

    /**
     * centreX and centreY are the text origin and baseline, not its centre. The typeface is not
     * set, so the bold face set by the centre text helpers stays in effect.
     */
    private void drawLeftCornerText(String content, int centreX, int centreY, int color ,Canvas canvas){
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setAntiAlias(true); // 消除锯齿
        paint.setTextSize(leftCornerTextSize);
        canvas.drawText(content, centreX, centreY, paint); //画出图例文字
    }

    /**
     * These synchronized accessors only store or return a field. None of the setters redraws the
     * view; new values appear on the next onDraw.
     */
    public synchronized float getRoundWidth() {
        return roundWidth;
    }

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

    /**
     * A max of 360 makes progress equal to degrees; a max of 100 makes it a percentage. Values are
     * compared against it only at draw time.
     */
    public synchronized int getBigRoundMax() {
        return bigRoundMax;
    }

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

    /**
     * Returns the stored value, which may exceed the max; only the drawing is capped.
     */
    public synchronized int getBigRoundProgress() {
        return bigRoundProgress;
    }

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

    /**
     * Hiding a ring also removes its legend row and lets the rings inside it move outward on the
     * next draw.
     */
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

    public synchronized void setPadding(float padding) {
        this.padding = padding;
    }

    /**
     * Returns the stored reference: null before the first draw if no attribute or setter gave a
     * value, and "" afterwards.
     */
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
     * Returns the Paint shared by the track, text and legend helpers. Changes made to it through
     * this reference affect the next draw.
     */
    public Paint getPaint() {
        return paint;
    }

    /**
     * Replaces the shared Paint. drawCircleArc builds its own Paints, so the progress arcs and
     * caps do not use it.
     */
    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    /**
     * These accessors are not synchronized, unlike the ones above; they too only store or return
     * the field.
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

    /**
     * The stroke width of the progress arcs and the diameter of their end caps, separate from the
     * track width.
     */
    public float getRoundProgressWidth() {
        return roundProgressWidth;
    }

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

    /**
     * 100 means full progress is shown; during the animation it holds the step the runnable last
     * reached.
     */
    public float getAnimationSchedule() {
        return animationSchedule;
    }

    /**
     * onDraw reads this value as a percentage, so values outside 0 to 100 shrink or stretch the
     * arcs beyond the stored progress.
     */
    public void setAnimationSchedule(float animationSchedule) {
        this.animationSchedule = animationSchedule;
    }
}
