/*
 * Shows a row of seven weekday labels and marks today's label with a border and a disabled state.
 * The mark is recomputed when the view is built, whenever its window gains or loses focus, and on
 * the system date-changed broadcast. The receiver is registered when the view is attached to a
 * window and unregistered when it is detached, so it listens only while attached.
 */
package com.belbedor.fiiwatch.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbedor.fiiwatch.R;
import com.belbedor.fiiwatch.util.TimeUtil;

import java.util.Calendar;

public class MyCalendarWeekTitleView extends RelativeLayout {

    private Context mContext;

    private static final String ACTION_DATE_CHANGED = "android.intent.action.DATE_CHANGED";

    public static final String TAG = "MyCalendarWeekTitleView";

    /**
     * Index 0 is Sunday and index 6 is Saturday, matching Calendar.DAY_OF_WEEK minus one in
     * initWeek; initView fills the slots in that order.
     */
    private TextView[] weekTextView = new TextView[7];

    /**
     * Refreshed each time initWeek runs, so it follows the date-changed broadcast and focus
     * changes.
     */
    private int todayStartTime = 0;

    private MyDateChengedBroadcastReciver myDateChengedBroadcastReciver;

    public MyCalendarWeekTitleView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public MyCalendarWeekTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.my_view_calendar_week_title, this);
        weekTextView[0] = (TextView) findViewById(R.id.week_seven_textview);
        weekTextView[1] = (TextView) findViewById(R.id.week_one_textview);
        weekTextView[2] = (TextView) findViewById(R.id.week_two_textview);
        weekTextView[3] = (TextView) findViewById(R.id.week_three_textview);
        weekTextView[4] = (TextView) findViewById(R.id.week_four_textview);
        weekTextView[5] = (TextView) findViewById(R.id.week_five_textview);
        weekTextView[6] = (TextView) findViewById(R.id.week_six_textview);
        initWeek();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Re-running the mark here picks up a day that turned over while the window did not have
        // focus.
        initWeek();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_DATE_CHANGED);
        // A new receiver is made on each attach, and the field keeps the latest one, so
        // onDetachedFromWindow unregisters the same object that was registered.
        myDateChengedBroadcastReciver = new MyDateChengedBroadcastReciver();
        mContext.registerReceiver(myDateChengedBroadcastReciver, intentFilter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Must pair with the registration in onAttachedToWindow; unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        mContext.unregisterReceiver(myDateChengedBroadcastReciver);
    }

    private class MyDateChengedBroadcastReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_DATE_CHANGED)) {
                initWeek();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void initWeek() {
        this.todayStartTime = TimeUtil.getTodayStartTime();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one gives the array
        // index; a Wednesday gives 4 - 1 = 3.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        for(int i=0;i<this.weekTextView.length;i++){
            // Exactly one label gets the border and is disabled; every other label has its
            // background cleared and is enabled again, which removes the previous day's mark.
            if(w == i){
                weekTextView[i].setBackgroundResource(R.drawable.textview_border);// 设置周边框
                weekTextView[i].setEnabled(false);
            }else{
                weekTextView[i].setBackground(null);
                weekTextView[i].setEnabled(true);
            }
        }
    }

    public int getTodayStartTime() {
        return todayStartTime;
    }

    public void setTodayStartTime(int todayStartTime) {
        this.todayStartTime = todayStartTime;
    }
}
