/*
 * Screen whose start row sends a find-watch command and whose back button closes it. A click first
 * checks the Bluetooth state held by FiiWatchService, then shows a loading view and hands a
 * callback to WearSystemCommand. done, called from either callback outcome, dismisses the loading
 * view on the UI thread and shows the not-connected toast when the command failed.
 */
package com.belbedor.fiiwatch.activity;

import android.os.Bundle;
import android.view.View;

import com.belbedor.fiiwatch.R;
import com.belbedor.fiiwatch.service.FiiWatchService;
import com.belbedor.fiiwatch.util.ToastUtil;
import com.yunos.wear.sdk.datacenter.WearSystemCommand;
import com.yunos.wear.sdk.datacenter.callback.DataReceiveCallback;

import org.sample.widget.view.TitleBarView;

/**
 * Find-watch screen: the start item asks the watch to ring (WearSystemCommand.findWear, category 6)
 * and shows the loading view until the watch answers.
 */
public class FindWatchActivity extends FiiBaseActivity implements View.OnClickListener {

	private TitleBarView mTitleBarView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_watch);
		findView();
		init();
	}

	private void findView() {
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
	}

	private void init() {
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
		mTitleBarView.setTitleText(R.string.find_watches);
		mTitleBarView.setBtnLeft(R.drawable.ic_arrow_back, R.string.my_watch);
		mTitleBarView.setBtnLeftOnclickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_item:
			// Without a Connected link no command is sent and no loading view appears, so nothing
			// is left waiting for a callback.
			if (FiiWatchService.getInstance(this).getCurBluStatus() != FiiWatchService.BluStatus.Connected) {
				ToastUtil.makeTextShow(this, R.string.my_watch_is_not_connected);
				break;
			}
			loadingOneStyle(true, -1);
			WearSystemCommand.instance().findWear("start", null, new DataReceiveCallback("6") {
				@Override
				public void onDataReceiveSuccessed(String data) {
					done(true);
				}

				@Override
				public void onDataReceiveFailed(int failCode) {
					done(false);
				}
			});
			break;
		case R.id.title_btn_left:
			finish();
			break;
		}
	}

	private void done(final boolean found) {
		// This code does not fix the callback's thread, so the UI work is posted to the main
		// thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissOneStyleLoading();
				if (!found) {
					ToastUtil.makeTextShow(FindWatchActivity.this, R.string.my_watch_is_not_connected);
				}
			}
		});
	}

	// called from the layout XML's onClick attributes
	public void myOnClick(View v) {
		onClick(v);
	}

}
