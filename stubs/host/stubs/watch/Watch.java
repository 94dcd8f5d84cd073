/*
 * A Robolectric fake of the smartwatch. add() registers one watch per MAC and hooks that device's
 * shadow so that each GATT connection to it goes through attach(). attach() offers the link
 * service and wraps the app's callback in Relay. Relay follows the link as it connects, finds
 * services, enables notifications and changes MTU, and it hands each written frame to take().
 * take() joins the frames with BLEFrames and queues handle() on the watch's single thread.
 * handle() builds the reply under the watch's lock, and send() splits the reply back into
 * notifications. reset() swaps each hook for one that fails connects after a delay.
 */
package stubs.watch;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.yunos.wear.sdk.ble.BLEFrames;

import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Stands in for the smartwatch, a Bluetooth peer of the phone (Robolectric shadows). A watch added
 * by MAC attaches to every GATT connection the app opens to that MAC (ShadowBluetoothDevice's
 * connection interceptor), offers the link service, takes the app's framed JSON records and
 * answers each category of the protocol from its state below; it pushes its own messages with
 * push(). Files sent over RFCOMM arrive through WatchFiles. Replies and pushes go out on the
 * watch's own thread, as a device's would.
 *
 * Reply contents the app reads besides the SDK's (as FiiWatchDevice reads them): 11
 * {data:[{time,rate}]}; 1021 {data:[{time,step,calorie,distance}], target:{step,calorie,distance}};
 * 1022 {data:[sport-mode sessions as added]}; 17 {binded}; the find-phone push is category 6
 * {__act_command__: find_phone, action: start|stop}. The watch's other pushes: water data
 * push("18", any command, data), card sync push("19", "synccloudcard", null).
 */
public class Watch {
	public static final String ACT = "__act_command__";
	public static final String FIND_PHONE = "find_phone";
	private static final Charset UTF8 = Charset.forName("UTF-8");
	/**
	 * Insertion order decides fileTarget's fallback. Re-adding a MAC keeps that MAC's first
	 * position, because LinkedHashMap does not move a replaced key.
	 */
	private static final Map<String, Watch> WATCHES = new LinkedHashMap<String, Watch>();
	/** What a phone's stack answers, after its time-out, to a connect no watch takes: GATT_ERROR. */
	private static final int GATT_ERROR = 133;
	private static final long CONNECT_TIMEOUT_MS = 1000;
	/**
	 * One timer thread, shared by all watches, for the delayed failures of connects to watches
	 * that reset() switched off.
	 */
	private static final ScheduledExecutorService RADIO = Executors.newSingleThreadScheduledExecutor();

	private final String mac;
	private final ExecutorService thread;
	private BluetoothGatt gatt;
	private BluetoothGattCallback app;
	private BluetoothGattCharacteristic notify;
	private boolean notifying;
	private int payload = BLEFrames.DEFAULT_PAYLOAD;
	private final BLEFrames frames = new BLEFrames();

	// state
	private String name = "FiiWatch";
	private String boundTo;
	private String cuuid = "";
	private String sysVersion = "1.0.0";
	private String internalVersion = "1.0.0.1";
	private long time = System.currentTimeMillis();
	private int battery = 80;
	private String lightness = "3";
	private String volume = "5";
	private String defaultClock = "0";
	private String currentClock = "0";
	private String findWear = "stop";
	private String currentCity = "";
	private boolean stepCounting = true;
	private final JSONObject health = new JSONObject();
	private final Map<String, JSONObject> weather = new LinkedHashMap<String, JSONObject>();
	private final List<String> favoriteCities = new ArrayList<String>();
	private JSONArray calendar = new JSONArray();
	private final List<JSONObject> notifications = new ArrayList<JSONObject>();
	private final List<JSONObject> contacts = new ArrayList<JSONObject>();
	private final JSONArray rates = new JSONArray();
	private final JSONArray steps = new JSONArray();
	private final JSONArray sportModes = new JSONArray();
	private JSONObject stepTarget = new JSONObject();
	private final Map<String, JSONObject> cards = new LinkedHashMap<String, JSONObject>();
	private final List<String> log = new ArrayList<String>();
	private boolean alipayBound;
	private boolean showingAlipayCode;
	private boolean phoneFound;
	private final Map<String, String> dials = new LinkedHashMap<String, String>();
	private String dialName;
	private int dialBlocks;
	private final StringBuilder dialData = new StringBuilder();
	private String lastFileName;
	private byte[] lastFile;

	private Watch(String mac) {
		this.mac = mac;
		this.thread = Executors.newSingleThreadExecutor();
	}

	/** A watch with default state the app can connect to by MAC. */
	public static Watch add(String mac) {
		Watch watch = new Watch(mac);
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
		ShadowBluetoothDevice shadow = Shadow.extract(device);
		shadow.setName(watch.name);
		shadow.setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
			@Override
			public void onNewGattConnection(BluetoothGatt gatt) {
				watch.attach(gatt);
			}
		});
		synchronized (WATCHES) {
			Watch old = WATCHES.put(mac, watch);
			if (old != null) {
				// The replaced watch's thread is stopped at once, but its link is not taken down
				// as reset() does.
				old.thread.shutdownNow();
			}
		}
		WatchFiles.listen(device);
		return watch;
	}

	public static Watch get(String mac) {
		synchronized (WATCHES) {
			return WATCHES.get(mac);
		}
	}

	/**
	 * Drops every watch, taking its link down first. Switched off, it is out of reach until added
	 * again: a connect to its MAC gets the disconnect a phone's stack gives after its time-out.
	 */
	public static void reset() {
		List<Watch> all;
		synchronized (WATCHES) {
			all = new ArrayList<Watch>(WATCHES.values());
			WATCHES.clear();
		}
		for (Watch watch : all) {
			ShadowBluetoothDevice shadow = Shadow.extract(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(watch.mac));
			shadow.setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
				@Override
				public void onNewGattConnection(BluetoothGatt gatt) {
					outOfReach(gatt);
				}
			});
			watch.powerOff();
			watch.thread.shutdown();
		}
	}

	/** The watch a file over RFCOMM goes to: the one linked to the phone, else the last added. */
	static Watch fileTarget() {
		synchronized (WATCHES) {
			Watch last = null;
			for (Watch watch : WATCHES.values()) {
				if (watch.isLinked()) {
					return watch;
				}
				last = watch;
			}
			return last;
		}
	}

	// ---- link ----

	/** A connect to a watch out of reach: the phone's stack gives it up after its time-out. */
	private static void outOfReach(final BluetoothGatt gatt) {
		RADIO.schedule(new Runnable() {
			@Override
			public void run() {
				ShadowBluetoothGatt shadow = Shadow.extract(gatt);
				if (!shadow.isClosed()) {
					// This is skipped when the app has closed the GATT within the second, so a
					// closed connection gets no late callback.
					shadow.getGattCallback().onConnectionStateChange(gatt, GATT_ERROR, BluetoothProfile.STATE_DISCONNECTED);
				}
			}
		}, CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
	}

	private synchronized void attach(BluetoothGatt newGatt) {
		final ShadowBluetoothGatt shadow = Shadow.extract(newGatt);
		BluetoothGattService service = new BluetoothGattService(BLEFrames.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(BLEFrames.WRITE_UUID,
				BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
		BluetoothGattCharacteristic out = new BluetoothGattCharacteristic(BLEFrames.NOTIFY_UUID,
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
		out.addDescriptor(new BluetoothGattDescriptor(BLEFrames.CLIENT_CONFIG_UUID,
				BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(write);
		service.addCharacteristic(out);
		shadow.addDiscoverableService(service);
		shadow.allowCharacteristicNotification(out);
		final BluetoothGattCallback appCallback = shadow.getGattCallback();
		// The app's callback is read before it is replaced, so Relay can forward each event to it
		// after noting the event.
		shadow.setGattCallback(new Relay(newGatt, appCallback));
		thread.execute(new Runnable() {
			@Override
			public void run() {
				// The connect is reported from the watch's thread, not from the thread that opened
				// the connection.
				shadow.notifyConnection(mac);
			}
		});
	}

	private synchronized void linkUp(BluetoothGatt linked, BluetoothGattCallback appCallback) {
		gatt = linked;
		app = appCallback;
		notify = linked.getService(BLEFrames.SERVICE_UUID).getCharacteristic(BLEFrames.NOTIFY_UUID);
		payload = BLEFrames.DEFAULT_PAYLOAD;
		frames.clear();
	}

	private synchronized void linkDown(BluetoothGatt linked) {
		if (gatt == linked) {
			gatt = null;
			app = null;
			notifying = false;
		}
	}

	public synchronized boolean isLinked() {
		return gatt != null && notifying;
	}

	/** The watch goes away: the phone sees the link drop. */
	public void powerOff() {
		BluetoothGatt linked;
		synchronized (this) {
			linked = gatt;
		}
		if (linked != null) {
			ShadowBluetoothGatt shadow = Shadow.extract(linked);
			shadow.notifyDisconnection(mac);
		}
	}

	/** Passes the GATT events to the app's callback, seeing the frames the app writes. */
	private final class Relay extends BluetoothGattCallback {
		private final BluetoothGatt own;
		private final BluetoothGattCallback appCallback;

		Relay(BluetoothGatt own, BluetoothGattCallback appCallback) {
			this.own = own;
			this.appCallback = appCallback;
		}

		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				synchronized (Watch.this) {
					gatt = own;
					app = appCallback;
				}
			} else {
				linkDown(own);
			}
			appCallback.onConnectionStateChange(g, status, newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			linkUp(own, appCallback);
			appCallback.onServicesDiscovered(g, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
			synchronized (Watch.this) {
				notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			}
			appCallback.onDescriptorWrite(g, descriptor, status);
		}

		@Override
		public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
			synchronized (Watch.this) {
				// Three bytes go to the ATT header and one more byte is held back. For example, an
				// MTU of 185 gives frames of 181 bytes.
				payload = mtu - 3 - 1;
			}
			appCallback.onMtuChanged(g, mtu, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
			if (BLEFrames.WRITE_UUID.equals(characteristic.getUuid())) {
				byte[] frame = characteristic.getValue();
				if (frame != null) {
					take(Arrays.copyOf(frame, frame.length));
				}
			}
			appCallback.onCharacteristicWrite(g, characteristic, status);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
			appCallback.onCharacteristicRead(g, characteristic, status);
		}
	}

	private void take(byte[] frame) {
		byte[] record = frames.join(frame);
		if (record != null) {
			final String text = new String(record, UTF8);
			thread.execute(new Runnable() {
				@Override
				public void run() {
					handle(text);
				}
			});
		}
	}

	/** Sends one record to the phone as notifications on NOTIFY_UUID. */
	private void send(JSONObject record) {
		byte[] data = record.toString().getBytes(UTF8);
		BluetoothGatt linked;
		BluetoothGattCallback appCallback;
		BluetoothGattCharacteristic characteristic;
		int size;
		synchronized (this) {
			// Replies made before the app enables notifications are dropped, not queued.
			if (gatt == null || !notifying) {
				return;
			}
			linked = gatt;
			appCallback = app;
			characteristic = notify;
			size = payload;
		}
		for (byte[] frame : frames.split(data, size)) {
			characteristic.setValue(frame);
			appCallback.onCharacteristicChanged(linked, characteristic, frame);
		}
	}

	/** Sends one of the watch's own messages: category, its command and more fields. */
	public void push(final String category, String command, JSONObject fields) {
		try {
			final JSONObject content = fields == null ? new JSONObject() : new JSONObject(fields.toString());
			content.put(ACT, command);
			thread.execute(new Runnable() {
				@Override
				public void run() {
					try {
						send(new JSONObject().put("catigory", category).put("content", content));
					} catch (JSONException e) {
						throw new IllegalStateException(e);
					}
				}
			});
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- protocol ----

	private void handle(String text) {
		try {
			JSONObject request = new JSONObject(text);
			String category = request.optString("catigory");
			JSONObject content = request.optJSONObject("content");
			JSONObject reply = new JSONObject().put("catigory", category).put("tid", request.opt("tid"));
			JSONObject answer;
			synchronized (this) {
				// answer() changes state under the same lock that the test accessors take; send()
				// runs outside that lock.
				answer = answer(category, content == null ? new JSONObject() : content, reply);
			}
			send(reply.put("content", answer));
		} catch (JSONException e) {
			throw new IllegalStateException("watch got a bad record: " + text, e);
		}
	}

	private JSONObject answer(String category, JSONObject c, JSONObject reply) throws JSONException {
		String cmd = c.optString("cmd");
		JSONObject ok = new JSONObject().put("result", "ok");
		switch (category) {
		case "0":
			notifications.add(c);
			return ok;
		case "1":
			contacts.add(c);
			return ok;
		case "2":
			return dial(c, reply);
		case "6":
			return settings(c, cmd, ok);
		case "8":
			return system(c, cmd, ok);
		case "9":
			String city = c.optString("city");
			if ("set".equals(cmd)) {
				weather.put(city, c);
			} else if ("set_favorite".equals(cmd) && !favoriteCities.contains(city)) {
				favoriteCities.add(city);
			} else if ("delete".equals(cmd)) {
				weather.remove(city);
				favoriteCities.remove(city);
			}
			return ok;
		case "10":
			calendar = c.optJSONArray("day") == null ? new JSONArray() : c.optJSONArray("day");
			return ok;
		case "11":
			return new JSONObject().put("data", new JSONArray(rates.toString()));
		case "15":
			return bind(c);
		case "17":
			return new JSONObject().put("binded", alipayBound);
		case "19":
			if ("set".equals(cmd)) {
				JSONArray list = c.optJSONArray("CardList");
				JSONArray ids = new JSONArray();
				for (int i = 0; list != null && i < list.length(); i++) {
					JSONObject card = list.getJSONObject(i);
					cards.put(card.optString("cardId"), card);
					ids.put(card.optString("cardId"));
				}
				ok.put("cardIds", ids);
			}
			return ok;
		case "1021":
			return new JSONObject().put("data", new JSONArray(steps.toString())).put("target", stepTarget);
		case "1022":
			return new JSONObject().put("data", new JSONArray(sportModes.toString()));
		default:
			return new JSONObject().put("result", "unsupported");
		}
	}

	private JSONObject dial(JSONObject c, JSONObject reply) throws JSONException {
		if ("clock_add".equals(c.optString("message"))) {
			dialName = c.optString("clock_name");
			dialBlocks = c.optInt("blocks");
			dialData.setLength(0);
			return new JSONObject().put("ack", "ok");
		}
		int block = c.optInt("block", -1);
		dialData.append(c.optString("data"));
		// A dial is stored only on its last block. For example, with blocks 3 it is stored on
		// block 2. A missing block number counts as -1.
		if (block == dialBlocks - 1 && dialName != null) {
			dials.put(dialName, dialData.toString());
		}
		reply.put("ack", String.valueOf(block));
		return new JSONObject().put("ack", String.valueOf(block));
	}

	private JSONObject settings(JSONObject c, String cmd, JSONObject ok) throws JSONException {
		if ("get".equals(cmd)) {
			JSONObject all = new JSONObject(health.toString());
			return all.put("battery", battery).put("lightness", lightness).put("volume", volume)
					.put("find_wear", findWear).put("default_clock_type", defaultClock)
					.put("cur_clock_type", currentClock).put("city", currentCity)
					.put("step_count_enable", stepCounting ? "enable" : "disable").put("name", name);
		}
		if ("ack".equals(cmd)) {
			phoneFound = "found".equals(c.optString("action"));
			return ok;
		}
		lightness = c.optString("lightness", lightness);
		volume = c.optString("volume", volume);
		findWear = c.optString("find_wear", findWear);
		defaultClock = c.optString("default_clock_type", defaultClock);
		currentClock = c.optString("cur_clock_type", currentClock);
		currentCity = c.optString("city", currentCity);
		if (c.has("step_count_enable")) {
			stepCounting = "enable".equals(c.optString("step_count_enable"));
		}
		for (String key : new String[] {"handorient", "gender", "birthyear", "height", "weight"}) {
			if (c.has(key)) {
				health.put(key, c.get(key));
			}
		}
		return ok;
	}

	private JSONObject system(JSONObject c, String cmd, JSONObject ok) throws JSONException {
		String type = c.optString("type");
		if ("set".equals(cmd)) {
			if ("name".equals(type)) {
				name = c.optString("name");
			} else if ("time".equals(type)) {
				try {
					time = new SimpleDateFormat("yyyyMMdd.HHmmss", Locale.US).parse(c.optString("date_string")).getTime();
				} catch (ParseException e) {
					return new JSONObject().put("result", "bad date");
				}
			} else if ("cuuidinfo".equals(type)) {
				cuuid = c.optString("cuuid");
			}
			return ok;
		}
		if ("reset".equals(cmd)) {
			name = "FiiWatch";
			// Battery, sysVersion, cuuid, time, phoneFound, showingAlipayCode and the last file
			// survive a reset.
			boundTo = null;
			for (Iterator<String> keys = health.keys(); keys.hasNext();) {
				keys.next();
				keys.remove();
			}
			weather.clear();
			favoriteCities.clear();
			calendar = new JSONArray();
			// all contents and settings: the records, messages, cards and faces, the settings' defaults
			for (JSONArray records : new JSONArray[] {rates, steps, sportModes}) {
				// These arrays are final fields, so they are emptied in place from the front.
				while (records.length() > 0) {
					records.remove(0);
				}
			}
			stepTarget = new JSONObject();
			notifications.clear();
			contacts.clear();
			cards.clear();
			dials.clear();
			log.clear();
			lightness = "3";
			volume = "5";
			defaultClock = "0";
			currentClock = "0";
			findWear = "stop";
			currentCity = "";
			stepCounting = true;
			alipayBound = false;
			return ok;
		}
		if ("update".equals(cmd)) {
			return ok.put("sys_version", sysVersion);
		}
		JSONObject out = new JSONObject();
		JSONArray types = c.optJSONArray("type");
		if (types == null) {
			out.put("interface", "get_" + type);
			if ("track".equals(type) && "ack".equals(c.optString("msg"))) {
				log.clear();
				return out.put("log", "");
			}
			put(out, type);
		} else {
			for (int i = 0; i < types.length(); i++) {
				put(out, types.getString(i));
			}
		}
		return out;
	}

	private void put(JSONObject out, String type) throws JSONException {
		switch (type) {
		case "name":
			out.put("name", name);
			break;
		case "track":
			out.put("log", join(log));
			break;
		case "allconfig":
			for (String t : new String[] {"name", "model", "sysver", "version", "macaddr", "hardwareid", "df", "usedtime", "meminfo", "cpuinfo", "time"}) {
				put(out, t);
			}
			break;
		case "df":
			out.put("df", new JSONObject().put("total", 4096L * 1024 * 1024).put("free", 3072L * 1024 * 1024));
			break;
		case "usedtime":
			out.put("usedtime", 3600);
			break;
		case "model":
			out.put("model", new JSONObject().put("device", "watch").put("type", "android").put("internal_model", "FW01")
					.put("brand", "Fii").put("model", "FiiWatch").put("name", name));
			break;
		case "macaddr":
			out.put("macaddr", new JSONObject().put("mac_address", mac)).put("mac_address", mac);
			break;
		case "hardwareid":
			out.put("hardwareid", mac.replace(":", ""));
			break;
		case "version":
			out.put("version", "3.10.65");
			break;
		case "sysver":
			out.put("sysver", new JSONObject().put("internal_version", internalVersion).put("sys_version", sysVersion));
			break;
		case "meminfo":
			out.put("meminfo", new JSONObject().put("total", 512L * 1024 * 1024).put("free", 256L * 1024 * 1024));
			break;
		case "cpuinfo":
			out.put("cpuinfo", "ARMv7 Processor rev 5 (v7l)");
			break;
		case "time":
			out.put("time", new SimpleDateFormat("yyyyMMdd.HHmmss", Locale.US).format(time));
			break;
		case "cuuidinfo":
			out.put("cuuid", cuuid);
			if (cuuid.isEmpty()) {
				// a watch without a cloud id yet gives what the id server needs to issue one
				out.put("sign", Integer.toHexString(mac.hashCode())).put("bt_mac", mac).put("product_id", "FW01")
						.put("pkmd5", Integer.toHexString((mac + "pk").hashCode())).put("hardware_id", mac.replace(":", ""))
						.put("is_otp", "0").put("build_time", "20160101").put("place", "CN");
			}
			break;
		default:
			out.put(type, "");
		}
	}

	private JSONObject bind(JSONObject c) throws JSONException {
		String action = c.optString("action");
		String phone = c.optString("phoneid");
		JSONObject out = new JSONObject();
		if ("auth".equals(action)) {
			// auth only reports the binding and never changes it.
			return out.put("auth", boundTo == null ? "unbind" : boundTo.equals(phone) ? "success" : "failed");
		}
		if ("bind".equals(action)) {
			if (boundTo != null && !boundTo.equals(phone)) {
				return out.put("errmsg", "binded by other").put("ack", "bindfailed");
			}
			boundTo = phone;
			return out.put("errmsg", "noerror").put("ack", "bindsuccess");
		}
		if ("unbind".equals(action)) {
			// An unbind from a phone that does not hold the watch still answers unbindsuccess but
			// leaves boundTo as it was.
			if (phone.equals(boundTo)) {
				boundTo = null;
			}
			return out.put("errmsg", "noerror").put("ack", "unbindsuccess");
		}
		if ("alipay".equals(action)) {
			showingAlipayCode = true;
			return out.put("errmsg", "noerror").put("ack", "alipay");
		}
		return out.put("errmsg", "unknown action");
	}

	/** Takes a system image sent over RFCOMM; the image's name is its version. */
	synchronized void install(String fileName, byte[] data) {
		lastFileName = fileName;
		lastFile = data;
		int dot = fileName.lastIndexOf('.');
		// For example, "2.0.1.img" gives version 2.0.1. A name with no dot, or whose only dot is
		// its first character, is kept whole.
		sysVersion = dot > 0 ? fileName.substring(0, dot) : fileName;
	}

	private static String join(List<String> lines) {
		StringBuilder sb = new StringBuilder();
		for (Iterator<String> it = lines.iterator(); it.hasNext();) {
			sb.append(it.next());
			if (it.hasNext()) {
				sb.append('\n');
			}
		}
		return sb.toString();
	}

	// ---- state for tests ----

	public String getMac() { return mac; }
	public synchronized String getName() { return name; }
	public synchronized void setName(String name) { this.name = name; }
	public synchronized String getBoundTo() { return boundTo; }
	/** The phone id (the phone's push device id) the watch is bound to; null: not bound. */
	public synchronized void setBoundTo(String phoneId) { boundTo = phoneId; }
	public synchronized String getCuuid() { return cuuid; }
	public synchronized void setCuuid(String cuuid) { this.cuuid = cuuid; }
	public synchronized String getSysVersion() { return sysVersion; }
	public synchronized void setSysVersion(String version) { sysVersion = version; }
	public synchronized long getTime() { return time; }
	public synchronized void setBattery(int level) { battery = level; }
	public synchronized String getCurrentCity() { return currentCity; }
	public synchronized JSONObject getHealth() { return health; }
	public synchronized Map<String, JSONObject> getWeather() { return weather; }
	public synchronized List<String> getFavoriteCities() { return favoriteCities; }
	public synchronized JSONArray getCalendar() { return calendar; }
	public synchronized List<JSONObject> getNotifications() { return notifications; }
	public synchronized List<JSONObject> getContacts() { return contacts; }
	public synchronized Map<String, JSONObject> getCards() { return cards; }
	public synchronized Map<String, String> getDials() { return dials; }
	public synchronized boolean isStepCounting() { return stepCounting; }
	public synchronized boolean isPhoneFound() { return phoneFound; }
	public synchronized String getFindWear() { return findWear; }
	public synchronized boolean isShowingAlipayCode() { return showingAlipayCode; }
	public synchronized void setAlipayBound(boolean bound) { alipayBound = bound; }
	public synchronized void addLog(String line) { log.add(line); }
	public synchronized String getLastFileName() { return lastFileName; }
	public synchronized byte[] getLastFile() { return lastFile; }

	public synchronized void addHeartRate(long timeSec, int rate) throws JSONException {
		rates.put(new JSONObject().put("time", timeSec).put("rate", rate));
	}

	/** Steps of the half-hour slot starting at slotSec; calorie in kcal, distance in km. */
	public synchronized void addSteps(long slotSec, int step, double calorie, double distance) throws JSONException {
		steps.put(new JSONObject().put("time", slotSec).put("step", step).put("calorie", calorie).put("distance", distance));
	}

	public synchronized void setStepTarget(int step, double calorie, double distance) throws JSONException {
		stepTarget = new JSONObject().put("step", step).put("calorie", calorie).put("distance", distance);
	}

	public synchronized void addSportMode(JSONObject record) {
		sportModes.put(record);
	}
}
