/*
 * Hands the application to H.init as the process starts, before any activity is created.
 */
package com.apps.calendar.application;

import android.app.Application;

import com.frame.H;

public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		H.init(this);
	}
}
