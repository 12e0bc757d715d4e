/*
 * Robolectric tests for the older screens and the background service: the wheel-based first login,
 * the update check with CiUpdate downloading and installing the package, the CiKnowledge category,
 * article and page screens, and the temperature and ovulation reminders. Each test starts a local
 * AsPregnantServer and stores its address under "server", so the service's update check goes to
 * it; the server is stopped after each test. Because the service works on its own threads,
 * waitFor() polls the notification manager in real time. remind() writes today's row and the clock
 * settings, then starts the service for one round of reminders.
 */
package com.ci123.aspregnant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ci123.aspregnant.activity.CiAsPregnantService;
import com.ci123.aspregnant.activity.CiFirstLogin;
import com.ci123.aspregnant.activity.CiKnowledge;
import com.ci123.aspregnant.activity.CiKnowledge_1;
import com.ci123.aspregnant.activity.CiKnowledge_2;
import com.ci123.aspregnant.activity.CiUpdate;
import com.ci123.aspregnant.activity.Home;
import com.ci123.aspregnant.database.DBHelper_basalTemperature;
import com.ci123.aspregnant.database.DBHelper_tab4_tips;
import com.ci123.aspregnant.tool.Update;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;

import kankan.wheel.widget.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import server.AsPregnantServer;

@RunWith(RobolectricTestRunner.class)
public class OlderScreens2Test {
	private final Context context = RuntimeEnvironment.getApplication();
	private final String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
	private AsPregnantServer server;

	@Before
	public void prepare() throws Exception {
		new DBHelper_basalTemperature(context).createDataBase();
		new DBHelper_tab4_tips(context).createDataBase();
		// The running app is version 1; the server offers 2. Every service started here asks it.
		server = new AsPregnantServer(2, "APK".getBytes("UTF-8"));
		// The service reads this address to ask the server for updates.
		Tools.getSharedPreferences(context).edit().putString("server", server.getAddress()).commit();
	}

	@After
	public void stop() {
		// Stopping here frees the server after each test, whatever the test's outcome.
		server.stop();
	}

	private static void click(View root, int id) {
		root.findViewById(id).performClick();
	}

	private SQLiteDatabase pregant() {
		return new DBHelper_basalTemperature(context).getLocalSQLiteDatabase();
	}

	private Notification waitFor(int id, long millis) throws InterruptedException {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Polls every 50 ms in real time until the deadline and returns null on timeout, because
		// notifications come from the service's own threads.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50)) {
			if (shadowOf(manager).getNotification(id) != null) {
				return shadowOf(manager).getNotification(id);
			}
		}
		return null;
	}

	@Test
	public void firstLoginSavesSeedsAndStartsTheService() {
		CiFirstLogin screen = Robolectric.buildActivity(CiFirstLogin.class).setup().get();
		View root = screen.getWindow().getDecorView();
		click(root, R.id.re2_1);
		((WheelView) root.findViewById(R.id.menstrual)).setCurrentItem(9);
		click(root, R.id.submit);
		click(root, R.id.re2_3);
		((WheelView) root.findViewById(R.id.day)).setCurrentItem(0);
		click(root, R.id.submit);
		// switchBtn2 turns the ovulation reminder switch off, as asserted below.
		click(root, R.id.switchBtn2);
		click(root, R.id.start);

		// The start date is stored as yyyy-MM-dd but the rows use yyyyMMdd, hence the replace
		// below.
		String first = new SimpleDateFormat("yyyy-MM-").format(new Date()) + "01";
		assertEquals("30", Tools.getSharedPreferences(context).getString("menstrualPeriodCycle", ""));
		// The period-length wheel was never turned, so its value "05" is used.
		assertEquals("05", Tools.getSharedPreferences(context).getString("menstrualPeriodDay", ""));
		assertEquals(first, Tools.getSharedPreferences(context).getString("currenttime", ""));
		assertFalse(Tools.getSharedPreferences(context).getBoolean("OvipositPeriodSwitchBtn", true));
		assertFalse(Tools.getSharedPreferences(context).getBoolean("isFirstLogin", true));
		Cursor rows = pregant().rawQuery("select recordTime, arrive, goover from pregant order by recordTime", null);
		assertEquals(20, rows.getCount());
		rows.moveToFirst();
		// Ordered by date, the first row is the start day with arrive 1 and goover 4.
		assertEquals(first.replace("-", ""), rows.getString(0));
		assertEquals(1, rows.getInt(1));
		assertEquals(4, rows.getInt(2));
		// Start both launches the service and opens Home.
		assertEquals(CiAsPregnantService.class.getName(), shadowOf(screen).getNextStartedService().getComponent().getClassName());
		assertEquals(Home.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void updateCheckNotifiesAndCiUpdateInstallsThePackage() throws Exception {
		// Creating the service starts the update check; the server offers version 2, so the notice
		// with id 9963639 should come within 10 s.
		Robolectric.buildService(CiAsPregnantService.class).create();
		Notification notification = waitFor(9963639, 10000);
		Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(CiUpdate.class.getName(), intent.getComponent().getClassName());
		// The download address in "str" is the server address followed by its package path.
		assertEquals(server.getAddress() + AsPregnantServer.PACKAGE, intent.getStringExtra("str"));

		CiUpdate update = Robolectric.buildActivity(CiUpdate.class, intent).setup().get();
		assertEquals("有最新版本,是否要更新?", ((TextView) update.findViewById(R.id.tv2)).getText().toString());
		// exitBtn0 starts the download; the install intent is polled for up to 200 × 50 ms = 10 s.
		click(update.getWindow().getDecorView(), R.id.exitBtn0);
		Intent install = null;
		for (int i = 0; i < 200 && install == null; i++) {
			Thread.sleep(50);
			install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The saved file holds exactly the "APK" bytes served, and is found at the app's file path
		// for Update.FILE.
		assertEquals("APK", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
		assertEquals(context.getFileStreamPath(Update.FILE).getPath(), install.getData().getPath());
	}

	@Test
	public void categoryListFromTheDatabaseOpensTheArticle() {
		CiKnowledge cates = Robolectric.buildActivity(CiKnowledge.class).setup().get();
		ListView list = (ListView) cates.findViewById(R.id.subcatelist);
		assertEquals(10, list.getAdapter().getCount());
		// Position 3 becomes the cid extra 3.
		list.performItemClick(null, 3, 3);
		Intent intent = shadowOf(cates).getNextStartedActivity();
		assertEquals(3, intent.getIntExtra("cid", -1));

		CiKnowledge_1 articles = Robolectric.buildActivity(CiKnowledge_1.class, intent).setup().get();
		assertEquals("验孕方法", ((TextView) articles.findViewById(R.id.titletv)).getText().toString());
		Cursor rows = new DBHelper_tab4_tips(context).getLocalSQLiteDatabase()
				.rawQuery("select id, title from article where catid=? order by properorder", new String[] { "3" });
		list = (ListView) articles.findViewById(R.id.subcatelist);
		assertEquals(rows.getCount(), list.getAdapter().getCount());
		rows.moveToFirst();
		// Each row is a TextView whose own click opens its article.
		TextView row = (TextView) list.getAdapter().getView(0, null, list);
		assertEquals(rows.getString(1), row.getText().toString());
		row.performClick();
		intent = shadowOf(articles).getNextStartedActivity();
		assertEquals(rows.getInt(0), intent.getIntExtra("aid", -1));

		CiKnowledge_2 page = Robolectric.buildActivity(CiKnowledge_2.class, intent).setup().get();
		assertEquals(rows.getString(1), ((TextView) page.findViewById(R.id.titletv)).getText().toString());
		rows.moveToNext();
		// The next-section link names the next row by properorder.
		assertEquals("继续阅读下一节: " + rows.getString(1), ((TextView) page.findViewById(R.id.next_article)).getText().toString());
		Cursor read = new DBHelper_tab4_tips(context).getLocalSQLiteDatabase()
				.rawQuery("select readed from article where id=?", new String[] { intent.getIntExtra("aid", -1) + "" });
		read.moveToFirst();
		assertEquals(1, read.getInt(0));
	}

	@Test
	public void ciUpdateSaysNewestForTheNoUpdateReplies() {
		// "-1" in str is the no-update reply, which hides exitBtn1.
		Intent intent = new Intent(context, CiUpdate.class).putExtra("str", "-1");
		CiUpdate update = Robolectric.buildActivity(CiUpdate.class, intent).setup().get();
		assertEquals("当前版本已是最新版本,无需更新。", ((TextView) update.findViewById(R.id.tv2)).getText().toString());
		assertEquals(View.GONE, update.findViewById(R.id.exitBtn1).getVisibility());
	}

	/**
	 * Sets today's row, both clocks (the one tested to this minute, the other an hour later) and
	 * the tested switch, starts the service and gives its clocks their first round.
	 */
	private String remind(String clock, boolean on, String temperature, int goover) throws Exception {
		// Near the end of a minute this waits 6 s, so the minute read below is still current when
		// the service checks its clocks.
		if (Calendar.getInstance().get(Calendar.SECOND) > 55) {
			Thread.sleep(6000);
		}
		ContentValues row = new ContentValues();
		row.put("recordTime", today);
		row.put("temperature", temperature);
		row.put("goover", goover);
		// A null temperature stands for an unrecorded day; goover 3 passes the window check and 1
		// fails it, as the ovulation tests show.
		pregant().insert("pregant", null, row);
		Calendar now = Calendar.getInstance();
		// The hour is not padded, as in 9:05; the other clock is the next hour on the hour, and 23
		// wraps to 0:00.
		String time = now.get(Calendar.HOUR_OF_DAY) + ":" + String.format("%02d", now.get(Calendar.MINUTE));
		String other = (now.get(Calendar.HOUR_OF_DAY) + 1) % 24 + ":00";
		boolean temp = clock.equals("tempure");
		// The switch key is the clock name plus "SwitchBtn", so only the tested reminder's switch
		// is set.
		Tools.getSharedPreferences(context).edit().putString("tempureClockTime", temp ? time : other)
				.putString("OvipositPeriodClockTime", temp ? other : time).putBoolean(clock + "SwitchBtn", on).commit();
		Robolectric.buildService(CiAsPregnantService.class).create();
		// 9963640 is the reminder notification's id; the title tells which reminder fired, and
		// null means none within 3 s.
		Notification notification = waitFor(9963640, 3000);
		return notification == null ? null : notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
	}

	@Test
	public void temperatureReminderWhenSwitchedOnAndTodayUnrecorded() throws Exception {
		assertEquals("体温提醒闹钟", remind("tempure", true, null, 0));
	}

	@Test
	public void noTemperatureReminderOnceRecorded() throws Exception {
		assertNull(remind("tempure", true, "36.50", 0));
	}

	@Test
	public void noTemperatureReminderWhenSwitchedOff() throws Exception {
		assertNull(remind("tempure", false, null, 0));
	}

	@Test
	public void ovulationReminderOnlyInTheWindow() throws Exception {
		assertEquals("排卵期提醒闹钟", remind("OvipositPeriod", true, "36.50", 3));
	}

	@Test
	public void noOvulationReminderOutsideTheWindow() throws Exception {
		assertNull(remind("OvipositPeriod", true, "36.50", 1));
	}

	@Test
	public void firstLoginDateWheelsKeepTheStoredYear() {
		String lastYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1);
		// A stored date from last year, March 15; wheel item 9 picks day 10, and the year must
		// stay last year's.
		Tools.getSharedPreferences(context).edit().putString("currenttime", lastYear + "-03-15").commit();
		CiFirstLogin screen = Robolectric.buildActivity(CiFirstLogin.class).setup().get();
		View root = screen.getWindow().getDecorView();
		click(root, R.id.re2_3);
		((WheelView) root.findViewById(R.id.day)).setCurrentItem(9);
		assertEquals(lastYear + "-03-10", ((TextView) root.findViewById(R.id.current)).getText().toString());
	}

	@Test
	public void nextArticleIsTheOneJustAfterWhateverTheRowOrder() {
		SQLiteDatabase db = new DBHelper_tab4_tips(context).getLocalSQLiteDatabase();
		// 901 is inserted first with properorder 5, 902 second with 4; the article after 15 must
		// follow properorder, not row order.
		db.execSQL("insert into article (id, catid, title, properorder) values (901, 4, 'b', 5), (902, 4, 'a', 4)");
		assertEquals(902, new com.ci123.aspregnant.tool.Article(context, 15).getNextArticle(context).getId());
	}

	@Test
	public void destroyedServiceStopsItsClocks() throws Exception {
		// Threads alive before the service is created are left out of the count below.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ServiceController<CiAsPregnantService> service = Robolectric.buildService(CiAsPregnantService.class).create();
		// Waiting for the update notice makes sure the service's threads have started before it is
		// destroyed.
		waitFor(9963639, 10000);
		service.destroy();
		int alive = 0;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Only new threads whose class is nested in the service are counted; each gets up to 5
			// s to end.
			if (!before.contains(t) && t.getClass().getName().startsWith(CiAsPregnantService.class.getName() + "$")) {
				t.join(5000);
				alive += t.isAlive() ? 1 : 0;
			}
		}
		assertEquals(0, alive);
	}
}
