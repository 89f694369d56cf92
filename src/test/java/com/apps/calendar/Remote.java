package com.apps.calendar;

import static org.robolectric.Shadows.shadowOf;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.StandInServer;

/**
 * Runs the app as its users would: the stand-in servers, the settings that point the app at them,
 * MainActivity created by Robolectric from the manifest, and keys from the remote control.
 */
class Remote {
	final StandInServer servers;
	final MainActivity activity;
	private final List<String> answered = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * releases: the versionCode the update server holds for each package; calendarService: whether
	 * the calendar data service can be reached (else the proxy setting names a closed port).
	 */
	Remote(Map<String, Integer> releases, boolean calendarService) throws Exception {
		servers = new StandInServer(releases);
		int proxyPort = servers.port();
		// Binding port 0 and closing the socket gives a port that nobody listens on, so
		// connections there are refused.
		if (!calendarService) {
			try (ServerSocket closed = new ServerSocket(0)) {
				proxyPort = closed.getLocalPort();
			}
		}
		// System properties are global, so each Remote replaces the previous one's; they are set
		// before the activity is built.
		System.setProperty("frame.servers", "http://127.0.0.1:" + servers.port());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(proxyPort));
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Only requests that finish after this point are recorded.
		activity.mQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
			@Override
			public void onRequestFinished(Request<Object> request) {
				if (!request.isCanceled()) {
					// Failed requests finish too, which settle relies on when the service is down.
					answered.add(request.getUrl());
				}
			}
		});
		settle();
	}

	/** Presses and releases a key, then waits for the calendar data of the selected day. */
	void press(int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		settle();
	}

	/** Runs the main thread until the latest request for 宜/忌 has been answered (10 s at most). */
	void settle() {
		// Matches by URL, so an earlier answer for the same URL also counts; stops early once the
		// activity finishes, as after BACK.
		for (int i = 0; i < 1000 && !activity.isFinishing() && !answered.contains(MainActivity.url); i++) {
			idle(10);
		}
	}

	/** Runs the main thread until the update check is done, and gives the dialog it shows, if any. */
	AlertDialog updateDialog() {
		// Waits up to 10 s for the server to receive /update.
		for (int i = 0; i < 1000 && servers.served("/update") == 0; i++) {
			idle(10);
		}
		// The dialog is shown only after the reply is read, so it gets another 0.3 s.
		for (int i = 0; i < 30 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			idle(10);
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Only a dialog that is still showing is returned.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	static void idle(long millis) {
		// Idling both before and after the sleep also runs work that background threads posted
		// during it.
		shadowOf(Looper.getMainLooper()).idle();
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
