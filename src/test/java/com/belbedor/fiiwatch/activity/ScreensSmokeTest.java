/*
 * Robolectric tests that start the app's screens and check what they show. The CloudServer stub
 * starts once for the class. Before each test a FiiWatchService and an UpdateService are created
 * and the UpdateService binder is registered with the shadow application; after each test both are
 * destroyed. Tests seed the DatabaseCache or the card database before building an activity, so its
 * onCreate reads the rows. Where a click or a fragment transaction posts work, the main looper is
 * idled before anything is checked.
 */
package com.belbedor.fiiwatch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;
import android.view.ViewGroup;
import android.support.v4.app.Fragment;

import com.belbedor.fiiwatch.MainActivity;
import com.belbedor.fiiwatch.R;
import com.belbedor.fiiwatch.cache.DatabaseCache;
import com.belbedor.fiiwatch.db.table.DailyTarget;
import com.belbedor.fiiwatch.db.table.Setting;
import com.belbedor.fiiwatch.db.table.SportData;
import com.belbedor.fiiwatch.service.FiiWatchService;
import com.belbedor.fiiwatch.util.TimeUtil;
import com.yunos.wear.sdk.account.WearAccountManager;
import com.belbedor.fiiwatch.util.DateUtil;
import com.belbedor.fiiwatch.view.MyColumnView;
import com.example.statisticsview.ColumnStatisticsView;
import com.example.statisticsview.GraphDataInfo;
import com.yunos.lifecard.model.LifeCardInfo;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.LifeCardField;
import com.yunos.wear.sdk.fota.UpdateService;
import com.yunos.wear.sdk.fota.UpdateServiceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubs.cloud.CloudServer;

/** Every activity of the package that the manifest declares starts and shows its layout. */
@RunWith(RobolectricTestRunner.class)
public class ScreensSmokeTest {

	/**
	 * Runs once before any test of the class, so every screen built later finds the CloudServer
	 * stub already started.
	 */
	@BeforeClass
	public static void servers() {
		CloudServer.start();
	}

	private Application app;
	private ServiceController<FiiWatchService> service;
	private ServiceController<UpdateService> updateService;

	@Before
	public void services() {
		// The same Application instance serves the services, the shadow binding and the package
		// lookups below.
		app = RuntimeEnvironment.getApplication();
		// Robolectric neither creates started services nor binds: the screens reach FiiWatchService
		// through getInstance, and the watch update screen binds UpdateService.
		service = Robolectric.buildService(FiiWatchService.class).create();
		// The shadow matches a later bindService call by its intent, so this action and package
		// must be the ones the update screen binds with, or the screen gets no binder.
		Intent update = new Intent(UpdateServiceManager.UPDATE_SERVICE_ACTION).setPackage(app.getPackageName());
		// The binder handed to the screen comes from this created instance's own onBind, so the
		// screen talks to the live service that is destroyed after the test.
		updateService = Robolectric.buildService(UpdateService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(update,
				new ComponentName(app, UpdateService.class), updateService.get().onBind(update));
	}

	@After
	public void stopService() {
		service.destroy(); // its loops leave the app's pool
		updateService.destroy(); // and its push receiver the local broadcasts
	}

	@SuppressWarnings("unchecked")
	@Test
	public void everyActivityOfTheManifestStartsAndShowsItsLayout() throws Exception {
		// GET_ACTIVITIES fills in one ActivityInfo for each activity the manifest declares,
		// library ones included.
		ActivityInfo[] activities = app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		List<String> failures = new ArrayList<String>();
		int started = 0;
		for (ActivityInfo info : activities) {
			// Activities declared by libraries live outside the app's package and are skipped.
			if (!info.name.startsWith("com.belbedor.fiiwatch.")) {
				continue;
			}
			// The extras the screens read: the watch's MAC, a day of records, a text page.
			Intent intent = new Intent()
					.putExtra("deviceMac", "00:11:22:33:44:55")
					.putExtra("macaddress", "00:11:22:33:44:55")
					.putExtra("strDate", DateUtil.dateToString(DateUtil.getToayStartTime()))
					.putExtra("content_type", ContentActivity.HELP);
			// Any Throwable is caught so one broken screen is recorded and the loop goes on, and
			// the final assertion lists every failure at once.
			try {
				// setup() drives create, start, postCreate, resume and visible; the cast from
				// Class.forName is unchecked, hence the suppression on the method.
				Activity activity = Robolectric.buildActivity(
						(Class<? extends Activity>) Class.forName(info.name), intent).setup().get();
				// android.R.id.content is the frame that setContentView fills, so no children
				// there means the screen set no layout.
				ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
				if (content.getChildCount() == 0) {
					failures.add(info.name + ": no layout");
				}
				// A screen that started but showed no layout still counts here, while its failure
				// is recorded above.
				started++;
			} catch (Throwable t) {
				failures.add(info.name + ": " + t);
			}
		}
		assertTrue(failures.toString(), failures.isEmpty());
		// A lower bound on started screens: if the manifest lookup or the package filter yields
		// fewer activities, the test fails instead of passing on an empty loop.
		assertTrue("activities started: " + started, started >= 37);
	}

	/** The rows carry android:onClick="myOnClick": the my-watch tab reaches MainActivity, the settings rows their screen. */
	@Test
	public void menuRowsOpenTheirScreens() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The my-watch tab's rows exist only after its fragment is shown, so the posted
		// transaction is run by idling before the rows are clicked.
		main.findViewById(R.id.tab_my_watch).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// rows and screens are parallel arrays: the row at index i must start the class at index
		// i.
		int[] rows = { R.id.yunos_watch_item, R.id.weather_item, R.id.cloud_card_item, R.id.common_setting_item };
		Class<?>[] screens = { YunOSWatchActivity.class, WeatherActivity.class, CloudCardActivity.class,
				CommonSettingActivity.class };
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each click is checked
			// against its own start and not an earlier one.
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		// Robolectric only records started intents, so the settings screen is built on its own to
		// click its rows.
		CommonSettingActivity settings = Robolectric.buildActivity(CommonSettingActivity.class).setup().get();
		settings.findViewById(R.id.time_item).performClick();
		assertEquals(TimeActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		settings.findViewById(R.id.use_amount_item).performClick();
		assertEquals(UseAmountActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	/** After a configuration change the restored tab fragments are reused: one tab shows, no tab twice. */
	@Test
	public void recreatedMainShowsOneTabFragment() {
		// The controller is kept, not just the activity, because recreate() is called on it.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.get().findViewById(R.id.tab_heart_tate).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// recreate() saves state, destroys the activity and builds a new one from that state, so
		// the fragment manager restores the tab fragments it held.
		controller.recreate();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		List<String> visible = new ArrayList<String>();
		Set<Class<?>> classes = new HashSet<Class<?>>();
		List<Fragment> fragments = controller.get().getSupportFragmentManager().getFragments();
		for (Fragment fragment : fragments) {
			classes.add(fragment.getClass());
			if (fragment.isVisible()) {
				visible.add(fragment.getClass().getSimpleName());
			}
		}
		assertEquals("visible: " + visible, 1, visible.size());
		// The set collapses classes that occur twice: for example, two restored fragments of one
		// class give a set of 1 against a list of 2 and fail.
		assertEquals("fragments: " + fragments, classes.size(), fragments.size());
	}

	/** The cards screen lists the text of the stored cards that have not expired. */
	@Test
	public void cloudCardsShowTheUnexpiredCards() {
		long now = System.currentTimeMillis();
		// The first card expires an hour from now and the second expired an hour ago; expiry is
		// stored as a string of milliseconds.
		String[][] cards = { { "c1", "Cinema", "{\"text\":\"Row 5 seat 12\"}", String.valueOf(now + 3600000) },
				{ "c2", "Parcel", "{\"text\":\"Delivered\"}", String.valueOf(now - 3600000) } };
		for (String[] card : cards) {
			ContentValues values = new ContentValues();
			values.put(LifeCardField.card_id.name(), card[0]);
			values.put(LifeCardField.title.name(), card[1]);
			values.put(LifeCardField.content.name(), card[2]);
			values.put(LifeCardField.gmtexpired.name(), card[3]);
			// Rows go straight into the card database before the screen is built, so its first
			// load sees them.
			CardDBAdapter.instance(app).open().getWritableDatabase().insert(LifeCardInfo.table.tableName(), null, values);
		}
		CloudCardActivity screen = Robolectric.buildActivity(CloudCardActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.card_listview);
		// Only c1 has not expired, so the list holds one row.
		assertEquals(1, list.getAdapter().getCount());
		// The row text is the card's title, a newline, then the text field of its JSON content.
		assertEquals("Cinema\nRow 5 seat 12", list.getAdapter().getItem(0));
	}

	/** The sport tab on a day with steps and no session: the sessions' block goes, the charts stay, each to scale. */
	@Test
	public void sportDayWithoutSessionsShowsItsChartsToScale() {
		DatabaseCache cache = DatabaseCache.getInstance(app);
		Setting setting = cache.getSetting(WearAccountManager.instance().getUserId());
		setting.setLastDeviceId("00:11:22:33:44:66"); // a watch of its own: the usage test sums today's records
		cache.setSetting(setting, true);
		// If the time is in seconds, 16 × 1800 = 28800 s after the day's start puts the record at
		// 08:00, in a half-hour slot of the charts.
		cache.createOrUpdateSportData(new SportData(setting.getLastDeviceId(), setting.getUserId(), 2500, 100000, 15000,
				TimeUtil.getTodayStartTime() + 16 * 1800, 0));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With no session recorded for the day, the sessions' block is hidden entirely, not just
		// left empty.
		assertEquals(android.view.View.GONE, main.findViewById(R.id.show_sport_Alltongji).getVisibility());
		for (int id : new int[] { R.id.my_column_view_cal, R.id.my_column_view_step, R.id.my_column_view_mileage }) {
			ColumnStatisticsView chart = ((MyColumnView) main.findViewById(id)).getColumnStatisticsView();
			assertTrue(chart.isShown());
			for (GraphDataInfo halfHour : chart.getGraphDataInfoList()) {
				// Strictly below: the chart's top must exceed the day's largest column, for
				// example the 2500 seeded above, so no column reaches the edge.
				assertTrue(halfHour.getyData() + " above " + chart.getyMax(), halfHour.getyData() < chart.getyMax());
			}
		}
	}

	/** A title of any length stays between the two buttons of the title bar, on one line. */
	@Test
	public void titleStaysBetweenTheButtonsOnOneLine() {
		CloudCardActivity screen = Robolectric.buildActivity(CloudCardActivity.class).setup().get();
		TextView title = (TextView) screen.findViewById(R.id.title_txt);
		// Forty copies of the title joined by spaces make it far wider than the space between the
		// buttons.
		title.setText(TextUtils.join(" ", Collections.nCopies(40, title.getText())));
		// Setting the text requests a layout, which runs when the main looper is idled; the bounds
		// are read only after that.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(title.getLeft() >= screen.findViewById(R.id.title_btn_left).getRight());
		assertTrue(title.getRight() <= screen.findViewById(R.id.title_btn_right).getLeft());
		assertEquals(1, title.getLineCount());
	}

	/** Usage: today's records of the watch summed against the day's targets, in shown units. */
	@Test
	public void useAmountShowsTodayAgainstTheTargets() {
		String mac = "00:11:22:33:44:55";
		DatabaseCache cache = DatabaseCache.getInstance(app);
		Setting setting = cache.getSetting(WearAccountManager.instance().getUserId());
		setting.setLastDeviceId(mac);
		cache.setSetting(setting, true);
		String user = setting.getUserId();
		// All records below are placed relative to this day start, so the sums do not depend on
		// the clock.
		int today = TimeUtil.getTodayStartTime();
		cache.createOrUpdateSportData(new SportData(mac, user, 4000, 150000, 25000, today + 1800, 0));
		cache.createOrUpdateSportData(new SportData(mac, user, 2500, 100000, 15000, today + 3600, 0));
		// This record lies 1800 before the day's start, so it belongs to yesterday and must not
		// enter today's sums.
		cache.createOrUpdateSportData(new SportData(mac, user, 9999, 1, 1, today - 1800, 0));
		cache.createOrUpdateDailyTarget(new DailyTarget(mac, user, 8000, 300000, 50000, today));
		UseAmountActivity screen = Robolectric.buildActivity(UseAmountActivity.class).setup().get();
		// 4000 + 2500 = 6500 steps against the target of 8000.
		assertEquals("Steps: 6500 of 8000", ((TextView) screen.findViewById(R.id.step_amount_textview)).getText().toString());
		// 150000 + 100000 = 250000, divided by 1000 gives 250.0; the target 300000 gives 300.0.
		assertEquals("Calories: 250.0 of 300.0 kcal", ((TextView) screen.findViewById(R.id.calorie_amount_textview)).getText().toString());
		// 25000 + 15000 = 40000, divided by 10000 gives 4.00 km; the target 50000 gives 5.00.
		assertEquals("Distance: 4.00 of 5.00 km", ((TextView) screen.findViewById(R.id.distance_amount_textview)).getText().toString());
	}
}
