/*
 * Robolectric tests for the curve tab and the Tools helpers that split pregant rows into cycles.
 * Helpers write rows directly: period marks recorded period days (goover 4, with arrive 1 on the
 * first day and 2 on the last), and predict writes one predicted window and period while clearing
 * older ones. UI tests put CurveFragment in Home and pump the main looper until monthtext is
 * filled, then check the figures, the chart and the arrows that move between cycles. The other
 * tests call getCurveDate, FadeAwayDay and getThisOvipositperiod directly. A cycle runs from a
 * recorded period start to the day before the next recorded start or predicted period.
 */
package com.ci123.aspregnant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ci123.aspregnant.activity.Home;
import com.ci123.aspregnant.database.DBHelper_basalTemperature;
import com.ci123.aspregnant.database.DBHelper_tab1_tips;
import com.ci123.aspregnant.fragment.CurveFragment;
import com.ci123.chartview.CurveChart;
import com.ci123.chartview.CurveInfoBIN;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CurveTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.SIMPLIFIED_CHINESE);
	/**
	 * One connection, opened in prepareDatabase and shared by every helper for the whole test.
	 */
	private SQLiteDatabase db;
	private View screen;

	@Before
	public void prepareDatabase() throws Exception {
		new DBHelper_basalTemperature(context).createDataBase();
		db = new DBHelper_basalTemperature(context).getLocalSQLiteDatabase();
	}

	/**
	 * Parses a yyyyMMdd key into a Calendar at local midnight.
	 */
	private Calendar cal(String day) throws Exception {
		Calendar c = Calendar.getInstance();
		c.setTime(sdf.parse(day));
		return c;
	}

	/**
	 * plus("20240329", 5) gives "20240403", across the month end.
	 */
	private String plus(String day, int n) throws Exception {
		Calendar c = cal(day);
		c.add(Calendar.DATE, n);
		return sdf.format(c.getTime());
	}

	/** Sets one column of a day's row, creating the row when missing. */
	private void row(String day, String column, Object value) {
		ContentValues cv = new ContentValues();
		cv.put("recordTime", day);
		// The insert only creates the row and is ignored when it conflicts with an existing one;
		// the update then sets the single column, stored as text through toString.
		db.insertWithOnConflict("pregant", null, cv, SQLiteDatabase.CONFLICT_IGNORE);
		cv.put(column, value.toString());
		db.update("pregant", cv, "recordTime=?", new String[] { day });
	}

	private void period(String start, int days) throws Exception {
		// period("20240301", 5) yields code 14 on 03/01, 04 on 03/02 to 03/04, and 24 on 03/05.
		for (int i = 0; i < days; i++) {
			row(plus(start, i), "goover", 4);
			row(plus(start, i), "arrive", i == 0 ? 1 : i == days - 1 ? 2 : 0);
		}
	}

	/** A predicted ten-day window with its ovulation day (sixth day), then a predicted period. */
	private void predict(String window, String period) throws Exception {
		// Older predicted codes 1, 2 and 3 go back to 0, so only the newest prediction stays.
		db.execSQL("update pregant set goover=0 where goover in (1,2,3)");
		for (int i = 0; i < 10; i++) {
			// Day five of the window gets ovulation code 3; for a window from 04/07, that is
			// 04/12.
			row(plus(window, i), "goover", i == 5 ? 3 : 2);
		}
		for (int i = 0; i < 5; i++) {
			row(plus(period, i), "goover", 1);
		}
	}

	private String range(List<Calendar> list) {
		// Reads the first two entries as the start and end of the cycle.
		return sdf.format(list.get(0).getTime()) + "-" + sdf.format(list.get(1).getTime());
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Clicks an arrow and waits until the load thread has handed its result to the screen. */
	private void load(int arrow) throws Exception {
		// The arrow is disabled while a load runs; the wait ends once it is enabled again, after
		// at most 300 rounds of 10 ms, and ends at once if the arrow stays enabled.
		View v = screen.findViewById(arrow);
		v.performClick();
		for (int i = 0; i < 300 && !v.isEnabled(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private void figures(String month, String average, String sexDays, String highDays, int barWidth) {
		assertEquals(month, text(R.id.monthtext));
		assertEquals(average, text(R.id.avagetemperature));
		assertEquals(sexDays, text(R.id.oviposithouse_text));
		assertEquals(highDays, text(R.id.hightemperaturedays));
		// The histogram is expected to hold ten bars, and the high-temperature line's width is
		// compared in pixels.
		assertEquals(10, ((LinearLayout) screen.findViewById(R.id.histogram)).getChildCount());
		assertEquals(barWidth, screen.findViewById(R.id.hightemperature_line).getLayoutParams().width);
	}

	@Test
	public void curveTabShowsRecordedCyclesWithTheirFigures() throws Exception {
		// Two recorded periods from 03/01 and 03/29, a predicted window from 04/07 to 04/16 with
		// ovulation on 04/12, and a predicted period from 04/26.
		period("20240301", 5);
		row("20240312", "sex", 1);
		row("20240316", "temperature", "36.90");
		period("20240329", 5);
		predict("20240407", "20240426");
		String[][] temps = { { "20240329", "36.20" }, { "20240330", "36.40" }, { "20240412", "36.30" },
				{ "20240413", "36.90" }, { "20240414", "37.00" }, { "20240415", "36.80" } };
		for (String[] t : temps) {
			row(t[0], "temperature", t[1]);
		}
		for (String day : new String[] { "20240405", "20240410", "20240412" }) {
			row(day, "sex", 1);
		}

		new DBHelper_tab1_tips(context).createDataBase();
		Tools.getSharedPreferences(context).edit().putString("menstrualPeriodCycle", "28")
				.putString("menstrualPeriodDay", "5").commit();
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		home.findViewById(R.id.item4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		home.getSupportFragmentManager().executePendingTransactions();
		screen = home.findViewById(R.id.mCurveChart).getRootView();
		// Waits for the first load. The average is then (36.20 + 36.40 + 36.30 + 36.90 + 37.00 +
		// 36.80) / 6 = 36.60, from the readings of 03/29 to 04/25; the 03/16 reading belongs to
		// the previous cycle.
		for (int i = 0; i < 300 && text(R.id.monthtext).length() == 0; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Latest cycle up to the predicted period; the predicted window 04/07-04/16 holds two of the
		// three sex days, high days reach 36.30 + 0.3, the bar spans 3 of the 12 days after ovulation.
		figures("03/29 ~ 04/25", "36.60℃", "2", "3", 3 * 130 / 12);

		// Drawing fills plist with one point per day from 03/29 to 04/25, 28 in all.
		CurveChart chart = (CurveChart) screen.findViewById(R.id.mCurveChart);
		chart.draw(new Canvas());
		ArrayList<CurveInfoBIN> points = ReflectionHelpers.getField(chart, "plist");
		assertEquals(28, points.size());
		assertEquals("20240329", points.get(0).getTimestamp());
		assertEquals("36.20", points.get(0).getTemperature());
		assertTrue(points.get(0).isRecord());
		// Missing days get filler values: low phase up to the ovulation day, high phase after it.
		float before = Float.parseFloat(points.get(2).getHypotheticalValues());
		float after = Float.parseFloat(points.get(20).getHypotheticalValues());
		assertFalse(points.get(2).isRecord());
		assertTrue(before >= 36f && before <= 36.5f && after >= 36.7f && after <= 37.2f);
		// pointList holds each point's screen position after the draw; index 15 is 04/13, with a
		// reading of 36.90.
		ArrayList<PointF> xy = ReflectionHelpers.getField(chart, "pointList");
		PointF p = xy.get(15);
		chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p.x, p.y, 0));
		Canvas canvas = new Canvas();
		chart.draw(canvas);
		ShadowLegacyCanvas drawn = (ShadowLegacyCanvas) shadowOf(canvas);
		// The tapped point's popup text is the last text drawn.
		assertEquals("36.90℃", drawn.getDrawnTextEvent(drawn.getTextHistoryCount() - 1).text);

		TextView normal = (TextView) screen.findViewById(R.id.normalcurve);
		// The normal-curve toggle turns on normal drawing and colours its label white; choosing
		// the pregnant curve then turns normal off.
		normal.performClick();
		assertTrue(chart.isDrawNormal());
		assertEquals(Color.WHITE, normal.getCurrentTextColor());
		screen.findViewById(R.id.pregnantcurve).performClick();
		assertTrue(chart.isDrawPregnant() && !chart.isDrawNormal());
		chart.draw(new Canvas());

		// Previous cycle: no predicted window, so it is placed from the period (03/10-03/19) with
		// ovulation 13 days before the end; 36.7 is the high mark without an ovulation-day reading.
		load(R.id.previous);
		// Only 03/16 has a reading, 36.90, which is above the 36.7 mark and after ovulation on
		// 03/15, giving one high day and a bar of 130 / 12 = 10 pixels; 03/12 is the one sex day
		// in the window.
		figures("03/01 ~ 03/28", "36.90℃", "1", "1", 130 / 12);
		load(R.id.previous);
		// There is no earlier cycle, so a toast shows and the shown cycle stays.
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		assertEquals("03/01 ~ 03/28", text(R.id.monthtext));
		// Cleared so the null check below shows that moving forward raised no toast.
		ShadowToast.reset();
		load(R.id.next);
		assertEquals("03/29 ~ 04/25", text(R.id.monthtext));
		assertNull(ShadowToast.getTextOfLatestToast());
		load(R.id.next);
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		assertEquals("03/29 ~ 04/25", text(R.id.monthtext));
	}

	@Test
	public void getCurveDateWalksTheRecordedCycles() throws Exception {
		// An empty table has no cycle.
		assertNull(Tools.getCurveDate(null, context, false));

		period("20240301", 5);
		predict("20240310", "20240329");
		List<Calendar> only = Tools.getCurveDate(null, context, false);
		// The cycle ends the day before the predicted period of 03/29.
		assertEquals("20240301-20240328", range(only));
		// With one cycle, there is none before or after it.
		assertNull(Tools.getCurveDate(only.get(0), context, false));
		assertNull(Tools.getCurveDate(only.get(0), context, true));

		period("20240329", 5);
		period("20240428", 5);
		predict("20240507", "20240526");
		// A null date gives the latest cycle; true steps to the next cycle and false to the
		// previous one, and a cycle followed by a recorded start ends the day before it (04/27).
		assertEquals("20240428-20240525", range(Tools.getCurveDate(null, context, false)));
		assertEquals("20240329-20240427", range(Tools.getCurveDate(cal("20240301"), context, true)));
		assertEquals("20240428-20240525", range(Tools.getCurveDate(cal("20240329"), context, true)));
		assertEquals("20240329-20240427", range(Tools.getCurveDate(cal("20240428"), context, false)));
	}

	@Test
	public void fadeAwayDayPlacesTheWindowAfterThePeriod() throws Exception {
		int[][] cases = { { 27, 4, 5, 10 }, { 21, 4, 1, 8 }, { 15, 10, 0, 0 } };
		// Suppose ovulation falls 13 days before the second date, with the window from five days
		// before it to four after. The pairs then match the gap from the third date to the window
		// and the window's length after it. For 27 and 4, the window 03/10 to 03/19 starts five
		// days after 03/05 and lasts ten days. For 21 and 4, it would start on 03/04, so it is cut
		// to 03/06 to 03/13: one day after, eight days long. For 15 and 10, it ends before 03/11,
		// giving 0 and 0.
		for (int[] c : cases) {
			int[] got = Tools.FadeAwayDay(context, cal("20240301"), cal(plus("20240301", c[0])), cal(plus("20240301", c[1])));
			assertArrayEquals(new int[] { c[2], c[3] }, got);
		}
	}

	@Test
	public void thisOvipositPeriodIsTheWindowOfTheDaysCycle() throws Exception {
		// With no rows, there is no window.
		assertNull(Tools.getThisOvipositperiod(cal("20240305"), context));

		period("20240301", 5);
		predict("20240310", "20240329");
		HashMap<String, Calendar> one = Tools.getThisOvipositperiod(cal("20240305"), context);
		assertEquals("20240310", sdf.format(one.get("StartOfThisOvipositCalendar").getTime()));
		assertEquals("20240319", sdf.format(one.get("EndOfThisOvipositCalendar").getTime()));
		// 03/29 starts no recorded cycle and 02/20 precedes all of them, so both give null.
		assertNull(Tools.getThisOvipositperiod(cal("20240329"), context));
		assertNull(Tools.getThisOvipositperiod(cal("20240220"), context));

		period("20240329", 5);
		predict("20240407", "20240426");
		// 04/10 lies in the cycle from 03/29, whose window is the newest prediction.
		HashMap<String, Calendar> last = Tools.getThisOvipositperiod(cal("20240410"), context);
		assertEquals("20240407", sdf.format(last.get("StartOfThisOvipositCalendar").getTime()));
		assertEquals("20240416", sdf.format(last.get("EndOfThisOvipositCalendar").getTime()));
	}

	/** Puts a new curve tab in Home; its first load has started and the main looper has not run. */
	private CurveFragment showCurve() throws Exception {
		// Prepares the tips database and preferences Home needs, then puts a new CurveFragment in
		// content_frame. executePendingTransactions builds its view now, and since the looper is
		// not idled, the load result is not yet shown.
		new DBHelper_tab1_tips(context).createDataBase();
		Tools.getSharedPreferences(context).edit().putString("menstrualPeriodCycle", "28")
				.putString("menstrualPeriodDay", "5").commit();
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		CurveFragment curve = new CurveFragment();
		home.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, curve).commit();
		home.getSupportFragmentManager().executePendingTransactions();
		screen = curve.getView();
		return curve;
	}

	private void waitForLoad() throws Exception {
		// Up to 500 rounds of 10 ms, idling the main looper so the posted load result reaches the
		// views.
		for (int i = 0; i < 500 && text(R.id.monthtext).length() == 0; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void arrowsWaitForTheFirstLoad() throws Exception {
		period("20240301", 5);
		predict("20240310", "20240329");
		showCurve();
		// Both arrows start disabled and are enabled only once the first load has reached the
		// screen.
		assertFalse(screen.findViewById(R.id.previous).isEnabled());
		assertFalse(screen.findViewById(R.id.next).isEnabled());
		waitForLoad();
		assertTrue(screen.findViewById(R.id.previous).isEnabled() && screen.findViewById(R.id.next).isEnabled());
	}

	@Test
	public void cycleWithoutARecordedPeriodDayIsShown() throws Exception {
		// The cycle has only a start mark, with no goover 4 days, and ends before the predicted
		// period day, 03/29.
		row("20240301", "arrive", 1);
		row("20240329", "goover", 1);
		showCurve();
		waitForLoad();
		assertEquals("03/01 ~ 03/28", text(R.id.monthtext));
	}

	@Test
	public void loadRunningWhenTheTabIsDestroyedFinishes() throws Exception {
		// A period from 2010 makes the first cycle span years, keeping the load busy.
		period("20100101", 5);
		predict("20240310", "20240329");
		CurveFragment curve = showCurve();
		// Waits up to about a second for the fragment's db field to be set, the sign that the load
		// has begun, before removing the fragment.
		for (int i = 0; i < 1000 && ReflectionHelpers.getField(curve, "db") == null; i++) {
			Thread.sleep(1);
		}
		FragmentManager manager = curve.getFragmentManager();
		manager.beginTransaction().remove(curve).commit();
		manager.executePendingTransactions();
		waitForLoad();
		// The load still completes after removal. The label shows month and day only, so
		// 2010-01-01 to 2024-03-28 reads 01/01 ~ 03/28.
		assertEquals("01/01 ~ 03/28", text(R.id.monthtext));
	}

	@Test
	public void chartPopupKeepsItsPointInACommaLocale() {
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			// One day with "36.5" under the German default locale; without any tap, the chart
			// still draws that day's popup last, with a point and two decimals.
			CurveInfoBIN day = new CurveInfoBIN();
			day.setTimestamp("20240301");
			day.setTemperature("36.5");
			ArrayList<CurveInfoBIN> days = new ArrayList<CurveInfoBIN>();
			days.add(day);
			CurveChart chart = new CurveChart(Robolectric.buildActivity(Activity.class).get());
			chart.setData(days);
			Canvas canvas = new Canvas();
			chart.draw(canvas);
			ShadowLegacyCanvas drawn = (ShadowLegacyCanvas) shadowOf(canvas);
			assertEquals("36.50℃", drawn.getDrawnTextEvent(drawn.getTextHistoryCount() - 1).text);
		} finally {
			Locale.setDefault(locale);
		}
	}
}
