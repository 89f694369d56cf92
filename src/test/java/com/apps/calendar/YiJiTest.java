/*
 * Checks the 宜 and 忌 labels of the selected day against lists computed locally with the lunar-java
 * library, which are expected shown space-separated. Also checks that a failed request blanks both
 * headings and both texts.
 */
package com.apps.calendar;

import static org.junit.Assert.assertEquals;

import java.time.LocalDate;
import java.util.Collections;

import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

/** The selected day's 宜 and 忌 from the calendar data service. */
@RunWith(RobolectricTestRunner.class)
public class YiJiTest {
	private Remote remote;

	@Before
	public void start() throws Exception {
		remote = new Remote(Collections.<String, Integer>emptyMap(), true);
	}

	@After
	public void stop() {
		remote.servers.stop();
	}

	@Test
	public void showsTheSelectedDaysSuitAndAvoid() {
		LocalDate day = LocalDate.now();
		assertLabels(day);
		// Right moves the selection one day, and press waits for that day's reply before the
		// labels are read.
		remote.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertLabels(day.plusDays(1));
	}

	@Test
	public void anErrorEmptiesAllFourLabels() {
		// The heading is present before the failure, so the later empty text is caused by the
		// error.
		assertEquals("宜", text(R.id.yi));
		remote.servers.stop();
		// With the servers stopped, the request for the new day fails.
		remote.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("", text(R.id.yi) + text(R.id.ji) + text(R.id.info_yi) + text(R.id.info_ji));
	}

	private void assertLabels(LocalDate day) {
		// The expected lists are computed for the same Gregorian day, so the test depends on the
		// service agreeing with the library.
		Lunar lunar = Solar.fromYmd(day.getYear(), day.getMonthValue(), day.getDayOfMonth()).getLunar();
		assertEquals("宜", text(R.id.yi));
		assertEquals("忌", text(R.id.ji));
		assertEquals(String.join(" ", lunar.getDayYi()), text(R.id.info_yi));
		assertEquals(String.join(" ", lunar.getDayJi()), text(R.id.info_ji));
	}

	private String text(int id) {
		return ((TextView) remote.activity.findViewById(id)).getText().toString();
	}
}
