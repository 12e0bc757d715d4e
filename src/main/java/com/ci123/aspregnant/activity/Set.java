/*
 * Builds the settings menu. Each child of the container layout gets a MyCustomerListener holding
 * its position, which opens the screen at that position in cls, the feedback screen, or an update
 * check. onCreate also shows the installed versionName, and onResume hides the badge when the
 * displayBadge preference is false.
 */
package com.ci123.aspregnant.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ci123.aspregnant.BaseActivity;
import com.ci123.aspregnant.R;
import com.ci123.aspregnant.Tools;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class Set extends BaseActivity {
	/**
	 * Indexed by row position. The null entries at 4 and 6 are never passed to setClass because
	 * onClick handles those positions separately.
	 */
	private Class<?>[] cls = new Class<?>[] { MensesSet.class, Clock.class,
			PassWordSet.class, About.class, null, MoreApp.class, null };
	private int count;
	private LinearLayout container;
	private Intent intent;
	private ImageView badge;
	private Animation anim;
	private ImageView image7;
	private SharedPreferences settings;
	private TextView version;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// One Intent is reused for every row, and setClass retargets it before each start.
		intent = new Intent();
		setContentView(R.layout.set);
		badge = (ImageView) findViewById(R.id.badge);
		settings = Tools.getSharedPreferences(this);
		anim = AnimationUtils.loadAnimation(this, R.anim.input_rotate);
		// back
		((RelativeLayout) findViewById(R.id.back))
				.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						Set.this.finish();
					}
				});
		version = (TextView) findViewById(R.id.version);
		image7 = (ImageView) findViewById(R.id.image7);
		container = (LinearLayout) findViewById(R.id.container);
		count = container.getChildCount();
		// Each listener captures i, so a row's position in the container decides what it opens.
		for (int i = 0; i < count; i++) {
			RelativeLayout child = (RelativeLayout) container.getChildAt(i);
			child.setOnClickListener(new MyCustomerListener(i));
		}

		PackageManager pm = this.getPackageManager();
		PackageInfo pi = null;
		try {
			// Flag 0 asks only for basic package info, which is enough for versionName.
			pi = pm.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		version.setText("Ver " + pi.versionName);

	}

	private class MyCustomerListener implements View.OnClickListener {
		int index;

		public MyCustomerListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			// Index 6 spins image7 and checks for an update. Index 4 opens CiFeedBack. Every
			// other index opens cls[index].
			if (index == 6) {
				image7.startAnimation(anim);
				upDate();
			} else if (index == 4) {
				startActivity(intent.setClass(Set.this, CiFeedBack.class));
			} else {
				startActivity(intent.setClass(Set.this, cls[index]));
			}
		}
	}

	void upDate() {

		// Updates are checked on any connection. Auto popup is off, so the listener below decides
		// what the user sees.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
										 UpdateResponse updateInfo) {
				// Status codes other than 0 to 3 fall through the switch and show nothing.
				switch (updateStatus) {
					case 0: // has update
						UmengUpdateAgent.showUpdateDialog(Set.this, updateInfo);
						break;
					case 1: // has no update
						Toast.makeText(Set.this, "没有可用更新", Toast.LENGTH_SHORT)
								.show();
						break;
					case 2: // none wifi
						Toast.makeText(Set.this, "没有wifi连接， 只在wifi下更新",
								Toast.LENGTH_SHORT).show();
						break;
					case 3: // time out
						Toast.makeText(Set.this, "连接超时", Toast.LENGTH_SHORT).show();
						break;
				}
			}
		});
	}

	@Override
	public void doGesture() {
		super.doGesture();
		this.finish();
	}

	@Override
	public void onResume() {

		super.onResume();
		// The badge defaults to visible and is hidden on every resume once the flag is false.
		if (!settings.getBoolean("displayBadge", true)) {
			badge.setVisibility(View.GONE);
		}
	}

}
