/*
 * Base for the app's activities. It keeps a static registry of live activities so exit() can
 * finish them all. It also re-shows the password screen after the app returns from the background:
 * onStop clears the application's alive flag once the process is no longer foreground, and the
 * next onResume sees that flag and opens PassWordModification if the password switch is on. Every
 * touch also passes through a swipe detector that calls the doGesture hook on a rightward fling
 * from the left edge.
 */
package com.ci123.aspregnant;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Toast;

import com.ci123.aspregnant.activity.PassWordModification;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.List;

public abstract class BaseActivity extends FragmentActivity {
	/**
	 * Shared by all subclasses: each activity adds itself in onCreate and removes itself in
	 * onDestroy.
	 */
	public static List<Activity> sAllActivity = new LinkedList<Activity>(); 
	private GestureDetector swipeDetector;
	private SharedPreferences settings;
	private boolean switchButtonOfPassWord;
	private BaseApplication mApplication;
	/**
	 * Time of the last back press that showed the toast; starting at 0 means the first press
	 * always shows it.
	 */
	private long exitTime = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//友盟统计错误报告
		MobclickAgent.onError(this);
		
		sAllActivity.add(this);
		swipeDetector = new GestureDetector(this, new SwipeGesture(this));
		
		settings = Tools.getSharedPreferences(getApplicationContext());
		
		mApplication = (BaseApplication)getApplication();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		sAllActivity.remove(this);
	}
	
	public void exit() {
		for (Activity act : sAllActivity) { 
			act.finish();
		}
		// Empties the registry right away, so later onDestroy calls remove nothing.
		sAllActivity.clear();
	}
	
	/**
	 * Back pressed twice within 2000 ms exits, as Home does: the first press only shows the toast.
	 * Other keys are handled as usual.
	 */
	public boolean managerkeydown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// A first press at time t and a second at t+1500 exit; a second press at t+2500 shows
			// the toast again and restarts the window.
			if (System.currentTimeMillis() - exitTime >= 2000) {
				exitTime = System.currentTimeMillis();
				Toast.makeText(this, getString(R.string.app_exit), Toast.LENGTH_SHORT).show();
			} else {
				exit();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
		// A false flag means onStop saw the app leave the foreground since the last resume; the
		// password switch defaults to off.
		if(!mApplication.isAlive()){
			switchButtonOfPassWord = settings.getBoolean("switchButtonOfPassWord", false);
			if(switchButtonOfPassWord){
				Intent intent = new Intent(BaseActivity.this, PassWordModification.class);
				intent.putExtra("from", "login");
				startActivity(intent);
			}
			// Set whether or not the password screen was started, so resuming within the app does
			// not prompt again.
			mApplication.setAlive(true);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Clears the flag only when the process no longer reports foreground importance.
		if(!isAppOnForeground()){
			mApplication.setAlive(false);
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The detector's result is ignored, so normal touch dispatch always continues.
		swipeDetector.onTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}
	
	/**
	 * Empty hook that subclasses override to react to the edge swipe.
	 */
	public void doGesture(){
		
	}
	
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
	}
	
	@Override
	public void onUserInteraction(){
		super.onUserInteraction();
	}
	
	private class SwipeGesture extends GestureDetector.SimpleOnGestureListener {
		private final int swipeMinDistance;
		private final int swipeThresholdVelocity;
		public SwipeGesture(Activity context) {
			ViewConfiguration vc = ViewConfiguration.get(context);
			// Both thresholds come from the platform, scaled for the screen density.
			swipeMinDistance = vc.getScaledTouchSlop();
			swipeThresholdVelocity = vc.getScaledMinimumFlingVelocity();
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// right to left swipe: ignored
			if(e1.getX() - e2.getX() > swipeMinDistance && Math.abs(velocityX) > swipeThresholdVelocity) {
			} else if (e2.getX() - e1.getX() > swipeMinDistance && Math.abs(velocityX) > swipeThresholdVelocity && e1.getX()<=20) {
				doGesture();
			}
			return true;
		}
	}
	
	public boolean isAppOnForeground()  {  
		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);  
        String packageName = getApplicationContext().getPackageName();  
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();  
        // No process list counts as not foreground, which makes onStop clear the alive flag.
        if (appProcesses == null)  
            return false;  
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {  
            if (appProcess.processName.equals(packageName) && appProcess.importance  == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {  
                return true;  
            }  
        }  
        return false; 
    }
}
