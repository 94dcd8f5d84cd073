/*
 * Wraps a RangeView chart with a title label and two side labels, all inflated from one layout.
 * Colors, texts and text sizes come from the MyColumnView styleable attributes, which the
 * three-argument constructor reads; initView applies them after inflating. The two-argument
 * constructor runs both steps in that order. The public setters replace label text or chart data
 * afterward and ignore null, and getRangeView exposes the chart for direct changes.
 */
package com.belbedor.fiiwatch.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.statisticsview.RangeDataInfo;
import com.example.statisticsview.RangeView;
import com.belbedor.fiiwatch.R;

import java.util.List;

public class MyRangeColumnView extends RelativeLayout {
  private Context mContext;
  private RangeView rangeView;
  private TextView titleTextView;
  private TextView targetTextView;
  private TextView totalTextView;


  /**
   * MyColumnView属性
   */
  private int myColumnViewTitleTextColor;
  /**
   * Attribute values are held here only until initView copies them onto the labels and the range
   * view.
   */
  private int myColumnViewLeftTextColor;
  private int myColumnViewRightTextColor;
  private String myColumnViewTitleText;
  private String myColumnViewLeftText;
  private String myColumnViewRightText;
  private float myColumnViewTitleTextSize;
  private float myColumnViewLeftTextSize;
  private float myColumnViewRightTextSize;

  private int myColumnViewDataLineStartColor;
  private int myColumnViewDataLineEndColor;

  public MyRangeColumnView(Context context) {
    this(context, null);
  }



  /**
   * The delegated constructor reads the attributes first, so initView sees them. The one-argument
   * constructor also comes through here, but calling the three-argument constructor directly reads
   * the attributes and inflates nothing.
   */
  public MyRangeColumnView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
    mContext = context;
    initView();
  }

  public MyRangeColumnView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    TypedArray mTypedArray =
        context.obtainStyledAttributes(attrs, R.styleable.MyColumnView);
    // Attributes are read by index in the styleable array. Colors default to white, and a text
    // attribute that is left out yields null.
    myColumnViewTitleTextColor = mTypedArray.getColor(1, Color.WHITE);
    myColumnViewLeftTextColor = mTypedArray.getColor(2, Color.WHITE);
    myColumnViewRightTextColor = mTypedArray.getColor(0, Color.WHITE);
    myColumnViewTitleText = mTypedArray
        .getString(7);
    myColumnViewLeftText = mTypedArray.getString(8);
    myColumnViewRightText = mTypedArray.getString(6);
    // The default text size of 20sp is converted to pixels for this display; for example, it
    // becomes 40 px at a scaled density of 2.
    float defaultTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20f,
        context.getResources().getDisplayMetrics());
    myColumnViewTitleTextSize = mTypedArray.getDimension(4, defaultTextSize);
    myColumnViewLeftTextSize = mTypedArray.getDimension(5, defaultTextSize);
    myColumnViewRightTextSize = mTypedArray.getDimension(3, defaultTextSize);

    myColumnViewDataLineStartColor =
        mTypedArray.getColor(9, Color.RED);
    myColumnViewDataLineEndColor =
        mTypedArray.getColor(10, Color.RED);

    mTypedArray.recycle();
  }

  private void initView() {
    LayoutInflater.from(mContext).inflate(R.layout.my_view_range_column, this);

    titleTextView =
        (TextView) findViewById(R.id.my_column_statistics_view_title);
    targetTextView =
        (TextView) findViewById(R.id.my_column_statistics_view_target);
    totalTextView =
        (TextView) findViewById(R.id.my_column_statistics_view_total);
    rangeView =
        (RangeView) findViewById(R.id.my_column_statistics_view);

    titleTextView.setText(myColumnViewTitleText);
    titleTextView.setTextColor(myColumnViewTitleTextColor);
    // The size read by getDimension is in pixels, so it is set with the pixel unit.
    titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, myColumnViewTitleTextSize);

    targetTextView.setText(myColumnViewLeftText);
    targetTextView.setTextColor(myColumnViewLeftTextColor);
    targetTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, myColumnViewLeftTextSize);

    totalTextView.setText(myColumnViewRightText);
    totalTextView.setTextColor(myColumnViewRightTextColor);
    totalTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, myColumnViewRightTextSize);

    // Start and end colors of the chart's data line, both red unless set.
    rangeView.setDataLineStartColor(myColumnViewDataLineStartColor);
    rangeView.setDataLineEndColor(myColumnViewDataLineEndColor);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
  }

  public void setTitle(String titleText) {
    // Null is ignored, so the text set earlier, from the attribute or a previous call, stays.
    if (titleText != null) {
      titleTextView.setText(titleText);
    }
  }

  public void setTarget(String targetText) {
    if (targetText != null) {
      targetTextView.setText(targetText);
    }
  }

  public void setTotal(String totalText) {
    if (totalText != null) {
      totalTextView.setText(totalText);
    }
  }

  public void setValue(List<RangeDataInfo> rangeDataInfoList) {
    // A null list leaves the chart's current data in place.
    if (rangeDataInfoList != null) {
      rangeView.setRangeDataInfoList(rangeDataInfoList);
    }
  }
  
  public RangeView getRangeView() {
    return rangeView;
  }
}
