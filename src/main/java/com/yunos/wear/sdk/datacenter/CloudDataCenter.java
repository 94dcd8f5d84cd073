/*
 * Talks to the cloud through an RpcService: it binds a user or a device, reads uploaded data,
 * statistics, binding and device records, and pages service cards from the cloud into a local card
 * store and on to a connected wearable. Each cloud call builds an RpcRequest whose version comes
 * from YunOSWearSDK.getVersion(). It runs the call on a pooled thread and reports to a listener
 * with 5000 on success or a numeric failure code. On logout a successful cloud answer hands over
 * to WearSystemCommand for the Bluetooth unbind, and a failed session id is refreshed and the call
 * retried once, guarded by refreshFlag or retryFlag. Card sync is gated by the static syncFlag so
 * one sync runs at a time; it keeps the server's update time in lastUptime and shared preferences,
 * and walks pages of count cards by advancing offset until a page comes back short.
 */
package com.yunos.wear.sdk.datacenter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.rpc.RpcService;
import com.alibaba.sdk.android.rpc.model.RpcRequest;
import com.alibaba.sdk.android.session.SessionService;
import com.alibaba.sdk.android.util.JSONUtils;
import com.litesuits.android.async.AsyncTask;
import com.litesuits.android.async.TaskExecutor;
import com.yunos.lifecard.inter.LifeCardInter;
import com.yunos.wear.sdk.account.WearAccountManager;
import com.yunos.wear.sdk.ble.BLEServiceManager;
import com.yunos.wear.sdk.datacenter.callback.BindingListener;
import com.yunos.wear.sdk.datacenter.callback.CloudListener;
import com.yunos.wear.sdk.datacenter.callback.DataReceiveCallback;
import com.yunos.wear.sdk.datacenter.callback.SyncCardCallback;
import com.yunos.wear.sdk.init.DeviceInfo;
import com.yunos.wear.sdk.init.YunOSWearSDK;
import com.yunos.wear.sdk.protocol.JsonProtocolConstant;
import com.yunos.wear.sdk.utils.Log;
import com.yunos.wear.sdk.utils.OSUtils;
import com.yunos.wear.sdk.utils.SharedPreferencesUtil;
import com.yunos.wear.sdk.utils.StringUtils;
import com.yunos.wear.sdk.utils.manager.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudDataCenter {

	protected static final String TAG = CloudDataCenter.class.getSimpleName();
	
	/**
	 * Server update time of the last card sync, shared by every instance; -1 means not yet read
	 * from shared preferences, which refreshLastRefreshTimeStamp and getLastRefreshTimeStamp then
	 * do lazily.
	 */
	private static long lastUptime = -1;
	/**
	 * Sync-flag value sent for an incremental card sync, used when a stored update time exists.
	 */
	public static final String S_MODIFY = "S_MODIFY";
	/**
	 * Sync-flag value for a first sync, chosen when no stored update time exists or when syncCard
	 * is called with isFirstTime set.
	 */
	public static final String S_EXPIRE = "S_EXPIRE";
	/**
	 * Connection type reported as linkType by getDeviceInfo; it is static, so setLinkType changes
	 * it for every instance.
	 */
	private static String LINKED_TYPE = "1";
	/**
	 * Gate for syncCard: true when no sync is running. It is cleared when a sync starts and set
	 * again by each result, or by the timer that setSyncFlag(false) starts.
	 */
	private static boolean syncFlag = true;
	private RpcService rpcService;
	/**
	 * Allows one session id refresh and retry in bindUserToCloud; the constructor sets it true, it
	 * is cleared after one refresh, and only setRefreshFlag sets it again.
	 */
	private boolean refreshFlag = false;
	private String refreshId;
	/**
	 * Page size for syncCard, kept in 0..200 by setCount; a page of exactly this many cards means
	 * more may follow.
	 */
	private int count = 20;
	/**
	 * Position of the next card page; advanced by count after a full page and set back to 0 when a
	 * sync ends or fails.
	 */
	private int offset = 0;
	
	/**
	 * Package-private; the RpcService it is given carries every cloud call this class makes.
	 */
	CloudDataCenter(RpcService rpcService){
		this.rpcService = rpcService;
		refreshFlag = true;
	}
	
	public void setRefreshFlag(boolean flag) {
		this.refreshFlag = flag;
	};

	/**
	 * 用于同步命令时刷新条件的设置
	 * 
	 * @param flag
	 */
	public synchronized void setLastUptime(long flag) {
		lastUptime = flag;
	}

	/**
	 * Accepts 0 to 200 inclusive; a value outside that range is only logged and the previous count
	 * stays, so setCount(250) after the default leaves 20.
	 */
	public synchronized void setCount(int count) {
		if (count < 0) {
			Log.e(TAG, "syncCard count must be positive...");
		} else if (count > 200) {
			Log.e(TAG, "syncCard count must be less than 200...");
		} else {
			this.count = count;			
		}
	}

	public synchronized int getCount() {
		return this.count;
	}

	/**
	 * No range check here: syncCard sends whatever offset holds as the page position.
	 */
	public synchronized void setOffset(int newValue) {
		this.offset = newValue;
	}
	
	/**
	 * 设置上报设备信息时使用的连接类型
	 * @param type type
	 */
	public static void setLinkType(String type){
		// Takes effect the next time getDeviceInfo runs, that is, at the next device bind.
		LINKED_TYPE = type;
	};

	/**
	 * Runs the user-bind cloud call for action login or logout on a pooled thread and posts its
	 * own results to listener on the main thread; the Bluetooth unbind steps report through
	 * WearSystemCommand. An empty appPackage or deviceToken fails at once with 10 on the caller's
	 * thread. appPackage is only checked; the package name sent is ctx.getPackageName().
	 */
	void bindUserToCloud(final String sessionId, final String appPackage, final String deviceToken, final BindingListener listener,
			final Context ctx, final String action, final boolean isInwatch) {
		Log.d(TAG, "in clouddatacenter bindUserToCloud...");
		if (StringUtils.isOneParamEmpty("in CloudDataCenter bindUserToCloud...", appPackage, deviceToken)) {
			listener.onFail(10);
		} else {
			ThreadManager.postOnCalchedPool(new Runnable() {
				@Override
				public void run() {
					// WearAccountManager is told a refresh is in progress, and its setTimer(20) is
					// called, before the network call is made.
					WearAccountManager.instance().setRefreshState(true);
					WearAccountManager.instance().setTimer(20);
					RpcRequest request = new RpcRequest();
					request.target = "yunos-iot-data-user-bind";
					request.version = YunOSWearSDK.getVersion();
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("sessionId", sessionId);
					params.put("appPackage", ctx.getPackageName());
					params.put("domain", "taobao");
					params.put("deviceToken", deviceToken);
					// mobileOS reports YunOS or Android depending on OSUtils.isYunOS().
					params.put("mobileOS", OSUtils.isYunOS() ? JsonProtocolConstant.JSON_YUNOS : JsonProtocolConstant.JSON_ANDROID);
					params.put("action", action);
					request.params = params;
					try {
						String response = rpcService.invoke(request);
						Log.s(TAG, "response=" + response);
						JSONObject jResponse = new JSONObject(response);
						// A login succeeds only with code 0 and the text kp somewhere in the raw
						// response; kp itself is read from the first element of the values array.
						if (jResponse.optString("code").equalsIgnoreCase("0") && "login".equalsIgnoreCase(action) && response.contains("kp")) {
							String kp = jResponse.optJSONArray("values").optJSONObject(0).optString("kp");

							// An empty kp on a code-0 login still counts as a failure, reported as
							// 10.
							if (TextUtils.isEmpty(kp)) {
								Log.x(TAG, "in yunos-iot-data-user-bind response, userid is null or empty...");
								ThreadManager.postToMainThread(new Runnable() {
									@Override
									public void run() {
										listener.onFail(10);
									}
								});
							} else {
								Log.s(TAG, "kp=" + kp);
								// kp is stored before the success callback is posted, so code run
								// by onSuccess can already read it from InnerStateParams.
								InnerStateParams.setKp(kp);
								ThreadManager.postToMainThread(new Runnable() {									
									@Override
									public void run() {
										WearAccountManager.setCloudLoginState(true);										
										listener.onSuccess(5000);		
									}
								});							
							}
						} else if (jResponse.optString("code").equalsIgnoreCase("0") && "logout".equalsIgnoreCase(action)) {// server解绑操作完成后，本地才做解绑处理
							try {
								WearAccountManager.setCloudLoginState(true);
								// On a watch the stored cuuid identifies the device to unbind,
								// otherwise the stored device id; an empty cuuid fails with 16
								// before any Bluetooth work starts.
								if (isInwatch) {
									String cuuid = InnerStateParams.getCuuid();
									if (TextUtils.isEmpty(cuuid)) {
										ThreadManager.postToMainThread(new Runnable() {											
											@Override
											public void run() {
												listener.onFail(16);			
											}
										});										
									} else {
										WearSystemCommand.instance().unbindDeviceByBT(cuuid, listener, isInwatch);
									}

								} else {
									String deviceId = InnerStateParams.getDeviceId();
									WearSystemCommand.instance().unbindDeviceByBT(deviceId, listener, isInwatch);
								}
							} catch (Exception e) {
								// Any exception while starting the Bluetooth unbind is reported as
								// 37.
								e.printStackTrace();
								Log.e(TAG, "unbindBTDeviceInternal:" + e.getMessage());
								ThreadManager.postToMainThread(new Runnable() {									
									@Override
									public void run() {
										listener.onFail(37);										
									}
								});							
							}

						} else if (jResponse.optString("code").equalsIgnoreCase("502") && "logout".equalsIgnoreCase(action) && response.contains("kp")) { // 云端已经解绑，本地继续做解绑处理
							Log.e(TAG, "code 502...server has already unbinded...no need to unbind any more...");
							// Chooses the id as the code-0 logout path does, cuuid on a watch and
							// device id otherwise, and goes straight to the Bluetooth unbind.
							String deviceId = isInwatch ? InnerStateParams.getCuuid() : InnerStateParams.getDeviceId();
							WearSystemCommand.instance().unbindDeviceByBT(deviceId, listener, isInwatch);
						} else {
							// Any other response is treated as a session problem: with refreshFlag
							// set, the session id is refreshed once and the whole call repeated
							// with the new id on another pooled thread. Example: the first
							// response fails, the refresh succeeds, refreshFlag becomes false, the
							// second response fails too, and the result is onFail(34).
							if (refreshFlag) {
								Log.e(TAG, "in refresh sid in clouddatacenter bindUserToCloud...");
								com.alibaba.sdk.android.model.Result<String> sId = PluginLifecycleManager.getSessionService().refreshSId();
								if (sId != null && !TextUtils.isEmpty(sId.data)) {
									InnerStateParams.setSessionid(sId.data);
									Log.s(TAG, "before refreshSId , sessionId = " + refreshId + ", after refreshSId , sessionId = " + InnerStateParams.getSessionid());
									refreshFlag = false;
									bindUserToCloud(InnerStateParams.getSessionid(), appPackage, deviceToken, listener, ctx, action, isInwatch);
								} else {
									// A null refresh result or an empty refreshed id ends with 35.
									Log.x(TAG, "in bindUserToCloud sId is null or emtpy...");
									ThreadManager.postToMainThread(new Runnable() {										
										@Override
										public void run() {
											listener.onFail(35);											
										}
									});									
								}
							} else {
								Log.e(TAG, "bindUserToCloud refresh sessionid fail again...may be server response error...response = " + response);
								ThreadManager.postToMainThread(new Runnable() {									
									@Override
									public void run() {
										listener.onFail(34);										
									}
								});								
								
							}
						}

					} catch (JSONException e) {
						// Unparseable response text gives 5; any other exception, such as a null
						// values array on login, falls to the next catch and gives 34.
						e.printStackTrace();
						Log.e(TAG, "bindUserToCloud fail_json");
						ThreadManager.postToMainThread(new Runnable() {						
							@Override
							public void run() {
								listener.onFail(5);
							}
						});
						
					} catch (Exception e) {
						e.printStackTrace();
						Log.e(TAG, "bindUserToCloud Exception happens...check log before this line for more information...");
						ThreadManager.postToMainThread(new Runnable() {
							@Override
							public void run() {
								listener.onFail(34);								
							}
						});					
					}
				}
			});
		}
	}

	/**
	 * Binds the device to the cloud for action login or logout. An empty sessionId, appPackage or
	 * deviceToken fails at once with 10. When YunOSWearSDK has no device info yet, it is first
	 * fetched from the device and only a successful fetch leads on to the cloud call; a failed
	 * fetch gives 18.
	 */
	void bindDeviceToCloud(final String sessionId, final String appPackage, final String deviceToken, final BindingListener listener,
			final Context ctx, final String action) {

		if (StringUtils.isOneParamEmpty("in CloudDataCenter bindDeviceToCloud", sessionId, appPackage, deviceToken)) {
			listener.onFail(10);

		} else {
			setRetryFlag(true); // one sid refresh and retry for each bind
			if (YunOSWearSDK.getDeviceInfo() == null) {
				ArrayList<String> params = new ArrayList<String>();
				params.add("model");
				params.add("sysver");

				// The device's reply text is not used here; bindDeviceToCloudInternal reads device
				// info from YunOSWearSDK again through getDeviceInfo.
				WearSystemCommand.instance()
						.getDeviceInfoFromDevice(YunOSWearSDK.getContext(), new DataReceiveCallback("8") {
							@Override
							public void onDataReceiveSuccessed(String resp) {
								bindDeviceToCloudInternal(sessionId, deviceToken, listener, ctx, action);
							}

							@Override
							public void onDataReceiveFailed(int errorCode) {
								listener.onFail(18);								
							}
						});

			} else {
				bindDeviceToCloudInternal(sessionId, deviceToken, listener, ctx, action);
			}

		}

	}
	
	/**
	 * Synchronized setter for the one-retry guard of bindDeviceToCloudInternal.
	 */
	public synchronized void setRetryFlag(boolean flag) {
		this.retryFlag = flag;
	};
	
	/**
	 * True while bindDeviceToCloudInternal may still refresh the session id and retry once; each
	 * bindDeviceToCloud sets it back to true.
	 */
	private boolean retryFlag = true;

	/**
	 * Sends the device-bind request on a pooled thread with the device description from
	 * getDeviceInfo. Unlike bindUserToCloud, it calls listener directly on the pooled thread. Bad
	 * JSON gives 5 and every other failure 32.
	 */
	private void bindDeviceToCloudInternal(final String sessionId, final String deviceToken, final BindingListener listener,
			final Context ctx, final String action) {
		ThreadManager.postOnCalchedPool(new Runnable() {
			@Override
			public void run() {
				RpcRequest request = new RpcRequest();
				request.target = "yunos-iot-data-device-bind";
				request.version = YunOSWearSDK.getVersion();
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("sessionId", sessionId);
				params.put("appPackage", ctx.getPackageName());
				params.put("domain", "taobao");
				// deviceInfo is sent as a JSON string, not as a nested map, because getDeviceInfo
				// returns the text of its JSONObject.
				params.put("deviceInfo", getDeviceInfo(ctx));
				params.put("deviceToken", deviceToken);
				params.put("action", action);
				request.params = params;

				try {
					String response = rpcService.invoke(request);
					Log.s(TAG, "response=" + response);
					JSONObject jResponse = new JSONObject(response);
					
					if (jResponse.optString("code").equalsIgnoreCase("0") && response.contains("kp") && "login".equalsIgnoreCase(action)) {
						// getString, unlike optString in bindUserToCloud, throws JSONException
						// when values[0] has no kp, which ends in onFail(5).
						String kp = jResponse.optJSONArray("values").optJSONObject(0).getString("kp");
						Log.s(TAG, "kp=" + kp);
						if (TextUtils.isEmpty(kp)) {
							Log.e(TAG, "BIND_DEV_TO_CLOUD failed because get kp empty...");
							listener.onFail(32);
						} else {
							InnerStateParams.setKp(kp);
							listener.onSuccess(5000);
						}
					} else if (jResponse.optString("code").equalsIgnoreCase("0") && "logout".equalsIgnoreCase(action)) {
						// 服务器解绑完成以后，本地才做解绑处理
						WearSystemCommand.instance().unbindDeviceByBT(InnerStateParams.getDeviceId(), listener, false);
					} else if ("login".equalsIgnoreCase(action) && response.contains("account.get_account_by_sessionid response err")){
						if (retryFlag){
							Log.e(TAG, "in retry device login....");
							setRetryFlag(false);
							SessionService sessionService = PluginLifecycleManager.getSessionService();
							if (sessionService!=null){
								com.alibaba.sdk.android.model.Result<String> refreshSId = sessionService.refreshSId();
								// A null refresh result clears the stored session id before
								// failing with 32, as does an absent session service.
								if (refreshSId!=null){
									// refreshSId.data is stored and sent as it comes, even when it
									// is empty.
									String sessionid = refreshSId.data;
									InnerStateParams.setSessionid(sessionid);
									bindDeviceToCloudInternal(InnerStateParams.getSessionid(), deviceToken, listener, ctx, action);
								}else{
									InnerStateParams.setSessionid("");
									listener.onFail(32);
								}
							} else {
								InnerStateParams.setSessionid("");
								listener.onFail(32);
							}
						}else{
							Log.e(TAG, "in retry device login....twice...fail out...");
							listener.onFail(32);
						}
					} else if ("logout".equalsIgnoreCase(action) && response.contains("account.get_account_by_sessionid response err")){
						// Logout follows the same one-retry rule as login above.
						if (retryFlag){
							Log.e(TAG, "in retry device logout....");
							setRetryFlag(false);
							SessionService sessionService = PluginLifecycleManager.getSessionService();
							if (sessionService!=null){
								com.alibaba.sdk.android.model.Result<String> refreshSId = sessionService.refreshSId();
								if (refreshSId!=null) {
									String sessionid = refreshSId.data;
									InnerStateParams.setSessionid(sessionid);
									bindDeviceToCloudInternal(InnerStateParams.getSessionid(), deviceToken, listener, ctx, action);
								}else{
									InnerStateParams.setSessionid("");
									listener.onFail(32);
								}
							} else {
								InnerStateParams.setSessionid("");
								listener.onFail(32);
							}
						}else{
							Log.e(TAG, "in retry device logout....twice...fail out...");
							listener.onFail(32);
						}
					} else {
						// Any other response, including code 0 on login without kp in the text,
						// fails with 32.
						listener.onFail(32);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					listener.onFail(5);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "in clouddatacenter bindDeviceToCloudInternal FAIL_BIND_DEV_TO_CLOUD...may be server response error...");
					listener.onFail(32);
				}
			}
		});
	}

	/**
	 * Reads raw uploaded data for one device (cuuid) in a time window, paged by offset and limit.
	 * The response text goes unparsed to listener.onSuccess on the pooled thread, and any
	 * exception gives 40; no argument is checked before the call.
	 */
	void getUploadRawData(final String kp, final String cuuid, final int type, final int orderType, final long startTime, final long endTime, final int offset, final int limit,
			final CloudListener listener, final Context ctx) {
		ThreadManager.postOnCalchedPool(new Runnable() {
			@Override
			public void run() {
				try {
					RpcRequest request = new RpcRequest();
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("kp", kp);
					params.put("cuuid", cuuid);
					params.put("domain", "taobao");
					params.put("type", type);
					params.put("offset", offset);
					params.put("limit", limit);
					params.put("startTime", startTime);
					params.put("endTime", endTime);

					request.target = "yunos-iot-data-upload-get";
					request.version = YunOSWearSDK.getVersion();
					request.params = params;
					String response = rpcService.invoke(request);
					Log.s(TAG, "response=" + response);
					listener.onSuccess(5000, response);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "in clouddatacenter getUploadRawData FAIL_GET_CLOUD_DATA...may be server response error...");
					listener.onFail(40);
				}
			}
		});
	}

	/**
	 * Same query with startTime and endTime both 0.
	 */
	void getUploadRawData(String kp, final String cuuid, final int type, final int orderType, final int offset, final int limit,
			final CloudListener listener, final Context ctx) {
		getUploadRawData(kp, cuuid, type, orderType, 0, 0, offset, limit, listener, ctx);
	}

	/**
	 * Same query with orderType, startTime and endTime all 0.
	 */
	void getUploadRawData(String kp, final String cuuid, final int type, final int offset, final int limit,
			final CloudListener listener, final Context ctx) {
		getUploadRawData(kp, cuuid, type, 0, 0, 0, offset, limit, listener, ctx);
	}

	/**
	 * Reads computed statistics for one device; kp and cuuid must be non-empty, else 10 at once.
	 * The raw response goes to listener on the pooled thread, and any exception gives 40.
	 */
	void getStatisticsResultData(final String kp, final String cuuid, final int type, final int orderType, final long startTime, final long endTime, final int offset, final int limit,
			final CloudListener listener, final Context ctx) {
		Log.d(TAG, "clouddatacenter:getStatisticsResultData");
		if (StringUtils.isOneParamEmpty("in CloudDataCenter getStatisticsResultData", kp, cuuid)) {
			listener.onFail(10);
		} else {
			ThreadManager.postOnCalchedPool(new Runnable() {
				@Override
				public void run() {
					try {
						RpcRequest request = new RpcRequest();
						request.target = "yunos-iot-data-result-get";
						request.version = YunOSWearSDK.getVersion();
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("kp", kp);
						params.put("cuuid", cuuid);
						params.put("domain", "taobao");
						params.put("type", type);
						params.put("offset", offset);
						params.put("limit", limit);
						params.put("startTime", startTime);
						params.put("endTime", endTime);

						request.params = params;

						String response = rpcService.invoke(request);
						Log.s(TAG, "response=" + response);
						listener.onSuccess(5000, response);
					} catch (Exception e) {
						e.printStackTrace();
						Log.e(TAG, "in clouddatacenter getStatisticsResultData FAIL_GET_CLOUD_DATA...may be server response error...");
						listener.onFail(40);
					}

				}
			});

		}
	}

	/**
	 * Lists the devices bound to user kp, paged by offset and limit. Unlike the other readers,
	 * both success and failure are posted to the main thread.
	 */
	void getUserBindInfo(final String kp, final int offset, final int limit, final CloudListener listener) {
		if (StringUtils.isOneParamEmpty("in CloudDataCenter getUserBindInfo", kp)) {
			listener.onFail(10);
		} else {
			ThreadManager.postOnCalchedPool(new Runnable() {
				@Override
				public void run() {
					try {
						RpcRequest request = new RpcRequest();
						request.target = "yunos-iot-data-userbind-get";
						request.version = YunOSWearSDK.getVersion();
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("kp", kp);
						params.put("domain", "taobao");
						params.put("offset", offset);
						params.put("limit", limit);
						request.params = params;
						// Declared final so the main-thread runnable below can capture it.
						final String response = rpcService.invoke(request);
						Log.s(TAG, "response=" + response);
						ThreadManager.postToMainThread(new Runnable() {
							@Override
							public void run() {
								listener.onSuccess(5000, response);
							}
						});	
						
					} catch (Exception e) {
						e.printStackTrace();
						Log.e(TAG, "in clouddatacenter getUserBindInfo FAIL_GET_CLOUD_DATA...may be server response error...");
						ThreadManager.postToMainThread(new Runnable() {							
							@Override
							public void run() {
								listener.onFail(40);
							}
						});							
					}
				}
			});

		}
	}

	/**
	 * Looks up one device's record by cuuid; the raw response, or 40 on any exception, goes to
	 * listener on the pooled thread.
	 */
	void getDeviceInfoByCuuid(final String cuuid, final CloudListener listener) {
		ThreadManager.postOnCalchedPool(new Runnable() {
			@Override
			public void run() {
				try {
					RpcRequest request = new RpcRequest();
					request.target = "yunos-iot-data-device-get";
					request.version = YunOSWearSDK.getVersion();
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("cuuid", cuuid);
					params.put("domain", "taobao");
					request.params = params;
					String response = rpcService.invoke(request);
					Log.s(TAG, "response=" + response);
					listener.onSuccess(5000, response);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "in clouddatacenter getUserBindInfo getDeviceInfoByCuuid...may be server response error...");
					listener.onFail(40);
				}
			}
		});

	}

	/**
	 * Builds the JSON text that describes this device for device binding, from YunOSWearSDK's
	 * stored DeviceInfo plus the stored cuuid, the app key and LINKED_TYPE. With no stored device
	 * info it throws IllegalArgumentException, which the JSONException catch does not handle, so
	 * it reaches the caller; a JSONException returns null.
	 */
	String getDeviceInfo(Context ctx) {
		try {
			DeviceInfo deviceInfo = YunOSWearSDK.getDeviceInfo();
			if (deviceInfo == null) {
				throw new IllegalArgumentException("must run get device info first...");
			} else {
				Log.s(TAG, "deviceInfo=" + deviceInfo.toString());
				// JSONObject.put returns the same object, so the chain fills one object; in
				// org.json a put with a null value removes that key, so null fields are left out
				// of the text.
				String result = new JSONObject().put("deviceInnerModel", deviceInfo.getInternalName()).put("osInnerVersion", deviceInfo.getInternalVersion()).put("cuuid", InnerStateParams.getCuuid())
						.put("deviceType", deviceInfo.getType()).put("manufacturer", deviceInfo.getManufacturer()).put("appKey", YunOSWearSDK.getAppkeyBaiChuan())
						.put("deviceModel", deviceInfo.getDeviceModel()).put("linkType", LINKED_TYPE).put("osVersion", deviceInfo.getWatchVersion()).put("detail", deviceInfo.getDetail())
						.toString();
				Log.s(TAG, "deviceInfo result = " + result);
				return result;

			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Generic cloud call with any target, version and params; an empty target or version or null
	 * params fail at once with 10. The response text goes unparsed to listener on the pooled
	 * thread, and any exception gives 40.
	 */
	public void getData(final String target, final String version, final Map<String, Object> params, final CloudListener listener) {
		if (TextUtils.isEmpty(target) || TextUtils.isEmpty(version) || params == null) {
			listener.onFail(10);
		} else {
			ThreadManager.postOnCalchedPool(new Runnable() {
				@Override
				public void run() {
					try {
						RpcRequest request = new RpcRequest();
						request.target = target;
						request.version = version;
						request.params = params;

						String response = rpcService.invoke(request);
						Log.s(TAG, "response=" + response);
						listener.onSuccess(5000, response);
					} catch (Exception e) {
						e.printStackTrace();
						Log.e(TAG, "in clouddatacenter getData...may be server response error...");
						listener.onFail(40);
					}
				}
			});
		}

	}

	/**
	 * Writes the gate under the class lock. Closing it also starts a 60-second timer that opens it
	 * again, so a sync whose result never arrives cannot block syncCard for good.
	 */
	private static void setSyncFlag(boolean b) {
		synchronized (CloudDataCenter.class) {
			Log.d(TAG, "in CloudDataCenter setSyncFlag ..=" + b);
			syncFlag = b;
		}

		if (!b) {
			setTimer(60);
		}
	}

	/**
	 * Schedules setSyncFlag(true) after latencyTime seconds: the task's background work is empty
	 * and its onPostExecute, which runs once the delayed task finishes, opens the gate. Each call
	 * schedules a new task and none is cancelled here.
	 */
	public static void setTimer(int latencyTime) {
		Log.d(TAG, "in CloudDataCenter setTimer...");
		AsyncTask<Object, Void, Void> task = new AsyncTask<Object, Void, Void>() {
			@Override
			protected void onPostExecute(Void result) {
				Log.d(TAG, "in CloudDataCenter onPostExecute...before syncFlag = " + syncFlag + ",after syncFlag=true");
				setSyncFlag(true);
			};

			@Override
			protected Void doInBackground(Object... arg0) {
				return null;
			}

		};
		TaskExecutor.startDelayedTask(task, latencyTime, TimeUnit.SECONDS);
	}

	/**
	 * 一次同步count条服务卡片
	 * 
	 * @param serviceIdList
	 *            要同步的卡包服务类型ID列表
	 */
	public synchronized void syncCard(final boolean isFirstTime, final ArrayList<String> serviceIdList, final SyncCardCallback syncCallback) {
		// Every end of a sync opens the gate again before the caller hears of it (on 5001 the caller syncs the next page).
		final SyncCardCallback callback = new SyncCardCallback() {
			@Override
			public void onSyncCardSuccess(int code) {
				setSyncFlag(true);
				syncCallback.onSyncCardSuccess(code);
			}

			@Override
			public void onSyncCardFailed(int code) {
				setSyncFlag(true);
				syncCallback.onSyncCardFailed(code);
			}
		};
		// target is the card RPC name from YunOSWearSDK.getCardVersion(), read on the caller's
		// thread.
		final String target = YunOSWearSDK.getCardVersion();
		// While a sync is running the call returns without any callback, so the caller hears
		// nothing about this request.
		if (!syncFlag) {
			Log.d(TAG, "last sync is not returned...waiting...return");
		} else {
			// The flag is cleared before the login, kp and list checks; every result opens it again.
			setSyncFlag(false);
			// Not logged in fails with 25, and a null account manager skips this check. An empty
			// kp gives 19 and a null or empty service list gives 10; like every other result,
			// these open the gate through the wrapped callback.
			if (WearAccountManager.instance()!=null && !WearAccountManager.instance().isLogin()){
				ThreadManager.postToMainThread(new Runnable() {					
					@Override
					public void run() {
						callback.onSyncCardFailed(25);				
					}
				});
			} else {
				if (TextUtils.isEmpty(InnerStateParams.getKp())) {
					Log.s(TAG, "userid is empty or null, may be first installed or logined for the first time...should start binding process first...");
					ThreadManager.postToMainThread(new Runnable() {						
						@Override
						public void run() {
							callback.onSyncCardFailed(19);							
						}
					});					
				} else {
					if (serviceIdList == null || serviceIdList.size() == 0) {
						Log.e(TAG, "Params empty...return");
						ThreadManager.postToMainThread(new Runnable() {						
							@Override
							public void run() {
								callback.onSyncCardFailed(10);
							}
						});		
					} else {
						ThreadManager.postOnCalchedPool(new Runnable() {
							@Override
							public void run() {
								// Runs before the first-time branch: it loads lastUptime from
								// storage when it is unset and returns S_EXPIRE for a first sync,
								// S_MODIFY otherwise.
								String syncflag = refreshLastRefreshTimeStamp();
								RpcRequest request = new RpcRequest();
								request.target = target;
								request.version = YunOSWearSDK.getVersion();
								Map<String, Object> params = new HashMap<String, Object>();
																						
								synchronized (this) {
									// A later sync asks from the newer of the stored and in-memory
									// times and saves it; for example, stored 1000 and memory 900
									// give 1000. isFirstTime instead forces S_EXPIRE and restarts
									// the time at now.
									if (!isFirstTime) {
										long lastUptimeFromLocal = SharedPreferencesUtil.getLastRefreshTimeStamp(YunOSWearSDK.getContext());
										lastUptime = lastUptimeFromLocal>lastUptime?lastUptimeFromLocal:lastUptime;
										SharedPreferencesUtil.writeLastRefreshTimeStamp(YunOSWearSDK.getContext(), lastUptime);
									} else {
										Log.d(TAG, "first time sync card....");
										syncflag = S_EXPIRE;
										resetLastUpTime();	
									}									
																	
								}
								// The query is nested under the key query; gmtFlag, offset and
								// count come from shared state, so a sync uses whatever page
								// setOffset and setCount left, and forward is always 1.
								Map<String, Object> leaf = new HashMap<String, Object>();
								leaf.put("kp", InnerStateParams.getKp());
								leaf.put("domain", "taobao");
								leaf.put("gmtFlag", lastUptime);
								leaf.put("offset", offset);
								leaf.put("syncFlag", syncflag);
								leaf.put("count", count);
								leaf.put("forward", getSuitableForward(syncflag));
								leaf.put("serviceIdList", serviceIdList);

								params.put("query", leaf);
								StringUtils.travelMap(params);
								request.params = params;

								try {
									String response = rpcService.invoke(request);

									Log.s(TAG, "getServeralCardDataList response=" + response);
									// An empty response fails with 7 and leaves offset and
									// lastUptime as they were.
									if (TextUtils.isEmpty(response)) {
										Log.e(TAG, "get result failed....return");
										ThreadManager.postToMainThread(new Runnable() {											
											@Override
											public void run() {
												callback.onSyncCardFailed(7);														
											}
										});										
									} else {
										JSONObject jResponse = new JSONObject(response);										
										// model holds JSON as a string, so it is parsed twice:
										// first the envelope, then the model text.
										String model = jResponse.getString("model");
										Log.d(TAG, "model = " + model);
										JSONObject jModel = new JSONObject(model);
										Map<String, Object> map = JSONUtils.toMap(jModel);
										synchronized (this) {
											// The server's last_uptime is saved before the card
											// list is looked at, so even an empty page moves the
											// sync point; optLong turns an absent last_uptime into
											// 0.
											lastUptime = jModel.optLong("last_uptime");
											SharedPreferencesUtil.writeLastRefreshTimeStamp(YunOSWearSDK.getContext(), lastUptime);
										}
										// No CardList key means nothing new from the cloud, so the
										// cards the local store reports valid are sent to the
										// device; if there are none the sync ends with
										// SUCCESS_FINALLY and offset goes back to 0. This branch
										// posts the send to the main thread, while the two
										// branches below call it on the pooled thread.
										Object array = map.get("CardList");
										if (array == null) {
											Log.e(TAG, "array=null");
											final JSONArray jValidList = LifeCardInter.queryvalid();
											if (jValidList != null && jValidList.length() != 0) {
												Log.x(TAG, "cardlist from database is jValidList=" + jValidList);
												Log.d(TAG, "sync only cards in database...jValidList=" + jValidList);
												ThreadManager.postToMainThread(new Runnable() {													
													@Override
													public void run() {
														sendCardInfoToDevice(callback, jValidList);														
													}
												});											
											} else {
												Log.x(TAG, "cardlist from database is empty...");
												Log.d(TAG, "no more new cards...");
												ThreadManager.postToMainThread(new Runnable() {													
													@Override
													public void run() {
														callback.onSyncCardSuccess(SyncCardCallback.SUCCESS_FINALLY);	
														
													}
												});	
																																										
												setOffset(0);
											}
										} else {
											String arrayStr = String.valueOf(array);
											Log.d(TAG, "array=" + arrayStr);
											// The map value is turned back into text and parsed
											// again to get a JSONArray.
											final JSONArray jCardList = new JSONArray(arrayStr);
											Log.d(TAG, "jCardList=" + jCardList);
											// An empty cloud list is handled the same way as an
											// absent one.
											if (jCardList == null || jCardList.length() == 0) {
												Log.x(TAG, "cardlist from cloud is emtpy...");
												final JSONArray jValidList = LifeCardInter.queryvalid();
												if (jValidList != null && jValidList.length() != 0) {
													Log.x(TAG, "cardlist from database is jValidList=" + jValidList);
													Log.d(TAG, "sync only cards in database...jValidList=" + jValidList);
													sendCardInfoToDevice(callback, jValidList);
												} else {
													Log.x(TAG, "cardlist from database is empty...");
													Log.d(TAG, "no more new cards...");	
													ThreadManager.postToMainThread(new Runnable() {														
														@Override
														public void run() {
															callback.onSyncCardSuccess(SyncCardCallback.SUCCESS_FINALLY);															
														}
													});												
													setOffset(0);
												}
											} else {
												Log.x(TAG, "cardlist from cloud is not empty...jCardList=" + jCardList);
												Log.x(TAG, "insert...");
												// New cloud cards are stored first; the device then
												// gets every card the store reports valid, not only
												// the new ones.
												insert(jCardList);
												final JSONArray jValidList = LifeCardInter.queryvalid();
												Log.d(TAG, "after insert....jValidList=" + jValidList);
												if (jValidList != null && jValidList.length() != 0) {
													Log.d(TAG, "sync jValidList...jValidList=" + jValidList);
													sendCardInfoToDevice(callback, jValidList);
												} else {
													// Nothing valid after the insert ends the sync with
													// SUCCESS_FINALLY.
													ThreadManager.postToMainThread(new Runnable() {														
														@Override
														public void run() {
															callback.onSyncCardSuccess(SyncCardCallback.SUCCESS_FINALLY);	
														}
													});													
												}
											}
										}
									}
								} catch (JSONException e) {
									// Bad JSON gives 5 and any other failure gives 19; both
									// restart paging at offset 0 and move lastUptime to now.
									e.printStackTrace();
									setOffset(0);
									resetLastUpTime();										
									ThreadManager.postToMainThread(new Runnable() {										
										@Override
										public void run() {
											callback.onSyncCardFailed(5);																
										}
									});								
									
								} catch (Exception e) {
									e.printStackTrace();
									setOffset(0);
									resetLastUpTime();
									Log.e(TAG, "in clouddatacenter getServeralCardDataList...may be server response error...");	
									ThreadManager.postToMainThread(new Runnable() {										
										@Override
										public void run() {
											callback.onSyncCardFailed(19);												
										}
									});										
								}
							}
						});
					}
				}
			}
		}
		
	}

	/**
	 * Sends cards to the wearable over Bluetooth and turns its reply into the sync result and the
	 * next page position; with no connected BLE device it fails with 2.
	 */
	private void sendCardInfoToDevice(final SyncCardCallback callback, JSONArray jCardList) {
		List<BluetoothDevice> connectedBLEDevices = BLEServiceManager.instance().getConnectedBLEDevices();
		if (connectedBLEDevices == null || connectedBLEDevices.size() == 0) {
			Log.e(TAG, "no bt/ble devices connected...return");
			ThreadManager.postToMainThread(new Runnable() {				
				@Override
				public void run() {
					callback.onSyncCardFailed(2);
					setSyncFlag(true);	
				}
			});				
		} else {
			WearSystemCommand.instance().sendCloudCardInfo(jCardList, new DataReceiveCallback("19") {

				@Override
				public void onDataReceiveSuccessed(String resp) {
					try {
						// The device's reply carries, under content, the result and the ids of the
						// cards it accepted.
						JSONObject jContent = new JSONObject(resp).optJSONObject("content");
						if (jContent.optString("result").equalsIgnoreCase("ok")){
							Log.d(TAG, "sending card info success...");
							JSONArray cardIds = jContent.optJSONArray("cardIds");
							if (cardIds != null && cardIds.length() > 0) {
								for (int i = 0; i < cardIds.length(); i++) {
									// Each accepted card is marked as synced in the local store.
									LifeCardInter.updatesync(cardIds.optString(i));
								}
								
								// A full page means more cards may be waiting: with count 20 and
								// offset 0, a list of 20 cards moves offset to 20 and reports
								// SUCCESS_PARTLY, while 15 cards reset offset to 0 and report
								// SUCCESS_FINALLY. The check uses the length of the list sent, not
								// of cardIds.
								if (jCardList.length() == count) {
									setOffset(offset + count);
									ThreadManager.postToMainThread(new Runnable() {
										
										@Override
										public void run() {
											setSyncFlag(true); // open before the callback, which syncs the next page
											callback.onSyncCardSuccess(SyncCardCallback.SUCCESS_PARTLY);
										}
									});
									
								} else {
									setOffset(0);
									ThreadManager.postToMainThread(new Runnable() {										
										@Override
										public void run() {
											callback.onSyncCardSuccess(SyncCardCallback.SUCCESS_FINALLY);
											setSyncFlag(true);											
										}
									});									
								}
								
							} else {
								// A reply with no accepted ids ends the sync as finished and
								// resets paging.
								ThreadManager.postToMainThread(new Runnable() {									
									@Override
									public void run() {
										callback.onSyncCardSuccess(SyncCardCallback.SUCCESS_FINALLY);
										setSyncFlag(true);										
									}
								});							
								
								setOffset(0);
							}
						} else {
							// Any result other than ok resets paging and gives 13.
							Log.d(TAG, "sending card info failed..." + resp);
							setOffset(0);
							ThreadManager.postToMainThread(new Runnable() {								
								@Override
								public void run() {
									callback.onSyncCardFailed(13);	
									setSyncFlag(true);									
								}
							});							
						}						
					} catch (JSONException e) {
						e.printStackTrace();
						Log.d(TAG, "sending card info failed..."+ e);
						setOffset(0);
						ThreadManager.postToMainThread(new Runnable() {							
							@Override
							public void run() {
								callback.onSyncCardFailed(5);	
								setSyncFlag(true);								
							}
						});					
					}
				}

				@Override
				public void onDataReceiveFailed(int errorCode) {
					Log.d(TAG, "sending card info through BT to Device failed...failCode:" + errorCode);
					setOffset(0);
					ThreadManager.postToMainThread(new Runnable() {						
						@Override
						public void run() {
							callback.onSyncCardFailed(errorCode);						
						}
					});										
				}

			});
		}
	}

	/**
	 * 将同步开始时间戳重置为当前时间并保存到本地
	 */
	private synchronized void resetLastUpTime() {
		// Used for a first sync and after a failed sync; the new time is persisted so it survives
		// a restart.
		lastUptime = System.currentTimeMillis();
		SharedPreferencesUtil.writeLastRefreshTimeStamp(YunOSWearSDK.getContext(), lastUptime);
	}

	/**
	 * 将jCardList里的卡片数据添加到本地数据库
	 * 
	 * @param jCardList
	 *            从云端查询到的卡片数据
	 */
	private void insert(JSONArray jCardList) {
		LifeCardInter.insert(jCardList);
	}

	
	/**
	 * @return 
	 * S_EXPIRE:本地无记录，该APK是首次同步
	 * S_MODIFY: 不是首次同步
	 */
	public synchronized String refreshLastRefreshTimeStamp() {
		String sync_flag = S_MODIFY;
		// A negative lastUptime means not yet loaded, so the stored value is tried first; only if
		// that is negative too is this a first sync, which also sets lastUptime to now.
		if (lastUptime < 0) {
			lastUptime = SharedPreferencesUtil.getLastRefreshTimeStamp(YunOSWearSDK.getContext());
			if (lastUptime < 0) {
				sync_flag = S_EXPIRE;
				resetLastUpTime();
			} else {
				sync_flag = S_MODIFY;
			}
		} else {
			sync_flag = S_MODIFY;
		}
		
		return sync_flag;
	}

	public synchronized long getLastRefreshTimeStamp(Context ctx){
		// Loads the stored time on first use with the given context rather than the SDK's.
		if(lastUptime < 0){
			lastUptime = SharedPreferencesUtil.getLastRefreshTimeStamp(ctx);
		}
		return lastUptime;
	}
	
	/**
	 * Returns 1 for every sync_flag.
	 */
	public synchronized int getSuitableForward(String sync_flag) {
		int result = 1;
		return result;
	}
	
}
