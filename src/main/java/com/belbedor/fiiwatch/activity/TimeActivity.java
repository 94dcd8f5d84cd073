/*
 * Shows the phone's date, time and time zone, and sends the phone's clock to the watch on request.
 * The text is refreshed in onResume, so it is current each time the screen comes to the front but
 * does not tick while shown. The sync button sends only when the service reports a connection;
 * otherwise a one-button dialog explains why.
 */
package com.belbedor.fiiwatch.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.belbedor.fiiwatch.R;
import com.belbedor.fiiwatch.device.FiiWatchDevice;
import com.belbedor.fiiwatch.service.FiiWatchService;
import com.belbedor.fiiwatch.util.ToastUtil;

import org.sample.widget.view.TitleBarView;

import java.util.Date;
import java.util.TimeZone;

/**
 * 时间: shows the phone's time and time zone and sets the watch's clock to it
 * (Device.setWearTime, which sends the phone's current time).
 */
public class TimeActivity extends FiiBaseActivity implements View.OnClickListener, DialogInterface.OnClickListener {

	private TitleBarView mTitleBarView;
	private TextView timeTextView;
	private TextView timeZoneTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_time);
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		timeTextView = (TextView) findViewById(R.id.time_textview);
		timeZoneTextView = (TextView) findViewById(R.id.time_zone_textview);
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
		mTitleBarView.setTitleText(R.string.time);
		mTitleBarView.setBtnLeft(R.drawable.ic_arrow_back, R.string.common_settings);
		mTitleBarView.setBtnLeftOnclickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Date now = new Date();
		// android.text.format.DateFormat follows the user's date order and 12/24-hour setting.
		timeTextView.setText(DateFormat.getDateFormat(this).format(now) + " "
				+ DateFormat.getTimeFormat(this).format(now));
		// getDisplayName gives the zone's long standard-time name in the default locale.
		timeZoneTextView.setText(TimeZone.getDefault().getDisplayName());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		case R.id.syn_btn:
			if (FiiWatchService.getInstance(this).getCurBluStatus() == FiiWatchService.BluStatus.Connected) {
				// A null handler means no result message comes back. The toast only says the
				// command was sent, not that the watch applied it.
				FiiWatchDevice.getInstance().setWearTime(null);
				ToastUtil.makeTextShow(this, R.string.syn_time_sent);
			} else {
				// This activity is also the dialog's listener, so the dialog button lands in
				// onClick(DialogInterface, int) below.
				showSingleBtnDialog(R.string.my_watch_is_not_connected, this);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Public single-View method of the shape an XML onClick attribute calls; it forwards to
	 * onClick.
	 */
	public void myOnClick(View v) {
		onClick(v);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Any dialog button simply closes the dialog.
		dialog.dismiss();
	}
}
