/*
 * Daily temperature reminder. Each start re-arms a one-shot wake-up alarm for the stored
 * "tempureClockTime", which defaults to "07:30", and logs progress to standard output. When
 * "tempureSwitchBtn" is on, it notifies only if Tools.notice returns false. It then stops itself,
 * leaving the freshly set alarm to trigger the next run.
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

/**
 * 体温每日提醒
 */
public class TempureService extends Service {
	private SharedPreferences settings;
	private boolean isNotify;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		System.out.println("****TempureService onCreate");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		System.out.println("****TempureService onStart");
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		settings = Tools.getSharedPreferences(this);	
		String tempureClockTime = settings.getString("tempureClockTime", "07:30");
		// A one-shot PendingIntent back to this service: without re-arming here the reminder would
		// fire only once.
		PendingIntent TempureService_PendingIntent = PendingIntent.getService(
				this, Task.ID_TEMPURESERVICE, new Intent(this,TempureService.class),
				PendingIntent.FLAG_ONE_SHOT);
		am.set(AlarmManager.RTC_WAKEUP, Tools.getNextTime(tempureClockTime), TempureService_PendingIntent);
		System.out.println("****TempureService");
		settings = Tools.getSharedPreferences(this);
		isNotify = settings.getBoolean("tempureSwitchBtn", true);
		if(!isNotify){
			stopSelf();
		}else{
			// The empty branch means a true result from Tools.notice suppresses the reminder for
			// this run.
			if(Tools.notice(this)){
			}else{
				Tools.MyNotify("体温提醒闹钟", "是时候记录体温了,早日备孕成功哦！"
						,Task.ID_TEMPURESERVICE, this);
			}
			stopSelf();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


}
