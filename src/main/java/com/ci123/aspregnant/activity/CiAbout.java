/*
 * Shows the about screen. The version line combines this package's versionName from PackageManager
 * with BaseApplication.APP_Date. The contact and team lines are HTML rendered by Html.fromHtml so
 * font tags colour parts of the text. The back button finishes the activity.
 */
package com.ci123.aspregnant.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.ci123.aspregnant.BaseApplication;
import com.ci123.aspregnant.BaseActivity;
import com.ci123.aspregnant.R;

/**
 * About screen showing the installed versionName, BaseApplication.APP_Date and contact text.
 */
public class CiAbout extends BaseActivity{
	TextView tv_1;
	PackageManager pm;
	PackageInfo pi= null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ciabout);
		pm = getPackageManager();
		try {
			// Flags 0 request only basic package info, which still includes versionName.
			pi = pm.getPackageInfo(getPackageName(), 0);
		} catch (NameNotFoundException e1) {
			e1.printStackTrace();
		}
		tv_1 = (TextView) findViewById(R.id.tv_1);
		// Built from pi, which keeps its null default if the package lookup fails.
		tv_1.setText("备孕助手Android版 V"+pi.versionName+"\n版本时间 "+BaseApplication.APP_Date);
		
		
		((ImageView) findViewById(R.id.backbtn)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		TextView about_qq = ((TextView) findViewById(R.id.about_qq));
		about_qq.setText(Html.fromHtml("QQ群:<font color='#ff2265'>100000000</font>"));
		
		TextView about_us = ((TextView) findViewById(R.id.about_us));
		about_us.setText(Html.fromHtml("本应用由<font color='#ff2265'>示例站</font>示例小组制作，示例小组是示例站旗下的手机开发团队，致力于各种服务家长、宝宝的手机平台应用开发。"));
	}

	/**
	 * Not attached to any view here, and returning false reports the event as not consumed.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		
		
		return false;
	}
}
