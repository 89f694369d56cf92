package com.apps.calendar.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * A ViewPager that, in view touch mode, turns no page by itself: neither touch drags nor its own
 * D-pad handling move it, so the activity's key handling alone moves the selection.
 */
public class ViewPagerCompat extends ViewPager {
	private boolean mViewTouchMode = false;

	public ViewPagerCompat(Context context) {
		super(context);
	}

	public ViewPagerCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewTouchMode(boolean viewTouchMode) {
		mViewTouchMode = viewTouchMode;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// In view touch mode, false lets touches reach the page's child views instead of starting
		// a drag.
		return !mViewTouchMode && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// False here also means the pager does not consume the touch.
		return !mViewTouchMode && super.onTouchEvent(ev);
	}

	/**
	 * ViewPager turns pages on arrow keys here; false leaves those keys to the activity.
	 */
	@Override
	public boolean executeKeyEvent(KeyEvent event) {
		return !mViewTouchMode && super.executeKeyEvent(event);
	}
}
