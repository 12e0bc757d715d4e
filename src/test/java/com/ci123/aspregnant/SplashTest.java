/*
 * Robolectric tests of where Splash sends the user at launch. A new install reaches FirstLogin
 * with the tip and article databases filled and no period records, and a finished setup reaches
 * Home. The password lock either opens PassWordModification or, when lastloginwithpassword is
 * recent, starts nothing and shows a toast. launch drives Splash and returns the intent it
 * started; prefs sets the preferences each case starts from.
 */
package com.ci123.aspregnant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.ci123.aspregnant.activity.FirstLogin;
import com.ci123.aspregnant.activity.Home;
import com.ci123.aspregnant.activity.PassWordModification;
import com.ci123.aspregnant.database.DBHelper_basalTemperature;
import com.ci123.aspregnant.database.DBHelper_tab1_tips;
import com.ci123.aspregnant.database.DBHelper_tab4_tips;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	/** Runs Splash as the launcher does, waits for its database thread and its animation. */
	static Intent launch() throws InterruptedException {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// Splash's database work runs on its own thread and sets updateSQL last. The loop polls up
		// to 200 times, 50 ms apart (10 s); once the flag is set, later calls in the same test
		// pass straight through.
		for (int i = 0; i < 200 && !Tools.getSharedPreferences(splash).getBoolean("updateSQL", false); i++) {
			Thread.sleep(50);
		}
		// Three seconds of main-looper time let Splash's delayed start fire. The returned intent
		// is null when Splash starts nothing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return shadowOf(splash).getNextStartedActivity();
	}

	private static void prefs(String key, Object value) {
		Context context = RuntimeEnvironment.getApplication();
		if (value instanceof Boolean) {
			Tools.getSharedPreferences(context).edit().putBoolean(key, (Boolean) value).commit();
		} else {
			// Any value that is not a Boolean is cast to Long, so an Integer such as 61000 without
			// L fails with a ClassCastException.
			Tools.getSharedPreferences(context).edit().putLong(key, (Long) value).commit();
		}
	}

	@Test
	public void newUserGetsTheDatabasesAndTheSetupScreen() throws Exception {
		assertEquals(FirstLogin.class.getName(), launch().getComponent().getClassName());
		Context context = RuntimeEnvironment.getApplication();
		Cursor tips = new DBHelper_tab1_tips(context).getLocalSQLiteDatabase().rawQuery("select * from tips where status='3'", null);
		assertTrue(tips.getCount() > 0);
		Cursor articles = new DBHelper_tab4_tips(context).getLocalSQLiteDatabase().rawQuery("select * from article where catid='9'", null);
		assertTrue(articles.getCount() > 0);
		Cursor days = new DBHelper_basalTemperature(context).getLocalSQLiteDatabase().rawQuery("select * from pregant", null);
		assertEquals(0, days.getCount());
	}

	@Test
	public void finishedSetupGoesHome() throws Exception {
		prefs("isFirstLogin", false);
		assertEquals(Home.class.getName(), launch().getComponent().getClassName());
	}

	@Test
	public void lockAsksForThePasswordUnlessLockedOut() throws Exception {
		prefs("isFirstLogin", false);
		prefs("switchButtonOfPassWord", true);
		Intent intent = launch();
		assertEquals(PassWordModification.class.getName(), intent.getComponent().getClassName());
		assertEquals("login", intent.getStringExtra("from"));

		prefs("lastloginwithpassword", System.currentTimeMillis() - 61000L);
		// A login time 61 s old blocks the launch with a toast naming 4 minutes; one 6 minutes old
		// no longer blocks it.
		assertNull(launch());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("4分钟"));

		prefs("lastloginwithpassword", System.currentTimeMillis() - 6 * 60 * 1000L);
		assertEquals(PassWordModification.class.getName(), launch().getComponent().getClassName());
	}
}
