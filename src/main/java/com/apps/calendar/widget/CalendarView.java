/*
 * Draws one month as a seven-column grid. Row 0 holds the weekday names, and day n sits in cell 7
 * + (weekday of the 1st) + n - 1, counted left to right and top to bottom. When the shown month
 * holds the SelectDay date, that day is drawn in white on a filled circle. showMonth sets the
 * month, calls changeDate only when year or month really changed, and always redraws.
 */
package com.apps.calendar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.apps.calendar.R;
import com.apps.calendar.doim.CustomDate;
import com.apps.calendar.util.DateUtil;
import com.apps.calendar.util.SelectDay;

/**
 * One month as a Sunday-first grid of seven columns under a weekday row, the selected day marked.
 */
public class CalendarView extends View {
	public static final int MARK_COLOR = 0xff1e88e5;
	/**
	 * Six week rows suffice: a 31-day month starting on a Saturday ends in cell 7 + 6 + 30 = 43,
	 * which is row 6.
	 */
	private static final int ROWS = 7; // the weekday row and six weeks

	public interface CallBack {
		void clickDate(CustomDate date);

		void changeDate(CustomDate date);
	}

	private CallBack mCallBack;
	private CustomDate mShowDate = new CustomDate(); // the month shown
	private String[] mWeekHead;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CalendarView(Context context, CallBack callBack) {
		super(context);
		mCallBack = callBack;
		// The array needs at least seven entries, because onDraw reads indexes 0-6.
		mWeekHead = context.getResources().getStringArray(R.array.weekHead);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * 功能描述：显示某年某月，月份变了就通知 CallBack
	 */
	public void showMonth(int year, int month) {
		if (year != mShowDate.year || month != mShowDate.month) {
			mShowDate.year = year;
			mShowDate.month = month;
			mCallBack.changeDate(mShowDate);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cellWidth = getWidth() / 7f;
		float cellHeight = getHeight() / (float) ROWS;
		// The text is half a cell tall. Header and days share one paint, so its colour is set
		// before each draw.
		mPaint.setTextSize(cellHeight / 2);
		mPaint.setColor(Color.GRAY);
		for (int i = 0; i < 7; i++) {
			drawCell(canvas, mWeekHead[i], i, cellWidth, cellHeight);
		}
		// Example: February 2026 starts on a Sunday (0), so the 1st is cell 7, at row 1, column 0.
		int firstCell = 7 + DateUtil.getWeekDayFromDate(mShowDate.year, mShowDate.month);
		boolean selectedMonth = mShowDate.year == SelectDay.year && mShowDate.month == SelectDay.month;
		for (int day = 1; day <= DateUtil.getMonthDays(mShowDate.year, mShowDate.month); day++) {
			int cell = firstCell + day - 1;
			if (selectedMonth && day == SelectDay.day) {
				mPaint.setColor(MARK_COLOR);
				// The circle is centred on the cell, with a radius of 0.45 of the shorter side so
				// it stays inside the cell.
				canvas.drawCircle((cell % 7 + 0.5f) * cellWidth, (cell / 7 + 0.5f) * cellHeight,
						Math.min(cellWidth, cellHeight) * 0.45f, mPaint);
				mPaint.setColor(Color.WHITE);
			} else {
				mPaint.setColor(Color.BLACK);
			}
			drawCell(canvas, String.valueOf(day), cell, cellWidth, cellHeight);
		}
	}

	private void drawCell(Canvas canvas, String text, int cell, float cellWidth, float cellHeight) {
		// The ascent is negative, so subtracting (ascent + descent) / 2 lowers the baseline by
		// half the glyph height and centres the text vertically.
		float baseline = (cell / 7 + 0.5f) * cellHeight - (mPaint.ascent() + mPaint.descent()) / 2;
		canvas.drawText(text, (cell % 7 + 0.5f) * cellWidth, baseline, mPaint);
	}
}
