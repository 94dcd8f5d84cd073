/*
 * Lists the watch faces from the clock_dial_themes string array and, on a tap, sends the row's
 * position to the watch as the face type. A tap first checks the service's Bluetooth state and
 * shows the loading dialog only when a request will actually be sent. The SDK callback, success or
 * failure, closes the dialog and shows a toast through done.
 */
package com.belbedor.fiiwatch.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belbedor.fiiwatch.R;
import com.belbedor.fiiwatch.service.FiiWatchService;
import com.belbedor.fiiwatch.util.ToastUtil;
import com.yunos.wear.sdk.datacenter.WearSystemCommand;
import com.yunos.wear.sdk.datacenter.callback.DataReceiveCallback;

import org.sample.widget.view.TitleBarView;

/**
 * 表盘主题: the watch faces; a tap makes the chosen one the watch's current face
 * (WearSystemCommand.setWearClockType, category 6, with the face's index as its type).
 */
public class ClockDialThemeActivity extends FiiBaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private TitleBarView mTitleBarView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clock_dial_theme);
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
		mTitleBarView.setTitleText(R.string.clock_dial_theme);
		mTitleBarView.setBtnLeft(R.drawable.ic_arrow_back, R.string.my_watch);
		mTitleBarView.setBtnLeftOnclickListener(this);
		ListView listView = (ListView) findViewById(R.id.clock_dial_theme_listview);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.clock_dial_themes)));
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// When the watch is not connected, only a toast is shown and no request is sent, so no
		// loading dialog is left open.
		if (FiiWatchService.getInstance(this).getCurBluStatus() != FiiWatchService.BluStatus.Connected) {
			ToastUtil.makeTextShow(this, R.string.my_watch_is_not_connected);
			return;
		}
		loadingTwoStyle(false, -1);
		// The position is sent as a decimal string; for example, the third row sends "2". The
		// order of the string array must therefore match the watch's face numbering.
		WearSystemCommand.instance().setWearClockType(String.valueOf(position), new DataReceiveCallback("6") {
			@Override
			public void onDataReceiveSuccessed(String data) {
				done(R.string.set_clock_dial_success);
			}

			@Override
			public void onDataReceiveFailed(int failCode) {
				done(R.string.set_clock_dial_error);
			}
		});
	}

	/**
	 * Both outcomes end here. runOnUiThread moves the dialog and toast work to the UI thread,
	 * whatever thread the SDK callback ran on.
	 */
	private void done(final int resId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissTwoStyleLoading();
				ToastUtil.makeTextShow(ClockDialThemeActivity.this, resId);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the title's left button is wired to this listener.
		if (v.getId() == R.id.title_btn_left) {
			finish();
		}
	}
}
