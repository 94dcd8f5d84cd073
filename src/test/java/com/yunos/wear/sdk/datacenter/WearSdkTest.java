/*
 * Checks SDK init, the matching of watch replies to waiting requests, the life-card store and its
 * database upgrade, login and logout, and cloud bind and card-sync behaviour under Robolectric.
 * initSdk sets the SDK's static init flag back to false through reflection, starts the SDK and
 * keeps its answer in the static initResults. Later tests in the class skip the start because that
 * list is no longer empty. startSdk, reopenCardSyncGate, waitForAny and waitFor are also used by
 * the other test classes in the package, and every wait idles the main looper so callbacks posted
 * there run.
 */
package com.yunos.wear.sdk.datacenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.session.SessionStandIn;
import com.belbedor.fiiwatch.config.Config;
import com.litesuits.android.async.AsyncTask;
import com.litesuits.android.async.TaskExecutor;
import com.yunos.lifecard.inter.LifeCardInter;
import com.yunos.lifecard.model.LifeCardInfo;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.LifeCardField;
import com.yunos.lifecard.storage.ServiceField;
import com.yunos.wear.sdk.account.WearAccountManager;
import com.yunos.wear.sdk.datacenter.callback.ActiveDataReceiveListener;
import com.yunos.wear.sdk.datacenter.callback.AsyncDataTask;
import com.yunos.wear.sdk.datacenter.callback.BindingListener;
import com.yunos.wear.sdk.datacenter.callback.DataReceiveCallback;
import com.yunos.wear.sdk.datacenter.callback.RemoteInitCallback;
import com.yunos.wear.sdk.datacenter.callback.SyncCardCallback;
import com.yunos.wear.sdk.init.DeviceInfo;
import com.yunos.wear.sdk.init.InitInfo;
import com.yunos.wear.sdk.init.YunOSWearSDK;
import com.yunos.wear.sdk.init.YunOSWearSDK.YunOSWearSDKInitResultCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import stubs.cloud.CloudServer;
import stubs.cloud.RpcServer;

@RunWith(RobolectricTestRunner.class)
public class WearSdkTest {
    /**
     * Static so the first test's init answer stays visible to the rest; a non-empty list also
     * means this class has already started the SDK.
     */
    private static final List<String> initResults = new ArrayList<String>();

    private Context context;

    @Before
    public void initSdk() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The SDK inits once per process, as in the app; another test class may have started it before this one: start
        // it again, as a new process would, so that this class sees the init's answer.
        if (initResults.isEmpty()) {
            // hasInited is a private static field, so it is set with a null instance.
            Field inited = YunOSWearSDK.class.getDeclaredField("hasInited");
            inited.setAccessible(true);
            inited.setBoolean(null, false);
            startSdk(context, initResults);
            waitForAny(initResults);
        }
    }

    /** Starts the SDK with the app's keys, as the app does; its answer goes to results: "success" or "failure CODE". */
    public static void startSdk(Context context, final Collection<String> results) {
        // Only the init callback writes to results; both RemoteInitCallback methods ignore their
        // outcome.
        YunOSWearSDK.asyncInit(new InitInfo(Config.BAICHUAN_APP_KEY, Config.YUNOS_APP_KEY),
                new YunOSWearSDKInitResultCallback() {
                    @Override
                    public void onSuccess() {
                        results.add("success");
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        results.add("failure " + code);
                    }
                }, new RemoteInitCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFail(int code) {
                    }
                }, context, true);
    }

    @Test
    public void asyncInitWithTheAppKeysSucceedsAndPublishesTheCloudDataCenter() {
        // Exactly one answer, and it is success; a failed start would show as "failure CODE".
        assertEquals("[success]", initResults.toString());
        assertTrue(YunOSWearSDK.hasInit());
        assertEquals(Config.BAICHUAN_APP_KEY, YunOSWearSDK.getAppkeyBaiChuan());
        assertNotNull(AlibabaSDK.getService(CloudDataCenter.class));
        assertNotNull(WearSystemCommand.instance());
    }

    @Test
    public void replyReachesTheCallbackWaitingForItsTidAndPushedRecordTheListener() throws Exception {
        final List<String> replies = new ArrayList<String>();
        // Category 6 request with latency 15, registered as waiting before any reply arrives.
        DataReceiveCallback callback = recorder("6", 15, replies);
        AsyncDataTask.instance().add(callback);
        final List<JSONObject> pushed = new ArrayList<JSONObject>();
        WearSystemCommand.instance().setActiveDataReceiveListener(new ActiveDataReceiveListener() {
            @Override
            public void onReceiveActiveData(JSONObject json) {
                pushed.add(json);
            }
        }, context);

        DataCenter dataCenter = DataCenter.instance(context);
        // Three inputs: a reply whose tid is one past the callback's sequence id, so it matches no
        // waiting request; the matching reply with battery 81; and a record with no tid carrying
        // __act_command__. Only the 81 reply may reach the callback, and only the last record may
        // reach the listener.
        dataCenter.receiveData(null, new JSONObject("{\"catigory\":\"6\",\"content\":{\"battery\":\"80\"},\"tid\":"
                + (callback.getSeqId() + 1) + "}"));
        dataCenter.receiveData(null, new JSONObject("{\"catigory\":\"6\",\"content\":{\"battery\":\"81\"},\"tid\":"
                + callback.getSeqId() + "}"));
        dataCenter.receiveData(null, new JSONObject("{\"catigory\":\"6\",\"content\":{\"__act_command__\":\"find_phone\"}}"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return replies.size() == 1 && pushed.size() == 1;
            }
        });

        assertEquals("81", new JSONObject(replies.get(0)).getJSONObject("content").getString("battery"));
        assertEquals("find_phone", pushed.get(0).getJSONObject("content").getString("__act_command__"));
        // remove returns null because the delivered request has already left the waiting set.
        assertNull("a delivered request waits no more", AsyncDataTask.instance().remove(callback.getSeqId()));
    }

    @Test
    public void requestFailsWithZeroAfterItsTimeoutAndALateReplyIsDropped() throws Exception {
        final List<String> results = new ArrayList<String>();
        // Latency 1, the shortest here, so the request expires and fails with code 0 while the
        // test waits.
        DataReceiveCallback callback = recorder("8", 1, results);
        AsyncDataTask.instance().add(callback);
        waitForAny(results);
        assertEquals("[failed 0]", results.toString());

        DataCenter.instance(context).receiveData(null,
                new JSONObject("{\"catigory\":\"8\",\"content\":{},\"tid\":" + callback.getSeqId() + "}"));
        // Gives the late reply time to be handled; the list must still hold only the timeout
        // failure.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[failed 0]", results.toString());
    }

    @Test
    public void lifeCardsAreStoredSentOnceWhileValidAndDroppedWhenExpired() throws Exception {
        long now = System.currentTimeMillis();
        LifeCardInter.deleteall();
        // c2 expired an hour ago, so queryvalid returns only c1 and c3.
        LifeCardInter.insert(new JSONArray().put(card("c1", now + 3600000L, "flight"))
                .put(card("c2", now - 3600000L, "old bill")).put(card("c3", now + 7200000L, "parcel")));
        assertEquals("[c1, c3]", cardIds(LifeCardInter.queryvalid()));

        // The watch answers a card sync with the ids it took (category 19).
        DataReceiveCallback sync = recorder("19", 15, new ArrayList<String>());
        AsyncDataTask.instance().add(sync);
        // The reply lists c1 as taken, so c1 is marked synced and drops out of queryvalid, leaving
        // [c3].
        DataCenter.instance(context).receiveData(null, new JSONObject("{\"catigory\":\"19\",\"content\":{\"result\":\"ok\","
                + "\"cardIds\":[\"c1\"]},\"tid\":" + sync.getSeqId() + "}"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return "[c3]".equals(cardIds(LifeCardInter.queryvalid()));
            }
        });

        // A card the cloud sends again becomes unsynced again.
        LifeCardInter.insert(new JSONArray().put(card("c1", now + 3600000L, "flight moved")));
        // Inserting c1 again with new data brings it back among the valid cards.
        assertEquals("[c1, c3]", cardIds(LifeCardInter.queryvalid()));
        // updatesync returns the number of rows changed: one, for c3, which leaves only c1
        // unsynced.
        assertEquals(1, LifeCardInter.updatesync("c3"));
        // The first deleteexpired removes c2; the second finds nothing left to delete.
        assertEquals(1, LifeCardInter.deleteexpired());
        assertEquals(0, LifeCardInter.deleteexpired());
        assertEquals("[c1]", cardIds(LifeCardInter.queryvalid()));
    }

    /** A card database left at version 6 (cards up to arg2, services up to local_modifydate) upgrades when opened and keeps its card. */
    @Test
    public void aVersion6CardDatabaseUpgradesOnOpenAndKeepsItsCards() {
        // Starts with no database file, so the version-6 file built below is the one CardDBAdapter
        // opens.
        context.deleteDatabase(CardDBAdapter.DATABASE_NAME);
        SQLiteDatabase old = context.openOrCreateDatabase(CardDBAdapter.DATABASE_NAME, Context.MODE_PRIVATE, null);
        old.execSQL(createTableUpTo("lifecardinfo", LifeCardField.values(), LifeCardField.arg2.index()));
        old.execSQL(createTableUpTo("serviceinfo", ServiceField.values(), ServiceField.local_modifydate.index()));
        old.execSQL("INSERT INTO lifecardinfo (card_id, service_id, title) VALUES ('c6', 's1', 'parcel')");
        // Opening must upgrade from this stored version.
        old.setVersion(6);
        old.close();

        CardDBAdapter adapter = new CardDBAdapter(context).open();
        Cursor card = LifeCardInfo.query(adapter, "c6");
        assertTrue(card.moveToFirst());
        // The row inserted before the upgrade must still be there, with its title read through the
        // current column index.
        assertEquals("parcel", card.getString(LifeCardField.title.index()));
        card.close();
        adapter.close();
    }

    /**
     * Builds CREATE TABLE from fields[0] through fields[lastIndex] inclusive, each as name then
     * type, comma-separated, in array order; for example, lastIndex 1 gives "CREATE TABLE t (a
     * TYPE,b TYPE)".
     */
    private static String createTableUpTo(String table, com.yunos.lifecard.storage.Field[] fields, int lastIndex) {
        StringBuilder sql = new StringBuilder("CREATE TABLE " + table + " (");
        for (int i = 0; i <= lastIndex; i++) {
            sql.append(i == 0 ? "" : ",").append(fields[i].name()).append(" ").append(fields[i].type());
        }
        return sql.append(")").toString();
    }

    @Test
    public void loginSignsInAndBindsTheAccountInTheCloudAndLogoutSignsOut() throws Exception {
        CloudServer.start();
        SessionStandIn.signOut();
        InnerStateParams.setDeviceId("phone0001"); // the push client's device id
        final List<String> events = new ArrayList<String>();
        WearAccountManager account = WearAccountManager.instance();
        account.setLoginListener(new WearAccountManager.LoginListener() {
            @Override
            public void onLoginSuccess() {
                events.add("login");
            }

            @Override
            public void onLoginFailed(int code, String message) {
                events.add("login failed " + code);
            }
        });
        account.setLogoutListener(new WearAccountManager.LogoutListener() {
            @Override
            public void onLogoutSuccess() {
                events.add("logout");
            }

            @Override
            public void onLogoutFailed(int code, String message) {
                events.add("logout failed " + code);
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(account.isLogin());

        account.login(activity);
        waitForAny(events);
        assertEquals("[login]", events.toString());
        assertTrue(account.isLogin());
        // The user id and nickname come from the session that login signs in.
        assertEquals("10001", account.getUserId());
        assertEquals("watchuser", account.getUserNikeName());
        // Login also binds the account in the cloud, which stores the kp that RpcServer issues for
        // that user.
        assertEquals(RpcServer.kpOf("10001"), InnerStateParams.getKp());

        account.logout(activity);
        // A second entry means the logout outcome has arrived.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.size() == 2;
            }
        });
        assertEquals("[login, logout]", events.toString());
        assertFalse(account.isLogin());
        // After logout the user id is the empty string, not null.
        assertEquals("", account.getUserId());
    }

    @Test
    public void deviceBindRejectedForItsSessionRefreshesOnceThenFails() throws Exception {
        CloudServer.start();
        SessionStandIn.signOut(); // the cloud then rejects every session
        YunOSWearSDK.setDeviceInfo(new DeviceInfo("watch", "maker", "model", "W1", "1.0", "yunos", "100", "w1", "{}"));
        InnerStateParams.setCuuid("cuuid0001");
        final List<String> results = new ArrayList<String>();
        // A stale sid while every session is rejected: the test expects one refresh and then a
        // single failure with 32.
        AlibabaSDK.getService(CloudDataCenter.class).bindDeviceToCloud("sid-stale", context.getPackageName(),
                "token0001", new BindingListener() {
                    @Override
                    public void onSuccess(int code) {
                        results.add("success " + code);
                    }

                    @Override
                    public void onFail(int code) {
                        results.add("fail " + code);
                    }
                }, context, "login");
        waitForAny(results);
        // The extra wait gives any further callback time to arrive; exactly one failure must be
        // recorded.
        Thread.sleep(300);
        assertEquals("[fail 32]", results.toString());
    }

    @Test
    public void aCardSyncThatFindsNothingNewLetsTheNextSyncRun() throws Exception {
        CloudServer.start();
        SessionStandIn.signIn();
        InnerStateParams.setKp(RpcServer.kpOf(SessionStandIn.USER_ID)); // what the account bind gives
        LifeCardInter.deleteall();
        // A sync started earlier in this JVM could still hold the gate.
        reopenCardSyncGate();
        final List<String> results = new ArrayList<String>();
        SyncCardCallback callback = new SyncCardCallback() {
            @Override
            public void onSyncCardSuccess(int code) {
                results.add("success " + code);
            }

            @Override
            public void onSyncCardFailed(int code) {
                results.add("failed " + code);
            }
        };
        ArrayList<String> noCards = new ArrayList<String>();
        // A service id with no cards to return.
        noCards.add("no-such-service");
        CloudDataCenter cloud = AlibabaSDK.getService(CloudDataCenter.class);
        cloud.syncCard(false, noCards, callback);
        waitForAny(results);
        // The second sync, started straight after the first, must also run and succeed, so a sync
        // that finds nothing must not leave the gate closed.
        cloud.syncCard(false, noCards, callback);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.size() == 2;
            }
        });
        assertEquals("[success 5000, success 5000]", results.toString());
    }

    /**
     * gmtExpire is a string of epoch milliseconds; every card here shares service s1 and type 1.
     */
    private static JSONObject card(String id, long expiry, String title) throws Exception {
        return new JSONObject().put("cardId", id).put("serviceId", "s1").put("title", title)
                .put("gmtExpire", String.valueOf(expiry)).put("typeId", "1");
    }

    /**
     * Sorted so that row order does not matter; a null array gives "[]".
     */
    private static String cardIds(JSONArray cards) throws Exception {
        List<String> ids = new ArrayList<String>();
        for (int i = 0; cards != null && i < cards.length(); i++) {
            ids.add(cards.getJSONObject(i).getString("cardId"));
        }
        java.util.Collections.sort(ids);
        return ids.toString();
    }

    /**
     * Records data bare, without the "ok " prefix that the other classes' recorders add, so tests
     * can parse it as JSON directly.
     */
    private static DataReceiveCallback recorder(String category, int latency, final List<String> results) {
        return new DataReceiveCallback(category, latency) {
            @Override
            public void onDataReceiveSuccessed(String data) {
                results.add(data);
            }

            @Override
            public void onDataReceiveFailed(int failCode) {
                results.add("failed " + failCode);
            }
        };
    }

    /**
     * Reopens the card-sync gate as its timer does (a sync an earlier bind in this JVM started may still hold it), then
     * waits for a task the same timer starts after the reopening to end on the main thread, as the reopening does.
     */
    static void reopenCardSyncGate() throws Exception {
        final List<String> reopened = new CopyOnWriteArrayList<String>();
        CloudDataCenter.setTimer(0);
        TaskExecutor.startDelayedTask(new AsyncTask<Object, Void, Void>() {
            @Override
            protected Void doInBackground(Object... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                reopened.add("after the gate's");
            }
        }, 0, TimeUnit.SECONDS);
        // onPostExecute runs only when waitFor idles the main looper, so this returns after that
        // task has run.
        waitForAny(reopened);
    }

    /**
     * Accepts a list of any element type, so String and JSONObject lists both work.
     */
    static void waitForAny(final List<?> results) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !results.isEmpty();
            }
        });
    }

    /** Runs the main looper until the condition holds, for at most 10 seconds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Unlike the BLE test's version, this idles before the first check, so a condition made
        // true by a posted callback is seen without sleeping.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The deadline is checked only after a failed check, so a condition that holds at the
            // deadline still passes.
            assertFalse("timed out", System.currentTimeMillis() > end);
            Thread.sleep(10);
        }
    }
}
