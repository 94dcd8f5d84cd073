package com.belbedor.fiiwatch.util;

import java.util.Calendar;

/**
 * Times in the data layer are epoch seconds in an int.
 */
public class TimeUtil {

	/** Local midnight of today, in epoch seconds. */
	public static int getTodayStartTime() {
		// Milliseconds to seconds; an int holds epoch seconds until early 2038.
		return (int) (DateUtil.getToayStartTime().getTime() / 1000L);
	}

	/** Local midnight of the day holding the given second. */
	public static int getDayStartTime(int sec) {
		Calendar calendar = DateUtil.getCalendar(sec);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// Same truncation as today's start, but for the local day holding sec.
		return (int) (calendar.getTimeInMillis() / 1000L);
	}
}
