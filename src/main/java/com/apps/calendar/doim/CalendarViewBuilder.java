/*
 * Creates count CalendarView pages that all report clicks and month changes to the one shared
 * callback. A count of 0 gives an empty array.
 */
package com.apps.calendar.doim;

import android.content.Context;

import com.apps.calendar.widget.CalendarView;

public class CalendarViewBuilder {

	public CalendarView[] createMassCalendarViews(Context context, int count,
			CalendarView.CallBack callBack) {
		CalendarView[] views = new CalendarView[count];
		for (int i = 0; i < count; i++) {
			views[i] = new CalendarView(context, callBack);
		}
		return views;
	}
}
