package com.yunos.wear.sdk.utils;

import android.content.ContentValues;

/**
 * Time helpers for stored card rows.
 */
public class TimeUtil {
	/**
	 * Corrects the time under key against now: a time written in seconds rather than milliseconds
	 * (a thousand times too small to be near now) is turned into milliseconds.
	 */
	public static void adjustTime(ContentValues values, String key, long now) {
		// A time in seconds is about now/1000, and one in milliseconds is about now; now/100 lies
		// between the two. For example, with now = 1 700 000 000 000, a value of 1 700 000 000 is
		// below 17 000 000 000 and becomes 1 700 000 000 000. Any positive value below now/100 is
		// taken as seconds. A missing key, zero or a negative value is left as it is.
		Long time = values.getAsLong(key);
		if (time != null && time > 0 && time < now / 100) {
			values.put(key, time * 1000);
		}
	}
}
