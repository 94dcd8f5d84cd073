/*
 * Uses the same layout, labels and setters as MyColumnView, but all three constructors end in one
 * that inflates the layout first and then styles the children directly from the MyColumnView
 * styleable. Besides colours and texts it reads a text size for each label. It sets only the
 * chart's line colours, not its y scale or maximum.
 */
package com.belbedor.fiiwatch.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.statisticsview.ColumnStatisticsView;
import com.example.statisticsview.GraphDataInfo;
import com.belbedor.fiiwatch.R;

import java.util.List;

public class MyColumnViews extends RelativeLayout {

    private ColumnStatisticsView columnStatisticsView;

    private Context mContext;

    private TextView titleTextView;

    private TextView targetTextView;

    private TextView totalTextView;

    public MyColumnViews(Context context) {
        this(context, null);
    }
    public MyColumnViews(Context context, AttributeSet attrs) {
        // Passes style 0 on; the three-argument constructor does all the work, so every
        // constructor builds the child views.
        this(context, attrs, 0);

    }
    public MyColumnViews(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        // Inflation has to come before the attribute block, which writes straight into the child
        // views found here.
        initView();

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.MyColumnView);

        // Same styleable indices as MyColumnView: 1, 2 and 0 colour the title, target and total
        // labels, and 7, 8 and 6 hold their texts, with an absent text shown as empty.
        titleTextView.setTextColor(mTypedArray.getColor(1, 0xffffffff));
        targetTextView.setTextColor(mTypedArray.getColor(2, 0xffffffff));
        totalTextView.setTextColor(mTypedArray.getColor(0, 0xffffffff));

        titleTextView.setText(mTypedArray.getString(7));
        targetTextView.setText(mTypedArray.getString(8));
        totalTextView.setText(mTypedArray.getString(6));

        // getDimension returns pixels, so the sizes are applied in pixels; the fallback is 20sp.
        float defaultTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                getResources().getDisplayMetrics());
        // Indices 4, 5 and 3 give the title, target and total sizes; at density 2 with the default
        // font scale, the 20sp fallback is 40 px.
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTypedArray.getDimension(4, defaultTextSize));
        targetTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTypedArray.getDimension(5, defaultTextSize));
        totalTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTypedArray.getDimension(3, defaultTextSize));

        // Indices 9 and 10 are the start and end colours of the chart's data line, as in
        // MyColumnView.
        columnStatisticsView.setDataLineStartColor(mTypedArray.getColor(9, 0xff00ff00));
        columnStatisticsView.setDataLineEndColor(mTypedArray.getColor(10, 0xff00ff00));

        mTypedArray.recycle();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.my_view_column, this);
        this.titleTextView = (TextView) findViewById(R.id.my_column_statistics_view_title);
        this.targetTextView = (TextView) findViewById(R.id.my_column_statistics_view_target);
        this.totalTextView = (TextView) findViewById(R.id.my_column_statistics_view_total);
        this.columnStatisticsView = (ColumnStatisticsView) findViewById(R.id.my_column_statistics_view);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * A null argument keeps the text set from XML.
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
     * A null list leaves the chart's data unchanged.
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
