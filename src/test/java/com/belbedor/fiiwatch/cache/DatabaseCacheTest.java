/*
 * Robolectric tests of the DatabaseCache queries for sport records, heart-rate records, followed
 * cities and app notification flags. Each test takes the cache singleton and the account's
 * Setting; useWatch switches the current watch by saving a new last device id on that setting. The
 * record queries then answer only for the current watch, which the first test shows by switching
 * watches and seeing the results change.
 */
package com.belbedor.fiiwatch.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belbedor.fiiwatch.db.table.AppNotificationStatus;
import com.belbedor.fiiwatch.db.table.CityWeatherStatus;
import com.belbedor.fiiwatch.db.table.HeartRateDataInfo;
import com.belbedor.fiiwatch.db.table.Setting;
import com.belbedor.fiiwatch.db.table.SportData;
import com.yunos.wear.sdk.account.WearAccountManager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The queries the watch sync, the cloud upload and the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseCacheTest {
	/**
	 * The cache singleton for the test application, taken afresh before each test.
	 */
	private DatabaseCache cache;
	/**
	 * The account's setting; its last device id decides which watch's records the queries return.
	 */
	private Setting setting;

	@Before
	public void setUp() {
		cache = DatabaseCache.getInstance(RuntimeEnvironment.getApplication());
		setting = cache.getSetting(WearAccountManager.instance().getUserId());
	}

	/**
	 * The setting is saved back to the cache, since the record queries filter by its last device
	 * id.
	 */
	private void useWatch(String mac) {
		setting.setLastDeviceId(mac);
		cache.setSetting(setting, true);
	}

	@Test
	public void recordsBelongToTheLastWatchAndUnsyncedOnesAreListed() {
		String user = setting.getUserId();
		useWatch("AA:00:00:00:00:01");
		cache.createOrUpdateSportData(new SportData("AA:00:00:00:00:01", user, 100, 5000, 700, 1000, 0));
		cache.createOrUpdateSportData(new SportData("AA:00:00:00:00:01", user, 200, 9000, 1400, 2800, 1));
		// Watch 02's record has the same time as watch 01's first one, so a query that ignored the
		// watch would return the wrong step count.
		cache.createOrUpdateSportData(new SportData("AA:00:00:00:00:02", user, 999, 9, 9, 1000, 0));
		String day = "2026-03-01";
		cache.createOrUpdateHeartRateDataInfo(new HeartRateDataInfo("AA:00:00:00:00:01", user, 0, 30, day, 100));
		cache.createOrUpdateHeartRateDataInfo(new HeartRateDataInfo("AA:00:00:00:00:01", user, 0, 80, day, 200));
		cache.createOrUpdateHeartRateDataInfo(new HeartRateDataInfo("AA:00:00:00:00:01", user, 0, 210, day, 300));
		cache.createOrUpdateHeartRateDataInfo(new HeartRateDataInfo("AA:00:00:00:00:02", user, 0, 90, day, 400));

		// 100, not 999: watch 01 is the current watch, so the time lookup skips watch 02's row at
		// the same time.
		assertEquals(100, cache.getSportData(1000).getStep());
		List<SportData> unsynced = cache.querySportDataForNotSyn();
		// Only watch 01's record with last flag 0 is listed; the flagged one and watch 02's row
		// are left out.
		assertEquals(1, unsynced.size());
		assertEquals(1000, unsynced.get(0).getTimeMillis());
		// Both ends of the range are inclusive: times 1000 and 2800 each count, giving 2.
		assertEquals(2, cache.querySportData(SportData.TIME_MILLIS, 1000, 2800).size());

		List<HeartRateDataInfo> all = cache.getHeartRateDataInfoList(day);
		assertEquals(3, all.size());
		// The list is ordered newest first: the record at time 300 comes before 200 and 100.
		assertEquals(300, all.get(0).getTimeMillis());
		// With bounds 40 and 200, rate 30 falls below and 210 above, while 80 lies between and is
		// left out.
		List<HeartRateDataInfo> abnormal = cache.ltAndGtHeartRate(day, 40, 200, HeartRateDataInfo.MINUTE, true);
		assertEquals(2, abnormal.size());
		assertEquals(30, abnormal.get(0).getRate());
		assertEquals(210, abnormal.get(1).getRate());
		// All three of watch 01's heart-rate rows are unsynced; watch 02's row is not counted.
		assertEquals(3, cache.queryHeartRateDataForNotSyn().size());

		useWatch("AA:00:00:00:00:02");
		assertEquals(999, cache.getSportData(1000).getStep());
		assertEquals(1, cache.getHeartRateDataInfoList(day).size());
	}

	@Test
	public void citiesByTypeAndNotificationFlags() {
		cache.addCityWeatherStatus("Beijing", true);
		// addCityWeatherStatus returns the stored list, in which Shanghai is found and marked as
		// followed.
		for (CityWeatherStatus city : cache.addCityWeatherStatus("Shanghai", true)) {
			if (city.getCity().equals("Shanghai")) {
				city.setType(CityWeatherStatus.Type.attention);
				cache.upCityWeatherStatus(city, true);
			}
		}
		assertEquals("Shanghai", cache.queryForTypeAndFirst(CityWeatherStatus.Type.attention).getCity());
		// After Shanghai changed type, Beijing is the only ordinary city.
		assertEquals(1, cache.queryForType(CityWeatherStatus.Type.ordinary).size());
		// The delete returns the cities that remain, here Shanghai alone.
		List<CityWeatherStatus> left = cache.delCityWeatherStatus("Beijing", true);
		assertEquals(1, left.size());
		assertTrue(cache.queryForType(CityWeatherStatus.Type.ordinary).isEmpty());

		cache.upAppNotificationStatus("org.chat", AppNotificationStatus.Status.open, true);
		assertTrue(cache.appNotificationIsOpen("org.chat"));
		setting.setAllAppNotification(false);
		// The all-apps flag overrides an app's open status: with it off, the app gets no
		// notifications.
		assertFalse(cache.appNotification("org.chat"));
		setting.setAllAppNotification(true);
		assertTrue(cache.appNotification("org.chat"));
		cache.upAppNotificationStatus("org.chat", AppNotificationStatus.Status.close, true);
		// The app's own close status also turns its notifications off while the all-apps flag is
		// on.
		assertFalse(cache.appNotification("org.chat"));
	}
}
