/*
 * Pulls a log from the connected watch on a timer and sends it to UT analytics. timerOperation
 * stores the order and builds a new timer and one-shot task. When the task fires, it posts a
 * Message with that order to the handler, which calls getWearLog. A "get_track" reply with a
 * non-empty log is uploaded, the watch is acked, and another fetch is scheduled 5 seconds later.
 * An empty log or a failed request schedules the next fetch one hour later.
 */
package com.yunos.wear.sdk.utils;

import android.os.Handler;
import android.os.Message;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTTracker;
import com.yunos.wear.sdk.datacenter.WearSystemCommand;
import com.yunos.wear.sdk.datacenter.callback.DataReceiveCallback;
import com.yunos.wear.sdk.init.YunOSWearSDK;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class WearLog {
	private final String TAG = "WearLog";
	private final String UTT_TAG = "wear_event_track_label";
	public static final int CONNECTED_LOG = 0;
	public static final int EMPTY_LOG = 1;
	public static final int REGET_LOG = 2;
	public static final int CANCEL_TIMER = 3;
	/**
	 * Eager singleton; the constructor prepares the first task and timer.
	 */
	private static WearLog instance = new WearLog();
	private TimerTask task;
	private Timer timer;
	private int order;
	/**
	 * A Handler built with no Looper binds to the thread that first initializes WearLog, so that
	 * thread must have a Looper.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				getWearLog();
				break;
			case 1:
				getWearLog();
				break;
			case 2:
				getWearLog();
				break;
			}
		}
	};

	public static WearLog getInstance() {
		return instance;
	}

	private WearLog() {
		createTask();
		timer = new Timer();
	}

	/**
	 * A TimerTask can be scheduled only once and a cancelled Timer takes no new tasks, so both are
	 * rebuilt before each schedule; cancelling the old timer also drops any fetch still pending.
	 */
	private void createTask() {
		task = new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				// order is read when the task fires, so it carries the value from the latest
				// timerOperation call.
				msg.what = order;
				handler.sendMessage(msg);
			}
		};
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		timer = new Timer();
	}

	/**
	 * 定时器操作
	 * 
	 * @param order
	 */
	public void timerOperation(int order) {
		createTask();
		Log.d(TAG, "Get watch log: " + order);
		try {
			this.order = order;
			switch (this.order) {
			case CONNECTED_LOG:
				// 1000 × 30 = 30,000 ms.
				int delay = 1000 * 30;
				/*
				 * 手表连接上手机，30秒
				 */
				timer.schedule(task, delay);
				break;
			case EMPTY_LOG:
				/*
				 * log 为空,递归获取，一小时
				 */
				timer.schedule(task, 1000 * 60 * 60);
				break;
			case REGET_LOG:
				/*
				 * 重新get log, 五秒
				 */
				timer.schedule(task, 1000 * 5);
				break;
			case CANCEL_TIMER:
				/*
				 * 取消
				 */
				timer.cancel();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取手表日志
	 */
	public void getWearLog() {
		// The empty last argument makes this a log request, as opposed to the "ack" sent after an
		// upload.
		WearSystemCommand.instance().getWearLog(new DataReceiveCallback("8") {
			@Override
			public void onDataReceiveSuccessed(String result) {
				try {
					JSONObject jObj = new JSONObject(result);
					// A missing "content" object yields null here, so such a reply is skipped.
					if (jObj.optJSONObject("content") != null
							&& jObj.optJSONObject("content").optString("interface").equals("get_track")) {
						String log = jObj.optJSONObject("content").optString("log");
						Log.s(TAG, "log: " + log);
						// A non-empty log leads to an upload, an ack and a re-fetch in 5 s; an
						// empty log waits an hour.
						if (!StringUtils.isEmpty(log)) {
							uploadWearLog(log);
						} else {
							timerOperation(EMPTY_LOG);
						}
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onDataReceiveFailed(int reason) {
				Log.s(TAG, reason + "");
				timerOperation(EMPTY_LOG);
			}
		}, "");

	}

	/**
	 * upload log to UT
	 * 
	 * @param wearLog
	 */
	private void uploadWearLog(String wearLog) {
		// Sends one custom event tagged with UTT_TAG that carries the device CUUID and the raw log
		// text.
		UTTracker tracker = UTAnalytics.getInstance().getTracker("YOUR_UT_APP_KEY");
		UTHitBuilders.UTCustomHitBuilder lHitBuilder = new UTHitBuilders.UTCustomHitBuilder(UTT_TAG);
		lHitBuilder.setDurationOnEvent(10);
		lHitBuilder.setProperty("CUUID", SharedPreferencesUtil.getCuuid(YunOSWearSDK.getContext()));
		lHitBuilder.setProperty("LOGS", wearLog);
		tracker.send(lHitBuilder.build());

		answerWear();
	}

	/**
	 * answer wear
	 */
	private void answerWear() {
		Log.d(TAG, "Send get log ack.");
		// The same command with "ack" tells the watch the log was taken; both callbacks ignore the
		// reply.
		WearSystemCommand.instance().getWearLog(new DataReceiveCallback("8") {
			@Override
			public void onDataReceiveSuccessed(String result) {

			}

			@Override
			public void onDataReceiveFailed(int reason) {

			}
		}, "ack");

		// Keeps the loop going: while logs keep arriving, a fetch runs every 5 seconds.
		timerOperation(REGET_LOG);
	}
}
