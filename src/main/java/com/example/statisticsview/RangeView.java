/*
 * Draws a chart of vertical rounded bars, each spanning a minimum-to-maximum range from
 * rangeDataInfoList, over evenly spaced horizontal scale lines. The constructor reads the styling
 * from XML attributes. Each onDraw first shrinks the bar radius if the bars cannot fit, then draws
 * the scale lines and labels, then draws the bars and their titles. Bar heights grow from each
 * range's minimum toward its maximum as animationSchedule runs from 0 to 100. A Handler-driven
 * runnable advances that value and requests redraws after each window focus change.
 */
package com.example.statisticsview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Most setters only store the value and do not call invalidate, so a change appears on the next
 * draw.
 */
public class RangeView extends View {
    private float yDivisionLineSize;
    private float yScaleTextSize;
    private float yScaleTextMarginTop;
    private float yScaleTextMarginLeft;
    private float yScaleTextMarginRight;
    private float yScaleTextMarginBottom;
    private float xScaleTextSize;
    private float xScaleIconRadius;
    private float xScaleTextMarginTop;
    private float xLineSize;

    private float animationSchedule = 100;//动画进度，从0-100
    private float graphViewPaddingTop;
    private float graphViewPaddingBottom;
    private float graphViewPaddingLeft;
    private float graphViewPaddingRight;


    private int fillColor;
    private int fillAlpha;
    private int yPortionCount;
    private int xScaleColor;
    private int xLineColor;
    private int xScaleTitleColor;
    private int yLineColor;
    private int yScaleTextColor;
    private int dataLineStartColor;
    private int dataLineEndColor;
    private int yDivisionLineColor;


    /**
     * Each entry becomes one bar, drawn left to right in list order; the getter and setter share
     * this same list object.
     */
    List<RangeDataInfo> rangeDataInfoList = new ArrayList<RangeDataInfo>();//x轴各柱的区间数据
    /**
     * Top value of the scale, so a value equal to yMax reaches the top of the plot area.
     */
    private float yMax = 100;

    /**
     * Shared paint for all text; its color and size are reset before each use, so the order of
     * draws decides what it holds.
     */
    private Paint paint;


    private Paint fillpaint;

    private boolean yScaleTextAlignParentRight = false;//y轴刻度文本是否靠右对齐
    private boolean yScaleTextAlignParentLeft = false;//y轴刻度文本是否靠左对齐
    private boolean yScaleTextDisplayable = false;//y轴刻度文本是否可显示


    public RangeView(Context context) {
        this(context, null);
    }

    public RangeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public RangeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes come from the GraphView styleable; missing ones fall back to the literal
        // defaults given in each call.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.GraphView);
        yDivisionLineSize = mTypedArray.getDimension(R.styleable
                .GraphView_yDivisionLineSize, 0);
        // Read as an integer even though the field is a float, so fractional values cannot be set
        // from XML.
        yMax = mTypedArray
                .getInteger(R.styleable.GraphView_yMax, 100);

        yScaleTextMarginTop = mTypedArray
                .getDimension(R.styleable.GraphView_yScaleTextMarginTop, 0);
        yScaleTextMarginBottom = mTypedArray
                .getDimension(R.styleable.GraphView_yScaleTextMarginBottom, 0);

        yScaleTextMarginLeft = mTypedArray
                .getDimension(R.styleable.GraphView_yScaleTextMarginLeft, 0);
        yScaleTextMarginRight = mTypedArray
                .getDimension(R.styleable.GraphView_yScaleTextMarginRight, 0);
        xScaleTextSize = mTypedArray
                .getDimension(R.styleable.GraphView_xScaleTextSize, 12);

        yScaleTextSize = mTypedArray
                .getDimension(R.styleable.GraphView_yScaleTextSize, 12);

        xScaleIconRadius = mTypedArray
                .getDimension(R.styleable.GraphView_xScaleIconRadius, 6);

        xLineSize = mTypedArray
                .getDimension(R.styleable.GraphView_xLineSize, 2);

        fillAlpha = mTypedArray
                .getInt(R.styleable.GraphView_fillAlpha, 128);


        yPortionCount = mTypedArray
                .getInt(R.styleable.GraphView_yPortionCount, 5);

        graphViewPaddingTop = mTypedArray
                .getDimension(R.styleable.GraphView_graphViewPaddingTop, 0);
        // Defaults to the bar radius read above, which leaves room for the rounded cap that
        // extends below a bar's minimum point; that read must stay before this one.
        graphViewPaddingBottom = mTypedArray
                .getDimension(R.styleable.GraphView_graphViewPaddingBottom, xScaleIconRadius);
        graphViewPaddingLeft = mTypedArray
                .getDimension(R.styleable.GraphView_graphViewPaddingLeft, 0);
        graphViewPaddingRight = mTypedArray
                .getDimension(R.styleable.GraphView_graphViewPaddingRight, 0);

        xScaleColor = mTypedArray.getColor(R.styleable.GraphView_xScaleTextColor, 0xFF888888);

        xLineColor = mTypedArray.getColor(R.styleable.GraphView_xLineColor, 0xFF888888);

        xScaleTitleColor = mTypedArray.getColor(R.styleable.GraphView_xScaleTitleColor, 0xFF000000);
        yLineColor = mTypedArray.getColor(R.styleable.GraphView_yLineColor, 0xFF888888);

        yScaleTextColor = mTypedArray.getColor(R.styleable.GraphView_yScaleTextColor, 0xFF000000);

        dataLineStartColor = mTypedArray.getColor(R.styleable.GraphView_dataLineStartColor, 0xFF00FF00);
        dataLineEndColor = mTypedArray.getColor(R.styleable.GraphView_dataLineEndColor, 0xFF00FF00);

        yDivisionLineColor = mTypedArray.getColor(R.styleable.GraphView_yDivisionLineColor, 0xFF888888);

        xScaleTextMarginTop = mTypedArray
                .getDimension(R.styleable.GraphView_xScaleTextMarginTop, 15);

        yScaleTextAlignParentRight = mTypedArray
                .getBoolean(R.styleable.GraphView_yScaleTextAlignParentRight, false);
        // The XML default here is true, unlike the field initializer, so views built through this
        // constructor align labels left unless told otherwise.
        yScaleTextAlignParentLeft = mTypedArray
                .getBoolean(R.styleable.GraphView_yScaleTextAlignParentLeft, true);

        yScaleTextDisplayable = mTypedArray
                .getBoolean(R.styleable.GraphView_yScaleTextDisplayable, false);
        // Releases the TypedArray; no attribute may be read after this.
        mTypedArray.recycle();


        paint = new Paint();
        paint.setAntiAlias(true);

        fillpaint = new Paint();
        fillpaint.setAntiAlias(true);
        fillpaint.setStyle(Paint.Style.FILL_AND_STROKE);


    }


    /**
     * Computes the vertical step between scale lines and the horizontal step between bar centers,
     * then draws lines before bars so the bars paint over the dashed lines.
     */
    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Must run before any bar geometry is computed, because it can change xScaleIconRadius for
        // this and every later draw.
        validateColumnWidth();

        // Example: height 600, top padding 0, bottom padding 100, 5 portions gives a step of 100
        // px per portion.
        float yOortion = (getHeight() - graphViewPaddingTop - graphViewPaddingBottom) / yPortionCount;//各等分点y轴刻度距离
        // Bars are centered from the left padding edge to the right padding edge, so n bars have
        // n-1 gaps; Math.max keeps the divisor at 1 for zero or one bar. Because this step is
        // taken before drawYScaleLine may widen the left padding, it only reflects the new padding
        // on the next draw.
        float xOortion = (getWidth() - graphViewPaddingLeft - graphViewPaddingRight) / Math.max(1, rangeDataInfoList.size()
                - 1);//各等分点x轴刻度距离
        /******************************画Y轴线************************************/
        drawYScaleLine(yOortion, canvas);
        /******************************画柱状图************************************/


        drawColumn(canvas, xOortion, yOortion);


    }

    //验证宽度是否在宽度范围内，如范围外，自动计算xScaleIconRadius
    private void validateColumnWidth() {
        // Horizontal space left after every bar takes its full diameter of 2 * xScaleIconRadius.
        float totalwidth = getWidth() - graphViewPaddingLeft - graphViewPaddingRight - xScaleIconRadius * 2 *
                rangeDataInfoList.size();
        if (totalwidth < 0) {
            // Example: width 300, no padding, 20 bars, radius 10 gives 300 - 400 < 0, so the
            // radius becomes 300 / 60 = 5 and each bar takes a third of its share of the width.
            xScaleIconRadius = (getWidth() - graphViewPaddingLeft - graphViewPaddingRight) / (rangeDataInfoList.size()
                    * 3);
        }
    }

    /**
     * For each data entry, draws its optional title under the plot and, when its maximum is
     * non-zero, a rounded bar from the clamped minimum up to the animated top.
     */
    private void drawColumn(Canvas canvas, float xOortion, float yOortion) {
        // One paint is shared by all bars; only its stroke width and gradient shader change per
        // bar.
        Paint p = new Paint();
        p.setAntiAlias(true);

        for (int i = 0; i < rangeDataInfoList.size(); i++) {
            RangeDataInfo rangeDataInfo = rangeDataInfoList.get(i);

            String xScaleTitle = rangeDataInfo.getxScaleTitle();
            float maxVal = rangeDataInfo.getMaxValue();

            float minVal = rangeDataInfo.getMinValue();
            /******************************画X轴刻度titile************************************/
            if (TextUtils.isEmpty(xScaleTitle)) {
                paint.setColor(xScaleColor);
            } else {
                paint.setColor(xScaleTitleColor);
                paint.setTextSize(xScaleTextSize);
                float measureText = paint.measureText(xScaleTitle);
                // Centers the title on the bar's x position, with the baseline below the plot
                // bottom by the top margin plus one text size.
                canvas.drawText(xScaleTitle, graphViewPaddingLeft + i * xOortion - measureText
                                / 2,
                        graphViewPaddingTop +
                                yPortionCount * yOortion + xScaleTextMarginTop + xScaleTextSize,
                        paint);
            }


            // Entries whose maximum is exactly zero get no bar at all, whatever their minimum.
            if (maxVal != 0) {

                float yVal = maxVal;
                // Clamps the maximum into 0..yMax, then the minimum into 0..maximum, so the bar
                // never extends past the plot area or inverts.
                if (yVal > yMax) {
                    yVal = yMax;
                } else if (yVal < 0) {
                    yVal = 0;
                }
                if (minVal > yVal) {
                    minVal = yVal;
                } else if (minVal < 0) {
                    minVal = 0;
                }
                // Example: min 20, max 80, schedule 50 gives 20 + 60 / 100 * 50 = 50, so the bar
                // starts at its minimum and reaches its maximum at schedule 100.
                yVal = minVal + ((yVal - minVal)/100 * animationSchedule);
                // A value v maps to y = top padding + plotHeight - plotHeight * v / yMax; with a
                // plot of 500 px and yMax 100, v = 50 lands 250 px below the top. The gradient
                // runs from the start color at the bar top to the end color at its minimum.
                LinearGradient lg = new LinearGradient(graphViewPaddingLeft + i *
                        xOortion, graphViewPaddingTop + yPortionCount * yOortion -
                        yPortionCount * yOortion * (yVal) / yMax, graphViewPaddingLeft
                        + i * xOortion, graphViewPaddingTop + yPortionCount * yOortion -
                        yPortionCount * yOortion * (minVal) / yMax, dataLineStartColor,
                        dataLineEndColor, Shader.TileMode.MIRROR);
                p.setStrokeWidth(xScaleIconRadius * 2);
                p.setShader(lg);


                // The rect is 2 * radius wide around the bar center and ends one radius below the
                // minimum point, so the rounded bottom cap falls below the value rather than
                // covering it.
                RectF oval3 = new RectF(graphViewPaddingLeft + i * xOortion -
                        xScaleIconRadius, graphViewPaddingTop + yPortionCount
                        * yOortion - yPortionCount * yOortion * yVal / yMax,
                        graphViewPaddingLeft + i * xOortion + xScaleIconRadius,
                        graphViewPaddingTop + yPortionCount * yOortion
                                - yPortionCount * yOortion * minVal / yMax
                                + xScaleIconRadius);
                canvas.drawRoundRect(oval3, xScaleIconRadius, xScaleIconRadius, p);


            }

        }
    }

    /**
     * Draws yPortionCount + 1 horizontal lines: solid full-width lines at the top and bottom,
     * dashed lines in between, and optional value labels beside the inner lines only.
     */
    private void drawYScaleLine(float yOortion, Canvas canvas) {
        for (int i = 0; i <= yPortionCount; i++) {

            /******************************画Y轴刻度************************************/

            if (yScaleTextDisplayable && i < yPortionCount && i > 0) {
                // Labels count down from the top. Example: yMax 100, 5 portions, i = 1 gives 100 -
                // 20 = 80; the int cast drops any fraction.
                String content = String.valueOf((int) (yMax - (yMax / yPortionCount) * i));
                paint.setTextSize(yScaleTextSize);

                paint.setColor(yScaleTextColor);
                float measureText = paint.measureText(content);
                float x = 0;
                // Places the label roughly centered on its line, shifted by the margins and by
                // twice the axis line size.
                float y = graphViewPaddingTop + i * yOortion - yScaleTextMarginBottom
                        + yScaleTextSize / 2 - xLineSize * 2 + yScaleTextMarginTop;
                // Right alignment wins when both flags are set; a label wider than the matching
                // padding widens that padding for the rest of this draw and every later one.
                if (yScaleTextAlignParentRight) {
                    if (measureText > graphViewPaddingRight) {
                        graphViewPaddingRight = measureText;
                    }
                    x = getWidth() - measureText - yScaleTextMarginRight +
                            yScaleTextMarginLeft;

                } else if (yScaleTextAlignParentLeft) {
                    if (measureText > graphViewPaddingLeft) {
                        graphViewPaddingLeft = measureText;
                    }
                    x = yScaleTextMarginLeft - yScaleTextMarginRight;
                }

                canvas.drawText(content, x, y, paint);
            }

            /**********************************画Y轴各刻度对应的水平线*****************************/
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            Path path = new Path();
            if (i != yPortionCount && i != 0) {
                path.moveTo(graphViewPaddingLeft - 20, graphViewPaddingTop +
                        i * yOortion);
                p.setColor(yDivisionLineColor);
                p.setStrokeWidth(yDivisionLineSize);
                // Dashes of 4 px with 4 px gaps, phase 1.
                PathEffect effects = new DashPathEffect(new float[]{4, 4},
                        1);
                p.setPathEffect(effects);

            } else {
                p.setColor(xLineColor);
                p.setStrokeWidth(xLineSize);
                // Edge lines start at x = 0 and use the x-axis color and width.
                path.moveTo(0, graphViewPaddingTop + i * yOortion);
            }

            p.setStyle(Paint.Style.STROKE);
            path.lineTo(getWidth(), graphViewPaddingTop + i *
                    yOortion);
            canvas.drawPath(path, p);
        }
    }

    public List<RangeDataInfo> getRangeDataInfoList() {
        return rangeDataInfoList;
    }

    /**
     * Replaces the list reference without redrawing; call invalidate or start the animation to
     * show the new data.
     */
    public void setRangeDataInfoList(List<RangeDataInfo> rangeDataInfoList) {
        this.rangeDataInfoList = rangeDataInfoList;
    }

    public Paint getPaint() {
        return paint;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public Paint getFillpaint() {
        return fillpaint;
    }

    public void setFillpaint(Paint fillpaint) {
        this.fillpaint = fillpaint;
    }

    public float getxScaleTextSize() {
        return xScaleTextSize;
    }

    public void setxScaleTextSize(float xScaleTextSize) {
        this.xScaleTextSize = xScaleTextSize;
    }

    public float getyScaleTextSize() {
        return yScaleTextSize;
    }

    public void setyScaleTextSize(float yScaleTextSize) {
        this.yScaleTextSize = yScaleTextSize;
    }

    public int getxScaleTextColor() {
        return xScaleColor;
    }

    public void setxScaleTextColor(int xScaleTextColor) {
        this.xScaleColor = xScaleTextColor;
    }

    public int getxLineColor() {
        return xLineColor;
    }

    public void setxLineColor(int xLineColor) {
        this.xLineColor = xLineColor;
    }

    public int getxScaleTitleColor() {
        return xScaleTitleColor;
    }

    public void setxScaleTitleColor(int xScaleTitleColor) {
        this.xScaleTitleColor = xScaleTitleColor;
    }

    public int getyLineColor() {
        return yLineColor;
    }

    public void setyLineColor(int yLineColor) {
        this.yLineColor = yLineColor;
    }

    public int getyScaleTextColor() {
        return yScaleTextColor;
    }

    public void setyScaleTextColor(int yScaleTextColor) {
        this.yScaleTextColor = yScaleTextColor;
    }

    public int getxScaleColor() {
        return xScaleColor;
    }

    public void setxScaleColor(int xScaleColor) {
        this.xScaleColor = xScaleColor;
    }

    public int getDataLineStartColor() {
        return dataLineStartColor;
    }

    public void setDataLineStartColor(int dataLineStartColor) {
        this.dataLineStartColor = dataLineStartColor;
    }

    public int getDataLineEndColor() {
        return dataLineEndColor;
    }

    public void setDataLineEndColor(int dataLineEndColor) {
        this.dataLineEndColor = dataLineEndColor;
    }

    public float getyDivisionLineSize() {
        return yDivisionLineSize;
    }

    public void setyDivisionLineSize(float yDivisionLineSize) {
        this.yDivisionLineSize = yDivisionLineSize;
    }

    public boolean isyScaleTextAlignParentRight() {
        return yScaleTextAlignParentRight;
    }

    public void setyScaleTextAlignParentRight(boolean
                                                      yScaleTextAlignParentRight) {
        this.yScaleTextAlignParentRight = yScaleTextAlignParentRight;
    }

    public boolean isyScaleTextAlignParentLeft() {
        return yScaleTextAlignParentLeft;
    }

    public void setyScaleTextAlignParentLeft(boolean
                                                     yScaleTextAlignParentLeft) {
        this.yScaleTextAlignParentLeft = yScaleTextAlignParentLeft;
    }

    public boolean isyScaleTextDisplayable() {
        return yScaleTextDisplayable;
    }

    public void setyScaleTextDisplayable(boolean yScaleTextDisplayable) {
        this.yScaleTextDisplayable = yScaleTextDisplayable;
    }

    public float getyScaleTextMarginTop() {
        return yScaleTextMarginTop;
    }

    public void setyScaleTextMarginTop(float yScaleTextMarginTop) {
        this.yScaleTextMarginTop = yScaleTextMarginTop;
    }

    public float getyScaleTextMarginBottom() {

        return yScaleTextMarginBottom;
    }

    public void setyScaleTextMarginBottom(float yScaleTextMarginBottom) {
        this.yScaleTextMarginBottom = yScaleTextMarginBottom;
    }

    public float getyScaleTextMarginLeft() {
        return yScaleTextMarginLeft;
    }

    public void setyScaleTextMarginLeft(float yScaleTextMarginLeft) {
        this.yScaleTextMarginLeft = yScaleTextMarginLeft;
    }

    public float getyScaleTextMarginRight() {
        return yScaleTextMarginRight;
    }

    public void setyScaleTextMarginRight(float yScaleTextMarginRight) {
        this.yScaleTextMarginRight = yScaleTextMarginRight;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public int getFillAlpha() {
        return fillAlpha;
    }

    public void setFillAlpha(int fillAlpha) {
        this.fillAlpha = fillAlpha;
    }

    public float getxScaleIconRadius() {
        return xScaleIconRadius;
    }

    public void setxScaleIconRadius(float xScaleIconRadius) {
        this.xScaleIconRadius = xScaleIconRadius;
    }

    public float getxLineSize() {
        return xLineSize;
    }

    public void setxLineSize(float xLineSize) {
        this.xLineSize = xLineSize;
    }

    public int getyPortionCount() {
        return yPortionCount;
    }

    public void setyPortionCount(int yPortionCount) {
        this.yPortionCount = yPortionCount;
    }

    public int getyDivisionLineColor() {
        return yDivisionLineColor;
    }

    public void setyDivisionLineColor(int yDivisionLineColor) {
        this.yDivisionLineColor = yDivisionLineColor;
    }

    public float getxScaleTextMarginTop() {
        return xScaleTextMarginTop;
    }

    public void setxScaleTextMarginTop(float xScaleTextMarginTop) {
        this.xScaleTextMarginTop = xScaleTextMarginTop;
    }

    public float getyMax() {
        return yMax;
    }

    public void setyMax(float yMax) {
        this.yMax = yMax;
    }

    public float getGraphViewPaddingTop() {
        return graphViewPaddingTop;
    }

    public void setGraphViewPaddingTop(float graphViewPaddingTop) {
        this.graphViewPaddingTop = graphViewPaddingTop;
    }

    public float getGraphViewPaddingBottom() {
        return graphViewPaddingBottom;
    }

    public void setGraphViewPaddingBottom(float graphViewPaddingBottom) {
        this.graphViewPaddingBottom = graphViewPaddingBottom;
    }

    public float getGraphViewPaddingLeft() {
        return graphViewPaddingLeft;
    }

    public void setGraphViewPaddingLeft(float graphViewPaddingLeft) {
        this.graphViewPaddingLeft = graphViewPaddingLeft;
    }

    public float getGraphViewPaddingRight() {
        return graphViewPaddingRight;
    }

    public void setGraphViewPaddingRight(float graphViewPaddingRight) {
        this.graphViewPaddingRight = graphViewPaddingRight;
    }

    public float getAnimationSchedule() {
        return animationSchedule;
    }

    public void setAnimationSchedule(float animationSchedule) {
        // Values outside 0..100 become 100, not the nearest bound, so a negative value shows the
        // bars at full height.
        this.animationSchedule = (animationSchedule < 0 || animationSchedule > 100) ? 100 :
                animationSchedule;
    }

    /**
     * Called on both focus gain and focus loss, and each call restarts the grow animation from
     * zero.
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

    /**
     * Resets progress to 0 and starts the step loop after 100 ms; until the first step runs, the
     * bars draw at their minimum.
     */
    public void startMyAnimation() {
        setAnimationSchedule(0);

        handler.postDelayed(runnable, 100);
    }

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the view.
     */
    private Handler handler = new Handler();
    /**
     * Each step requests a redraw, then adds 5 and reposts after 1 ms, while progress stays below
     * 100.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Stops once progress reaches 100, so 20 steps cover 0, 5, ... 95; the last increment
            // makes it 100 before that redraw runs.
            if (animationSchedule < 100) {
                // Passes the current value back through the setter, which leaves any in-range
                // value unchanged.
                setAnimationSchedule(animationSchedule);
                postInvalidate();
                animationSchedule = animationSchedule + 5;
                // The delay is a 1 ms minimum; actual pacing depends on how busy the looper is.
                handler.postDelayed(this, 1);
            }
        }
    };

}
