/*
 * A RelativeLayout that shows a pull-to-refresh list of calendar months, one adapter row per
 * month. initData must run first: it creates mAdapter and seeds dataList with the current month.
 * The extend methods and onRefresh read dataList.get(0) or the last item, and they call mAdapter.
 * Months are added to the front or back of dataList, which is handed to the adapter after every
 * change.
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
import com.belbedor.fiiwatch.adapter.SportCalenderListAdapter;
import com.belbedor.fiiwatch.model.CalendarMonthItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SportCalendarListView extends RelativeLayout implements XListView.IXListViewListener{

    private Context mContext;
    private XListView mListView;
    private SportCalenderListAdapter mAdapter;

    /**
     * Kept in ascending date order, oldest month first, and passed to the adapter by setDataList
     * after each change.
     */
    private List<CalendarMonthItem> dataList = new ArrayList<>();

    /**
     * The month is zero-based, as returned by Calendar.MONTH.
     */
    private int curMonth,curYear;

    /**
     * The number of earlier months prepended on init and on each refresh; the extend methods clamp
     * any count to at most 12.
     */
    private int defaultInitMonthCount = 6;//一次最多12
    /**
     * The number of later months appended on init.
     */
    private int defaultBehindInitMonthCount = 1;//一次最多12

    
    public SportCalendarListView(Context context) {
        this(context, null);
    }

    public SportCalendarListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();

    }

    /**
     * 初始化数据
     * @param itemClickListener
     */
    public void initData(AdapterView.OnItemClickListener itemClickListener) {
        Calendar calendar = Calendar.getInstance();
        curYear = calendar.get(Calendar.YEAR);
        curMonth = calendar.get(Calendar.MONTH);
        CalendarMonthItem calendarMonthItem= new CalendarMonthItem(curYear,curMonth);


        // Clearing first lets initData be called again without keeping months from an earlier
        // call.
        dataList.clear();
        dataList.add(calendarMonthItem);
        mAdapter = new SportCalenderListAdapter(mContext,itemClickListener);
        mAdapter.setDataList(dataList);
        mListView.setAdapter(mAdapter);

        initPreviousMonthData(defaultInitMonthCount);
        initBehindMonthData(defaultBehindInitMonthCount);

        // After init the list holds 6 earlier months, the current month and 1 later month, 8 items
        // in all, so this selects position 7.
        mListView.setSelection(dataList.size() -defaultBehindInitMonthCount);

    }

    /**
     * 初始化view
     */
    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.my_view_calendar_list_view, this,true);

        mListView = (XListView) findViewById(R.id.calendar_listview);
        mListView.setXListViewListener(this);
        // Pulling down triggers onRefresh, which loads earlier months; pull-up loading is off, so
        // onLoadMore is not reached from the list.
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(false);
    }


    /**
     * Prepends monthStepCount months that come before the first item. A count below 1 is ignored
     * and a count above 12 becomes 12. dataList must not be empty.
     */
    public void initPreviousMonthData(int monthStepCount){
        if(monthStepCount < 1){
            return;
        }
        if(monthStepCount > 12){
            monthStepCount = 12;
        }
        CalendarMonthItem firstCalendarMonthItem = dataList.get(0);
        int month = firstCalendarMonthItem.getMonth();//月份从0开始
        int year  = firstCalendarMonthItem.getYear();

        for (int i = 1;i<=monthStepCount;i++){
            CalendarMonthItem tempCalendarMonthItem;
            // Because i is at most 12, month-i is never below -11, so one year step back is
            // enough. Example: first month 1 and i=3 gives -2, so the year goes back one and the
            // month is 1+12-3=10.
            tempCalendarMonthItem =new CalendarMonthItem((month-i)<0?year-1:year,(month-i)<0?month+12-i:month-i);

            // Inserting at index 0 with growing i puts the earliest month in front, which keeps
            // the list ascending.
            dataList.add(0,tempCalendarMonthItem);
        }

        mAdapter.setDataList(dataList);
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Appends months after the last item. It uses the same ignore and clamp rules as the prepend
     * method.
     */
    public void initBehindMonthData(int monthStepCount) {
        if(monthStepCount < 1){
            return;
        }
        if(monthStepCount > 12){
            monthStepCount = 12;
        }
        CalendarMonthItem lastCalendarMonthItem = dataList.get(dataList.size()-1);
        int month = lastCalendarMonthItem.getMonth();//月份从0开始
        int year  = lastCalendarMonthItem.getYear();

        for (int i = 1;i<=monthStepCount;i++){
            CalendarMonthItem tempCalendarMonthItem;
            // Example: last month 10 and i=3 gives 13>11, so the year goes up one and the month is
            // 10+3-12=1.
            tempCalendarMonthItem =new CalendarMonthItem((month+i)>11?year+1:year,(month+i)>11?month+i-12:month+i);

            dataList.add(tempCalendarMonthItem);
        }

        mAdapter.setDataList(dataList);
        mAdapter.notifyDataSetChanged();
    }




    @Override
    public void onRefresh() {
        mListView.stopRefresh();
        // Prepending shifts the earlier rows down by 6 positions. Selecting position 6 keeps the
        // month that was first before the refresh in view.
        initPreviousMonthData(defaultInitMonthCount);
        mListView.setSelection(defaultInitMonthCount);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onLeft(MotionEvent motionEvent) {
    }

    @Override
    public void onRight(MotionEvent motionEvent) {
    }

    public SportCalenderListAdapter getmAdapter() {
        return mAdapter;
    }

    public void setmAdapter(SportCalenderListAdapter mAdapter) {
        this.mAdapter = mAdapter;
    }
}
