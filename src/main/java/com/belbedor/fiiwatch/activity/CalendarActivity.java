/*
 * Schedule settings screen that stores whether calendar sync is on and pushes the phone calendar
 * to the watch. The switch saves the flag in the cached Setting and, when it is turned on with the
 * watch connected, starts a push. The sync button starts a push on demand. mHandler closes the
 * loading dialog and reports the result, retrying a failed push once unless the calendar was
 * empty.
 */
package com.belbedor.fiiwatch.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;

import com.example.switchbutton.SwitchButton;
import com.belbedor.fiiwatch.R;
import com.belbedor.fiiwatch.cache.DatabaseCache;
import com.belbedor.fiiwatch.db.table.Setting;
import com.belbedor.fiiwatch.device.Device;
import com.belbedor.fiiwatch.device.FiiWatchDevice;
import com.belbedor.fiiwatch.event.NotifyEvent;
import com.belbedor.fiiwatch.service.FiiWatchService;
import com.belbedor.fiiwatch.util.ToastUtil;
import com.yunos.wear.sdk.account.WearAccountManager;
import com.yunos.wear.sdk.protocol.ResponseCode;

import org.sample.widget.view.TitleBarView;

/**
 * 日程设置Activity
 * 
 */
public class CalendarActivity extends FiiBaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private static final String TAG = "CalendarActivity";

	private TitleBarView mTitleBarView;
	private SwitchButton mSwitchButton;

	private FiiWatchService fiiWatchService;
	private Setting setting;
	private DatabaseCache cache;
	private Device device;
	/**
	 * Allows a single automatic retry; it is never set back to true, so later failures in the same
	 * activity are reported without a retry.
	 */
	private boolean firstSynCalendar = true;

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case NotifyEvent.EVENT_SYN_CALENDAR_ERROR: // 同步日历失败
				// Unboxing needs a non-null Integer in msg.obj.
				int errorCode = (Integer) msg.obj;
				// An empty calendar is reported at once and never retried.
				if (errorCode == ResponseCode.FAIL_EMPTY_CALENDAR) {
					dismissTwoStyleLoading();
					ToastUtil.makeTextShow(getApplicationContext(),
							R.string.calendar_is_empty);
				} else {
					// 第一次失败时重试一次
					if (firstSynCalendar) {
						firstSynCalendar = false;
						// The retry passes mHandler again, so its result also comes back here and
						// hits the else branch if it fails too.
						device.pushCalendar(CalendarActivity.this,
								1488, mHandler);
					} else {
						dismissTwoStyleLoading();
						ToastUtil.makeTextShow(getApplicationContext(),
								R.string.syn_calendar_error);
					}
				}
				break;
			case NotifyEvent.EVENT_SYN_CALENDAR_SUCCESS: // 同步日历成功
				dismissTwoStyleLoading();
				ToastUtil.makeTextShow(getApplicationContext(),
						R.string.syn_calendar_success);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar);
		findView();
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void findView() {
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mSwitchButton = (SwitchButton) findViewById(R.id.schedule_swithc_button);
	}

	private void init() {
		fiiWatchService = FiiWatchService.getInstance(CalendarActivity.this);
		cache = DatabaseCache.getInstance(CalendarActivity.this);
		device = FiiWatchDevice.getInstance();
		setting = cache.getSetting(WearAccountManager.instance().getUserId());
		
		// Opening the screen with the watch connected and sync enabled pushes silently: the null
		// handler means no dialog or toast follows.
		if (FiiWatchService.BluStatus.Connected == fiiWatchService
				.getCurBluStatus() && setting.isSchedule()) {
			device.pushCalendar(CalendarActivity.this, 1488, null);
		}
		
		mTitleBarView.setCommonTitle(0, 0, 8);
		mTitleBarView.setTitleText(R.string.calendar);
		mTitleBarView.setBtnLeft(R.drawable.ic_arrow_back, R.string.my_watch);
		mTitleBarView.setBtnLeftOnclickListener(this);

		// The checked state is set before the listener is attached, so restoring it does not fire
		// onCheckedChanged and trigger a save and push.
		mSwitchButton.setChecked(setting.isSchedule());
		mSwitchButton.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.syn_btn:
			if (FiiWatchService.BluStatus.Connected == fiiWatchService
					.getCurBluStatus()) {
				loadingTwoStyle(false, -1);
				device.pushCalendar(CalendarActivity.this,
						1488, mHandler);
			} else {
				ToastUtil.makeTextShow(getApplicationContext(),
						R.string.my_watch_is_not_connected);
			}
			break;
		case R.id.title_btn_left:
			finish();
			break;
		}
	}

	public void myOnClick(View v) {
		onClick(v);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The flag is saved whatever the connection state; turning the switch off only saves and
		// never pushes.
		setting.setSchedule(isChecked);
		cache.setSetting(setting, true);

		if (isChecked) {
			if (FiiWatchService.BluStatus.Connected == fiiWatchService
					.getCurBluStatus()) {
				// The dialog opened here is closed by mHandler on success, on an empty calendar,
				// or after the retry fails.
				loadingTwoStyle(false, -1);
				device.pushCalendar(CalendarActivity.this,
						1488, mHandler);
			} else {
				ToastUtil.makeTextShow(getApplicationContext(),
						R.string.my_watch_is_not_connected);
			}
		}
	}

}
