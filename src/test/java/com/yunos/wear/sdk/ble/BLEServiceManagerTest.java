/*
 * Drives the SDK's BLE connection manager against simulated watches added through Watch, with
 * CloudServer answering the cloud calls, and checks the result codes that one shared connect
 * listener records. setUp starts the SDK and registers that listener only once per JVM, behind a
 * static flag, because the listener is kept by the BLEServiceManager singleton. The static events
 * list is cleared before each test, and tearDown calls disconnect and resets the watch registry.
 * Tests block through waitFor, which idles the Robolectric main looper so posted callbacks run,
 * and fails after 20 seconds.
 */
package com.yunos.wear.sdk.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Looper;
import android.webkit.CookieSyncManager;

import com.alibaba.sdk.android.session.SessionStandIn;
import com.yunos.wear.sdk.account.WearAccountManager;
import com.yunos.wear.sdk.ble.listener.ConnectBLEDevicesListener;
import com.yunos.wear.sdk.datacenter.InnerStateParams;
import com.yunos.wear.sdk.datacenter.WearSystemCommand;
import com.yunos.wear.sdk.datacenter.callback.ActiveDataReceiveListener;
import com.yunos.wear.sdk.datacenter.callback.BindingListener;
import com.yunos.wear.sdk.datacenter.callback.DataReceiveCallback;
import com.yunos.wear.sdk.datacenter.WearSdkTest;
import com.yunos.wear.sdk.init.YunOSWearSDK;
import com.yunos.wear.sdk.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.cloud.CloudServer;
import stubs.watch.Watch;

@RunWith(RobolectricTestRunner.class)
public class BLEServiceManagerTest {
	/**
	 * Device id installed in setUp; the binding test expects the watch to report this id as the
	 * phone it is bound to.
	 */
	private static final String PHONE_ID = "phone-0001";
	/**
	 * Static so the once-registered listener keeps writing to it across test instances; entries
	 * are "ADDRESS RESULT" from onConnected or "ADDRESS down" from onDisconnected.
	 */
	private static final List<String> events = new ArrayList<String>();
	/**
	 * JUnit creates a new instance for each test, so only a static flag keeps the SDK start and
	 * listener registration from repeating.
	 */
	private static boolean initialised;
	private Context context;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// Runs for every test, outside the once-only block below.
		CloudServer.start();
		if (!initialised) {
			initialised = true;
			WearSdkTest.startSdk(context, new ArrayList<String>());
			// Nothing else touches the SDK until hasInit turns true.
			waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return YunOSWearSDK.hasInit();
				}
			});
			// what the push client gives the phone as its id
			InnerStateParams.setDeviceId(PHONE_ID);
			// Registered a single time; every later test reads its results through the same static
			// events list.
			BLEServiceManager.instance().registerConnectBLEDevicesListener(new ConnectBLEDevicesListener(null) {
				@Override
				public void onConnecting(BluetoothDevice device) {
				}

				@Override
				public void onConnected(BluetoothDevice device, int result) {
					events.add(device.getAddress() + " " + result);
				}

				@Override
				public void onDisconnected(BluetoothDevice device) {
					events.add(device.getAddress() + " down");
				}
			});
		}
		// Drops entries left by the previous test, so await only sees this test's events.
		events.clear();
	}

	@After
	public void tearDown() {
		BLEServiceManager.instance().disconnect(null);
		// Each test adds its own watches; resetting here keeps one test's watches out of the next.
		Watch.reset();
	}

	@Test
	public void connectingAuthenticatesTheWatch9005Unbound9001OnceBoundHere9009BoundElsewhere() throws Exception {
		// Resets the cloud side so that records from earlier tests do not change the codes
		// expected below.
		CloudServer.reset();
		// Starts signed out, so the login below has to sign in and report success.
		SessionStandIn.signOut();
		// the web-view cookie store the login copies its cookies into
		CookieSyncManager.createInstance(context);
		final List<String> login = new ArrayList<String>();
		WearAccountManager.instance().setLoginListener(new WearAccountManager.LoginListener() {
			@Override
			public void onLoginSuccess() {
				login.add("ok");
			}

			@Override
			public void onLoginFailed(int code, String message) {
				login.add("failed " + code);
			}
		});
		// login takes an Activity; Robolectric builds one and drives it through setup.
		WearAccountManager.instance().login(Robolectric.buildActivity(Activity.class).setup().get());
		// Waits until "ok" is recorded, or until more than three entries have arrived.
		await(login, "ok");

		Watch watch = Watch.add("C0:FF:EE:00:00:01");
		BLEServiceManager.instance().connect("C0:FF:EE:00:00:01", false);
		// First connect of a watch that has not been bound yet: the listener records 9005.
		await(events, "C0:FF:EE:00:00:01 9005");

		final List<String> bind = new ArrayList<String>();
		// Binds through the linked watch; success code 5000 must leave the watch bound to PHONE_ID
		// with a non-empty cuuid.
		WearSystemCommand.instance().bindDevice(context, new BindingListener() {
			@Override
			public void onSuccess(int code) {
				bind.add("ok " + code);
			}

			@Override
			public void onFail(int code) {
				bind.add("failed " + code);
			}
		});
		await(bind, "ok 5000");
		assertEquals(PHONE_ID, watch.getBoundTo());
		assertFalse(watch.getCuuid().isEmpty());

		// get(0) takes the only linked device, this watch.
		BLEServiceManager.instance().disconnect(BLEServiceManager.instance().getConnectedBLEDevices().get(0));
		await(events, "C0:FF:EE:00:00:01 down");
		BLEServiceManager.instance().connect("C0:FF:EE:00:00:01", false);
		// The same watch reconnected after the bind, now bound to this phone, yields 9001.
		await(events, "C0:FF:EE:00:00:01 9001");
		// the SDK's requests go to every connected watch: only the one under test stays linked
		events.clear();
		BLEServiceManager.instance().disconnect(BLEServiceManager.instance().getConnectedBLEDevices().get(0));
		await(events, "C0:FF:EE:00:00:01 down");
		events.clear();

		// A second watch already bound to another phone id must report 9009 when it connects.
		Watch.add("C0:FF:EE:00:00:02").setBoundTo("phone-of-another-account");
		BLEServiceManager.instance().connect("C0:FF:EE:00:00:02", false);
		await(events, "C0:FF:EE:00:00:02 9009");
	}

	@Test
	public void connectToAWatchSwitchedOffIsGivenUpSoItLinksOnceTheWatchIsBack() throws Exception {
		// Adding and then resetting leaves no watch at this address, so the first connect has to
		// end with the listener reporting it down.
		Watch.add("C0:FF:EE:00:00:05");
		Watch.reset();
		BLEServiceManager.instance().connect("C0:FF:EE:00:00:05", false);
		await(events, "C0:FF:EE:00:00:05 down");
		Watch.add("C0:FF:EE:00:00:05");
		// Once the watch is back, a new connect must link it; success is read from the connected
		// list rather than from events.
		BLEServiceManager.instance().connect("C0:FF:EE:00:00:05", false);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !BLEServiceManager.instance().getConnectedBLEDevices().isEmpty();
			}
		});
	}

	@Test
	public void commandsFailWithoutAWatchAndRoundTripWithOneWhosePushesReachTheListener() throws Exception {
		List<String> battery = new ArrayList<String>();
		// With no watch connected, the category 6 request fails with code 1.
		WearSystemCommand.instance().getBatteryLevel(recorder("6", battery));
		await(battery, "failed 1");

		Watch watch = Watch.add("C0:FF:EE:00:00:03");
		BLEServiceManager.instance().connect("C0:FF:EE:00:00:03", false);
		// Any event means the connect has finished.
		awaitAny(events);
		List<String> named = new ArrayList<String>();
		WearSystemCommand.instance().setWearName("Runner", recorder("8", named));
		awaitAny(named);
		// The recorded entry is the assertion message, so a failure shows the code.
		assertTrue(named.get(0), named.get(0).startsWith("ok"));
		List<String> info = new ArrayList<String>();
		WearSystemCommand.instance().getWearInfo(recorder("6", info));
		awaitAny(info);
		// substring(3) strips the "ok " prefix that recorder adds, leaving the watch's JSON reply,
		// whose content.name must be the name just set.
		assertEquals("Runner", new JSONObject(info.get(0).substring(3)).getJSONObject("content").getString("name"));

		final List<JSONObject> pushed = new ArrayList<JSONObject>();
		WearSystemCommand.instance().setActiveDataReceiveListener(new ActiveDataReceiveListener() {
			@Override
			public void onReceiveActiveData(JSONObject record) {
				pushed.add(record);
			}
		}, context);
		// An unsolicited push with no request waiting for it; it must reach the active-data
		// listener with __act_command__ set to FIND_PHONE.
		watch.push("6", Watch.FIND_PHONE, new JSONObject().put("action", "start"));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !pushed.isEmpty();
			}
		});
		assertEquals(Watch.FIND_PHONE, pushed.get(0).getJSONObject("content").getString("__act_command__"));
	}

	@Test
	public void watchFaceGoesToTheWatchInBlocksOfManyFramesEachAcknowledged() throws Exception {
		Watch watch = Watch.add("C0:FF:EE:00:00:04");
		BLEServiceManager.instance().connect("C0:FF:EE:00:00:04", false);
		awaitAny(events);
		// 24 KiB of bytes from a fixed seed, so the content is the same on every run.
		byte[] face = new byte[24 * 1024];
		new Random(4).nextBytes(face);
		File file = new File(context.getCacheDir(), "face.png");
		FileOutputStream out = new FileOutputStream(file);
		out.write(face);
		out.close();

		List<String> sent = new ArrayList<String>();
		WearSystemCommand.instance().sendDial("sunrise", file.getPath(), recorder("2", sent));
		awaitAny(sent);
		assertTrue(sent.get(0), sent.get(0).startsWith("ok"));
		// What the watch stored under the dial name must equal the Base64 encoding of the file.
		assertEquals(StringUtils.encodeBase64File(file), watch.getDials().get("sunrise"));
	}

	/**
	 * Builds a DataReceiveCallback for the given category that records each outcome as "ok DATA"
	 * or "failed CODE".
	 */
	private static DataReceiveCallback recorder(String category, final List<String> results) {
		return new DataReceiveCallback(category) {
			@Override
			public void onDataReceiveSuccessed(String data) {
				results.add("ok " + data);
			}

			@Override
			public void onDataReceiveFailed(int failCode) {
				results.add("failed " + failCode);
			}
		};
	}

	/**
	 * Stops waiting once the expected entry appears or the list grows past three entries, so a
	 * wrong outcome fails at the assert with the whole list printed instead of waiting out 20 s;
	 * for example, events ["A 9005", "A down", "B 9009", "B down"] ends the wait at size 4.
	 */
	private static void await(final List<String> results, final String expected) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return results.contains(expected) || results.size() > 3;
			}
		});
		assertTrue(results.toString(), results.contains(expected));
	}

	private static void awaitAny(final List<String> results) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !results.isEmpty();
			}
		});
	}

	/**
	 * Checks the condition first; while it is false, fails once 20 s have passed, otherwise idles
	 * the main looper so queued callbacks run and sleeps 10 ms. A condition that is already true
	 * returns without idling.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			assertFalse("timed out", System.currentTimeMillis() > end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
