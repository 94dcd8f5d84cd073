/*
 * Runs a firmware update for a paired watch: it binds an update service, asks it for a new
 * version, downloads the image to the phone, then sends that file to the watch over Bluetooth.
 * Once the service connects, the listener is registered and a check starts. The service's
 * callbacks are posted to the main-thread handler, where they switch between mutually exclusive
 * panels. A finished download starts a lookup of the watch's address and a Bluetooth connection,
 * and transfer messages then drive the send and its progress. The isDowningOrTransfering flag, set
 * by the progress panels, decides whether Back asks for confirmation.
 */
package com.yunos.wear.sdk.fota;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yunos.fotasdk.model.FotaRootXmlInfo;
import com.yunos.fotasdk.util.UpdateLog;
import com.yunos.wear.R;
import com.yunos.wear.sdk.ble.BLEServiceManager;
import com.yunos.wear.sdk.ble.listener.ConnectBLEDevicesListener;
import com.yunos.wear.sdk.bt.BTFileTransferManager;
import com.yunos.wear.sdk.datacenter.WearSystemCommand;
import com.yunos.wear.sdk.datacenter.callback.AuthCallback;
import com.yunos.wear.sdk.datacenter.callback.DataReceiveCallback;
import com.yunos.wear.sdk.init.DeviceInfo;
import com.yunos.wear.sdk.init.YunOSWearSDK;
import com.yunos.wear.sdk.utils.Log;
import com.yunos.wear.sdk.utils.SharedPreferencesUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FotaUpdateActivity extends Activity {
    private static String TAG = FotaUpdateActivity.class.getSimpleName();
    /**
     * Each UI_*Show method hides every panel through UI_hideAllPanel before showing its own, so at
     * most one of these FrameLayouts is visible at a time.
     */
    private FrameLayout updateCheckingPanel;

    private FrameLayout latesetVersionInfoPanel;

    private FrameLayout alreadyLatestVersionPanel;

    private FrameLayout versionReadyPanel;

    private FrameLayout updateDownloadingPanel;

    private FrameLayout updateWatchPanel;

    private FrameLayout networkExceptionPanel;

    /**
     * UI_hideAllPanel does not cover this layout. It is shown when download progress reaches 100
     * and hidden when no device is connected, and it otherwise keeps whatever state it last had.
     */
    private LinearLayout newPanel;

    private Button downloadROMBtn;

    private Button retryBtn;

    /**
     * Supplies network state and the watch battery request. isDownloadingAcceptable() is compared
     * against FotaConfig.DOWNLOAD_PERMISSION to decide whether a download starts at once, needs
     * confirmation, or is blocked.
     */
    private LocalEnvironment environment;

    /**
     * Built during field initialisation, which runs on the main thread, so posting to it moves
     * service and battery callbacks onto the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * Written only by UI_LatesetVersionPanelShow. The transfer handler and changeLocalWatchVersion
     * read it, and most readers check for null because no check result may have arrived yet.
     */
    private FotaRootXmlInfo updateInfo;

    // 判断固件是否正在下载或传输
    private boolean isDowningOrTransfering;

    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected.
     */
    private IUpdateService updateService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        environment = new LocalEnvironment(FotaUpdateActivity.this);
        UpdateLog.DEBUG = false;
        init();
        // The listener is static, so it updates the shared mDeviceInfo for as long as it stays
        // registered.
        BLEServiceManager.instance().registerConnectBLEDevicesListener(listener);
    }

    private void init() {
        setContentView(R.layout.aliwear_update_activity);
        updateCheckingPanel = (FrameLayout) findViewById(R.id.updateCheckingPanel);
        latesetVersionInfoPanel = (FrameLayout) findViewById(R.id.latesetVersionInfoPanel);
        alreadyLatestVersionPanel = (FrameLayout) findViewById(R.id.alreadyLatestVersionPanel);
        versionReadyPanel = (FrameLayout) findViewById(R.id.versionReadyPanel);
        updateDownloadingPanel = (FrameLayout) findViewById(R.id.updateDownloadingPanel);
        updateWatchPanel = (FrameLayout) findViewById(R.id.updateWatchPanel);
        networkExceptionPanel = (FrameLayout) findViewById(R.id.network_exception);
        newPanel = (LinearLayout) findViewById(R.id.newPanel__);
        downloadROMBtn = (Button) findViewById(R.id.btn_install);
        retryBtn = (Button) findViewById(R.id.btn_reconnect);
        // If binding fails, finish() is called but init still goes on and sets the button
        // listeners below.
        boolean bindResult = UpdateServiceManager.bindUpdateService(FotaUpdateActivity.this, mConnection);
        if (bindResult) {
            Log.d(TAG, "fota binding success");
        } else {
            Log.d(TAG, "fota binding failed");
            this.finish();
        }
        // 下载ROM按钮
        downloadROMBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download button goes through the acceptability rule. Only the positive
                // dialog result starts the download; any other button is ignored.
                downLoadNewVersion(R.string.aliws_fota_no_wifi, R.string.aliws_fota_consume_flow, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                startDownload();
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        });
        retryBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retrying repeats the whole sequence, including the device-info request to the
                // watch.
                checkNewVersion();
            }
        });

    }

    /**
     * Asks the watch for fresh device info and then calls checkUpdate whether that reply succeeds
     * or fails. The update result does not come back from this call; it arrives later through
     * mListener (onGotUpdate, onDownloadError or onServiceStatusChange).
     */
    private void checkNewVersion() {
        WearSystemCommand.instance().getDeviceInfoFromDevice(this, new DataReceiveCallback("8") {

            @Override
            public void onDataReceiveSuccessed(String data) {
                mDeviceInfo = YunOSWearSDK.getDeviceInfo();
                checkUpdate();
            }

            @Override
            public void onDataReceiveFailed(int failCode) {
                checkUpdate();
            }

            private void checkUpdate() {
                try {
                    // The returned value is only logged; the outcome is delivered through the
                    // listener.
                    int result = updateService.checkUpdate();
                    Log.s(TAG, "checkupdate: " + result);
                } catch (RemoteException e) {
                    UI_downloadErrorPanelShow(R.string.aliws_lack_info_notice);
                }
            }

        });
        // Shown straight after the request is sent. The network-exception panel replaces it when
        // offline, and all panels are hidden when no device is connected.
        UI_updateCheckingPanelShow();
    }

    private void UI_hideAllPanel() {
        updateCheckingPanel.setVisibility(View.GONE);
        latesetVersionInfoPanel.setVisibility(View.GONE);
        alreadyLatestVersionPanel.setVisibility(View.GONE);
        versionReadyPanel.setVisibility(View.GONE);
        updateDownloadingPanel.setVisibility(View.GONE);
        updateWatchPanel.setVisibility(View.GONE);
        networkExceptionPanel.setVisibility(View.GONE);
    }

    /**
     * Stores the found version and cancels any download that is running. The panel is drawn only
     * after the watch battery request answers: a success passes legal=true and a failure passes
     * legal=false, both posted to the main handler.
     */
    private void UI_LatesetVersionPanelShow(final FotaRootXmlInfo info) {
        isDowningOrTransfering = false;
        updateInfo = info;
        try {
            updateService.cancelDownload();
        } catch (RemoteException e1) {
            Log.e(TAG, "cancel download failed.");
        }
        environment.getBatteryLevelInfo(new DataReceiveCallback("6") {

            @Override
            public void onDataReceiveSuccessed(String data) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showPanel(true);
                    }
                });
            }

            private void showPanel(boolean legal) {
                Log.s(TAG, "Fota*" + updateInfo.getSystemVersion());
                UI_hideAllPanel();
                latesetVersionInfoPanel.setVisibility(View.VISIBLE);
                TextView simpleVersion = (TextView) findViewById(R.id.wear_latest_version);
                // Only the part before the first dash is shown; for example "1.2.3-abc" shows the
                // default-version text followed by "1.2.3". The split gives an empty array only
                // when the string is made up of dashes (for example "-"), and in that case the
                // full string is shown.
                String[] version = updateInfo.getSystemVersion().split("-");
                if (version.length > 0) {
                    simpleVersion.setText(getString(R.string.aliws_defaultVersion) + version[0]);
                } else {
                    simpleVersion.setText(getString(R.string.aliws_defaultVersion) + updateInfo.getSystemVersion());
                }
                // legal only records whether the battery reply succeeded. If it failed, or
                // acceptability is below the permission value, the install button is disabled and
                // the condition notice replaces the version details.
                if (!legal || environment.isDownloadingAcceptable() < FotaConfig.DOWNLOAD_PERMISSION) {
                    downloadROMBtn.setClickable(false);
                    LinearLayout layout = (LinearLayout) latesetVersionInfoPanel
                            .findViewById(R.id.installConditionNoticePanel);
                    layout.setVisibility(View.VISIBLE);
                    LinearLayout latestLayout = (LinearLayout) latesetVersionInfoPanel
                            .findViewById(R.id.latestVersionPanel);
                    latestLayout.setVisibility(View.GONE);
                } else {
                    TextView tvVersion = (TextView) findViewById(R.id.version_record);
                    tvVersion.setText(updateInfo.getSystemVersion());
                    TextView tvDescription = (TextView) findViewById(R.id.description);
                    tvDescription.setText(updateInfo.getUpdateInfoText());
                }
            }

            @Override
            public void onDataReceiveFailed(int failCode) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        Log.e(TAG, "Get watch battery failed.");
                        showPanel(false);
                    }
                });
            }
        });

    }

    /**
     * The panel switches only while it is hidden, so repeated progress updates move the bar
     * without re-hiding the panels. Setting the flag makes Back ask for confirmation.
     */
    private void UI_updateDownloadingPanelShow(final int progress) {
        isDowningOrTransfering = true;
        if (View.GONE == updateDownloadingPanel.getVisibility()) {
            UI_hideAllPanel();
            updateDownloadingPanel.setVisibility(View.VISIBLE);
        }
        ProgressBar pb = (ProgressBar) findViewById(R.id.updateDownloadingNumberProgress);
        pb.setProgress(progress);
    }

    /**
     * A status equal to DOWNLOAD_PERMISSION downloads at once, a higher status asks for
     * confirmation first, and a lower status does nothing.
     */
    public void downLoadNewVersion() {
        int downloadStatus = environment.isDownloadingAcceptable();
        if (downloadStatus == FotaConfig.DOWNLOAD_PERMISSION) {
            startDownload();
        } else if (downloadStatus >= FotaConfig.DOWNLOAD_PERMISSION) {
            showFotaDialog();
        }
    }

    /**
     * The positive button starts the download and then dismisses the dialog. The negative button
     * has no listener.
     */
    public void showFotaDialog() {

        final FotaDialog dialog = new FotaDialog(this);
        dialog.setTitle(R.string.aliws_fota_no_wifi);
        dialog.setMessage(R.string.aliws_fota_consume_flow);
        dialog.setNegativeButton("", null);
        dialog.setPositiveButton("", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startDownload();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same rule as the no-argument version. The title, message and listener are passed on, and the
     * dialog's positive button calls the listener with BUTTON_POSITIVE.
     */
    public void downLoadNewVersion(int titleResId, int msgRedId,
            DialogInterface.OnClickListener btnClickListener) {
        int downloadStatus = environment.isDownloadingAcceptable();
        if (downloadStatus == FotaConfig.DOWNLOAD_PERMISSION) {
            startDownload();
        } else if (downloadStatus >= FotaConfig.DOWNLOAD_PERMISSION) {
            showFotaDialog(titleResId, msgRedId, btnClickListener);
        }
    }

    /**
     * The wrapped listener receives a null DialogInterface, so listeners passed in must rely only
     * on the which argument.
     */
    public void showFotaDialog(int titleResId, int msgRedId,
            DialogInterface.OnClickListener btnClickListener) {
        final FotaDialog dialog = new FotaDialog(this);
        dialog.setTitle(titleResId);
        dialog.setMessage(msgRedId);
        dialog.setNegativeButton("", null);
        dialog.setPositiveButton("", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (btnClickListener != null) {
                    btnClickListener.onClick(null, DialogInterface.BUTTON_POSITIVE);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The downloading panel is shown at 0 before the request, so the progress callbacks only
     * update its bar. If the remote call fails, the failure is only logged and the panel stays at
     * 0.
     */
    private void startDownload() {
        UI_updateDownloadingPanelShow(0);
        try {
            updateService.download();
        } catch (RemoteException e) {
            Log.e(TAG, "Download failed. " + e.getMessage());
        }
    }

    /**
     * Cancels only while the service reports STATUS_DOWNLOADING; any other status, such as during
     * the Bluetooth transfer, is left as it is.
     */
    private void cancelDownloadNewVersion() {
        try {
            int status = updateService.getServiceStatus();
            if (status == UpdateService.STATUS_DOWNLOADING) {
                updateService.cancelDownload();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "Cancel download failed. " + e.getMessage());
        }
    }

    /**
     * Receives messages from mBTFileTransferManager. For what=1, arg1=2 sends the downloaded file
     * and arg1=4 shows the Bluetooth error. what=2 carries transfer progress in arg1, and what=4
     * shows the Bluetooth error.
     */
    private Handler transferHeandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    int flag = msg.arg1;
                    if (flag == 2) {
                        // Builds the file path from the stored "FinalDownloadDir" and the new
                        // version. An empty or null path shows the download-failure panel.
                        // updateInfo is read here without a null check, so this branch expects a
                        // check result to have been stored.
                        String localPath = new SharedPreferenceUtils(FotaUpdateActivity.this).getString(
                                "FinalDownloadDir", "");
                        String filePath = UpdateUtils.getFileLocation(localPath, updateInfo.getSystemVersion());
                        Log.d(TAG, filePath);
                        if (filePath == null || filePath.equals("")) {
                            UI_downloadErrorPanelShow(R.string.alisw_downloading_failure_notice);
                        } else {
                            mBTFileTransferManager.sendFile(filePath);
                            UI_updateWatchPanelShow(0);
                        }
                    } else if (flag == 4) {
                        UI_downloadErrorPanelShow(R.string.aliws_bt_notice);
                    }
                    break;
                case 2:
                    int progress = msg.arg1;
                    // At 100 the new version is saved locally, and the already-latest panel also
                    // deletes the downloaded image. If no device is connected, that panel returns
                    // early, so both the image and the current panel stay unchanged.
                    if (progress == 100) {
                        changeLocalWatchVersion();
                        if (updateInfo != null) {
                            UI_alreadyLatestVersionPanelShow(updateInfo.getSystemVersion());
                        } else {
                            UI_alreadyLatestVersionPanelShow("");
                        }
                    } else {
                        UI_updateWatchPanelShow(progress);
                    }
                    break;
                case 4:
                    UI_downloadErrorPanelShow(R.string.aliws_bt_notice);
                    break;
            }
        }
    };

    /**
     * Expects a reply of the form {"content":{"mac_address":...}}. optString returns "" when the
     * key is absent. Connecting leads to transferHeandler messages, while a JSON error is only
     * logged and leaves the current panel in place.
     */
    private void updateNewVersionToWear() {
        WearSystemCommand.instance().getWearAddr(new DataReceiveCallback("8") {
            @Override
            public void onDataReceiveSuccessed(String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    JSONObject dataJson = json.getJSONObject("content");
                    String mac = dataJson.optString("mac_address");
                    mBTFileTransferManager.connect(mac);
                } catch (JSONException e) {
                    Log.e(TAG, "Get watch mac failed. " + e.getMessage());
                }
            }

            @Override
            public void onDataReceiveFailed(int failCode) {
                UI_downloadErrorPanelShow(R.string.aliws_bt_notice);
            }
        });
    }

    /**
     * Field initialisers run in textual order, so transferHeandler, declared above, is already set
     * when it is passed here. Moving this field above it would pass null.
     */
    private BTFileTransferManager mBTFileTransferManager = new BTFileTransferManager(transferHeandler, this);
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder ibinder) {
            updateService = IUpdateService.Stub.asInterface(ibinder);
            try {
                // The listener is registered before the check starts, so the check's result cannot
                // arrive before anyone is listening.
                updateService.registerListener(null, mListener);
                checkNewVersion();
            } catch (RemoteException e) {
                Log.e(TAG, "Update Service bind failed. " + e.getMessage());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            updateService = null;
        }
    };
    /**
     * A local listener whose asBinder returns null. Every callback posts its UI work to the main
     * handler; onGotUpdate first makes a synchronous remote call.
     */
    private IUpdateServiceListener mListener = new IUpdateServiceListener() {

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onDownloadProgress(final int progress) throws RemoteException {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    UI_updateDownloadingPanelShow(progress);
                    Log.d(TAG, "progress: " + progress);
                    // Reaching 100 only reveals newPanel. The transfer to the watch starts when
                    // STATUS_DOWNLOAD_OK arrives in onServiceStatusChange.
                    if (progress == 100) {
                        newPanel.setVisibility(View.VISIBLE);
                    }
                }
            });

        }

        @Override
        public void onDownloadError(final int code, final String throwable) throws RemoteException {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    Log.d(TAG, "download error: " + code + "." + throwable);
                    // 203 shows the error panel with its default text (-1 skips setting text); 210
                    // (the downloaders' storage error) shows the low-storage text; 202 is treated as
                    // "already up to date".
                    if (code == UpdateService.NETWORK_ERROR) {
                        UI_downloadErrorPanelShow(-1);
                    }
                    if (code == 210) {
                        UI_downloadErrorPanelShow(R.string.aliws_lack_storage);
                    }
                    if (code == UpdateService.NO_UPDATE) {
                        if (updateInfo != null) {
                            UI_alreadyLatestVersionPanelShow(updateInfo.getSystemVersion());
                        } else {
                            UI_alreadyLatestVersionPanelShow("");
                        }
                    }
                }
            });

        }

        @Override
        public void onGotUpdate(FotaRootXmlInfo updateInfo) throws RemoteException {
            // The parameter shadows the updateInfo field and is not used. The info is fetched from
            // the service instead, before posting, so the remote call runs on the callback thread.
            final FotaRootXmlInfo info = updateService.getUpdateInfo();
            handler.post(new Runnable() {

                @Override
                public void run() {
                    UI_LatesetVersionPanelShow(info);
                }
            });
        }

        @Override
        public void onServiceStatusChange(final int status) throws RemoteException {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    Log.d(TAG, "server status: " + status);
                    // Check and install errors both lead to the already-latest panel, which also
                    // asks the service to delete the downloaded image.
                    if (status == UpdateService.STATUS_CHECK_ERROR
                            || status == UpdateService.STATUS_INSTALL_ERROR) {
                        if (updateInfo != null) {
                            UI_alreadyLatestVersionPanelShow(updateInfo.getSystemVersion());
                        } else {
                            UI_alreadyLatestVersionPanelShow("");
                        }
                    }
                    if (status == UpdateService.STATUS_DOWNLOAD_OK) {
                        updateNewVersionToWear();
                    }

                }
            });
        }
    };

    /**
     * Does nothing when no BLE device is connected. Otherwise it clears the busy flag, shows the
     * panel and deletes the downloaded image through the service.
     */
    protected void UI_alreadyLatestVersionPanelShow(String SystemVersion) {
        Log.d(TAG, "in UI_alreadyLatestVersionPanelShow");
        if (!isDeviceConnected()) {
            Log.e(TAG, "no device connected...return");
            return;
        }
        isDowningOrTransfering = false;
        UI_hideAllPanel();
        alreadyLatestVersionPanel.setVisibility(View.VISIBLE);
        try {
            updateService.delDownloadApp();
        } catch (RemoteException e) {
            Log.e(TAG, "Delete rom failed. " + e.getMessage());
        }
    }

    /**
     * The order matters: the checking panel is shown first and the offline panel replaces it. A
     * missing device then overrides both, leaving every panel and newPanel hidden, and
     * UI_BluetoothDisconnected only logs.
     */
    private void UI_updateCheckingPanelShow() {
        isDowningOrTransfering = false;
        UI_hideAllPanel();
        updateCheckingPanel.setVisibility(View.VISIBLE);
        if (!environment.isNetworkAvailable()) {
            UI_hideAllPanel();
            networkExceptionPanel.setVisibility(View.VISIBLE);
        }
        if (!isDeviceConnected()) {
            UI_hideAllPanel();
            newPanel.setVisibility(View.GONE);
            UI_BluetoothDisconnected();
        }
    }

    protected void UI_BluetoothDisconnected() {
        Log.d(TAG, "in UI_BluetoothDisconnected");
    }

    /**
     * The device counts as connected when the BLE manager lists at least one device.
     */
    public boolean isDeviceConnected() {
        List<BluetoothDevice> devices = BLEServiceManager.instance().getConnectedBLEDevices();
        if (devices.isEmpty()) {
            return false;
        }
        return true;
    }

    private void UI_downloadErrorPanelShow(int errorNoticeResID) {
        isDowningOrTransfering = false;
        UI_hideAllPanel();
        networkExceptionPanel.setVisibility(View.VISIBLE);
        // Ids of zero or below, such as the -1 used for NETWORK_ERROR, keep the text the notice
        // view already has.
        if (errorNoticeResID > 0) {
            TextView infoView = (TextView) networkExceptionPanel.findViewById(R.id.network_notice);
            infoView.setText(errorNoticeResID);
        }
    }

    /**
     * Works like UI_updateDownloadingPanelShow but uses the watch-transfer panel and its own
     * progress bar.
     */
    private void UI_updateWatchPanelShow(final int progress) {
        isDowningOrTransfering = true;
        if (View.GONE == updateWatchPanel.getVisibility()) {
            UI_hideAllPanel();
            updateWatchPanel.setVisibility(View.VISIBLE);
        }
        ProgressBar pb = (ProgressBar) findViewById(R.id.updateWearNumberProgress);
        pb.setProgress(progress);

    }

    /**
     * Static, and built with a main-looper handler. Only onConnected acts: when the status is
     * AUTH_ALREADY_BINDED_SUCCESS and the SDK has device info, it refreshes the shared
     * mDeviceInfo.
     */
    private static ConnectBLEDevicesListener listener = new ConnectBLEDevicesListener(new Handler(
            Looper.getMainLooper())) {

        @Override
        public void onDisconnected(BluetoothDevice device) {
        }

        @Override
        public void onConnecting(BluetoothDevice device) {
        }

        @Override
        public void onConnected(BluetoothDevice device, int status) {
            if (status == AuthCallback.AUTH_ALREADY_BINDED_SUCCESS) {
                if (YunOSWearSDK.getDeviceInfo() != null) {
                    mDeviceInfo = YunOSWearSDK.getDeviceInfo();
                    android.util.Log.d(TAG, "get latest deviceinfo=" + mDeviceInfo.getWatchVersion());
                } else {
                    android.util.Log.d(TAG, "cann't get latest deviceinfo");
                }
            }
        }
    };

    /**
     * Static, so all instances share it. It is written by the BLE listener, checkNewVersion,
     * onResume and getCurrentVersion.
     */
    private static DeviceInfo mDeviceInfo = null;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // During a download or transfer, Back is taken here and opens a dialog whose confirm
        // action cancels the download and closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && isDowningOrTransfering) {
            showFotaDialog(
                    R.string.rom_update_title,
                    R.string.aliws_quite_notice,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    cancelDownloadNewVersion();
                                    finish();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Disconnects the Bluetooth transfer, unregisters the listener and unbinds. The service is
        // stopped only when isServiceBusy reports it idle, so a busy service keeps running after
        // the screen closes. Any exception in these steps is only logged.
        super.onDestroy();
        mBTFileTransferManager.disconnect();
        try {
            if (updateService != null) {
                updateService.unregisterListener(null, mListener);
            }
            unbindService(mConnection);
            int status = updateService.getServiceStatus();
            if (!UpdateService.isServiceBusy(status)) {
                UpdateServiceManager.stopUpdateService(FotaUpdateActivity.this);
            }
        } catch (Exception e) {
            Log.e(TAG, "Destory failed. " + e.getMessage());
        }
    }

    /**
     * Prefers the SDK's current device info and otherwise falls back to the last cached value.
     * Returns "" when neither exists.
     */
    public String getCurrentVersion() {
        if (YunOSWearSDK.getDeviceInfo() != null) {
            mDeviceInfo = YunOSWearSDK.getDeviceInfo();
        }
        if (mDeviceInfo == null) {
            return "";
        }
        return mDeviceInfo.getWatchVersion();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (YunOSWearSDK.getDeviceInfo() != null) {
            mDeviceInfo = YunOSWearSDK.getDeviceInfo();
            Log.d(TAG, "current version:" + mDeviceInfo.getWatchVersion());
        }
    }

    /**
     * Rewrites the watch version in the locally stored device info with the version just sent;
     * does nothing when updateInfo is null.
     */
    private void changeLocalWatchVersion() {
        DeviceInfo localDeviceInfo = SharedPreferencesUtil.getDeviceInfo(FotaUpdateActivity.this);
        if (updateInfo != null) {
            localDeviceInfo.setWatchVersion(updateInfo.getSystemVersion());
            SharedPreferencesUtil.writeDeviceInfoToLocal(FotaUpdateActivity.this, localDeviceInfo);
        }
    }
}
