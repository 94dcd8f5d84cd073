package com.belbedor.fiiwatch.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short toast from a string resource or a text.
 */
public class ToastUtil {

	/**
	 * resId must be a string resource; Toast needs a Looper, so call from the main thread.
	 */
	public static void makeTextShow(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void makeTextShow(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
