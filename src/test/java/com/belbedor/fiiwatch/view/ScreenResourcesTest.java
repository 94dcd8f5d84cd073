package com.belbedor.fiiwatch.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belbedor.fiiwatch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** The sport page's layout, its charts' attributes read by index, and the formats the pages fill in. */
@RunWith(RobolectricTestRunner.class)
public class ScreenResourcesTest {

	@Test
	public void sportTodayPageInflatesDrawsAndTheChartsReadTheirAttributes() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		View page = LayoutInflater.from(activity).inflate(R.layout.viewpage_sport_today, null);
		activity.setContentView(page);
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
	}

	@Test
	public void formatStringsTakeTheArgumentsTheCodePasses() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		// kcal and km go in as floats, percents and steps as ints (SportFragment, MyThreeRoundProgressBar).
		assertEquals("153.0 kcal", String.format(activity.getString(R.string.column_calories_right_text), 153000 / 1000.0f));
		assertEquals("2.50 km", String.format(activity.getString(R.string.column_mileage_right_text), 25000 / 10000.0f));
		assertEquals("65% of target", String.format(activity.getString(R.string.column_step_left_text), Math.round(6500 * 100 / 10000f)));
		assertEquals("2026-01", String.format(activity.getString(R.string.calender_month_title), 2026, 0 + 1));
		assertEquals("Max 180", String.format(activity.getString(R.string.heare_rate_maximum_value), 180));
		assertEquals("170 cm", String.format(activity.getString(R.string.height_str), "170"));
		// The week names are indexed by Calendar.DAY_OF_WEEK - 1.
		String[] week = activity.getResources().getStringArray(R.array.week_arrays);
		assertEquals(7, week.length);
		assertEquals("Sunday", week[Calendar.SUNDAY - 1]);
		assertEquals("Saturday", week[Calendar.SATURDAY - 1]);
	}
}
