/*
 * Implements the app's watch operations over the wear SDK. Each outcome goes to a Handler as a
 * message whose what is a NotifyEvent code, arg1 a status or failure code, and obj an optional
 * payload. Most watch requests go through Reply, which parses the reply content, lets a
 * per-request onContent store it in DatabaseCache or AppCache and choose the code, then sends it.
 * command() turns an uninitialised SDK into an immediate failure reply. initSDK must succeed
 * first, because the connect, bind and cloud methods call WearSystemCommand.instance() directly
 * and many methods use the context set there.
 */
package com.belbedor.fiiwatch.device;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.belbedor.fiiwatch.cache.AppCache;
import com.belbedor.fiiwatch.cache.DatabaseCache;
import com.belbedor.fiiwatch.callback.SaveDataToCloudListener;
import com.belbedor.fiiwatch.config.Config;
import com.belbedor.fiiwatch.control.MyWearServiceCategory;
import com.belbedor.fiiwatch.db.table.DailyTarget;
import com.belbedor.fiiwatch.db.table.HeartRateDataInfo;
import com.belbedor.fiiwatch.db.table.SportData;
import com.belbedor.fiiwatch.db.table.SportModelData;
import com.belbedor.fiiwatch.event.Event;
import com.belbedor.fiiwatch.event.NotifyEvent;
import com.belbedor.fiiwatch.service.FiiWatchService;
import com.belbedor.fiiwatch.util.DateUtil;
import com.belbedor.fiiwatch.util.LogUtil;
import com.belbedor.fiiwatch.util.TimeUtil;
import com.yunos.baseservice.cmns_client.sdk.MessageResult;
import com.yunos.wear.sdk.ble.BLEServiceManager;
import com.yunos.wear.sdk.ble.listener.ConnectBLEDevicesListener;
import com.yunos.wear.sdk.datacenter.WearSystemCommand;
import com.yunos.wear.sdk.datacenter.WearThirdPartyAppCommand;
import com.yunos.wear.sdk.datacenter.callback.AlipayBindingListener;
import com.yunos.wear.sdk.datacenter.callback.BindingListener;
import com.yunos.wear.sdk.datacenter.callback.CloudListener;
import com.yunos.wear.sdk.datacenter.callback.DataReceiveCallback;
import com.yunos.wear.sdk.datacenter.callback.RemoteInitCallback;
import com.yunos.wear.sdk.datacenter.callback.SimpleCallback;
import com.yunos.wear.sdk.init.InitInfo;
import com.yunos.wear.sdk.init.YunOSWearSDK;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The app's Device over the wear SDK: the watch link (BLEServiceManager, WearSystemCommand), the
 * push client (YunOSWearSDK.initCmns) and the cloud (sendMsg, getUploadRawData). Each call reports
 * to its Handler (which may be null) with the NotifyEvent codes its callers switch on.
 *
 * Watch replies this class reads (record "content"):
 * <ul>
 * <li>category 11 (heart rate, {cmd:get}): {data:[{time: epoch s, rate: bpm}]}</li>
 * <li>category 1021 (steps, {cmd:get}): {data:[{time: half-hour slot start, epoch s, step: int,
 * calorie: kcal, distance: km}], target:{step: int, calorie: kcal, distance: km}}</li>
 * <li>category 1022 (sport-mode sessions, {cmd:get}): {data:[{time: start, epoch s, runwalk: "0" walk
 * | "1" run, target_type: "0" km | "1" kcal | "2" minutes, target, duration: s, calorie: kcal,
 * distance: km, heart: bpm}]}</li>
 * <li>category 8 ({cmd:get,type:[name,model,sysver,version,cpuinfo,meminfo,df,macaddr,hardwareid]}):
 * name, version, cpuinfo, hardwareid: strings; model {model}; sysver {sys_version}; meminfo
 * {total}; df {total, free}; macaddr {mac_address}</li>
 * <li>category 6 ({cmd:get}, health profile): {gender, height, weight, birthyear}</li>
 * <li>category 17 ({cmd:inquire_bind}): {binded: true|false}</li>
 * </ul>
 * The watch's own push (category 6, content.__act_command__ = "find_phone", action "start" or
 * "stop") becomes Event 1045 or 1046.
 */
public class FiiWatchDevice implements Device {
	private static final String TAG = "FiiWatchDevice";
	private static final String FIND_PHONE = "find_phone";
	/**
	 * Created lazily under the class lock in getInstance; there is one instance per process.
	 */
	private static FiiWatchDevice instance;

	/**
	 * The application context, stored only by initSDK and null before it. login, logout,
	 * haveAnyDeviceBinded, the active-data listener and every database write read it.
	 */
	private Context context;
	/**
	 * The last listener handed to the BLE layer, kept for a reference comparison in
	 * registerServiceListener.
	 */
	private ConnectBLEDevicesListener registeredListener;

	private FiiWatchDevice() {
	}

	public static synchronized FiiWatchDevice getInstance() {
		if (instance == null) {
			instance = new FiiWatchDevice();
		}
		return instance;
	}

	/**
	 * A null handler drops the result silently, as the fire-and-forget requests do. arg2 is always
	 * 0.
	 */
	private static void reply(Handler handler, int what, int arg1, Object obj) {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(what, arg1, 0, obj));
		}
	}

	/** A watch request whose reply becomes okWhat (after onContent) or failWhat with arg1 = code. */
	private static class Reply extends DataReceiveCallback {
		/**
		 * handler may be null, in which case nothing is sent. okWhat and failWhat are 0 in
		 * requests nobody waits on.
		 */
		final Handler handler;
		final int okWhat;
		final int failWhat;

		Reply(String category, Handler handler, int okWhat, int failWhat) {
			super(category);
			this.handler = handler;
			this.okWhat = okWhat;
			this.failWhat = failWhat;
		}

		@Override
		public void onDataReceiveSuccessed(String data) {
			try {
				// A reply without a content object is read as an empty object, so the opt calls in
				// onContent return defaults instead of throwing.
				JSONObject content = new JSONObject(data).optJSONObject("content");
				// Any exception from parsing or from onContent, such as a database error, is
				// reported as failWhat with arg1 5 and a null obj.
				int what = onContent(content == null ? new JSONObject() : content);
				reply(handler, what, 0, replyObject());
			} catch (Exception e) {
				LogUtil.d(TAG, "reply " + getCatigory() + ": " + e);
				reply(handler, failWhat, 5, null);
			}
		}

		@Override
		public void onDataReceiveFailed(int failCode) {
			LogUtil.d(TAG, "request " + getCatigory() + " failed: " + failCode);
			// A transport failure carries the SDK's code twice: as arg1 and boxed in obj.
			reply(handler, failWhat, failCode, Integer.valueOf(failCode));
		}

		/** Reads the reply; returns the code to send. */
		int onContent(JSONObject content) throws Exception {
			// By default the reply is not read and the success code is sent. Subclasses override
			// this to store data or to return failWhat, as isAlipayBinded does.
			return okWhat;
		}

		Object replyObject() {
			return null;
		}
	}

	/** The SDK's command object; null (and a failure reply) before the SDK is initialised. */
	private static WearSystemCommand command(DataReceiveCallback callback) {
		// Null until the SDK is initialised. In that case the callback fails at once with
		// FAILCODE_OTHER, so a waiting handler still gets failWhat, and every caller must stop
		// when this returns null.
		WearSystemCommand command = WearSystemCommand.instance();
		if (command == null) {
			callback.onDataReceiveFailed(RemoteInitCallback.FAILCODE_OTHER);
		}
		return command;
	}

	@Override
	public void onReceiveActiveData(JSONObject record) {
		JSONObject content = record.optJSONObject("content");
		LogUtil.d(TAG, "active data: " + record);
		// Records that are not find-phone commands are logged and ignored. Only
		// content.__act_command__ decides.
		if (content == null || !FIND_PHONE.equals(content.optString("__act_command__"))) {
			return;
		}
		// Any action other than "stop", including a missing one, is treated as a start.
		if ("stop".equals(content.optString("action"))) {
			EventBus.getDefault().post(new Event(NotifyEvent.EVENT_CANCEL_FIND_PHONE));
			return;
		}
		EventBus.getDefault().post(new Event(NotifyEvent.EVENT_FIND_PHONE));
		// The acknowledgement's outcome reaches no handler, because Reply with a null handler only
		// logs failures.
		DataReceiveCallback ack = new Reply("6", null, 0, 0);
		WearSystemCommand command = command(ack);
		if (command != null) {
			command.ackForFindPhone(ack);
		}
	}

	/** Hands the running service's connection listener to the BLE layer (once). */
	private void registerServiceListener() {
		// With a null argument, getInstance may return null. Nothing is registered then, and a
		// later connect tries again.
		FiiWatchService service = FiiWatchService.getInstance(null);
		// Registers only when the service's listener differs by reference from the one already
		// given, so repeated connects don't register the same listener twice.
		if (service != null && service.getMyBLEDevices() != registeredListener) {
			registeredListener = service.getMyBLEDevices();
			BLEServiceManager.instance().registerConnectBLEDevicesListener(registeredListener);
		}
	}

	@Override
	public void connectToBLEDevice(String address, boolean autoConnect) throws NullPointerException {
		// WearSystemCommand.instance() is null until the SDK is initialised: the NullPointerException
		// tells the caller to run initSDK first.
		WearSystemCommand.instance().setActiveDataReceiveListener(this, context);
		// The listener is registered before connect, so the first change of connection state
		// reaches the service.
		registerServiceListener();
		BLEServiceManager.instance().connect(address, autoConnect);
	}

	@Override
	public void disconnectFromBLEDevice(BluetoothDevice device) throws NullPointerException {
		// A null device is ignored, and no handler hears about a disconnect either way.
		if (device != null) {
			BLEServiceManager.instance().disconnect(device);
		}
	}

	@Override
	public void initCMNS(Context context, final Handler handler) {
		// The context argument is not used; initCmns takes only the callback. CmnsReply puts the
		// push client's failure code in arg1.
		YunOSWearSDK.initCmns(new CmnsReply(handler));
	}

	private static class CmnsReply implements RemoteInitCallback {
		final Handler handler;

		CmnsReply(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void onSuccess() {
			reply(handler, NotifyEvent.EVENT_INIT_CMNS_SUCCESS, 0, null);
		}

		@Override
		public void onFail(int code) {
			reply(handler, NotifyEvent.EVENT_INIT_CMNS_ERROR, code, null);
		}
	}

	@Override
	public void initSDK(Context context, final Handler handler) {
		// Stored first, so the context is set even when the early-return path below is taken.
		this.context = context.getApplicationContext();
		// A retry after the push part failed: the SDK (set up, so asyncInit would answer nothing) answers at once
		if (YunOSWearSDK.getInitState()) {
			reply(handler, NotifyEvent.EVENT_INIT_SDK_SUCCESS, 0, null);
			// After the immediate SDK success the push client is set up again, so the handler gets
			// the SDK success followed by a push-client result.
			initCMNS(context, handler);
			return;
		}
		// asyncInit takes both callbacks. The SDK result goes to the anonymous callback and the
		// push-client result to CmnsReply, so the handler gets two separate messages.
		YunOSWearSDK.asyncInit(new InitInfo(Config.BAICHUAN_APP_KEY, Config.YUNOS_APP_KEY),
				new YunOSWearSDK.YunOSWearSDKInitResultCallback() {
					@Override
					public void onSuccess() {
						// The active-data listener is attached as soon as the SDK is up, so
						// find-phone pushes arrive even before any connect.
						WearSystemCommand.instance().setActiveDataReceiveListener(FiiWatchDevice.this,
								FiiWatchDevice.this.context);
						reply(handler, NotifyEvent.EVENT_INIT_SDK_SUCCESS, 0, null);
					}

					@Override
					public void onFailure(String msg, int code) {
						LogUtil.d(TAG, "initSDK failed: " + code + " " + msg);
						// arg1 carries the SDK's code and obj its message text.
						reply(handler, NotifyEvent.EVENT_INIT_SDK_ERROR, code, msg);
					}
				}, new CmnsReply(handler), this.context, true);
	}

	/** Bind result: 1034, or 1032 with arg1 = the SDK's failure code. */
	private static class BindReply implements BindingListener {
		/**
		 * Also used for login, logout and unbind; the codes come from the constructor, not from
		 * which SDK call was made.
		 */
		final Handler handler;
		final int okWhat;
		final int failWhat;

		BindReply(Handler handler, int okWhat, int failWhat) {
			this.handler = handler;
			this.okWhat = okWhat;
			this.failWhat = failWhat;
		}

		@Override
		public void onSuccess(int responseCode) {
			// On success, arg1 is the SDK's response code and obj is null. On failure, obj also
			// carries that code as a string.
			reply(handler, okWhat, responseCode, null);
		}

		@Override
		public void onFail(int responseCode) {
			reply(handler, failWhat, responseCode, String.valueOf(responseCode));
		}
	}

	@Override
	public void bindingToBLEDevice(Context context, Handler handler) {
		// Uses the caller's context, not the stored one, and reports through the device-binding
		// codes.
		WearSystemCommand.instance().bindDevice(context,
				new BindReply(handler, NotifyEvent.EVENT_BINDING_DEVICE_SUCCESS, NotifyEvent.EVENT_BINDING_DEVICE_ERROR));
	}

	/** Unbinds the account from the cloud (the logout flow waits for 1031 / 1030). */
	@Override
	public void bindAccountToCloud(Context context, Handler handler) {
		// The "logout" action reports through the unbind codes, the same ones unbindDevice uses.
		// logout() below calls this with the stored context.
		WearSystemCommand.instance().bindAccountToCloud(
				new BindReply(handler, NotifyEvent.EVENT_UNBIND_DEVICE_SUCCESS, NotifyEvent.EVENT_UNBIND_DEVICE_ERROR),
				context, "logout", false);
	}

	@Override
	public void unbindDevice(Context context, Handler handler) {
		WearSystemCommand.instance().unbindDevice(
				new BindReply(handler, NotifyEvent.EVENT_UNBIND_DEVICE_SUCCESS, NotifyEvent.EVENT_UNBIND_DEVICE_ERROR));
	}

	@Override
	public void login(JSONObject authInfo, Handler handler) {
		// authInfo is not read. The SDK is asked to bind the account with the "login" action, and
		// the result comes back as the device-binding codes.
		WearSystemCommand.instance().bindAccountToCloud(
				new BindReply(handler, NotifyEvent.EVENT_BINDING_DEVICE_SUCCESS, NotifyEvent.EVENT_BINDING_DEVICE_ERROR),
				context, "login", false);
	}

	@Override
	public void logout(Handler handler) {
		// Passes the stored application context, so initSDK must have run.
		bindAccountToCloud(context, handler);
	}

	/** The watches bound to this account: 1025 with msg.obj = the cloud's list, or 1024. */
	@Override
	public void asyncGetWearInfo(final Handler handler) {
		// This asks the cloud rather than the watch, but reports the same codes as getWatchInfo.
		// arg1 is 0 here in both cases, and on success obj is a String, whereas getWatchInfo's
		// success has a null obj.
		WearSystemCommand.instance().getThisAppsBindInfoList(new SimpleCallback() {
			@Override
			public void onSuccess(String data) {
				reply(handler, NotifyEvent.EVENT_GET_WATCH_INFO_SUCCESS, 0, data);
			}

			@Override
			public void onFail(String msg) {
				reply(handler, NotifyEvent.EVENT_GET_WATCH_INFO_ERROR, 0, msg);
			}
		});
	}

	@Override
	public void haveAnyDeviceBinded(String userId, WearSystemCommand.BindingStateCallback bindingStateCallback) {
		// userId is not used. The check is by this app's package name, read from the stored
		// context.
		WearSystemCommand.instance().haveAnyDeviceBinded(context.getPackageName(), bindingStateCallback);
	}

	/** Sends {cmd:get} under the app's own category and reads the reply. */
	private void getAppData(String category, JSONObject request, Reply reply) {
		// command() only confirms the SDK is up; the send goes through the static third-party
		// command. category serves only the log line, since the Reply sets its own.
		if (command(reply) == null) {
			return;
		}
		try {
			WearThirdPartyAppCommand.sendThirdPartyAppInfo(request, reply);
		} catch (RuntimeException e) {
			LogUtil.d(TAG, "send " + category + ": " + e);
			// A runtime exception while sending becomes an ordinary failure with code 1, so the
			// handler still gets failWhat.
			reply.onDataReceiveFailed(1);
		}
	}

	private static JSONObject getRequest() {
		JSONObject request = new JSONObject();
		// put with a non-null key and a String value does not throw, so the empty catch only
		// satisfies the checked exception.
		try {
			request.put("cmd", "get");
		} catch (JSONException e) {
		}
		return request;
	}

	/** Half-hour step records into SportData (kcal x1000, km x10000) and the day targets. */
	@Override
	public void getSportData(final String wearId, final String userId, Handler handler) {
		getAppData(MyWearServiceCategory.CATEGORY_GET_SPORT_DATA, getRequest(), new Reply(
				MyWearServiceCategory.CATEGORY_GET_SPORT_DATA, handler, NotifyEvent.EVENT_SYN_SPORT_DATA_SUCCESS,
				NotifyEvent.EVENT_SYN_SPORT_DATA_ERROR) {
			@Override
			int onContent(JSONObject content) {
				DatabaseCache cache = DatabaseCache.getInstance(context);
				JSONArray data = content.optJSONArray("data");
				JSONObject target = content.optJSONObject("target");
				List<Integer> days = new ArrayList<Integer>();
				// Today is always included, so today's target is written even when the reply has
				// no records.
				days.add(TimeUtil.getTodayStartTime());
				for (int i = 0; data != null && i < data.length(); i++) {
					// optJSONObject returns null for an entry that is not an object. The optInt
					// that follows then throws, and Reply reports failWhat.
					JSONObject item = data.optJSONObject(i);
					int time = item.optInt("time");
					int step = item.optInt("step");
					// Kilocalories and kilometres become rounded integers through the table's
					// multipliers. With the factors in the comment above, 1.2 kcal becomes 1200
					// and 0.75 km becomes 7500.
					int calorie = (int) Math.round(item.optDouble("calorie", 0) * SportData.colsMultiple);
					int distance = (int) Math.round(item.optDouble("distance", 0) * SportData.distancesMultiple);
					// Rows are keyed by slot start time alone. A new slot is inserted, a changed
					// slot is overwritten and marked NOT_SYN again, and an unchanged slot is not
					// written at all.
					SportData row = cache.getSportData(time);
					if (row == null) {
						row = new SportData(wearId, userId, step, calorie, distance, time, SportData.NOT_SYN);
					} else if (row.getStep() != step || row.getCalorie() != calorie || row.getDistance() != distance) {
						row.setStep(step);
						row.setCalorie(calorie);
						row.setDistance(distance);
						row.setSynCloud(SportData.NOT_SYN);
					} else {
						row = null;
					}
					if (row != null) {
						cache.createOrUpdateSportData(row);
					}
					// Each record's day start is collected, so every day in the reply gets the
					// target. For example, records at 23:30 and 00:00 add two days.
					int day = TimeUtil.getDayStartTime(time);
					if (!days.contains(day)) {
						days.add(day);
					}
				}
				// Without a target object, no DailyTarget is written, not even for today.
				if (target != null) {
					for (int day : days) {
						DailyTarget dailyTarget = cache.getDailyTarget(day);
						if (dailyTarget == null) {
							// A day with no stored target starts from the class defaults; the
							// reply's fields then override whichever ones are present.
							dailyTarget = new DailyTarget(wearId, userId, DailyTarget.defaultTargetStep,
									DailyTarget.defaultTargetCols, DailyTarget.defaultTargetDistances, day);
						}
						// A missing step keeps the current value. Calorie and distance are
						// replaced only when present and are converted like the records.
						dailyTarget.setTargetStep(target.optInt("step", dailyTarget.getTargetStep()));
						if (target.has("calorie")) {
							dailyTarget.setTargetCol((int) Math.round(target.optDouble("calorie") * SportData.colsMultiple));
						}
						if (target.has("distance")) {
							dailyTarget.setTargetDistance((int) Math.round(target.optDouble("distance") * SportData.distancesMultiple));
						}
						cache.createOrUpdateDailyTarget(dailyTarget);
					}
				}
				// An empty or missing data array reports EVENT_SYN_SPORT_DATA_EMPTY even when
				// targets were stored.
				return data == null || data.length() == 0 ? NotifyEvent.EVENT_SYN_SPORT_DATA_EMPTY : okWhat;
			}
		});
	}

	/** Sport-mode sessions into SportModelData, one row per day, mode and target type. */
	@Override
	public void getSportModelData(final String wearId, final String userId, Handler handler) {
		getAppData(MyWearServiceCategory.CATEGORY_GET_SPORT_MODEL_DATA, getRequest(), new Reply(
				MyWearServiceCategory.CATEGORY_GET_SPORT_MODEL_DATA, handler,
				NotifyEvent.EVENT_SYN_SPORT_MODEL_DATA_SUCCESS, NotifyEvent.EVENT_SYN_SPORT_MODEL_DATA_ERROR) {
			@Override
			int onContent(JSONObject content) {
				DatabaseCache cache = DatabaseCache.getInstance(context);
				JSONArray data = content.optJSONArray("data");
				List<SportModelData> rows = new ArrayList<SportModelData>();
				List<String> keys = new ArrayList<String>();
				for (int i = 0; data != null && i < data.length(); i++) {
					JSONObject item = data.optJSONObject(i);
					// Sessions are grouped by day string, run/walk flag and target type. Within
					// one reply, a later session with the same key overwrites the earlier one's
					// fields rather than adding to them.
					String strDate = DateUtil.formatTime(item.optInt("time"), DateUtil.pattern);
					String targetType = item.optString("target_type");
					String runwalk = item.optString("runwalk");
					String key = strDate + "|" + runwalk + "|" + targetType;
					int index = keys.indexOf(key);
					// The first occurrence of a key looks up the stored row, and later occurrences
					// reuse the in-memory row, so each key is saved once.
					SportModelData row = index >= 0 ? rows.get(index) : cache.getSportModelData(targetType, runwalk, strDate);
					if (row == null) {
						row = new SportModelData();
						row.setDeviceId(wearId);
						row.setUserId(userId);
						row.setStrDate(strDate);
						row.setTargettype(targetType);
						row.setRunwalk(runwalk);
					}
					// Values are kept as text, as the watch sent them, with "0" for missing ones.
					// The duration is read as an int and stored as its decimal string.
					row.setTarget(item.optString("target", "0"));
					row.setTime(String.valueOf(item.optInt("duration")));
					row.setCol(item.optString("calorie", "0"));
					row.setStep(item.optString("distance", "0"));
					row.setHeart(item.optString("heart", "0"));
					if (index < 0) {
						rows.add(row);
						keys.add(key);
					}
				}
				// All rows are written in one call after the loop, even when the list is empty.
				cache.createOrUpdateSportModelData(rows);
				return okWhat;
			}
		});
	}

	/** Heart-rate samples into HeartRateDataInfo; a sample already stored for its second is kept. */
	@Override
	public void getWearHeartRate(final String wearId, final String userId, Handler handler) {
		Reply reply = new Reply("11", handler, NotifyEvent.EVENT_SYN_HEART_RATE_DATA_SUCCESS,
				NotifyEvent.EVENT_SYN_HEART_RATE_DATA_ERROR) {
			@Override
			int onContent(JSONObject content) {
				DatabaseCache cache = DatabaseCache.getInstance(context);
				JSONArray data = content.optJSONArray("data");
				for (int i = 0; data != null && i < data.length(); i++) {
					JSONObject item = data.optJSONObject(i);
					int time = item.optInt("time");
					// Re-fetching the same history therefore adds no duplicate rows.
					if (cache.queryHeartRateForTimeInMillisFirst(time) == null) {
						cache.createOrUpdateHeartRateDataInfo(new HeartRateDataInfo(wearId, userId, 0, item.optInt("rate"),
								DateUtil.formatTime(time, DateUtil.pattern), time));
					}
				}
				return okWhat;
			}
		};
		WearSystemCommand command = command(reply);
		if (command != null) {
			command.getWearHeartRate(reply);
		}
	}

	/**
	 * Reads a field that may be a plain value or an object. For example, {"df":{"total":"8G"}}
	 * with field "total" gives "8G", {"name":"W"} gives "W", a missing key gives "", and a JSON
	 * null gives "null".
	 */
	private static String text(JSONObject content, String key, String field) {
		Object value = content.opt(key);
		if (value instanceof JSONObject) {
			return ((JSONObject) value).optString(field);
		}
		return value == null ? "" : value.toString();
	}

	/** Fills AppCache's watch fields, then 1025 (or 1024). */
	@Override
	public void getWatchInfo(Handler handler) {
		Reply reply = new Reply("8", handler, NotifyEvent.EVENT_GET_WATCH_INFO_SUCCESS,
				NotifyEvent.EVENT_GET_WATCH_INFO_ERROR) {
			@Override
			int onContent(JSONObject content) {
				AppCache appCache = AppCache.getInstance();
				// Every field is overwritten on each reply, so a key the watch leaves out clears
				// the previous value.
				appCache.setDeviceName(text(content, "name", "name"));
				appCache.setModel(text(content, "model", "model"));
				appCache.setSysVersion(text(content, "sysver", "sys_version"));
				appCache.setLinuxVersion(text(content, "version", "version"));
				appCache.setCpuModel(text(content, "cpuinfo", "cpuinfo"));
				appCache.setMemTotal(text(content, "meminfo", "total"));
				appCache.setStorageTotal(text(content, "df", "total"));
				appCache.setStorageFree(text(content, "df", "free"));
				appCache.setMacAddr(text(content, "macaddr", "mac_address"));
				appCache.setHardwareId(text(content, "hardwareid", "hardwareid"));
				return okWhat;
			}
		};
		WearSystemCommand command = command(reply);
		if (command != null) {
			// This key list must stay in step with the keys onContent reads above.
			command.getSeveralDeviceInfo(reply, new ArrayList<String>(Arrays.asList("name", "model", "sysver", "version",
					"cpuinfo", "meminfo", "df", "macaddr", "hardwareid")), context);
		}
	}

	/** Fills AppCache's wearer fields, then 1036 (or 1035). */
	@Override
	public void getWearHealthPersonInfo(Handler handler) {
		Reply reply = new Reply("6", handler, NotifyEvent.EVENT_GET_WEAR_HEALTH_PERSON_SUCCESS,
				NotifyEvent.EVENT_GET_WEAR_HEALTH_PERSON_ERROR) {
			@Override
			int onContent(JSONObject content) {
				AppCache appCache = AppCache.getInstance();
				// Missing text fields become empty strings, and a missing birthyear becomes 0.
				appCache.setGender(content.optString("gender"));
				appCache.setHeight(content.optString("height"));
				appCache.setWeight(content.optString("weight"));
				appCache.setBirthyear(content.optInt("birthyear"));
				return okWhat;
			}
		};
		WearSystemCommand command = command(reply);
		if (command != null) {
			command.getWearHealthPersonInfo(reply);
		}
	}

	/** Sets the watch clock to now; no reply code exists for it. */
	@Override
	public void setWearTime(Handler handler) {
		Reply reply = new Reply("8", null, 0, 0);
		WearSystemCommand command = command(reply);
		if (command != null) {
			// The time is read when the request is built, not when the watch answers, and is sent
			// with the phone's default locale.
			command.setWearTime(System.currentTimeMillis(), Locale.getDefault(), reply);
		}
	}

	@Override
	public void setWearName(final String name, Handler handler) {
		Reply reply = new Reply("8", handler, NotifyEvent.EVENT_SET_WATCH_NAME_SUCCESS,
				NotifyEvent.EVENT_SET_WATCH_NAME_ERROR) {
			@Override
			Object replyObject() {
				return name;
			}
		};
		WearSystemCommand command = command(reply);
		if (command != null) {
			command.setWearName(name, reply);
		}
	}

	/** Fetches the city's weather (1004 when it cannot, 1003 when it is not today's) and sends it (1008 / 1007). */
	@Override
	public void setWearWeatherInfo(final String city, final Handler handler) {
		final Reply reply = new Reply("9", handler, NotifyEvent.EVENT_SYN_CITY_WEATHER_SUCCESS,
				NotifyEvent.EVENT_SYN_CITY_WEATHER_ERROR);
		final WearSystemCommand command = command(reply);
		// For a missing command, command() has already sent failWhat. For an empty city, the
		// method returns with no message at all.
		if (command == null || TextUtils.isEmpty(city)) {
			return;
		}
		command.getWeatherInfo(null, city, null, new SimpleCallback() {
			@Override
			public void onSuccess(String data) {
				try {
					JSONObject weather = new JSONObject(data);
					// The weather is forwarded only when its date string equals today's as
					// DateUtil formats it. Any other date, including a missing one, reports the
					// mismatch with the city as obj.
					if (!DateUtil.dateToString(new java.util.Date()).equals(weather.optString("date"))) {
						reply(handler, NotifyEvent.EVENT_SYS_DATE_EQUES_CITY_DATE_ERROR, 0, city);
						return;
					}
					// The send's outcome comes back through reply as the sync success or error
					// code.
					command.sendWeatherInfo(reply, weather);
				} catch (JSONException e) {
					reply(handler, NotifyEvent.EVENT_GET_CITY_WEATHER_ERROR, 0, city);
				}
			}

			@Override
			public void onFail(String msg) {
				reply(handler, NotifyEvent.EVENT_GET_CITY_WEATHER_ERROR, 0, city);
			}
		});
	}

	@Override
	public void setCurrentCity(String location, Handler handler) {
		Reply reply = new Reply("6", handler, NotifyEvent.EVENT_SET_CUR_CITY_SUCCESS, NotifyEvent.EVENT_SET_CUR_CITY_ERROR);
		WearSystemCommand command = command(reply);
		if (command != null) {
			command.setCurrentCity(location, reply);
		}
	}

	@Override
	public void setFavoriteCity(String location, Handler handler) {
		Reply reply = new Reply("9", handler, NotifyEvent.EVENT_SET_FAVORITE_CITY_SUCCESS,
				NotifyEvent.EVENT_SET_FAVORITE_CITY_ERROR);
		WearSystemCommand command = command(reply);
		if (command != null) {
			command.setFavoriteCity(location, reply);
		}
	}

	@Override
	public void deleteCityWeather(final String location, Handler handler) {
		Reply reply = new Reply("9", handler, NotifyEvent.EVENT_DEL_CITY_WEATHER_SUCCESS,
				NotifyEvent.EVENT_DEL_CITY_WEATHER_ERROR) {
			@Override
			Object replyObject() {
				return location;
			}
		};
		WearSystemCommand command = command(reply);
		if (command != null) {
			command.deleteCityWeather(location, reply);
		}
	}

	/** The SDK reads the int as the window of calendar events to send, in hours. */
	@Override
	public void pushCalendar(Context context, int calendarID, Handler handler) {
		Reply reply = new Reply("10", handler, NotifyEvent.EVENT_SYN_CALENDAR_SUCCESS, NotifyEvent.EVENT_SYN_CALENDAR_ERROR);
		WearSystemCommand command = command(reply);
		if (command != null) {
			// Uses the caller's context, not the stored one.
			command.pushCalendar(context, calendarID, reply);
		}
	}

	/** Sends the caller's name and number to the watch; no reply code exists for it. */
	@Override
	public void pushTelephoneReminder(String callerName, String callerNum, Handler handler) {
		Reply reply = new Reply("1", null, 0, 0);
		WearSystemCommand command = command(reply);
		if (command != null) {
			// Failures are only logged, because this Reply has no handler.
			command.sendContactInfo(callerName, callerNum, reply);
		}
	}

	/** Turns the watch's step counter (running mode) on or off: 1037 with obj = the new state, or 1038. */
	@Override
	public void setRunningModelStatus(final boolean isOpen, Handler handler) {
		Reply reply = new Reply("6", handler, NotifyEvent.EVENT_SYN_SPORT_MODEL_STATUS_SUCCESS,
				NotifyEvent.EVENT_SYN_SPORT_MODEL_STATUS_ERROR) {
			@Override
			Object replyObject() {
				return Boolean.valueOf(isOpen);
			}
		};
		WearSystemCommand command = command(reply);
		if (command == null) {
			return;
		}
		// Enabling and disabling are separate SDK calls that share one Reply.
		if (isOpen) {
			command.enableWearStepCounter(reply);
		} else {
			command.disableWearStepCounter(reply);
		}
	}

	@Override
	public void sendNotificationInfo(JSONObject object, Handler handler) {
		Reply reply = new Reply("0", null, 0, 0);
		WearSystemCommand command = command(reply);
		if (command != null) {
			// handler is not used, so failures are only logged.
			command.sendNotificationInfo(object, reply);
		}
	}

	/** 1043 when the watch has Alipay bound, 1044 when not (or on failure). */
	@Override
	public void isAlipayBinded(Handler handler) {
		Reply reply = new Reply("17", handler, NotifyEvent.EVENT_BINDING_ALIPAY_SUCCESS,
				NotifyEvent.EVENT_BINDING_ALIPAY_ERROR) {
			@Override
			int onContent(JSONObject content) {
				// A missing binded field reads as false and yields failWhat with arg1 0. A
				// transport failure instead puts the SDK's code in arg1.
				return content.optBoolean("binded") ? okWhat : failWhat;
			}
		};
		WearSystemCommand command = command(reply);
		if (command != null) {
			command.isAlipayBinded(reply);
		}
	}

	/** 1043 with obj = the SDK's code (210001 install, 210002 upgrade, 210003 started), or 1044. */
	@Override
	public void bindAlipay(Activity activity, final Handler handler) {
		WearSystemCommand.instance().bindAlipay(activity, new AlipayBindingListener() {
			@Override
			public void onSuccess(int code) {
				// arg1 and obj both carry the SDK's code.
				reply(handler, NotifyEvent.EVENT_BINDING_ALIPAY_SUCCESS, code, Integer.valueOf(code));
			}

			@Override
			public void onFail(int code) {
				reply(handler, NotifyEvent.EVENT_BINDING_ALIPAY_ERROR, code, Integer.valueOf(code));
			}
		});
	}

	/** Called as (json, type, time in ms, listener): the record goes up through the push client. */
	@Override
	public void saveDataToCloud(String jsonString, String datatype, long time,
			final SaveDataToCloudListener saveDataToCloudListener) {
		// Each of the three callbacks forwards unchanged to the caller's listener, which must not
		// be null.
		WearSystemCommand.instance().sendMsg(jsonString, datatype, time, new MessageResult() {
			@Override
			public void sendSuccess(int ticket) throws RemoteException {
				saveDataToCloudListener.sendSuccess(ticket);
			}

			@Override
			public void sendError(String message) throws RemoteException {
				saveDataToCloudListener.sendError(message);
			}

			@Override
			public void sendOver() throws RemoteException {
				saveDataToCloudListener.sendOver();
			}

			@Override
			public IBinder asBinder() {
				return null;
			}
		});
	}

	/** Called as (type, orderType, start, end, offset, limit, listener, context). */
	@Override
	public void getDataFormCloud(int datatype, int orderType, long startTime, long endTime, int offset, int limit,
			CloudListener listener, Context mContext) {
		// A straight pass-through: results go to the listener, not to a Handler.
		WearSystemCommand.instance().getUploadRawData(datatype, orderType, startTime, endTime, offset, limit, listener, mContext);
	}
}
