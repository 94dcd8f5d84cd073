package com.belbedor.fiiwatch.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.belbedor.fiiwatch.R;
import com.belbedor.fiiwatch.adapter.HeartRateCalenderGridAdapter;
import com.belbedor.fiiwatch.adapter.SportCalenderGridAdapter;
import com.belbedor.fiiwatch.model.DailyStatistics;
import com.belbedor.fiiwatch.model.HeartRateCalenderItemDataInfo;
import com.belbedor.fiiwatch.util.DateUtil;
import com.belbedor.fiiwatch.util.TimeUtil;
import com.example.statisticsview.ColumnStatisticsView;
import com.example.statisticsview.RangeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The sport page's layout, its charts' attributes read by index, the month calendars' cells, and the formats the pages fill in. */
@RunWith(RobolectricTestRunner.class)
public class ScreenResourcesTest {

	/**
	 * Lays the sport page out at 720x1280 and draws it, so the chart views run their measuring and
	 * drawing code before the assertions read what the layout gave them.
	 */
	@Test
	public void sportTodayPageInflatesDrawsAndTheChartsReadTheirAttributes() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		View page = LayoutInflater.from(activity).inflate(R.layout.viewpage_sport_today, null);
		activity.setContentView(page);
		// Exact sizes give every child a real width and height; drawing an unmeasured page would
		// leave the charts at zero size.
		page.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		page.layout(0, 0, 720, 1280);
		// MyNewThreeRoundProgressBar resizes its rings through RelativeLayout params while drawing.
		page.draw(new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)));

		MyColumnView steps = (MyColumnView) page.findViewById(R.id.my_column_view_step);
		TextView title = (TextView) steps.findViewById(R.id.my_column_statistics_view_title);
		assertEquals(activity.getString(R.string.steps_title), title.getText().toString());
		assertEquals(activity.getResources().getColor(R.color.text_main), title.getCurrentTextColor());
		TextView target = (TextView) steps.findViewById(R.id.my_column_statistics_view_target);
		assertEquals(activity.getResources().getColor(R.color.text_second), target.getCurrentTextColor());
		assertNotNull(page.findViewById(R.id.my_three_round_progress_bar));
		ColumnStatisticsView chart = (ColumnStatisticsView) steps.findViewById(R.id.my_column_statistics_view);
		// the hour labels' baseline (axis + margin + text size) lies inside the view, with room for the descent
		assertTrue(chart.getGraphViewPaddingBottom() >= chart.getxScaleTextMarginTop() + chart.getxScaleTextSize() + 3);
		// the first and last hour labels are centred on the chart's edges: each side holds half of one
		float halfLabel = halfHourLabel(chart.getxScaleTextSize());
		assertTrue(chart.getGraphViewPaddingLeft() >= halfLabel && chart.getGraphViewPaddingRight() >= halfLabel);
	}

	/** The heart-rate day chart draws abnormal highs (above 200) under its top, not at it, and its hour labels inside it. */
	@Test
	public void heartChartHoldsAbnormalHighReadingsAndItsHourLabels() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		View page = LayoutInflater.from(activity).inflate(R.layout.viewpage_heart_rate_today, null);
		RangeView chart = (RangeView) page.findViewById(R.id.my_column_statistics_view);
		// A reading just over 200 must still plot below the top edge, so the axis maximum needs
		// headroom past 210.
		assertTrue(chart.getyMax() > 210);
		// This is the same baseline rule the sport chart keeps.
		assertTrue(chart.getGraphViewPaddingBottom() >= chart.getxScaleTextMarginTop() + chart.getxScaleTextSize() + 3);
		float halfLabel = halfHourLabel(chart.getxScaleTextSize());
		assertTrue(chart.getGraphViewPaddingLeft() >= halfLabel && chart.getGraphViewPaddingRight() >= halfLabel);
	}

	/** On a dense screen the heart chart's title gets its 16sp once in pixels (48 px at xxhdpi), not scaled a second time. */
	@Test
	@Config(qualifiers = "xxhdpi")
	public void heartChartTitleTakesItsTextSizeOnceOnADenseScreen() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		View page = LayoutInflater.from(activity).inflate(R.layout.viewpage_heart_rate_today, null);
		MyRangeColumnView heart = (MyRangeColumnView) page.findViewById(R.id.my_range_column_view);
		TextView title = (TextView) heart.findViewById(R.id.my_column_statistics_view_title);
		// 16sp at xxhdpi's density of 3 is 48 px; applying the density twice would give 144.
		assertEquals(48f, title.getTextSize(), 0.5f);
	}

	/** Half the widest hour label the charts draw ("00:00" … "24:00"), at their label size. */
	private static float halfHourLabel(float textSize) {
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		// The two labels can differ in width per font, so the wider one sets the half.
		return Math.max(paint.measureText("00:00"), paint.measureText("24:00")) / 2;
	}

	/** A month of two blank cells and 31 days: the grid sizes every row from the blank first cell. */
	@Test
	public void monthCalendarsShowTheLastRowAndTheSportRings() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		List<DailyStatistics> sportDays = new ArrayList<DailyStatistics>();
		List<HeartRateCalenderItemDataInfo> heartDays = new ArrayList<HeartRateCalenderItemDataInfo>();
		// Each null is one blank cell before the 1st; both adapters take null for it.
		sportDays.add(null);
		sportDays.add(null);
		heartDays.add(null);
		heartDays.add(null);
		for (int i = 0; i < 31; i++) {
			DailyStatistics sport = new DailyStatistics();
			sport.setTimeMillis(TimeUtil.getTodayStartTime() + i * 86400);
			sport.setTotalStep(4600);
			sportDays.add(sport);
			HeartRateCalenderItemDataInfo heart = new HeartRateCalenderItemDataInfo();
			// Each heart cell carries the same date as its sport day, so both grids describe one
			// month.
			heart.setStrDate(DateUtil.formatTime(sport.getTimeMillis(), DateUtil.pattern));
			heartDays.add(heart);
		}
		BaseAdapter[] adapters = { new SportCalenderGridAdapter(activity, sportDays),
				new HeartRateCalenderGridAdapter(activity, heartDays) };
		for (BaseAdapter adapter : adapters) {
			View month = LayoutInflater.from(activity).inflate(R.layout.listview_sport_month_item, null);
			GridView grid = (GridView) month.findViewById(R.id.sport_month_gridview);
			grid.setAdapter(adapter);
			// twice: a sport ring sets its own height from its width while drawing
			for (int pass = 0; pass < 2; pass++) {
				month.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				month.layout(0, 0, 320, month.getMeasuredHeight());
				month.draw(new Canvas(Bitmap.createBitmap(320, month.getHeight(), Bitmap.Config.ARGB_8888)));
			}
			// Two blanks plus 31 days make 33 cells, positions 0 to 32, so 32 is the month's last
			// day.
			assertEquals(adapter + ": the last row", 32, grid.getLastVisiblePosition());
			// A GridView holds only its visible children, so the child index is the position minus
			// the first visible one.
			View last = grid.getChildAt(32 - grid.getFirstVisiblePosition());
			assertTrue(adapter + ": " + last.getBottom() + " > " + grid.getHeight(), last.getBottom() <= grid.getHeight());
			View ring = last.findViewById(R.id.calendar_day_three_round_progress_bar);
			// A cell without a ring passes; a cell that has one must have grown a height.
			assertTrue(ring == null || ring.getHeight() > 0);
		}
	}

	/**
	 * Each format string must render the argument types the app passes, or String.format would
	 * throw or print the wrong form.
	 */
	@Test
	public void formatStringsTakeTheArgumentsTheCodePasses() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		// kcal and km go in as floats, percents and steps as ints (SportFragment, MyThreeRoundProgressBar).
		assertEquals("153.0 kcal", String.format(activity.getString(R.string.column_calories_right_text), 153000 / 1000.0f));
		assertEquals("2.50 km", String.format(activity.getString(R.string.column_mileage_right_text), 25000 / 10000.0f));
		// 6500 * 100 / 10000f is 65.0; Math.round turns it into the int 65.
		assertEquals("65% of target", String.format(activity.getString(R.string.column_step_left_text), Math.round(6500 * 100 / 10000f)));
		// Calendar months start at 0, so January's 0 is passed as 1.
		assertEquals("2026-01", String.format(activity.getString(R.string.calender_month_title), 2026, 0 + 1));
		assertEquals("Max 180", String.format(activity.getString(R.string.heare_rate_maximum_value), 180));
		assertEquals("170 cm", String.format(activity.getString(R.string.height_str), "170"));
		// a session card: the mode, then the figure (SportFragment.newMySpinner)
		assertEquals("Running 4.2km", activity.getString(R.string.running) + "4.2" + activity.getString(R.string.kilometer));
		// The week names are indexed by Calendar.DAY_OF_WEEK - 1.
		String[] week = activity.getResources().getStringArray(R.array.week_arrays);
		assertEquals(7, week.length);
		// Calendar.SUNDAY is 1 and SATURDAY is 7, giving indices 0 and 6.
		assertEquals("Sunday", week[Calendar.SUNDAY - 1]);
		assertEquals("Saturday", week[Calendar.SATURDAY - 1]);
	}
}
