/*
 * A list adapter that shows one row per calendar month: a title with year and month, and a grid of
 * per-day sport totals built from the database. getView fills each recycled row through
 * ViewHolder, then builds a new SportCalenderGridAdapter from getSportDataList. That method pads
 * the list with nulls so day 1 falls under its weekday column, then queries DatabaseCache once per
 * day for sport records and the daily target. The same click listener, supplied at construction,
 * is attached to every month's grid.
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
import com.belbedor.fiiwatch.db.table.DailyTarget;
import com.belbedor.fiiwatch.db.table.SportData;
import com.belbedor.fiiwatch.model.CalendarMonthItem;
import com.belbedor.fiiwatch.model.DailyStatistics;
import com.belbedor.fiiwatch.view.MyNotScrollBarGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SportCalenderListAdapter extends BaseAdapter {

	private Context  mContext;
	private List<CalendarMonthItem> dataList = new ArrayList<CalendarMonthItem>();

	public List<CalendarMonthItem> getDataList() {
		return dataList;
	}

	/**
	 * Only the reference is swapped; the list view redraws only after notifyDataSetChanged is
	 * called.
	 */
	public void setDataList(List<CalendarMonthItem> dataList) {
		this.dataList = dataList;
	}

	private DatabaseCache cache;
	private AdapterView.OnItemClickListener clickListener;

	public SportCalenderListAdapter(Context mContext, AdapterView.OnItemClickListener clickListener) {
		super();
		this.mContext = mContext;
		this.cache = DatabaseCache.getInstance(mContext);
		this.clickListener = clickListener;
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
		// A new row is inflated only when there is no recycled view; the ViewHolder constructor
		// stores itself as the view's tag, which the getTag cast below depends on.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_sport_month_item, null);
			new ViewHolder(convertView);
		}
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		
		String strCalendar = mContext.getResources().getString(R.string.calender_month_title);
		CalendarMonthItem calendarMonthItem = dataList.get(position);
		// Calendar months are zero-based, so month 0 is shown as 1.
		strCalendar = String.format(strCalendar, calendarMonthItem.getYear(), calendarMonthItem.getMonth()+1);
		viewHolder.month_title_textview.setText(strCalendar);
		viewHolder.myNotScrollBarGridView.setOnItemClickListener(clickListener);
		// A new grid adapter is built on every bind, so scrolling back to a month queries the
		// database again for each of its days.
		viewHolder.myNotScrollBarGridView.setAdapter(new SportCalenderGridAdapter(mContext, getSportDataList(calendarMonthItem)));
		return convertView;
	}
	
	private List<DailyStatistics> getSportDataList(CalendarMonthItem calendarMonthItem){
		List<DailyStatistics> dailyStatisticsList = new ArrayList<DailyStatistics>();
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, calendarMonthItem.getYear());
		calendar.set(Calendar.MONTH, calendarMonthItem.getMonth());
		// All fields are set before any get, so the day is already 1 when the date is resolved;
		// otherwise today's day, such as 31, combined with February would roll over into March.
		calendar.set(Calendar.DAY_OF_MONTH, 1);	//設置為1號,當前日期既為本月第一天 
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		// The day is already 1, so this is the real length of the chosen month, such as 29 for
		// February in a leap year.
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH); 
		//填充第一周开始到开始天数前null列表
    	for(int i = 1; i < calendar.get(Calendar.DAY_OF_WEEK); i++){
    		dailyStatisticsList.add(null);
    	}
    	
    	for(int i = 1; i <= days ; i++){
    		calendar.set(Calendar.DAY_OF_MONTH, i);
    		// The range is in seconds, from this day's midnight to one day plus one second later;
    		// MILLISECOND is never reset, but dividing by 1000 drops it.
    		List<SportData> sportDataList = cache.querySportData("time_millis", calendar.getTimeInMillis()/1000, calendar.getTimeInMillis()/1000 + 24*60*60 +1);
    		DailyStatistics dailyStatistics = new DailyStatistics();
    		dailyStatistics.setTimeMillis((int)(calendar.getTimeInMillis()/1000));
    		DailyTarget dailyTarget = cache.getDailyTarget((int)(calendar.getTimeInMillis()/1000));
    		// When no target row matches this day's exact start second, an empty DailyTarget
    		// supplies its default targets.
    		if(dailyTarget == null) dailyTarget = new DailyTarget();
    		if(dailyTarget != null){
    			dailyStatistics.setTargetCol(dailyTarget.getTargetCol());
    			dailyStatistics.setTargetDistance(dailyTarget.getTargetDistance());
    			dailyStatistics.setTargetStep(dailyTarget.getTargetStep());
    		}
    		// Steps, distance and calories of all records in the range are summed, and a day with
    		// no records stays at 0.
    		int totalCol = 0, totalDistance = 0, totalStep = 0;
    		if(sportDataList != null){
	    		for (int j = 0; j < sportDataList.size(); j++) {
	    			totalStep += sportDataList.get(j).getStep();
	    			totalDistance += sportDataList.get(j).getDistance();
	    			totalCol += sportDataList.get(j).getCalorie();
				}
    		}
    		dailyStatistics.setTotalCol(totalCol);
    		dailyStatistics.setTotalDistance(totalDistance);
    		dailyStatistics.setTotalStep(totalStep);
    		dailyStatisticsList.add(dailyStatistics);
    	}
    	return dailyStatisticsList;
	}

	class ViewHolder {
        TextView month_title_textview;
		MyNotScrollBarGridView myNotScrollBarGridView;

        public ViewHolder(View view) {
        	myNotScrollBarGridView = (MyNotScrollBarGridView) view.findViewById(R.id.sport_month_gridview);
        	month_title_textview = (TextView) view.findViewById(R.id.month_title_textview);
            view.setTag(this);
        }
    }
}
