/*
 * Vibrates once for the given milliseconds; does nothing without a vibrator service.
 */
package com.belbedor.fiiwatch.util;

import android.content.Context;
import android.os.Vibrator;

public class VibratorUtil {

	public static void Vibrate(Context context, long milliseconds) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(milliseconds);
		}
	}
}
