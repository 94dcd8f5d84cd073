/*
 * Robolectric integration tests for the SDK's push channel against in-process cloud classes.
 * Before each test, CloudServer is started, the app is bound to one CmnsService binder kept for
 * the whole process, and the SDK is initialised if it was not already. The tests then drive
 * connect, send, push and failure paths. SDK callbacks land in the answers queue, and next()
 * drains it while idling the main looper, since Robolectric runs posted work only when the looper
 * is idled. LoginStatus holds static connection state shared by every test, so tests that build
 * extra services save and restore it.
 */
package com.yunos.wear.sdk.cmns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.sdk.android.session.SessionStandIn;
import com.belbedor.fiiwatch.config.Config;
import com.yunos.baseservice.cmns_client.client.CmnsService;
import com.yunos.baseservice.cmns_client.client.EventsHandler;
import com.yunos.baseservice.cmns_client.client.LoginStatus;
import com.yunos.baseservice.cmns_client.client.UserAuthen;
import com.yunos.baseservice.cmns_client.sdk.CmnsAndroidClientSDK;
import com.yunos.baseservice.cmns_client.sdk.MessageResult;
import com.yunos.wear.sdk.datacenter.InnerStateParams;
import com.yunos.wear.sdk.datacenter.WearSystemCommand;
import com.yunos.wear.sdk.datacenter.callback.CloudListener;
import com.yunos.wear.sdk.datacenter.callback.RemoteInitCallback;
import com.yunos.wear.sdk.fota.UpdateService;
import com.yunos.wear.sdk.fota.push.RemindHaveUpdateService;
import com.yunos.wear.sdk.init.InitInfo;
import com.yunos.wear.sdk.init.YunOSWearSDK;
import com.yunos.wear.sdk.utils.SharedPreferencesUtil;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemProperties;

import stubs.cloud.CloudServer;
import stubs.cloud.PushCloud;

/** The SDK's push channel: CmnsService connected to the cloud stand-in's broker through the Paho stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PushClientTest {
    /** one CmnsService for the process, as on a phone; the connection outlives each test */
    private static IBinder binder;
    /**
     * Filled from callback threads and read by next(); the blocking queue lets the test thread
     * wait with a timeout.
     */
    private final BlockingQueue<String> answers = new LinkedBlockingQueue<String>();
    /**
     * Reassigned before every test, because Robolectric gives each test a new Application.
     */
    private Application app;

    @Before
    public void startSdkAndCloud() throws Exception {
        CloudServer.start();
        app = RuntimeEnvironment.getApplication();
        // What Android does for the app's bindService
        if (binder == null) {
            // onBind is called directly on a Robolectric-built service. The binder is kept static,
            // so later tests reuse the same service and its connection.
            binder = Robolectric.setupService(CmnsService.class).onBind(new Intent(app, CmnsService.class));
        }
        // Registered on each test's new Application, so the SDK's bindService is answered with the
        // shared binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CmnsService.class), binder);
        SessionStandIn.signIn();
        // The SDK's init state survives between tests in one process, so init runs only the first
        // time. If onSuccess never comes, next() fails after 20 s.
        if (!YunOSWearSDK.getInitState()) {
            YunOSWearSDK.asyncInit(new InitInfo(Config.BAICHUAN_APP_KEY, Config.YUNOS_APP_KEY),
                    new YunOSWearSDK.YunOSWearSDKInitResultCallback() {
                        @Override
                        public void onFailure(String msg, int code) {
                            throw new AssertionError("SDK init failed: " + code + " " + msg);
                        }

                        @Override
                        public void onSuccess() {
                            answers.add("init");
                        }
                    }, remote(), app, true);
            // Blocks until onSuccess has run, with the looper idled in between.
            assertEquals("init", next());
        }
        // Robolectric gives each test a new Application, while the SDK keeps the first one's context: list this
        // process there, as Android would, so that the SDK's process check passes
        ActivityManager am = (ActivityManager) YunOSWearSDK.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null)));
    }

    @Test
    public void initCmnsConnectsAndKeepsTheDeviceId() throws Exception {
        // Drops answers left from setup, so the "cmns ok" read next belongs to this call.
        answers.clear();
        YunOSWearSDK.initCmns(remote());
        assertEquals("cmns ok", next());
        // the id of the push client the SDK is bound to (bound once per process: an earlier class's client, maybe)
        String id = ConcreCMNSManager.instance().getDeviceId();
        // The client id is "02" followed by the device id, so cutting two characters gives the id
        // the SDK stored: "02861234567890123" gives "861234567890123".
        assertEquals(id.substring(2), InnerStateParams.getDeviceId());
        assertTrue(ConcreCMNSManager.instance().isConnected());
        // the device token the client asked for on its first connect comes back as a pushed answer
        for (int i = 0; i < 100 && ConcreCMNSManager.instance().getDeviceToken() == null; i++) {
            Thread.sleep(50);
        }
        assertTrue(ConcreCMNSManager.instance().getDeviceToken().startsWith("dt-"));
    }

    /** With nothing cached, the guider's server list and the MQTT password come over TLS. */
    @Test
    public void guiderAndAuthAreAskedOverTls() throws Exception {
        // Disconnects first and waits up to 20 s (400 × 50 ms) for isConnected to drop, then idles
        // the looper so the disconnect callbacks run before the caches are cleared.
        LoginStatus.eventsHandler.disconnectClient();
        for (int i = 0; i < 400 && LoginStatus.isConnected; i++) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing the token, session and server-list caches forces the next connect to ask over
        // the network; otherwise UserAuthen's cache would answer for a day.
        LoginStatus.eventsHandler.clearTokenCache();
        LoginStatus.eventsHandler.clearSessionCache();
        new UserAuthen().clearWsIpCache();
        // reached is emptied so that only requests made by the connect below are checked.
        CloudServer.reached.clear();
        connect();
        // reached holds the scheme and host of each request; the guider host must appear with
        // https and never with plain http.
        assertTrue(CloudServer.reached.contains("https guider.example"));
        assertFalse(CloudServer.reached.contains("http guider.example"));
    }

    @Test
    public void sentRecordIsKeptByTheCloud() throws Exception {
        connect();
        // Set after connecting; the record read back later must carry this cuuid and the send
        // time.
        InnerStateParams.setCuuid("cuuid-push");
        InnerStateParams.setKp("");
        long time = System.currentTimeMillis();
        WearSystemCommand.instance().sendMsg("{\"water\":5}", "1000200", time, new MessageResult() {
            @Override
            public IBinder asBinder() {
                return null;
            }

            @Override
            public void sendSuccess(int ticket) {
                answers.add("sent");
            }

            @Override
            public void sendError(String message) {
                answers.add("error " + message);
            }

            @Override
            public void sendOver() {
            }
        });
        // sendSuccess only confirms the send; the record reaches storage later, hence the polling
        // below.
        assertEquals("sent", next());
        // the broker hands the record to the server after its PUBACK: ask until it is there
        for (int i = 0; i < 50; i++) {
            // Up to 50 rounds, each waiting in next() for the answer and then sleeping 100 ms.
            WearSystemCommand.instance().getUploadRawData(1000200, 0, 0, 10, new CloudListener() {
                @Override
                public void onSuccess(int code, String json) {
                    answers.add(json);
                }

                @Override
                public void onFail(int code) {
                    answers.add("fail " + code);
                }
            }, app);
            String got = next();
            // The record may come back as a JSON string with escaped quotes or as nested JSON, so
            // both spellings are accepted.
            if (got.contains("{\\\"water\\\":5}") || got.contains("{\"water\":5}")) {
                assertTrue(got, got.contains("cuuid-push") && got.contains(String.valueOf(time)));
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("the record never reached upload-get");
    }

    @Test
    public void commandPushedByTheCloudIsCarriedOut() throws Exception {
        connect();
        final BlockingQueue<Intent> got = new LinkedBlockingQueue<Intent>();
        // A local broadcast receiver catches the action that the pushed command names.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter("test.PUSHED"));
        // The push is addressed by the MQTT client id, so it reaches this process's client.
        PushCloud.push(LoginStatus.eventsHandler.getmMqttClient().getClientId(), new JSONObject()
                .put("act", "broadcast")
                .put("dat", new JSONObject().put("action", "test.PUSHED").put("extras", new JSONObject().put("n", 7))));
        // The broadcast is delivered through the main looper, so the loop idles it while waiting
        // up to 20 s.
        for (int i = 0; i < 400 && got.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(7, got.remove().getIntExtra("n", 0));

        // The pendingIntent value is itself JSON text, so it is put as a string rather than as a
        // nested object.
        PushCloud.push(LoginStatus.eventsHandler.getmMqttClient().getClientId(), new JSONObject()
                .put("act", "notification")
                .put("dat", new JSONObject().put("tag", "t1").put("title", "Hello").put("message", "from the cloud")
                        .put("pendingIntent", new JSONObject().put("target", "activity").put("action", "test.OPEN")
                                .toString())));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 400 && shadowOf(nm).size() == 0; i++) {
            Thread.sleep(50);
        }
        // Looked up by the pushed tag t1 and the id 825.
        Notification n = shadowOf(nm).getNotification("t1", 825);
        assertEquals("Hello", n.extras.getString(Notification.EXTRA_TITLE));
        // getSavedIntent gives the intent wrapped in the PendingIntent; its action must be the one
        // from the push.
        assertEquals("test.OPEN", shadowOf(n.contentIntent).getSavedIntent().getAction());
    }

    @Test
    public void watchUpdatePushForThisWatchRemindsWithItsNotificationAndOneForAnotherDoesNothing() throws Exception {
        connect();
        // UpdateService is created before the pushes and destroyed only after the wait for a
        // started service.
        ServiceController<UpdateService> update = Robolectric.buildService(UpdateService.class).create();
        // the receiver gets the local broadcasts' context: the application of the first test that used them
        // (in the app, the one application)
        Field appContext = LocalBroadcastManager.class.getDeclaredField("mAppContext");
        appContext.setAccessible(true);
        // mAppContext is read by reflection, because the cuuid must be written to the context the
        // receiver reads, not to this test's Application.
        Context receiverContext = (Context) appContext.get(LocalBroadcastManager.getInstance(app));
        // The stored cuuid decides which push matches: uuid cuuid-update does and another-watch
        // does not.
        SharedPreferencesUtil.writeCuuidToLocal(receiverContext, "cuuid-update");
        // Services started earlier are cleared, so only the ones the pushes start are seen.
        shadowOf(app).clearStartedServices();
        for (String uuid : new String[] {"another-watch", "cuuid-update"}) {
            PushCloud.push(LoginStatus.eventsHandler.getmMqttClient().getClientId(), new JSONObject()
                    .put("act", "broadcast").put("dat", new JSONObject().put("action", "com.yunos.osupdate.FOTA_UPDATE")
                            .put("extras", new JSONObject().put("uuid", uuid))));
        }
        for (int i = 0; i < 400 && shadowOf(app).peekNextStartedService() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        update.destroy();
        Intent remind = shadowOf(app).getNextStartedService();
        assertEquals(RemindHaveUpdateService.class.getName(), remind.getComponent().getClassName());
        // Only one service was started: the push with another watch's uuid started none.
        assertEquals("the other watch's push started nothing", null, shadowOf(app).getNextStartedService());
        // Robolectric only records startService, so the reminder service is built and started by
        // hand with the captured intent.
        Robolectric.buildService(RemindHaveUpdateService.class, remind).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits up to 20 s for the reminder's notification, id 5300.
        for (int i = 0; i < 400 && shadowOf(nm).getNotification(5300) == null; i++) {
            Thread.sleep(50);
        }
        assertEquals(app.getString(com.yunos.wear.R.string.HaveNewUpdate),
                shadowOf(nm).getNotification(5300).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void initCmnsWithoutNetworkFailsWith20000() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the connectivity check reports offline, and initCmns is expected
        // to answer code 20000.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The current connection is dropped first, so the answer reflects the offline state.
        LoginStatus.eventsHandler.disconnectClient();
        shadowOf(Looper.getMainLooper()).idle();
        answers.clear();
        YunOSWearSDK.initCmns(remote());
        assertEquals("cmns fail 20000", next());
    }

    /** A second CmnsService that never registered its receiver stops cleanly after a connection set isInit. */
    @Test
    public void serviceDestroyedAfterAnotherConnectionInitedStopsWithoutItsReceiver() {
        // Static LoginStatus state is saved, because creating and destroying a second service can
        // change it for the tests that follow.
        boolean wasInit = LoginStatus.isInit;
        boolean wasConnected = LoginStatus.isConnected;
        EventsHandler handler = LoginStatus.eventsHandler;
        String cachePath = LoginStatus.cacheFilePath;
        // isInit is true, as if another connection had initialised, so the new service stops
        // without a receiver it never registered.
        LoginStatus.isInit = true;
        try {
            // The test passes when create and destroy throw nothing.
            Robolectric.buildService(CmnsService.class).create().destroy();
        } finally {
            // the process's one connection goes on for the other tests
            LoginStatus.isInit = wasInit;
            LoginStatus.isConnected = wasConnected;
            LoginStatus.eventsHandler = handler;
            LoginStatus.cacheFilePath = cachePath;
        }
    }

    /** On YunOS, which names its version in Android's system properties, the device id is the IMEI. */
    @Test
    public void onYunOsTheDeviceIdIsTheImei() throws Exception {
        // Robolectric lets the test set an Android system property, which the service reads when
        // it is created.
        ShadowSystemProperties.override("ro.yunos.version", "3.0.0");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("861234567890123");
        EventsHandler handler = LoginStatus.eventsHandler;
        String cachePath = LoginStatus.cacheFilePath;
        try {
            IBinder yunOs = Robolectric.buildService(CmnsService.class).create().get().onBind(new Intent(app, CmnsService.class));
            // "02" followed by the IMEI, as UserAuthen.generateClientId builds it when an imei is
            // set.
            assertEquals("02861234567890123", CmnsAndroidClientSDK.Stub.asInterface(yunOs).getDeviceId());
        } finally {
            // the process's one connection goes on for the other tests
            LoginStatus.eventsHandler = handler;
            LoginStatus.cacheFilePath = cachePath;
        }
    }

    /**
     * Drops leftover answers, asks the SDK to connect, and fails the test unless the first answer
     * is success.
     */
    private void connect() throws Exception {
        answers.clear();
        YunOSWearSDK.initCmns(remote());
        assertEquals("cmns ok", next());
    }

    /**
     * Each call gives a new callback that writes into the shared answers queue.
     */
    private RemoteInitCallback remote() {
        return new RemoteInitCallback() {
            @Override
            public void onSuccess() {
                answers.add("cmns ok");
            }

            @Override
            public void onFail(int code) {
                answers.add("cmns fail " + code);
            }
        };
    }

    /** the next callback result, running the main looper while waiting */
    private String next() throws InterruptedException {
        // 400 rounds of idling plus a 50 ms poll give the 20 s limit. Idling first runs any posted
        // callbacks before each poll.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String answer = answers.poll(50, TimeUnit.MILLISECONDS);
            if (answer != null) {
                return answer;
            }
        }
        throw new AssertionError("no answer within 20 s");
    }
}
