/*
 * Each test starts an SDK cloud call and reads its outcome from the answers queue, which every
 * callback fills with a string such as "ok DATA" or "fail CODE"; next() takes these in order.
 * Before each test, CloudServer is started and reset and a session is signed in. The SDK is
 * started only when its init state is false, because another class in the same JVM may already
 * have started it. Several tests first bind the user through logIn, which supplies the kp that
 * later calls use.
 */
package com.yunos.wear.sdk.datacenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.session.SessionStandIn;
import com.belbedor.fiiwatch.config.Config;
import com.yunos.lifecard.inter.LifeCardInter;
import com.yunos.wear.sdk.datacenter.callback.BindingListener;
import com.yunos.wear.sdk.datacenter.callback.CloudListener;
import com.yunos.wear.sdk.datacenter.callback.SimpleCallback;
import com.yunos.wear.sdk.datacenter.callback.SyncCardCallback;
import com.yunos.wear.sdk.init.DeviceInfo;
import com.yunos.wear.sdk.init.YunOSWearSDK;
import com.yunos.wear.sdk.mobileapi.MobileApi;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.cloud.CloudServer;
import stubs.cloud.RpcServer;

/** The SDK's calls to the cloud (token, weather, cuuid, RPC binds, uploads and cards), answered by the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudCallsTest {
	/**
	 * Shared by every callback of a test, one entry per callback outcome, taken in arrival order
	 * by next().
	 */
	private final BlockingQueue<String> answers = new LinkedBlockingQueue<String>();
	private Context context;

	@Before
	public void startSdkAndCloud() throws Exception {
		CloudServer.start();
		CloudServer.reset();
		context = RuntimeEnvironment.getApplication();
		SessionStandIn.signIn();
		// Skipped when the SDK is already initialised, so the "success" check only applies to a
		// real start.
		if (!YunOSWearSDK.getInitState()) {
			WearSdkTest.startSdk(context, answers);
			assertEquals("success", next());
		}
	}

	@Test
	public void deviceTokenIsTheSameForTheSamePhoneAndAnotherForAnother() throws Exception {
		// token empties the stored device token first, so each call asks the cloud again.
		String first = token("imei-1");
		assertEquals(first, token("imei-1"));
		assertNotEquals(first, token("imei-2"));
		// Arguments run left to right: the stored token is read before the fourth call empties it,
		// so it is the one the third call kept.
		assertEquals("the last token is kept", InnerStateParams.getDeviceToken(), token("imei-2"));
	}

	@Test
	public void weatherOfAKnownCityIsFormattedForTheWatchAndAnUnknownCityFails() throws Exception {
		WearSystemCommand.instance().getWeatherInfo("浙江", "杭州", "西湖区", simple());
		// Strips the "ok " prefix that simple() adds.
		JSONObject weather = new JSONObject(next().substring("ok ".length()));
		assertEquals("杭州", weather.getString("city"));
		assertEquals("12", weather.getString("curTemp"));
		// The date field must be today's date in yyyy-MM-dd form.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), weather.getString("date"));
		assertEquals(context.getString(com.yunos.wear.R.string.excellent), weather.getString("aqi"));
		assertEquals(3, weather.getJSONArray("byDay").length());
		assertEquals(15, weather.getJSONArray("byDay").getJSONObject(0).getInt("highTemp"));

		// An unknown city answers with the failure string that next() must return.
		WearSystemCommand.instance().getWeatherInfo("", "Atlantis", "", simple());
		assertEquals("fail fail get weather info...", next());
	}

	/** The watch's reply to "cuuidinfo" when it has no cuuid yet: the cuuid is applied for and activated. */
	@Test
	public void uninitialisedWatchGetsACuuidAllocatedAndActivated() throws Exception {
		String reply = "{\"catigory\":\"8\",\"content\":{\"sign\":\"s1\",\"bt_mac\":\"11:22:33:44:55:66\","
				+ "\"product_id\":\"p1\",\"pkmd5\":\"m\",\"hardware_id\":\"h1\",\"is_otp\":\"FALSE\","
				+ "\"build_time\":\"20150101\",\"place\":\"EMMC\",\"cuuid\":\"\"}}";
		// The handler is private, so it is called directly through reflection with a watch reply
		// whose cuuid is empty.
		Method received = CUUIDManager.class.getDeclaredMethod("onRecvCUUIDRelinfoFromWear", String.class,
				SimpleCallback.class);
		received.setAccessible(true);
		received.invoke(CUUIDManager.instance(), reply, simple());
		// Allocated and activated: the last step hands the cuuid to the watch, which is not connected here.
		assertEquals("fail " + CUUIDManager.ERRORCODE.SAVEUUID_TO_WEAR_RECV_FAILURE, next());
	}

	@Test
	public void userBindGivesTheAccountsKpAlsoAfterAStaleSessionId() throws Exception {
		String kp = logIn(SessionStandIn.sid());
		assertFalse(kp.isEmpty());
		// With the kp cleared, the second bind has to get the kp from the cloud again, and with
		// "stale-sid" it must still give the same one.
		InnerStateParams.setKp("");
		assertEquals(kp, logIn("stale-sid"));
	}

	@Test
	public void deviceBoundToOneAccountIsRefusedForAnother() throws Exception {
		// BINDED_ADDR in the extra JSON gives the watch address that the bind concerns.
		YunOSWearSDK.setDeviceInfo(new DeviceInfo("watch", "maker", "model", "W1", "1.0", "osType", "1.0.1", "w1",
				"{\"BINDED_ADDR\":\"11:22:33:44:55:66\"}"));
		InnerStateParams.setCuuid("cuuid-1");
		CloudDataCenter cloud = AlibabaSDK.getService(CloudDataCenter.class);
		cloud.bindDeviceToCloud(SessionStandIn.sid(), context.getPackageName(), "token-1", binding(), context, "login");
		assertEquals("ok 5000", next());
		// The lambda records whether any device is bound for this package.
		WearSystemCommand.instance().haveAnyDeviceBinded(context.getPackageName(), bound -> answers.add("bound " + bound));
		assertEquals("bound true", next());
		try {
			// A second account binding the same device is refused with 32; finally signs the
			// default user back in so later tests run as that user.
			SessionStandIn.signInAs("10002", "other");
			cloud.bindDeviceToCloud(SessionStandIn.sid(), context.getPackageName(), "token-2", binding(), context,
					"login");
			assertEquals("fail 32", next());
		} finally {
			SessionStandIn.signIn();
		}
	}

	@Test
	public void uploadedRecordsComeBackByTypeAndTimeRange() throws Exception {
		String kp = logIn(SessionStandIn.sid());
		InnerStateParams.setCuuid("cuuid-1");
		// Three records: type 1000200 at times 1000 and 5000, type 1000300 at 3000. The query for
		// type 1000200 over 2000..6000 matches only the record at 5000, {"water":2}.
		RpcServer.upload(kp, "cuuid-1", "1000200", 1000, "{\"water\":1}");
		RpcServer.upload(kp, "cuuid-1", "1000200", 5000, "{\"water\":2}");
		RpcServer.upload(kp, "cuuid-1", "1000300", 3000, "{\"steps\":3}");
		WearSystemCommand.instance().getUploadRawData(1000200, 0, 2000, 6000, 0, 10, new CloudListener() {
			@Override
			public void onSuccess(int responseCode, String data) {
				answers.add(data);
			}

			@Override
			public void onFail(int responseCode) {
				answers.add("fail " + responseCode);
			}
		}, context);
		JSONArray values = new JSONObject(next()).getJSONArray("values");
		assertEquals(1, values.length());
		assertEquals("{\"water\":2}", values.getJSONObject(0).getString("data"));
	}

	@Test
	public void cardSyncStoresTheUnexpiredCardsOfTheServicesAsked() throws Exception {
		logIn(SessionStandIn.sid());
		LifeCardInter.deleteall();
		// A sync started by an earlier bind in this JVM could still hold the gate and block this
		// one.
		WearSdkTest.reopenCardSyncGate();
		AlibabaSDK.getService(CloudDataCenter.class).syncCard(true, new ArrayList<String>(Arrays.asList("2")), new SyncCardCallback() {
			@Override
			public void onSyncCardSuccess(int code) {
				answers.add("ok " + code);
			}

			@Override
			public void onSyncCardFailed(int code) {
				answers.add("fail " + code);
			}
		});
		assertEquals("stored, then no watch to send them to", "fail 2", next());
		JSONArray stored = LifeCardInter.queryvalid();
		assertEquals(1, stored.length());
		assertEquals("c2001", stored.getJSONObject(0).getString("cardId"));
	}

	/** MobileApi as another app calls it: each call answers the cloud's outcome. */
	@Test
	public void mobileApiBindsUnbindsTheAccountsDeviceOnceAndSyncsRecords() throws Exception {
		// Each MobileApi outcome is recorded as "STATUS MESSAGE", for example "true ok".
		MobileApi.MobileApiCallback callback = (status, message) -> answers.add(status + " " + message);
		MobileApi.bindDevice(SessionStandIn.sid(), context.getPackageName(), "token-1", callback);
		assertEquals("true ok", next());
		YunOSWearSDK.setDeviceInfo(new DeviceInfo("watch", "maker", "model", "W1", "1.0", "osType", "1.0.1", "w1",
				"{\"BINDED_ADDR\":\"00:11:22:33:44:55\"}"));
		InnerStateParams.setCuuid("cuuid-m");
		AlibabaSDK.getService(CloudDataCenter.class).bindDeviceToCloud(SessionStandIn.sid(), context.getPackageName(),
				"token-1", binding(), context, "login");
		assertEquals("ok 5000", next());

		// The first unbind succeeds; the same unbind repeated is refused because the device is no
		// longer bound to this account.
		MobileApi.unbindDevice("W1", "{}", "00:11:22:33:44:55", callback);
		assertEquals("true ok", next());
		MobileApi.unbindDevice("W1", "{}", "00:11:22:33:44:55", callback);
		assertEquals("false device is not bound to this account", next());
		MobileApi.syncData("00:11:22:33:44:55", Arrays.asList(new JSONObject().put("steps", 42)), callback);
		assertEquals("true ok", next());
	}

	/** binds the phone to the signed-in account (user bind "login") and gives the kp the SDK keeps */
	private String logIn(String sid) throws Exception {
		// one session refresh allowed per bind, as WearSystemCommand.bindAccountToCloud grants it (an earlier refresh used it up)
		AlibabaSDK.getService(CloudDataCenter.class).setRefreshFlag(true);
		AlibabaSDK.getService(CloudDataCenter.class).bindUserToCloud(sid, context.getPackageName(), "token-1",
				binding(), context, "login", false);
		assertEquals("ok 5000", next());
		return InnerStateParams.getKp();
	}

	private String token(String imei) throws Exception {
		// Emptied so the SDK cannot answer with a token it already holds.
		InnerStateParams.setDeviceToken("");
		WearSystemCommand.instance().getDeviceToken(Config.YUNOS_APP_KEY, null, imei, context, simple());
		String answer = next();
		assertTrue(answer, answer.startsWith("ok "));
		// Drops the "ok " prefix, leaving the token itself.
		return answer.substring(3);
	}

	private SimpleCallback simple() {
		return new SimpleCallback() {
			@Override
			public void onSuccess(String data) {
				answers.add("ok " + data);
			}

			@Override
			public void onFail(String errCode) {
				answers.add("fail " + errCode);
			}
		};
	}

	private BindingListener binding() {
		return new BindingListener() {
			@Override
			public void onSuccess(int responseCode) {
				answers.add("ok " + responseCode);
			}

			@Override
			public void onFail(int responseCode) {
				answers.add("fail " + responseCode);
			}
		};
	}

	/** the next callback result, running the main looper while waiting */
	private String next() throws InterruptedException {
		// 600 polls of 50 ms give the 30 s limit; idling before each poll lets results posted to
		// the main thread reach the queue.
		for (int i = 0; i < 600; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			String answer = answers.poll(50, TimeUnit.MILLISECONDS);
			if (answer != null) {
				return answer;
			}
		}
		throw new AssertionError("no answer within 30 s");
	}
}
