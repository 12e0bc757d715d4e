/*
 * Robolectric tests for the Home screen after setup: side-menu navigation, the back-press
 * sequence, recording basal temperature, the tips pager and the delayed hint popup. Each test
 * first seeds the pregant table through Tools.ModificationSQLFirst with a 28-day cycle and 5-day
 * periods, starting a chosen number of days ago. today() calls Tools.nextMenstruationAndOviposit
 * and Tools.doIndicate directly, so the phase and countdowns can be checked day by day. Work
 * posted to the main looper, such as fragment swaps and the hint popup, runs only when idle() or
 * idleFor() is called.
 */
package com.ci123.aspregnant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ci123.aspregnant.activity.Home;
import com.ci123.aspregnant.activity.Set;
import com.ci123.aspregnant.database.DBHelper_basalTemperature;
import com.ci123.aspregnant.database.DBHelper_tab1_tips;
import com.ci123.aspregnant.fragment.HomeFragment;
import com.ci123.aspregnant.fragment.KnowledgeFragment;
import com.slidingmenu.lib.SlidingMenu;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void prepare() throws Exception {
		new DBHelper_basalTemperature(context).createDataBase();
		new DBHelper_tab1_tips(context).createDataBase();
		// The period length is stored zero-padded as "05", matching what seed() passes.
		Tools.getSharedPreferences(context).edit().putString("menstrualPeriodCycle", "28")
				.putString("menstrualPeriodDay", "05").commit();
	}

	/** A 28-day cycle with 5-day periods whose last period started daysAgo days ago, as first-run setup seeds it. */
	private void seed(int daysAgo) {
		// All rows are cleared first, because today() seeds several times within one test and old
		// dates would mix with the new ones.
		new DBHelper_basalTemperature(context).getLocalSQLiteDatabase().delete("pregant", null, null);
		Calendar start = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		start.add(Calendar.DATE, -daysAgo);
		Tools.ModificationSQLFirst("28", "05", new SimpleDateFormat("yyyyMMdd").format(start.getTime()), context);
	}

	private static void idle() {
		// Runs every task queued on the main looper; the fragment swap after the menu closes is
		// posted, so it appears only after this.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Object content(Home home) {
		return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private String todaysTemperature() {
		Cursor c = new DBHelper_basalTemperature(context).getLocalSQLiteDatabase().rawQuery(
				"select temperature from pregant where recordTime=?",
				new String[] { new SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) });
		// Returns null when today has no row.
		return c.moveToFirst() ? c.getString(0) : null;
	}

	@Test
	public void menuSwitchesTheContentAfterClosingAndOpensSettings() {
		seed(3);
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		SlidingMenu menu = home.getSlidingMenu();
		// The swap is deferred: straight after item5 the menu has closed but the old fragment is
		// still shown, and KnowledgeFragment appears only after idle().
		assertTrue(content(home) instanceof HomeFragment);
		home.findViewById(R.id.navigation).performClick();
		assertTrue(menu.isMenuShowing());
		home.findViewById(R.id.item5).performClick();
		assertFalse(menu.isMenuShowing());
		assertTrue(content(home) instanceof HomeFragment);
		idle();
		assertTrue(content(home) instanceof KnowledgeFragment);
		home.findViewById(R.id.item2).performClick();
		idle();
		assertTrue(content(home) instanceof HomeFragment);
		home.findViewById(R.id.item1).performClick();
		// item1 opens the Set activity rather than swapping the content.
		assertEquals(Set.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backClosesTheMenuAndTwoBacksExit() {
		seed(3);
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		// toggle(false) opens the menu without animation, so it is showing at once.
		home.getSlidingMenu().toggle(false);
		// The first back only closes the menu, the second shows the exit toast, and only the third
		// finishes the activity.
		home.onBackPressed();
		assertFalse(home.getSlidingMenu().isMenuShowing());
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertEquals(home.getString(R.string.app_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	@Test
	public void temperatureRecordedThroughTheDialogIsStoredAndShown() {
		seed(3);
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		TextView temperature = (TextView) home.findViewById(R.id.temperature);
		assertEquals(View.VISIBLE, home.findViewById(R.id.addtemperature).getVisibility());
		home.findViewById(R.id.addtemperature).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.hourWheelView)).setCurrentItem(2);
		((WheelView) dialog.findViewById(R.id.secondsWheelView)).setCurrentItem(9);
		dialog.findViewById(R.id.save).performClick();
		// Wheel items 2 and 9 give the stored value 37.59. It is kept as a two-decimal string and
		// shown with a ℃ suffix.
		assertEquals("37.59", todaysTemperature());
		assertEquals("37.59℃", temperature.getText().toString());
		assertEquals(View.VISIBLE, temperature.getVisibility());

		// Again through the "+" popup, saved without turning a wheel: the value stays.
		home.findViewById(R.id.add).performClick();
		// The "+" popup's record item opens the same temperature dialog.
		shadowOf(home.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.record_temperature).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
		assertEquals("37.59", todaysTemperature());
		assertEquals("37.59℃", temperature.getText().toString());
	}

	@Test
	public void temperatureKeepsItsPointInACommaLocale() {
		seed(3);
		ContentValues cv = new ContentValues();
		cv.put("temperature", "36.5");
		// Today's row gets 36.5 directly, before Home is built, so the display is read from the
		// database.
		new DBHelper_basalTemperature(context).getLocalSQLiteDatabase().update("pregant", cv, "recordTime=?",
				new String[] { new SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) });
		Locale locale = Locale.getDefault();
		// A German default locale would format a decimal comma; the expected "36.50℃" shows the
		// point is kept. finally restores the locale for the other tests.
		Locale.setDefault(Locale.GERMANY);
		try {
			Home home = Robolectric.buildActivity(Home.class).setup().get();
			assertEquals("36.50℃", ((TextView) home.findViewById(R.id.temperature)).getText().toString());
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void tipsPagerShowsTodaysPhaseTipsWithOneDotEach() {
		seed(11); // day 12 of the cycle: in the fertile window, before the ovulation day
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
		// Phase 3 matches day 12 of the cycle; the pager count and the number of indicator dots
		// both equal its tip count.
		int tips = Tools.getTab1Tips(3, context).size();
		assertEquals(tips, pager.getAdapter().getCount());
		assertEquals(tips, ((ViewGroup) home.findViewById(R.id.viewGroup)).getChildCount());
		View page = pager.getChildAt(0);
		assertEquals(Tools.getTab1Tips(3, context).get(0).get("title"),
				((TextView) page.findViewById(R.id.notice_tv1)).getText().toString());
		assertEquals("1 / " + tips, ((TextView) page.findViewById(R.id.pagercontrol_tv)).getText().toString());
		assertEquals("离排卵期结束还有", ((TextView) home.findViewById(R.id.rightnext)).getText().toString());
		// The hint popup appears after a delay; two seconds of looper time bring it up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("排卵期中,赶紧和老公爱爱吧", ((TextView) shadowOf(home.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.content)).getText().toString());

		seed(18); // the last day of the window
		// A second Home is built over the same application, so the latest popup is read from the
		// application shadow.
		Robolectric.buildActivity(Home.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("排卵期要结束了，用验孕棒测试自己是否怀孕了", ((TextView) shadowOf(home.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.content)).getText().toString());
	}

	/** Phase, days to the next period, and the ovulation label with its count for today. */
	private String today(int daysSinceStart) {
		seed(daysSinceStart);
		// Three throwaway TextViews receive what the call writes.
		TextView next = new TextView(context), ovulation = new TextView(context), label = new TextView(context);
		Calendar today = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		Tools.CleanCalendar(today);
		HashMap<String, Object> map = Tools.nextMenstruationAndOviposit(null, context, next, ovulation, label, today);
		// The result joins the phase code, the days to the next period and the label followed by
		// its count; today(0) gives phase 1, 28 days to the next period and 9 days to the window
		// opening on day 9.
		return Tools.doIndicate(null, map, false) + " " + next.getText() + " " + label.getText() + ovulation.getText();
	}

	@Test
	public void phaseAndCountdownsFollowTheCycle() {
		// Before the first predicted period the stored rows decide: period days 0-4, gap 5-8,
		// window 9-18 with the ovulation day 14, then the rest up to the next period at day 28.
		assertEquals("1 28 离排卵期还有9", today(0));
		assertEquals("2 22 离排卵期还有3", today(6));
		// In the window the count runs to day 19, the first day after it: 19 - 12 = 7, and 19 - 14
		// = 5 on the ovulation day.
		assertEquals("3 16 离排卵期结束还有7", today(12));
		assertEquals("5 14 离排卵期结束还有5", today(14));
		// Day 20: next period 28 - 20 = 8, next window 28 + 9 = 37, so 17.
		assertEquals("4 8 离排卵期还有17", today(20));
		// Past the first prediction the cycle is carried on from the settings, with the same days.
		assertEquals("1 26 离排卵期还有7", today(30));
		assertEquals("5 14 离排卵期结束还有5", today(42));
		// Day 55: next period at 56 is 1 day away, and the window after it at 65 is 10 days away.
		assertEquals("4 1 离排卵期还有10", today(55));

		new DBHelper_basalTemperature(context).getLocalSQLiteDatabase().delete("pregant", null, null);
		TextView next = new TextView(context);
		// With no rows the null ovulation and label views are not needed, and next shows the
		// incomplete-data text.
		Tools.nextMenstruationAndOviposit(null, context, next, null, null, Calendar.getInstance());
		assertEquals("数据不全", next.getText().toString());
	}

	@Test
	public void hintPopupStaysAwayOnceTheHomeTabIsLeft() {
		seed(11);
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		home.findViewById(R.id.navigation).performClick();
		home.findViewById(R.id.item5).performClick();
		idle();
		assertTrue(content(home) instanceof KnowledgeFragment);
		// The tab was left before the delay ran out, so no popup was created at all, not just
		// hidden.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(shadowOf(home.getApplication()).getLatestPopupWindow());
	}

	@Test
	public void rebuiltHomeViewShowsEachTipOnce() {
		seed(11);
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		FragmentManager manager = home.getSupportFragmentManager();
		Fragment fragment = (Fragment) content(home);
		// Detaching and attaching rebuilds the fragment's view; afterwards the pager and dots must
		// still hold one entry per tip, not twice as many.
		manager.beginTransaction().detach(fragment).commit();
		manager.executePendingTransactions();
		manager.beginTransaction().attach(fragment).commit();
		manager.executePendingTransactions();
		idle();
		int tips = Tools.getTab1Tips(3, context).size();
		assertEquals(tips, ((ViewPager) home.findViewById(R.id.viewpager)).getAdapter().getCount());
		assertEquals(tips, ((ViewGroup) home.findViewById(R.id.viewGroup)).getChildCount());
	}
}
