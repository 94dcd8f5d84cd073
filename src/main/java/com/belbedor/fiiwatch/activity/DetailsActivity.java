/*
 * Lists today's sport records, one row per stored SportData, formatted through the details_row
 * string. The day window runs from today's start in epoch seconds to one second before the next
 * midnight. Times are shown as hours and minutes in the phone's locale.
 */
package com.belbedor.fiiwatch.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belbedor.fiiwatch.R;
import com.belbedor.fiiwatch.cache.DatabaseCache;
import com.belbedor.fiiwatch.db.table.SportData;
import com.belbedor.fiiwatch.util.TimeUtil;

import org.sample.widget.view.TitleBarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 详情: today's sport records one by one (time, steps, calories, distance), as the watch
 * reported them. Units as stored: calories in 1/1000 kcal, distance in 1/10000 km.
 */
public class DetailsActivity extends FiiBaseActivity implements View.OnClickListener {

	private TitleBarView mTitleBarView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details);
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
		mTitleBarView.setTitleText(R.string.details);
		mTitleBarView.setBtnLeft(R.drawable.ic_arrow_back, R.string.healthy);
		mTitleBarView.setBtnLeftOnclickListener(this);

		// The day start is in epoch seconds, as the multiplication by 1000 below shows. A start of
		// S therefore queries S through S+86399, inclusive.
		int today = TimeUtil.getTodayStartTime();
		List<SportData> list = DatabaseCache.getInstance(this).querySportData(SportData.TIME_MILLIS, today,
				today + 24 * 60 * 60 - 1);
		List<String> rows = new ArrayList<String>();
		SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
		// A null result leaves rows empty, and the list then shows its empty view.
		if (list != null) {
			for (SportData data : list) {
				// Stored integers are scaled back to display units. For example, a calorie value
				// of 2500 shows as 2.5 kcal and a distance of 15000 as 1.5 km; the format string
				// decides the decimals.
				rows.add(getString(R.string.details_row, format.format(new Date(data.getTimeMillis() * 1000L)),
						data.getStep(), data.getCalorie() / 1000f, data.getDistance() / 10000f));
			}
		}
		ListView listView = (ListView) findViewById(R.id.details_listview);
		listView.setEmptyView(findViewById(R.id.details_empty_textview));
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_btn_left) {
			finish();
		}
	}
}
