/*
 * List adapter showing one heart-rate record per row: its date string, a formatted timestamp and
 * the rate. It keeps its own list, into which setHeartRateDataInfoList copies the caller's items.
 * Later changes to the caller's list therefore reach the adapter only when the setter is called
 * again.
 */
package com.belbedor.fiiwatch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belbedor.fiiwatch.R;
import com.belbedor.fiiwatch.db.table.HeartRateDataInfo;
import com.belbedor.fiiwatch.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * desc：心率记录的适配器
 */

public class HeartRateRecordAdapter extends BaseAdapter {

    private List<HeartRateDataInfo> heartRateDataInfoList = new ArrayList<HeartRateDataInfo>();

    private Context mContext;

    public HeartRateRecordAdapter(List<HeartRateDataInfo> heartRateDataInfoList, Context mContext) {
        // Called before mContext is assigned; the setter does not use the context, so this order
        // has no effect.
        setHeartRateDataInfoList(heartRateDataInfoList);
        this.mContext = mContext;
    }

    public List<HeartRateDataInfo> getHeartRateDataInfoList() {
        return heartRateDataInfoList;
    }

    public void setHeartRateDataInfoList(List<HeartRateDataInfo> heartRateDataInfoList) {
        // A null list is ignored and the previous contents stay, while an empty list clears them.
        if (heartRateDataInfoList != null) {
            this.heartRateDataInfoList.clear();
            this.heartRateDataInfoList.addAll(heartRateDataInfoList);
        }
    }

    @Override
    public int getCount() {
        return heartRateDataInfoList.size();
    }

    @Override
    public HeartRateDataInfo getItem(int position) {
        // Returns the typed record instead of Object, so getView reads it without a cast.
        return heartRateDataInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_heart_rate_item, null);
            viewHolder = new ViewHolder(convertView);
        }
        // The ViewHolder constructor stores itself in the tag, so this works for new and recycled
        // rows alike.
        viewHolder = (ViewHolder) convertView.getTag();

        HeartRateDataInfo heartRateDataInfo = getItem(position);
        viewHolder.dateTextview.setText(heartRateDataInfo.getStrDate());
        // Formats the record's timestamp (epoch seconds) with DateUtil.default_pattern.
        String strDateTime = DateUtil.formatTime(heartRateDataInfo.getTimeMillis(), DateUtil.default_pattern);
        viewHolder.timeTextview.setText(strDateTime);
        // Concatenating with an empty string turns the int rate into its text form.
        viewHolder.minNumTextview.setText(heartRateDataInfo.getRate() + "");
        return convertView;
    }

    class ViewHolder {
        TextView dateTextview;
        TextView timeTextview;
        TextView minNumTextview;

        public ViewHolder(View pConvertView) {
            dateTextview = (TextView) pConvertView.findViewById(R.id.date_textview);
            timeTextview = (TextView) pConvertView.findViewById(R.id.time_textview);
            minNumTextview = (TextView) pConvertView.findViewById(R.id.minuter_number_textview);
            pConvertView.setTag(this);
        }

    }
}
