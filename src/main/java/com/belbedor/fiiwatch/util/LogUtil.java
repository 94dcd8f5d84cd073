/*
 * Tag-taking and default-tag wrappers over android.util.Log; String.valueOf logs a null message as
 * "null".
 */
package com.belbedor.fiiwatch.util;

import android.util.Log;

/**
 * App log helper over android.util.Log.
 */
public class LogUtil {
	private static final String TAG = "FiiWatch";

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
