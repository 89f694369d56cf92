/*
 * Runs the app while the update server offers versionCode 2 or 1 for its package, and checks the
 * outcomes the tests expect. With 2, the update dialog appears, and its Cancel must finish the
 * activity, kill the process and call System.exit(0). With 1, no dialog shows and the remote keys
 * still move the selection.
 */
package com.apps.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.security.Permission;
import java.util.Collections;

import android.app.AlertDialog;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import com.apps.calendar.util.SelectDay;

/** The update check at start, and the update dialog's Cancel. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
	private Remote remote;

	@After
	public void stop() {
		remote.servers.stop();
	}

	@Test
	public void cancelOnANewerVersionClosesTheApp() throws Exception {
		remote = new Remote(Collections.singletonMap("com.apps.calendar", 2), true);
		AlertDialog dialog = remote.updateDialog();
		assertNotNull(dialog);
		final int[] exitStatus = { -1 };
		SecurityManager previous = System.getSecurityManager();
		// This security manager allows everything except exit. System.exit becomes a
		// SecurityException that records the status, so the JVM running the tests survives.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				exitStatus[0] = status;
				throw new SecurityException("exit intercepted");
			}
		});
		try {
			dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			// Runs what Cancel posted to the main thread; the intercepted exit is expected to
			// throw out of this call.
			Remote.idle(0);
			fail("the process did not end");
		} catch (SecurityException expected) {
		} finally {
			// The previous manager is restored even when the exit never came.
			System.setSecurityManager(previous);
		}
		assertEquals(0, exitStatus[0]);
		assertTrue(remote.activity.isFinishing());
		// Robolectric's ShadowProcess records killProcess calls instead of killing the test JVM.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void noDialogWithoutANewerVersion() throws Exception {
		remote = new Remote(Collections.singletonMap("com.apps.calendar", 1), true);
		assertNull(remote.updateDialog());
		int day = SelectDay.day;
		remote.press(KeyEvent.KEYCODE_DPAD_LEFT);
		// A left press must change the day, showing the keys still reach the calendar.
		assertTrue(SelectDay.day != day);
	}
}
