/*
 * List adapter with one row per month, each showing a formatted month title over a non-scrolling
 * grid of day cells. getView builds a fresh HeartRateCalenderGridAdapter for the row's month from
 * getHeartRateCalenderItemDataInfoList. That method lays out blank padding, then one entry per
 * day, marking each day by whether DatabaseCache holds a first heart-rate record for it. The click
 * listener given to the constructor is set on every month grid.
 */
package com.belbedor.fiiwatch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belbedor.fiiwatch.R;
import com.belbedor.fiiwatch.cache.DatabaseCache;
import com.belbedor.fiiwatch.model.CalendarMonthItem;
import com.belbedor.fiiwatch.model.HeartRateCalenderItemDataInfo;
import com.belbedor.fiiwatch.util.DateUtil;
import com.belbedor.fiiwatch.view.MyNotScrollBarGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * desc：心率日历列表的适配器
 */

public class HeartRateCalenderListAdapter extends BaseAdapter {

    private List<CalendarMonthItem> dataList = new ArrayList<CalendarMonthItem>();

    private Context mContext;

    private AdapterView.OnItemClickListener clickListener;

    private DatabaseCache cache;

    public HeartRateCalenderListAdapter(Context pContext, AdapterView.OnItemClickListener pClickListener) {
        this.mContext = pContext;
        // Fetched once per adapter through getInstance and reused for every per-day query.
        cache = DatabaseCache.getInstance(pContext);
        clickListener = pClickListener;
    }

    public List<CalendarMonthItem> getDataList() {
        return dataList;
    }

    public void setDataList(List<CalendarMonthItem> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_sport_month_item, null);
            viewHolder.myNotScrollBarGridView = (MyNotScrollBarGridView) convertView.findViewById(R.id.sport_month_gridview);
            viewHolder.month_title_textview = (TextView) convertView.findViewById(R.id.month_title_textview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String strCalendar = mContext.getResources().getString(R.string.calender_month_title);
        CalendarMonthItem calendarMonthItem = dataList.get(position);
        // getMonth is zero-based, since it feeds Calendar.MONTH below, so one is added for
        // display: month 0 shows as 1.
        strCalendar = String.format(strCalendar, calendarMonthItem.getYear(), calendarMonthItem.getMonth() + 1);
        viewHolder.month_title_textview.setText(strCalendar);
        viewHolder.myNotScrollBarGridView.setOnItemClickListener(clickListener);
        // A new grid adapter, and with it a new batch of per-day cache queries, is built each time
        // a row is bound, including when it scrolls back into view.
        viewHolder.myNotScrollBarGridView.setAdapter(new HeartRateCalenderGridAdapter(mContext, getHeartRateCalenderItemDataInfoList(calendarMonthItem)));
        return convertView;
    }

    /**
     * 数据量非常多时，可以修改一些这个方法优化体验
     *
     * @param calendarMonthItem
     * @return
     */
    private List<HeartRateCalenderItemDataInfo> getHeartRateCalenderItemDataInfoList(CalendarMonthItem calendarMonthItem) {
        // Cells run Sunday-first: blank entries come first, then one entry per day of the month.
        List<HeartRateCalenderItemDataInfo> heartRateCalenderItemDataInfoList = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, calendarMonthItem.getYear());
        calendar.set(Calendar.MONTH, calendarMonthItem.getMonth());

        // Calendar resolves set fields lazily, so setting day 1 before any get stops a current
        // date such as the 31st from rolling a shorter target month into the next.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // For a 30-day month that starts on a Wednesday, the list ends with 3 blanks + 30 days =
        // 33 entries.
        int maxDayOfMonth = calendar.getActualMaximum(Calendar.DATE);// 获得当月最大日期
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so week minus one blanks are
        // added. If the 1st is a Wednesday, week is 4 and three nulls go in.
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        // 当月第一天之前的空位
        for (int i = 1; i < week; i++) {
            heartRateCalenderItemDataInfoList.add(null);
        }
        // 逐日查询当天是否有心率数据
        for (int i = 1; i <= maxDayOfMonth; i++) {
            HeartRateCalenderItemDataInfo heartRateCalenderItemDataInfo = new HeartRateCalenderItemDataInfo();
            // The same Calendar moves day by day inside the fixed month, and i stops at the actual
            // maximum, so the month never changes.
            calendar.set(Calendar.DAY_OF_MONTH, i);
            heartRateCalenderItemDataInfo.setStrDate(DateUtil.calendarToString(calendar, DateUtil.pattern));
            // One cache query per day: a null first record marks that day as empty.
            heartRateCalenderItemDataInfo.setEmpty(cache.queryHeartRateForDateTimeFirst(heartRateCalenderItemDataInfo.getStrDate()) == null);
            heartRateCalenderItemDataInfoList.add(heartRateCalenderItemDataInfo);
        }
        return heartRateCalenderItemDataInfoList;
    }

    class ViewHolder {
        MyNotScrollBarGridView myNotScrollBarGridView;
        TextView month_title_textview;
    }

}
