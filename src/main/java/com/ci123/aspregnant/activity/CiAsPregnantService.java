/*
 * Runs three background threads for as long as the service lives. Two of them check the clock once
 * a minute and post a reminder when the current hour and minute equal a time stored in shared
 * preferences. The third asks the server once a day whether a newer version exists. Both reminders
 * go through TemputeClockNotify with the same notification id, so a newer reminder replaces one
 * still showing, while the update notice uses its own id. Each thread starts a replacement of
 * itself after leaving its loop, but only while the destroyed flag is still false.
 */
package com.ci123.aspregnant.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.ci123.aspregnant.BaseApplication;
import com.ci123.aspregnant.R;
import com.ci123.aspregnant.Splash;
import com.ci123.aspregnant.tool.GetDate;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 放心怀孕服务类
 */

public class CiAsPregnantService extends Service {
	// 记录体温定义一个notificationid
	int Notificationid_1 = 9963640;
	// 更新定义一个notificationid
	int Notificationid_2 = 9963639;
	// Set at destroy, so the clock threads stop instead of starting again.
	private volatile boolean destroyed = false;
	/**
	 * Assigned once in onCreate; a replacement thread started from a run method is not stored back
	 * into these fields.
	 */
	private Thread temputeClock, ovulationClock, update;
	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means clients cannot bind; the work is started from onCreate instead.
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		// Each clock thread loops until interrupted, and each restarts itself when its loop ends,
		// unless the service has been destroyed.
		(temputeClock = new TemputeClock()).start();
		(ovulationClock = new OvulationClock()).start();
		(update = new updateThread()).start();
		System.out.println("Service onCreate");		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The flag must be set before the interrupts, because an interrupted thread reads it right
		// after its loop ends and would otherwise start a new copy of itself.
		destroyed = true;
		temputeClock.interrupt();
		ovulationClock.interrupt();
		update.interrupt();
	}

	    class updateThread extends Thread
	    {

	        @Override
	        public void run() {

	            super.run();
	            while(!Thread.currentThread().isInterrupted())
				{
					String str = "0";
	                PackageInfo pi=null;
	                PackageManager pm=CiAsPregnantService.this.getPackageManager();
	                try {
						pi=pm.getPackageInfo(CiAsPregnantService.this.getPackageName(), 0);
					} catch (PackageManager.NameNotFoundException e2) {
						e2.printStackTrace();
					}
					// The installed versionCode is sent as a query parameter, and the server's
					// reply is read back as a plain string.
					String url = BaseApplication.getServer(CiAsPregnantService.this) + "/mobile/android_aspregnant/update.php?version=" + pi.versionCode;
					try {
						str = BaseApplication.Request(url,CiAsPregnantService.this);
					} catch (Exception e) {
						e.printStackTrace();
					}
					System.out.println("updateThread str=" + str);
					
					// The replies "0", "-1" and "-2" post nothing. str keeps its initial "0" when
					// Request throws, so a failed request is silent. Any other reply is handed to
					// CiUpdate through the notification.
					if (!"0".equals(str) && !"-1".equals(str) && !"-2".equals(str)) {
						notifyUpdate(str);
					}
	                try {
						// 1000*60*60*24 ms is 86,400,000 ms, one day between checks.
						Thread.sleep(1000*60*60*24);
					} catch (InterruptedException e) {
						e.printStackTrace();
						// Sleep clears the interrupt flag when it throws, so setting it again is
						// what lets the while condition end the loop.
						Thread.currentThread().interrupt();
					}
				}
	            // Leaving the loop starts a fresh updateThread, so an interrupt restarts the daily
	            // check rather than stopping it, unless the service has been destroyed.
	            if (!destroyed) new updateThread().start();
	        }
	    } 
	    
	    
	 // 提醒更新通知
		private void notifyUpdate(String str) {
			Notification notification = new Notification();
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.icon = R.drawable.icon;
			notification.defaults = Notification.DEFAULT_SOUND;
			Intent updateIntent = new Intent(CiAsPregnantService.this, CiUpdate.class);
			updateIntent.putExtra("str", str);
			// FLAG_UPDATE_CURRENT puts the newest reply string into an existing pending intent, so
			// a tap hands CiUpdate the latest value.
			PendingIntent contentIntent = PendingIntent.getActivity(
					CiAsPregnantService.this, 0, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(CiAsPregnantService.this, "软件升级提示",
					"有可用的版本更新", contentIntent);
			final NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.notify(Notificationid_2, notification);
		}

    class OvulationClock extends Thread
    {
        @Override
        public void run() {
            super.run();
            while(!Thread.currentThread().isInterrupted())
            {
                final SharedPreferences settings = GetDate
                        .getSharedPreferences(CiAsPregnantService.this);
                // The current hour and minute are read afresh on each pass; because the loop
                // sleeps 60 seconds, a reminder fires only on a pass that falls inside the stored
                // minute.
                Calendar cal = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
                int hour = cal.get(Calendar.HOUR_OF_DAY);
                int minute = cal.get(Calendar.MINUTE);
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
                String time_ = format.format(cal.getTime());
                String s = settings.getString("OvipositPeriodClockTime",
                        "20:30");
                // The stored time has the form "H:mm". For the default "20:30", split gives
                // ["20","30"], so h=20 and m=30, which is compared with the 24-hour HOUR_OF_DAY.
                String[] arrStr = s.split("[:]");
                System.out.println("OvipositPeriodClockTime s=" + s);
                int h = Integer.parseInt(arrStr[0]);
                int m = Integer.parseInt(arrStr[1]);
                // The switch defaults to true, so reminders stay on until the preference is
                // written as false.
                if (settings.getBoolean("OvipositPeriodSwitchBtn", true)
                        && h == hour && m == minute) {
                    // The reminder is posted only when GetDate.isOvipositPeriod accepts today's
                    // yyyyMMdd string.
                    if (GetDate.isOvipositPeriod(CiAsPregnantService.this,
                            time_))
                        TemputeClockNotify("排卵期提醒闹钟", "亲爱的，注意了，排卵期来了哦.");
                }
                try {
                    Thread.sleep(1000 * 60);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Re-setting the flag makes the while condition end the loop, after which a
                    // replacement OvulationClock is started while the service lives.
                    Thread.currentThread().interrupt();
                }
            }
            if (!destroyed) new OvulationClock().start();
        }
    }
     
    class TemputeClock extends Thread {
        @Override
        public void run() {
            super.run();
            while (!Thread.currentThread().isInterrupted()) {
                final SharedPreferences settings = GetDate
                        .getSharedPreferences(CiAsPregnantService.this);
                Calendar cal = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
                int hour = cal.get(Calendar.HOUR_OF_DAY);
                int minute = cal.get(Calendar.MINUTE);
                // With the default "8:30", h=8 and m=30, so the reminder matches 08:30.
                String s = settings.getString("tempureClockTime",
                        "8:30");
                System.out.println("TemputeClock s=" + s);
                System.out.println("hour=" + hour + " and minute=" + minute);
                String[] arrStr = s.split("[:]");
                int h = Integer.parseInt(arrStr[0]);
                int m = Integer.parseInt(arrStr[1]);
                System.out.println("settingMinute=" + m);
                if (settings.getBoolean("tempureSwitchBtn", true)
                        && h == hour && m == minute) {
                    // The reminder is posted only when GetDate.notice returns false for this
                    // context.
                    if (!GetDate.notice(CiAsPregnantService.this))
                        TemputeClockNotify("体温提醒闹钟", "亲爱的，是时候记录体温了哦.");
                }
                try {
                    Thread.sleep(1000 * 60);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Same restart pattern as OvulationClock: the loop ends and a new TemputeClock
                    // takes over while the service lives.
                    Thread.currentThread().interrupt();
                }
            }
            if (!destroyed) new TemputeClock().start();
        }
    }

	// 体温提醒通知
		private void TemputeClockNotify(String titleStr, String conentStr) {
			Notification notification = new Notification();
			notification.icon = R.drawable.icon;
			// FLAG_AUTO_CANCEL removes the notification from the bar once it is tapped.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.defaults = Notification.DEFAULT_SOUND;
			Intent launchIntent = new Intent(CiAsPregnantService.this, Splash.class);
			// Tapping the reminder opens Splash; the launch intent carries no extras.
			PendingIntent contentIntent = PendingIntent.getActivity(
					CiAsPregnantService.this, 0, launchIntent, 0);
			notification.setLatestEventInfo(CiAsPregnantService.this, titleStr,
					conentStr, contentIntent);
			final NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.notify(Notificationid_1, notification);
		}

}
