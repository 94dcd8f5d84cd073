/*
 * Grid adapter that draws one month of heart-rate calendar cells from a list in which null entries
 * are blank padding before the first day. For each real entry, getView parses the date string with
 * DateUtil.pattern, shows the day of month, highlights today and picks a marker image by whether
 * the day has heart-rate data. Visibility, background and image are set on every call, so a
 * recycled cell never keeps another day's look.
 */
package com.belbedor.fiiwatch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbedor.fiiwatch.R;
import com.belbedor.fiiwatch.model.HeartRateCalenderItemDataInfo;
import com.belbedor.fiiwatch.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * desc：心率日历列表一个item表单适配器
 */

public class HeartRateCalenderGridAdapter extends BaseAdapter {

    /**
     * The constructor and setDataList replace this reference rather than copy the list, so the
     * adapter reads the caller's own list.
     */
    private List<HeartRateCalenderItemDataInfo> dataList = new ArrayList<HeartRateCalenderItemDataInfo>();

    private Context mContext;

    public HeartRateCalenderGridAdapter(Context pContext, List<HeartRateCalenderItemDataInfo> pDataList) {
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

    public List<HeartRateCalenderItemDataInfo> getDataList() {
        return dataList;
    }

    public void setDataList(List<HeartRateCalenderItemDataInfo> dataList) {
        this.dataList = dataList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HeartRateCalenderItemDataInfo heartRateCalenderItemDataInfo = dataList.get(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflated with a null parent, so the layout params on the item layout's root are not
            // applied at inflate time.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gridview_heart_rate_calendar_item, null);
            viewHolder = new ViewHolder(convertView);
        }
        // Read from the tag in both cases: the ViewHolder constructor stores itself with setTag,
        // so new and recycled views yield their holder the same way.
        viewHolder = (ViewHolder) convertView.getTag();
        if (heartRateCalenderItemDataInfo == null) {//尝试把某天的item控件设置为不可见（日历）
            // INVISIBLE keeps the cell's space, so the padding still pushes day 1 into its weekday
            // column.
            convertView.setVisibility(View.INVISIBLE);
        } else {
            // Set back to VISIBLE because a recycled view may have been hidden as padding.
            convertView.setVisibility(View.VISIBLE);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(DateUtil.stringToDate(heartRateCalenderItemDataInfo.getStrDate(), DateUtil.pattern));
            viewHolder.textView.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
            // The date string is kept on the text view so a click handler can read which day was
            // tapped.
            viewHolder.textView.setTag(heartRateCalenderItemDataInfo.getStrDate());
            if (DateUtil.isToday(calendar.getTime())) {
                viewHolder.textView.setBackgroundResource(R.drawable.calender_cur_item_selector);
            } else {
                viewHolder.textView.setBackgroundResource(R.drawable.calender_default_item_selector);
            }

            // isEmpty is set by HeartRateCalenderListAdapter when the cache has no heart-rate
            // record for that date. In that case the no-data image replaces the heart image.
            if (heartRateCalenderItemDataInfo.isEmpty()) {
                viewHolder.calendarDayMarkImg.setImageResource(R.drawable.pic_heart_nodata);
            } else {
                viewHolder.calendarDayMarkImg.setImageResource(R.drawable.bg_heart);
            }
        }
        return convertView;
}

    /**
     * Holds the cell's views, found once per inflated view. Its constructor stores it as the
     * view's tag, which getView relies on.
     */
    class ViewHolder {
        ImageView calendarDayMarkImg;
        TextView textView;
        TextView calendarDayMarkTextview;

        public ViewHolder(View pConvertView) {
            textView = (TextView) pConvertView.findViewById(R.id.calendar_day_textview);
            calendarDayMarkTextview = (TextView) pConvertView.findViewById(R.id.calendar_day_mark_textview);
            calendarDayMarkImg = (ImageView) pConvertView.findViewById(R.id.calendar_day_mark_img);
            pConvertView.setTag(this);
        }

    }

}
