package com.belbedor.fiiwatch.http;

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

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.cloud.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestImplTest {
	private final List<Message> replies = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			replies.add(Message.obtain(msg));
		}
	};
	private Context context;

	@Before
	public void setUp() {
		CloudServer.start();
		context = RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until a message with one of the codes arrives. */
	private Message await(int... whats) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Message m : replies) {
				for (int what : whats) {
					if (m.what == what) {
						return m;
					}
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no reply " + replies);
	}

	@Test
	public void versionQueryAnswersTheServersRelease() throws Exception {
		HttpRequestImpl.getInstance().getAppVersion(handler, context);
		JSONObject answer = new JSONObject((String) await(1047, 1048).obj);
		assertEquals("ok", answer.getString("code"));
		assertEquals(2, answer.getJSONObject("result").getInt("version"));
		assertEquals("1.1", answer.getJSONObject("result").getString("versionName"));
	}

	@Test
	public void apkDownloadReportsProgressThenTheFile() throws Exception {
		HttpRequestImpl.getInstance().downFile("FiiWatch.apk", "http://download.example/app.apk", handler, context);
		Message done = await(1049, 1050);
		assertEquals(1049, done.what);
		assertEquals("FiiWatch.apk", done.obj);
		File file = new File(Environment.getExternalStorageDirectory(), "FiiWatch.apk");
		assertTrue(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").contains("version.json"));
		Message last = null;
		for (Message m : replies) {
			if (m.what == 1051) {
				assertEquals(file.length(), m.arg1);
				assertTrue(last == null || m.arg2 > last.arg2);
				last = m;
			}
		}
		assertEquals(file.length(), last.arg2);
	}

	@Test
	public void unreachableServerIsAFailureAndLeavesNoFile() throws Exception {
		HttpRequestImpl.getInstance().downFile("FiiWatch.apk", "http://localhost:1/app.apk", handler, context);
		assertEquals(1050, await(1049, 1050).what);
		assertTrue(!new File(Environment.getExternalStorageDirectory(), "FiiWatch.apk").exists());
	}
}
