package com.ci123.aspregnant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ci123.aspregnant.activity.Home;
import com.ci123.aspregnant.database.DBHelper_basalTemperature;
import com.ci123.aspregnant.database.DBHelper_tab1_tips;
import com.ci123.aspregnant.activity.PassWordModification;
import com.ci123.aspregnant.activity.PassWordSet;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = Tools.getSharedPreferences(context);

	/** Whether ActivityManager reports the app in the foreground. */
	private void foreground(boolean on) {
		RunningAppProcessInfo p = new RunningAppProcessInfo(context.getPackageName(), Process.myPid(), null);
		p.importance = on ? RunningAppProcessInfo.IMPORTANCE_FOREGROUND : RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));
	}

	private static ActivityController<PassWordModification> screen(Intent intent) {
		return Robolectric.buildActivity(PassWordModification.class, intent).setup();
	}

	private static String type(PassWordModification pw, String pin) {
		((EditText) pw.findViewById(R.id.goneet)).setText(pin);
		return ((TextView) pw.findViewById(R.id.tv)).getText().toString();
	}

	@Test
	public void setPasswordFiveWrongLockOutThenRightOpensHome() throws Exception {
		prefs.edit().putBoolean("isFirstLogin", false).commit();
		PassWordSet set = Robolectric.buildActivity(PassWordSet.class).setup().get();
		set.findViewById(R.id.switchBtn).performClick();
		Intent request = shadowOf(set).getNextStartedActivity();
		PassWordModification pw = screen(request).get();
		assertEquals("请再次输入新密码", type(pw, "1234"));
		type(pw, "1234");
		assertTrue(pw.isFinishing());
		shadowOf(set).receiveResult(request, shadowOf(pw).getResultCode(), null);
		assertEquals("1234", prefs.getString("password", null));
		assertTrue(prefs.getBoolean("switchButtonOfPassWord", false));
		assertEquals(View.VISIBLE, set.findViewById(R.id.modification).getVisibility());

		// Five wrong at launch close the app (whose process lives on in the background).
		ActivityController<PassWordModification> login = screen(SplashTest.launch());
		for (int i = 1; i < 5; i++) {
			type(login.get(), "0000");
			assertEquals("密码错误，还可以输入" + (5 - i) + "次", ShadowToast.getTextOfLatestToast());
		}
		type(login.get(), "0000");
		assertTrue(login.get().isFinishing() && set.isFinishing());
		assertTrue(System.currentTimeMillis() - prefs.getLong("lastloginwithpassword", 0) < 10000);
		foreground(false);
		login.pause().stop().destroy();
		foreground(true);
		assertNull(SplashTest.launch());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("由于你上次"));

		// Five minutes later the right password opens Home.
		prefs.edit().putLong("lastloginwithpassword", System.currentTimeMillis() - 301000).commit();
		pw = screen(SplashTest.launch()).get();
		type(pw, "1234");
		assertEquals(Home.class.getName(), shadowOf(pw).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, prefs.getLong("lastloginwithpassword", -1));
	}

	@Test
	public void askedOnReturnFromTheBackgroundThenChangedAndTurnedOff() throws Exception {
		prefs.edit().putBoolean("switchButtonOfPassWord", true).putString("password", "1234").commit();
		// A new application object (the process ended in the background) rebuilds Home: asked.
		new DBHelper_basalTemperature(context).createDataBase();
		new DBHelper_tab1_tips(context).createDataBase();
		prefs.edit().putString("menstrualPeriodCycle", "28").putString("menstrualPeriodDay", "05").commit();
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		assertEquals("login", shadowOf(home).getNextStartedActivity().getStringExtra("from"));
		ActivityController<PassWordSet> c = Robolectric.buildActivity(PassWordSet.class).setup();
		PassWordSet set = c.get();
		assertNull(shadowOf(set).getNextStartedActivity());
		foreground(false);
		c.pause().stop();
		foreground(true);
		c.restart().start().resume();
		Intent ask = shadowOf(set).getNextStartedActivity();
		assertEquals("login", ask.getStringExtra("from"));
		PassWordModification pw = screen(ask).get();
		type(pw, "1234");
		assertTrue(pw.isFinishing());
		assertNull(shadowOf(pw).getNextStartedActivity());
		c.pause().resume();
		assertNull(shadowOf(set).getNextStartedActivity());

		// Change: the old password first, the new one twice alike.
		set.findViewById(R.id.modification).performClick();
		pw = screen(shadowOf(set).getNextStartedActivity()).get();
		assertEquals("请输入原密码", type(pw, "0000"));
		assertEquals("请输入新密码", type(pw, "1234"));
		type(pw, "5678");
		assertEquals("请输入新密码", type(pw, "5679"));
		type(pw, "5678");
		type(pw, "5678");
		assertTrue(pw.isFinishing());
		assertEquals("5678", prefs.getString("password", null));

		set.findViewById(R.id.switchBtn).performClick();
		assertFalse(prefs.getBoolean("switchButtonOfPassWord", true));
		assertEquals(View.GONE, set.findViewById(R.id.modification).getVisibility());
	}
}
