/*
 * Drives MainActivity with remote-control keys through Remote, then checks the SelectDay date, the
 * header texts and the month arrows. Each test gets a fresh activity with no update release on
 * offer and a reachable calendar service. The static SELECTMONTH flag is reset by reflection
 * first. select() writes SelectDay directly, so the following keys start from that date. The tests
 * pin down these key rules: left and right move by one day across month and year ends; up and down
 * move by a week but stop at the month's first or last day; up from the first week switches to
 * whole-month moves; dates stay within 1970-2037.
 */
package com.apps.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.Collections;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.apps.calendar.util.SelectDay;
import com.apps.calendar.widget.CalendarView;

/** The calendar page and its remote-control moves. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
	private static final String[] MONTH = { "一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月",
			"十月", "十一月", "十二月" };
	private Remote remote;

	@Before
	public void start() throws Exception {
		// Month selection is static in MainActivity and would outlive a test's activity.
		Field selectMonth = MainActivity.class.getDeclaredField("SELECTMONTH");
		selectMonth.setAccessible(true);
		// The field is static, so the target object passed is null.
		selectMonth.set(null, false);
		// An empty release map means the update check finds nothing, so no dialog covers the
		// activity.
		remote = new Remote(Collections.<String, Integer>emptyMap(), true);
	}

	@After
	public void stop() {
		remote.servers.stop();
	}

	@Test
	public void opensOnThisMonthWithTodayMarked() {
		LocalDate today = LocalDate.now();
		assertHeader(today.getYear(), today.getMonthValue());
		assertSelected(today.getYear(), today.getMonthValue(), today.getDayOfMonth());
		View pager = remote.activity.findViewById(R.id.viewpager);
		Bitmap page = Bitmap.createBitmap(pager.getWidth(), pager.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(page);
		// The pager scrolls sideways to the page in front; shifting by its scroll X draws that
		// page at the bitmap's origin.
		canvas.translate(-pager.getScrollX(), 0); // the pager scrolls to the page in front
		pager.draw(canvas);
		// Sunday-first grid of seven columns under the weekday row: the top of today's cell is marked.
		int cell = 7 + today.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + today.getDayOfMonth() - 1;
		float width = page.getWidth() / 7f;
		float height = page.getHeight() / 7f;
		int x = (int) ((cell % 7 + 0.5f) * width);
		// A point 0.35 of the shorter cell side above the centre lies inside the 0.45 circle but
		// clear of the digits, which are half a cell tall, so only the mark colour can appear
		// there.
		int y = (int) ((cell / 7 + 0.5f) * height - 0.35f * Math.min(width, height));
		assertEquals(CalendarView.MARK_COLOR, page.getPixel(x, y));
		// Cells 7-41 are rows 1-5. The test takes the cell a week later unless that would reach
		// cell 42, and otherwise the cell a week earlier.
		int other = (cell + 7 < 7 + 35) ? cell + 7 : cell - 7; // the same weekday a week away
		// (other - cell) / 7 is +1 or -1 rows. The same spot in that cell must not carry the mark,
		// which proves only today is marked.
		assertFalse(page.getPixel(x, (int) (y + (other - cell) / 7 * height)) == CalendarView.MARK_COLOR);
	}

	@Test
	public void dayMovesCrossMonthAndYearEnds() {
		// The move from 31 December to 1 January crosses the year, and the header must follow the
		// selection.
		select(2026, 12, 31);
		remote.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertSelected(2027, 1, 1);
		assertHeader(2027, 1);
		remote.press(KeyEvent.KEYCODE_DPAD_LEFT);
		assertSelected(2026, 12, 31);
		assertHeader(2026, 12);
		// 2024 is a leap year, so stepping back from 1 March lands on 29 February.
		select(2024, 3, 1);
		remote.press(KeyEvent.KEYCODE_DPAD_LEFT);
		assertSelected(2024, 2, 29);
		remote.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertSelected(2024, 3, 1);
		remote.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertSelected(2024, 3, 2);
	}

	@Test
	public void weekMovesStopAtTheMonthsEdges() {
		select(2026, 2, 20); // February 2026 has 28 days and begins on a Sunday
		// Down from the 20th gives 27. Another down would give 34, past the month's 28 days, so
		// the selection stops on the 28th.
		remote.press(KeyEvent.KEYCODE_DPAD_DOWN);
		assertSelected(2026, 2, 27);
		remote.press(KeyEvent.KEYCODE_DPAD_DOWN);
		assertSelected(2026, 2, 28);
		remote.press(KeyEvent.KEYCODE_DPAD_UP);
		assertSelected(2026, 2, 21);
		select(2026, 2, 10);
		// Up from the 10th gives 10 - 7 = 3.
		remote.press(KeyEvent.KEYCODE_DPAD_UP);
		assertSelected(2026, 2, 3);
		select(2026, 2, 8);
		// From the 8th, up gives 8 - 7 = 1. This is an ordinary week move, so the arrows stay
		// hidden.
		remote.press(KeyEvent.KEYCODE_DPAD_UP);
		assertSelected(2026, 2, 1);
		assertFalse(arrowsShown());
	}

	@Test
	public void upInTheFirstWeekSelectsWholeMonths() {
		select(2026, 1, 3); // January 2026 begins on a Thursday: the 3rd is in the first week
		// In the first week, up switches to month selection: the arrows appear and the day is
		// kept.
		remote.press(KeyEvent.KEYCODE_DPAD_UP);
		assertTrue(arrowsShown());
		assertSelected(2026, 1, 3);
		// In month mode, left goes to the previous month and selects its 1st.
		remote.press(KeyEvent.KEYCODE_DPAD_LEFT);
		assertSelected(2025, 12, 1);
		assertHeader(2025, 12);
		remote.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		remote.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertSelected(2026, 2, 1);
		assertTrue(arrowsShown());
		// Down leaves month mode but keeps the 1st, so the next right moves by a day again.
		remote.press(KeyEvent.KEYCODE_DPAD_DOWN);
		assertFalse(arrowsShown());
		assertSelected(2026, 2, 1);
		remote.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertSelected(2026, 2, 2);
	}

	@Test
	public void selectionStaysWithin1970To2037() {
		select(2037, 12, 31);
		// Right on the last day of 2037 is refused. The next-month label is empty because no month
		// follows December 2037.
		remote.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertSelected(2037, 12, 31);
		assertEquals("", text(R.id.show_next_month_view));
		select(1970, 1, 1);
		remote.press(KeyEvent.KEYCODE_DPAD_LEFT);
		assertSelected(1970, 1, 1);
		assertHeader(1970, 1);
	}

	@Test
	public void menuGoesBackToTodayAndBackCloses() {
		LocalDate today = LocalDate.now();
		select(2030, 6, 15);
		// One day right from 15 June 2030 stays in June.
		remote.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertHeader(2030, 6);
		// Menu goes back to today, whatever was selected.
		remote.press(KeyEvent.KEYCODE_MENU);
		assertSelected(today.getYear(), today.getMonthValue(), today.getDayOfMonth());
		assertHeader(today.getYear(), today.getMonthValue());
		assertFalse(remote.activity.isFinishing());
		// Back finishes the activity.
		remote.press(KeyEvent.KEYCODE_BACK);
		assertTrue(remote.activity.isFinishing());
	}

	private static void select(int year, int month, int day) {
		SelectDay.year = year;
		SelectDay.month = month;
		SelectDay.day = day;
	}

	private static void assertSelected(int year, int month, int day) {
		// Both sides are compared as one string, so a failure shows the whole date.
		assertEquals(year + "-" + month + "-" + day, SelectDay.year + "-" + SelectDay.month + "-" + SelectDay.day);
	}

	private void assertHeader(int year, int month) {
		assertEquals(year + "年-", text(R.id.show_year_view));
		assertEquals(MONTH[month - 1], text(R.id.show_month_view));
		// month % 12 indexes the next month, so December's next is 一月.
		assertEquals(MONTH[month % 12], text(R.id.show_next_month_view));
	}

	private boolean arrowsShown() {
		View left = remote.activity.findViewById(R.id.gotoleft);
		View right = remote.activity.findViewById(R.id.gotoright);
		// Both arrows must agree before their state is reported.
		assertEquals(left.getBackground() == null, right.getBackground() == null);
		return left.getBackground() != null;
	}

	private String text(int id) {
		return ((TextView) remote.activity.findViewById(id)).getText().toString();
	}
}
