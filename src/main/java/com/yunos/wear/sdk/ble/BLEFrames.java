package com.yunos.wear.sdk.ble;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The watch link's GATT service and framing. A record travels as UTF-8 in frames written to
 * WRITE_UUID (phone to watch) or notified on NOTIFY_UUID (watch to phone); a frame is one header
 * byte (FRAME_FIRST / FRAME_LAST flags, low six bits a running number) and up to MTU-4 bytes.
 */
public final class BLEFrames {
	public static final UUID SERVICE_UUID = UUID.fromString("7a5e0001-4c2d-4b6e-9b1f-5d7e3a9c0b11");
	public static final UUID WRITE_UUID = UUID.fromString("7a5e0002-4c2d-4b6e-9b1f-5d7e3a9c0b11");
	public static final UUID NOTIFY_UUID = UUID.fromString("7a5e0003-4c2d-4b6e-9b1f-5d7e3a9c0b11");
	public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	public static final int FRAME_FIRST = 0x80;
	public static final int FRAME_LAST = 0x40;
	/** Frame payload at the default ATT MTU of 23. */
	public static final int DEFAULT_PAYLOAD = 23 - 3 - 1;

	private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
	private int number;

	/** Cuts data into frames of at most payload bytes after the header. */
	public synchronized List<byte[]> split(byte[] data, int payload) {
		List<byte[]> frames = new ArrayList<byte[]>();
		int offset = 0;
		// do-while so empty data still yields one header-only frame flagged first and last, which
		// join turns into an empty record.
		do {
			// payload must be above 0; with 0 no progress is made and the loop never ends.
			int n = Math.min(payload, data.length - offset);
			byte[] frame = new byte[n + 1];
			// E.g. 50 bytes at payload 19 give frames of 19, 19 and 12 bytes; a single frame
			// carries both flags.
			frame[0] = (byte) ((offset == 0 ? FRAME_FIRST : 0) | (offset + n == data.length ? FRAME_LAST : 0)
					| (number++ & 0x3f));
			System.arraycopy(data, offset, frame, 1, n);
			offset += n;
			frames.add(frame);
		} while (offset < data.length);
		return frames;
	}

	/** Takes the next frame received; returns the record it completes, else null. */
	public synchronized byte[] join(byte[] frame) {
		if (frame == null || frame.length == 0) {
			return null;
		}
		if ((frame[0] & FRAME_FIRST) != 0) {
			// A new first frame discards any half-received record.
			incoming.reset();
		}
		// A frame without the first flag is appended to whatever is buffered.
		incoming.write(frame, 1, frame.length - 1);
		if ((frame[0] & FRAME_LAST) == 0) {
			return null;
		}
		byte[] record = incoming.toByteArray();
		// Emptied so the next record starts fresh.
		incoming.reset();
		return record;
	}

	public synchronized void clear() {
		incoming.reset();
	}
}
