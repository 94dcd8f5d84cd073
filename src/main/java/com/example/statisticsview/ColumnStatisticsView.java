/*
 * Draws a bar chart in a custom view. The constructor loads styled attributes into fields. Each
 * onDraw first shrinks the bar radius if the bars would not fit, then draws the horizontal grid
 * with optional value labels, then one gradient bar with rounded corners per GraphDataInfo entry,
 * or a dot where the value is zero, with titles under every xScaleDivisionCount-th entry. Bar
 * heights are scaled by animationSchedule, a 0–100 percent that startMyAnimation resets to 0 and
 * the runnable raises in steps of 5 while requesting redraws. Drawing also writes back into shared
 * fields: the bar radius and the side paddings can change during a draw and stay changed.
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 圆柱图
 *
 */
public class ColumnStatisticsView extends View
{
    /**
     * Shared by title text, label text and zero-value dots; the color left on it by the title step
     * is then used by the dot, so the order of setColor calls in drawColumn matters.
     */
    private Paint paint;
    private Paint fillpaint;
    /**
     * Read by index on every draw; an empty list draws only the grid.
     */
    List<GraphDataInfo> graphDataInfoList = new ArrayList<GraphDataInfo>();
    
    private float yDivisionLineSize;/*y轴刻度线大小*/
    private boolean xHighlightScale=true;/*x轴刻度是否高亮显示*/
    /**
     * -1 turns titles off; otherwise a title is drawn at indexes divisible by this count. The
     * constructor replaces the -1 start value with the attribute, default 12.
     */
    private int xScaleDivisionCount=-1;   /*x轴刻度数量*/
    private float yScaleTextMarginTop, yScaleTextMarginBottom, yScaleTextMarginLeft, yScaleTextMarginRight;/*y轴标题的间距*/
    private float xScaleTextSize, yScaleTextSize, xScaleIconRadius, xLineSize; //x轴刻度文字大小，y轴刻度文字大小
    private int fillAlpha;/*渐变线的透明度*/
    private int yPortionCount;
    private int yScaleProportion;/*y轴的比例关系*/
    private float graphViewPaddingTop, graphViewPaddingBottom, graphViewPaddingLeft, graphViewPaddingRight;
    private int xScaleColor, xLineColor, xScaleTitleColor;//x轴title文字颜色，x轴刻度颜色
    private int yLineColor, yScaleTextColor;/*y轴颜色，y轴刻度文字颜色*/
    
    private int dataLineStartColor; //渐变的颜色区间
    private int dataLineEndColor; //渐变的颜色区间
    private int yDivisionLineColor;/*y轴刻度颜色*/
    private float xScaleTextMarginTop;/*x轴标题距离x轴原点的间距*/
    /**
     * Growth percent of the bars from 0 to 100; drawColumn multiplies each value by it over 100,
     * so 100 means full height.
     */
    private float animationSchedule=100f;/*主要用于动画播放过程的开始和结束*/
    private boolean yScaleTextAlignParentRight=false;/*y轴标题是否居于控件右侧*/
    private boolean yScaleTextAlignParentLeft=false; /*y轴标题是否居于控件左侧*/
    private boolean yScaleTextDisplayable=false; /*是否显示y轴标题*/
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the view.
     */
    private Handler handler = new Handler();
    /**
     * Upper bound for bar values and the top grid label; drawColumn clamps larger values to it and
     * divides by it.
     */
    private float yMax=100; /*y的最大值*/
    private int    fillColor;/*填充颜色*/
    /**
     * Animation tick: while below 100 it redraws, adds 5 and reposts itself after 1 ms, so a run
     * started from 0 takes 20 ticks (0, 5, …, 95) and stops once the value reaches 100.
     */
    Runnable runnable = new Runnable()
    {
        @Override
        public void run()
        {
            // handler自带方法实现定时器
            if(animationSchedule<100f){
                setAnimationSchedule(animationSchedule);
                postInvalidate(); //刷新View界面
                animationSchedule+=5f; //进度+5
                handler.postDelayed(this, 1); // 1毫秒后再次执行runnable
            }
        }
    };
    
    public ColumnStatisticsView(Context context) {
        this(context,null);
    }
    
    public ColumnStatisticsView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }
    
    /**
     * Reads each GraphView attribute with its default, then builds the two paints after the
     * TypedArray is recycled.
     */
    public ColumnStatisticsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.GraphView); //加载自定义属性
        yDivisionLineSize=mTypedArray.getDimension(R.styleable.GraphView_yDivisionLineSize,0); /*y轴刻度线大小*/
        yScaleTextMarginTop= mTypedArray.getDimension(R.styleable.GraphView_yScaleTextMarginTop, 0);
        yScaleTextMarginBottom=mTypedArray.getDimension(R.styleable.GraphView_yScaleTextMarginBottom, 0);
        yScaleTextMarginLeft=mTypedArray.getDimension(R.styleable.GraphView_yScaleTextMarginLeft, 0);
        yScaleTextMarginRight=mTypedArray.getDimension(R.styleable.GraphView_yScaleTextMarginRight, 0);
        // Read as an integer and widened to float, so a fractional maximum cannot come from XML.
        yMax=mTypedArray.getInteger(R.styleable.GraphView_yMax, 100); /*y的最大值*/
        xScaleTextSize = mTypedArray.getDimension(R.styleable.GraphView_xScaleTextSize, 12); //x轴刻度文字大小(默认12)
        yScaleTextSize = mTypedArray.getDimension(R.styleable.GraphView_yScaleTextSize, 12); //y轴刻度文字大小(默认12)
        xScaleIconRadius = mTypedArray.getDimension(R.styleable.GraphView_xScaleIconRadius, 6); //x轴icon圆点的半径
        xLineSize = mTypedArray.getDimension(R.styleable.GraphView_xLineSize, 2); //x轴坐标线的宽度
        fillAlpha = mTypedArray.getInt(R.styleable.GraphView_fillAlpha, 128);/*渐变线的透明度*/
        yPortionCount= mTypedArray.getInt(R.styleable.GraphView_yPortionCount, 5); /*y轴刻度数量*/
        yScaleProportion=mTypedArray.getInteger(R.styleable.GraphView_yScaleProportion, 1);/*y轴的比例关系 默认是1，比例为10的化相对于1来放大十倍*/
        graphViewPaddingTop = mTypedArray.getDimension(R.styleable.GraphView_graphViewPaddingTop,0);//控件的外边距
        // Defaults to the bar radius because each bar's rounded base extends one radius below the
        // baseline; this keeps it inside the view.
        graphViewPaddingBottom = mTypedArray.getDimension(R.styleable.GraphView_graphViewPaddingBottom, xScaleIconRadius);
        graphViewPaddingLeft = mTypedArray.getDimension(R.styleable.GraphView_graphViewPaddingLeft, 0);
        graphViewPaddingRight = mTypedArray.getDimension(R.styleable.GraphView_graphViewPaddingRight, 0);
        // Default 12 puts titles under entries 0, 12, 24 and so on.
        xScaleDivisionCount=mTypedArray.getInteger(R.styleable.GraphView_xScaleDivisionCount, 12);/*x轴刻度数量*/
        xScaleColor=mTypedArray.getColor(R.styleable.GraphView_xScaleTextColor, 0xff888888);/*x轴刻度颜色*/
        // When true, the zero-value dot under a titled entry keeps the title color instead of the
        // tick color.
        xHighlightScale=mTypedArray.getBoolean(R.styleable.GraphView_xHighlightScale, true);/*x轴刻度是否高亮显示*/
        xLineColor= mTypedArray.getColor(R.styleable.GraphView_xLineColor, 0xff888888); //x轴颜色
        xScaleTitleColor = mTypedArray.getColor(R.styleable.GraphView_xScaleTitleColor, 0xff000000); //x轴刻度文字颜色(黑色)
        yLineColor = mTypedArray.getColor(R.styleable.GraphView_yLineColor, 0xff888888); //y轴颜色
        yScaleTextColor = mTypedArray.getColor(R.styleable.GraphView_yScaleTextColor, 0xff000000); //y轴刻度文字颜色(黑色)
        
        dataLineStartColor= mTypedArray.getColor(R.styleable.GraphView_dataLineStartColor, 0xff00ff00);
        dataLineEndColor= mTypedArray.getColor(R.styleable.GraphView_dataLineEndColor, 0xff00ff00);
        yDivisionLineColor= mTypedArray.getColor(R.styleable.GraphView_yDivisionLineColor, 0xff888888);/*y轴刻度颜色*/
        xScaleTextMarginTop= mTypedArray.getDimension(R.styleable.GraphView_xScaleTextMarginTop, 15);/*x轴标题距离x轴原点的间距*/
        yScaleTextAlignParentRight=mTypedArray.getBoolean(R.styleable.GraphView_yScaleTextAlignParentRight, false);/*y轴标题是否居于控件右侧*/
        // Defaults to true here though the field starts false; right alignment is tested first in
        // drawYScaleLine, so it wins when both are set.
        yScaleTextAlignParentLeft=mTypedArray.getBoolean(R.styleable.GraphView_yScaleTextAlignParentLeft, true);/*y轴标题是否居于控件左侧*/
        yScaleTextDisplayable=mTypedArray.getBoolean(R.styleable.GraphView_yScaleTextDisplayable, false);/*是否显示y轴标题*/
        
        mTypedArray.recycle(); //释放TypedArray资源方法
        
        paint = new Paint();
        paint.setAntiAlias(true); //画笔抗锯齿
        fillpaint = new Paint();
        fillpaint.setAntiAlias(true);
        fillpaint.setStyle(Paint.Style.FILL_AND_STROKE);////填充和画边同时存在
    }
    
    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs first because it may lower xScaleIconRadius, which every bar and dot reads; the
        // lowered radius is kept for later draws.
        validateColumnWidth();
        // Chart height split into yPortionCount bands, so the baseline lands at top padding plus
        // all bands, i.e. height minus bottom padding. Example: height 506, top 0, bottom 6, 5
        // bands gives 100 px each.
        float yOortion = (getHeight() - graphViewPaddingTop - graphViewPaddingBottom)/yPortionCount;/*y轴每一段的长度*/
        // The first item sits on the left padding edge and the last on the right one, so n items
        // leave n-1 gaps. Example: width 600, no padding, 7 items gives 100 px per gap. With one
        // item the divisor is kept at 1, so that item sits on the left padding edge.
        float xOortion = (getWidth() - graphViewPaddingLeft - graphViewPaddingRight)/ Math.max(1, graphDataInfoList.size()-1);/*x轴每一段的长度*/
        // Grid first so bars paint over the lines; this call can also widen the side paddings when
        // labels are shown, and the bars then read the new left padding while xOortion keeps the
        // value computed above.
        drawYScaleLine(yOortion, canvas);  //绘制y轴坐标线
        drawColumn(canvas, xOortion, yOortion); //绘制柱状条
    }

    /**
     * Places entry i at x = left padding + i gaps and draws either a bar rising from the baseline
     * or, for value 0, a dot centered on it.
     */
    private void drawColumn(Canvas canvas, float xOortion, float yOortion) {
        // Separate paint so the shader set on it per bar does not reach the text and dots drawn
        // with paint.
        Paint p = new Paint();
        p.setAntiAlias(true);

        for (int i = 0; i < graphDataInfoList.size(); i++) {
            GraphDataInfo graphDataInfo = graphDataInfoList.get(i);
            String xScaleTitle = graphDataInfo.getxScaleTitle();
            float val = graphDataInfo.getyData();//get y轴的值

            // Title only for non-empty text at every xScaleDivisionCount-th index; the -1 check
            // keeps the modulo from running when titles are off.
            if(!TextUtils.isEmpty(xScaleTitle)&& xScaleDivisionCount != -1 && i%xScaleDivisionCount==0){
                paint.setColor(xScaleTitleColor);  //x轴刻度的文字大小颜色
                paint.setTextSize(xScaleTextSize);  //x轴刻度的文字大小颜色
                // The title is centered on the bar by shifting half its width; its baseline sits
                // xScaleTextMarginTop plus one text size below the chart baseline.
                float textWidth = paint.measureText(xScaleTitle);
                //绘制x轴刻度提示文字
                canvas.drawText(xScaleTitle, graphViewPaddingLeft+ i*xOortion -textWidth/2, graphViewPaddingTop+yPortionCount*yOortion+ xScaleTextMarginTop+ xScaleTextSize, paint);
                //不高亮时使用普通刻度颜色
                if(!xHighlightScale){
                    // Without highlight the zero-value dot drawn below uses the tick color; with
                    // highlight it keeps the title color set above.
                    paint.setColor(xScaleColor);  //x轴刻度的颜色
                }
            }else{
                // Untitled entries always draw their zero dot in the tick color.
                paint.setColor(xScaleColor);  //x轴刻度的颜色
            }
            
            // 绘制x轴的icon图标
            if(val!=0){
                if(val>yMax){
                    val = yMax;
                }
                if(val<0){
                    val = 0;
                }
                // Applies the animation percent. Example: value 40 at schedule 50 gives 20; at 100
                // it stays 40.
                float yVal =  (val/100)*animationSchedule;
                // Scales against yMax over the full chart height: with yMax 100 and 500 px of
                // bands, 20 becomes 100 px.
                float yHeight = yPortionCount*yOortion*yVal/yMax;

                // A minimum height of one radius keeps small or not-yet-grown bars visible as a
                // rounded stub.
                if(yHeight<xScaleIconRadius){
                    yHeight=xScaleIconRadius;
                }
                // Vertical gradient from the start color at the bar top to the end color at the
                // baseline, so a shorter bar squeezes the same color range.
                LinearGradient lg = new LinearGradient(graphViewPaddingLeft + i*xOortion,graphViewPaddingTop+yPortionCount*yOortion-yHeight,
                        graphViewPaddingLeft + i*xOortion, graphViewPaddingTop+yPortionCount*yOortion, dataLineStartColor, dataLineEndColor, Shader.TileMode.MIRROR);
                p.setStrokeWidth(xScaleIconRadius*2);
                p.setShader(lg);//渐变填充
                // Two radii wide, centered on the entry x, and running one radius below the
                // baseline so the rounded bottom corners fall under the axis line.
                RectF oval3 = new RectF(graphViewPaddingLeft + i*xOortion-xScaleIconRadius, graphViewPaddingTop+yPortionCount*yOortion-yHeight, graphViewPaddingLeft + i*xOortion+xScaleIconRadius, graphViewPaddingTop+yPortionCount * yOortion + xScaleIconRadius);
                canvas.drawRoundRect(oval3,xScaleIconRadius,xScaleIconRadius, p);
            }else {
                // Dot centered on the baseline, colored by whatever color the title step left on
                // paint.
                canvas.drawCircle(graphViewPaddingLeft + i*xOortion, graphViewPaddingTop+yPortionCount*yOortion, xScaleIconRadius, paint);
            }
        }
    }

    // 验证柱状条宽度，使其不超过控件宽度
    private void validateColumnWidth() {
        // Each bar needs 2 radii; if n bars do not fit the usable width, the radius becomes width
        // over 3n, leaving a third of each slot empty. Example: 300 px, 30 entries, radius 6 needs
        // 360 px, so the radius becomes 3.33. An empty list never passes the test, so the division
        // is never reached with n at 0.
        if(getWidth() - graphViewPaddingLeft - graphViewPaddingRight-xScaleIconRadius*2*graphDataInfoList.size()<0){
            xScaleIconRadius = (getWidth() - graphViewPaddingLeft - graphViewPaddingRight)/(graphDataInfoList.size()*3);
        }
    }

    /**
     * Draws yPortionCount+1 horizontal lines, index 0 at the top and index yPortionCount on the
     * baseline, with labels on the interior ones when enabled.
     */
    private void drawYScaleLine(float yOortion, Canvas canvas) {
        for (int i = 0; i <= yPortionCount; i++)
        {
            //控制Y轴分段标识的显示或者隐藏
            if(yScaleTextDisplayable){
                // The top line and the baseline get no label.
                if(i < yPortionCount && i > 0)/*y轴只绘制y轴原点以外的刻度*/
                {
                    String content = null;
                    // At proportion 1 the label is truncated to an integer; otherwise it is
                    // formatted with one decimal, e.g. 80 at proportion 10 shows 8.0.
                    if(yScaleProportion!=1){
                        // Labels count down from yMax: yMax 100 with 5 bands gives 80, 60, 40, 20
                        // for i 1 to 4, each divided by the proportion.
                        float scale = (yMax-(yMax/yPortionCount)*i)/yScaleProportion;
                        DecimalFormat decimalFormat=new DecimalFormat("0.0");//构造方法的字符格式这里如果小数不足1位,会以0补足.
                        content = decimalFormat.format(scale);//format 返回的是字符串
                    }
                    else content = String.valueOf((int)(yMax-(yMax/yPortionCount)*i));
                    paint.setTextSize(yScaleTextSize); // 设置字体大小
                    paint.setColor(yScaleTextColor);  //y轴刻度的文字颜色
                    float textWidth = paint.measureText(content);
                    float x = 0;//y轴刻度的位置
                    // Label baseline: the line y plus half the text size, which roughly centers
                    // the text on the line, then shifted by the top and bottom margins and by
                    // twice the axis width.
                    float y = graphViewPaddingTop +(i)*yOortion - yScaleTextMarginBottom + yScaleTextSize/2 -xLineSize*2+yScaleTextMarginTop;
                    // Right alignment is tested first, so it overrides left alignment when both
                    // are on; with neither set, x stays 0.
                    if(yScaleTextAlignParentRight){
                        // Right padding grows to the widest label so bars stay clear of it; the
                        // growth persists and feeds the gap width on later draws.
                        if(textWidth>graphViewPaddingRight){
                            graphViewPaddingRight = textWidth;
                        }
                        x=getWidth() - textWidth - yScaleTextMarginRight + yScaleTextMarginLeft;//y轴刻度的位置
                    }
                    else if(yScaleTextAlignParentLeft){
                        // Left padding grows the same way to fit left-aligned labels, and stays
                        // grown.
                        if(textWidth>graphViewPaddingLeft){
                            graphViewPaddingLeft = textWidth;
                        }
                        x=yScaleTextMarginLeft - yScaleTextMarginRight;//y轴刻度的位置
                    }

                    canvas.drawText(content, x, y, paint);
                }
            }
            // A fresh paint per line, so the dash effect of the interior lines is not carried over
            // to the solid axis lines.
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            Path path = new Path();
            if (i != yPortionCount && i != 0) {//y轴轴线和x轴轴线不绘制刻度线
                // Interior lines are dashed (4 px on, 4 px off) and start 20 px left of the left
                // padding.
                path.moveTo(graphViewPaddingLeft - 20, graphViewPaddingTop + i * yOortion);
                p.setColor(yDivisionLineColor);   //y轴坐标线颜色
                p.setStrokeWidth(yDivisionLineSize);
                PathEffect effects = new DashPathEffect(new float[]{4, 4}, 1);//使用虚线（参数：第n个实线长度就有n个虚线长度，第n个和第n+1个的间距，偏移量）
                p.setPathEffect(effects);
            } else {
                p.setColor(xLineColor);   //y轴坐标线颜色
                p.setStrokeWidth(xLineSize);
                // The top line and the baseline are solid and start at the view's left edge.
                path.moveTo(0, graphViewPaddingTop + i * yOortion);
            }
            // A two-point path has no area, so it shows only when stroked.
            p.setStyle(Paint.Style.STROKE);
            path.lineTo(getWidth(), graphViewPaddingTop + i * yOortion);//line X轴坐标线
            canvas.drawPath(path, p);
        }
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

    public List<GraphDataInfo> getGraphDataInfoList() {
        return graphDataInfoList;
    }
    /**
     * Stores the given list itself and requests no redraw; the new entries appear on the next
     * draw.
     */
    public void setGraphDataInfoList(List<GraphDataInfo> graphDataInfoList) {
        this.graphDataInfoList = graphDataInfoList;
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
    /**
     * Writes the same field as setxScaleColor, the tick and zero-dot color; title text uses
     * xScaleTitleColor instead.
     */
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
    public void setyScaleTextAlignParentRight(boolean yScaleTextAlignParentRight) {
        this.yScaleTextAlignParentRight = yScaleTextAlignParentRight;
    }

    public boolean isyScaleTextAlignParentLeft() {
        return yScaleTextAlignParentLeft;
    }
    public void setyScaleTextAlignParentLeft(boolean yScaleTextAlignParentLeft) {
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
    /**
     * A value set here can still be lowered at draw time by validateColumnWidth.
     */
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
    /**
     * Sets both the band count and the divisor for band height and label step.
     */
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

    /**
     * Used as the clamp bound and divisor for bar values; labels count down from it.
     */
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

    /**
     * May be raised during a draw to fit left-aligned labels.
     */
    public void setGraphViewPaddingLeft(float graphViewPaddingLeft) {
        this.graphViewPaddingLeft = graphViewPaddingLeft;
    }

    public float getGraphViewPaddingRight() {
        return graphViewPaddingRight;
    }

    /**
     * May be raised during a draw to fit right-aligned labels.
     */
    public void setGraphViewPaddingRight(float graphViewPaddingRight) {
        this.graphViewPaddingRight = graphViewPaddingRight;
    }

    public int getyScaleProportion() {
        return yScaleProportion;
    }

    public void setyScaleProportion(int yScaleProportion) {
        this.yScaleProportion = yScaleProportion;
    }

    /**
     * Sums the raw integer values of all entries, including negatives and values above yMax; an
     * empty list gives 0.
     */
    public float getTotal() {
        float total = 0;
        for(int i=0;i<graphDataInfoList.size();i++) {
            GraphDataInfo graphDataInfo = graphDataInfoList.get(i);
            float val = graphDataInfo.getyData();
            total+=val;
        }
        return total;
    }

    public float getAnimationSchedule() {
        return animationSchedule;
    }

    /**
     * Values outside 0 to 100 become 100, not the nearest bound, so -5 shows full-height bars.
     */
    public void setAnimationSchedule(float animationSchedule) {
        if(animationSchedule<0||animationSchedule>100){
            animationSchedule = 100;
        }
        this.animationSchedule = animationSchedule;
    }
    /**
     * Restarts the grow animation on every focus change, whether focus was gained or lost.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        startMyAnimation();//进度条开始执行
    }
    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();

    }

    /**
     * Resets bars to minimum height and schedules the first tick 100 ms later; until then draws
     * show only stubs.
     */
    public void startMyAnimation() {
        setAnimationSchedule(0);
        handler.postDelayed(runnable, 100); //postDelayed(Runnable，long）——在一个设定的Runnable开始运行之前，使用handler设定Runnable到消息队列中
    }
}
