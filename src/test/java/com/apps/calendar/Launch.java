/*
 * A manual run that asserts nothing. It starts MainActivity through Remote against local test
 * servers, with an update release only if -Dupdate is given. It then presses the keys listed in
 * -Dkeys. After the start and after each key it prints the header, the SelectDay date, the 宜/忌
 * labels and whether the month arrows show. The final window is rendered into a bitmap and written
 * to target/screen.png.
 */
package com.apps.calendar;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Collections;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.apps.calendar.util.SelectDay;

/**
 * Starts the app on a TV-sized screen, presses the keys named in -Dkeys, and prints what the screen
 * shows after the start and after each key; the last screen is saved to target/screen.png.
 * mvn -q test -Dtest=Launch [-Dkeys=KEYCODE_DPAD_RIGHT,...] [-Dupdate=N] [-Dcalendar=off]
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void launch() throws Exception {
		Integer update = Integer.getInteger("update");
		// With no -Dupdate, the update server offers no release for the package. -Dcalendar=off
		// makes Remote aim the proxy at a closed port, so calendar data requests fail.
		Remote remote = new Remote(update == null ? Collections.<String, Integer>emptyMap()
				: Collections.singletonMap("com.apps.calendar", update), !"off".equals(System.getProperty("calendar")));
		// Waits until the update server has been asked, then briefly for a dialog. It gives null
		// when no dialog is showing.
		AlertDialog dialog = remote.updateDialog();
		print(remote.activity, "start");
		if (dialog != null) {
			System.out.println("update dialog: " + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + " / "
					+ dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		}
		String keys = System.getProperty("keys", "");
		for (String key : keys.isEmpty() ? new String[0] : keys.split(",")) {
			// Key names are resolved by reflection on KeyEvent's static constants, so a misspelt
			// name throws NoSuchFieldException.
			remote.press(KeyEvent.class.getField(key.trim()).getInt(null));
			print(remote.activity, key.trim());
		}
		View screen = remote.activity.getWindow().getDecorView();
		// The decor view must already be laid out; a zero width or height would make createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		remote.servers.stop();
	}

	private static void print(MainActivity activity, String step) {
		System.out.println("== " + step + (activity.isFinishing() ? ": MainActivity finished" : ""));
		System.out.println(text(activity, R.id.show_year_view) + " " + text(activity, R.id.show_month_view)
				+ " | next: " + text(activity, R.id.show_next_month_view) + " | selected: " + SelectDay.year
				+ "-" + SelectDay.month + "-" + SelectDay.day);
		System.out.println(text(activity, R.id.yi) + " " + text(activity, R.id.info_yi));
		System.out.println(text(activity, R.id.ji) + " " + text(activity, R.id.info_ji));
		// The arrows count as shown when gotoleft has a background drawable, the same test
		// MainActivityTest uses.
		boolean arrows = activity.findViewById(R.id.gotoleft).getBackground() != null;
		System.out.println("month-selection arrows: " + (arrows ? "shown" : "hidden"));
	}

	private static String text(MainActivity activity, int id) {
		// Each id passed here must name a TextView, or the cast throws.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
