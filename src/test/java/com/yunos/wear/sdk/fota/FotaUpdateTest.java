/*
 * Tests UpdateService through its binder interface under Robolectric. Each test stores a watch
 * device record and free disk space, publishes a firmware on FotaServer, and then calls
 * checkUpdate, download or cancelDownload; the Recorder listener collects the answers in order.
 * The screen tests do more setup first: bindsTo routes the app's bind for the update action to the
 * same service instance, and a watch is connected through BLEServiceManager. They then click
 * through FotaUpdateActivity or UpdateTestActivity, while waitFor pumps the main looper. setUp
 * registers the listener before any call, and tearDown destroys the service, disconnects BLE and
 * resets Watch, so no test inherits a bound watch.
 */
package com.yunos.wear.sdk.fota;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.yunos.fotasdk.model.FotaRootXmlInfo;
import com.yunos.wear.R;
import com.yunos.wear.sdk.ble.BLEServiceManager;
import com.yunos.wear.sdk.fota.push.PushReceiver;
import com.yunos.wear.sdk.fota.push.RemindHaveUpdateService;
import com.yunos.wear.sdk.init.DeviceInfo;
import com.yunos.wear.sdk.datacenter.WearSdkTest;
import com.yunos.wear.sdk.init.YunOSWearSDK;
import com.yunos.wear.sdk.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.cloud.CloudServer;
import stubs.cloud.FotaServer;
import stubs.watch.Watch;

/**
 * The watch system update as the app joins it: UpdateService checked and downloading (whole, resumed, split) from
 * the cloud stand-in, and the update screen sending the firmware to the watch stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FotaUpdateTest {
    /**
     * Written into the stored device info by watchAt and passed to most publish calls, so the
     * published firmware targets the model the stored record reports.
     */
    static final String MODEL = "FW-TEST";
    /**
     * The version setUp stores for the watch. NEW_VERSION is later, so a check against it reports
     * an update, while currentWatchIsAlreadyLatest publishes this same version to get none.
     */
    static final String WATCH_VERSION = "1.0.0-20150101";
    static final String NEW_VERSION = "1.1.0-20151201";
    static final String MAC = "22:22:48:95:AB:BE";

    /**
     * Kept so tearDown can destroy the same service instance that bindsTo hands to the screens.
     */
    private ServiceController<UpdateService> controller;
    /**
     * The service's binder interface as seen through IUpdateService.Stub.asInterface; every direct
     * check and download call goes through it.
     */
    private IUpdateService service;
    /**
     * Registered in setUp before any check, so no status from a test's first call is missed.
     */
    private final Recorder recorder = new Recorder();

    /** What the service tells its listener, in order. */
    static class Recorder implements IUpdateServiceListener {
        /**
         * Blocking queue, so a test can wait with a timeout for the next status even when
         * callbacks arrive on another thread; errors land here too, negated.
         */
        final BlockingQueue<Integer> statuses = new LinkedBlockingQueue<Integer>();
        /**
         * Copy-on-write list, so the test thread can read the last value while callbacks may still
         * be appending.
         */
        final List<Integer> progress = new CopyOnWriteArrayList<Integer>();
        final BlockingQueue<FotaRootXmlInfo> updates = new LinkedBlockingQueue<FotaRootXmlInfo>();

        public IBinder asBinder() {
            return null;
        }

        public void onServiceStatusChange(int status) {
            statuses.add(status);
        }

        public void onGotUpdate(FotaRootXmlInfo info) {
            updates.add(info);
        }

        public void onDownloadProgress(int value) {
            progress.add(value);
        }

        public void onDownloadError(int code, String msg) {
            // Negated so errors share the status queue in arrival order; for example error code 5
            // arrives as -5. This assumes every status value is non-negative.
            statuses.add(-code);
        }

        /** waits for status (an error code comes as its negative) and fails on any other end */
        void await(int status) throws InterruptedException {
            // Each poll waits up to 60 s for the next status; a null result means the queue stayed
            // empty, the loop ends, and the test fails with "no status".
            for (Integer s; (s = statuses.poll(60, TimeUnit.SECONDS)) != null;) {
                // s is unboxed for the comparison, so large status values still match by value.
                if (s == status) {
                    return;
                }
                // Statuses that are neither the awaited one nor an error, such as progress states,
                // are skipped.
                assertFalse("got " + s + " waiting for " + status, s < 0 || s == UpdateService.STATUS_CHECK_ERROR);
            }
            throw new AssertionError("no status " + status);
        }
    }

    static void watchAt(Context context, String version) {
        // The stored record carries MODEL and the given version, which check compares against the
        // published firmware; the cuuid written next is the one PushReceiver must match in the
        // push test.
        SharedPreferencesUtil.writeDeviceInfoToLocal(context,
                new DeviceInfo("watch", "maker", "model", MODEL, version, "os", "inner-" + version, "fw1", ""));
        SharedPreferencesUtil.writeCuuidToLocal(context, "cuuid-fota");
    }

    static void roomOnDisk(Context context) {
        for (File dir : new File[] { Environment.getExternalStorageDirectory(), Environment.getDownloadCacheDirectory(),
                context.getFilesDir() }) {
            // Registers 1,000,000 total, free and available blocks on each directory a download
            // may use, so space checks pass; updateScreenTellsOfShortStorage re-registers 10 to
            // make them fail.
            ShadowStatFs.registerStats(dir, 1000000, 1000000, 1000000);
        }
    }

    @Before
    public void setUp() throws Exception {
        // The server, the device record and the disk stats are all in place before the service is
        // created.
        CloudServer.start();
        Application app = RuntimeEnvironment.getApplication();
        watchAt(app, WATCH_VERSION);
        roomOnDisk(app);
        controller = Robolectric.buildService(UpdateService.class).create();
        service = IUpdateService.Stub.asInterface(controller.get().onBind(new Intent()));
        // Registered last, so each test begins with an empty recorder.
        service.registerListener(null, recorder);
    }

    @After
    public void tearDown() {
        controller.destroy();
        BLEServiceManager.instance().disconnect(null);
        Watch.reset();
    }

    private FotaRootXmlInfo check() throws Exception {
        // checkUpdate only answers whether the check started; the found update arrives later
        // through onGotUpdate, polled for up to 30 s.
        assertEquals(UpdateService.OK, service.checkUpdate());
        FotaRootXmlInfo info = recorder.updates.poll(30, TimeUnit.SECONDS);
        assertNotNull("no onGotUpdate", info);
        return info;
    }

    private static File downloaded(FotaServer.Firmware fw) {
        // Where a finished download lands; the file still being written is this path plus ".fota",
        // which the cancel tests watch.
        return new File(Environment.getExternalStorageDirectory(), "osupdate/com.yunos.osupdate.FOTA_UPDATE/" + fw.fileName);
    }

    @Test
    public void olderWatchGetsUpdateAndDownloadsWholeFileWithProgressTo100() throws Exception {
        // 300000 bytes, unsplit (0 parts), under a version newer than the stored one.
        FotaServer.Firmware fw = FotaServer.publish(MODEL, NEW_VERSION, 300000, 0);
        FotaRootXmlInfo info = check();
        assertEquals(NEW_VERSION, info.getSystemVersion());
        assertTrue(info.isFotaUpdate());

        assertEquals(UpdateService.OK, service.download());
        recorder.await(UpdateService.STATUS_DOWNLOAD_OK);
        assertArrayEquals(fw.data, Files.readAllBytes(downloaded(fw).toPath()));
        // The last progress report must be 100; earlier values are not checked.
        assertEquals(100, (int) recorder.progress.get(recorder.progress.size() - 1));
    }

    @Test
    public void cancelledDownloadResumesToTheSameBytes() throws Exception {
        // 12 MiB, so the download is still running when the cancel goes out.
        FotaServer.Firmware fw = FotaServer.publish(MODEL, NEW_VERSION, 12 * 1024 * 1024, 0);
        check();
        assertEquals(UpdateService.OK, service.download());
        File temp = new File(downloaded(fw).getPath() + ".fota");
        long deadline = System.currentTimeMillis() + 30000;
        // Spins until the temporary file holds bytes, for at most 30 s, so the cancel hits a
        // download in progress.
        while (temp.length() == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(1);
        }
        service.cancelDownload();
        recorder.await(UpdateService.STATUS_CANCEL);
        long partial = temp.length();
        // The partial file must be strictly between empty and complete, and the finished file must
        // not exist yet.
        assertTrue("partial " + partial, partial > 0 && partial < fw.data.length);
        assertFalse(downloaded(fw).exists());

        // The second download starts with the partial file still on disk and must end
        // byte-for-byte equal to the published firmware.
        assertEquals(UpdateService.OK, service.download());
        recorder.await(UpdateService.STATUS_DOWNLOAD_OK);
        assertArrayEquals(fw.data, Files.readAllBytes(downloaded(fw).toPath()));
    }

    @Test
    public void splitDownloadJoinsItsPartsIntoTheFirmware() throws Exception {
        // One part's size plus 5000 bytes, published in 2 parts; the check must report 2 parts,
        // and the joined file must equal the whole firmware.
        FotaServer.Firmware fw = FotaServer.publish(MODEL, NEW_VERSION, FotaServer.SPLIT_SIZE + 5000, 2);
        assertEquals(2, check().getSplitNum());
        assertEquals(UpdateService.OK, service.download());
        recorder.await(UpdateService.STATUS_DOWNLOAD_OK);
        assertArrayEquals(fw.data, Files.readAllBytes(downloaded(fw).toPath()));
    }

    @Test
    public void updateScreenDownloadsTheFirmwareAndTheWatchTakesItsVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FotaUpdateActivity screen = screenShowingTheUpdate(app).get();
        // Install downloads 1.0.1 and sends it to the watch; the finished panel shows once the
        // watch reports the new version.
        screen.findViewById(R.id.btn_install).performClick();
        waitFor(shown(screen, R.id.alreadyLatestVersionPanel));
        assertEquals("1.0.1", Watch.get(MAC).getSysVersion());
        // The stored device record takes the watch's new version, and the downloaded zip is gone
        // afterwards.
        assertEquals("1.0.1", SharedPreferencesUtil.getDeviceInfo(app).getWatchVersion());
        assertFalse(new File(Environment.getExternalStorageDirectory(),
                "osupdate/com.yunos.osupdate.FOTA_UPDATE/1.0.1.zip").exists());
    }

    @Test
    public void updateScreenTellsOfShortStorage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FotaUpdateActivity screen = screenShowingTheUpdate(app).get();
        for (File dir : new File[] { Environment.getExternalStorageDirectory(), Environment.getDownloadCacheDirectory(),
                app.getFilesDir() }) {
            // Now 10 available blocks on every directory, set after the screen is shown, so only
            // the install's space check sees the shortage.
            ShadowStatFs.registerStats(dir, 1000, 10, 10);
        }
        screen.findViewById(R.id.btn_install).performClick();
        // The shortage is shown in the network exception panel, with the notice text replaced by
        // the storage message.
        waitFor(shown(screen, R.id.network_exception));
        assertEquals(app.getString(R.string.aliws_lack_storage),
                ((TextView) screen.findViewById(R.id.network_notice)).getText().toString());
    }

    @Test
    public void reopenedUpdateScreenSendsTheNextUpdateToTheWatch() throws Exception {
        ActivityController<FotaUpdateActivity> closed = screenShowingTheUpdate(RuntimeEnvironment.getApplication());
        closed.get().findViewById(R.id.btn_install).performClick();
        waitFor(shown(closed.get(), R.id.alreadyLatestVersionPanel));
        // The first screen is fully torn down before a new instance checks again, with the watch
        // now at 1.0.1.
        closed.pause().stop().destroy();
        Watch.get(MAC).setName(MODEL); // the screen's refresh from the watch stores the model the check goes with
        // A newer version published after the first install; the reopened screen must find it and
        // send it too.
        FotaServer.publish(MODEL, "1.0.2", 100000, 0);
        FotaUpdateActivity screen = Robolectric.buildActivity(FotaUpdateActivity.class).setup().get();
        waitFor(shown(screen, R.id.latesetVersionInfoPanel));
        screen.findViewById(R.id.btn_install).performClick();
        waitFor(shown(screen, R.id.alreadyLatestVersionPanel));
        assertEquals("1.0.2", Watch.get(MAC).getSysVersion());
    }

    @Test
    public void backConfirmedDuringTheDownloadCancelsItAndClosesTheScreen() throws Exception {
        FotaUpdateActivity screen = screenShowingTheUpdate(RuntimeEnvironment.getApplication()).get();
        // a bigger firmware under the same version, so the download still runs when Back is confirmed
        FotaServer.publish("FiiWatch", "1.0.1", 12 * 1024 * 1024, 0);
        // Published under MODEL as well, covering the case where the stored record still carries
        // MODEL.
        FotaServer.Firmware fw = FotaServer.publish(MODEL, "1.0.1", 12 * 1024 * 1024, 0);
        final File temp = new File(downloaded(fw).getPath() + ".fota");
        screen.findViewById(R.id.btn_install).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the download has written bytes, so Back interrupts a download that
                // is running.
                return temp.length() > 0;
            }
        });
        // true means the screen consumed Back, which opens the confirmation dialog instead of
        // closing at once.
        assertTrue(screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        // Confirming finishes the screen, and the service reports the cancel through the listener.
        assertTrue("the screen stays", screen.isFinishing());
        recorder.await(UpdateService.STATUS_CANCEL);
    }

    /** The update screen over a connected watch, on Wi-Fi, once it shows the new version. */
    private ActivityController<FotaUpdateActivity> screenShowingTheUpdate(Application app) throws Exception {
        // The check goes out with the watch's model as the screen's refresh from the watch stores it
        // (FiiWatch, whose latest firmware is 1.0.1), or, where the SDK was started in an earlier test's
        // application, as stored before: the same firmware for both.
        FotaServer.publish(MODEL, "1.0.1", 200000, 0);
        // The watch is registered under MAC before the SDK starts and before the connect, so the
        // connect can find it.
        Watch.add(MAC);
        initSdk(app);
        // the watch this phone bound, as the app's binding leaves it
        SharedPreferencesUtil.writeLastBindedAddr(MAC, app);
        // connect may complete later, so the loop waits until BLEServiceManager lists a connected
        // device.
        BLEServiceManager.instance().connect(MAC, false);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !BLEServiceManager.instance().getConnectedBLEDevices().isEmpty();
            }
        });
        // Wi-Fi and the service binding are both set up before the screen is built.
        onWifi(app);
        bindsTo(app, controller.get());
        ActivityController<FotaUpdateActivity> screen = Robolectric.buildActivity(FotaUpdateActivity.class).setup();
        // The new-version panel only shows once the screen's check has answered; the version text
        // must be the published 1.0.1.
        waitFor(shown(screen.get(), R.id.latesetVersionInfoPanel));
        assertEquals("1.0.1", ((TextView) screen.get().findViewById(R.id.version_record)).getText().toString());
        return screen;
    }

    @Test
    public void testScreenLogsTheCheckAndTheDownload() throws Exception {
        FotaServer.publish(MODEL, NEW_VERSION, 50000, 0);
        Application app = RuntimeEnvironment.getApplication();
        bindsTo(app, controller.get());
        UpdateTestActivity screen = Robolectric.buildActivity(UpdateTestActivity.class).setup().get();
        // Runs the work queued on the main looper during setup before any button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        final TextView log = (TextView) screen.findViewById(R.id.tv_operation_log);

        screen.findViewById(R.id.btn_check_update_info).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The check is logged once its result carries the model.
                return log.getText().toString().contains("型号: " + MODEL);
            }
        });
        screen.findViewById(R.id.btn_download_ROM).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The download is logged until its progress reaches 100.
                return log.getText().toString().contains("目前下载进度: 100");
            }
        });
    }

    /** The ROM picked in the transfer dialog goes to the watch, however long the pick takes. */
    @Test
    public void testScreenSendsThePickedRomToTheWatch() throws Exception {
        final Watch watch = Watch.add(MAC);
        // A 30000-byte file of zeros in the second of UpdateUtils.TARGET_LOCATION, named so the
        // watch's version becomes "rom-2.0.2".
        File rom = new File(UpdateUtils.TARGET_LOCATION[1], "rom-2.0.2.zip");
        rom.getParentFile().mkdirs();
        Files.write(rom.toPath(), new byte[30000]);
        bindsTo(RuntimeEnvironment.getApplication(), controller.get());
        UpdateTestActivity screen = Robolectric.buildActivity(UpdateTestActivity.class).setup().get();
        final TextView log = (TextView) screen.findViewById(R.id.tv_operation_log);
        screen.findViewById(R.id.btn_transfer_watch).performClick();
        // About 50 looper passes with 10 ms sleeps (roughly half a second) pass before the pick,
        // so the transfer must still work after a delay.
        for (int i = 0; i < 50; i++) { // the user reads the list
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        android.app.AlertDialog pick = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        int item = 0;
        // Finds the list entry whose text is the ROM path.
        while (!rom.getPath().equals(pick.getListView().getAdapter().getItem(item).toString())) {
            item++;
        }
        shadowOf(pick).clickOnItem(item);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return log.getText().toString().contains("传输完成");
            }
        });
        assertTrue(log.getText().toString().contains("正在传输文件: " + rom.getPath()));
        // The watch takes the file name without ".zip" as its version.
        assertEquals("rom-2.0.2", watch.getSysVersion());
    }

    @Test
    public void pushForThisWatchRemindsAndDownloadsQuietlyOnWifiWhileCharging() throws Exception {
        final FotaServer.Firmware fw = FotaServer.publish(MODEL, NEW_VERSION, 100000, 0);
        Application app = RuntimeEnvironment.getApplication();
        initSdk(app);
        onWifi(app);
        // A sticky charging broadcast, so anything that reads the battery state sees the phone as
        // charging.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        // A launcher activity is registered so the remind intent can name the app's launch
        // activity, checked below as Activity.
        ComponentName launcher = new ComponentName(app, Activity.class);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, main);
        bindsTo(app, controller.get());
        shadowOf(app).clearStartedServices(); // the application started its own FiiWatchService, not the push

        // A push for another watch's uuid starts no service; only the cuuid stored by watchAt
        // matches.
        new PushReceiver().onReceive(app, new Intent().putExtra("uuid", "another-watch"));
        assertNull(shadowOf(app).getNextStartedService());
        new PushReceiver().onReceive(app, new Intent().putExtra("uuid", "cuuid-fota"));
        Intent remind = shadowOf(app).getNextStartedService();
        // The matching push starts RemindHaveUpdateService with messageType 1 and the launcher
        // activity's name.
        assertEquals(RemindHaveUpdateService.class.getName(), remind.getComponent().getClassName());
        assertEquals(1, remind.getIntExtra("messageType", 0));
        assertEquals(Activity.class.getName(), remind.getStringExtra("activityName"));
        // With Wi-Fi and charging in place, the firmware then downloads with no download call from
        // the test.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return downloaded(fw).exists();
            }
        });
    }

    @Test
    public void testScreensPushRemindsAsACloudPushWould() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        initSdk(app);
        bindsTo(app, controller.get());
        UpdateTestActivity screen = Robolectric.buildActivity(UpdateTestActivity.class).setup().get();
        // Cleared after setup, so the next started service can only come from the button.
        shadowOf(app).clearStartedServices();
        screen.findViewById(R.id.btn_push_received).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent remind = shadowOf(app).getNextStartedService();
        assertEquals(RemindHaveUpdateService.class.getName(), remind.getComponent().getClassName());
    }

    private static void onWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network as the active one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** binding the update service, as the app's process would, reaches this service */
    private static void bindsTo(Application app, UpdateService service) {
        // Maps an intent with the update action and this package to the given service's binder, so
        // a bind from the app reaches the instance the test controls rather than a new one.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(UpdateServiceManager.UPDATE_SERVICE_ACTION).setPackage(app.getPackageName()),
                new ComponentName(app, UpdateService.class), service.onBind(new Intent()));
    }

    private static void initSdk(Context context) throws Exception {
        final List<String> results = new ArrayList<String>();
        // Ends when the SDK reports itself initialised or when startSdk adds any result to the
        // list.
        WearSdkTest.startSdk(context, results);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return YunOSWearSDK.getInitState() || !results.isEmpty();
            }
        });
    }

    private static Callable<Boolean> shown(final Activity screen, final int panel) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // True once the panel is visible; the screens switch panels as their state
                // changes.
                return screen.findViewById(panel).getVisibility() == View.VISIBLE;
            }
        };
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Checks the condition first, then fails once 30 s have passed, otherwise runs the queued
        // main-looper work and sleeps 10 ms; without the idle, callbacks posted to the main thread
        // would never run.
        for (long end = System.currentTimeMillis() + 30000; !condition.call(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void currentWatchIsAlreadyLatest() throws Exception {
        FotaServer.publish(MODEL, WATCH_VERSION, 1000, 0);
        assertEquals(UpdateService.OK, service.checkUpdate());
        // A second check while the first is still running is refused with SERVICE_BUSY.
        assertEquals(UpdateService.SERVICE_BUSY, service.checkUpdate());
        // Every status before the check error must be the checking status; a check that finds no
        // newer version ends in a check error.
        for (Integer s; (s = recorder.statuses.poll(30, TimeUnit.SECONDS)) != UpdateService.STATUS_CHECK_ERROR;) {
            assertEquals(UpdateService.STATUS_CHECKING, (int) s);
        }
        assertTrue(recorder.updates.isEmpty());
        // With no update found, download is refused with ERROR and the service does not enter
        // downloading.
        assertEquals(UpdateService.ERROR, service.download());
        assertFalse(service.getServiceStatus() == UpdateService.STATUS_DOWNLOADING);
    }

    @Test
    public void failedCheckEndsInCheckErrorAndNoNetworkGives203() throws Exception {
        // With no stored device record, the check still starts but ends in a check error, and no
        // update info is kept.
        SharedPreferencesUtil.writeDeviceInfoToLocal(RuntimeEnvironment.getApplication(), null);
        assertEquals(UpdateService.OK, service.checkUpdate());
        assertEquals(UpdateService.STATUS_CHECKING, (int) recorder.statuses.poll(30, TimeUnit.SECONDS));
        assertEquals(UpdateService.STATUS_CHECK_ERROR, (int) recorder.statuses.poll(30, TimeUnit.SECONDS));
        assertEquals(null, service.getUpdateInfo());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, both check and download return NETWORK_ERROR straight away.
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(UpdateService.NETWORK_ERROR, service.checkUpdate());
        assertEquals(UpdateService.NETWORK_ERROR, service.download());
    }
}
