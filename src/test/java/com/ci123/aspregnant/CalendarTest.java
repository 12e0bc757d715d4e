/*
 * Robolectric tests for the calendar tab of Home and for the period rules and predictions in Tools
 * that fill the pregant table. Before each test, prepare creates both databases and stores a
 * 28-day cycle with a 5-day period. UI tests then open the calendar through the side menu and pump
 * the main looper until the grid has data, while rule tests call Tools directly on dates around a
 * fixed base. Results are read back per day as two-digit "arrive goover" codes: "14" is a period
 * start, "24" a period end, "02" a predicted window day and "03" its ovulation day.
 */
package com.ci123.aspregnant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ci123.aspregnant.activity.CalendarInfo;
import com.ci123.aspregnant.activity.Home;
import com.ci123.aspregnant.activity.Remark;
import com.ci123.aspregnant.activity.Thermometer;
import com.ci123.aspregnant.activity.ThermometerCate;
import com.ci123.aspregnant.database.DBHelper_basalTemperature;
import com.ci123.aspregnant.database.DBHelper_tab1_tips;
import com.ci23.calendar.CalendarItem;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The pattern matches the recordTime keys; a fixed locale keeps the keys independent of the
	 * default locale, which one test changes.
	 */
	private final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.SIMPLIFIED_CHINESE);
	/**
	 * Set by openCalendar; the rule tests never call it, so these four fields stay null there.
	 */
	private ActivityController<Home> controller;
	private Home home;
	private View root;
	private GridView grid;

	@Before
	public void prepare() throws Exception {
		// Both helpers create their database so each test reads the tables the app expects; the
		// preferences hold cycle and period length as strings, and commit writes them before any
		// activity or Tools call reads them.
		new DBHelper_basalTemperature(context).createDataBase();
		new DBHelper_tab1_tips(context).createDataBase();
		Tools.getSharedPreferences(context).edit().putString("menstrualPeriodCycle", "28")
				.putString("menstrualPeriodDay", "5").commit();
	}

	/**
	 * Polls up to 250 times, 20 ms apart (about five seconds), idling the main looper each round
	 * so results posted from other threads reach the views. A timeout does not fail here; it
	 * leaves the next assertion to fail. The final 100 ms of looper time lets delayed posts run
	 * after the condition holds.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Starts Home and switches to the calendar through the side menu. */
	private void openCalendar() throws Exception {
		// setup drives Home through create, start and resume; item3 is the menu entry that swaps
		// the calendar in, and executePendingTransactions makes that swap happen now so
		// content_frame already holds its view.
		controller = Robolectric.buildActivity(Home.class).setup();
		home = controller.get();
		home.findViewById(R.id.item3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		home.getSupportFragmentManager().executePendingTransactions();
		root = home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
		grid = (GridView) root.findViewById(R.id.calendar_grid);
		// The adapter may be set after setup returns, so the cells are read only after this wait.
		waitFor(() -> grid.getAdapter() != null);
	}

	private TextView text(int id) {
		return (TextView) root.findViewById(id);
	}

	/**
	 * Passes the cell's view with its child index as the position, as a tap would reach the grid's
	 * item click listener.
	 */
	private void clickCell(int position) {
		grid.performItemClick(grid.getChildAt(position), position, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Yields the resource id the marker image was created from, or 0 when the marker is hidden, so
	 * 0 means no marker on that cell.
	 */
	private int marker(int position) {
		ImageView image = (ImageView) grid.getChildAt(position).findViewById(R.id.image);
		return image.getVisibility() == View.VISIBLE ? shadowOf(image.getDrawable()).getCreatedFromResId() : 0;
	}

	/**
	 * Each call opens the database through a new helper.
	 */
	private SQLiteDatabase db() {
		return new DBHelper_basalTemperature(context).getLocalSQLiteDatabase();
	}

	/** "arrive goover" of each day from..to after base ("--" when the day has no row). */
	private String codes(Calendar base, int from, int to) {
		StringBuilder s = new StringBuilder();
		SQLiteDatabase db = db();
		for (int i = from; i <= to; i++) {
			Cursor c = db.rawQuery("select arrive, goover from pregant where recordTime=?", new String[] { day(base, i) });
			// Two ints concatenated give the code; for example, arrive 1 and goover 4 become "14".
			// The space goes only between entries.
			s.append(i > from ? " " : "").append(c.moveToFirst() ? "" + c.getInt(0) + c.getInt(1) : "--");
			c.close();
		}
		db.close();
		return s.toString();
	}

	/**
	 * Works on a clone so base is not moved; add carries over month ends, so 20240603 with offset
	 * 28 gives 20240701.
	 */
	private String day(Calendar base, int offset) {
		Calendar c = (Calendar) base.clone();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return sdf.format(c.getTime());
	}

	@Test
	public void periodStartOnAPastDayIsSavedAndThePredictionsShowInTheGrid() throws Exception {
		openCalendar();
		// Each date view is tagged with its CalendarItem, so the first cell's recordTime is the
		// base from which cell i is offset i.
		Calendar first = ((CalendarItem) grid.getChildAt(0).findViewById(R.id.date).getTag()).getRecordTime();
		clickCell(0);
		root.findViewById(R.id.checkbox_4).performClick();
		// The wait ends once cell 28, one 28-day cycle after the start, shows a marker, which the
		// assertions below rely on.
		waitFor(() -> marker(28) != 0);

		// Period start at offset 0, period days 1 to 3, and end at 4: five days, as set in
		// prepare. Offset 5 has no row.
		assertEquals("14 04 04 04 24 --", codes(first, 0, 5));
		// With a 28-day cycle, ovulation falls on offset 14, and the window runs from five days
		// before it to four after, offsets 9 to 18.
		assertEquals("02 02 02 02 02 03 02 02 02 02 --", codes(first, 9, 19));
		// The predicted period starts one cycle later, at offset 28, and lasts five days.
		assertEquals("01 01 01 01 01 --", codes(first, 28, 33));
		TextView firstDay = (TextView) grid.getChildAt(0).findViewById(R.id.date);
		assertEquals(Color.parseColor("#fcff00"), firstDay.getCurrentTextColor());
		assertEquals(R.drawable.ovipositperiod_dot, marker(9));
		assertEquals(R.drawable.ovipositday_dot, marker(14));
		assertEquals(R.drawable.forecastmenstrual, marker(28));
		// Offset 20 lies between the window and the predicted period, so it shows no marker.
		assertEquals(0, marker(20));

		// A swipe to the left shows the next month, "today" brings this month back.
		Calendar month = Calendar.getInstance();
		// Only month and year reach the title, so the day is set to 1 before stepping to the next
		// month.
		month.set(Calendar.DAY_OF_MONTH, 1);
		month.add(Calendar.MONTH, 1);
		long t = SystemClock.uptimeMillis();
		// Down at x 300, move to 200, up at 100: a 200-pixel drag to the left along one row.
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 100, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 100, 0));
		// The title is the full month name followed by the year, in the default locale.
		assertEquals(String.format(Locale.getDefault(), "%tB%tY", month, month), text(R.id.title).getText().toString());
		root.findViewById(R.id.today).performClick();
		month.add(Calendar.MONTH, -1);
		assertEquals(String.format(Locale.getDefault(), "%tB%tY", month, month), text(R.id.title).getText().toString());
	}

	@Test
	public void remarkIsSavedThroughRemarkAndShownShortened() throws Exception {
		openCalendar();
		root.findViewById(R.id.remark).performClick();
		// With no cell clicked, the remark button starts Remark for today, passed as a yyyyMMdd
		// "date" extra.
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(Remark.class.getName(), intent.getComponent().getClassName());
		String today = sdf.format(Calendar.getInstance().getTime());
		assertEquals(today, intent.getStringExtra("date"));

		Remark remark = Robolectric.buildActivity(Remark.class, intent).setup().get();
		((EditText) remark.findViewById(R.id.remarktext)).setText("今天体温偏高有点累了");
		remark.findViewById(R.id.save).performClick();
		assertTrue(remark.isFinishing());
		// Pausing and resuming the calendar makes it read the day again, so the saved remark
		// shows.
		controller.pause().resume();
		// The ten-character remark is cut to its first eight characters plus "...".
		assertEquals("今天体温偏高有点...", text(R.id.remarktext).getText().toString());
		// The full text is kept in extString1 of the day's row.
		Cursor c = db().rawQuery("select extString1 from pregant where recordTime=?", new String[] { today });
		assertTrue(c.moveToFirst());
		assertEquals("今天体温偏高有点累了", c.getString(0));

		// A day without a row shows no remark (not the previous day's).
		clickCell(0);
		assertEquals("", text(R.id.remarktext).getText().toString());
	}

	@Test
	public void futureDayIsRefusedWithTheAlert() throws Exception {
		openCalendar();
		// Cell 41 is expected to hold a day after today, which the calendar refuses.
		clickCell(41);
		// The alert is added as a window, so it is the newest view known to the shadow window
		// manager.
		ShadowWindowManagerImpl wm = Shadow.extract(home.getSystemService(Context.WINDOW_SERVICE));
		View pop = wm.getViews().get(wm.getViews().size() - 1);
		assertEquals("无法记录未来日期", ((TextView) pop.findViewById(R.id.notice)).getText().toString());
		// The refused cell does not become the selected day, so the remark still targets today.
		root.findViewById(R.id.remark).performClick();
		assertEquals(sdf.format(Calendar.getInstance().getTime()),
				shadowOf(home).getNextStartedActivity().getStringExtra("date"));
	}

	@Test
	public void thermometerDraggedAndReleasedOpensItsDescription() throws Exception {
		openCalendar();
		// info opens CalendarInfo, whose nextpage button opens Thermometer; each activity is built
		// by hand from the intent recorded for it, since Robolectric records a start but launches
		// nothing.
		root.findViewById(R.id.info).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(CalendarInfo.class.getName(), intent.getComponent().getClassName());
		CalendarInfo info = Robolectric.buildActivity(CalendarInfo.class, intent).setup().get();
		info.findViewById(R.id.nextpage).performClick();
		Thermometer thermometer = Robolectric.buildActivity(Thermometer.class,
				shadowOf(info).getNextStartedActivity()).setup().get();

		View electronic = thermometer.findViewById(R.id.electronic);
		long t = SystemClock.uptimeMillis();
		// A 60-pixel drag down on the electronic item, then a release; a second of looper time
		// lets delayed callbacks run before the started activity is checked.
		electronic.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		electronic.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 70, 0));
		electronic.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 70, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		intent = shadowOf(thermometer).getNextStartedActivity();
		// The "date" extra carries the chosen thermometer kind, not a date.
		assertEquals("electronic", intent.getStringExtra("date"));
		ThermometerCate cate = Robolectric.buildActivity(ThermometerCate.class, intent).setup().get();
		assertEquals("电子体温计", ((TextView) cate.findViewById(R.id.title)).getText().toString());
	}

	// ---- rules of ManageBigAunt / Set1-Set6 and UpdatePrediction (cycle 28, period 5) ----

	private final Calendar base = new Calendar.Builder().setDate(2024, Calendar.JUNE, 3).build();

	/** Saves a day's period ticks as CalendarFragment.save() does. */
	private void tick(int offset, boolean start, boolean end) throws Exception {
		Calendar c = (Calendar) base.clone();
		c.add(Calendar.DAY_OF_MONTH, offset);
		// ManageBigAunt applies the start and end rules around the day, then upDate records the
		// tick itself as arrive 1 for a start, 2 for an end and 0 for neither; start wins when
		// both are set.
		Tools.ManageBigAunt(c.getTime(), context, start, end);
		Tools.upDate(null, 0, 0, start ? 1 : end ? 2 : 0, context, c);
	}

	private void clear() {
		// Removes every row so the next scenario starts empty.
		db().delete("pregant", null, null);
	}

	@Test
	public void periodStartRules() throws Exception {
		tick(0, true, false); // Set1: a full period forward
		assertEquals("14 04 04 04 24 --", codes(base, 0, 5));
		tick(2, true, false); // Set1 inside the period: the start moves there
		// The start at offset 2 clears offsets 0 and 1 to 00 and keeps the end at 4.
		assertEquals("00 00 14 04 24", codes(base, 0, 4));
		tick(2, false, false); // Set5: the start cleared up to the end
		// Clearing the start wipes every day up to and including the end.
		assertEquals("00 00 00 00 00", codes(base, 0, 4));

		clear();
		tick(10, true, false);
		tick(3, true, false); // Set1 too close to a later start: both join
		// A start at 3 would run to 7, too close to the period starting at 10, so one period spans
		// 3 to 14 with a single end.
		assertEquals("14 04 04 04 04 04 04 04 04 04 04 24", codes(base, 3, 14));

		clear();
		tick(0, true, false);
		tick(4, true, false); // Set2: the end becomes a start, the old period goes
		// The start on end day 4 opens a period from 4 to 8; days 0 to 3 drop back to 00, and day
		// 9 has no row.
		assertEquals("00 00 00 00 14 04 04 04 24 --", codes(base, 0, 9));
	}

	@Test
	public void periodEndRules() throws Exception {
		tick(0, true, false);
		tick(2, false, true); // Set3 inside the period: it ends there
		// Ending at 2 clears days 3 and 4.
		assertEquals("14 04 24 00 00", codes(base, 0, 4));
		tick(2, false, false); // Set6: the end cleared back to the start
		// Clearing the end wipes back to the start.
		assertEquals("00 00 00 00 00", codes(base, 0, 4));

		clear();
		tick(10, true, false);
		tick(10, false, true); // Set4: the start becomes an end, a period backward
		// An end ticked on start day 10 turns the period round: it now runs from 6 to 10, offsets
		// 11 to 14 become 00, and offset 5 has no row.
		assertEquals("-- 14 04 04 04 24 00 00 00 00", codes(base, 5, 14));

		clear();
		tick(0, true, false);
		tick(12, false, true); // Set3 too close to the previous end: both join
		// Ending at 12 extends the period from 0 to 4 instead of opening a new one.
		assertEquals("14 04 04 04 04 04 04 04 04 04 04 04 24", codes(base, 0, 12));
		tick(30, false, true); // Set3 far away: a full period backward
		// An end at 30, far from any period, creates the five days 26 to 30 ending there.
		assertEquals("-- 14 04 04 04 24", codes(base, 25, 30));
	}

	@Test
	public void predictionsFollowTheNewestStartAndKeepRecordedDays() throws Exception {
		// AsyncTask work then runs on the calling thread, so UpdatePrediction has written its rows
		// when it returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// A created bare Activity serves as the context UpdatePrediction needs.
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		tick(0, true, false);
		Tools.UpdatePrediction(activity, null);
		assertEquals("02 02 02 02 02 03 02 02 02 02 --", codes(base, 9, 19));
		// Offset 27, the day before the predicted period, has no row.
		assertEquals("-- 01 01 01 01 01 --", codes(base, 27, 33));

		tick(26, true, false); // a newer start: the old predictions go, new ones follow it
		Tools.UpdatePrediction(activity, null);
		// The old window rows remain but are reset to 00.
		assertEquals("00 00 00 00 00 00 00 00 00 00", codes(base, 9, 18));
		assertEquals("14 04 04 04 24 00 00", codes(base, 26, 32));
		// From the start at 26, ovulation is at 26 + 14 = 40 and the window covers 35 to 44; the
		// predicted period starts at 26 + 28 = 54.
		assertEquals("02 02 02 02 02 03 02 02 02 02", codes(base, 35, 44));
		assertEquals("01 01 01 01 01 --", codes(base, 54, 59));

		// Removing the ovulation mark by hand shows whether the next call rewrites anything.
		db().execSQL("update pregant set goover=0 where goover=3");
		Tools.UpdatePrediction(activity, null); // same inputs: nothing is redone
		assertEquals("00", codes(base, 40, 40));
		Tools.getSharedPreferences(context).edit().putString("menstrualPeriodCycle", "21").commit();
		Tools.UpdatePrediction(activity, null); // a shorter cycle: the window reaches the period, which stays
		// With 21 days, ovulation moves to 26 + 7 = 33 and the window to 28 through 37; days 28 to
		// 30 keep their period codes, while 31 and 32 become 02.
		assertEquals("14 04 04 04 24 02 02 03", codes(base, 26, 33));
	}

	@Test
	public void temperatureKeepsItsPointInACommaLocale() throws Exception {
		Locale locale = Locale.getDefault();
		// The German default uses a comma as the decimal separator, which the shown temperature
		// must not pick up.
		Locale.setDefault(Locale.GERMANY);
		try {
			ContentValues cv = new ContentValues();
			cv.put("recordTime", sdf.format(Calendar.getInstance().getTime()));
			cv.put("temperature", "36.5");
			db().insert("pregant", null, cv);
			openCalendar();
			// The temperature view shows "-℃" until the day's row is loaded.
			waitFor(() -> !"-℃".equals(text(R.id.temperature).getText().toString()));
			assertEquals("36.50℃", text(R.id.temperature).getText().toString());
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void itemsOfOneDateAreOneKey() {
		HashSet<CalendarItem> days = new HashSet<CalendarItem>();
		days.add(new CalendarItem(2024, Calendar.MARCH, 1));
		// Finding the second item in the HashSet requires two CalendarItems built for the same
		// date to be equal and share a hash code.
		assertTrue(days.contains(new CalendarItem(2024, Calendar.MARCH, 1)));
	}
}
