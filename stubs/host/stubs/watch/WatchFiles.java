package stubs.watch;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.yunos.wear.sdk.bt.BTFileTransferManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

/**
 * Stands in for the watch's RFCOMM file service. Robolectric hands every RFCOMM client the same
 * socket (until its reset); the watch reads what the app writes to it: a name, a length and the
 * bytes, installs the file (Watch.install) and answers OK. As a watch's service takes each
 * connection anew, it then has Robolectric hand the next client a fresh socket: the app closes
 * the one it used for good, and its pipes break once the app's thread that used them has ended.
 */
final class WatchFiles {
	private static BluetoothSocket listening;
	private static Thread reader;

	private WatchFiles() {
	}

	static synchronized void listen(final BluetoothDevice device) {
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
				receive(device, socket);
			}
		}, "watch-rfcomm");
		reader.setDaemon(true);
		reader.start();
	}

	private static void receive(BluetoothDevice device, BluetoothSocket socket) {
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
				// the next connection gets a fresh socket and reader; this one ends (listen interrupts it)
				ShadowBluetoothDevice.reset();
				listen(device);
			}
		} catch (IOException e) {
			// the app's side has gone (socket closed, writer ended, or a new test began)
		}
	}
}
