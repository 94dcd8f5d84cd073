/*
 * Sends device bind, device unbind and health-data sync requests to the cloud through the Alibaba
 * SDK, and reports each outcome through a MobileApiCallback as a success flag and a message.
 * Binding uses RpcService and reads the reply as JSON. Unbinding and syncing use TopService, and
 * SaxSmartCloudParser turns the returned data into a SmartCardResponse. Each request runs on its
 * own new thread, so the callback usually fires on that worker thread. The calls share no state
 * beyond the constants.
 */
package com.yunos.wear.sdk.mobileapi;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.model.Result;
import com.alibaba.sdk.android.rpc.RpcService;
import com.alibaba.sdk.android.rpc.model.RpcRequest;
import com.alibaba.sdk.android.top.TopService;
import com.yunos.wear.sdk.utils.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileApi {
	private static final String TAG = MobileApi.class.getSimpleName();
	
	private static final String APPID = "YOUR_APP_ID";
	private static final String PRODUCT_ID = "YOUR_PRODUCT_ID";
	private static final String PRODUCT_TYPE = "03";
	private static final String DATA_TYPE = "healthData";
	
	/**
	 * status is true only when the server's result code means success; message is either the
	 * server's text or a local error string.
	 */
	public static interface MobileApiCallback {
		public void run(boolean status, String message);
	}
	
	/**
	 * bindDevice to cloud
	 * @param sessionID
	 * @param appPackage
	 * @param deviceToken
	 * @param bindDeviceCallback
	 */
	public static void bindDevice(final String sessionID, final String appPackage, final String deviceToken, final MobileApiCallback bindDeviceCallback) {
		// Arguments are checked on the caller's thread: any null or empty value fails at once, the
		// callback runs synchronously, and no thread is started.
		if (sessionID == null || sessionID.isEmpty()
				|| appPackage == null || appPackage.isEmpty()
				|| deviceToken == null || deviceToken.isEmpty()) {
			bindDeviceCallback.run(false, "Parameters can not be null or empty");
			return;
		}
		
		// The SDK invoke call blocks until a reply arrives, so it runs on a new thread rather than
		// the caller's.
		new Thread (new Runnable() {
			public void run() {
				RpcRequest request = new RpcRequest();
				request.target = "yunos-iot-data-user-bind";
				request.version = "1.0.0";
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("sessionId", sessionID);
				params.put("appPackage", appPackage);
				params.put("deviceToken", deviceToken);
				params.put("action", "login");
				request.params = params;
				Log.d(TAG, "params=" + params);
				final String response = AlibabaSDK.getService(RpcService.class).invoke(request);
				Log.d(TAG, "response=" + response);
				// The empty default keeps the callback reachable when parsing fails: an unreadable
				// reply gives status false and the message "no answer".
				JSONObject answer = new JSONObject();
				try {
					answer = new JSONObject(response);
				} catch (Exception e) {
					Log.e(TAG, "unreadable answer: " + e);
				}
				// optString turns a numeric 0 into "0", so a code given as either 0 or "0" counts
				// as success.
				bindDeviceCallback.run("0".equals(answer.optString("code")), answer.optString("message", "no answer"));
			}
		}).start();
	}
	
	/**
	 * unbindDevice from cloud
	 * @param device
	 * @param deviceDetail
	 * @param mac
	 * @param unbindDeviceCallback
	 */
	public static void unbindDevice(final String device, final String deviceDetail, final String mac, final MobileApiCallback unbindDeviceCallback) {
		// The same synchronous validation as bind: a missing or empty argument fails at once,
		// before any network call.
		if (device == null || device.isEmpty()
				|| deviceDetail == null || deviceDetail.isEmpty()
				|| mac == null || mac.isEmpty()) {
			unbindDeviceCallback.run(false, "Parameters can not be null or empty");
			return;
		}
		
		new Thread(new Runnable() {
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("method", "yunos.smartcloud.device.unbind");
				params.put("model", device);
				params.put("detail", deviceDetail);
				params.put("device_id", mac);
				params.put("product_id", PRODUCT_ID);
				params.put("product_type", PRODUCT_TYPE);
				params.put("appid", APPID);
				final Result<String> result = AlibabaSDK.getService(TopService.class).invoke(params);
				final SmartCardResponse response = SaxSmartCloudParser.parse(result.data);
				// Unbind counts as successful only when the parsed result code is exactly 0.
				unbindDeviceCallback.run(response.code == 0, response.message);
			}
		}).start();
	}

	/**
	 * Sync health data to cloud
	 * @param mac
	 * @param data
	 * @param syncDataCallback
	 */
	public static void syncData(final String mac, final List<JSONObject> data, final MobileApiCallback syncDataCallback) {
		// No arguments are checked here, so every call starts a thread and sends a request.
		new Thread(new Runnable() {
			public void run() {
				JSONObject records = new JSONObject();
				try {
					records.put("device_id", mac);
					records.put("product_id", PRODUCT_ID);
					JSONArray items = new JSONArray();
					// The items keep the list's order.
					for (JSONObject obj : data) items.put(obj);
					records.put("items", items);
				} catch (JSONException e) {e.printStackTrace();}
				Map<String, String> params = new HashMap<String, String>();
				params.put("method", "yunos.smartcloud.data.add");
				// The whole record set goes out as a single serialized JSON string parameter.
				params.put("records_json", records.toString());
				params.put("appid", APPID);
				params.put("data_type", DATA_TYPE);
				final Result<String> result = AlibabaSDK.getService(TopService.class).invoke(params);
				final SmartCardResponse response = SaxSmartCloudParser.parse(result.data);
				// Sync counts as successful only on result code 200, unlike the 0 that unbind
				// expects.
				syncDataCallback.run(response.code == 200, response.message);
			}
		}).start();
	}
}
