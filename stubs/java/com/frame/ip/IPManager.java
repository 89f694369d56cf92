package com.frame.ip;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in (com.frame library): server detection. Asks each update server named by the setting
 * frame.servers (comma-separated base URLs) at the same time, and keeps the first to answer.
 */
public class IPManager {
	public static final int NO_SERVER = 1;
	public static final int NO_ANSWER = 2;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile String bestIP;

	public void serverDetection(final ServerCallback callback) {
		final String[] servers = System.getProperty("frame.servers", "").split(",");
		if (servers[0].isEmpty()) {
			post(callback, null, NO_SERVER);
			return;
		}
		final AtomicBoolean answered = new AtomicBoolean();
		final AtomicInteger left = new AtomicInteger(servers.length);
		for (final String server : servers) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (answers(server.trim()) && answered.compareAndSet(false, true)) {
						bestIP = server.trim();
						post(callback, bestIP, 0);
					}
					if (left.decrementAndGet() == 0 && !answered.get()) {
						post(callback, null, NO_ANSWER);
					}
				}
			}).start();
		}
	}

	public String getBestIP() {
		return bestIP;
	}

	private static boolean answers(String server) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(server + "/detect").openConnection();
			connection.setConnectTimeout(3000);
			connection.setReadTimeout(3000);
			return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			return false;
		}
	}

	private void post(final ServerCallback callback, final String url, final int errorCode) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (url != null) {
					callback.onSuccess(url);
				} else {
					callback.onFailure(errorCode);
				}
			}
		});
	}
}
