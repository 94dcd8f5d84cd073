/*
 * Start-up screen that fills the local cache off the main thread and then hands over to the main
 * screen. The worker runnable initialises DatabaseCache, waits two seconds and posts message 0 to
 * mHandler. The handler is bound to the main thread because it is created during activity
 * construction. It requests sport and heart-rate data from the cloud, marks init data as done in
 * AppCache and starts the main activity.
 */
package com.belbedor.fiiwatch.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.belbedor.fiiwatch.R;
import com.belbedor.fiiwatch.activity.util.ExitApp;
import com.belbedor.fiiwatch.activity.util.MyActivityUtil;
import com.belbedor.fiiwatch.cache.AppCache;
import com.belbedor.fiiwatch.cache.DatabaseCache;
import com.belbedor.fiiwatch.control.ExecutorServiceUtil;
import com.belbedor.fiiwatch.control.MyWearServiceCategory;
import com.belbedor.fiiwatch.service.FiiWatchService;
import com.yunos.wear.sdk.account.WearAccountManager;

public class InitDatabaseActivity extends FiiBaseActivity {

	private boolean user_first = true;
	private FiiWatchService fiiWatchService = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_init);
		ExitApp.getInstance().addActivity(this);
		fiiWatchService = FiiWatchService.getInstance(this);
		ExecutorServiceUtil.submit(new MyInitRunnable(WearAccountManager.instance().getUserId()));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitApp.getInstance().closeActivity(this);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Both requests cover the span from a fixed offset before now up to now, and each
				// is given mHandler.
				fiiWatchService.getDataFormCloud(MyWearServiceCategory.TYPE_SPORT, 0, System.currentTimeMillis() - 889032704L, System.currentTimeMillis(), 0, 1000, mHandler);
				fiiWatchService.getDataFormCloud(MyWearServiceCategory.TYPE_HEART_RATE, 0, System.currentTimeMillis() - 889032704L, System.currentTimeMillis(), 0, 1000, mHandler);
				AppCache.getInstance().setInitData(true);
				MyActivityUtil.startMainActivity(InitDatabaseActivity.this);
				finish();
				break;
			}
			super.handleMessage(msg);
		}

	};

	class MyInitRunnable implements Runnable {

		String userId;

		public MyInitRunnable(String userId) {
			this.userId = userId;
		}

		@Override
		public void run() {
			DatabaseCache databaseCache = DatabaseCache.getInstance(InitDatabaseActivity.this);
			databaseCache.initCache();
			try {
				// An interrupted or failed sleep is ignored, so message 0 is still sent.
				Thread.sleep(2000);
			} catch (Exception e) {
			}
			mHandler.sendEmptyMessage(0);
		}

	}
}
