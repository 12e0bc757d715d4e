/*
 * Robolectric tests that drive the first-run setup screen: tapping calendar cells picks the last
 * period's start and end, dragging an arrow sets the cycle length, and the last next click saves
 * everything. Calendar cells are found by a tag holding their yyyyMMdd date, which day() builds
 * from an offset to today. line() and popup() read the prompt and any warning. The tests check the
 * shared preferences, the Home launch and the rows written to the pregant table.
 */
package com.ci123.aspregnant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.ci123.aspregnant.activity.FirstLogin;
import com.ci123.aspregnant.activity.Home;
import com.ci123.aspregnant.database.DBHelper_basalTemperature;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FirstLoginTest {
	private FirstLogin activity;

	@Before
	public void open() throws Exception {
		// The database is created before the activity is built, because the start step writes rows
		// that the first test reads from the pregant table.
		new DBHelper_basalTemperature(RuntimeEnvironment.getApplication()).createDataBase();
		activity = Robolectric.buildActivity(FirstLogin.class).setup().get();
	}

	/**
	 * Offsets are in days from now, so day(-6) is the date six days ago. Locale.US keeps the
	 * digits ASCII, so the text equals the tags set on the calendar cells.
	 */
	private static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, offset);
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(c.getTime());
	}

	private void tap(int daysAgo) {
		// findViewWithTag compares tags with equals, so a String date finds the cell whose tag is
		// that same text.
		activity.getWindow().getDecorView().findViewWithTag(day(-daysAgo)).performClick();
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	/** The switcher's line. */
	private String line() {
		return ((TextView) ((ViewGroup) view(R.id.switcher)).getChildAt(0)).getText().toString();
	}

	/** The text of the showing popup, or null. */
	private String popup() {
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Null covers both cases: no popup was ever shown, or the latest one has been dismissed.
		// This lets the tests check that a back press closed the warning.
		return window == null || !window.isShowing() ? null
				: ((TextView) window.getContentView().findViewById(R.id.notice)).getText().toString();
	}

	private void touch(View v, int action, float x) {
		long now = SystemClock.uptimeMillis();
		// The down time and the event time are the same instant, the y coordinate is fixed at 10
		// and meta state is 0; only x moves the arrow.
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
	}

	private SharedPreferences prefs() {
		return Tools.getSharedPreferences(activity);
	}

	@Test
	public void newUserPicksPeriodAndCycleThenStartSavesSeedsAndOpensHome() {
		assertEquals("选择上次月经开始时间", line());
		tap(6);
		assertEquals("选择上次月经结束时间", line());
		assertEquals(View.INVISIBLE, view(R.id.next).getVisibility());
		tap(2);
		assertEquals("修改经期时间", line());
		view(R.id.next).performClick();
		assertEquals(1, ((ViewAnimator) view(R.id.viewanimator)).getDisplayedChild());

		// Dragging the arrow seven notches along its 241dp track gives 28 days.
		View arrow = view(R.id.arrow_indicator);
		// The 241dp track is split into 24 notches, converted to pixels by density; at density 1.0
		// a notch is about 10.04 px, so seven notches end near x = 75.3.
		float notch = 241 * activity.getResources().getDisplayMetrics().density / 24;
		touch(arrow, MotionEvent.ACTION_DOWN, 5);
		touch(arrow, MotionEvent.ACTION_MOVE, 5 + 7 * notch);
		touch(arrow, MotionEvent.ACTION_UP, 5 + 7 * notch);
		assertEquals("28天", ((TextView) view(R.id.daytext)).getText().toString());
		// Two more next clicks are needed; preferences and Home are only checked after both.
		view(R.id.next).performClick();
		view(R.id.next).performClick();

		assertEquals("28", prefs().getString("menstrualPeriodCycle", null));
		// Days 6 through 2 ago, both ends counted, make 5 period days.
		assertEquals("5", prefs().getString("menstrualPeriodDay", null));
		assertEquals(day(-6), prefs().getString("currenttime", null));
		assertFalse(prefs().getBoolean("isFirstLogin", true));
		assertEquals(Home.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		Map<String, String> rows = new HashMap<String, String>();
		Cursor c = new DBHelper_basalTemperature(activity).getLocalSQLiteDatabase()
				.rawQuery("select recordTime, goover, arrive from pregant", null);
		while (c.moveToNext()) {
			rows.put(c.getString(0), c.getInt(1) + "/" + c.getInt(2));
		}
		c.close();
		// 5 recorded period days, a 10-day window around the ovulation day, 5 predicted period days
		assertEquals(20, rows.size());
		// The start day is marked 4/1, inner period days 4/0 and the end day 4/2, as the
		// goover/arrive pairs show.
		assertEquals("4/1", rows.get(day(-6)));
		assertEquals("4/0", rows.get(day(-4)));
		assertEquals("4/2", rows.get(day(-2)));
		// With the start 6 days ago and a 28-day cycle, the next period is 22 days ahead; 19 days
		// before it (3 days ahead) opens the window, marked 2.
		assertEquals("2/0", rows.get(day(-6 + 28 - 19)));
		// The ovulation day is 14 days before the next period, here 8 days ahead, and is marked 3.
		assertEquals("3/0", rows.get(day(-6 + 28 - 14)));
		// The predicted period runs from 22 to 26 days ahead and is marked 1.
		assertEquals("1/0", rows.get(day(-6 + 28)));
		assertEquals("1/0", rows.get(day(-6 + 28 + 4)));
	}

	@Test
	public void pickerRulesEqualBeforeWarningAndRestart() {
		// The same day tapped as both start and end is refused with the warning popup.
		tap(12);
		tap(12);
		assertEquals("选择正确日期", popup());
		// Back only dismisses the popup; the activity keeps running.
		activity.onBackPressed();
		assertNull(popup());
		assertFalse(activity.isFinishing());
		// An end 14 days ago, before the start 12 days ago, is refused too, and the screen still
		// waits for an end.
		tap(14);
		assertEquals("选择正确日期", popup());
		assertEquals("选择上次月经结束时间", line());
		assertEquals(View.INVISIBLE, view(R.id.next).getVisibility());

		// 12 to 3 days ago is 10 days inclusive, which shows the confirm warning but still accepts
		// the range, so next becomes visible.
		tap(3);
		assertEquals("确定？应少于10天", popup());
		assertEquals("修改经期时间", line());
		assertEquals(View.VISIBLE, view(R.id.next).getVisibility());
		activity.onBackPressed();

		// A tap after a range starts again; 9 days ending today pass without a warning.
		tap(8);
		assertEquals("选择上次月经结束时间", line());
		// 8 days ago through today is 9 days inclusive, under the 10-day warning.
		tap(0);
		assertNull(popup());
		assertEquals("修改经期时间", line());
		// With no drag, the three clicks keep the default cycle of 21 days.
		for (int i = 0; i < 3; i++) {
			view(R.id.next).performClick();
		}
		assertEquals("21", prefs().getString("menstrualPeriodCycle", null));
		assertEquals("9", prefs().getString("menstrualPeriodDay", null));
		assertEquals(day(-8), prefs().getString("currenttime", null));
	}
}
