package com.belbedor.fiiwatch.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers. Every int time is epoch seconds (the data layer's unit).
 */
public class DateUtil {
	/** Day key of the heart-rate and sport-mode rows. */
	public static final String pattern = "yyyy-MM-dd";
	/** Date and time, as the cloud's occurTime and the record lists show it. */
	public static final String default_pattern = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Local midnight of today in the default time zone, from a fresh Calendar each call.
	 */
	public static Date getToayStartTime() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	public static String dateToString(Date date) {
		// SimpleDateFormat keeps state, so a new one per call lets threads share nothing;
		// Locale.US keeps the digits ASCII.
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}

	public static Date strToDate(String str) {
		return stringToDate(str, pattern);
	}

	public static Date stringToDate(String str, String format) {
		try {
			return new SimpleDateFormat(format, Locale.US).parse(str);
		} catch (ParseException e) {
			// Unparseable text gives null rather than throwing, so callers must check.
			return null;
		}
	}

	public static Calendar strToCalendar(String str, String format) {
		Calendar calendar = Calendar.getInstance();
		Date date = stringToDate(str, format);
		// On a failed parse the calendar keeps the current time, so bad text reads as now.
		if (date != null) {
			calendar.setTime(date);
		}
		return calendar;
	}

	public static String calendarToString(Calendar calendar, String format) {
		return new SimpleDateFormat(format, Locale.US).format(calendar.getTime());
	}

	/** The calendar of an epoch second. */
	public static Calendar getCalendar(int sec) {
		Calendar calendar = Calendar.getInstance();
		// Widen to long before multiplying: in int, sec * 1000 overflows past 2,147,483 seconds,
		// about 24.8 days.
		calendar.setTimeInMillis(sec * 1000L);
		return calendar;
	}

	public static boolean isToday(Date date) {
		// Compares day strings, so any two times on the same local calendar day match.
		return date != null && dateToString(date).equals(dateToString(new Date()));
	}

	public static String formatTime(int sec, String format) {
		return calendarToString(getCalendar(sec), format);
	}
}
