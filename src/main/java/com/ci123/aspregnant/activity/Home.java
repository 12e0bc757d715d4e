/*
 * Hosts the main screen: on create it loads the latest recorded date and the saved cycle settings
 * into the application object, starts feedback sync and an update check, then shows HomeFragment
 * with LeftMenuFragment in a sliding menu. Fragments ask for new content through switchContent,
 * which only stores the request and closes the menu; the closed listener does the replacement once
 * the menu has closed. onResume reads the menu animation setting again each time, and Back closes
 * the menu first, otherwise needing two presses within two seconds to exit.
 */
package com.ci123.aspregnant.activity;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.ci123.aspregnant.BaseActivity;
import com.ci123.aspregnant.BaseApplication;
import com.ci123.aspregnant.R;
import com.ci123.aspregnant.Tools;
import com.ci123.aspregnant.database.DBHelper_basalTemperature;
import com.ci123.aspregnant.fragment.HomeFragment;
import com.ci123.aspregnant.fragment.LeftMenuFragment;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.SlidingMenu.CanvasTransformer;
import com.slidingmenu.lib.SlidingMenu.OnClosedListener;
import com.slidingmenu.lib.SlidingMenu.OnOpenedListener;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;

public class Home extends BaseActivity {
	private SlidingMenu menu;
	private long exitTime;
	private Fragment fragment;
	private boolean ChangeContent;
	private SharedPreferences settings;

	private CanvasTransformer mTransformer;

	public SlidingMenu getSlidingMenu() {
		return menu;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tools.registerClock(this);
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		settings = Tools.getSharedPreferences(getApplicationContext());

		BaseApplication mApplicationEx = (BaseApplication) getApplication();

		DBHelper_basalTemperature basalTemperature = DBHelper_basalTemperature
				.getInstance(this);
		SQLiteDatabase dbReader = basalTemperature.getReadableDatabase();

		// Newest row with arrive=1 by recordTime; its recordTime becomes the application's nearest
		// date, and with no such row nothing is set.
		Cursor cursor = dbReader
				.rawQuery(
						"select * from pregant where arrive=1 order by recordTime desc limit 1",
						null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			mApplicationEx.setNearestBigAunt(cursor.getString(cursor
					.getColumnIndex("recordTime")));
		}

		if (cursor != null) {
			cursor.close();
		}
		if (basalTemperature.getLocalSQLiteDatabase() != null) {
			basalTemperature.getLocalSQLiteDatabase().close();
		}
		if (dbReader != null) {
			dbReader.close();
		}

		// Missing preferences reach the application object as empty strings.
		mApplicationEx.setMenstrualPeriodCycle(settings.getString(
				"menstrualPeriodCycle", ""));
		mApplicationEx.setMenstrualPeriodDay(settings.getString(
				"menstrualPeriodDay", ""));

		FeedbackAgent agent = new FeedbackAgent(this);
		agent.sync();

		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(true);
		UmengUpdateAgent.update(this);
		// The content_frame layout must be set before the fragment transaction that targets it.
		setContentView(R.layout.content_frame);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, new HomeFragment()).commit();

		// 设置 SlidingMenu
		menu = new SlidingMenu(this);

		menu.setOnOpenedListener(mOnOpenedListener);
		menu.setOnClosedListener(mOnClosedListener);

		menu.getCustomViewBehind().setBackgroundColor(Color.BLACK);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset); // 设置 SlidingMenu
																// 宽度
		menu.setFadeEnabled(true); // SlidingMenu 渐变隐藏
		menu.setFadeDegree(1f); // 设置渐变大小
		menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
		menu.setMenu(R.layout.leftmenu);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, new LeftMenuFragment()).commit();

		menu.setBehindScrollScale(0.0f); // 后退时的滚动系数 设置为0时后退的时候界面不移动

	}

	private OnOpenedListener mOnOpenedListener = new OnOpenedListener() {
		@Override
		public void onOpened() {

		}
	};

	private OnClosedListener mOnClosedListener = new OnClosedListener() {
		@Override
		public void onClosed() {
			// ChangeContent false means the menu closed without a page request, so the current
			// content stays.
			if (ChangeContent) {
				getSupportFragmentManager()
						.beginTransaction()
						.setCustomAnimations(android.R.anim.fade_in,
								android.R.anim.fade_out)
						.replace(R.id.content_frame, fragment).commit();
			}
		}
	};

	/**
	 * Stores the target and flag, then closes the menu; the swap itself happens in
	 * mOnClosedListener after closing ends.
	 */
	public void switchContent(Fragment fragment, boolean ChangeContent) {
		menu.showContent();
		menu.clearIgnoredViews();
		this.fragment = fragment;
		this.ChangeContent = ChangeContent;
	}

	public void onResume() {
		super.onResume();
		// AimType picks the canvas transformer, default zoom; reading it on every resume applies a
		// changed setting on return.
		mTransformer = Tools.getAnim(Tools.getSharedPreferences(getApplicationContext())
				.getString("AimType", "zoom"));

		menu.setBehindCanvasTransformer(mTransformer);

	}

	public void setNavigation(View navigation) {
		// Lets a fragment's navigation view open or close the menu with animation.
		navigation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menu.toggle(true);
			}
		});
	}

	@Override
	public void onDestroy() {
		UmengUpdateAgent.setUpdateListener(null);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if (menu.isMenuShowing()) {
			menu.showContent();
		} else {
			// First press, or one 2000 ms or more after the last, shows a toast and restarts the
			// timer; a press at 1500 ms exits.
			if ((exitTime == 0)
					|| (System.currentTimeMillis() - exitTime >= 2000)) {
				exitTime = System.currentTimeMillis();
				Toast.makeText(this, getString(R.string.app_exit),
						Toast.LENGTH_SHORT).show();
			} else {
				exit();
			}
		}
	}

}
