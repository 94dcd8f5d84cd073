/*
 * Drives FiiWatchDevice and FiiWatchService against CloudServer and per-MAC Watch objects, then
 * checks what reached the database, the cloud, the watch and the screens. Every test starts signed
 * in, with the SDK initialised, empty record tables, a newly created service and one watch already
 * bound to this phone's device id. Answers arrive in two ways: as Messages sent to the shared
 * handler, which reply() picks out by code, and as EventBus events, whose flags onEvent records
 * for awaitEvent(). Both waits go through waitFor(), which keeps idling the main looper so that
 * callbacks posted there run. Most tests call connect() before asking anything of the watch.
 */
package com.belbedor.fiiwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.widget.TextView;

import com.alibaba.sdk.android.session.SessionStandIn;
import com.belbedor.fiiwatch.activity.ConnectionDeviceActivity;
import com.belbedor.fiiwatch.activity.FindWatchActivity;
import com.belbedor.fiiwatch.activity.ResetActivity;
import com.belbedor.fiiwatch.activity.StatusInfoActivity;
import com.belbedor.fiiwatch.activity.YunOSWatchActivity;
import com.belbedor.fiiwatch.cache.AppCache;
import com.belbedor.fiiwatch.cache.DatabaseCache;
import com.belbedor.fiiwatch.db.FiiWatchDatabaseHelper;
import com.belbedor.fiiwatch.db.table.DailyTarget;
import com.belbedor.fiiwatch.db.table.HeartRateDataInfo;
import com.belbedor.fiiwatch.db.table.SportData;
import com.belbedor.fiiwatch.device.FiiWatchDevice;
import com.belbedor.fiiwatch.event.Event;
import com.belbedor.fiiwatch.service.FiiWatchService;
import com.belbedor.fiiwatch.util.DateUtil;
import com.belbedor.fiiwatch.util.TimeUtil;
import com.j256.ormlite.table.TableUtils;
import com.yunos.baseservice.cmns_client.client.CmnsService;
import com.yunos.wear.sdk.account.WearAccountManager;
import com.yunos.wear.sdk.cmns.ConcreCMNSManager;
import com.yunos.wear.sdk.datacenter.InnerStateParams;
import com.yunos.wear.sdk.datacenter.WearSystemCommand;
import com.yunos.wear.sdk.datacenter.callback.CloudListener;
import com.yunos.wear.sdk.init.YunOSWearSDK;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubs.cloud.CloudServer;
import stubs.watch.Watch;

/**
 * The core's jobs through FiiWatchService and FiiWatchDevice, with the cloud and watch stand-ins:
 * SDK start, connecting a watch bound to the account, the watch sync, the cloud round trip, the
 * find-phone push and the settings sent to the watch; the screens that ask the watch (reset, find
 * watch, status, unbind then bind another watch).
 */
@RunWith(RobolectricTestRunner.class)
public class FiiWatchCoreTest {
	/**
	 * The MAC under which setUp registers the watch that connect() joins; other tests add further
	 * watches under different MACs.
	 */
	private static final String MAC = "0C:1D:2E:3F:40:51";
	/**
	 * Static, so it outlives the new instance JUnit makes for each test: only a setUp that finds
	 * it empty runs the SDK init, and later tests check the codes recorded then.
	 */
	private static final List<Integer> initReplies = Collections.synchronizedList(new ArrayList<Integer>());

	/**
	 * Flags of every EventBus event received since this instance registered, in arrival order.
	 * Nothing clears the list between connects unless a test does so itself.
	 */
	private final List<Integer> events = Collections.synchronizedList(new ArrayList<Integer>());
	/**
	 * Messages from the device and service calls that have not yet been claimed by reply().
	 */
	private final List<Message> replies = Collections.synchronizedList(new ArrayList<Message>());
	/**
	 * Stores a copy made with Message.obtain(msg), because the looper recycles the original once
	 * handleMessage returns, which would clear the fields of a stored reference.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			replies.add(Message.obtain(msg));
		}
	};
	private Context context;
	private FiiWatchService service;
	private ServiceController<FiiWatchService> serviceController;
	private Watch watch;
	/**
	 * A process-wide singleton, so the SDK init, the login and the connections made through it
	 * carry over between tests.
	 */
	private final FiiWatchDevice device = FiiWatchDevice.getInstance();

	/**
	 * greenrobot EventBus finds this method by its name onEvent after register(this) in setUp, and
	 * calls it for each posted Event.
	 */
	public void onEvent(Event event) {
		events.add(event.getFlag());
	}

	/**
	 * Polls the condition up to 1500 times with a 20 ms sleep between checks. That gives roughly
	 * 30 seconds plus the time spent idling before it fails with "timed out".
	 */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 1500; i++) {
			// Runs whatever is queued on the main looper: handler replies and event deliveries
			// posted there only run when the test idles it.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/** The first reply with one of the codes. */
	private Message reply(final int... whats) throws Exception {
		// A one-element array, because the anonymous Callable can only write through a final
		// reference.
		final Message[] found = new Message[1];
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Iterating a Collections.synchronizedList needs the list's own lock; the handler
				// may add to it while the loop runs.
				synchronized (replies) {
					for (Message m : replies) {
						for (int what : whats) {
							if (m.what == what) {
								found[0] = m;
								return true;
							}
						}
					}
				}
				return false;
			}
		});
		// Removing the claimed message makes a later reply() for the same code wait for a new
		// answer instead of finding this one again.
		replies.remove(found[0]);
		// The first message, in arrival order, whose code matches any of the given codes. Callers
		// pass both success and failure codes, so a failure is returned and reported by their
		// assertion rather than ending in a timeout.
		return found[0];
	}

	private void awaitEvent(final int flag) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// True as soon as the flag has been seen once, at any time since registration,
				// including events from an earlier step of the same test.
				return events.contains(flag);
			}
		});
	}

	@Before
	public void setUp() throws Exception {
		// Runs before anything that talks to the cloud, that is, before the SDK init and the login
		// below.
		CloudServer.start();
		context = RuntimeEnvironment.getApplication();
		// The service is built and its binder is registered for the CmnsService component, because
		// Robolectric does not answer bindService on its own.
		CmnsService cmns = Robolectric.setupService(CmnsService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(context, CmnsService.class), cmns.onBind(new Intent(context, CmnsService.class)));
		// The SDK starts once per process, as in the app; another test class may have started it before this one:
		// start it again, as a new process would, so that this class sees the init's answers.
		if (initReplies.isEmpty()) {
			// Resetting the static hasInited flag through reflection makes the initSDK call below
			// actually run instead of returning early.
			Field inited = YunOSWearSDK.class.getDeclaredField("hasInited");
			inited.setAccessible(true);
			inited.setBoolean(null, false);
			device.initSDK(context, new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					initReplies.add(msg.what);
				}
			});
			waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					// The init is considered finished after two answers;
					// initSdkAnswersSdkAndPushReady then expects codes 1041 and 1039 among them.
					return initReplies.size() >= 2;
				}
			});
		}
		// signed in, with the account's key from the cloud
		SessionStandIn.signIn();
		WearAccountManager.instance().isLogin();
		// The session id comes from the signed-in session, so the login below runs with it.
		InnerStateParams.setSessionid(SessionStandIn.sid());
		device.login(null, handler);
		// The login must answer 1034; reply() also accepts 1032, so that answer shows up as an
		// assertion failure instead of a timeout.
		assertEquals(1034, reply(1034, 1032).what);

		// each test starts from an empty record store (the database helper lives as long as the process)
		for (Class<?> table : new Class<?>[] { SportData.class, HeartRateDataInfo.class, DailyTarget.class }) {
			// The database helper outlives each test, so without this step rows from earlier tests
			// would change counts such as the two heart rates expected in
			// watchSyncWritesStepsTargetsAndHeartRates.
			TableUtils.clearTable(FiiWatchDatabaseHelper.getHelper(context).getConnectionSource(), table);
		}
		// Registered before the service is created, so that events posted while it starts are
		// recorded.
		EventBus.getDefault().register(this);
		serviceController = Robolectric.buildService(FiiWatchService.class).create();
		service = serviceController.get();
		watch = Watch.add(MAC);
		watch.setCuuid("cuuid-core-test");
		// Binding the watch to this phone's device id lets connect() succeed without a separate
		// binding step.
		watch.setBoundTo(InnerStateParams.getDeviceId());
	}

	@After
	public void tearDown() {
		// Unregistering first stops teardown events from reaching this instance; the service drops
		// the connection before it is destroyed, and Watch.reset() clears the watches for the next
		// test.
		EventBus.getDefault().unregister(this);
		service.disConnBleDevice();
		serviceController.destroy();
		Watch.reset();
	}

	private void connect() throws Exception {
		// Returns once event 1034 has arrived;
		// connectingAWatchBoundToTheAccountBindsItAndKeepsItsMac checks that the service then
		// reports Connected.
		service.connDevice(MAC, false);
		awaitEvent(1034);
	}

	@Test
	public void initSdkAnswersSdkAndPushReady() {
		assertTrue(initReplies.toString(), initReplies.contains(1041));
		assertTrue(initReplies.toString(), initReplies.contains(1039));
	}

	@Test
	public void connectingAWatchBoundToTheAccountBindsItAndKeepsItsMac() throws Exception {
		connect();
		assertEquals(FiiWatchService.BluStatus.Connected, service.getCurBluStatus());
		// The last device id stored in the user's settings must be the MAC that was just
		// connected.
		assertEquals(MAC, DatabaseCache.getInstance(context).getSetting(WearAccountManager.instance().getUserId())
				.getLastDeviceId());
	}

	@Test
	public void watchSyncWritesStepsTargetsAndHeartRates() throws Exception {
		connect();
		// getTodayStartTime() is in seconds, so adding 3 * 1800 places the record at the start of
		// today plus 5400 s, a half-hour slot.
		int slot = TimeUtil.getTodayStartTime() + 3 * 1800;
		// The steps record holds 640 steps, 25.5 for calories and 0.48 for distance. The
		// assertions below expect them stored as 25500 and 4800, that is, multiplied by 1000 and
		// by 10000.
		watch.addSteps(slot, 640, 25.5, 0.48);
		watch.setStepTarget(8000, 250, 6);
		watch.addHeartRate(slot + 60, 72);
		// The record at slot + 120 is the later one; the list read below must put this 210 reading
		// first.
		watch.addHeartRate(slot + 120, 210);
		String user = WearAccountManager.instance().getUserId();

		device.getSportData(MAC, user, handler);
		// The sync must answer 1018. The other two codes are accepted only so that they fail the
		// assertion instead of timing out.
		assertEquals(1018, reply(1018, 1017, 10171).what);
		DatabaseCache cache = DatabaseCache.getInstance(context);
		SportData steps = cache.getSportData(slot);
		assertEquals(640, steps.getStep());
		assertEquals(25500, steps.getCalorie());
		assertEquals(4800, steps.getDistance());
		DailyTarget target = cache.getDailyTarget(TimeUtil.getTodayStartTime());
		assertEquals(8000, target.getTargetStep());
		// The target of 250 is expected as 250000, the same factor of 1000 that the step record's
		// calorie value gets.
		assertEquals(250000, target.getTargetCol());

		device.getWearHeartRate(MAC, user, handler);
		assertEquals(1020, reply(1020, 1019).what);
		List<HeartRateDataInfo> rates = cache.getHeartRateDataInfoList(DateUtil.formatTime(slot, DateUtil.pattern));
		assertEquals(2, rates.size());
		assertEquals(210, rates.get(0).getRate());

		// a second sync of the same records adds no rows
		device.getWearHeartRate(MAC, user, handler);
		assertEquals(1020, reply(1020, 1019).what);
		assertEquals(2, cache.getHeartRateDataInfoList(DateUtil.formatTime(slot, DateUtil.pattern)).size());
	}

	/** Two sessions of one day, mode and target type in one reply are kept in one row. */
	@Test
	public void sportSessionsOfOneDayModeAndTargetShareOneRow() throws Exception {
		connect();
		// Today's start minus 40 days plus 12 hours is noon on a day that no other record in this
		// test uses, so the row count below is about these two sessions only.
		int noon = TimeUtil.getTodayStartTime() - 40 * 86400 + 12 * 3600; // a day of its own
		// Both sessions share the time's day, runwalk "1" and target_type "0"; they differ only in
		// time, target and measurements, which must not split them into two rows.
		watch.addSportMode(new JSONObject().put("time", noon).put("runwalk", "1").put("target_type", "0")
				.put("target", "3").put("duration", 1200).put("calorie", "90").put("distance", "2.5").put("heart", "120"));
		watch.addSportMode(new JSONObject().put("time", noon + 3600).put("runwalk", "1").put("target_type", "0")
				.put("target", "5").put("duration", 1800).put("calorie", "150").put("distance", "4.1").put("heart", "130"));

		device.getSportModelData(MAC, WearAccountManager.instance().getUserId(), handler);
		assertEquals(1029, reply(1029, 1028).what);
		assertEquals(1, DatabaseCache.getInstance(context)
				.getSportModelDataList(DateUtil.formatTime(noon, DateUtil.pattern)).size());
	}

	@Test
	public void uploadedRecordsComeBackIntoAnEmptiedDatabase() throws Exception {
		connect();
		// Epoch seconds are rounded down to a multiple of 1800 and then moved back one step. For
		// example, 10:47 becomes 10:30 and then 10:00, which is the last complete half-hour slot
		// on the epoch grid.
		int slot = (int) (System.currentTimeMillis() / 1000 / 1800 * 1800) - 1800;
		watch.addSteps(slot, 300, 12.2, 0.48); // as floats for the cloud: 12.199999 and 0.47999999
		watch.addHeartRate(slot + 30, 80);
		String user = WearAccountManager.instance().getUserId();
		device.getSportData(MAC, user, handler);
		reply(1018, 1017, 10171);
		device.getWearHeartRate(MAC, user, handler);
		reply(1020, 1019);
		DatabaseCache cache = DatabaseCache.getInstance(context);

		service.saveDataToCloud(handler);
		// The upload must answer 1054; afterwards neither table may hold rows that are still
		// marked as unsynced.
		assertEquals(1054, reply(1054, 1055).what);
		assertTrue(cache.querySportDataForNotSyn().isEmpty());
		assertTrue(cache.queryHeartRateDataForNotSyn().isEmpty());

		// Emptying the local tables means that anything found afterwards must have come from the
		// cloud.
		TableUtils.clearTable(FiiWatchDatabaseHelper.getHelper(context).getConnectionSource(), SportData.class);
		TableUtils.clearTable(FiiWatchDatabaseHelper.getHelper(context).getConnectionSource(), HeartRateDataInfo.class);
		// as the cloud-sync screen asks: the last ten days or so
		long now = System.currentTimeMillis();
		// One download for each of two data types, 1000000 and 1000001. Each must answer 1056
		// before the rows are checked, so both tables are refilled.
		service.getDataFormCloud(1000000, 0, now - 889032704L, now, 0, 1000, handler);
		assertEquals(1056, reply(1056, 1057).what);
		service.getDataFormCloud(1000001, 0, now - 889032704L, now, 0, 1000, handler);
		assertEquals(1056, reply(1056, 1057).what);

		SportData steps = cache.getSportData(slot);
		assertNotNull(steps);
		assertEquals(300, steps.getStep());
		// Even after passing through floats, the calorie value must read 12200 again, so the round
		// trip has to come back to the stored integer.
		assertEquals(12200, steps.getCalorie());
		assertEquals(4800, steps.getDistance());
		HeartRateDataInfo rate = cache.queryHeartRateForTimeInMillisFirst(slot + 30);
		assertEquals(80, rate.getRate());
		assertTrue("restored rows are not sent again", cache.queryHeartRateDataForNotSyn().isEmpty());
	}

	@Test
	public void findPhonePushRingsThePhoneAndTheWatchIsAnswered() throws Exception {
		Uri ringtone = Uri.parse("content://media/internal/audio/media/7");
		// The ringtone stored in the system settings is checked to be what RingtoneManager reports
		// as the default, so the phone rings this Uri.
		Settings.System.putString(context.getContentResolver(), Settings.System.RINGTONE, ringtone.toString());
		assertEquals(ringtone, RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE));
		// ShadowMediaPlayer only accepts data sources it has MediaInfo for; here the info gives a
		// length of 3000 ms and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, ringtone), new ShadowMediaPlayer.MediaInfo(3000, 0));
		connect();

		// The watch pushes the find-phone start action on channel "6"; event 1045 must follow.
		watch.push("6", Watch.FIND_PHONE, new JSONObject().put("action", "start"));
		awaitEvent(1045);
		final Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Both must hold at the same time: the phone vibrates, and the watch has been told
				// that the phone was found.
				return shadowOf(vibrator).isVibrating() && watch.isPhoneFound();
			}
		});
		watch.push("6", Watch.FIND_PHONE, new JSONObject().put("action", "stop"));
		// The stop action on the same channel must produce event 1046.
		awaitEvent(1046);
	}

	/** With the watch off, the screen's item only says that the watch is not connected. */
	private void offThenNotConnected(Activity screen, int item) throws Exception {
		// Waits for event 1002 after the watch powers off, so that the click below runs while the
		// phone sees it as gone.
		watch.powerOff();
		awaitEvent(1002);
		screen.findViewById(item).performClick();
		// Only the latest toast is checked, and it must be the not-connected text.
		assertEquals(context.getString(R.string.my_watch_is_not_connected), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void resetRowResetsTheWatchThenSaysCleared() throws Exception {
		connect();
		// The name is changed first, so that the name asserted after the reset proves that the
		// reset replaced it.
		watch.setName("Wrist");
		ResetActivity screen = Robolectric.buildActivity(ResetActivity.class).setup().get();
		screen.findViewById(R.id.clears_all_content_and_settings_item).performClick();
		final String cleared = context.getString(R.string.have_cleared_all_contents_and_settings);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				// The message view can be missing while the dialog is being built, hence the null
				// check before its text is compared.
				TextView message = (TextView) dialog.findViewById(org.sample.widget.R.id.dialog_message);
				return dialog.isShowing() && message != null && cleared.equals(message.getText().toString());
			}
		});
		// After the reset, the watch carries the name "FiiWatch" and is bound to no phone.
		assertEquals("FiiWatch", watch.getName());
		assertNull(watch.getBoundTo());
		offThenNotConnected(screen, R.id.clears_all_content_and_settings_item);
	}

	@Test
	public void findWatchAsksTheWatchAndClosesTheLoadingOnItsAnswer() throws Exception {
		connect();
		FindWatchActivity screen = Robolectric.buildActivity(FindWatchActivity.class).setup().get();
		screen.findViewById(R.id.start_item).performClick();
		// Taken straight after the click: the loading dialog must already be showing before the
		// watch answers.
		final Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !loading.isShowing();
			}
		});
		// The watch must have received the "start" find request before it answered and the dialog
		// closed.
		assertEquals("start", watch.getFindWear());
		offThenNotConnected(screen, R.id.start_item);
	}

	@Test
	public void statusScreenHearsTheWatchUntilItCloses() throws Exception {
		connect();
		ActivityController<StatusInfoActivity> status = Robolectric.buildActivity(StatusInfoActivity.class).setup();
		// Opening the status screen shows a progress dialog while it asks the watch.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		watch.powerOff();
		awaitEvent(1002);
		shadowOf(Looper.getMainLooper()).idle();
		// The screen logs under its TAG that the watch disconnected, which proves it was still
		// listening.
		assertTrue(ShadowLog.getLogsForTag(StatusInfoActivity.TAG).toString().contains("disconnected"));
		status.destroy();
		// Destroying the screen must also dismiss its progress dialog.
		assertFalse("progress dialog left showing", progress.isShowing());
		// A new status screen opened while no watch is connected only shows the not-connected
		// toast.
		Robolectric.buildActivity(StatusInfoActivity.class).setup();
		assertEquals(context.getString(R.string.my_watch_is_not_connected), ShadowToast.getTextOfLatestToast());

		ShadowLog.clear();
		// The log and the events are cleared so that the checks below are not met by earlier
		// entries; without clearing events, connect() would return at once on the earlier 1034.
		events.clear();
		connect();
		shadowOf(Looper.getMainLooper()).idle();
		// After reconnecting, the destroyed screen must log nothing, so it no longer receives the
		// watch's events.
		assertTrue(ShadowLog.getLogsForTag(StatusInfoActivity.TAG).isEmpty());
	}

	/** After an unbind, the binding screen connects another watch and binds it at the first try. */
	@Test
	public void afterUnbindAnotherWatchBindsTheFirstTime() throws Exception {
		connect();
		String otherMac = "0C:1D:2E:3F:40:52";
		// A second watch, bound to no phone, for the binding screen to connect to after the
		// unbind.
		Watch other = Watch.add(otherMac);
		final YunOSWatchActivity screen = Robolectric.buildActivity(YunOSWatchActivity.class).setup().get();
		screen.findViewById(R.id.unbinding_btn).performClick();
		// Clicks the positive button of the confirmation dialog that the unbind button opened.
		ShadowDialog.getLatestDialog().findViewById(org.sample.widget.R.id.dialog_positive_btn).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen.isFinishing();
			}
		});
		assertNull(watch.getBoundTo());

		final ConnectionDeviceActivity binding = Robolectric.buildActivity(ConnectionDeviceActivity.class,
				new Intent().putExtra("deviceMac", otherMac)).setup().get();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return binding.isFinishing();
			}
		});
		// The binding screen finishes with result code 1034, and the second watch becomes bound to
		// this phone's device id at the first attempt.
		assertEquals(1034, shadowOf(binding).getResultCode());
		assertEquals(InnerStateParams.getDeviceId(), other.getBoundTo());
	}

	@Test
	public void waterPushOfTheWatchReachesTheCloudBeforeAnyUpload() throws Exception {
		connect();
		// as after the app's start: no upload has handed the push channel an account yet
		ConcreCMNSManager.instance().setAccountInfo(null, null);
		watch.push("18", "water", new JSONObject().put("water", 4321));
		final List<String> kept = Collections.synchronizedList(new ArrayList<String>());
		CloudListener listener = new CloudListener() {
			@Override
			public void onSuccess(int code, String json) {
				kept.add(json);
			}

			@Override
			public void onFail(int code) {
				kept.add("fail " + code);
			}
		};
		// Up to 50 rounds. Each clears the answers, waits 100 ms, asks the cloud for the first 10
		// raw uploads of type 1000200 and waits for one answer, success or failure, stopping once
		// any answer contains 4321.
		for (int i = 0; i < 50 && !kept.toString().contains("4321"); i++) {
			kept.clear();
			Thread.sleep(100);
			WearSystemCommand.instance().getUploadRawData(1000200, 0, 0, 10, listener, context);
			waitFor(() -> !kept.isEmpty());
		}
		// The message shows every answer from the last round when the value never arrived.
		assertTrue(kept.toString(), kept.toString().contains("4321"));
	}

	/** The calendar provider's events, as the SDK reads them. */
	public static class Calendar extends ContentProvider {
		/** each event's title and start, in the order the calendar keeps them */
		final List<Object[]> events = new ArrayList<Object[]>();

		@Override
		public boolean onCreate() {
			// Each provider instance starts with one event an hour from its creation. A test that
			// wants other events clears this list after setupContentProvider has run onCreate.
			events.add(new Object[] { "Dentist", System.currentTimeMillis() + 3600000L });
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The columns are the event fields that the cursor offers to the SDK.
			MatrixCursor cursor = new MatrixCursor(new String[] { CalendarContract.Events.TITLE, CalendarContract.Events.DTSTART,
					CalendarContract.Events.DTEND, CalendarContract.Events.EVENT_LOCATION, CalendarContract.Events.OWNER_ACCOUNT,
					CalendarContract.Events.DESCRIPTION });
			List<Object[]> rows = new ArrayList<Object[]>(events);
			// Rows are sorted by start only when the order is exactly DTSTART + " ASC"; any other
			// order returns them in insertion order, which lets a test feed events out of start
			// order.
			if ((CalendarContract.Events.DTSTART + " ASC").equals(order)) {
				rows.sort((a, b) -> Long.compare((Long) a[1], (Long) b[1]));
			}
			for (Object[] event : rows) {
				long start = (Long) event[1];
				// Each row ends 1800000 ms, that is, 30 minutes, after its start; location, owner
				// and description are the same for every row.
				cursor.addRow(new Object[] { event[0], start, start + 1800000L, "Main St", "me", "check-up" });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// This provider only serves reads: type, insert, delete and update return null or 0
			// and change nothing.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void nameWeatherAndCalendarReachTheWatch() throws Exception {
		// The provider must be registered under the calendar authority before the push so that the
		// SDK's query reaches it.
		Robolectric.setupContentProvider(Calendar.class, CalendarContract.AUTHORITY);
		connect();

		device.setWearName("Wrist", handler);
		Message named = reply(1010, 1009);
		assertEquals(1010, named.what);
		// The success answer carries the new name as its obj.
		assertEquals("Wrist", named.obj);
		assertEquals("Wrist", watch.getName());

		device.setWearWeatherInfo("Hangzhou", handler);
		// A known city must answer 1008 and add an entry for that city to the watch's weather.
		assertEquals(1008, reply(1008, 1007, 1003, 1004).what);
		assertTrue(watch.getWeather().containsKey("Hangzhou"));
		device.setWearWeatherInfo("Atlantis", handler);
		// A city with no weather must answer 1004.
		assertEquals(1004, reply(1008, 1007, 1003, 1004).what);

		// The push must answer 1016, and the watch's calendar must contain the provider's default
		// event.
		device.pushCalendar(context, 1488, handler);
		assertEquals(1016, reply(1016, 1015).what);
		assertTrue(watch.getCalendar().toString().contains("Dentist"));
	}

	@Test
	public void calendarEventsOutOfStartOrderReachTheWatchOneNodePerDay() throws Exception {
		Calendar calendar = Robolectric.setupContentProvider(Calendar.class, CalendarContract.AUTHORITY);
		java.util.Calendar tomorrow = java.util.Calendar.getInstance();
		tomorrow.add(java.util.Calendar.DAY_OF_MONTH, 1);
		tomorrow.set(java.util.Calendar.HOUR_OF_DAY, 10);
		tomorrow.set(java.util.Calendar.MINUTE, 0);
		long day1At10 = tomorrow.getTimeInMillis();
		// Removes the event that onCreate added, so that only the three below count.
		calendar.events.clear();
		calendar.events.add(new Object[] { "Standup", day1At10 });
		calendar.events.add(new Object[] { "Review", day1At10 + 24 * 3600000L });
		// Standup at 10:00 and Lunch at 12:00 fall on tomorrow, and Review on the day after. Lunch
		// is inserted last, out of start order.
		calendar.events.add(new Object[] { "Lunch", day1At10 + 2 * 3600000L });
		connect();

		device.pushCalendar(context, 1488, handler);
		assertEquals(1016, reply(1016, 1015).what);
		// Three events on two days must give exactly two nodes, one for each day.
		assertEquals(watch.getCalendar().toString(), 2, watch.getCalendar().length());
	}

	/** A geocoder that places every location in Hangzhou. */
	@Implements(Geocoder.class)
	public static class HangzhouGeocoder {
		@Implementation
		protected static boolean isPresent() {
			// Reports a geocoder as available, so the code asks it for an address.
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			// Every coordinate maps to the same single address, whatever maxResults says.
			Address address = new Address(Locale.US);
			address.setLocality("Hangzhou");
			return Collections.singletonList(address);
		}
	}

	@Test
	@Config(shadows = HangzhouGeocoder.class)
	public void currentCityComesFromTheLocationOrFailsWithout() throws Exception {
		FiiWatchApplication application = (FiiWatchApplication) context;
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// With every provider disabled, the first start must fail and post event 1026.
		for (String provider : manager.getAllProviders()) {
			shadowOf(manager).setProviderEnabled(provider, false);
		}
		application.startAmap();
		awaitEvent(1026);

		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(30.27);
		here.setLongitude(120.15);
		shadowOf(manager).setLocationEnabled(true);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		application.startAmap();
		// The location is simulated only after the second start, so the listener registered by
		// that start receives it.
		shadowOf(manager).simulateLocation(here);
		awaitEvent(1027);
		assertEquals("Hangzhou", AppCache.getInstance().getCurCity());
		// After 1027, the city taken from the geocoder's address must be cached and event 1053
		// must follow.
		awaitEvent(1053);
	}
}
