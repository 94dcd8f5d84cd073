/*
 * Shows a scrolling list of calendar months around the current month, held in one ordered list
 * that the adapter renders. initData must run first: it seeds the list with the current month,
 * attaches the adapter, prepends six earlier months and appends one later month. Pulling down
 * calls onRefresh, which prepends six more earlier months and keeps the user on the month that was
 * at the top; loading at the bottom is turned off.
 */
package com.belbedor.fiiwatch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.example.xlistview.XListView;
import com.belbedor.fiiwatch.R;
import com.belbedor.fiiwatch.adapter.HeartRateCalenderListAdapter;
import com.belbedor.fiiwatch.model.CalendarMonthItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HeartRateCalendarListView extends RelativeLayout implements XListView.IXListViewListener {

    private XListView mListView;

    private HeartRateCalenderListAdapter adapter;

    /**
     * Months in date order, with index 0 the earliest; the prepend and append methods read its
     * first and last entries, so it must not be empty when they run.
     */
    private List<CalendarMonthItem> dataList = new ArrayList<CalendarMonthItem>();

    private int curYear;

    private int curMonth;

    private int defaultInitMonthCount = 6;

    private int defaultBehindInitMonthCount = 1;

    private Context mContext;

    public HeartRateCalendarListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public HeartRateCalendarListView(Context context) {
        this(context, null);
    }

    public void initData(AdapterView.OnItemClickListener onItemClickListener) {
        Calendar now = Calendar.getInstance();
        this.curYear = now.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, running from 0 for January to 11 for December, which is
        // the range the month arithmetic below assumes.
        this.curMonth = now.get(Calendar.MONTH);
        CalendarMonthItem calendarMonthItem = new CalendarMonthItem(curYear, curMonth);
        dataList.add(calendarMonthItem);
        adapter = new HeartRateCalenderListAdapter(mContext, onItemClickListener);
        adapter.setDataList(dataList);
        mListView.setAdapter(adapter);
        initPreviousMonthData(defaultInitMonthCount);
        initBehindMonthData(defaultBehindInitMonthCount);
        // With six earlier months, the current month and one later month the list holds 8 entries,
        // so this selects index 7, the appended later month.
        mListView.setSelection(dataList.size()-defaultBehindInitMonthCount);
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.my_view_calendar_list_view, this);
        mListView = (XListView) findViewById(R.id.calendar_listview);
        mListView.setXListViewListener(this);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(false);
    }

    public void initPreviousMonthData(int monthCount) {
        // Counts below 1 do nothing and counts above 12 are cut to 12, so going back never crosses
        // more than one year boundary.
        if(monthCount <1){
            return;
        }else if(monthCount>12){
            monthCount = 12;
        }
        CalendarMonthItem calendarMonthItem = dataList.get(0);
        int month = calendarMonthItem.getMonth();
        int year = calendarMonthItem.getYear();
        // Each month is computed from the earliest existing month, not from the one just inserted,
        // and is inserted at index 0 so the order holds. From month 1 (February), i=1 gives month
        // 0 of the same year and i=2 gives 1+12-2 = 11, December of the year before.
        for (int i = 1; i <=monthCount; i++) {
            CalendarMonthItem tempCalendarMonthItem = new CalendarMonthItem((month - i) < 0 ? (year - 1) : year, (month - i) < 0 ? (month + 12 - i) : (month - i));
            dataList.add(0, tempCalendarMonthItem);
        }
        // The whole list is handed to the adapter again and the list view is told to re-read it.
        adapter.setDataList(dataList);
        adapter.notifyDataSetChanged();
    }

    public void initBehindMonthData(int monthCount) {
        if(monthCount <1){
            return;
        }else if(monthCount>12){
            monthCount = 12;
        }
        CalendarMonthItem calendarMonthItem = dataList.get(dataList.size() - 1);
        int month = calendarMonthItem.getMonth();
        int year = calendarMonthItem.getYear();
        for (int i = 1; i <=monthCount; i++) {
            // From month 11 (December), i=1 gives month 0 of the next year; as with the earlier
            // months, each new month is computed from the last existing one.
            CalendarMonthItem tempCalendarMonthItem = new CalendarMonthItem((month + i) > 11 ? (year + 1) : year, (month + i) > 11 ? (month + i - 12) : (month + i));
            dataList.add(tempCalendarMonthItem);
        }
        adapter.setDataList(dataList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // Hides the pull header, then adds six earlier months; index 6 is now the month that was
        // at the top before, so the visible position does not jump to the new start.
        mListView.stopRefresh();
        initPreviousMonthData(this.defaultInitMonthCount);
        mListView.setSelection(defaultInitMonthCount);
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onLeft(MotionEvent event) {
    }

    @Override
    public void onRight(MotionEvent event) {
    }

    public HeartRateCalenderListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Only replaces the field; the list view keeps the adapter attached in initData, while later
     * month additions go through this one.
     */
    public void setAdapter(HeartRateCalenderListAdapter adapter) {
        this.adapter = adapter;
    }

}
