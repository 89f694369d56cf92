/*
 * Pins DateUtil's month lengths, including the century rules for leap years, and its Sunday-is-0
 * numbering of the weekday each month starts on.
 */
package com.apps.calendar.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateUtilTest {

	@Test
	public void monthLengthsFollowGregorianLeapYears() {
		assertEquals(31, DateUtil.getMonthDays(2026, 1));
		assertEquals(28, DateUtil.getMonthDays(2026, 2));
		assertEquals(29, DateUtil.getMonthDays(2024, 2));
		// 1900 divides by 100 but not by 400, so February has 28 days; 2000 divides by 400 and has
		// 29.
		assertEquals(28, DateUtil.getMonthDays(1900, 2));
		assertEquals(29, DateUtil.getMonthDays(2000, 2));
		assertEquals(30, DateUtil.getMonthDays(2026, 4));
		assertEquals(30, DateUtil.getMonthDays(2026, 11));
		assertEquals(31, DateUtil.getMonthDays(2026, 12));
	}

	@Test
	public void weekDayOfTheFirstCountsFromSunday() {
		// 1 January 1970, the pager's first page, was a Thursday.
		assertEquals(4, DateUtil.getWeekDayFromDate(1970, 1)); // a Thursday
		assertEquals(0, DateUtil.getWeekDayFromDate(2026, 2)); // a Sunday
		assertEquals(6, DateUtil.getWeekDayFromDate(2026, 8)); // a Saturday
		assertEquals(2, DateUtil.getWeekDayFromDate(2037, 12)); // a Tuesday
	}
}
