package com.yunos.wear.sdk.bt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Sends a file (a system image) to the watch over an RFCOMM socket. connect, sendFile and
 * disconnect run in order on one worker thread and report to the Handler:
 * what=1 arg1=2 connected, what=1 arg1=4 connection failed, what=2 arg1=progress 0..100 (100
 * once the watch has confirmed the whole file), what=4 transfer error.
 * On the socket a file is: writeUTF(name), writeLong(length), the bytes; the watch answers
 * writeUTF(ACK_OK) after the last byte.
 */
public class BTFileTransferManager {
	private static final String TAG = "BTFileTransferManager";
	/** Serial-port profile service the watch listens on. */
	public static final UUID FILE_SERVICE_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	public static final String ACK_OK = "OK";
	public static final int MSG_CONNECT_STATE = 1;
	public static final int MSG_PROGRESS = 2;
	public static final int MSG_ERROR = 4;
	public static final int STATE_CONNECTED = 2;
	public static final int STATE_FAILED = 4;
	private static final int BLOCK = 4096;

	private final Handler mHandler;
	private final ThreadPoolExecutor mWorker = new ThreadPoolExecutor(0, 1, 10L, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());
	private volatile BluetoothSocket mSocket;

	public BTFileTransferManager(Handler handler, Context context) {
		mHandler = handler;
	}

	public void connect(final String mac) {
		mWorker.execute(new Runnable() {
			@Override
			public void run() {
				try {
					BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
					BluetoothDevice device = adapter.getRemoteDevice(mac);
					adapter.cancelDiscovery();
					BluetoothSocket socket = device.createRfcommSocketToServiceRecord(FILE_SERVICE_UUID);
					socket.connect();
					mSocket = socket;
					post(MSG_CONNECT_STATE, STATE_CONNECTED);
				} catch (Exception e) {
					Log.e(TAG, "connect " + mac + " failed: " + e);
					post(MSG_CONNECT_STATE, STATE_FAILED);
				}
			}
		});
	}

	public void sendFile(final String path) {
		mWorker.execute(new Runnable() {
			@Override
			public void run() {
				BluetoothSocket socket = mSocket;
				File file = new File(path);
				InputStream in = null;
				try {
					if (socket == null) {
						throw new IOException("not connected");
					}
					in = new FileInputStream(file);
					long length = file.length();
					DataOutputStream out = new DataOutputStream(socket.getOutputStream());
					out.writeUTF(file.getName());
					out.writeLong(length);
					byte[] buf = new byte[BLOCK];
					long sent = 0;
					int shown = -1;
					int n;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
						sent += n;
						// 100 is kept for the watch's confirmation.
						int progress = (int) Math.min(99, sent * 100 / Math.max(1, length));
						if (progress != shown) {
							shown = progress;
							post(MSG_PROGRESS, progress);
						}
					}
					out.flush();
					String ack = new DataInputStream(socket.getInputStream()).readUTF();
					if (!ACK_OK.equals(ack)) {
						throw new IOException("watch answered " + ack);
					}
					post(MSG_PROGRESS, 100);
				} catch (IOException e) {
					Log.e(TAG, "sending " + path + " failed: " + e);
					post(MSG_ERROR, 0);
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException ignored) {
						}
					}
				}
			}
		});
	}

	public void disconnect() {
		mWorker.execute(new Runnable() {
			@Override
			public void run() {
				BluetoothSocket socket = mSocket;
				mSocket = null;
				if (socket != null) {
					try {
						socket.close();
					} catch (IOException e) {
						Log.e(TAG, "close failed: " + e);
					}
				}
			}
		});
	}

	private void post(int what, int arg1) {
		mHandler.obtainMessage(what, arg1, 0).sendToTarget();
	}
}
