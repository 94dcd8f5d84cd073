/*
 * Draws a line chart on an Android view. It draws dashed horizontal grid bands between a solid top
 * line and a solid bottom baseline, with optional y-axis labels. It also draws tick dots and
 * titles along the baseline, line segments joining consecutive data points, and an optional
 * translucent area filled under the line. The three-argument constructor reads every style setting
 * from XML attributes, falling back to defaults, and the shorter constructors chain into it.
 * onDraw rebuilds all geometry on each pass from the view size, the padding fields, yPortionCount,
 * yMax and the data list. The setters only store values and none calls invalidate, so a caller
 * must request a redraw after a change.
 */
package com.example.statisticsview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GraphView extends View {
	// "折线数据"集合
	List<GraphDataInfo> graphDataInfoList = new ArrayList<GraphDataInfo>();
	// 画笔
	private Paint paint;
	private Paint fillpaint;
	/**
	 * Stays null until the first onDraw, which then rebuilds it on every pass as the outline of
	 * the filled area.
	 */
	private Path path1;
	// 坐标轴刻度文字字体大小
	private float xScaleTextSize;
	private float yScaleTextSize;
	// X坐标轴刻度文字颜色
	private int xScaleTextColor;
	// X坐标轴线条颜色
	private int xLineColor;
	// xScaleTitle字体颜色
	private int xScaleTitleColor;
	// Y坐标轴线条颜色
	private int yLineColor;
	// Y坐标轴刻度文字颜色
	private int yScaleTextColor;
	// "线条"颜色
	private int dataLineColor;
	// 每个刻度点半径
	private float xScaleIconRadius;
	// X坐标轴线宽
	private float xLineSize;
	//填充颜色
	private int fillColor;
	/**
	 * onDraw applies this after setting fillColor, so it replaces whatever alpha fillColor
	 * carries.
	 */
	private int fillAlpha; // 透明度，范围：0 -- 255
	// y坐标的最大值
	private float yMax = 100;
	// "折线数据"点之间分割线条颜色(Y轴)
	private int yDivisionLineColor;
	// y轴划分份数
	private int yPortionCount;
	// xScaleTitle距离x轴线距离
	private float xScaleTextMarginTop;
	// yScaleText距离y轴线的偏移量(右)
	private float yScaleTextMarginRight;
	// yScaleText距离y轴线的偏移量(左)
	private float yScaleTextMarginLeft;
	// yScaleText距离y轴线的偏移量(上)
	private float yScaleTextMarginTop;
	// yScaleText距离y轴线的偏移量(下)
	private float yScaleTextMarginBottom;
	// 折线数据分割线宽度
	private float yDivisionLineSize;
	// 折线宽度
	private float lineSize;
	//"折线数据"图形上下、左右padding
	private float graphViewPaddingTop;
	private float graphViewPaddingBottom;
	private float graphViewPaddingLeft;
	private float graphViewPaddingRight;
	//yScaleText是否对齐右边
	private boolean yScaleTextAlignParentRight = false;
	//yScaleText是否对齐左边
	private boolean yScaleTextAlignParentLeft = false;
	//yScaleText是否显示
	private boolean yScaleTextDisplayable = false;
	//是否填充折线图
	private boolean fill = true;

	/**
	 * Passes null attrs to the chain, so every field takes its coded default.
	 */
	public GraphView(Context context) {
		this(context, null);
	}

	public GraphView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	// 需要手动添加构造函数里的参数,属性是写在values 下 attrs文件里的
	public GraphView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		//读取属性
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.GraphView);
		// getDimension returns a default as given, so these dimension defaults are raw pixels: 2
		// here means 2 px.
		lineSize = mTypedArray.getDimension(R.styleable.GraphView_lineSize, 2);
		yDivisionLineSize = mTypedArray.getDimension(
				R.styleable.GraphView_yDivisionLineSize, 0);
		fill = mTypedArray.getBoolean(R.styleable.GraphView_fill, true);
		yScaleTextMarginTop = mTypedArray.getDimension(
				R.styleable.GraphView_yScaleTextMarginTop, 0);
		yScaleTextMarginBottom = mTypedArray.getDimension(
				R.styleable.GraphView_yScaleTextMarginBottom, 0);
		yScaleTextMarginLeft = mTypedArray.getDimension(
				R.styleable.GraphView_yScaleTextMarginLeft, 0);
		yScaleTextMarginRight = mTypedArray.getDimension(
				R.styleable.GraphView_yScaleTextMarginRight, 0);

		xScaleTextSize = mTypedArray.getDimension(
				R.styleable.GraphView_xScaleTextSize, 12);
		yScaleTextSize = mTypedArray.getDimension(
				R.styleable.GraphView_yScaleTextSize, 12);
		xScaleIconRadius = mTypedArray.getDimension(
				R.styleable.GraphView_xScaleIconRadius, 6);
		xLineSize = mTypedArray.getDimension(R.styleable.GraphView_xLineSize, 2);
		// 128 gives a half-opaque fill unless the attribute sets another value in 0..255.
		fillAlpha=  mTypedArray.getInt(R.styleable.GraphView_fillAlpha, 128);
		yPortionCount = mTypedArray.getInt(
				R.styleable.GraphView_yPortionCount, 4);
		graphViewPaddingTop =  mTypedArray.getDimension(R.styleable.GraphView_graphViewPaddingTop, 0);
		graphViewPaddingBottom =  mTypedArray.getDimension(R.styleable.GraphView_graphViewPaddingBottom, 0);
		graphViewPaddingLeft =  mTypedArray.getDimension(R.styleable.GraphView_graphViewPaddingLeft, 0);
		graphViewPaddingRight =  mTypedArray.getDimension(R.styleable.GraphView_graphViewPaddingRight, 0);
		xScaleTextColor = mTypedArray.getColor(R.styleable.GraphView_xScaleTextColor, Color.GRAY);
		xLineColor = mTypedArray.getColor(R.styleable.GraphView_xLineColor, Color.GRAY);
		xScaleTitleColor = mTypedArray.getColor(R.styleable.GraphView_xScaleTitleColor, Color.BLACK);
		yLineColor = mTypedArray.getColor(R.styleable.GraphView_yLineColor, Color.GRAY);
		yScaleTextColor = mTypedArray.getColor(R.styleable.GraphView_yScaleTextColor, Color.BLACK);
		// The data line color comes from the dataLineStartColor attribute.
		dataLineColor = mTypedArray.getColor(R.styleable.GraphView_dataLineStartColor, Color.GRAY);
		fillColor = mTypedArray.getColor(R.styleable.GraphView_fillColor, Color.GRAY);
		yDivisionLineColor = mTypedArray.getColor(R.styleable.GraphView_yDivisionLineColor, Color.GRAY);
		// Unlike the other margins, this one defaults to 15 px.
		xScaleTextMarginTop = mTypedArray.getDimension(
				R.styleable.GraphView_xScaleTextMarginTop, 15);
		yScaleTextAlignParentRight =  mTypedArray.getBoolean(R.styleable.GraphView_yScaleTextAlignParentRight,false);
		yScaleTextAlignParentLeft =  mTypedArray.getBoolean(R.styleable.GraphView_yScaleTextAlignParentLeft,false);
		yScaleTextDisplayable =  mTypedArray.getBoolean(R.styleable.GraphView_yScaleTextDisplayable,false);
		
		//释放资源
		mTypedArray.recycle();

		// 抗锯齿画笔
		paint = new Paint();
		paint.setAntiAlias(true);
		// 填充颜色画笔
		fillpaint = new Paint();
		fillpaint.setAntiAlias(true);
		// With FILL_AND_STROKE the filled area also gets the stroke's edge along its outline.
		fillpaint.setStyle(Style.FILL_AND_STROKE);
		
	}

	/**
	 * Suppresses the lint warning for onDraw, which creates a new Paint and Path for each grid
	 * line and a new fill Path on every pass.
	 */
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//desc:绘制横向线条(首尾为实线，中间为虚线)
		float yOortion = (getHeight()- graphViewPaddingTop- graphViewPaddingBottom) /yPortionCount;
		// The loop runs yPortionCount + 1 times. Indexes 0 and yPortionCount give the solid top
		// line and baseline in xLineColor and xLineSize. The lines between them are dashed 4 on
		// and 4 off in yDivisionLineColor.
		for (int i = 0; i <= yPortionCount; i++) {
			Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
			if (i == yPortionCount || i == 0) {
				p.setColor(xLineColor);
				p.setStrokeWidth(xLineSize);
			}else {
				p.setColor(yDivisionLineColor);
				p.setStrokeWidth(yDivisionLineSize);
				PathEffect effects = new DashPathEffect(new float[] { 4, 4 }, 1);
				p.setPathEffect(effects);
			}
			p.setStyle(Style.STROKE);
			Path path = new Path();
			path.moveTo(graphViewPaddingLeft,
					graphViewPaddingTop + i * yOortion);
			path.lineTo(getWidth() - graphViewPaddingRight,
					graphViewPaddingTop + i * yOortion);
			canvas.drawPath(path, p);

			//desc:绘制纵向刻度
			// 计算纵向刻度值
			String yScaleText =String.valueOf(yMax - (yMax / yPortionCount) * i);
			// 绘制纵向刻度
			// 设置刻度字体大小
			paint.setTextSize(yScaleTextSize);
			// 设置刻度字体颜色
			paint.setColor(yScaleTextColor);
			// 计算纵向刻度文字宽度
			float textWidth = paint.measureText(yScaleText);
			// 绘制纵向刻度
			if(yScaleTextDisplayable && i!=yPortionCount){
				// Labels count down from yMax at the top line. With yMax 100 and 4 portions they
				// read "100.0", "75.0", "50.0" and "25.0", and the baseline's "0.0" is skipped.
				float startX=0;
				float startY=graphViewPaddingTop+i*yOortion+yScaleTextSize-yScaleTextMarginBottom+yScaleTextMarginTop;
				// The right flag wins if both flags are set. If neither is set, startX stays 0,
				// the view's left edge. Right alignment ends the text at the right padding edge.
				if(yScaleTextAlignParentRight){
					startX=getWidth()-graphViewPaddingRight-textWidth - yScaleTextMarginRight+yScaleTextMarginLeft;
				}else if(yScaleTextAlignParentLeft){
					startX=graphViewPaddingLeft-yScaleTextMarginRight+yScaleTextMarginLeft;
				}
				canvas.drawText(
						yScaleText,
						startX,
						startY,
						paint);
			}
		}

		//desc:绘制折点/绘制刻度文字
		
		// 计算横向刻度的相隔宽度
		float xOortion = (getWidth() - graphViewPaddingLeft- graphViewPaddingRight)
				/ Math.max(1, graphDataInfoList.size() - 1);
		// Slot spacing is the padded width divided by size - 1, and Math.max keeps the divisor at
		// 1 for a list of one point. Example: width 500, padding 25 on each side, 5 points gives
		// 112.5, so x is 25, 137.5 and so on. A null title draws nothing at its slot.
		for (int i = 0; i < graphDataInfoList.size(); i++) {
			String xScaleTitle = graphDataInfoList.get(i).getxScaleTitle();
			// An empty title draws only the tick dot, in xScaleTextColor.
			if (xScaleTitle != null && xScaleTitle.equals("")) {
				paint.setColor(xScaleTextColor);
				canvas.drawCircle(graphViewPaddingLeft + i * xOortion,
						graphViewPaddingTop +yPortionCount*yOortion,
						xScaleIconRadius, paint);
			} else if (xScaleTitle != null) {
				paint.setColor(xScaleTitleColor);
				paint.setTextSize(xScaleTextSize);
				float textWidth = paint.measureText(xScaleTitle);
				// The text is centred on its slot by shifting half its width left. Its baseline
				// sits xScaleTextMarginTop plus the text size below the chart baseline.
				canvas.drawText(xScaleTitle,
						graphViewPaddingLeft + i * xOortion - textWidth / 2,
						graphViewPaddingTop + yPortionCount*yOortion+xScaleTextMarginTop+xScaleTextSize, paint);
				// The dot reuses the paint's current color, so beside a title it is drawn in
				// xScaleTitleColor.
				canvas.drawCircle(graphViewPaddingLeft + i * xOortion,
						graphViewPaddingTop +yPortionCount*yOortion,
						xScaleIconRadius, paint);
			}
		}

		//设置绘制折线数据'Y'坐标相隔距离
		// Y axis是从图形高度start  graphViewPaddingTop+yPortionCount*yOortion
		path1 = new Path();
		// Each pass joins point i-1 to point i, so fewer than two points draw no segment and leave
		// path1 empty. A value v maps to bottom - plotHeight * v / yMax. Example: bottom 380, plot
		// height 360, v 75, yMax 100 gives 380 - 270 = 110.
		for (int i = 1; i < graphDataInfoList.size(); i++) {
			float yVal = graphDataInfoList.get(i).getyData();
			float yOldVal = graphDataInfoList.get(i - 1).getyData();
			// Clamping keeps out-of-range values on the top line or baseline instead of drawing
			// outside the grid.
			if (yVal > yMax)
				yVal = yMax;
			if (yOldVal > yMax)
				yOldVal = yMax;
			if (yVal < 0)
				yVal = 0;
			if (yOldVal < 0)
				yOldVal = 0;
			// 设置"线条颜色"默认灰色
			paint.setColor(dataLineColor);
			// 设置"线条"宽度默认2px
			paint.setStrokeWidth(lineSize);
			// 绘制"线条"
			canvas.drawLine(graphViewPaddingLeft + (i - 1) * xOortion, graphViewPaddingTop
					+ yPortionCount*yOortion -(yPortionCount*yOortion * yOldVal / yMax),
					graphViewPaddingLeft + i * xOortion, 
					graphViewPaddingTop + 
					yPortionCount*yOortion-(yPortionCount*yOortion * yVal / yMax),
					paint);
			if(fill){
				// 绘制填充区域
				if(i==1){
					// The fill outline starts once, on the baseline under the first point.
					path1.moveTo( graphViewPaddingLeft+ (i-1)* xOortion,
							graphViewPaddingTop+yPortionCount*yOortion);
				}
				// After the first pass this repeats the vertex the previous pass ended on, which
				// only adds a zero-length edge.
				path1.lineTo( graphViewPaddingLeft+ (i-1)* xOortion,
						graphViewPaddingTop+yPortionCount*yOortion
						-(yPortionCount*yOortion* yOldVal/yMax));
		        path1.lineTo( graphViewPaddingLeft+ i* xOortion,
		        		graphViewPaddingTop+yPortionCount*yOortion
						-(yPortionCount*yOortion* yVal/yMax));
		        // At the last point the outline drops to the baseline and closes back to its
		        // start, enclosing the area under the line.
		        if(i==graphDataInfoList.size()-1){
		        	path1.lineTo( graphViewPaddingLeft+i* xOortion,
	        			graphViewPaddingTop+yPortionCount*yOortion);
			        path1.close();
		        }
			}
		}
		//设置填充区域
		if(fill){
			// setAlpha must follow setColor, because setColor replaces the alpha as well. The fill
			// is drawn last, so it tints the line and dots beneath it.
			fillpaint.setColor(fillColor);
			fillpaint.setAlpha(fillAlpha);
			canvas.drawPath(path1, fillpaint);
		}
	}

	/**
	 * This paint is shared for labels, dots and segments, and onDraw resets its color, text size
	 * and stroke width on each pass.
	 */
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

	/**
	 * Returns null before the first draw.
	 */
	public Path getPath1() {
		return path1;
	}

	/**
	 * Any path set here is replaced by the next onDraw.
	 */
	public void setPath1(Path path1) {
		this.path1 = path1;
	}

	public List<GraphDataInfo> getGraphDataInfoList() {
		return graphDataInfoList;
	}

	/**
	 * Keeps the given list itself, so later changes to it show on the next draw. A null list makes
	 * onDraw throw when it calls size().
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
		return xScaleTextColor;
	}

	public void setxScaleTextColor(int xScaleTextColor) {
		this.xScaleTextColor = xScaleTextColor;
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

	public int getDataLineColor() {
		return dataLineColor;
	}

	public void setDataLineColor(int dataLineColor) {
		this.dataLineColor = dataLineColor;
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

	/**
	 * Paint.setAlpha takes 0..255.
	 */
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

	/**
	 * Sets both the number of bands and the number of y labels. It also divides the height and
	 * yMax in onDraw, so it must be above zero.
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
	 * Rescales both the point heights and the y labels from the next draw on.
	 */
	public void setyMax(float yMax) {
		this.yMax = yMax;
	}

	public float getGraphViewPaddingTop() {
		return graphViewPaddingTop;
	}

	/**
	 * These four values inset the chart inside the view bounds, apart from the standard View
	 * padding, which onDraw never reads.
	 */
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
	
	


}
