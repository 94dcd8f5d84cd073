package stubs.watch;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.yunos.wear.sdk.bt.BTFileTransferManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothSocket;

/**
 * Stands in for the watch's RFCOMM file service. Robolectric hands every RFCOMM client the same
 * socket (until its reset between tests); the watch reads what the app writes to it: a name, a
 * length and the bytes, installs the file (Watch.install) and answers OK.
 */
final class WatchFiles {
	private static BluetoothSocket listening;
	private static Thread reader;

	private WatchFiles() {
	}

	static synchronized void listen(BluetoothDevice device) {
		final BluetoothSocket socket;
		try {
			socket = device.createRfcommSocketToServiceRecord(BTFileTransferManager.FILE_SERVICE_UUID);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		if (socket == listening) {
			return;
		}
		if (reader != null) {
			reader.interrupt();
		}
		listening = socket;
		reader = new Thread(new Runnable() {
			@Override
			public void run() {
				receive(socket);
			}
		}, "watch-rfcomm");
		reader.setDaemon(true);
		reader.start();
	}

	private static void receive(BluetoothSocket socket) {
		ShadowBluetoothSocket shadow = Shadow.extract(socket);
		try {
			DataInputStream in = new DataInputStream(shadow.getOutputStreamSink());
			DataOutputStream out = new DataOutputStream(shadow.getInputStreamFeeder());
			while (!Thread.currentThread().isInterrupted()) {
				String name = in.readUTF();
				byte[] data = new byte[(int) in.readLong()];
				in.readFully(data);
				Watch target = Watch.fileTarget();
				if (target == null) {
					out.writeUTF("no watch");
				} else {
					target.install(name, data);
					out.writeUTF(BTFileTransferManager.ACK_OK);
				}
				out.flush();
			}
		} catch (IOException e) {
			// the app's side has gone (socket closed, writer ended, or a new test began)
		}
	}
}
