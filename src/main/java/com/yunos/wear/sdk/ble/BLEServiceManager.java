package com.yunos.wear.sdk.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.yunos.wear.sdk.ble.listener.BLECharacteristicListener;
import com.yunos.wear.sdk.ble.listener.ConnectBLEDevicesListener;
import com.yunos.wear.sdk.datacenter.DataCenter;
import com.yunos.wear.sdk.datacenter.DeviceInnerCommand;
import com.yunos.wear.sdk.datacenter.WearSystemCommand;
import com.yunos.wear.sdk.datacenter.callback.AuthCallback;
import com.yunos.wear.sdk.init.YunOSWearSDK;
import com.yunos.wear.sdk.utils.Log;
import com.yunos.wear.sdk.utils.SharedPreferencesUtil;
import com.yunos.wear.sdk.utils.WearLog;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The GATT link to the watch. JSON records travel framed as BLEFrames describes; every complete
 * record from the watch goes to DataCenter.receiveData. When a link is
 * ready the watch is authenticated (WearSystemCommand.authBTDevice) and the result reaches the
 * ConnectBLEDevicesListeners through onConnected.
 */
public class BLEServiceManager {
	private static final String TAG = "BLEServiceManager";
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final int MTU = 247;
	private static final long WRITE_TIMEOUT_MS = 5000;
	private static final int AUTH_LATENCY_SECONDS = 15;

	private static BLEServiceManager sInstance;

	private final Map<String, Link> mLinks = new ConcurrentHashMap<String, Link>();
	private final List<ConnectBLEDevicesListener> mConnectListeners = new CopyOnWriteArrayList<ConnectBLEDevicesListener>();
	private final List<BLECharacteristicListener> mCharacteristicListeners = new CopyOnWriteArrayList<BLECharacteristicListener>();
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private Context mContext;

	private BLEServiceManager() {
	}

	public static synchronized BLEServiceManager instance() {
		if (sInstance == null) {
			sInstance = new BLEServiceManager();
		}
		return sInstance;
	}

	/** Opens the GATT link to the watch with this MAC; needs the SDK initialised. */
	public void connect(String address, boolean autoConnect) {
		mContext = YunOSWearSDK.getContext().getApplicationContext();
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		synchronized (mLinks) {
			if (mLinks.containsKey(device.getAddress())) {
				Log.d(TAG, "already connecting or connected: " + address);
				return;
			}
			mLinks.put(device.getAddress(), new Link(device));
		}
		for (ConnectBLEDevicesListener l : mConnectListeners) {
			l.notifyConnecting(device);
		}
		BluetoothGatt gatt = device.connectGatt(mContext, autoConnect, mGattCallback);
		Link link = mLinks.get(device.getAddress());
		if (link != null && link.gatt == null) {
			link.gatt = gatt;
		}
		if (gatt == null) {
			drop(link, "connectGatt refused");
		}
	}

	/** Closes the link to this watch, or to every watch when device is null. */
	public void disconnect(BluetoothDevice device) {
		List<Link> links = new ArrayList<Link>();
		if (device == null) {
			links.addAll(mLinks.values());
		} else if (mLinks.get(device.getAddress()) != null) {
			links.add(mLinks.get(device.getAddress()));
		}
		for (Link link : links) {
			if (link.gatt != null) {
				link.gatt.disconnect();
			}
			drop(link, "disconnected by the app");
		}
	}

	public List<BluetoothDevice> getConnectedBLEDevices() {
		List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
		for (Link link : mLinks.values()) {
			if (link.ready) {
				devices.add(link.device);
			}
		}
		return devices;
	}

	public void registerConnectBLEDevicesListener(ConnectBLEDevicesListener listener) {
		((CopyOnWriteArrayList<ConnectBLEDevicesListener>) mConnectListeners).addIfAbsent(listener);
	}

	public void registerCharacteristicListener(BLECharacteristicListener listener) {
		((CopyOnWriteArrayList<BLECharacteristicListener>) mCharacteristicListeners).addIfAbsent(listener);
	}

	public void unregisterCharacteristicListener(BLECharacteristicListener listener) {
		mCharacteristicListeners.remove(listener);
	}

	/**
	 * Writes the record to the watch, frame by frame, each write confirmed before the next, and
	 * answers the callback once: true when every frame went out.
	 */
	public void sendNotificationMessageToBLEDevice(BluetoothDevice device, JSONObject json,
			DeviceInnerCommand.InnerCallback innerCallback) {
		Link link = device == null ? null : mLinks.get(device.getAddress());
		if (link == null || !link.ready) {
			innerCallback.onResult(false, "not connected: " + device);
			return;
		}
		byte[] data = json.toString().getBytes(UTF8);
		String error = link.write(data);
		innerCallback.onResult(error == null, error == null ? "sent " + data.length + " bytes" : error);
	}

	private void drop(Link link, String why) {
		if (link == null || !mLinks.remove(link.device.getAddress(), link)) {
			return;
		}
		Log.d(TAG, "link to " + link.device.getAddress() + " down: " + why);
		link.ready = false;
		link.writeDone.release();
		if (link.gatt != null) {
			link.gatt.close();
		}
		status(link.device, "disconnected", why);
		for (ConnectBLEDevicesListener l : mConnectListeners) {
			l.notifyDisconnected(link.device);
		}
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				WearLog.getInstance().timerOperation(WearLog.CANCEL_TIMER);
			}
		});
	}

	private void ready(final Link link) {
		link.ready = true;
		final BluetoothDevice device = link.device;
		SharedPreferencesUtil.writeLastAddr(device.getAddress(), mContext);
		status(device, "ready", "payload " + link.payload);
		WearSystemCommand.instance().authBTDevice(0, new AuthCallback() {
			@Override
			public void onAuthResult(int code) {
				Log.d(TAG, "auth " + device.getAddress() + ": " + code);
				for (ConnectBLEDevicesListener l : mConnectListeners) {
					l.notifyConnected(device, code);
				}
				// The watch log is fetched 30 s after a watch comes up.
				WearLog.getInstance().timerOperation(WearLog.CONNECTED_LOG);
			}
		}, mContext, AUTH_LATENCY_SECONDS);
	}

	private void receive(Link link, byte[] frame) {
		byte[] complete = link.frames.join(frame);
		if (complete == null) {
			return;
		}
		String text = new String(complete, UTF8);
		try {
			JSONObject record = new JSONObject(text);
			rememberBinding(link, record);
			DataCenter.instance(mContext).receiveData(link.device, record);
		} catch (JSONException e) {
			status(link.device, "error", "not a JSON record: " + text);
		}
	}

	/**
	 * The watch answers auth with "success" when this phone bound it, "unbind" when it is free
	 * (the app binds it next), and a bind with ack "bindsuccess": then this is the address the
	 * device info and the cloud bind name.
	 */
	private void rememberBinding(Link link, JSONObject record) {
		JSONObject content = record.optJSONObject("content");
		if (!"15".equals(record.optString("catigory")) || content == null) {
			return;
		}
		String auth = content.optString("auth");
		if ("success".equalsIgnoreCase(auth) || "unbind".equalsIgnoreCase(auth)
				|| "bindsuccess".equalsIgnoreCase(content.optString("ack"))) {
			SharedPreferencesUtil.writeLastBindedAddr(link.device.getAddress(), mContext);
		}
	}

	private void status(BluetoothDevice device, String status, String log) {
		for (BLECharacteristicListener l : mCharacteristicListeners) {
			l.notifyStatus(device, status, log);
		}
	}

	private Link link(BluetoothGatt gatt) {
		Link link = mLinks.get(gatt.getDevice().getAddress());
		if (link != null && link.gatt == null) {
			link.gatt = gatt;
		}
		return link;
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			Link link = link(gatt);
			if (link == null || link.gatt != gatt) {
				gatt.close();
				return;
			}
			if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
				status(link.device, "connected", "discovering services");
				if (!gatt.discoverServices()) {
					gatt.disconnect();
					drop(link, "service discovery refused");
				}
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				drop(link, "state " + newState + ", status " + status);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			Link link = link(gatt);
			if (link == null) {
				return;
			}
			BluetoothGattService service = gatt.getService(BLEFrames.SERVICE_UUID);
			BluetoothGattCharacteristic write = service == null ? null : service.getCharacteristic(BLEFrames.WRITE_UUID);
			BluetoothGattCharacteristic notify = service == null ? null : service.getCharacteristic(BLEFrames.NOTIFY_UUID);
			if (status != BluetoothGatt.GATT_SUCCESS || write == null || notify == null
					|| !gatt.setCharacteristicNotification(notify, true)) {
				gatt.disconnect();
				drop(link, "no watch service (status " + status + ")");
				return;
			}
			link.write = write;
			BluetoothGattDescriptor config = notify.getDescriptor(BLEFrames.CLIENT_CONFIG_UUID);
			if (config != null) {
				config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				if (gatt.writeDescriptor(config)) {
					return;
				}
			}
			onDescriptorWrite(gatt, config, BluetoothGatt.GATT_SUCCESS);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			Link link = link(gatt);
			if (link == null || link.ready) {
				return;
			}
			if (Build.VERSION.SDK_INT < 21 || !gatt.requestMtu(MTU)) {
				ready(link);
			}
		}

		@Override
		public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
			Link link = link(gatt);
			if (link == null || link.ready) {
				return;
			}
			if (status == BluetoothGatt.GATT_SUCCESS && mtu > 23) {
				link.payload = mtu - 3 - 1;
			}
			ready(link);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			Link link = link(gatt);
			byte[] value = copy(characteristic.getValue());
			if (link != null) {
				link.writeStatus = status;
				link.writeDone.release();
			}
			for (BLECharacteristicListener l : mCharacteristicListeners) {
				l.notifyWrite(gatt.getDevice(), characteristic.getService().getUuid(), characteristic.getUuid(), value, status);
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			byte[] value = copy(characteristic.getValue());
			for (BLECharacteristicListener l : mCharacteristicListeners) {
				l.notifyRead(gatt.getDevice(), characteristic.getService().getUuid(), characteristic.getUuid(), value, status);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			byte[] value = copy(characteristic.getValue());
			for (BLECharacteristicListener l : mCharacteristicListeners) {
				l.notifyChanged(gatt.getDevice(), characteristic.getService().getUuid(), characteristic.getUuid(), value);
			}
			Link link = link(gatt);
			if (link != null && BLEFrames.NOTIFY_UUID.equals(characteristic.getUuid())) {
				receive(link, value);
			}
		}
	};

	private static byte[] copy(byte[] value) {
		return value == null ? new byte[0] : Arrays.copyOf(value, value.length);
	}

	/** One watch: its GATT client, the frame size and the record being reassembled. */
	private static final class Link {
		final BluetoothDevice device;
		volatile BluetoothGatt gatt;
		volatile BluetoothGattCharacteristic write;
		volatile boolean ready;
		volatile int payload = BLEFrames.DEFAULT_PAYLOAD;
		volatile int writeStatus;
		final Semaphore writeDone = new Semaphore(0);
		final BLEFrames frames = new BLEFrames();

		Link(BluetoothDevice device) {
			this.device = device;
		}

		/** Returns null when every frame was written, else what went wrong. */
		synchronized String write(byte[] data) {
			for (byte[] frame : frames.split(data, payload)) {
				writeDone.drainPermits();
				write.setValue(frame);
				write.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
				if (!ready || !gatt.writeCharacteristic(write)) {
					return "write refused";
				}
				try {
					if (!writeDone.tryAcquire(WRITE_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
						return "write timed out";
					}
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return "interrupted";
				}
				if (!ready || writeStatus != BluetoothGatt.GATT_SUCCESS) {
					return "write failed, status " + writeStatus;
				}
			}
			return null;
		}
	}
}
