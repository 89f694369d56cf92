/*
 * Follows the page in front of the month pager and makes the view drawing that page show the
 * SelectDay month. Pages are numbered in months since January 1970, so a selection of March 2026
 * opens on page 56 * 12 + 2 = 674.
 */
package com.apps.calendar.widget;

import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.apps.calendar.util.SelectDay;

public class CalendarViewPagerLisenter implements OnPageChangeListener {
	private CustomViewPagerAdapter<CalendarView> viewPagerAdapter;
	// The page in front: the pager opens on the selected month's page.
	private int currentPage = (SelectDay.year - 1970) * 12 + SelectDay.month - 1;

	public CalendarViewPagerLisenter(CustomViewPagerAdapter<CalendarView> viewPagerAdapter) {
		this.viewPagerAdapter = viewPagerAdapter;
	}

	/**
	 * 功能描述：让前面的页面显示选中的日期；shift 为 0 时同月，1 或 -1 时前后一个月
	 */
	public void updateCalendarView(int shift) {
		CalendarView[] views = viewPagerAdapter.getAllItems();
		// Page p is drawn by views[p % views.length], the same mapping the adapter's
		// instantiateItem uses.
		views[currentPage % views.length].showMonth(SelectDay.year, SelectDay.month);
	}

	@Override
	public void onPageSelected(int position) {
		// The page must be stored before the update, which reads it.
		currentPage = position;
		updateCalendarView(0);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
