package com.frame;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.frame.ip.IPManager;
import com.frame.update.UpdateManager;

/**
 * Stand-in for the maker's own com.frame library, which no registry serves: server detection and
 * the update check, done for real against the servers named by the setting frame.servers.
 */
public class H {
	private static IPManager ipManager;
	private static UpdateManager updateManager;
	private static Activity frontActivity;

	public static void init(Application app) {
		ipManager = new IPManager();
		updateManager = new UpdateManager(app);
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityResumed(Activity activity) {
				frontActivity = activity;
			}

			@Override
			public void onActivityPaused(Activity activity) {
				if (frontActivity == activity) {
					frontActivity = null;
				}
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	public static IPManager getIPManger() {
		return ipManager;
	}

	public static UpdateManager getUpdateManger() {
		return updateManager;
	}

	/** The resumed activity, or null. */
	public static Activity getFrontActivity() {
		return frontActivity;
	}
}
