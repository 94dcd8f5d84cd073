/*
 * Lets the user turn cloud sync on or off and start an upload or a download of watch data. init
 * loads the signed-in user's Setting through DatabaseCache and shows it on the switch, and each
 * toggle writes it back. The sync button checks the network first. With no network it only shows a
 * notice; on a non-Wi-Fi connection it asks for confirmation in a two-button dialog whose positive
 * button starts the upload; on Wi-Fi it uploads at once. Uploads and downloads show a loading
 * indicator, and mHandler dismisses it when the service reports success or failure.
 */
package com.belbedor.fiiwatch.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;

import com.example.switchbutton.SwitchButton;
import com.belbedor.fiiwatch.R;
import com.belbedor.fiiwatch.cache.DatabaseCache;
import com.belbedor.fiiwatch.control.MyWearServiceCategory;
import com.belbedor.fiiwatch.db.table.Setting;
import com.belbedor.fiiwatch.device.Device;
import com.belbedor.fiiwatch.device.FiiWatchDevice;
import com.belbedor.fiiwatch.event.NotifyEvent;
import com.belbedor.fiiwatch.service.FiiWatchService;
import com.belbedor.fiiwatch.util.ToastUtil;
import com.belbedor.fiiwatch.util.Utils;
import com.yunos.wear.sdk.account.WearAccountManager;

import org.sample.widget.dialog.CustomDialog;
import org.sample.widget.view.TitleBarView;

/**
 * 描    述: 云同步
 */
public class CloudSyncActivity extends FiiBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, DialogInterface.OnClickListener {
    private TitleBarView mTitleBarView;
    private SwitchButton cloudSynSwitchButton;
    private DatabaseCache cache;
    /**
     * Setting row for the signed-in user, changed in place by onCheckedChanged and saved back
     * through cache.
     */
    private Setting setting;
    private Device device = FiiWatchDevice.getInstance();
    private FiiWatchService fiiWatchService = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_sync);
        // Views must be looked up before init, because init reads and configures them.
        findView();
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void findView() {
        mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
        cloudSynSwitchButton = (SwitchButton) findViewById(R.id.cloud_sync_switch_button);
    }

    private void init() {
        fiiWatchService = FiiWatchService.getInstance(this);
        cache = DatabaseCache.getInstance(this);
        setting = cache.getSetting(WearAccountManager.instance().getUserId());
        // The stored state is applied before the listener is attached at the end of init, so
        // restoring it does not fire onCheckedChanged and cause a needless save.
        cloudSynSwitchButton.setChecked(setting.isCloudSyn());
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBarView.setTitleText(R.string.cloud_syn);
        mTitleBarView.setBtnLeft(R.drawable.ic_arrow_back, R.string.my_watch);
        mTitleBarView.setBtnLeftOnclickListener(this);
        cloudSynSwitchButton.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.syn_btn:
                synData();
                break;
            case R.id.get_btn:
                // Both requests below share this one indicator, so whichever result reaches
                // mHandler first dismisses it.
                loadingOneStyle(false,-1);
                // Asks for sport data over a window that starts at the current time minus a fixed
                // millisecond offset and ends now; the result is delivered to mHandler.
                fiiWatchService.getDataFormCloud(MyWearServiceCategory.TYPE_SPORT,0,System.currentTimeMillis()-889032704l,System.currentTimeMillis(),0,1000,mHandler);
                fiiWatchService.getDataFormCloud(MyWearServiceCategory.TYPE_HEART_RATE,0,System.currentTimeMillis()-889032704l,System.currentTimeMillis(),0,1000,mHandler);
                break;
            case R.id.title_btn_left://我的手表
                finish();
                break;
        }
    }

    public void myOnClick(View view) {
        onClick(view);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        setting.setCloudSyn(isChecked);
        // Saves the whole Setting object through the cache each time the switch flips.
        cache.setSetting(setting,true);
    }

    private void synData() {

        // Without a network, only an informational single-button dialog appears; it has no
        // listener, so nothing is uploaded.
        if (!Utils.isNetworkAvailable(this)) {
            CustomDialog.Builder ibuilder = new CustomDialog.Builder(this, getString(R.string.cloud_syn), getString(R.string.not_network_explain), CustomDialog.DIALOG_TYPE.SINGLE_BTN, R.style.CustomDialog);
            ibuilder.setPositive_btnText(getString(R.string.confirm));
            CustomDialog dialog = ibuilder.create();
            try {
                // The call is wrapped so that a failure to display the dialog is logged instead of
                // crashing the screen.
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (Utils.isNetworkAvailable(this) && !Utils.isWifi(this)) {
            CustomDialog.Builder ibuilder = new CustomDialog.Builder(this, getString(R.string.cloud_syn), getString(R.string.network_not_wifi_explain), CustomDialog.DIALOG_TYPE.DOUBLE_BTN, R.style.CustomDialog);
            ibuilder.setPositive_btnText(getString(R.string.confirm));
            ibuilder.setNegative_btnText(getString(R.string.cancel));
            ibuilder.setBtnClickListener(this);
            CustomDialog dialog = ibuilder.create();
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{

                loadingOneStyle(false, -1);
                fiiWatchService.saveDataToCloud(mHandler);

        }
    }


    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * service callbacks are handled on that thread, where views may be touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NotifyEvent.EVENT_SAVE_DATA_TO_CLOUD_ERROR://同步失败
                    dismissOneStyleLoading();
                    ToastUtil.makeTextShow(getApplicationContext(), R.string.syn_cloud_error);
                    break;
                case NotifyEvent.EVENT_SAVE_DATA_TO_CLOUD_SUCCESS://同步成功
                    dismissOneStyleLoading();
                    ToastUtil.makeTextShow(getApplicationContext(), R.string.syn_cloud_success);
                    break;
                // Download results only end the loading state; no message is shown to the user.
                case NotifyEvent.EVENT_GET_DATA_FORM_CLOUD_SUCCESS:
                    dismissOneStyleLoading();
                    break;
                case NotifyEvent.EVENT_GET_DATA_FORM_CLOUD_ERROR:
                    dismissOneStyleLoading();
                    break;
            }
        }
    };

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            // Only the positive button acts here; any other button does nothing in this method.
            case DialogInterface.BUTTON_POSITIVE: {
                loadingOneStyle(false, -1);
                fiiWatchService.saveDataToCloud(mHandler);
                break;
            }
        }
    }


}
