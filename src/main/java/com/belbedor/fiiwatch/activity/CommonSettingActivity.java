/*
 * Shows the general settings screen: the app version, links to further settings screens and a
 * progress bar for a file download. Download progress arrives as EventBus events. onEvent turns
 * them into Handler messages, so the progress bar is only changed inside mHandler. Registration
 * happens in onCreate and is undone in onDestroy, so events stop once the screen is gone.
 */
package com.belbedor.fiiwatch.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belbedor.fiiwatch.R;
import com.belbedor.fiiwatch.activity.util.MyActivityUtil;
import com.belbedor.fiiwatch.event.Event;
import com.belbedor.fiiwatch.event.NotifyEvent;
import com.belbedor.fiiwatch.service.FiiWatchService;

import de.greenrobot.event.EventBus;

import org.sample.widget.view.TitleBarView;

/**
 * 描    述: 通用设置
 */
public class CommonSettingActivity extends FiiBaseActivity implements View.OnClickListener {
    private TitleBarView mTitleBarView;
    private TextView appVersionTextView;
    private ImageView newAppIconImageView;
    private FiiWatchService mService;
    private ProgressBar downAppProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_setting);
        findView();
        init();
        // Registering only after findView and init means any event that arrives finds the progress
        // bar already looked up.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus calls this for each posted Event; it copies the flag and values into a Message so
     * that the view changes run in mHandler's handleMessage.
     */
    public void onEvent(Event event) {
        if (null == event) {
            return;
        }
        switch (event.getFlag()) {
            case NotifyEvent.EVENT_DOWN_FILE_SUCCESS:
                mHandler.sendEmptyMessage(NotifyEvent.EVENT_DOWN_FILE_SUCCESS);
                break;
            case NotifyEvent.EVENT_DOWN_FILE_ERROR:
                mHandler.sendEmptyMessage(NotifyEvent.EVENT_DOWN_FILE_ERROR);
                break;
            case NotifyEvent.EVENT_DOWN_FILE_ING:
                Message msg = mHandler.obtainMessage();
                // In handleMessage, value becomes the bar's maximum and value2 its progress; for
                // example, value 200 and value2 50 show a quarter-full bar.
                msg.arg1 = event.getValue();
                msg.arg2 = event.getValue2();
                msg.what = NotifyEvent.EVENT_DOWN_FILE_ING;
                mHandler.sendMessage(msg);
                break;
        }
    }


    private void findView() {
        mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
        appVersionTextView = (TextView) findViewById(R.id.app_version_textview);
        newAppIconImageView = (ImageView) findViewById(R.id.new_app_version_icon);
        downAppProgressBar = (ProgressBar) findViewById(R.id.down_app_progress);

    }

    private void init() {
        mService = FiiWatchService.getInstance(this);
        // The new-version icon starts hidden, and nothing in this class shows it again.
        newAppIconImageView.setVisibility(View.GONE);
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBarView.setTitleText(R.string.common_settings);
        mTitleBarView.setBtnLeft(R.drawable.ic_arrow_back, R.string.my_watch);
        mTitleBarView.setBtnLeftOnclickListener(this);
        // Reads the installed versionName; if the lookup throws, the exception is swallowed and
        // the text view keeps its layout text.
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;
            appVersionTextView.setText(version);
        } catch (Exception e) {

        }
    }

    /**
     * Each item id opens its own screen through MyActivityUtil; only the title's left button
     * closes this one.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_item://账户信息
                MyActivityUtil.startAccountInfoActivity(CommonSettingActivity.this);
                break;
            case R.id.device_system_update_item://设备系统升级
                MyActivityUtil.startDeviceSystemUpdateActivity(this);
                break;
            case R.id.about_the_machine_item://关于手表
                MyActivityUtil.startAboutMachineActivity(CommonSettingActivity.this);
                break;
            case R.id.time_item://时间
                MyActivityUtil.startTimeActivity(CommonSettingActivity.this);
                break;
            case R.id.use_amount_item://运动量指标
                MyActivityUtil.startUseAmountActivity(CommonSettingActivity.this);
                break;
            case R.id.reset_item://重置手表
                MyActivityUtil.startResetActivity(CommonSettingActivity.this);
                break;
            case R.id.title_btn_left://我的手表
                finish();
                break;
        }
    }

    /**
     * Public wrapper that routes a clicked View into the same id switch as onClick.
     */
    public void myOnClick(View view) {
        onClick(view);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NotifyEvent.EVENT_DOWN_FILE_SUCCESS:
                    // Success and error both just hide the bar; no message is shown.
                    downAppProgressBar.setVisibility(View.GONE);
                    break;
                case NotifyEvent.EVENT_DOWN_FILE_ERROR:
                    downAppProgressBar.setVisibility(View.GONE);
                    break;
                case NotifyEvent.EVENT_DOWN_FILE_ING:
                    downAppProgressBar.setVisibility(View.VISIBLE);
                    downAppProgressBar.setProgress(msg.arg2);
                    downAppProgressBar.setMax(msg.arg1);
                    break;
            }
        }
    };

}
