/*
 * Launch screen. It marks the app alive, starts preparing the local databases on a background
 * thread and slides the splash text into place. When the animation ends it routes to FirstLogin on
 * first use, otherwise to the password screen or Home depending on the password switch. A 5-minute
 * lockout after earlier failed passwords keeps the user on the splash. The routing does not wait
 * for the database thread.
 */
package com.ci123.aspregnant;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.ci123.aspregnant.activity.FirstLogin;
import com.ci123.aspregnant.activity.Home;
import com.ci123.aspregnant.activity.PassWordModification;
import com.ci123.aspregnant.database.DBHelper_basalTemperature;
import com.ci123.aspregnant.database.DBHelper_tab1_tips;
import com.ci123.aspregnant.database.DBHelper_tab4_tips;
import com.ci123.interpolator.EasingType;
import com.ci123.interpolator.ElasticInterpolator;

import java.io.IOException;

public class Splash extends BaseActivity {
	private ImageView splash_text;
	/**
	 * Placeholder defaults; both are reloaded from preferences in onCreate.
	 */
	private boolean isFirstLogin = true;
	private SharedPreferences settings;
	private SharedPreferences.Editor mEditor;
	private boolean switchButtonOfPassWord = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Splash is the password gate at launch (with the lockout): BaseActivity must not open
		// another password screen, as it would when the process outlived an exit.
		((BaseApplication) getApplication()).setAlive(true);
		setContentView(R.layout.splash);
		
		settings = Tools.getSharedPreferences(getApplicationContext());
		mEditor = settings.edit();
		// Runs on its own thread, so the animation and the routing below do not wait for it.
		CopyDataBase();

		switchButtonOfPassWord = settings.getBoolean("switchButtonOfPassWord", false);
		isFirstLogin = settings.getBoolean("isFirstLogin", true);
		splash_text = (ImageView) findViewById(R.id.splash_text);
		
		//字仆移动
		TranslateAnimation outanimation = new TranslateAnimation(0, 0, -2.0F * Tools.getSreenHeight(Splash.this) / 3.0F, 0);
		outanimation.setFillAfter(false);// 动画执行完后不停留在最后一帧
		outanimation.setDuration(2000);
		outanimation.setStartOffset(500);
		outanimation.setInterpolator(new ElasticInterpolator(EasingType.Type.OUT,0.6f,0.7f));
		outanimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				if(isFirstLogin == true){
					// 跳转到首次登录页面
					startActivity(new Intent(Splash.this, FirstLogin.class));
					Splash.this.finish();
				}else{
					if(switchButtonOfPassWord){
						// A value of 0 means no lockout time was recorded, so the password screen
						// opens at once.
						long lastloginwithpassword = settings.getLong("lastloginwithpassword", 0L);
						if(lastloginwithpassword != 0L){
							long temp = System.currentTimeMillis() - lastloginwithpassword;
							if(temp > 5 * 60 * 1000){
								Intent intent = new Intent(Splash.this, PassWordModification.class);
								intent.putExtra("from", "login");
								intent.putExtra("toHome", true);
								startActivity(intent);
								Splash.this.finish();
							}else{
								// With 90000 ms elapsed, (300000 - 90000) / 60000.0 = 3.5 rounds
								// up to 4 minutes; nothing is started and Splash stays open.
								Toast.makeText(Splash.this, "由于你上次连续五次输入的密码错误，请在" + (int)Math.ceil(((5 * 60 * 1000 - temp) / (60 * 1000.0))) + "分钟之后再次登录.", Toast.LENGTH_SHORT).show();
							}
						}else{
							Intent intent = new Intent(Splash.this, PassWordModification.class);
							intent.putExtra("from", "login");
							intent.putExtra("toHome", true);
							startActivity(intent);
							Splash.this.finish();
						}
					}else{
						// 跳转到主界面
						startActivity(new Intent(Splash.this, Home.class));
						Splash.this.finish();
					}
				}
			}
		});
		splash_text.startAnimation(outanimation);
	}
		
	
	// 在后台线程中创建本地数据库
	public void CopyDataBase() {
		final Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// The three databases are created in turn; an IOException is only logged, and the
				// next one is still attempted.
				DBHelper_tab1_tips tab1_tips = new DBHelper_tab1_tips(Splash.this);
				try {
					tab1_tips.createDataBase();
					tab1_tips.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				DBHelper_tab4_tips tab4_tips = new DBHelper_tab4_tips(Splash.this);
				try {
					tab4_tips.createDataBase();
					tab4_tips.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				DBHelper_basalTemperature basalTemperature = new DBHelper_basalTemperature(Splash.this);
				try {
					basalTemperature.createDataBase();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// One-time pass guarded by updateSQL: temperatures stored as "00.00" are set to
				// NULL, each row matched by its recordTime, and the flag is committed afterwards
				// so the pass does not repeat.
				if(!settings.getBoolean("updateSQL", false)){
					basalTemperature = new DBHelper_basalTemperature(Splash.this);
					Cursor cursor;
					SQLiteDatabase db = basalTemperature.getLocalSQLiteDatabase();
					cursor = db.rawQuery("select * from pregant",null);
					while(cursor.moveToNext()){
						String temperature = cursor.getString(cursor.getColumnIndex("temperature"));
						if(temperature!= null && "00.00".equals(temperature)){
							ContentValues cv = new ContentValues();
							cv.putNull("temperature");
							basalTemperature.update("pregant", "recordTime", cursor.getString(cursor.getColumnIndex("recordTime")), cv);
						}
					}
					if(cursor != null){
						cursor.close();
					}	
					if(db != null){
						db.close();
					}
					mEditor.putBoolean("updateSQL", true);
					mEditor.commit();
				}
				if(basalTemperature != null){
					basalTemperature.close();
				}
			}
		});
		thread.start();
	}
	
}
