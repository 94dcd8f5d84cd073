/*
 * Exercises BTFileTransferManager against a simulated watch: the manager reports to a main-looper
 * Handler whose messages are recorded as {what, arg1} pairs, and the tests poll the main looper
 * until the awaited message arrives. The tests cover connect, send and disconnect with progress
 * checks; two managers in turn, each sending its own update; and a bad address followed by a send.
 */
package com.yunos.wear.sdk.bt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.watch.Watch;

@RunWith(RobolectricTestRunner.class)
public class BTFileTransferManagerTest {
	/**
	 * Address the watch is registered under; the bad-address test uses an invalid string instead.
	 */
	private static final String MAC = "22:22:48:95:AB:BE";
	private final List<int[]> messages = new ArrayList<int[]>();
	/**
	 * Keeps only what and arg1 of each message, in arrival order; handleMessage runs only when a
	 * test idles the main looper.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			messages.add(new int[] {msg.what, msg.arg1});
		}
	};

	@After
	public void tearDown() {
		Watch.reset();
	}

	@Test
	public void fileSentToTheWatchArrivesWholeWithProgressTo100AndTheWatchTakesItsVersion() throws Exception {
		Watch watch = Watch.add(MAC);
		// 150 KiB plus 7 bytes, so the file does not end on a round size.
		byte[] image = new byte[150 * 1024 + 7];
		new Random(7).nextBytes(image);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "rom-2.0.1.zip");
		FileOutputStream out = new FileOutputStream(file);
		out.write(image);
		out.close();

		BTFileTransferManager manager = new BTFileTransferManager(handler, RuntimeEnvironment.getApplication());
		manager.connect(MAC);
		awaitMessage(1);
		// The first message, what 1, carries arg1 2 after a connect to a present watch; the
		// bad-address test expects 4 in the same slot.
		assertEquals(2, messages.get(0)[1]);
		manager.sendFile(file.getPath());
		awaitLast(2, 100);
		manager.disconnect();

		assertArrayEquals(image, watch.getLastFile());
		// The watch is expected to take the file name without ".zip" as its version.
		assertEquals("rom-2.0.1", watch.getSysVersion());
		int last = -1;
		// After the connect message, every message must be what 2 with strictly rising arg1;
		// awaitLast has already seen it end at 100.
		for (int[] m : messages.subList(1, messages.size())) {
			assertEquals(2, m[0]);
			assertTrue("progress goes up", m[1] > last);
			last = m[1];
		}
	}

	@Test
	public void nextUpdateScreenSendsItsFileOnceTheLastClosedItsConnection() throws Exception {
		Watch watch = Watch.add(MAC);
		for (String version : new String[] {"1.0.1", "1.0.2"}) {
			File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), version + ".zip");
			FileOutputStream out = new FileOutputStream(file);
			out.write(new byte[20000]);
			out.close();
			messages.clear();
			BTFileTransferManager manager = new BTFileTransferManager(handler, RuntimeEnvironment.getApplication());
			manager.connect(MAC);
			manager.sendFile(file.getPath());
			// disconnect follows sendFile at once; the loop then waits for progress 100 and the
			// new version before the next manager starts.
			manager.disconnect();
			awaitLast(2, 100);
			assertEquals(version, watch.getSysVersion());
		}
	}

	@Test
	public void badAddressFailsTheConnectionAndSendingWithoutOneIsAnError() throws Exception {
		BTFileTransferManager manager = new BTFileTransferManager(handler, RuntimeEnvironment.getApplication());
		manager.connect("not a mac");
		manager.sendFile("/nonexistent/rom.zip");
		// The last message must be what 4 with arg1 0, and the first must be what 1 with arg1 4.
		awaitLast(4, 0);
		assertEquals(1, messages.get(0)[0]);
		assertEquals(4, messages.get(0)[1]);
	}

	private void awaitMessage(int what) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			for (int[] m : messages) {
				if (m[0] == what) {
					return;
				}
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no message " + what + ": " + messages.size());
	}

	/**
	 * Unlike awaitMessage, only the newest message counts; it is checked after each idle, with a
	 * 10 s limit.
	 */
	private void awaitLast(int what, int arg1) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			if (!messages.isEmpty() && messages.get(messages.size() - 1)[0] == what
					&& messages.get(messages.size() - 1)[1] == arg1) {
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no message " + what + "/" + arg1);
	}
}
