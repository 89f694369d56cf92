package com.apps.calendar.util;

import java.util.LinkedHashMap;
import java.util.Map;

import android.app.Activity;

/**
 * Keeps the running activities by name so that the app can close them all.
 */
public class NewActivityManagerTool {
	private static final Map<String, Activity> activities = new LinkedHashMap<String, Activity>();

	public static void addActivityInstantiation(String name, Activity activity) {
		// A name used again replaces the earlier activity, and exitApp no longer finishes that
		// earlier one.
		activities.put(name, activity);
	}

	public static void exitApp() {
		for (Activity activity : activities.values()) {
			activity.finish();
		}
		// Finished activities are not kept.
		activities.clear();
	}
}
