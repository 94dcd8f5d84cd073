/*
 * Draws a progress ring with a faint full circle, an arc on top that grows one degree per tick
 * from the top, and three lines of text in the middle. The constructor turns the done and total
 * values into a sweep in degrees and a value step per degree, builds the paints from the screen
 * density, then starts the animation. A Handler reposts a runnable every millisecond, after a
 * one-second first delay. Each tick advances animationSchedule and calls postInvalidate, and
 * onDraw reads animationSchedule to size the arc.
 */
package com.belbedor.fiiwatch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.view.View;

import com.belbedor.fiiwatch.R;
import com.belbedor.fiiwatch.util.LogUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class DrawSpinnerArc extends View {
    private int mAscent;
    /**
     * Current sweep of the arc in degrees, read by onDraw; the constructor's call to
     * startMyAnimation sets it to 0 before any draw, so the 100 here is replaced.
     */
    private float animationSchedule = 100;
    private String mText;

    private float tmpValue = 0;
    private float finishValue = 0;
    private int textSize;
    private int finishePercent = 0;//完成的百分比
    private float showfinishValue = 0;
    RectF oval;
    private float radius;
    private float percent = 0;
    private int SweepEachAddAngle = finishePercent/90;  //每次滑动角度

    float scale ;   //get scale,for android compatible
    //弧度的颜色填充
    public Paint arcPaint, CirclePaint, textPaint, valuePaint;

    private int circleColor = -1;
    private String strType = "";
    private String strSchedule = "";

    DecimalFormat formatedTemp=(DecimalFormat)NumberFormat.getInstance(Locale.ENGLISH);

    private Context mycontext = null;
    private Handler handler = new Handler();

    public DrawSpinnerArc(Context mcontext,int circlecolor ,float setValue,float fValue) {
        super(mcontext);
        mycontext = mcontext;
        // Every size below is multiplied by this; at a density of 2 it is 0.5, so the 300-unit
        // oval is 150 px across and the stroke is 6 px.
        scale = this.getResources().getDisplayMetrics().density*(float)0.25;
        finishValue = fValue;
        // Target sweep in degrees: the done share of the total times 360, truncated; fValue 5000
        // of setValue 10000 gives 180.
        finishePercent = (int)((fValue/setValue)*360);
        // Value added per degree of sweep, so the running value reaches about fValue when the arc
        // reaches its target; with the numbers above, 5000 / 180 ≈ 27.78.
        percent = fValue/finishePercent;
        LogUtil.d("percent","percent=="+percent);
        // Subtracts 0xce from the alpha byte of the ARGB colour, so the full ring is a more
        // transparent copy of the arc colour; an alpha of 0xff becomes 0x31.
        circleColor = circlecolor - 0xce000000;
        CirclePaint = new Paint();
        CirclePaint.setAntiAlias(false);
        CirclePaint.setStyle(Paint.Style.STROKE);//设置非填充
        CirclePaint.setStrokeCap(Paint.Cap.ROUND);//ROUND:圆形样式，Cap.SQUARE:方形样式
        CirclePaint.setColor(circleColor);
        CirclePaint.setStrokeWidth(scale*12);

        arcPaint = new Paint();
        arcPaint.setAntiAlias(false);
        arcPaint.setStyle(Paint.Style.STROKE);//设置非填充
        arcPaint.setStrokeCap(Paint.Cap.ROUND);//ROUND:圆形样式，Cap.SQUARE:方形样式
        arcPaint.setColor(circlecolor);
        arcPaint.setStrokeWidth(scale*12);//设置画笔宽度

        textPaint = new Paint();
        textPaint.setAntiAlias(false);
        textPaint.setStyle(Paint.Style.FILL);//设置填充
        textPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(0xff999999);
        textPaint.setStrokeWidth(scale*3.5f);
        textPaint.setTextSize(scale*50);

        valuePaint = new Paint();
        valuePaint.setAntiAlias(false);
        valuePaint.setStyle(Paint.Style.FILL);//设置填充
        valuePaint.setStrokeCap(Paint.Cap.ROUND);
        valuePaint.setColor(0xffffffff);
        valuePaint.setStrokeWidth(scale*3.5f);
        valuePaint.setTextSize(80*scale);

        // A fixed 300 by 300 unit square that is not derived from the view's measured size, so the
        // view needs at least 380 by 350 units of space plus half the stroke.
        oval = new RectF(80*scale ,50*scale , 380*scale, 350*scale);//外切矩形

        radius = 15;
        formatedTemp.applyPattern("#0");

        startMyAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // drawText takes baselines, so the three lines sit at 135, 225 and 295 units, all inside
        // the ring's vertical span of 50 to 350.
        canvas.drawText("" + mycontext.getString(R.string.already_finish), 160*scale, 135*scale, textPaint);
        canvas.drawText(strSchedule, 160*scale, 225*scale, valuePaint);
        canvas.drawText("" + strType, 160*scale, 295*scale, textPaint);

        //弧度轮廓
        canvas.drawArc(oval, -90, 360, false, CirclePaint);//外切矩形oval,-90:第一个参数从哪开始画（-90），第二个参数要画多少，false是否由中心点开始画弧形(false)
        // Starts at the same -90 degrees as the full ring, so the arc grows clockwise from the
        // top; it is drawn second so it lies over the faint circle.
        canvas.drawArc(oval,-90,animationSchedule,false,arcPaint);
    }

    /**
     * While the sweep is below the target, each tick adds one degree and one value step, requests
     * a redraw and reposts itself 1 ms later. Once the target is reached it stops posting and the
     * arc stays at finishePercent degrees, so a target of 180 takes 180 ticks.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (animationSchedule < finishePercent) {
                // Passes the current sweep back unchanged; in effect this only copies tmpValue
                // into showfinishValue before the increments below.
                setAnimationSchedule(animationSchedule, tmpValue);
                animationSchedule = animationSchedule + 1;
                tmpValue = tmpValue + percent;
                showfinishValue = tmpValue;
                postInvalidate();
                handler.postDelayed(this, 1);
            }
        }
    };
    public void startMyAnimation() {
        animationSchedule = 0;
        tmpValue = 0;
        showfinishValue = 0;
        // The first tick waits one second; calling this again resets the sweep and replaces the
        // runnable already running.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 1000);
    }
    /**
     * Every call restarts the sweep from zero, with the one-second delay, before returning the
     * normal ID, so anything that reads the ID replays the animation.
     */
    @Override
    public int getId(){
        startMyAnimation();
        return super.getId();
    }
    /**
     * Sets the sweep to the given angle and copies the running tmpValue into showfinishValue; the
     * value argument is not read.
     */
    public void setAnimationSchedule(float animation,float value) {
        animationSchedule = animation;
        showfinishValue = tmpValue;
    }
    /**
     * The text is picked up on the next onDraw; this setter does not request a redraw itself, but
     * the running animation redraws on each tick.
     */
    public void setStrType(String strType){
        this.strType = strType;
    }
    public void setStrSchedule(String strSchedule){
        this.strSchedule = strSchedule;
    }
}
