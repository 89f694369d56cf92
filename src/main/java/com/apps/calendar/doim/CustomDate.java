package com.apps.calendar.doim;

import com.apps.calendar.util.DateUtil;

/**
 * A day of the calendar; today unless changed.
 */
public class CustomDate {
	/**
	 * month is 1-12, as DateUtil.getMonth returns it.
	 */
	public int year = DateUtil.getYear();
	public int month = DateUtil.getMonth();
	public int day = DateUtil.getCurrentMonthDay();
}
