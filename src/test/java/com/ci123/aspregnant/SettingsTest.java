/*
 * Robolectric tests of the settings screen and the screens its rows open. Each test builds
 * activities, clicks their views and checks the intents, dialogs, toasts, lists and texts that
 * follow. Before every test, setUp creates the basal-temperature database and stores a 28-day
 * cycle and a 5-day period in shared preferences. fromSet opens Set, taps one row and builds the
 * activity that row started, and periods writes start and end records into the pregant table.
 * Where the app works on other threads, tests poll with short sleeps and main-looper idling,
 * giving up after a fixed number of rounds.
 */
package com.ci123.aspregnant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ci123.aspregnant.activity.About;
import com.ci123.aspregnant.activity.About_PCGZS;
import com.ci123.aspregnant.activity.Analysis;
import com.ci123.aspregnant.activity.CiFeedBack;
import com.ci123.aspregnant.activity.MensesSet;
import com.ci123.aspregnant.activity.MoreApp;
import com.ci123.aspregnant.activity.Set;
import com.ci123.aspregnant.activity.Web;
import com.ci123.aspregnant.database.DBHelper_basalTemperature;
import com.jakewharton.nineoldandroids.droidflakes.FlakeView;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import server.AsPregnantServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// The database is created first so that periods() and the screens under test find it in
		// place.
		new DBHelper_basalTemperature(context).createDataBase();
		// The wheel test relies on these values: the stored 28 must open the cycle wheel at item
		// 7.
		Tools.getSharedPreferences(context).edit().putString("menstrualPeriodCycle", "28")
				.putString("menstrualPeriodDay", "5").commit();
	}

	private static void idle() {
		// Runs the tasks queued on the main looper, so posted work and callbacks from other
		// threads take effect before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens Set, taps row i and returns the screen it starts. */
	private <T extends Activity> T fromSet(int row, Class<T> screen) {
		// The row index counts children of R.id.container. Checking the started class first makes
		// a shifted row fail with a clear message before any screen is built from the intent.
		Set set = Robolectric.buildActivity(Set.class).setup().get();
		((ViewGroup) set.findViewById(R.id.container)).getChildAt(row).performClick();
		Intent intent = shadowOf(set).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Records periods as {start, end} yyyyMMdd pairs. */
	private void periods(String... days) {
		DBHelper_basalTemperature db = new DBHelper_basalTemperature(context);
		for (int i = 0; i < days.length; i++) {
			ContentValues cv = new ContentValues();
			cv.put("recordTime", days[i]);
			// Even positions get arrive 1 and odd positions get arrive 2, so the arguments must
			// come in start, end pairs; goover is always 4.
			cv.put("arrive", i % 2 + 1);
			cv.put("goover", 4);
			db.getLocalSQLiteDatabase().insert("pregant", null, cv);
		}
		// The helper is closed right after the inserts, and each screen opens its own helper when
		// it is built.
		db.close();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void cycleIsSavedThroughTheWheelDialogAndPredictionsFollow() throws Exception {
		// Row 0 of Set opens the menses settings.
		MensesSet menses = fromSet(0, MensesSet.class);
		View cycleRow = ((ViewGroup) menses.findViewById(R.id.tableViewset)).getChildAt(0);
		cycleRow.performClick();
		ShadowDialog.getLatestDialog().show();
		WheelView wheel = (WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.mWheelView);
		// The stored cycle of 28 opens the wheel at item 7, and item 9 reads 30, so the wheel's
		// items start at 21.
		assertEquals(7, wheel.getCurrentItem());
		wheel.setCurrentItem(9);
		// The row's text follows the wheel at once, before Save is pressed.
		assertEquals("30", text(cycleRow, R.id.text2));
		ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
		assertEquals("30", Tools.getSharedPreferences(context).getString("menstrualPeriodCycle", ""));
		BaseApplication app = (BaseApplication) menses.getApplication();
		// BaseApplication's copy of the cycle changes later than the preference. The loop
		// therefore polls up to 100 times, 50 ms apart (about 5 s), idling the main looper each
		// round.
		for (int i = 0; i < 100 && !"30".equals(app.getMenstrualPeriodCycle()); i++) {
			idle();
			Thread.sleep(50);
		}
		assertEquals("30", app.getMenstrualPeriodCycle());
	}

	@Test
	public void analysisShowsTheRecordedCycles() {
		// There are two periods, 0301–0302 and 0329–0402. The second starts 28 days after the
		// first and lasts 5 days counting both ends, which is the item checked below.
		periods("20240301", "20240302", "20240329", "20240402");
		MensesSet menses = Robolectric.buildActivity(MensesSet.class).setup().get();
		ViewGroup averages = (ViewGroup) menses.findViewById(R.id.tableViewshow);
		assertEquals("28 04", text(averages.getChildAt(0), R.id.text2) + " " + text(averages.getChildAt(2), R.id.text2));
		menses.findViewById(R.id.examineresult).performClick();
		Analysis analysis = Robolectric.buildActivity(Analysis.class, shadowOf(menses).getNextStartedActivity()).setup().get();
		ViewGroup content = (ViewGroup) analysis.findViewById(R.id.content);
		// Child 0 is the year header, and child 1 is the cycle ending at the period that starts
		// 03月29日.
		assertEquals("2024", ((TextView) content.getChildAt(0)).getText().toString());
		View item = content.getChildAt(1);
		assertEquals("03月29日 28 正常 5 正常", text(item, R.id.starttime) + " " + text(item, R.id.circleday) + " "
				+ text(item, R.id.circlestate) + " " + text(item, R.id.periodday) + " " + text(item, R.id.periodstate));
		// Clicking an item fills R.id.suggest, which is looked up through the decor view because
		// it is not in the content list.
		item.performClick();
		assertTrue(text(analysis.getWindow().getDecorView(), R.id.suggest).contains("您的经期很正常"));
	}

	@Test
	public void feedbackIsPostedToTheServerAndItsReplyShown() throws Exception {
		// The test server records each POST in posts. Its address goes into the server preference
		// so that the feedback screen sends there.
		AsPregnantServer server = new AsPregnantServer(1, new byte[0]);
		try {
			Tools.getSharedPreferences(context).edit().putString("server", server.getAddress()).commit();
			CiFeedBack feedback = fromSet(4, CiFeedBack.class);
			((EditText) feedback.findViewById(R.id.et)).setText("希望增加提醒");
			feedback.findViewById(R.id.submit).performClick();
			// The loop polls up to 200 times, 25 ms apart (about 5 s), until the latest toast is
			// the server's reply.
			for (int i = 0; i < 200 && !AsPregnantServer.REPLY.equals(ShadowToast.getTextOfLatestToast()); i++) {
				Thread.sleep(25);
				idle();
			}
			assertEquals(AsPregnantServer.REPLY, ShadowToast.getTextOfLatestToast());
			assertEquals(1, server.posts.size());
			assertEquals("希望增加提醒", server.posts.get(0).get("feedback"));
			assertEquals("1", server.posts.get(0).get("version"));
		} finally {
			// The server is stopped in finally, so it is shut down even when an assertion fails.
			server.stop();
		}
	}

	@Test
	public void emptyFeedbackIsRefused() {
		CiFeedBack feedback = Robolectric.buildActivity(CiFeedBack.class).setup().get();
		((EditText) feedback.findViewById(R.id.et)).setText("  ");
		feedback.findViewById(R.id.submit).performClick();
		assertEquals("反馈的内容不要为空!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void updateRowSaysThereIsNoUpdate() {
		Set set = Robolectric.buildActivity(Set.class).setup().get();
		((ViewGroup) set.findViewById(R.id.container)).getChildAt(6).performClick();
		// Idling lets the posted toast appear before it is read.
		idle();
		assertEquals("没有可用更新", ShadowToast.getTextOfLatestToast());
		assertTrue(set.findViewById(R.id.image7).getAnimation() != null);
	}

	@Test
	public void aboutStartsTheFlakesOnTheTwentiethTapAndOpensItsPages() {
		About about = fromSet(3, About.class);
		ViewGroup container = (ViewGroup) about.findViewById(R.id.container);
		// Nineteen taps leave the container hidden, and the twentieth shows it with a FlakeView as
		// its first child, so the threshold is exactly 20.
		for (int i = 0; i < 19; i++) {
			about.findViewById(R.id.splash_icon).performClick();
		}
		assertEquals(View.GONE, container.getVisibility());
		about.findViewById(R.id.splash_icon).performClick();
		assertEquals(View.VISIBLE, container.getVisibility());
		assertTrue(container.getChildAt(0) instanceof FlakeView);

		about.findViewById(R.id.btn1).performClick();
		About_PCGZS studio = Robolectric.buildActivity(About_PCGZS.class, shadowOf(about).getNextStartedActivity()).setup().get();
		// re2 copies the mtext text to the clipboard; re1 then opens Web with a fixed title and
		// address.
		studio.findViewById(R.id.re2).performClick();
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(text(studio.getWindow().getDecorView(), R.id.mtext), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		studio.findViewById(R.id.re1).performClick();
		Web web = Robolectric.buildActivity(Web.class, shadowOf(studio).getNextStartedActivity()).setup().get();
		assertEquals("示例工作室微博", text(web.getWindow().getDecorView(), R.id.titletv));
		assertEquals("http://m.studio.example/u/1000000001", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void moreAppListsTheEightAppsMarkedInstalledOrNot() {
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.ci123.pregnancy";
		// The package is registered with the shadow package manager before MoreApp is built, so it
		// is already present when the list is made.
		shadowOf(context.getPackageManager()).installPackage(installed);
		MoreApp more = fromSet(5, MoreApp.class);
		ListView list = ((com.stay.pull.lib.PullToRefreshListView) more.findViewById(R.id.subcatelist)).getRefreshableView();
		assertEquals(8, list.getAdapter().getCount());
		// getView is called on the adapter directly with no convertView, which builds a fresh row
		// without laying out the list.
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("育儿问答", text(first, R.id.app_title));
		assertEquals("http://downloads.example/android/apk/apk.php?name=cidroid", first.findViewById(R.id.app_link).getTag());
		assertEquals("", list.getAdapter().getView(1, null, list).findViewById(R.id.app_link).getTag());
	}

	/** Cycles: 21 days is normal, 36 long, 20 short; periods: 2 and 7 days normal, 8 long; timing against 28. */
	@Test
	public void analysisRules() {
		// With no records, content stays empty and the notice appears in a separate window. Every
		// view the window manager holds is searched, and the last one with R.id.notice wins.
		Analysis none = Robolectric.buildActivity(Analysis.class).setup().get();
		assertEquals(0, ((ViewGroup) none.findViewById(R.id.content)).getChildCount());
		String notice = null;
		for (View window : ((ShadowWindowManagerImpl) Shadow.extract(none.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
			notice = window.findViewById(R.id.notice) != null ? text(window, R.id.notice) : notice;
		}
		assertEquals("至少记录两个月经周期", notice);

		periods("20231110", "20231114", "20231201", "20231202", "20240106", "20240113", "20240126", "20240201");
		Analysis analysis = Robolectric.buildActivity(Analysis.class).setup().get();
		ViewGroup content = (ViewGroup) analysis.findViewById(R.id.content);
		// The cycles are Nov 10→Dec 1 = 21 days, Dec 1→Jan 6 = 36 (31 December days plus 5) and
		// Jan 6→Jan 26 = 20. The periods, counting both ends, are 2, 8 and 7 days. That gives five
		// children: the 2023 header, the December item, the 2024 header and the two January items.
		assertEquals(5, content.getChildCount());
		assertEquals("2023", ((TextView) content.getChildAt(0)).getText().toString());
		assertEquals("2024", ((TextView) content.getChildAt(2)).getText().toString());
		String[] expected = { "21 正常 2 正常", "36 过长 8 过长", "20 过短 7 正常" };
		String[][] advice = { { "经期提前" }, { "月经周期变长", "经期推迟", "经期过长" }, { "月经周期缩短", "经期提前" } };
		int[] items = { 1, 3, 4 };
		for (int i = 0; i < 3; i++) {
			View item = content.getChildAt(items[i]);
			assertEquals(expected[i], text(item, R.id.circleday) + " " + text(item, R.id.circlestate) + " "
					+ text(item, R.id.periodday) + " " + text(item, R.id.periodstate));
			item.performClick();
			String suggest = text(analysis.getWindow().getDecorView(), R.id.suggest);
			for (String a : advice[i]) {
				assertTrue(a, suggest.contains(a));
			}
			// None of the three items gets the all-normal advice that the March records received
			// in analysisShowsTheRecordedCycles.
			assertTrue(!suggest.contains("很正常"));
		}
	}
}
