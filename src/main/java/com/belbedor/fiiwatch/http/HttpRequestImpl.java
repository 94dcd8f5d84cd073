/*
 * Runs each request as a task on ExecutorServiceUtil's pool, using a connection with 20-second
 * connect and read timeouts. Each result goes to the caller's handler as a Message whose what is a
 * NotifyEvent code. getAppVersion reads the whole body into memory as UTF-8 text. downFile streams
 * the body into a file in external storage, reports progress through copy, and deletes the file if
 * anything fails. Both methods disconnect the connection in their finally blocks.
 */
package com.belbedor.fiiwatch.http;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.belbedor.fiiwatch.control.ExecutorServiceUtil;
import com.belbedor.fiiwatch.event.NotifyEvent;
import com.belbedor.fiiwatch.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * HttpRequest over HttpURLConnection, on the app's thread pool.
 */
public class HttpRequestImpl implements HttpRequest {
	private static final String TAG = "HttpRequestImpl";
	/** The update server's version query; the app's package name goes as a parameter. */
	public static final String VERSION_URL = "http://appupdate.example/version";
	private static final int TIMEOUT = 20000;
	private static final HttpRequestImpl instance = new HttpRequestImpl();

	public static HttpRequest getInstance() {
		return instance;
	}

	@Override
	public void getAppVersion(final Handler handler, final Context context) {
		ExecutorServiceUtil.submit(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					// The package name is URL-encoded so it forms one query value.
					conn = open(VERSION_URL + "?package=" + URLEncoder.encode(context.getPackageName(), "UTF-8"));
					// A status other than 200 is thrown, so it ends in the same error message as a
					// network failure.
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new IOException("HTTP " + conn.getResponseCode());
					}
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					copy(conn.getInputStream(), body, null, 0);
					send(handler, NotifyEvent.EVENT_GET_APP_VERSION_SUCCESS, 0, 0, body.toString("UTF-8"));
				} catch (IOException e) {
					LogUtil.d(TAG, "getAppVersion: " + e);
					send(handler, NotifyEvent.EVENT_GET_APP_VERSION_ERROR, 0, 0, null);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	@Override
	public void downFile(final String fileName, final String url, final Handler handler, Context context) {
		ExecutorServiceUtil.submit(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				// The File is built before the try so the catch block can delete it.
				File file = new File(Environment.getExternalStorageDirectory(), fileName);
				try {
					conn = open(url);
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new IOException("HTTP " + conn.getResponseCode());
					}
					OutputStream out = new FileOutputStream(file);
					try {
						// getContentLength gives -1 when the server sends no length, and copy then
						// skips both progress reports and the length check.
						copy(conn.getInputStream(), out, handler, conn.getContentLength());
					} finally {
						out.close();
					}
					send(handler, NotifyEvent.EVENT_DOWN_FILE_SUCCESS, 0, 0, fileName);
				} catch (IOException e) {
					LogUtil.d(TAG, "downFile " + url + ": " + e);
					// This removes a partial or short download so no incomplete file is left under
					// fileName.
					file.delete();
					send(handler, NotifyEvent.EVENT_DOWN_FILE_ERROR, 0, 0, null);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	/** Copies in to out; with a handler, reports 1051 (size, bytes so far) at each whole percent. */
	private static void copy(InputStream in, OutputStream out, Handler handler, int size) throws IOException {
		byte[] buffer = new byte[8192];
		int done = 0;
		int lastPercent = -1;
		try {
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
				done += n;
				// The long arithmetic keeps done * 100 from overflowing int once done passes about
				// 21 MB. With size 2,000,000, reads ending at 8,192 and 16,384 bytes both give 0%,
				// so only the first of them sends a message.
				int percent = size > 0 ? (int) (done * 100L / size) : -1;
				// With no known size, percent stays -1, the same as lastPercent's start value, so
				// no progress is sent.
				if (handler != null && percent != lastPercent) {
					lastPercent = percent;
					send(handler, NotifyEvent.EVENT_DOWN_FILE_ING, size, done, null);
				}
			}
		} finally {
			// The input is closed even if a write throws. The output stream belongs to the caller.
			in.close();
		}
		// A stream that ends before the declared length is turned into an error, so downFile
		// reports 1050 and deletes the file.
		if (size > 0 && done != size) {
			throw new IOException("short download: " + done + " of " + size);
		}
	}

	private static void send(Handler handler, int what, int arg1, int arg2, Object obj) {
		// A null handler means the caller wants no replies, and the message is skipped.
		if (handler != null) {
			Message msg = handler.obtainMessage(what, arg1, arg2, obj);
			handler.sendMessage(msg);
		}
	}
}
