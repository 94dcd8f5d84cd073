/*
 * Wraps a column chart with a title and two caption labels, styled from XML attributes. The
 * three-argument constructor reads colours, texts and chart scale settings from the MyColumnView
 * styleable into fields. The two-argument constructor then inflates the layout and applies those
 * fields to the child views. The setters change the labels or the chart data afterwards and ignore
 * null.
 */
package com.belbedor.fiiwatch.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.statisticsview.ColumnStatisticsView;
import com.example.statisticsview.GraphDataInfo;
import com.belbedor.fiiwatch.R;

import java.util.List;

public class MyColumnView extends RelativeLayout {

    private ColumnStatisticsView columnStatisticsView;

    private Context mContext;

    private int myColumnViewTitleTextColor;

    private int myColumnViewLeftTextColor;

    private int myColumnViewRightTextColor;

    private String myColumnViewTitleText;

    private String myColumnViewLeftText;

    private String myColumnViewRightText;

    private int myColumnViewDataLineStartColor;

    private int myColumnViewDataLineEndColor;

    private int yscaleProportion;

    private int yMax;

    private TextView titleTextView;

    private TextView targetTextView;

    private TextView totalTextView;

    public MyColumnView(Context context) {
        this(context, null);
    }

    /**
     * Only this path, and the one-argument constructor that goes through it, inflates the layout;
     * the three-argument constructor on its own leaves the child views unset, so the setters need
     * the view to be built through one of these two.
     */
    public MyColumnView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        // mContext is set here, after the attributes are read, because initView needs it to
        // inflate.
        mContext = context;
        initView();
    }

    public MyColumnView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // attrs is null when the one-argument constructor is used; the array then yields the
        // defaults given below.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.MyColumnView);

        // The numbers are positions in the R.styleable.MyColumnView array, so they must match that
        // array's attribute order; 1, 2 and 0 are the title, left and right text colours, each
        // defaulting to opaque white.
        myColumnViewTitleTextColor = mTypedArray.getColor(1, 0xffffffff);
        myColumnViewLeftTextColor = mTypedArray.getColor(2, 0xffffffff);
        myColumnViewRightTextColor = mTypedArray.getColor(0, 0xffffffff);

        // getString gives null when the attribute is absent, and a TextView shows null as empty
        // text.
        myColumnViewTitleText = mTypedArray.getString(7);
        myColumnViewLeftText = mTypedArray.getString(8);
        myColumnViewRightText = mTypedArray.getString(6);


        // Chart y settings, with the scale proportion defaulting to 1 and the maximum to 100; both
        // are passed straight to the chart in initView.
        yscaleProportion = mTypedArray.getInteger(11, 1);
        yMax = mTypedArray.getInteger(12, 100);

        myColumnViewDataLineStartColor = mTypedArray.getColor(9, 0xff00ff00);
        myColumnViewDataLineEndColor = mTypedArray.getColor(10, 0xff00ff00);

        // Every value has already been copied into a field, so the array can be recycled here.
        mTypedArray.recycle();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.my_view_column, this);
        this.titleTextView = (TextView) findViewById(R.id.my_column_statistics_view_title);
        this.targetTextView = (TextView) findViewById(R.id.my_column_statistics_view_target);
        this.totalTextView = (TextView) findViewById(R.id.my_column_statistics_view_total);
        this.columnStatisticsView = (ColumnStatisticsView) findViewById(R.id.my_column_statistics_view);
        // The left text goes to the target label and the right text to the total label.
        this.titleTextView.setText(myColumnViewTitleText);
        this.titleTextView.setTextColor(myColumnViewTitleTextColor);
        this.targetTextView.setText(myColumnViewLeftText);
        this.targetTextView.setTextColor(myColumnViewLeftTextColor);
        this.totalTextView.setText(myColumnViewRightText);
        this.totalTextView.setTextColor(myColumnViewRightTextColor);
        this.columnStatisticsView.setDataLineStartColor(myColumnViewDataLineStartColor);
        this.columnStatisticsView.setDataLineEndColor(myColumnViewDataLineEndColor);
        this.columnStatisticsView.setyScaleProportion(yscaleProportion);
        this.columnStatisticsView.setyMax(yMax);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * A null argument leaves the current text, so these setters never clear a label.
     */
    public void setTitle(String titleText) {
        if (titleText != null) {
            this.titleTextView.setText(titleText);
        }
    }

    public void setTarget(String targetText) {
        if (targetText != null) {
            this.targetTextView.setText(targetText);
        }
    }

    public void setTotal(String totalText) {
        if (totalText != null) {
            this.totalTextView.setText(totalText);
        }
    }

    /**
     * A null list keeps the chart's previous data.
     */
    public void setValue(List<GraphDataInfo> graphDataInfoList) {
        if (graphDataInfoList != null) {
            this.columnStatisticsView.setGraphDataInfoList(graphDataInfoList);
        }
    }

    public ColumnStatisticsView getColumnStatisticsView() {
        return columnStatisticsView;
    }
}
