/*
 * Drives a single ThreeRoundProgressBar that draws three rings, with a value label and a
 * percentage label for each ring, all inflated from one layout. Float setters scale by 1000 and
 * truncate to int before handing max or progress to the bar, and int setters pass values through.
 * Each setter then rebuilds its ring's percentage label from the values the bar holds. Fields
 * mirror the last values passed in so the getters can return them, and every update goes through
 * whichever bar the mThreeRoundProgressBar field currently references.
 */
package com.belbedor.fiiwatch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.roundprogressbar.ThreeRoundProgressBar;
import com.belbedor.fiiwatch.R;

import java.text.DecimalFormat;

public class MyThreeRoundProgressBar extends RelativeLayout {

  private Context mContext;
  private ThreeRoundProgressBar mThreeRoundProgressBar;

  private TextView rightTopTextView;
  private TextView rightBottomTextView;
  private TextView middleTopTextView;
  private TextView middleBottomTextView;
  private TextView calTopTextView;
  private TextView calBottomTextView;
 
  public static final String TAG = "MyCalendarWeekTitleView";

  /**
   * These are the last unscaled values passed to the setters; the bar keeps the scaled integers.
   */
  private float littleRoundProgress;
  private float littleRoundMax;

  private int middleRoundProgress; // 步数
  private int middleRoundMax; // 步数

  private float bigRoundProgress;
  private float bigRoundMax;

  public MyThreeRoundProgressBar(Context context) {
    this(context, null);

  }

  public MyThreeRoundProgressBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    mContext = context;
    initView();
  }

  private void initView() {
    // Children are found by id right after inflating, so every setter relies on the constructor
    // having run initView.
    LayoutInflater.from(mContext).inflate(R.layout.my_view_sport_today_three, this);
    calTopTextView = (TextView) findViewById(R.id.cal_top_textview);
    calBottomTextView = (TextView) findViewById(R.id.cal_bottom_textview);

    middleTopTextView = (TextView) findViewById(R.id.middle_top_textview);
    middleBottomTextView = (TextView) findViewById(R.id.middle_bottom_textview);

    rightTopTextView = (TextView) findViewById(R.id.right_top_textview);
    rightBottomTextView = (TextView) findViewById(R.id.right_bottom_textview);
    mThreeRoundProgressBar =
        (ThreeRoundProgressBar) findViewById(R.id.mThreeRoundProgressBar);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
  }

  public float getBigRoundMax() {
    return bigRoundMax;
  }

  public void setBigRoundMax(float bigRoundMax) {
    // The value is scaled by 1000 and truncated, so 3.2 becomes a max of 3200.
    mThreeRoundProgressBar.setBigRoundMax((int) (bigRoundMax * 1000));
    mThreeRoundProgressBar.postInvalidate();
    upBigProgress();

    this.bigRoundMax = bigRoundMax;
  }

  public float getLittleRoundMax() {
    return littleRoundMax;
  }

  public void setLittleRoundMax(float littleRoundMax) {
    mThreeRoundProgressBar.setLittleRoundMax((int) (littleRoundMax * 1000));
    mThreeRoundProgressBar.postInvalidate();
    upLittleProgress();

    this.littleRoundMax = littleRoundMax;
  }

  public int getMiddleRoundMax() {
    return middleRoundMax;
  }

  public void setMiddleRoundMax(int middleRoundMax) {
    // Step values need no scaling.
    mThreeRoundProgressBar.setMiddleRoundMax(middleRoundMax);
    mThreeRoundProgressBar.postInvalidate();
    upMiddleProgress();

    this.middleRoundMax = middleRoundMax;
  }

  public float getBigRoundProgress() {
    return bigRoundProgress;
  }

  public void setBigRoundProgress(float bigRoundProgress) {

    // The progress value is formatted into a string resource that serves as the pattern, so the
    // pattern must accept a float argument.
    String strMiddle = getResources().getString(R.string.column_mileage_right_text);
    strMiddle = String.format(strMiddle, bigRoundProgress);
    rightTopTextView.setText(strMiddle);

    mThreeRoundProgressBar.setBigRoundProgress((int) (bigRoundProgress * 1000));
    mThreeRoundProgressBar.postInvalidate();
    upBigProgress();

    this.bigRoundProgress = bigRoundProgress;
  }

  public float getLittleRoundProgress() {
    return littleRoundProgress;
  }

  public void setLittleRoundProgress(float littleRoundProgress) {

    DecimalFormat decimalFormat = new DecimalFormat("0.00"); // 构造方法的字符格式这里如果小数不足2位,会以0补足.
    String strVal = decimalFormat.format(littleRoundProgress / 1000);

    calTopTextView.setText(strVal);

    mThreeRoundProgressBar.setLittleRoundProgress((int) (littleRoundProgress * 1000));
    mThreeRoundProgressBar.postInvalidate();

    this.littleRoundProgress = littleRoundProgress;
    upLittleProgress();
  }

  public int getMiddleRoundProgress() {
    return middleRoundProgress;
  }

  public void setMiddleRoundProgress(int middleRoundProgress) {

    // The step count is formatted into a resource pattern, which must accept an int.
    String strMiddle = getResources().getString(R.string.column_step_right_text);
    strMiddle = String.format(strMiddle, middleRoundProgress);
    middleTopTextView.setText(strMiddle);

    mThreeRoundProgressBar.setMiddleRoundProgress(middleRoundProgress);
    mThreeRoundProgressBar.postInvalidate();

    this.middleRoundProgress = middleRoundProgress;
    upMiddleProgress();
  }

  private void upLittleProgress() {

    String strTemp = getResources().getString(R.string.cal_top_text);
    // The percentage is truncated, not rounded, so 2 of 3 gives 66.67 and shows 66. The progress
    // and max read back from the bar are both scaled values, so the factor of 1000 cancels out.
    strTemp =
        String.format(
            strTemp,
            (int) (mThreeRoundProgressBar.getLittleRoundProgress()
                / (float) mThreeRoundProgressBar.getLittleRoundMax() * 100));
    calBottomTextView.setText(strTemp);
  }

  private void upMiddleProgress() {

    // The same truncated percentage is calculated for the middle ring.
    String strMiddle = getResources().getString(R.string.three_round_step_text);
    strMiddle =
        String.format(
            strMiddle,
            (int) (mThreeRoundProgressBar.getMiddleRoundProgress()
                / (float) mThreeRoundProgressBar.getMiddleRoundMax() * 100));
    middleBottomTextView.setText(strMiddle);
  }

  private void upBigProgress() {

    String str = getResources().getString(R.string.three_round_km_text);
    str =
        String.format(
            str,
            (int) (mThreeRoundProgressBar.getBigRoundProgress()
                / (float) mThreeRoundProgressBar.getBigRoundMax() * 100));
    rightBottomTextView.setText(str);
  }

  public ThreeRoundProgressBar getmThreeRoundProgressBar() {
    return mThreeRoundProgressBar;
  }

  /**
   * Only the field changes: the bar inflated into the layout stays a child, and later setters
   * update the bar passed in here.
   */
  public void setmThreeRoundProgressBar(ThreeRoundProgressBar mThreeRoundProgressBar) {
    this.mThreeRoundProgressBar = mThreeRoundProgressBar;
  }
}
