package com.apps.calendar.util;

/**
 * The selected day, shared by the activity and the calendar pages.
 */
public class SelectDay {
	/**
	 * Static, so it outlives activities, and tests set it directly.
	 */
	public static int year;
	public static int month; // 1-12
	public static int day;
}
