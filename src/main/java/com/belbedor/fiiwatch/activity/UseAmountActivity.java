/*
 * Shows today's totals of steps, calories and distance beside the day's targets. onResume reads
 * the DailyTarget stored for today's start and sums every SportData row in today's window, so the
 * figures refresh each time the screen comes back.
 */
package com.belbedor.fiiwatch.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belbedor.fiiwatch.R;
import com.belbedor.fiiwatch.cache.DatabaseCache;
import com.belbedor.fiiwatch.db.table.DailyTarget;
import com.belbedor.fiiwatch.db.table.SportData;
import com.belbedor.fiiwatch.util.TimeUtil;

import org.sample.widget.view.TitleBarView;

import java.util.List;

/**
 * 使用量: today's amounts (steps, calories, distance) against the day's targets that the watch
 * reports (DailyTarget; the defaults when none is stored). Units as stored: calories in 1/1000 kcal,
 * distance in 1/10000 km.
 */
public class UseAmountActivity extends FiiBaseActivity implements View.OnClickListener {

	private TitleBarView mTitleBarView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_use_amount);
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
		mTitleBarView.setTitleText(R.string.use_amount);
		mTitleBarView.setBtnLeft(R.drawable.ic_arrow_back, R.string.common_settings);
		mTitleBarView.setBtnLeftOnclickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		DatabaseCache cache = DatabaseCache.getInstance(this);
		int today = TimeUtil.getTodayStartTime();
		DailyTarget target = cache.getDailyTarget(today);
		// With no stored target for today, the values come from whatever DailyTarget's no-argument
		// constructor sets.
		if (target == null) {
			target = new DailyTarget();
		}
		// The totals are int sums in stored units. For example, rows of 1200 and 800 calories give
		// 2000, shown as 2.0 kcal.
		int step = 0, calorie = 0, distance = 0;
		// Same window as the details screen: today's start in seconds through one second before
		// the next midnight.
		List<SportData> list = cache.querySportData(SportData.TIME_MILLIS, today, today + 24 * 60 * 60 - 1);
		if (list != null) {
			for (SportData data : list) {
				step += data.getStep();
				calorie += data.getCalorie();
				distance += data.getDistance();
			}
		}
		((TextView) findViewById(R.id.step_amount_textview)).setText(
				getString(R.string.step_amount, step, target.getTargetStep()));
		((TextView) findViewById(R.id.calorie_amount_textview)).setText(
				getString(R.string.calorie_amount, calorie / 1000f, target.getTargetCol() / 1000f));
		((TextView) findViewById(R.id.distance_amount_textview)).setText(
				getString(R.string.distance_amount, distance / 10000f, target.getTargetDistance() / 10000f));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_btn_left) {
			finish();
		}
	}
}
