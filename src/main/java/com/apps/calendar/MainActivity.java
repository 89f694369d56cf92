/*
 * Shows a paged month calendar that is driven by remote-control D-pad keys and fetches the day's
 * suitable and avoided activities (宜/忌) for the selected date. The selected date lives in the
 * static SelectDay fields, and every key handler changes them and then calls updateView.
 * updateView clamps the date, tells the page listener to move by -1, 0 or 1 months, and starts a
 * Volley request whose JSON Gson parses into CNCalendar. Pressing up in the first week enters a
 * month-selection mode, in which left and right step whole months and down leaves the mode.
 * onCreate must find the views before init, because init builds the pager from them.
 */
package com.apps.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.apps.calendar.application.MyApplication;
import com.apps.calendar.bean.CNCalendar;
import com.apps.calendar.doim.CalendarViewBuilder;
import com.apps.calendar.doim.CustomDate;
import com.apps.calendar.util.DateUtil;
import com.apps.calendar.util.NewActivityManagerTool;
import com.apps.calendar.util.SelectDay;
import com.apps.calendar.view.ViewPagerCompat;
import com.apps.calendar.widget.CalendarView;
import com.apps.calendar.widget.CalendarViewPagerLisenter;
import com.apps.calendar.widget.CustomViewPagerAdapter;
import com.frame.H;
import com.frame.ip.ServerCallback;
import com.frame.update.DialogButtonListener;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener,
		CalendarView.CallBack {
	/**
	 * Appended as the key query parameter to every request built in showmChinaCalendar.
	 */
	public static final String APPKEY = "YOUR_JUHE_APPKEY";
	public static final String MAIN_ACTIVITY_CLICK_DATE = "main_click_date";
	private static CustomDate mCustomDate;
	/**
	 * Pager index of the current month, counted in months since January 1970; for example year
	 * 1971, month 3 gives 12 + 2 = 14. init replaces the initial value before the pager uses it.
	 */
	private static int TodayView = 50 * 11;
	/**
	 * Static, so the month-selection mode survives across instances of this activity; while true,
	 * left and right step months and down only leaves the mode.
	 */
	private static boolean SELECTMONTH = false;// 是否显示月份选择界面
	private ViewPagerCompat viewPager;
	private CustomViewPagerAdapter<CalendarView> viewPagerAdapter;
	/**
	 * Filled in findViewbyId and handed to the adapter in setViewPager, so it must be set before
	 * init runs.
	 */
	private CalendarView[] views;// 当前视图缓存
	private TextView showMonthView; // 当前显示月份
	private TextView showNextMonthView; // 下月月份
	private TextView showYearView; // 当前年份
	private TextView InfoYiView; // 农历宜
	private TextView InfoJiView; // 农历忌
	private TextView YiView; // 农历宜
	private TextView JiView; // 农历忌
	private ImageView gotoLeft;
	private ImageView gotoRight;
	private CalendarViewBuilder builder = new CalendarViewBuilder();

	private CalendarViewPagerLisenter mCalendarViewPagerLisenter;
	private String[] zodiac; // 生肖名称
	private String[] week; // 星期几名称
	private String[] month; // 月份名称
	/**
	 * updateView writes a zero-padded form, but showmChinaCalendar rebuilds it unpadded (for
	 * example "1971-3-5") before putting it in the URL.
	 */
	private String SelDay;

	private Context mContext;

	/**
	 * Static and rewritten on each request, so it holds the URL of the most recent query.
	 */
	public static String url = "http://v.juhe.cn/calendar/day";
	public static String TAG = MainActivity.class.getName();

	RequestQueue mQueue;
	Resources resources;
	public MyApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature to run before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_main);

		MobclickAgent.onEvent(this, "MainActivity_Oncreate");
		resources = getResources();// 获取系统包含的资源
		zodiac = resources.getStringArray(R.array.zodiac); // 获取生肖名称
		month = resources.getStringArray(R.array.month); // 获取月份名称
		week = resources.getStringArray(R.array.weekName); // 获取星期几的名称
		mCustomDate = new CustomDate();
		// Must run before init, because setViewPager reads views and viewPager.
		findViewbyId();
		init();
		NewActivityManagerTool.addActivityInstantiation(TAG, this);
		// Once the server check succeeds, the update manager is pointed at the best IP found; a
		// failure is ignored.
		H.getIPManger().serverDetection(new ServerCallback() {
			@Override
			public void onSuccess(String url) {
				H.getUpdateManger().update(H.getIPManger().getBestIP());
			}

			@Override
			public void onFailure(int errorCode) {

			}
		});
		// Cancelling the update dialog closes every tracked activity and then ends the whole
		// process.
		H.getUpdateManger().setDialogButtonListener(new DialogButtonListener() {

			@Override
			public void cancel() {
				NewActivityManagerTool.exitApp();
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		});
	}

	@Override
	protected void onResume() {
		int currentitem;
		// Same month-index formula as TodayView; here the result is only logged.
		currentitem = (SelectDay.year - 1970) * 12 + SelectDay.month - 1;
		Log.v("tqtest", " currentitem=" + currentitem);
		setShowDateViewText(SelectDay.year, SelectDay.month);
		// Each call refreshes the calendar and restarts the 宜/忌 request; the second call's
		// cancelAll drops the first call's request.
		updateView(0);
		updateView(0);
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 功能描述：初始化变量
	 */
	private void init() {
		mContext = this;
		mQueue = Volley.newRequestQueue(mContext);
		app = (MyApplication) getApplication();
		SelectDay.year = DateUtil.getYear();
		SelectDay.month = DateUtil.getMonth();
		SelectDay.day = DateUtil.getCurrentMonthDay();
		TodayView = (DateUtil.getYear() - 1970) * 12 + DateUtil.getMonth() - 1;
		Log.v("tqtest", " TodayView=" + TodayView);
		// Creates mCalendarViewPagerLisenter, which updateView needs, so init must precede any
		// updateView call such as the one in onResume.
		setViewPager();
		showmChinaCalendar();
	}

	/**
	 * 功能描述：显示宜，忌
	 */
	private void showmChinaCalendar() {
		SelDay = SelectDay.year + "-" + SelectDay.month + "-" + SelectDay.day;
		url = "http://v.juhe.cn/calendar/day?date=" + SelDay + "&key="
				+ APPKEY;
		// A filter that returns true cancels every request on this queue, so only the newest
		// date's response reaches the text views.
		mQueue.cancelAll(new RequestQueue.RequestFilter() {

			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Gson gson = new Gson();
						CNCalendar cnCalendar = gson.fromJson(
								response.toString(), CNCalendar.class);
						// If the result or either list is missing, all four views are cleared so
						// no text from the previously selected day remains.
						if (cnCalendar == null
								|| cnCalendar.getResult() == null
								|| cnCalendar.getResult().getData().getAvoid() == null
								|| cnCalendar.getResult().getData().getSuit() == null) {
							YiView.setText("");
							JiView.setText("");
							InfoYiView.setText("");
							InfoJiView.setText("");
						} else {
							YiView.setText(R.string.yi);
							JiView.setText(R.string.ji);
							InfoYiView.setText(""
									+ transform(cnCalendar.getResult()
											.getData().getSuit()));
							InfoJiView.setText(""
									+ transform(cnCalendar.getResult()
											.getData().getAvoid()));
						}

						return;
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						YiView.setText("");
						JiView.setText("");
						InfoYiView.setText("");
						InfoJiView.setText("");

					}
				}) {
		};
		mQueue.add(jsonObjectRequest);
	}

	/**
	 * Replaces every dot with a space, so "a.b.c" becomes "a b c"; callers check the string for
	 * null first.
	 */
	private String transform(String before) {
		return before.replace(".", " ");
	}

	private void findViewbyId() {
		viewPager = findViewById(R.id.viewpager);
		showMonthView = findViewById(R.id.show_month_view);
		showNextMonthView = findViewById(R.id.show_next_month_view);
		showYearView = findViewById(R.id.show_year_view);
		InfoYiView = findViewById(R.id.info_yi);
		InfoJiView = findViewById(R.id.info_ji);
		YiView = findViewById(R.id.yi);
		JiView = findViewById(R.id.ji);
		gotoLeft = findViewById(R.id.gotoleft);
		gotoRight = findViewById(R.id.gotoright);
		// Builds three CalendarViews; passing this as the callback routes clickDate and changeDate
		// back here.
		views = builder.createMassCalendarViews(this,3, this);

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Handles the D-pad on key release and still passes every key to super, including BACK
		// after finish().
		switch (keyCode) {

		case KeyEvent.KEYCODE_DPAD_UP:
			setKeyUp();
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			setKeyDown();
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			setKeyLeft();
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			setKeyRight();
			break;
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		default:
			break;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * 功能描述：向下遥控
	 */
	private void setKeyDown() {
		// In month mode, down only leaves the mode without moving; otherwise it moves a week
		// forward, capped at month end, so day 28 in a 30-day month becomes 30.
		if (SELECTMONTH) {
			exitMonth();
		} else {
			MobclickAgent.onEvent(this, "Main_KeyEvent");
			if (SelectDay.day + 7 <= DateUtil.getMonthDays(SelectDay.year,
					SelectDay.month)) {
				SelectDay.day = SelectDay.day + 7;
			} else {
				SelectDay.day = DateUtil.getMonthDays(SelectDay.year,
						SelectDay.month);
			}
			updateView(0);
		}

	}

	/**
	 * 功能描述：向上遥控，在第一周时进入月份选择
	 */
	private void setKeyUp() {
		// Does not check SELECTMONTH. Day 8 gives 1, which is not above 1, so it falls to the
		// first-week test; day 9 moves to 2.
		if (SelectDay.day - 7 > 1) {
			MobclickAgent.onEvent(this, "Main_KeyEvent");
			SelectDay.day = SelectDay.day - 7;
		} else {
			if (isFistWeek(SelectDay.year, SelectDay.month, SelectDay.day)) {
				gotoMonth();
			} else {
				MobclickAgent.onEvent(this, "Main_KeyEvent");
				// Not in the first week but within seven days of day 1, so the selection snaps to
				// day 1.
				SelectDay.day = 1;
			}
		}

		// Runs even after entering month mode, refreshing the current month.
		updateView(0);

	}

	private void setKeyRight() {
		if (SELECTMONTH) {
			MobclickAgent.onEvent(this, "Top_KeyEvent_Left_Right");
			SelectMonth(1);
		} else {
			if (SelectDay.day < DateUtil.getMonthDays(SelectDay.year,
					SelectDay.month)) {
				MobclickAgent.onEvent(this, "Main_KeyEvent");
				SelectDay.day = SelectDay.day + 1;
				updateView(0);
			} else {
				MobclickAgent.onEvent(this, "Main_KeyEvent");
				// Past the last day, the selection rolls to the 1st of the next month, wrapping
				// December into January of the next year.
				if (SelectDay.month < 12) {
					SelectDay.month = SelectDay.month + 1;
					SelectDay.day = 1;
				} else {
					SelectDay.year = SelectDay.year + 1;
					SelectDay.month = 1;
					SelectDay.day = 1;
				}
				// 1 pages the calendar forward one month; the header is then redrawn for the new
				// month.
				updateView(1);
				setShowDateViewText(SelectDay.year, SelectDay.month);
			}
		}

	}

	private void setKeyLeft() {
		if (SELECTMONTH) {
			MobclickAgent.onEvent(this, "Top_KeyEvent_Left_Right");
			SelectMonth(-1);
		} else {
			if (SelectDay.day > 1) {
				MobclickAgent.onEvent(this, "Main_KeyEvent");
				SelectDay.day = SelectDay.day - 1;
				updateView(0);
			} else {
				MobclickAgent.onEvent(this, "Main_KeyEvent");
				if (SelectDay.month > 1) {
					// The month is decremented first, so getMonthDays measures the new month and
					// the selection lands on its last day.
					SelectDay.month = SelectDay.month - 1;
					SelectDay.day = DateUtil.getMonthDays(SelectDay.year,
							SelectDay.month);
				} else {
					// The year is decremented before the day lookup, so the last day of December
					// of the previous year is used.
					SelectDay.year = SelectDay.year - 1;
					SelectDay.month = 12;
					SelectDay.day = DateUtil.getMonthDays(SelectDay.year,
							SelectDay.month);

				}
				updateView(-1);
				setShowDateViewText(SelectDay.year, SelectDay.month);
			}
		}

	}

	/**
	 * 功能描述：显示可以月份方向选择
	 */
	private void gotoMonth() {
		SELECTMONTH = true;
		gotoLeft.setBackgroundResource(R.drawable.back);
		gotoRight.setBackgroundResource(R.drawable.next);
	}

	/**
	 * 功能描述：退出月份方向选择，切换到以日为单位
	 */
	private void exitMonth() {
		SELECTMONTH = false;
		// A resource id of 0 removes the arrow backgrounds that gotoMonth set.
		gotoLeft.setBackgroundResource(0);
		gotoRight.setBackgroundResource(0);
	}

	/**
	 * 功能描述：在月度上选择
	 */
	private void SelectMonth(int i) {
		// Only -1 and 1 move the selection, each to day 1 of the adjacent month; any other value
		// does nothing.
		if (i == -1) {

			gotoLeft.setBackgroundResource(R.drawable.back);
			gotoRight.setBackgroundResource(R.drawable.next);
			if (SelectDay.month > 1) {
				SelectDay.month = SelectDay.month - 1;
				SelectDay.day = 1;
			} else {
				SelectDay.year = SelectDay.year - 1;
				SelectDay.month = 12;
				SelectDay.day = 1;

			}
			updateView(-1);
			setShowDateViewText(SelectDay.year, SelectDay.month);
		} else if (i == 1) {
			gotoLeft.setBackgroundResource(R.drawable.back);
			gotoRight.setBackgroundResource(R.drawable.next);
			if (SelectDay.month < 12) {
				SelectDay.month = SelectDay.month + 1;
				SelectDay.day = 1;
			} else {
				SelectDay.year = SelectDay.year + 1;
				SelectDay.month = 1;
				SelectDay.day = 1;
			}
			updateView(1);
			setShowDateViewText(SelectDay.year, SelectDay.month);
		}
	}

	/**
	 * 功能描述：判断选中的日期是不是在当月的第一周
	 */
	private boolean isFistWeek(int year, int month, int day) {

		// True when DateUtil's value for the month plus the day is at most 7; with a value of 3,
		// day 4 gives 7 (true) and day 5 gives 8 (false).
		if ((DateUtil.getWeekDayFromDate(year, month) + day) <= 7) {
			return true;
		}
		return false;
	}

	private void setViewPager() {

		viewPagerAdapter = new CustomViewPagerAdapter<CalendarView>(views);
		viewPager.setAdapter(viewPagerAdapter);
		// Opens on the current month; TodayView is set in init just before this call.
		viewPager.setCurrentItem(TodayView);
		viewPager.setViewTouchMode(true);
		viewPager.setPageMargin((int) getResources().getDimension(
				R.dimen.pageMargin));

		// The listener wraps the adapter, and updateView moves pages only through it.
		mCalendarViewPagerLisenter = new CalendarViewPagerLisenter(
				viewPagerAdapter);
		viewPager.setOnPageChangeListener(mCalendarViewPagerLisenter);
	}

	private void updateView(int changemonth) {
		// Clamps the date to 1970-01-01 through 2037-12-31, the range the month index and the
		// header expect, before formatting or paging.
		if (SelectDay.year > 2037) {
			SelectDay.year = 2037;
			SelectDay.month = 12;
			SelectDay.day = 31;
		}
		if (SelectDay.year < 1970) {
			SelectDay.year = 1970;
			SelectDay.month = 1;
			SelectDay.day = 1;
		}
		SelDay = SelectDay.year
				+ "-"
				+ (SelectDay.month > 9 ? SelectDay.month : ("0" + SelectDay.month))
				+ "-"
				+ (SelectDay.day > 9 ? SelectDay.day : ("0" + SelectDay.day));
		Log.v("tqtest", " SelDay=" + SelDay);

		// changemonth is -1, 0 or 1, matching the month step the caller just made.
		mCalendarViewPagerLisenter.updateCalendarView(changemonth);

		showmChinaCalendar();
	}

	@Override
	protected void onDestroy() {
		// Stops the queue's dispatch threads when the activity is destroyed.
		mQueue.stop();
		super.onDestroy();
	}

	private void setShowDateViewText(int funYear, int funMonth) {

		showYearView.setText(funYear + resources.getString(R.string.year) + "-");

		// month must hold 12 names, indexed 0 to 11 by funMonth 1 to 12.
		showMonthView.setText(month[funMonth - 1]);

		if (funYear == 2037 && funMonth == 12) {
			showNextMonthView.setText("");
		} else {
			// funMonth % 12 is the next month's index: 3 gives 3 (April) and 12 gives 0 (January);
			// at 2037-12 the label is blank because no later month is shown.
			showNextMonthView.setText(month[funMonth % 12]);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void clickDate(CustomDate date) {

	}

	@Override
	public void changeDate(CustomDate date) {
		// CalendarView reports page changes here, so the header follows swipes as well as key
		// presses.
		setShowDateViewText(date.year, date.month);

	}

	/**
	 * 功能描述：按了menu按键的响应，回到今天
	 */
	private void BacktoToday() {
		SelectDay.year = DateUtil.getYear();
		SelectDay.month = DateUtil.getMonth();
		SelectDay.day = DateUtil.getCurrentMonthDay();
		setShowDateViewText(SelectDay.year, SelectDay.month);
		updateView(0);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Unlike the D-pad keys, MENU is handled on key press here; the event still reaches super.
		switch (event.getAction()) {
		case KeyEvent.ACTION_DOWN:
			switch (event.getKeyCode()) {
			// 将键盘监听添加到menu键
			case KeyEvent.KEYCODE_MENU:
				MobclickAgent.onEvent(this, "Menu_KeyEvent_Click");
				BacktoToday();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		return super.dispatchKeyEvent(event);
	}

}
