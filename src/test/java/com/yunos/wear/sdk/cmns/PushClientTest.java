package com.yunos.wear.sdk.cmns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.yunos.baseservice.cmns_client.client.CmnsService;
import com.yunos.baseservice.cmns_client.client.LoginStatus;
import com.yunos.baseservice.cmns_client.sdk.MessageResult;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.cloud.CloudServer;
import stubs.cloud.PushCloud;

@RunWith(RobolectricTestRunner.class)
public class PushClientTest {
    private static IBinder binder;
    private Application app;

    @Before
    public void setUp() {
        CloudServer.start();
        CloudServer.route("guider.example", "/", r -> CloudServer.Response.ok("application/json",
                new JSONArray().put("127.0.0.1:" + CloudServer.MQTT_PORT).toString()));
        app = RuntimeEnvironment.getApplication();
        // What Android does for the app's bindService: one CmnsService, its binder delivered
        if (binder == null) {
            binder = Robolectric.setupService(CmnsService.class).onBind(new Intent(app, CmnsService.class));
        }
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CmnsService.class), binder);
    }

    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** init as the SDK does it; the fail code, or 0 for success */
    private int initCmns() throws Exception {
        final AtomicInteger result = new AtomicInteger(-1);
        final ConcreCMNSManager m = ConcreCMNSManager.instance();
        m.unRegisterInitListener();
        m.registerInitListener(new ConcreCMNSManager.CmnsInitListener() {
            @Override
            public void onSuccess() {
                m.unRegisterInitListener();
                result.set(0);
            }

            @Override
            public void onFail(int failCode) {
                m.unRegisterInitListener();
                result.set(failCode);
            }
        });
        m.setContext(app);
        m.init("yunosAppKey", app);
        await(() -> result.get() != -1);
        return result.get();
    }

    @Test
    public void initConnectsToTheBrokerAndGivesADeviceId() throws Exception {
        assertEquals(0, initCmns());
        assertTrue(ConcreCMNSManager.instance().isConnected());
        String id = ConcreCMNSManager.instance().getDeviceId();
        assertTrue(id, id.startsWith("02") && id.length() > 2);
        // the client asked the server for a device token on connect and took its answer
        await(() -> LoginStatus.deviceToken != null);
        assertEquals(LoginStatus.deviceToken, ConcreCMNSManager.instance().getDeviceToken());
    }

    @Test
    public void sentRecordIsAcknowledged() throws Exception {
        assertEquals(0, initCmns());
        final AtomicReference<String> outcome = new AtomicReference<String>();
        ConcreCMNSManager.instance().setAccountInfo("cuuid-1", "kp-1");
        ConcreCMNSManager.instance().sendMessage("{\"water\":3}", "1000200", 1700000000000L, "bcKey",
                new MessageResult() {
                    public IBinder asBinder() {
                        return null;
                    }

                    public void sendSuccess(int ticket) {
                        outcome.set("ok");
                    }

                    public void sendError(String message) {
                        outcome.set(message);
                    }

                    public void sendOver() {
                    }
                });
        await(() -> outcome.get() != null);
        assertEquals("ok", outcome.get());
    }

    @Test
    public void pushedCommandIsCarriedOut() throws Exception {
        assertEquals(0, initCmns());
        final AtomicReference<Intent> got = new AtomicReference<Intent>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.set(intent);
            }
        }, new IntentFilter("test.PUSHED"));
        PushCloud.push(LoginStatus.eventsHandler.getmMqttClient().getClientId(), new JSONObject()
                .put("act", "broadcast")
                .put("dat", new JSONObject().put("action", "test.PUSHED").put("extras", new JSONObject().put("n", 7))));
        await(() -> got.get() != null);
        assertEquals(7, got.get().getIntExtra("n", 0));
    }

    @Test
    public void initWithoutNetworkFailsWith20000() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        if (LoginStatus.isConnected) {
            LoginStatus.eventsHandler.disconnectClient();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(20000, initCmns());
    }
}
