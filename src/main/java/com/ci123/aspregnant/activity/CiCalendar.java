/*
 * Shows a month calendar as three grid pages in a ViewFlipper, holding the current month, the next
 * month and the previous month in that order. The pages are changed by the arrow buttons or by a
 * horizontal fling on the current page. Each change moves calStartDate by one month through
 * setNextViewItem or setPrevViewItem. When the slide animation ends, CreateGirdView rebuilds all
 * three pages around the new month. Tapping a day stores it in selectedDate and fills the four tip
 * views through GetDate.ClickEvent. The edit button opens CiError for a day after today and
 * CalendarEdit otherwise; an OK result from CalendarEdit refreshes the grid and the tips.
 */
package com.ci123.aspregnant.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ci123.aspregnant.adapter.CalendarGridViewAdapter;
import com.ci123.aspregnant.BaseApplication;
import com.ci123.aspregnant.BaseActivity;
import com.ci123.aspregnant.R;
import com.ci123.aspregnant.database.DBHelper_basalTemperature;
import com.ci123.aspregnant.tool.GetDate;
import com.ci123.aspregnant.tool.NumberHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CiCalendar extends BaseActivity implements View.OnTouchListener {
	/**
	 * Captured at creation time; the tap handler compares the tapped date with it to decide
	 * whether to highlight the cell.
	 */
	private Calendar NowCal = Calendar.getInstance();
	private GridView gView1;
	private GridView gView2;
	private GridView gView3;
	private TextView titletext;
	private TextView currenttime;
	/**
	 * After UpdateStartDateForMonth this is the first day of the month on display, and
	 * CreateGirdView builds its three pages from it.
	 */
	private Calendar calStartDate = Calendar.getInstance();
	private Calendar calSelected = Calendar.getInstance();
	/**
	 * The displayed month (0 to 11) and year, kept in step with calStartDate by
	 * UpdateStartDateForMonth.
	 */
	private int iMonthViewCurrentMonth;
	private int iMonthViewCurrentYear;
	private CalendarGridViewAdapter gAdapter3;
	private int iFirstDayOfWeek = Calendar.MONDAY;
	private Calendar calToday = Calendar.getInstance();
	protected TextView tv1;
	protected TextView tv2;
	protected TextView tv3;
	protected TextView tv4;
	private ViewFlipper viewFlipper;
	private CalendarGridViewAdapter gAdapter1;
	private Date selectedDate = new Date();
	private CalendarGridViewAdapter gAdapter;
	/**
	 * A fling counts only when it travels more than 70 pixels horizontally and moves faster than
	 * 100 pixels per second horizontally.
	 */
	private static final int SWIPE_MIN_DISTANCE = 70;
	private static final int SWIPE_THRESHOLD_VELOCITY = 100;
	/**
	 * Counts CreateGirdView calls; 0 marks the first build, which takes prebuilt adapters from
	 * BaseApplication.list.
	 */
	int count = 0;
	String from;
	View gView2_;
	private Animation slideLeftIn;
	private Animation slideLeftOut;
	private Animation slideRightIn;
	private Animation slideRightOut;
	int x;
	GestureDetector mGesture = null;
	/**
	 * The cell highlighted last; it is painted white again on the next tap.
	 */
	private View lastView;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.managerkeydown(keyCode, event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Builds three pages around calStartDate: previous, current and next month. Only the first
	 * build (count == 0) reuses the adapters in BaseApplication.list: index 0 current, 1 previous, 2
	 * next.
	 */
	private void CreateGirdView() {

		Calendar tempSelected1 = Calendar.getInstance();
		Calendar tempSelected2 = Calendar.getInstance();
		Calendar tempSelected3 = Calendar.getInstance();
		tempSelected1.setTime(calStartDate.getTime());
		tempSelected2.setTime(calStartDate.getTime());
		tempSelected3.setTime(calStartDate.getTime());
		View gView1_ = getLayoutInflater().inflate(R.layout.gridview, null);
		gView1 = (GridView) gView1_.findViewById(R.id.gridview);
		tempSelected1.add(Calendar.MONTH, -1);
		// GetDate.getCalendar is called when the shared list is missing or empty, before the count
		// == 0 branches read indexes 0 to 2 from it.
		if (BaseApplication.list == null || BaseApplication.list.size() == 0) {
			GetDate.getCalendar(this);
		}
		if (count == 0) {
			gAdapter1 = BaseApplication.list.get(1);
		} else {
			gAdapter1 = new CalendarGridViewAdapter(this, GetDate
					.getDates(tempSelected1), tempSelected1);
		}
		gView1.setAdapter(gAdapter1);
		gView2_ = getLayoutInflater().inflate(R.layout.gridview, null);
		gView2 = (GridView) gView2_.findViewById(R.id.gridview);
		if (count == 0) {
			gAdapter = BaseApplication.list.get(0);
		} else {
			gAdapter = new CalendarGridViewAdapter(this, GetDate
					.getDates(tempSelected2), tempSelected2);
		}
		gView2.setAdapter(gAdapter);
		// Only the current-month grid receives touch and item-click handling.
		gView2.setOnTouchListener(this);
		gView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 记录当前点击的日期的date
				CiCalendar.this.selectedDate = (Date) gAdapter.getItem(position);
				if (lastView != null) {
					lastView.setBackgroundColor(Color.WHITE);
				}
				// A tapped date for which GetDate.equalsDate with NowCal is false gets
				// highlighted. Tapping a date that matches clears lastView, so the next tap has no
				// cell to reset.
				if (!GetDate.equalsDate(NowCal.getTime(), selectedDate)) {
					// 给当前点击的GridView设置一个背景色
					view.setBackgroundColor(Color.rgb(200, 226, 254));
					lastView = view;
				}else {
					lastView=null;
				}
				GetDate.ClickEvent(selectedDate, tv1, tv2, tv3, tv4,
						CiCalendar.this);
			}
		});

		View gView3_ = getLayoutInflater().inflate(R.layout.gridview, null);
		gView3 = (GridView) gView3_.findViewById(R.id.gridview);
		tempSelected3.add(Calendar.MONTH,1);
		if (count == 0) {
			gAdapter3 = BaseApplication.list.get(2);
		} else {
			gAdapter3 = new CalendarGridViewAdapter(this, GetDate
					.getDates(tempSelected3), tempSelected3);
		}
		gView3.setAdapter(gAdapter3);

		if (this.viewFlipper.getChildCount() != 0) {
			this.viewFlipper.removeAllViews();
		}
		// The order is current, next, previous: showNext moves from the first child to the next
		// month, and showPrevious wraps from the first child to the last one, the previous month.
		this.viewFlipper.addView(gView2_);
		this.viewFlipper.addView(gView3_);
		this.viewFlipper.addView(gView1_);
		final String s = calStartDate.get(Calendar.YEAR) + "年"
				+ NumberHelper.LeftPad_Tow_Zero(calStartDate.get(Calendar.MONTH) + 1) + "月";
		currenttime.setText(s);
		count++;
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar);
		tv1 = (TextView) findViewById(R.id.tip1);
		tv2 = (TextView) findViewById(R.id.tip2);
		tv3 = (TextView) findViewById(R.id.tip3);
		tv4 = (TextView) findViewById(R.id.tip4);

		// calStartDate still holds the current time here, so the tips describe today before any
		// tap.
		selectedDate = calStartDate.getTime();

		slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
		slideLeftOut = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
		slideRightIn = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
		slideRightOut = AnimationUtils.loadAnimation(this,
				R.anim.slide_right_out);
		// The same listener is attached to both the incoming and the outgoing animations, so every
		// slide clears the tips and ends in a rebuild.
		slideLeftIn.setAnimationListener(animationListener);
		slideLeftOut.setAnimationListener(animationListener);
		slideRightIn.setAnimationListener(animationListener);
		slideRightOut.setAnimationListener(animationListener);

		mGesture = new GestureDetector(this, new GestureListener());
		// The flipper and currenttime must be found before the UpdateStartDateForMonth and
		// CreateGirdView calls below, because both use them.
		viewFlipper = (ViewFlipper) this.findViewById(R.id.viewflipper);
		titletext = (TextView) this.findViewById(R.id.titletext);
		titletext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the title returns to the month of calToday, which is captured at
				// creation, and rebuilds the pages without an animation.
				CiCalendar.this.setToDayViewItem();
				CiCalendar.this.CreateGirdView();
			}
		});
		currenttime = (TextView) this.findViewById(R.id.currenttime);

		UpdateStartDateForMonth();
		CreateGirdView();
		((ImageView) this.findViewById(R.id.edit))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// cal is the selected day at 00:00, and cal_ is today with the hour
						// zeroed. A day after today is therefore after cal_ and opens CiError;
						// today or an earlier day opens CalendarEdit with request code 0.
						Calendar cal = Calendar
								.getInstance(Locale.SIMPLIFIED_CHINESE);
						cal.setTime(selectedDate);
						cal.set(Calendar.HOUR_OF_DAY, 0);
						cal.set(Calendar.MINUTE, 0);
						cal.set(Calendar.SECOND, 0);
						cal.set(Calendar.MILLISECOND, 0);
						Calendar cal_ = Calendar
								.getInstance(Locale.SIMPLIFIED_CHINESE);
						cal_.set(Calendar.HOUR_OF_DAY, 0);
						cal.set(Calendar.MINUTE, 0);
						cal_.set(Calendar.SECOND, 0);
						cal_.set(Calendar.MILLISECOND, 0);
						if (cal.after(cal_)) {
							Intent i = new Intent(CiCalendar.this,
									CiError.class);
							i.putExtra("date", selectedDate);
							CiCalendar.this.startActivity(i);
						} else {
							Intent i = new Intent(CiCalendar.this,
									CalendarEdit.class);
							i.putExtra("date", selectedDate);
							CiCalendar.this.startActivityForResult(i, 0);
						}
					}
				});

		((ImageView) this.findViewById(R.id.pre))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The flipper moves before the date does; the actual rebuild waits for the
						// animation to end.
						viewFlipper.setInAnimation(slideRightIn);
						viewFlipper.setOutAnimation(slideRightOut);
						viewFlipper.showPrevious();
						CiCalendar.this.setPrevViewItem();
					}
				});
		((ImageView) this.findViewById(R.id.next))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						viewFlipper.setInAnimation(slideLeftIn);
						viewFlipper.setOutAnimation(slideLeftOut);
						viewFlipper.showNext();
						CiCalendar.this.setNextViewItem();
					}
				});
		// Fills the tips for the initial selectedDate.
		GetDate.ClickEvent(selectedDate, tv1, tv2, tv3, tv4, this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// This runs on every resume, before the check for today's temperature.
		GetDate.UpdatePrediction(CiCalendar.this, gAdapter);
		// Once today's temperature has been found, BaseApplication.todayHavTem skips this query on
		// later resumes.
		if (!BaseApplication.todayHavTem) {
			DBHelper_basalTemperature basalTemperature = DBHelper_basalTemperature
					.getInstance(this);
			SQLiteDatabase db = basalTemperature.getReadableDatabase();
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
			// Looks up the row in table pregant whose recordTime equals today's yyyyMMdd string.
			Cursor cursor = db.rawQuery("select * from pregant where recordTime='"
					+ format.format(new Date()) + "'", null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				String s = cursor.getString(cursor.getColumnIndex("temperature"));
				// A non-empty temperature value means today has been recorded, so the grid redraws
				// and the flag is set.
				if (s != null && !"".equals(s)
						&& s.length() != 0) {
					gAdapter.notifyDataSetChanged();
					BaseApplication.todayHavTem = true;
				}
			}
			cursor.close();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			// Only an OK result for request code 0, the CalendarEdit launch, refreshes the grid
			// and the tips for selectedDate.
			if (resultCode == Activity.RESULT_OK) {
				gAdapter.notifyDataSetChanged();
				try {
					GetDate.ClickEvent(selectedDate, tv1, tv2, tv3, tv4,
							CiCalendar.this);
				} catch (Exception e) {
				}
			}
		}
	}

	private void UpdateStartDateForMonth() {
		// Pins calStartDate to day 1 and copies its month and year into the view fields and the
		// header text.
		calStartDate.set(Calendar.DATE, 1);
		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
		iMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);
		String s = calStartDate.get(Calendar.YEAR)
				+ "年"
				+ NumberHelper.LeftPad_Tow_Zero(calStartDate.get(Calendar.MONTH) + 1) + "月";
		currenttime.setText(s);
	}

	private void setPrevViewItem() {
		// Months are 0-based: stepping back from January (0) gives -1, which wraps to December
		// (11) of the year before.
		iMonthViewCurrentMonth--;
		if (iMonthViewCurrentMonth == -1) {
			iMonthViewCurrentMonth = 11;
			iMonthViewCurrentYear--;
		}
		// Setting day 1 before the month prevents a roll-over. For example, from 31 March, setting
		// February while the day is still 31 would land in March again.
		calStartDate.set(Calendar.DAY_OF_MONTH, 1);
		calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
		calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);
		UpdateStartDateForMonth();
	}

	private void setToDayViewItem() {

		calSelected.setTimeInMillis(calToday.getTimeInMillis());
		calSelected.setFirstDayOfWeek(iFirstDayOfWeek);
		calStartDate.setTimeInMillis(calToday.getTimeInMillis());
		calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
		UpdateStartDateForMonth();
	}

	private void setNextViewItem() {
		iMonthViewCurrentMonth++;
		// Stepping forward from December (11) gives 12, which wraps to January (0) of the next
		// year.
		if (iMonthViewCurrentMonth == 12) {
			iMonthViewCurrentMonth = 0;
			iMonthViewCurrentYear++;
		}
		calStartDate.set(Calendar.DAY_OF_MONTH, 1);
		calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
		calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);
		UpdateStartDateForMonth();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Passes touches on the current grid to the detector; its return value decides whether the
		// event is consumed.
		return mGesture.onTouchEvent(event);
	}

	class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Returning false leaves single taps unconsumed, so the grid's item click still fires.
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			try {
				// For example, with e1 at x=300 and e2 at x=200 the travel is 100, which exceeds
				// 70; if the speed is also high enough, this is a leftward fling that shows the
				// next month.
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

					viewFlipper.setInAnimation(slideLeftIn);
					viewFlipper.setOutAnimation(slideLeftOut);
					viewFlipper.showNext();
					CiCalendar.this.setNextViewItem();
					return true;

				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

					viewFlipper.setInAnimation(slideRightIn);
					viewFlipper.setOutAnimation(slideRightOut);
					viewFlipper.showPrevious();
					CiCalendar.this.setPrevViewItem();
					return true;

				}
			} catch (Exception e) {
			}
			return false;
		}
	}

	// 月份切换动画监听
	Animation.AnimationListener animationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) {
			// Rebuilding after the slide re-centres the three pages on the month now in
			// calStartDate.
			CiCalendar.this.CreateGirdView();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
			// The tips are cleared while the slide runs, since they describe a day that may no
			// longer be on screen.
			tv1.setText("");
			tv2.setText("");
			tv3.setText("");
			tv4.setText("");
		}
	};

}
