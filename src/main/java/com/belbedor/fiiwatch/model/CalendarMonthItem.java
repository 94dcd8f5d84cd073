package com.belbedor.fiiwatch.model;

/**
 * One month of the calendar lists; month is 0-based as in java.util.Calendar.
 */
public class CalendarMonthItem {
	private final int year;
	private final int month;

	/**
	 * Pass month 0 to 11, e.g. (year, 2) for March. Neither value is checked.
	 */
	public CalendarMonthItem(int year, int month) {
		this.year = year;
		this.month = month;
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}
}
