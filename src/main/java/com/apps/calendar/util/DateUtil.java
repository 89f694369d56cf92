/*
 * Calendar arithmetic for the month grid, with months counted 1-12 throughout: today's date from
 * the default Calendar, month lengths by Gregorian rules, and the weekday each month starts on.
 */
package com.apps.calendar.util;

import java.util.Calendar;

public class DateUtil {

	public static int getYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/**
	 * 功能描述：当前月份，1-12
	 */
	public static int getMonth() {
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	public static int getCurrentMonthDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 功能描述：某年某月的天数（公历闰年）
	 */
	public static int getMonthDays(int year, int month) {
		switch (month) {
		case 2:
			// 1900 is not leap because it divides by 100 but not by 400; 2000 is leap.
			boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
			return leap ? 29 : 28;
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		// Any other month number, including an out-of-range one such as 0 or 13, gives 31.
		default:
			return 31;
		}
	}

	/**
	 * 功能描述：某月1日是星期几，0 = 星期日
	 */
	public static int getWeekDayFromDate(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// clear() drops today's time fields so only the given date counts; month - 1 because
		// Calendar counts months from 0.
		calendar.set(year, month - 1, 1);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one gives 0-6.
		return calendar.get(Calendar.DAY_OF_WEEK) - 1;
	}
}
