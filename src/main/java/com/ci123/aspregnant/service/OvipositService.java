/*
 * Works like the menstruation reminder. Each start re-arms a one-shot wake-up alarm for the stored
 * "OvipositPeriodClockTime", which defaults to "08:30", and only then reads
 * "OvipositPeriodSwitchBtn". When that switch is on, it asks Tools for the cycle state of today's
 * date at midnight. It posts the ovulation notification when "isOviposit" is true. The service
 * then stops itself, so every run is short-lived and the next one is triggered only by the alarm
 * just set.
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
 * 添加排卵信息
 *
 */
public class OvipositService extends Service {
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
		String OvipositPeriodClockTime = settings.getString("OvipositPeriodClockTime", "08:30");
		PendingIntent OvipositService_PendingIntent = PendingIntent.getService(
				this, Task.ID_OVIPOSITSERVICE, new Intent(this,OvipositService.class),
				PendingIntent.FLAG_ONE_SHOT);
		am.set(AlarmManager.RTC_WAKEUP, Tools.getNextTime(OvipositPeriodClockTime), OvipositService_PendingIntent);
				
		settings = Tools.getSharedPreferences(this);
		isNotify = settings.getBoolean("OvipositPeriodSwitchBtn", true);
		if(!isNotify){
			stopSelf();
		}else{
			Calendar calendar = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
			Tools.CleanCalendar(calendar);
			// Unlike the menstruation service, there is no day offset: the calendar checked is
			// today, with its time fields cleared by CleanCalendar.
			HashMap<String, Object> map = Tools.nextMenstruationAndOviposit(null, this,null,null,null,calendar);
			if((Boolean) map.get("isOviposit")){
				// Uses the literal notification id 1, not a Task constant.
				Tools.MyNotify("排卵期提醒闹钟", "排卵期来了哦,要想怀孕快和老公爱爱吧~",
						1, this);
			}
			stopSelf();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


}
