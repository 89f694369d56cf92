package com.apps.calendar.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * One page a month from January 1970 to December 2037, page index = months since January 1970;
 * the given views serve the pages in turn.
 */
public class CustomViewPagerAdapter<V extends View> extends PagerAdapter {
	/**
	 * 68 years of 12 months give 816 pages; the last is December 2037.
	 */
	private static final int PAGES = (2037 - 1970 + 1) * 12;
	private V[] views;

	public CustomViewPagerAdapter(V[] views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return PAGES;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Needs at least one view, or % throws; pages views.length apart share one view.
		V view = views[position % views.length];
		// addView throws for a view that still has a parent, so it is first taken off its earlier
		// page.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view stays until instantiateItem moves it to its next page.
	}

	public V[] getAllItems() {
		return views;
	}
}
