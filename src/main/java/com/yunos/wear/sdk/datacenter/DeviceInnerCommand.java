/*
 * Builds JSON commands for the wearable and sends them to every connected BLE device. setWearInfo
 * posts the work to the pooled thread, wraps the content in an envelope carrying the category and
 * the callback's sequence id as "tid", and hands an InnerCallback to each send. The InnerCallback
 * implementations in this package pass the result on to WearSystemCommand.startTask.
 */
package com.yunos.wear.sdk.datacenter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.yunos.wear.sdk.ble.BLEServiceManager;
import com.yunos.wear.sdk.datacenter.callback.DataReceiveCallback;
import com.yunos.wear.sdk.init.YunOSWearSDK;
import com.yunos.wear.sdk.utils.Log;
import com.yunos.wear.sdk.utils.manager.ThreadManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInnerCommand {
	private static final String TAG = DeviceInnerCommand.class.getSimpleName();
	private static DeviceInnerCommand sInstance = null;

	private DeviceInnerCommand() {

	}

	/**
	 * The singleton is created on first use, but callers get null while YunOSWearSDK.hasInit() is
	 * false.
	 */
	static synchronized DeviceInnerCommand instance() {
		if (sInstance == null) {
			sInstance = new DeviceInnerCommand();
		}

		return YunOSWearSDK.hasInit() ? sInstance : null;
	}

	void setBindAuthInfo(String action, int escape, String deviceid, final DataReceiveCallback callback) {
		Log.s(TAG, "in setBindAuthInfo deviceid = " + deviceid);
		sendBTBindAuthInfo(action, escape, deviceid, callback);
	}

	/**
	 * Proceeds only when WearSystemCommand accepts category "15" for this callback, then sends a
	 * "set" command with action, escape and phone id. A JSON build error fails the callback with
	 * code 5 and removes it.
	 */
	public void sendBTBindAuthInfo(String action, int escape, String deviceid, final DataReceiveCallback callback) {
		try {
			if (WearSystemCommand.instance().isCategoryValid(callback, "15")) {
				final JSONObject obj = new JSONObject().put("cmd", "set")
						.put("action", action).put("escape", escape)
						.put("phoneid", deviceid);
				setWearInfo(obj, "15", callback, new InnerCallback() {
					@Override
					public void onResult(boolean result, String msg) {
						Log.s(TAG, "msg = " + msg);
						WearSystemCommand.instance().startTask(callback, result);
					}
				});
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callback.failAndRemove(5);
		}
	}

	/**
	 * Reports a send outcome: false with a reason when no device is connected or an exception
	 * occurs, otherwise whatever the BLE manager reports.
	 */
	public static interface InnerCallback {
		void onResult(boolean result, String msg);
	}

	/**
	 * synchronized only covers posting the task, not the send itself. With two connected devices,
	 * the same notification and the same innerCallback go to each device in turn.
	 */
	public synchronized void setWearInfo(final JSONObject content, final String categoryCode,
			final DataReceiveCallback callback, final InnerCallback innerCallback) {

		ThreadManager.postOnCalchedPool(new Runnable() {

			@Override
			public void run() {
				try {
					BLEServiceManager mBLEServiceManager = BLEServiceManager.instance();
					List<BluetoothDevice> devicelist = mBLEServiceManager.getConnectedBLEDevices();
					if (devicelist == null || devicelist.isEmpty()) {
						Log.i(TAG, "sendNotificationToBLEDevice: devicelist is null, return");
						innerCallback.onResult(false, "sendNotificationToBLEDevice: devicelist is null, return");
						return;
					}

					// The "tid" placed here is the sequence id that DataCenter looks up in
					// AsyncDataTask to match the device's reply to this callback.
					JSONObject notification = generateNotification(categoryCode, content, callback);

					for (BluetoothDevice device : devicelist) {
						Log.s(TAG, "sending content:setWearInfo：sendNotificationMessageToBLEDevice-->" + notification.toString());
						mBLEServiceManager.sendNotificationMessageToBLEDevice(device, notification, innerCallback);
					}

				} catch (Exception e) {
					e.printStackTrace();
					innerCallback.onResult(false, e.toString());
				}
			}
		});
	}

	/**
	 * Builds {catigory, content, tid}; on JSONException it logs and returns null.
	 */
	private JSONObject generateNotification(String catigory, JSONObject content, DataReceiveCallback callback) {
		JSONObject json = new JSONObject();
		try {
			json.put("catigory", catigory);
			json.put("content", content);
			json.put("tid", callback.getSeqId());

		} catch (JSONException e) {
			Log.e(TAG, "generateNotification() : JSONException - " + e.getMessage(), e);
			json = null;
		}
		return json;
	}

	/**
	 * Sends a "bind" command using the device id stored in InnerStateParams; ctx is not used.
	 */
	void bindBTDevice(int escape, final DataReceiveCallback callback, @SuppressWarnings("unused") Context ctx) {
		instance().setBindAuthInfo("bind", escape, InnerStateParams.getDeviceId(), callback);
	}

}
