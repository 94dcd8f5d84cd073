/*
 * Robolectric tests that run HttpRequestImpl requests against the cloud and app-update stubs and
 * check the handler messages they post. Replies are copied into a list as the main looper delivers
 * them, and await idles that looper until a message with an expected code arrives. The tests cover
 * the version query before and after a release is published, an apk download with its progress
 * reports and written file, and a download of an apk that does not exist.
 */
package com.belbedor.fiiwatch.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.app.AppUpdateServer;
import stubs.cloud.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestImplTest {
	/**
	 * Replies in arrival order; the download test reads the progress messages from it in this
	 * order.
	 */
	private final List<Message> replies = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The looper recycles a message after handleMessage returns, so a copy is kept instead
			// of the original.
			replies.add(Message.obtain(msg));
		}
	};
	private Context context;

	@Before
	public void setUp() {
		CloudServer.start();
		// The stub is reset before each test so state left by an earlier test does not change the
		// answers.
		CloudServer.reset();
		context = RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until a message with one of the codes arrives. */
	private Message await(int... whats) throws InterruptedException {
		// 500 rounds of 20 ms bound the wait to about ten seconds.
		for (int i = 0; i < 500; i++) {
			// Requests run on other threads and post to the main looper, whose queue is only run
			// when idled.
			shadowOf(Looper.getMainLooper()).idle();
			for (Message m : replies) {
				for (int what : whats) {
					if (m.what == what) {
						return m;
					}
				}
			}
			// The pause gives the request thread time to reach the stub and post its reply.
			Thread.sleep(20);
		}
		throw new AssertionError("no reply " + replies);
	}

	@Test
	public void versionQueryAnswersTheNewestReleaseOrNothing() throws Exception {
		HttpRequestImpl.getInstance().getAppVersion(handler, context);
		// Before any release is published the answer's code is not_found.
		JSONObject none = new JSONObject((String) await(1047, 1048).obj);
		assertEquals("not_found", none.getString("code"));

		replies.clear();
		AppUpdateServer.publish(context.getPackageName(), 7, "1.7", new byte[10]);
		HttpRequestImpl.getInstance().getAppVersion(handler, context);
		JSONObject answer = new JSONObject((String) await(1047, 1048).obj);
		assertEquals("ok", answer.getString("code"));
		assertEquals(7, answer.getJSONObject("result").getInt("version"));
		assertEquals("1.7", answer.getJSONObject("result").getString("versionName"));
	}

	@Test
	public void apkDownloadReportsProgressThenTheFile() throws Exception {
		byte[] apk = new byte[200000];
		// A fixed seed makes the 200000 bytes the same on every run.
		new Random(3).nextBytes(apk);
		AppUpdateServer.publish(context.getPackageName(), 2, "2.0", apk);
		HttpRequestImpl.getInstance().downFile("FiiWatch.apk", "http://download.example/app.apk", handler, context);
		Message done = await(1049, 1050);
		assertEquals(1049, done.what);
		assertEquals("FiiWatch.apk", done.obj);
		// The file is written under its given name at the top of external storage, byte for byte
		// as published.
		assertArrayEquals(apk, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "FiiWatch.apk").toPath()));
		Message last = null;
		for (Message m : replies) {
			if (m.what == 1051) {
				// Each progress message carries the full length in arg1 and the bytes received so
				// far in arg2, rising strictly.
				assertEquals(apk.length, m.arg1);
				assertTrue(last == null || m.arg2 > last.arg2);
				last = m;
			}
		}
		// The last progress report reaches the full 200000 bytes.
		assertEquals(apk.length, last.arg2);
	}

	@Test
	public void missingApkIsAFailure() throws Exception {
		HttpRequestImpl.getInstance().downFile("FiiWatch.apk", "http://appupdate.example/fiiwatch.apk", handler, context);
		// Nothing was published in this test, so the download ends with the failure code 1050.
		assertEquals(1050, await(1049, 1050).what);
		// A failed download leaves no file behind.
		assertTrue(!new File(Environment.getExternalStorageDirectory(), "FiiWatch.apk").exists());
	}
}
