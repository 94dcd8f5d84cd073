/*
 * Receives GATT events: each final notify method wraps the matching abstract callback in a
 * Runnable and passes it to deliver. With no Handler the callback runs at once on the reporting
 * thread; otherwise it is posted to the Handler's looper. A posted callback runs later and in
 * posting order, so the values passed must not change afterwards; BLEServiceManager passes copies
 * of the byte arrays.
 */
package com.yunos.wear.sdk.ble.listener;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;

import java.util.UUID;

/**
 * Raw GATT events of the watch link, reported by BLEServiceManager. The calls arrive on the
 * Handler given here, or on the reporting thread when it is null.
 */
public abstract class BLECharacteristicListener {
	private final Handler mHandler;

	public BLECharacteristicListener(Handler handler) {
		mHandler = handler;
	}

	public abstract void onCharacteristicRead(BluetoothDevice device, UUID serviceUuid,
			UUID characteristicUuid, byte[] value, int status);

	public abstract void onCharacteristicWrite(BluetoothDevice device, UUID serviceUuid,
			UUID characteristicUuid, byte[] value, int status);

	public abstract void onCharacteristicChanged(BluetoothDevice device, UUID serviceUuid,
			UUID characteristicUuid, byte[] value);

	public abstract void onAsyncStatus(BluetoothDevice device, String status, String log);

	/**
	 * These methods are final, so subclasses implement only the on callbacks and cannot skip the
	 * Handler dispatch.
	 */
	public final void notifyRead(final BluetoothDevice device, final UUID service, final UUID characteristic,
			final byte[] value, final int status) {
		deliver(new Runnable() {
			@Override
			public void run() {
				onCharacteristicRead(device, service, characteristic, value, status);
			}
		});
	}

	public final void notifyWrite(final BluetoothDevice device, final UUID service, final UUID characteristic,
			final byte[] value, final int status) {
		deliver(new Runnable() {
			@Override
			public void run() {
				onCharacteristicWrite(device, service, characteristic, value, status);
			}
		});
	}

	public final void notifyChanged(final BluetoothDevice device, final UUID service, final UUID characteristic,
			final byte[] value) {
		deliver(new Runnable() {
			@Override
			public void run() {
				onCharacteristicChanged(device, service, characteristic, value);
			}
		});
	}

	public final void notifyStatus(final BluetoothDevice device, final String status, final String log) {
		deliver(new Runnable() {
			@Override
			public void run() {
				onAsyncStatus(device, status, log);
			}
		});
	}

	/**
	 * With a null Handler the callback runs inside the reporting call, so slow work in a subclass
	 * delays BLEServiceManager on that thread.
	 */
	private void deliver(Runnable r) {
		if (mHandler == null) {
			r.run();
		} else {
			mHandler.post(r);
		}
	}
}
