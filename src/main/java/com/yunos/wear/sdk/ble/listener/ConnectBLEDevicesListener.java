package com.yunos.wear.sdk.ble.listener;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;

/**
 * Connection state of a watch, reported by BLEServiceManager. The calls arrive on the Handler
 * given here, or on the reporting thread when it is null. onConnected carries the result of the
 * authentication run after the link came up (AuthCallback codes 9001/9002/9005/9009, or a failure
 * code).
 */
public abstract class ConnectBLEDevicesListener {
	private final Handler mHandler;

	public ConnectBLEDevicesListener(Handler listenerHandler) {
		mHandler = listenerHandler;
	}

	public abstract void onConnecting(BluetoothDevice device);

	public abstract void onConnected(BluetoothDevice device, int result);

	public abstract void onDisconnected(BluetoothDevice device);

	public final void notifyConnecting(final BluetoothDevice device) {
		deliver(new Runnable() {
			@Override
			public void run() {
				onConnecting(device);
			}
		});
	}

	public final void notifyConnected(final BluetoothDevice device, final int result) {
		deliver(new Runnable() {
			@Override
			public void run() {
				onConnected(device, result);
			}
		});
	}

	public final void notifyDisconnected(final BluetoothDevice device) {
		deliver(new Runnable() {
			@Override
			public void run() {
				onDisconnected(device);
			}
		});
	}

	private void deliver(Runnable r) {
		if (mHandler == null) {
			r.run();
		} else {
			mHandler.post(r);
		}
	}
}
