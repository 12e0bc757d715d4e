/*
 * Runs whenever its alarm fires. It first re-arms a one-shot RTC_WAKEUP alarm for the next
 * occurrence of the stored menstruation clock time, which defaults to "09:30". Because the alarm
 * is set before the switch is checked, the chain of daily runs continues even while reminders are
 * switched off. When "menstrualSwitchBtn" is on, it asks Tools for the cycle state of the date two
 * days ahead and notifies if that date is flagged. The service stops itself after every start.
 */
package com.ci123.aspregnant.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.ci123.aspregnant.Task;
import com.ci123.aspregnant.Tools;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * 添加月经信息提示
 *
 */
public class MenstruationService extends Service {
	private SharedPreferences settings;
	private boolean isNotify;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		settings = Tools.getSharedPreferences(this);	
		String menstruationClockTime = settings.getString("menstruationClockTime", "09:30");
		// The PendingIntent targets this same service. FLAG_ONE_SHOT lets it fire only once, which
		// is why each start schedules the next one.
		PendingIntent Menstruation_PendingIntent = PendingIntent.getService(
				this, Task.ID_MENSTRUATIONSERVICE, new Intent(this,MenstruationService.class),
				PendingIntent.FLAG_ONE_SHOT);
		am.set(AlarmManager.RTC_WAKEUP, Tools.getNextTime(menstruationClockTime), Menstruation_PendingIntent);
				
		settings = Tools.getSharedPreferences(this);
		isNotify = settings.getBoolean("menstrualSwitchBtn", true);
		if(!isNotify){
			stopSelf();
		}else{
			Calendar calendar = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
			Tools.CleanCalendar(calendar);
			// Looks two days ahead, so a run on the 10th checks the 12th and the reminder arrives
			// before the flagged day.
			calendar.add(Calendar.DATE, 2);
			HashMap<String, Object> map = Tools.nextMenstruationAndOviposit(null, this,null,null,null,calendar);
			if((Boolean) map.get("isMenstruation")){
				Tools.MyNotify("月经期提醒闹钟", "大姨妈要来做客了哦,做好准备哦~",
				Task.ID_MENSTRUATIONSERVICE, this);
			}
			stopSelf();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


}
