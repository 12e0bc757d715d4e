/*
 * Builds the home screen. onCreateView inflates the layout and binds the widgets. It then gets a
 * state value from Tools.doTab1TextView and uses it to load tip pages into a ViewPager, with one
 * dot indicator per page. Tapping the add button opens a drop-down menu, and tapping the
 * temperature area opens a wheel dialog preloaded from the shown reading. upDate writes a reading
 * into the pregant table for today's date and shows it. When the host is Home, a centre popup with
 * a cycle-dependent message follows after a delay. Fields set in onCreateView are used by every
 * later method, so those must run after it.
 */
package com.ci123.aspregnant.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ci123.aspregnant.R;
import com.ci123.aspregnant.Tools;
import com.ci123.aspregnant.activity.Home;
import com.ci123.aspregnant.adapter.MyListener;
import com.ci123.aspregnant.adapter.MyPageAdapter;
import com.ci123.aspregnant.database.DBHelper_basalTemperature;
import com.ci123.aspregnant.dialog.IsPregnant;
import com.ci123.aspregnant.dialog.TemperatureDialog;
import com.ci123.mCustView.CustScrollView;
import com.ci123.roundprogressbar.RoundProgressBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class HomeFragment extends Fragment implements View.OnClickListener {

	private View view;
	private LinearLayout addtemperature;
    private RoundProgressBar roundprogressbar;
    private TextView temperature;
    private TextView rightnext;
    private TextView text1;
    private TextView text2;
    private ViewGroup group;
    private CustScrollView scrollview;
    private RelativeLayout add;
    private RelativeLayout container_;
    private PopupWindow rightPop,centerPop;
    private ViewPager viewpager;
    private ImageView[] imageViews;
	private ImageView imageView;
	/**
	 * Pages shown in the ViewPager, one per tip. InitCircle sizes its dot array from this list, so
	 * Init_viewpager_context must fill it first.
	 */
	private ArrayList<View> pageViews = new ArrayList<View>();
	private List<HashMap<String, String>> list;
	/**
	 * Captured once in onCreateView. upDate keys its row by this date, so a screen left open past
	 * midnight keeps writing to the day it was created.
	 */
	private Calendar TodayCalendar = null;
	/**
	 * Value returned by Tools.doTab1TextView. It selects which tip set Tools.getTab1Tips returns.
	 */
	private int state = 1;
	/**
	 * Wheel positions handed to TemperatureDialog: whole degrees minus 35, then the first decimal
	 * digit, then the second decimal digit.
	 */
	private int[] location = new int[3];
	/**
	 * Current value shown on the round bar. setProgress counts up from it and nothing resets it,
	 * so later calls only move the bar upward.
	 */
	private int progress = 0;
	private Activity mActivity = null;

	/**
	 * findViewById by the R;
	 * set the OnclickListener;
	 */
	void findviewbyid () {
		addtemperature = (LinearLayout) view.findViewById(R.id.addtemperature);
        roundprogressbar = (RoundProgressBar) view.findViewById(R.id.roundprogressbar);
        rightnext = (TextView) view.findViewById(R.id.rightnext);
        text2 = (TextView) view.findViewById(R.id.text2);
        text1 = (TextView) view.findViewById(R.id.text1);
        temperature = (TextView) view.findViewById(R.id.temperature);
        add = (RelativeLayout) view.findViewById(R.id.add);
        container_ = (RelativeLayout) view.findViewById(R.id.container);
        scrollview = (CustScrollView) view.findViewById(R.id.scrollview);
		group = (ViewGroup) view.findViewById(R.id.viewGroup);
		viewpager = (ViewPager) view.findViewById(R.id.viewpager);
		add.setOnClickListener(this);
        addtemperature.setOnClickListener(this);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(mActivity == null) {
			mActivity = getActivity();
		}

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with a null parent, so the root's XML layout attributes are not resolved
		// against container.
		view = inflater.inflate(R.layout.homefragment, null);
		findviewbyid();
        Tools.wipeListViewHighlights(scrollview);

		// Kept for upDate, which formats it as yyyyMMdd to find today's row.
		TodayCalendar = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		// The returned state decides the tip set, so it must be read before Init_viewpager_context
		// runs.
		state = Tools.doTab1TextView(temperature, text1, text2, rightnext, addtemperature, this);
		System.out.println("state="+state);

		// Pages come first, then dots, because InitCircle sizes its dot array from pageViews.
		Init_viewpager_context();
		InitCircle();
		if (mActivity instanceof Home) {
			Home home = (Home) mActivity;
			home.setNavigation((RelativeLayout) view.findViewById(R.id.navigation));
			scrollview.addIgnoredView(container_);
			try {
			// Posted 2000 ms later so the popup is anchored to an already laid out add button;
			// only posted when the host is Home, and shown only while this view is still on screen.
			view.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (isVisible())
						showCenterPopWindow(mActivity);
				}
			}, 2000);
			} catch (Exception e) {
			}
		}
		return view;
	}

    /**
     * Animates the round bar from the current progress up to progressTarget on a new background
     * thread, one step every 20 ms. Going from 0 to 50 takes 50 steps, about one second. A target
     * at or below the current value does nothing. Each call starts its own thread, and all threads
     * share the progress field.
     */
    public void setProgress(final int progressTarget) {
    	new Thread(new Runnable() {
    		public void run() {
				// The condition is the same as progress < progressTarget, so the bar stops exactly
				// at the target.
				while (progress <= (progressTarget - 1)) {
					progress += 1;
					roundprogressbar.setProgress(progress);
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
            }}).start();
    }

	@Override
	public void onResume() {
		super.onResume();


	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	/**
	 * One page per tip map, read by the keys "title" and "content". Pages replace those of an
	 * earlier view in pageViews.
	 */
	public void Init_viewpager_context() {
		// Tips depend on state, so this reads the value set in onCreateView.
		list = Tools.getTab1Tips(state, mActivity);
		pageViews.clear();

			for(int i=0; i < list.size(); i++) {
				// Each page inflates its own layout. This local view shadows the fragment's root
				// view field.
				View view = LayoutInflater.from(mActivity).inflate(R.layout.pagecontext, null);
				TextView notice_tv1 = (TextView) view.findViewById(R.id.notice_tv1);
				TextView notice_tv2 = (TextView) view.findViewById(R.id.notice_tv2);
				TextView pagercontrol_tv = (TextView) view.findViewById(R.id.pagercontrol_tv);
				String str = list.get(i).get("title");
				notice_tv1.setText(str);
				notice_tv2.setText(list.get(i).get("content"));
				// Lets long content scroll inside its text view instead of being cut off.
				notice_tv2.setMovementMethod(new ScrollingMovementMethod());
				// Page counter, e.g. the second of five tips reads "2 / 5".
				pagercontrol_tv.setText((i + 1) + " / " + list.size());
				pageViews.add(view);
			}
	}
	
	/**
	 * Creates one dot per page, marks the first as selected and adds each dot to group. Only then
	 * does it attach the adapter and a page listener that receives the same dot array and
	 * container_.
	 */
	public void InitCircle() {
		imageViews = new ImageView[pageViews.size()];
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(mActivity);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			imageView.setPadding(10, 0, 10, 0);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setImageDrawable(getResources().getDrawable(
						R.drawable.dotselected));
			} else {
				imageViews[i].setImageDrawable(getResources().getDrawable(
						R.drawable.dotnormal));
			}
			// 将imageviews存入Group
			group.addView(imageViews[i]);
		}
		viewpager.setAdapter(new MyPageAdapter(pageViews));
		viewpager.setOnPageChangeListener(new MyListener(imageViews, mActivity, container_));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add:
			showRightPopWindow();
			break;
		case R.id.addtemperature:
			showDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Sets the three wheel positions from the shown reading, then opens the dialog. For "36.52℃",
	 * "36" gives 36 - 35 = 1, and the first two characters after the dot give 5 and 2. The
	 * placeholder "-℃" gives the defaults 1, 5, 4 instead. Any other reading needs at least two
	 * digits after the dot.
	 */
	private void showDialog() {
		String NowTemperature = temperature.getText().toString().trim();
		System.out.println("NowTemperature="+NowTemperature);
		if (!NowTemperature.equals("-℃")) {
			// split takes a regex, so the dot is written as a character class.
			String str []= NowTemperature.split("[.]");
			location[0] = Integer.parseInt(str[0]) - 35; //三个滚轮
			location[1] = Integer.parseInt(str[1].substring(0, 1)); //滚轮位置
			location[2] = Integer.parseInt(str[1].substring(1, 2));
		} else {
			location[0] = 1;
			location[1] = 5;
			location[2] = 4;
		}
		TemperatureDialog mTemperatureDialog = new TemperatureDialog(mActivity, R.style.wheeldialog, NowTemperature, temperature, "体温选择", location, this);
		mTemperatureDialog.show();
	}

	/**
	 * Saves mvalue as the temperature for the date in TodayCalendar. A lookup on pregant picks
	 * update when a row for that date exists and insert otherwise. The value is then shown with a
	 * ℃ suffix, the add prompt is hidden, and the cursor and databases are closed. For 36.52 the
	 * label becomes "36.52℃", the format showDialog reads back.
	 */
	public void upDate(String mvalue) {
		DBHelper_basalTemperature basalTemperature = DBHelper_basalTemperature.getInstance(mActivity);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd",Locale.SIMPLIFIED_CHINESE);
		String Selecttime=sdf.format(TodayCalendar.getTime());
		String behavior = null;
		SQLiteDatabase db = basalTemperature.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from pregant where recordTime='" + Selecttime + "'", null);
        // A null cursor is treated like no row, so the value is inserted.
        if (cursor == null || cursor.getCount() == 0) {
        	behavior = "insert";
		}else {
			behavior = "edit";
		}
        ContentValues cv = new ContentValues();
        cv.put("temperature", mvalue);
        if (behavior.equals("edit")) {
			basalTemperature.update("pregant", "recordTime", Selecttime, cv);
		} else if (behavior.equals("insert")) {
			// recordTime is added only on insert; on edit it is the match key passed to update.
			cv.put("recordTime", Selecttime);
			basalTemperature.insert("pregant", cv);
		}
        temperature.setVisibility(View.VISIBLE);
		addtemperature.setVisibility(View.INVISIBLE);
		temperature.setText(mvalue+"℃");
		if (cursor != null) cursor.close();
		if (db != null) db.close();
		if (basalTemperature.getLocalSQLiteDatabase() != null) {
			basalTemperature.getLocalSQLiteDatabase().close();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	/**
	 * Toggles the drop-down menu under the add button: a tap while it shows dismisses it. The
	 * popup is built on first use and reused afterwards.
	 */
	public void showRightPopWindow() {
		if (rightPop != null && rightPop.isShowing()) {
			rightPop.dismiss();
		} else {
			if (rightPop == null) {
				View contentView = LayoutInflater.from(mActivity).inflate(R.layout.home_right_pop, null);
				rightPop = new PopupWindow(contentView);
				rightPop.setAnimationStyle(R.style.PopupAnimation);
				rightPop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
				rightPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
				// A background drawable is set together with outside touch so taps outside the
				// popup can dismiss it.
				rightPop.setBackgroundDrawable(new BitmapDrawable());
				//设置PopupWindow外部区域是否可触摸
				rightPop.setOutsideTouchable(true);
				contentView.findViewById(R.id.record_temperature).setOnClickListener(
			            new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Each menu entry dismisses the menu before opening its dialog.
								rightPop.dismiss();
								showDialog();
							}
						});
				contentView.findViewById(R.id.record_pregnant).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								rightPop.dismiss();
								IsPregnant mIsPregnant = new IsPregnant(mActivity, R.style.wheeldialog);
								mIsPregnant.show();
							}
						});
			}
			rightPop.showAsDropDown(add, 0, 0);
		}
	}

	/**
	 * Picks a message from the map Tools.nextMenstruationAndOviposit returns for today and shows
	 * it in a full-width popup under the add button. The parameter shadows the field. The text is
	 * set only when the popup is first built, so later calls reuse that first message. A call
	 * while the popup is showing only dismisses it.
	 */
	public void showCenterPopWindow(Context mActivity){
		String content = null;
		Calendar calendar = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		Tools.CleanCalendar(calendar);
		HashMap<String, Object> hashmap = Tools.nextMenstruationAndOviposit(null, mActivity, null, null, null, calendar);
		// Values are cast directly, so the map must hold homeIsMenstruation, apartOvipositDay and
		// isOviposit with these types, or the cast or unboxing throws.
		if ((Boolean)hashmap.get("homeIsMenstruation")) {
			content = "您已很久没有记录，是否用早孕试纸？";
		} else {
			// The checks are exclusive: the last day of the window has its own message.
			if ((Integer)hashmap.get("apartOvipositDay") == 1 && (Boolean)hashmap.get("isOviposit")) {
				content = "排卵期要结束了，用验孕棒测试自己是否怀孕了";
			} else if ((Integer)hashmap.get("apartOvipositDay") == 2 && !(Boolean)hashmap.get("isOviposit")) {
				content = "排卵期要来了,准备和老公爱爱吧";
			} else if ((Boolean)hashmap.get("isOviposit")) {
				content = "排卵期中,赶紧和老公爱爱吧";
			}
		}
		// When no condition matched, content stays null and nothing is shown.
		if (content != null) {
			if (centerPop != null && centerPop.isShowing()) {
				centerPop.dismiss();
			} else {
				if (centerPop == null) {
					View contentView = LayoutInflater.from(mActivity).inflate(R.layout.home_center_pop, null);
					TextView contentView2 = (TextView) contentView.findViewById(R.id.content);
					contentView2.setText(content);
					centerPop = new PopupWindow(contentView);
					centerPop.setAnimationStyle(R.style.PopupAnimation);
					centerPop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
					centerPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
					centerPop.setBackgroundDrawable(new BitmapDrawable());
					centerPop.setOutsideTouchable(true);
					contentView.findViewById(R.id.close).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									centerPop.dismiss();
								}
							});
				}
				centerPop.showAsDropDown(add, 0, 0);
			}
		}
	}
}
