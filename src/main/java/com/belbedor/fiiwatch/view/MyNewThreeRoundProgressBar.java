/*
 * Lays out three RoundProgressBar rings from one layout: a large ring on top and two smaller rings
 * on the left and right, each with a number label and a percentage label. XML attributes set the
 * ring stroke widths and whether the labels show. Before the children draw, dispatchDraw resizes
 * the whole view to a 375:270 shape and sizes the rings to match. Float setters scale their value
 * by 1000 into the bars' integer max and progress, and int setters pass values through. Each
 * setter then rebuilds its ring's percentage text from the bar's own progress and max, so max and
 * progress may be set in either order.
 */
package com.belbedor.fiiwatch.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.roundprogressbar.RoundProgressBar;
import com.belbedor.fiiwatch.R;

import java.text.DecimalFormat;

public class MyNewThreeRoundProgressBar extends RelativeLayout {

  private Context mContext;
  private RoundProgressBar topRoundProgressBar;
  private RoundProgressBar leftRoundProgressBar;
  private RoundProgressBar rigthRoundProgressBar;
  /**
   * Stroke widths in pixels: the max pair goes to the top ring, and the min pair goes to the left
   * and right rings.
   */
  private float maxRoundWidth;
  private float maxRoundProgressWidth;
  private float minRoundWidth;
  private float minRoundProgressWidth;

  private TextView topRoundNumberTextView;
  private TextView topRoundPercentTextView;
  private TextView leftRoundNumberTextView;
  private TextView leftRoundPercentTextView;
  private TextView rigthRoundNumberTextView;
  private TextView rigthRoundPercentTextView;

  private RelativeLayout topRelativeLayout;
  private RelativeLayout rigthRelativeLayout;
  private RelativeLayout leftRelativeLayout;

  private LinearLayout topContentLayout;
  private LinearLayout leftContentLayout;
  private LinearLayout rigthContentLayout;

  public static final String TAG = "MyCalendarWeekTitleView";

  /**
   * These hold the last unscaled values passed to the setters and are returned by the getters; the
   * bars keep their own scaled integer copies.
   */
  private float colRoundProgress;
  private float colRoundMax;

  private int stepRoundProgress; // 步数
  private int stepRoundMax; // 步数

  private float distanceRoundProgress;
  private float distanceRoundMax;

  private boolean contentTextDisplayable;

  public MyNewThreeRoundProgressBar(Context context) {
    this(context, null);
  }

  public MyNewThreeRoundProgressBar(Context context, AttributeSet attrs) {
    super(context, attrs);

    TypedArray mTypedArray =
        context.obtainStyledAttributes(attrs, R.styleable.MyNewThreeRoundProgressBar);
    // Attributes are read by position in the styleable array, and the dimension defaults are raw
    // pixel counts, not dp. The display flag must be read before initView, because initView uses
    // it to show or hide the label blocks.
    contentTextDisplayable = mTypedArray.getBoolean(0, true);
    maxRoundWidth = mTypedArray.getDimension(1, 12f);
    maxRoundProgressWidth = mTypedArray.getDimension(2, 12f);
    minRoundWidth = mTypedArray.getDimension(3, 10f);
    minRoundProgressWidth = mTypedArray.getDimension(4, 10f);

    mTypedArray.recycle();

    mContext = context;
    // initView must run before the width setters below, because it is what finds the three bars.
    initView();

    topRoundProgressBar.setRoundWidth(maxRoundWidth);
    topRoundProgressBar.setRoundProgressWidth(maxRoundProgressWidth);

    leftRoundProgressBar.setRoundWidth(minRoundWidth);
    leftRoundProgressBar.setRoundProgressWidth(minRoundProgressWidth);

    rigthRoundProgressBar.setRoundWidth(minRoundWidth);
    rigthRoundProgressBar.setRoundProgressWidth(minRoundProgressWidth);

  }

  private void initView() {
    // Inflating with this view as root attaches the layout's views as children, so the lookups
    // below can find them. Each cast assumes the layout declares that id with that type.
    LayoutInflater.from(mContext).inflate(R.layout.my_view_sport_today_new_three, this);

    topRelativeLayout = (RelativeLayout) findViewById(R.id.top_round_relativeLayout);
    rigthRelativeLayout = (RelativeLayout) findViewById(R.id.rigth_round_relativeLayout);
    leftRelativeLayout = (RelativeLayout) findViewById(R.id.left_relativeLayout);

    topContentLayout = (LinearLayout) findViewById(R.id.top_round_content_layout);
    rigthContentLayout = (LinearLayout) findViewById(R.id.rigth_content_layout);
    leftContentLayout = (LinearLayout) findViewById(R.id.left_round_content_layout);

    topContentLayout.setVisibility(contentTextDisplayable ? VISIBLE: GONE);
    rigthContentLayout.setVisibility(contentTextDisplayable ? VISIBLE: GONE);
    leftContentLayout.setVisibility(contentTextDisplayable?VISIBLE: GONE);


    leftRoundNumberTextView = (TextView) findViewById(R.id.left_round_textview);
    leftRoundPercentTextView =
        (TextView) findViewById(R.id.left_round_percent_textview);
    topRoundNumberTextView = (TextView) findViewById(R.id.top_round_textview);
    topRoundPercentTextView =
        (TextView) findViewById(R.id.top_round_percent_textview);
    rigthRoundNumberTextView = (TextView) findViewById(R.id.rigth_round_textview);
    rigthRoundPercentTextView =
        (TextView) findViewById(R.id.rigth_round_percent_textview);

    topRoundProgressBar =
        (RoundProgressBar) findViewById(R.id.top_round_progress_bar);
    leftRoundProgressBar =
        (RoundProgressBar) findViewById(R.id.left_round_progress_bar);
    rigthRoundProgressBar =
        (RoundProgressBar) findViewById(R.id.rigth_round_progress_bar);

  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    // The design reference size is 375 by 270, and the view's height is forced to width times
    // 270/375; for example, a width of 750 gives a height of 540.
    float w = 375.0f;
    float h = 270.0f;

    LayoutParams flinearParams = (LayoutParams) this.getLayoutParams();
    flinearParams.height = (int) (h / w * this.getWidth());
    flinearParams.width = this.getWidth();
    this.setLayoutParams(flinearParams);

    // Ring diameters in the same reference units: 170 for the top ring and 120 for each side ring.
    float maxr = 170.0f;
    float minr = 120.0f;

    int cMaxR;
    int cMinR;

    float w1 = this.getWidth();
    float h1 = this.getHeight();

    // If the view is relatively taller than 270/375 (0.72), width limits the rings and they scale
    // with width; otherwise they scale with height. With width 750 and height 540 (ratio 0.72, not
    // above it), the height branch gives a top ring of 170/270*540 = 340 px and side rings of 240
    // px. With width 750 and height 500 (ratio about 0.67), the height branch gives 314 px and 222
    // px.
    if (h1 / w1 > h / w) { // 宽度不够，以宽度为基准
      cMaxR = (int) (maxr / w * w1);
      cMinR = (int) (minr / w * w1);
    } else { // 高度不够，以高度为基准
      cMaxR = (int) (maxr / h * h1);
      cMinR = (int) (minr / h * h1);
    }

    // Each ring's container is made square at the computed size. The casts assume the containers
    // sit directly in this RelativeLayout.
    LayoutParams linearParams = (LayoutParams) topRelativeLayout.getLayoutParams();
    linearParams.height = cMaxR;
    linearParams.width = cMaxR;
    topRelativeLayout.setLayoutParams(linearParams);

    LayoutParams dlinearParams = (LayoutParams) rigthRelativeLayout.getLayoutParams();
    dlinearParams.height = cMinR;
    dlinearParams.width = cMinR;
    rigthRelativeLayout.setLayoutParams(dlinearParams);

    LayoutParams clinearParams = (LayoutParams) leftRelativeLayout.getLayoutParams();
    clinearParams.height = cMinR;
    clinearParams.width = cMinR;
    leftRelativeLayout.setLayoutParams(clinearParams);


    // Children are drawn only after the new sizes have been applied.
    super.dispatchDraw(canvas);
  }

  public float getBigRoundMax() {
    return distanceRoundMax;
  }

  /**
   * The distance value goes to the right ring, scaled by 1000 and truncated to int, so 5.5 becomes
   * a max of 5500.
   */
  public void setBigRoundMax(float bigRoundMax) {
    rigthRoundProgressBar.setMax((int) (bigRoundMax * 1000));
    rigthRoundProgressBar.postInvalidate();
    // The percentage is read back from the bar rather than from the field, so storing the field
    // afterwards does not affect it.
    upBigProgress();

    this.distanceRoundMax = bigRoundMax;
  }

  public float getLittleRoundMax() {
    return colRoundMax;
  }

  public void setLittleRoundMax(float littleRoundMax) {
    // The top ring takes this max, scaled by 1000 in the same way as the right ring.
    topRoundProgressBar.setMax((int) (littleRoundMax * 1000));
    topRoundProgressBar.postInvalidate();
    upLittleProgress();

    this.colRoundMax = littleRoundMax;
  }

  public int getMiddleRoundMax() {
    return stepRoundMax;
  }

  public void setMiddleRoundMax(int middleRoundMax) {
    // The left ring's max is passed as is, with no scaling.
    leftRoundProgressBar.setMax(middleRoundMax);
    leftRoundProgressBar.postInvalidate();
    upMiddleProgress();

    this.stepRoundMax = middleRoundMax;
  }

  public float getBigRoundProgress() {
    return distanceRoundProgress;
  }

  public void setBigRoundProgress(float bigRoundProgress) {

    // The label shows the value itself with exactly two decimals, so 2.5 shows "2.50". The bar
    // receives the value times 1000: with a max of 5.5, a progress of 2.75 becomes 2750 of 5500
    // and shows as 50%.
    DecimalFormat decimalFormat = new DecimalFormat("0.00"); // 构造方法的字符格式这里如果小数不足2位,会以0补足.
    String strVal = decimalFormat.format(bigRoundProgress);

    rigthRoundNumberTextView.setText(strVal);

    rigthRoundProgressBar.setProgress((int) (bigRoundProgress * 1000));
    rigthRoundProgressBar.postInvalidate();
    upBigProgress();

    this.distanceRoundProgress = bigRoundProgress;
  }

  public float getLittleRoundProgress() {
    return colRoundProgress;
  }

  public void setLittleRoundProgress(float littleRoundProgress) {

    DecimalFormat decimalFormat = new DecimalFormat("0.00"); // 构造方法的字符格式这里如果小数不足2位,会以0补足.
    String strVal = decimalFormat.format(littleRoundProgress / 1000);

    topRoundNumberTextView.setText(strVal);

    topRoundProgressBar.setProgress((int) (littleRoundProgress * 1000));
    topRoundProgressBar.postInvalidate();

    this.colRoundProgress = littleRoundProgress;
    upLittleProgress();
  }

  public int getMiddleRoundProgress() {
    return stepRoundProgress;
  }

  public void setMiddleRoundProgress(int middleRoundProgress) {

    // Steps are shown as the plain integer and passed to the left ring unscaled.
    leftRoundNumberTextView.setText(middleRoundProgress + "");

    leftRoundProgressBar.setProgress(middleRoundProgress);
    leftRoundProgressBar.postInvalidate();

    this.stepRoundProgress = middleRoundProgress;
    upMiddleProgress();
  }

  private void upLittleProgress() {

    // The resource string is used as a format pattern with one integer argument: the rounded
    // percentage of progress over max. For example, 2 of 3 gives 66.67, which rounds to 67.
    String strTemp = getResources().getString(R.string.three_round_step_text);
    strTemp =
        String.format(
            strTemp,
            Math.round(topRoundProgressBar.getProgress()
                / (float) topRoundProgressBar.getMax() * 100));
    topRoundPercentTextView.setText(strTemp);
  }

  private void upMiddleProgress() {

    // The same rounded percentage is calculated for the left ring and formatted into a different
    // string resource.
    String strMiddle = getResources().getString(R.string.cal_top_text);
    strMiddle =
        String.format(
            strMiddle,
            Math.round(leftRoundProgressBar.getProgress()
                / (float) leftRoundProgressBar.getMax() * 100));
    leftRoundPercentTextView.setText(strMiddle);
  }

  private void upBigProgress() {

    String str = getResources().getString(R.string.three_round_km_text);
    str =
        String.format(
            str,
            Math.round(rigthRoundProgressBar.getProgress()
                / (float) rigthRoundProgressBar.getMax() * 100));
    rigthRoundPercentTextView.setText(str);
  }


  /**
   * The body is empty, so calling this has no effect.
   */
  public void startMyAnimation() {
  }
}
