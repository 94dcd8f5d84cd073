/*
 * Routes JSON records received from a Bluetooth device, parsing and dispatching each on a pooled
 * worker thread. A record whose content holds a non-empty "__act_command__" value is a push from
 * the device: category "18" is forwarded through ConcreCMNSManager, category "19" with
 * "synccloudcard" starts the cloud card acknowledgement and sync, and anything else goes to the
 * registered ActiveDataReceiveListener. Any other record is a reply, matched by its "tid" to a
 * pending callback removed from AsyncDataTask, which is then invoked on the main thread. A
 * category "19" reply first marks each listed card as synced. The listener field is the only
 * mutable state, set through setActiveDataReceiveListener.
 */
package com.yunos.wear.sdk.datacenter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.yunos.baseservice.cmns_client.sdk.MessageResult;
import com.yunos.lifecard.cardrouter.CardManager;
import com.yunos.lifecard.inter.LifeCardInter;
import com.yunos.wear.sdk.cmns.ConcreCMNSManager;
import com.yunos.wear.sdk.datacenter.callback.ActiveDataReceiveListener;
import com.yunos.wear.sdk.datacenter.callback.AsyncDataTask;
import com.yunos.wear.sdk.datacenter.callback.DataReceiveCallback;
import com.yunos.wear.sdk.datacenter.callback.SyncCardCallback;
import com.yunos.wear.sdk.datacenter.callback.SyncCardCallbackInternal;
import com.yunos.wear.sdk.init.YunOSWearSDK;
import com.yunos.wear.sdk.utils.Log;
import com.yunos.wear.sdk.utils.manager.ThreadManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据管理类，处理从设备收到的数据
 */
public class DataCenter {
	/**
	 * Created lazily by the first instance call; the Context argument is passed to the
	 * constructor, which does not keep it.
	 */
	private static DataCenter mInstance = null;
	private static final String TAG = DataCenter.class.getSimpleName();

	/**
	 * Content key whose non-empty value marks a record as pushed by the device rather than a reply
	 * to a phone command.
	 */
	private static final String ACTIVE_KEY = "__act_command__";
	private static final String ACTIVE_SYNC_CLOUD_CARD = "synccloudcard";
	/**
	 * Receives pushed records that are neither category "18" nor a "19" cloud-card sync; while it
	 * is null such records are logged and dropped.
	 */
	private ActiveDataReceiveListener mActiveDataReceiveListener;

	void setActiveDataReceiveListener(ActiveDataReceiveListener listener) {
		mActiveDataReceiveListener = listener;
	}

	private DataCenter(@SuppressWarnings("unused") Context context) {
	}

	public static DataCenter instance(Context context) {
		if (mInstance == null) {
			mInstance = new DataCenter(context);
		}

		return mInstance;
	}

	
	/**
	 * The JSON is turned back into a string here and parsed again on the worker thread; the device
	 * argument is not used further.
	 */
	public void receiveData(BluetoothDevice device, JSONObject record) {
		handleSaveData(device, record.toString());
	}

	private void handleSaveData(BluetoothDevice device, final String record) {
		Log.s(TAG, "handleSaveData record: "+ record);
		
		handlerIncommingData(record);
	}

	/**
	 * 在线程池中解析并分发收到的数据
	 */
	private void handlerIncommingData(final String record) {
		Log.d(TAG, "handlerIncommingData record=" + record);
		// Parsing and dispatch run off the caller's thread, and a JSONException is logged inside
		// the task and never reaches the caller.
		ThreadManager.postOnCalchedPool(new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject jRecord = new JSONObject(record);
					// A missing "catigory" yields "", which matches neither "18" nor "19"; a
					// missing "content" object throws and the whole record is dropped.
					String category = jRecord.optString("catigory", "");
					JSONObject content = jRecord.getJSONObject("content");

					// 如果是主动推送的信息
					String activeInfo = content.optString(ACTIVE_KEY);
					Log.i(TAG, "activeInfo=" + activeInfo);
					if (!TextUtils.isEmpty(activeInfo)) {
						// 推送的运动数据上传到百川
						if ("18".equalsIgnoreCase(category)) {
							Log.s(TAG, "water info from bt:"+record);
							// The full record string is forwarded, not only its content object.
							uploadActiveWaterData(record);
						} else if ("19".equalsIgnoreCase(category)
								&& activeInfo.equalsIgnoreCase(ACTIVE_SYNC_CLOUD_CARD)) {
							// 手机主动同步云端卡片数据
							uploadActiveCardData();							
						} else {
							// Without a listener the record is logged and dropped.
							if(mActiveDataReceiveListener == null) {
								Log.e(TAG, "ActiveDataReceiveListener has not been set,return");
								return;
							}
							
							// The whole parsed record is passed, so the listener also sees
							// catigory and tid.
							mActiveDataReceiveListener.onReceiveActiveData(jRecord);
						}
					}
					// 如果是对手机app下发命令的回复
					else {
						// optLong gives 0 when "tid" is missing; remove both finds and unregisters
						// the pending callback, so a second reply with the same tid finds nothing
						// and is logged as late.
						long seqId = jRecord.optLong("tid");
						final DataReceiveCallback callBack = AsyncDataTask.instance().remove(seqId);
						if (callBack != null) {
							handleSyncCardResponseFromDevice(record,
									jRecord, category, callBack);
						} else {
							Log.e(TAG,
									"received a message from bt/ble out of time...");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e(TAG, "in handleSaveData: " + e.toString());
				}
			}
		});
	}

	private void handleSyncCardResponseFromDevice(final String record,
			final JSONObject jRecord, final String category,
			final DataReceiveCallback callBack) {
		// The callback runs on the main thread, after any card status updates have been made.
		ThreadManager.postToMainThread(new Runnable() {

			@Override
			public void run() {
				if("19".equalsIgnoreCase(category)) {
					// 标记卡片已经同步到手表
					if (jRecord.toString().contains("cardIds")) {

						// The substring test on the whole record only pre-filters; the array
						// itself is read from content.cardIds. Example: content
						// {"cardIds":["a","b"]} marks "a" then "b" as synced before the callback
						// receives the raw record.
						JSONArray cardIds = jRecord
								.optJSONObject("content").optJSONArray("cardIds");
						Log.d(TAG, "cardIds=" + cardIds);
						if (cardIds != null && cardIds.length() > 0) {
							Log.d(TAG, "update card transfer status");
							for (int i = 0; i < cardIds.length(); i++) {
								String card = cardIds.optString(i);
								Log.d(TAG, "update card:" + card + ",i=" + i);
								LifeCardInter.updatesync(card);
							}
						} else {
							Log.d(TAG,
									"cards sync failed because cardIds is null or empty...");
						}
					}
				}
					
				// Reached for every reply, including category "19" replies whose cardIds is
				// missing or empty.
				callBack.onDataReceiveSuccessed(record);

			}
		});
	}
	
	private void uploadActiveCardData() {
		// The device's request is acknowledged first; only when that acknowledgement succeeds are
		// expired local cards deleted and a card sync to the device started.
		WearSystemCommand.instance().sendActiveCloudCardResponse(new DataReceiveCallback ("19") {
			@Override
			public void onDataReceiveSuccessed(String record) {
				// 删除本地过期的卡片
				LifeCardInter.deleteexpired();

				SyncCardCallback syncCardCallback = new SyncCardCallbackInternal();
				CardManager.instance().syncCardToDevice(false, syncCardCallback);
			}

			@Override
			public void onDataReceiveFailed(int failCode) {
				Log.e(TAG, "ack for cloud card active request failed...failCode:"+failCode);
			}
		});
	}
	
	private void uploadActiveWaterData(String record) {
		// Sends the raw record with a fixed type code, the current time in milliseconds and the
		// app key from YunOSWearSDK; every result callback only logs.
		ConcreCMNSManager.instance().sendMessage(record, "1000200", System.currentTimeMillis(),
				YunOSWearSDK.getAppkeyBaiChuan(), new MessageResult() {

					@Override
					public IBinder asBinder() {
						return null;
					}

					@Override
					public void sendError(String message) throws RemoteException {
						Log.e(TAG, "water info upload failed.");
					}

					@Override
					public void sendOver() throws RemoteException {
						Log.d(TAG, "water info upload sendOver.");
					}

					@Override
					public void sendSuccess(int ticket) throws RemoteException {
						Log.d(TAG, "water info upload successfully.");
					}
				});
	}
}
