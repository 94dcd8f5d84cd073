/*
 * Grid adapter for one month of sport calendar cells, each a day number over a three-ring progress
 * bar. Null entries are padding and are hidden. For real entries, the rings take the day's targets
 * as maxima and the day's totals as progress: calories on the big ring, distance on the little one
 * and steps on the middle one. Today's cell gets its own background.
 */
package com.belbedor.fiiwatch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.roundprogressbar.ThreeRoundTwoStyleProgressBar;
import com.belbedor.fiiwatch.R;
import com.belbedor.fiiwatch.model.DailyStatistics;
import com.belbedor.fiiwatch.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SportCalenderGridAdapter extends BaseAdapter {

    private List<DailyStatistics> dataList = new ArrayList<>();

    private Context mContext;

    /**
     * The list is kept as given, not copied; getCount calls size on it, so it must not be null.
     */
    public SportCalenderGridAdapter(Context pContext, List<DailyStatistics> pDataList) {
        mContext = pContext;
        dataList = pDataList;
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

    public List<DailyStatistics> getDataList() {
        return dataList;
    }

    public void setDataList(List<DailyStatistics> dataList) {
        this.dataList = dataList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DailyStatistics dailyStatistics = dataList.get(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gridview_sport_calendar_item, null);
            viewHolder = new ViewHolder(convertView);
        }
        // Read back from the tag for new and recycled views alike, since the ViewHolder
        // constructor sets it.
        viewHolder = (ViewHolder) convertView.getTag();
        if (dailyStatistics == null) {//尝试把某天的item控件设置为不可见（日历）
            // Padding cells are hidden with GONE; real days are set VISIBLE again below because
            // views are recycled.
            convertView.setVisibility(View.GONE);
        } else {
            // The day's targets become the ring maxima before the totals are applied as progress,
            // so each ring is measured against that day's own goal.
            viewHolder.threeRoundProgressBar.setBigRoundMax(dailyStatistics.getTargetCol());
            viewHolder.threeRoundProgressBar.setLittleRoundMax(dailyStatistics.getTargetDistance());
            viewHolder.threeRoundProgressBar.setMiddleRoundMax(dailyStatistics.getTargetStep());
            convertView.setVisibility(View.VISIBLE);

            // One Calendar built from the stored time value gives both the day number and the
            // today check.
            Calendar calendar = DateUtil.getCalendar(dailyStatistics.getTimeMillis());

            // The tag holds the day's timestamp in epoch seconds, for click handlers that need to
            // identify the day.
            viewHolder.textView.setTag(dailyStatistics.getTimeMillis());
            viewHolder.textView.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
            viewHolder.threeRoundProgressBar.setBigRoundProgress(dailyStatistics.getTotalCol()); // 热量
            if(dailyStatistics.getTotalCol() > 0){
                System.err.println("");
            }
            viewHolder.threeRoundProgressBar.setLittleRoundProgress(dailyStatistics.getTotalDistance()); // 距离
            viewHolder.threeRoundProgressBar.setMiddleRoundProgress(dailyStatistics.getTotalStep()); // 步数

            // The background is set in both branches, so a recycled cell that once showed today
            // does not keep the highlight.
            if (DateUtil.isToday(calendar.getTime())) {
                viewHolder.textView.setBackgroundResource(R.drawable.calender_cur_item_selector);
            } else {
                viewHolder.textView.setBackgroundResource(R.drawable.calender_default_item_selector);
            }
        }
        return convertView;
    }


    /**
     * Holds the day label and the ring bar, found once per inflated view and stored as its tag.
     */
    class ViewHolder {
        TextView textView;
        ThreeRoundTwoStyleProgressBar threeRoundProgressBar;
        public ViewHolder(View pConvertView) {
            textView = (TextView) pConvertView.findViewById(R.id.calendar_day_textview);
            threeRoundProgressBar = (ThreeRoundTwoStyleProgressBar) pConvertView.findViewById(R.id.calendar_day_three_round_progress_bar);
            pConvertView.setTag(this);
        }

    }

}
