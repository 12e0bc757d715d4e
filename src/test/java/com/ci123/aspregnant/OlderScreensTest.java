/*
 * Robolectric tests for the older screens (CiHome, CiCalendar, CalendarEdit, CiError,
 * CiCycleanalysis and the small info screens) and for GetDate's prediction, period-end and error
 * rules. Before each test, prepare creates both bundled databases, empties the pregant table,
 * stores a 28-day cycle with 5-day periods, and clears BaseApplication's static cache. The helpers
 * work in day offsets from today: key turns an offset into the yyyyMMdd recordTime, row writes one
 * day, and column reads one value back. Each test starts a screen with the Intent it would
 * normally get, then checks texts, started Intents, toasts and the rows written.
 */
package com.ci123.aspregnant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ci123.aspregnant.activity.CalendarEdit;
import com.ci123.aspregnant.activity.CiAbout;
import com.ci123.aspregnant.activity.CiAnalysis;
import com.ci123.aspregnant.activity.CiCalendar;
import com.ci123.aspregnant.activity.CiCycleanalysis;
import com.ci123.aspregnant.activity.CiError;
import com.ci123.aspregnant.activity.CiHome;
import com.ci123.aspregnant.activity.CiKnowledge;
import com.ci123.aspregnant.activity.CiStatisticsNotice;
import com.ci123.aspregnant.activity.Home;
import com.ci123.aspregnant.adapter.CalendarGridViewAdapter;
import com.ci123.aspregnant.database.DBHelper_basalTemperature;
import com.ci123.aspregnant.database.DBHelper_tab1_tips;
import com.ci123.aspregnant.tool.GetDate;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowToast;

/** The older screens, each started as its own Intent starts it, and GetDate's rules that differ from Tools'. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {
	/**
	 * Cast to BaseApplication in predictionCacheIsSharedAndIgnoresThePeriodLength, so the test
	 * application must be that class.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void prepare() throws Exception {
		// createDataBase runs before any helper query; the delete then leaves each test with no
		// day records, whatever earlier tests wrote.
		new DBHelper_basalTemperature(context).createDataBase();
		new DBHelper_tab1_tips(context).createDataBase();
		new DBHelper_basalTemperature(context).getLocalSQLiteDatabase().delete("pregant", null, null);
		Tools.getSharedPreferences(context).edit().putString("menstrualPeriodCycle", "28")
				.putString("menstrualPeriodDay", "05").commit();
		// The static cache is cleared so that values left by an earlier test do not decide whether
		// a prediction is computed again.
		BaseApplication.list = null;
		BaseApplication.nearestBigAunt = "";
		BaseApplication.menstrualPeriodCycle = "";
		BaseApplication.todayHavTem = false;
	}

	/**
	 * The current time of day is kept; a negative offset is in the past, so day(-3) is three days
	 * ago.
	 */
	private static Date day(int offset) {
		Calendar c = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		c.add(Calendar.DATE, offset);
		return c.getTime();
	}

	/**
	 * The same yyyyMMdd form as recordTime, so key(offset) can be used directly in queries.
	 */
	private static String key(int offset) {
		return new SimpleDateFormat("yyyyMMdd").format(day(offset));
	}

	/** A 28-day cycle with 5-day periods, the last started daysAgo days ago, as first-run setup seeds it. */
	private void seed(int daysAgo) {
		// seed(2) makes the newest period start two days ago, so today is its third day, as
		// homeShowsTodayAndOpensTheOtherScreens expects.
		Tools.ModificationSQLFirst("28", "05", key(-daysAgo), context);
	}

	/**
	 * pairs alternate column name and value, and every value is stored as text, so row(-3, "sex",
	 * 1) stores "1"; an odd count throws on the missing value.
	 */
	private void row(int offset, Object... pairs) {
		ContentValues cv = new ContentValues();
		cv.put("recordTime", key(offset));
		for (int i = 0; i < pairs.length; i += 2) {
			cv.put((String) pairs[i], String.valueOf(pairs[i + 1]));
		}
		new DBHelper_basalTemperature(context).insert("pregant", cv);
	}

	/**
	 * Returns null when the day has no row; tests use this to show that nothing was written.
	 */
	private String column(int offset, String name) {
		Cursor c = new DBHelper_basalTemperature(context).getLocalSQLiteDatabase().rawQuery(
				"select " + name + " from pregant where recordTime=?", new String[] { key(offset) });
		return c.moveToFirst() ? c.getString(0) : null;
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Takes the next started Intent off the queue and checks its target, so a test must call this
	 * once for each start. If nothing was started, the lookup on i fails.
	 */
	private static Intent next(Activity a, Class<?> expected) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	/**
	 * The loop has no end test: the date must be among the grid's items.
	 */
	private static int position(GridView grid, Date date) {
		for (int i = 0;; i++) {
			if (GetDate.equalsDate((Date) grid.getAdapter().getItem(i), date)) {
				return i;
			}
		}
	}

	@Test
	public void homeShowsTodayAndOpensTheOtherScreens() {
		seed(2);
		row(0, "temperature", "36.55");
		CiHome home = Robolectric.buildActivity(CiHome.class).setup().get();
		// 36.55 is shown split into the whole degrees and the decimals.
		assertEquals("36", text(home, R.id.arc_re1_tv2));
		assertEquals(".55", text(home, R.id.arc_re1_tv3));
		assertEquals(View.INVISIBLE, home.findViewById(R.id.record).getVisibility());
		assertEquals("您正处于  月经期  第3天", text(home, R.id.arc_current));
		// 26 days to the next start: the start two days ago plus the 28-day cycle is day 26.
		assertEquals("26", text(home, R.id.arc_re2_line1_tv3));
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
		Cursor tips = new DBHelper_tab1_tips(context).getLocalSQLiteDatabase().rawQuery("select title from tips where status='1'", null);
		// One pager page is expected for each tip with status '1'.
		assertEquals(tips.getCount(), pager.getAdapter().getCount());
		tips.moveToFirst();
		// The pager builds its pages only after the main looper runs, so this must come before the
		// page lookups.
		shadowOf(Looper.getMainLooper()).idle();
		View page = (View) pager.findViewById(R.id.notice_tv1).getParent();
		assertEquals(tips.getString(0), text(page, R.id.notice_tv1));
		pager.setCurrentItem(1);
		ViewGroup dots = (ViewGroup) home.findViewById(R.id.viewGroup);
		assertEquals(R.drawable.dotselected, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());

		home.findViewById(R.id.record).performClick();
		assertTrue(GetDate.equalsDate(new Date(), (Date) next(home, CalendarEdit.class).getSerializableExtra("date")));
		home.findViewById(R.id.line).performClick();
		next(home, Home.class);
		page.findViewById(R.id.notice_tv2).performClick();
		next(home, CiKnowledge.class);

		// Back is pressed twice: the first press only shows the app_exit toast, and the second
		// press finishes.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(context.getString(R.string.app_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(home.isFinishing());
	}

	@Test
	public void calendarEditsAPastDayRedoesThePredictionsAndRefusesAFutureOne() {
		// The newest start is 30 days ago, two days past the 28-day prediction, so both the edit
		// and the prediction rewrite have something to change.
		seed(30);
		ActivityController<CiCalendar> controller = Robolectric.buildActivity(CiCalendar.class).setup();
		CiCalendar cal = controller.get();
		assertEquals(new SimpleDateFormat("yyyy年MM月").format(new Date()), text(cal, R.id.currenttime));
		ViewFlipper flipper = (ViewFlipper) cal.findViewById(R.id.viewflipper);
		GridView grid = (GridView) flipper.getCurrentView();
		Date first = (Date) grid.getAdapter().getItem(0);
		// Date.getDay counts Sunday as 0, and Calendar.SUNDAY is 1, hence the +1.
		assertEquals(Calendar.SUNDAY, first.getDay() + 1);
		Calendar previous = Calendar.getInstance();
		previous.add(Calendar.MONTH, -1);
		// Child 2 holds the previous month. Item 20 always falls inside the shown month: the first
		// of the month sits at index 0 to 6, so index 20 is day 15 to 21.
		assertEquals(previous.get(Calendar.MONTH), ((Date) ((GridView) flipper.getChildAt(2)).getAdapter().getItem(20)).getMonth());

		cal.findViewById(R.id.edit).performClick();
		Intent edit = shadowOf(cal).getNextStartedActivityForResult().intent;
		CalendarEdit editor = Robolectric.buildActivity(CalendarEdit.class, edit).setup().get();
		editor.findViewById(R.id.switchBtn1).performClick();
		editor.findViewById(R.id.temputresetre).performClick();
		editor.findViewById(R.id.done).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		// The result is delivered by hand because the edit activity ran on its own controller.
		shadowOf(cal).receiveResult(edit, Activity.RESULT_OK, null);
		assertEquals("当日经期开始", text(cal, R.id.tip1));
		assertEquals("当日基础体温：36.50℃", text(cal, R.id.tip2));
		View cell = grid.getAdapter().getView(position(grid, new Date()), null, grid);
		assertEquals(2, ((ViewGroup) cell.findViewById(77)).getChildCount());
		// The goover checks follow a pause and resume. With today now a start and a 28-day cycle,
		// day 28 is expected as 1 and day -2, the old prediction, as 0.
		controller.pause().resume();
		assertEquals("1", column(28, "goover"));
		assertEquals("0", column(-2, "goover"));

		// Choosing tomorrow makes the edit button open CiError instead of CalendarEdit.
		int tomorrow = position(grid, day(1));
		grid.performItemClick(grid.getAdapter().getView(tomorrow, null, grid), tomorrow, tomorrow);
		cal.findViewById(R.id.edit).performClick();
		CiError error = Robolectric.buildActivity(CiError.class, next(cal, CiError.class)).setup().get();
		// From day -30 to day -1 is 30 days without a temperature. Today was just given one, so
		// the last such day is yesterday, shown as its dd.
		assertTrue(text(error, R.id.errordate).contains("还没到呢，你有30天没有记录基础体温"));
		assertEquals(key(-1).substring(6), text(error, R.id.norecordday));

		cal.findViewById(R.id.next).performClick();
		// Lets the month flip finish before the title and grid are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Calendar month = Calendar.getInstance();
		month.add(Calendar.MONTH, 1);
		assertEquals(new SimpleDateFormat("yyyy年MM月").format(month.getTime()), text(cal, R.id.currenttime));
		assertEquals(month.get(Calendar.MONTH), ((Date) ((GridView) flipper.getCurrentView()).getAdapter().getItem(20)).getMonth());
	}

	@Test
	public void editLoadsTheDayAndSavesOnlyWithATemperature() {
		// A day already holding a record, to check that the editor loads every field and then
		// saves over it.
		row(-3, "temperature", "36.80", "sex", 1, "contraception", 1, "extString1", "感冒", "arrive", 0);
		CalendarEdit edit = Robolectric.buildActivity(CalendarEdit.class, new Intent(context, CalendarEdit.class).putExtra("date", day(-3))).setup().get();
		assertEquals("36.80", text(edit, R.id.tempure_tv));
		assertEquals("感冒", text(edit, R.id.note));
		assertTrue(((CheckBox) edit.findViewById(R.id.checkbox_2)).isChecked());
		((WheelView) edit.findViewById(R.id.WheelView2)).setCurrentItem(6);
		((CheckBox) edit.findViewById(R.id.checkbox_3)).setChecked(true);
		edit.findViewById(R.id.done).performClick();
		assertTrue(edit.isFinishing());
		// The second wheel at item 6 turns 36.80 into 36.60. After checkbox_3 is ticked,
		// contraception is stored as 3, and sex stays 1.
		assertEquals("36.60", column(-3, "temperature"));
		assertEquals("3", column(-3, "contraception"));
		assertEquals("1", column(-3, "sex"));

		// A day with no temperature: a toast is shown, the screen stays open and no row is
		// written, even with the period switch on.
		edit = Robolectric.buildActivity(CalendarEdit.class, new Intent(context, CalendarEdit.class).putExtra("date", day(-5))).setup().get();
		edit.findViewById(R.id.switchBtn1).performClick();
		edit.findViewById(R.id.done).performClick();
		assertEquals("您还没有记录体温", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
		assertNull(column(-5, "arrive"));
	}

	@Test
	public void cycleAnalysisShowsOnePairOfCyclesAtATime() {
		// arrive 1 marks a start and arrive 2 marks an end. The first pair shown is the oldest:
		// -60 to -30 is 30 days, two more than 28, and -60 to -56 inclusive is 5 days.
		row(-60, "arrive", 1);
		row(-56, "arrive", 2);
		row(-30, "arrive", 1);
		row(-24, "arrive", 2);
		row(-2, "arrive", 1);
		row(2, "arrive", 2);
		CiCycleanalysis a = Robolectric.buildActivity(CiCycleanalysis.class).setup().get();
		assertEquals("周期30天", text(a, R.id.tv1));
		assertEquals("推迟2天", text(a, R.id.tv2));
		assertEquals("持续5天", text(a, R.id.tv3));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.presc).getVisibility());
		assertTrue(text(a, R.id.cycleresultshow).contains("经期延迟"));
		// The next pair runs -30 to -2, which is 28 days; its period is -30 to -24 inclusive, 7
		// days. It is the last pair, so nextcycle is hidden.
		a.findViewById(R.id.titletextcycle).performClick();
		assertEquals("周期28天", text(a, R.id.tv1));
		assertEquals("无提前", text(a, R.id.tv2));
		assertEquals("持续7天", text(a, R.id.tv3));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.nextcycle).getVisibility());
		assertTrue(text(a, R.id.cycleresultshow).startsWith("您的经期很正常"));
		a.findViewById(R.id.presc).performClick();
		assertEquals("周期30天", text(a, R.id.tv1));
	}

	@Test
	public void cycleAnalysisAdvisesOnAnEarlyStartAlone() {
		// -30 to -3 is 27 days, one day shorter than the 28-day cycle.
		row(-30, "arrive", 1);
		row(-26, "arrive", 2);
		row(-3, "arrive", 1);
		row(1, "arrive", 2);
		CiCycleanalysis a = Robolectric.buildActivity(CiCycleanalysis.class).setup().get();
		assertEquals("提前1天", text(a, R.id.tv2));
		assertTrue(text(a, R.id.cycleresultshow).contains("尽量少吃辛辣食物"));
	}

	@Test
	public void analysisAddsAtTheMainScreen() {
		CiAnalysis a = Robolectric.buildActivity(CiAnalysis.class).setup().get();
		a.findViewById(R.id.editadd).performClick();
		assertEquals("tab4_tempure", next(a, Home.class).getStringExtra("from"));
		a.findViewById(R.id.backbtn).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void statisticsNoticeShowsItsTextAndCloses() {
		CiStatisticsNotice a = Robolectric.buildActivity(CiStatisticsNotice.class).setup().get();
		assertTrue(text(a, R.id.helpcontext).contains("什么是基础体温:人体在较长时间"));
		a.findViewById(R.id.close).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void aboutShowsVersionAndDate() {
		CiAbout a = Robolectric.buildActivity(CiAbout.class).setup().get();
		assertEquals("备孕助手Android版 V1.0\n版本时间 " + BaseApplication.APP_Date, text(a, R.id.tv_1));
		assertEquals("QQ群:100000000", text(a, R.id.about_qq));
	}

	@Test
	public void predictionCacheIsSharedAndIgnoresThePeriodLength() {
		seed(2);
		// An empty adapter with no activity, so only the database and the cache are checked.
		CalendarGridViewAdapter none = new CalendarGridViewAdapter(null, new ArrayList<Date>(), null);
		GetDate.UpdatePrediction(context, none);
		BaseApplication app = (BaseApplication) context;
		assertEquals(key(-2), app.getNearestBigAunt());
		assertEquals("28", app.getMenstrualPeriodCycle());
		// Only the period length changes here; day 32 is expected to stay without a row.
		Tools.getSharedPreferences(context).edit().putString("menstrualPeriodDay", "07").commit();
		GetDate.UpdatePrediction(context, none);
		assertEquals(null, column(32, "goover"));
		// A new cycle length does trigger a rewrite. Day 26, the start predicted from the 28-day
		// cycle, is expected as 0 afterwards.
		Tools.getSharedPreferences(context).edit().putString("menstrualPeriodCycle", "30").commit();
		GetDate.UpdatePrediction(context, none);
		assertEquals("1", column(34, "goover"));
		assertEquals("0", column(26, "goover"));
	}

	@Test
	public void endingAPeriodEarlyLeavesTheFreedDaysUnmarked() {
		seed(10);
		// The 5-day period from day -10 covers -10 to -6. Ending it on -8 frees -7 and -6, which
		// must be left with goover and arrive both 0.
		GetDate.ManageBigAunt(day(-8), context, false, true);
		assertEquals("2", column(-8, "arrive"));
		assertEquals("0", column(-7, "goover"));
		assertEquals("0", column(-6, "goover"));
		assertEquals("0", column(-6, "arrive"));
	}

	@Test
	public void errorWithoutAnyPeriodStartNamesTheLastDayWithoutATemperature() {
		// There is no period start at all; only today has a temperature, so yesterday is the last
		// day without one.
		row(0, "temperature", "36.50");
		TextView error = new TextView(context), month = new TextView(context), dayOfMonth = new TextView(context);
		assertTrue(GetDate.equalsDate(day(-1), GetDate.SetError(error, context, "x", month, dayOfMonth)));
		assertEquals(key(-1).substring(6), dayOfMonth.getText().toString());
	}

	@Test
	public void editPickerReopensOnTheConfirmedTemperature() {
		CalendarEdit edit = Robolectric.buildActivity(CalendarEdit.class, new Intent(context, CalendarEdit.class).putExtra("date", day(-4))).setup().get();
		// After confirming item 2 (37.50), the picker must reopen on that item and not on its
		// starting one.
		edit.findViewById(R.id.temputresetre).performClick();
		((WheelView) edit.findViewById(R.id.WheelView1)).setCurrentItem(2);
		edit.findViewById(R.id.submit).performClick();
		edit.findViewById(R.id.temputresetre).performClick();
		assertEquals("37.50", text(edit, R.id.tempure_tv));
		assertEquals(2, ((WheelView) edit.findViewById(R.id.WheelView1)).getCurrentItem());
	}

	@Test
	public void errorLeavesNoCursorOpenForTheDaysItCounts() {
		seed(30);
		// A count of CloseGuard reports taken before the call; any cursor SetError leaves open
		// while counting the 30 days would raise it.
		int open = ShadowCloseGuard.getErrors().size();
		GetDate.SetError(new TextView(context), context, "x", new TextView(context), new TextView(context));
		assertEquals(open, ShadowCloseGuard.getErrors().size());
	}

	@Test
	public void autoAnalysisCannotTellYetWithoutATemperatureOnTheNewPeriodsStart() {
		// Days -30 to -17 and -4 to -3 are at 36.50, and days -16 to -5 are at 36.90. The period
		// starts on -30 and -2.
		for (int d = -30; d <= -3; d++) {
			row(d, "temperature", d < -16 || d > -5 ? "36.50" : "36.90");
		}
		row(-30, "arrive", 1);
		row(-2, "arrive", 1);
		TextView state = new TextView(context), detail = new TextView(context), notice = new TextView(context);
		GetDate.AutoDate(state, detail, notice, new RelativeLayout(context), context);
		assertEquals("亲,暂时无法检测出您的体温状况.", state.getText().toString());
		// Even with higher temperatures written through day -3, day -2 (the new start) still has
		// none, so the same message is expected.
		row(-4, "temperature", "36.90");
		row(-3, "temperature", "36.90");
		state.setText("");
		GetDate.AutoDate(state, detail, notice, new RelativeLayout(context), context);
		assertEquals("亲,暂时无法检测出您的体温状况.", state.getText().toString());
	}
}
