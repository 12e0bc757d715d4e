/*
 * Shows a month calendar grid with a panel for recording one day's data: a temperature, a remark,
 * and five checkboxes. onCreateView builds the CalendarAdapter on a background thread, then
 * selects today. Tapping a day calls updateItem, which looks up that day's record in the adapter's
 * map and posts to mHandler to refill the panel. User clicks on the checkboxes call save, which
 * encodes the box states as integers and writes them on a worker thread. A fling on the grid moves
 * the displayed month through the ViewSwitcher. The shared state is calendar (the month shown),
 * selectedTime (the day being edited) and dayInfo (that day's record).
 */
package com.ci123.aspregnant.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.ci123.aspregnant.R;
import com.ci123.aspregnant.Tools;
import com.ci123.aspregnant.activity.CalendarInfo;
import com.ci123.aspregnant.activity.Home;
import com.ci123.aspregnant.activity.Remark;
import com.ci123.aspregnant.database.DBHelper_basalTemperature;
import com.ci123.aspregnant.dialog.TemperatureDialog;
import com.ci123.interpolator.BackInterpolator;
import com.ci123.interpolator.EasingType;
import com.ci123.mCustView.CustScrollView;
import com.ci123.mCustView.MyGridView;
import com.ci23.calendar.CalendarAdapter;
import com.ci23.calendar.CalendarItem;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * The lint warning concerns mHandler, an anonymous Handler subclass that holds a reference to this
 * fragment.
 */
@SuppressLint("HandlerLeak")
public class CalendarFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	/**
	 * Stays true until the first background load finishes, so updateCurrentMonth, which runs off
	 * the main thread during that load, does not touch the title view.
	 */
	private boolean isFirst = true;
	/**
	 * The month on display. It is handed to the adapter, and month navigation mutates it before
	 * calling refreshDays.
	 */
	private Calendar calendar;
	/**
	 * Scratch calendar used only to compare a tapped date with today.
	 */
	private Calendar tempCalendar;
	/**
	 * Today, used as the upper bound for recordable dates and as the target of the today button.
	 */
	private Calendar todayCalendar;
	private Locale locale;
	private GestureDetector swipeDetector;
	private CalendarAdapter calendarAdapter;
	private Animation inAnim;
	private ViewSwitcher calendarSwitcher;
	private TextView title;
	private TextView today;
	private ProgressBar progressBar;
	/**
	 * The day whose record the panel shows and save writes. It stays null until the first load
	 * completes, and onResume returns early while it is null.
	 */
	private Calendar selectedTime;
	private TextView remarktext;
	private TextView temperature;
	private RelativeLayout item1;
	private RelativeLayout remark;
	private RelativeLayout info;
	private LinearLayout alternative;
	private LinearLayout divide;
	private LinearLayout bottom;
	private LinearLayout content;
	private Animation animation;
	/**
	 * Tracks whether the bottom panel is slid open, so slideview animates only on a real change.
	 */
	private boolean isOPen = false;
	private CheckBox checkbox_1;
	private CheckBox checkbox_2;
	private CheckBox checkbox_3;
	private CheckBox checkbox_4;
	private CheckBox checkbox_5;

	/**
	 * The plain fields hold values read from dayInfo for display. The underscore fields are
	 * computed from the checkboxes in save and read by its worker thread.
	 */
	private String temperatureValue = null;
	/**
	 * contraception encoding: 0 means neither checkbox_2 nor checkbox_3, 1 means checkbox_3 only,
	 * 2 means checkbox_2 only, 3 means both. arrive encoding: 1 means checkbox_4, 2 means
	 * checkbox_5, 0 means neither.
	 */
	private int contraceptionValue, sexValue, arriveValue;
	/**
	 * The record for selectedTime from the adapter's map, or null when that day has no record or
	 * the lookup threw.
	 */
	private HashMap<String, Object> dayInfo = null;
	private String temperatureValue_;
	private int contraceptionValue_, sexValue_, arriveValue_;
	
	private MyGridView calendarGrid;
	/**
	 * Start positions for the three TemperatureDialog wheels: whole degrees minus 35, first
	 * decimal digit, second decimal digit.
	 */
	private int[] location = new int[3];
	private CustScrollView scrollview;
	
	private View view;
	/**
	 * Eight-digit year-month-day key. It is used to look up dayInfo, to query the database and as
	 * the date extra sent to Remark.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd",
			Locale.SIMPLIFIED_CHINESE);
	/**
	 * US symbols keep the decimal separator a point regardless of the device locale.
	 */
	private DecimalFormat format_ = new DecimalFormat("00.00", new DecimalFormatSymbols(Locale.US));
	
	private Activity mActivity = null;
	
	/**
	 * Refreshes every panel control from dayInfo. setChecked here fires onCheckedChanged but not
	 * onClick, so loading a day never triggers save.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// A day with no record clears the panel to its empty state.
			if (dayInfo == null) {
				remarktext.setText(null);
				temperature.setText("-℃");
				checkbox_1.setChecked(false);
				checkbox_2.setChecked(false);
				checkbox_3.setChecked(false);
				checkbox_4.setChecked(false);
				checkbox_5.setChecked(false);

			} else {
				if (dayInfo.get("extString1") == null) {
					remarktext.setText(null);
				} else {
					// A remark longer than 8 characters is cut. For example, a 12-character remark
					// shows its first 8 characters plus "...".
					remarktext.setText(((String) dayInfo.get("extString1"))
							.length() > 8 ? new StringBuilder(((String) dayInfo
							.get("extString1")).substring(0, 8)).append("...")
							.toString() : (String) dayInfo.get("extString1"));
				}
				temperatureValue = (String) dayInfo.get("temperature");
				if(temperatureValue == null){
					temperature.setText("-℃");
				}else{
					// The "00.00" pattern, with a point in every locale, turns "36.5" into "36.50℃".
					// save() and showDialog() both rely on this exact shape.
					temperature.setText(new StringBuilder(format_
							.format(Float.parseFloat(temperatureValue)))
							.append("℃").toString());
				}

				// An arrive value outside 0 to 2 leaves both boxes as they were. Checking one box
				// unchecks the other through onCheckedChanged.
				arriveValue = (Integer) dayInfo.get("arrive");
				if (arriveValue == 0) {
					checkbox_4.setChecked(false);
					checkbox_5.setChecked(false);
				} else if (arriveValue == 1) {
					checkbox_4.setChecked(true);
				} else if (arriveValue == 2) {
					checkbox_5.setChecked(true);
				}

				contraceptionValue = (Integer) dayInfo.get("contraception");
				sexValue = (Integer) dayInfo.get("sex");
				// For contraception value 0, checkbox_1 follows the sex value. For values 1 to 3,
				// checkbox_1 is checked and the value's bits pick checkbox_2 and checkbox_3.
				// Checking checkbox_1 opens the panel through slideview.
				if (contraceptionValue == 0) {
					if (sexValue == 1) {
						checkbox_1.setChecked(true);
					} else {
						checkbox_1.setChecked(false);
					}
					checkbox_2.setChecked(false);
					checkbox_3.setChecked(false);

				} else if (contraceptionValue == 1) {
					checkbox_1.setChecked(true);
					checkbox_2.setChecked(false);
					checkbox_3.setChecked(true);
				} else if (contraceptionValue == 2) {
					checkbox_1.setChecked(true);
					checkbox_2.setChecked(true);
					checkbox_3.setChecked(false);
				
				} else if (contraceptionValue == 3) {
					checkbox_1.setChecked(true);
					checkbox_2.setChecked(true);
					checkbox_3.setChecked(true);
				}
			}
			
		}

	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// calendar is cleaned once here, then cloned so the three calendars can change
		// independently.
		calendar = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		Tools.CleanCalendar(calendar);
		tempCalendar = (Calendar) calendar.clone();
		todayCalendar = (Calendar) calendar.clone();
		locale = Locale.getDefault();
		
		// The detector receives the calendar grid's touches, forwarded by registerlistener.
		swipeDetector = new GestureDetector(activity, new SwipeGesture(activity));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (mActivity == null) {
			mActivity = getActivity();
		}
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null root, so the layout's root params are not applied against the
		// container.
		view = inflater.inflate(R.layout.calendarfragment, null);
		findviewbyid();
		registerlistener();
		// Adapter construction and refreshDays run off the main thread, and isFirst keeps the
		// title untouched there. onPostExecute then sets the title, attaches the adapter, swaps
		// the progress bar for the content and selects today.
		new AsyncTask<String, Void, Void>() {
			@Override
			protected Void doInBackground(String... params) {
				calendarAdapter = new CalendarAdapter(mActivity, calendar);
				updateCurrentMonth();
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// The %tb pattern yields the locale's abbreviated month name, followed by a space
				// and the year.
				title.setText(new StringBuilder(String.format(locale, "%tb",
						calendar)).append(" ").append(calendar.get(Calendar.YEAR)).toString());
				calendarGrid.setAdapter(calendarAdapter);
				progressBar.setVisibility(View.GONE);
				content.setVisibility(View.VISIBLE);
				isFirst = false;
				// selectedTime is the same object as todayCalendar, not a copy.
				selectedTime = todayCalendar;
				updateItem(selectedTime);
			}
		}.execute("");
		return view;
	}

	private void findviewbyid() {
		// The alert overlay view is inflated once here and reused by every showAlertView call.
		contentView = LayoutInflater.from(mActivity).inflate
				(R.layout.pop, null);
		scrollview = (CustScrollView) view.findViewById(R.id.scrollview);
		info = (RelativeLayout) view.findViewById(R.id.info);
		item1 = (RelativeLayout) view.findViewById(R.id.item1);
		remark = (RelativeLayout) view.findViewById(R.id.remark);
		title = (TextView) view.findViewById(R.id.title);
		today = (TextView) view.findViewById(R.id.today);
		remarktext = (TextView) view.findViewById(R.id.remarktext);
		temperature = (TextView) view.findViewById(R.id.temperature);
		divide = (LinearLayout) view.findViewById(R.id.divide);
		content = (LinearLayout) view.findViewById(R.id.content);
		alternative = (LinearLayout) view.findViewById(R.id.alternative);
		bottom = (LinearLayout) view.findViewById(R.id.bottom);
		checkbox_1 = (CheckBox) view.findViewById(R.id.checkbox_1);
		checkbox_2 = (CheckBox) view.findViewById(R.id.checkbox_2);
		checkbox_3 = (CheckBox) view.findViewById(R.id.checkbox_3);
		checkbox_4 = (CheckBox) view.findViewById(R.id.checkbox_4);
		checkbox_5 = (CheckBox) view.findViewById(R.id.checkbox_5);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		calendarGrid = (MyGridView) view.findViewById(R.id.calendar_grid);
		calendarSwitcher = (ViewSwitcher) view
				.findViewById(R.id.calendar_switcher);
		Tools.wipeListViewHighlights(scrollview);
	}

	private void registerlistener() {
		info.setOnClickListener(this);
		item1.setOnClickListener(this);
		remark.setOnClickListener(this);
		// Each checkbox gets two listeners. The checked-change listener handles UI linkage and
		// also fires on programmatic setChecked. The click listener fires only on user taps, so
		// only taps reach save.
		checkbox_1.setOnCheckedChangeListener(this);
		checkbox_2.setOnCheckedChangeListener(this);
		checkbox_3.setOnCheckedChangeListener(this);
		checkbox_4.setOnCheckedChangeListener(this);
		checkbox_5.setOnCheckedChangeListener(this);
		checkbox_1.setOnClickListener(this);
		checkbox_2.setOnClickListener(this);
		checkbox_3.setOnClickListener(this);
		checkbox_4.setOnClickListener(this);
		checkbox_5.setOnClickListener(this);
		today.setOnClickListener(this);

		calendarGrid.setOnItemClickListener(new DayItemClickListener());
		// When the detector does not consume the event, the grid still handles it, so item clicks
		// keep working alongside flings.
		calendarGrid.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return swipeDetector.onTouchEvent(event);
			}
		});
		
		// Inside Home, the switcher is excluded from the sliding menu's and the scroll view's
		// gestures so horizontal flings reach the calendar.
		if (mActivity instanceof Home) {
			Home home = (Home) mActivity;
			home.setNavigation((RelativeLayout) view.findViewById(R.id.navigation));
			home.getSlidingMenu().addIgnoredView(calendarSwitcher);
			scrollview.addIgnoredView(calendarSwitcher);
			scrollview.setIgnoreEnabled(true);
		}
	}

	private class DayItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Cells with empty text skip the date check and the selection change, but the panel
			// still switches to the item's record time.
			TextView dayView = (TextView) view.findViewById(R.id.date);
			CharSequence text = dayView.getText();
			CalendarItem clickItem = (CalendarItem) dayView.getTag();
			if (!(text == null || "".equals(text))) {
				// tempCalendar keeps the cleaned time fields it was cloned with, so only the date
				// decides the after() test. A future date shows an alert and returns with the
				// selection unchanged.
				tempCalendar.set(clickItem.getYear(), clickItem.getMonth(),
						Integer.parseInt(String.valueOf(text)));
				if (tempCalendar.after(todayCalendar)) {
					showAlertView("无法记录未来日期");
					return;
				} else {
					calendarAdapter.setSelected(clickItem.getYear(),
							clickItem.getMonth(),
							Integer.parseInt(String.valueOf(text)));
				}

			}
			updateItem(clickItem.getRecordTime());
		}

	}

	private class SwipeGesture extends GestureDetector.SimpleOnGestureListener {
		private final int swipeMinDistance;
		private final int swipeThresholdVelocity;

		public SwipeGesture(Context context) {
			final ViewConfiguration viewConfig = ViewConfiguration
					.get(context);
			// Both thresholds come from ViewConfiguration, scaled for the screen density.
			swipeMinDistance = viewConfig.getScaledTouchSlop();
			swipeThresholdVelocity = viewConfig.getScaledMinimumFlingVelocity();
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			// A fling counts if horizontal travel exceeds the touch slop and speed exceeds the
			// minimum fling velocity. For example, with a slop of 16 and the finger going from
			// x=300 to x=100, 200 > 16, so a leftward fling shows the next month and a rightward
			// one the previous month. Returning false leaves the event unconsumed.
			if (e1.getX() - e2.getX() > swipeMinDistance && Math.abs(velocityX) > swipeThresholdVelocity) {
				onNextMonth();
			} else if (e2.getX() - e1.getX() > swipeMinDistance && Math.abs(velocityX) > swipeThresholdVelocity) {
				onPreviousMonth();
			}
			return false;
		}
	}

	/**
	 * Any exception during the lookup is treated as "no record", which clears the panel.
	 */
	private void updateItem(Calendar RecordTime) {
		selectedTime = RecordTime;
		try{
			dayInfo = calendarAdapter.getHashmap().get(
					(sdf.format(RecordTime.getTime())));
		}catch(Exception e){
			dayInfo = null;
		}
		mHandler.sendEmptyMessage(1);
	}

	private void updateCurrentMonth() {
		calendarAdapter.refreshDays();
		// The title uses the full month name followed directly by the year.
		if(!isFirst){
			title.setText(new StringBuilder(String.format(locale, "%tB", calendar))
			.append(String.format(locale, "%tY", calendar)).toString());
		}
	}

	private void onNextMonth() {
		inAnim = AnimationUtils.loadAnimation(mActivity, R.anim.in_from_right);
		inAnim.setInterpolator(new BackInterpolator(EasingType.Type.OUT, 2.0F));
		calendarSwitcher.setInAnimation(inAnim);
		calendarSwitcher.setOutAnimation(mActivity, R.anim.out_to_left);
		calendarSwitcher.showNext();
		// December wraps to January 1 of the next year. Other months just advance the MONTH field.
		if (calendar.get(Calendar.MONTH) == Calendar.DECEMBER) {
			calendar.set(calendar.get(Calendar.YEAR) + 1, Calendar.JANUARY, 1);
		} else {
			calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1);
		}
		updateCurrentMonth();
	}

	private void onPreviousMonth() {
		inAnim = AnimationUtils.loadAnimation(mActivity, R.anim.in_from_left);
		inAnim.setInterpolator(new BackInterpolator(EasingType.Type.OUT, 2.0F));
		calendarSwitcher.setInAnimation(inAnim);
		calendarSwitcher.setOutAnimation(mActivity, R.anim.out_to_right);
		calendarSwitcher.showPrevious();
		// January wraps to December 1 of the previous year.
		if (calendar.get(Calendar.MONTH) == Calendar.JANUARY) {
			calendar.set(calendar.get(Calendar.YEAR) - 1, Calendar.DECEMBER, 1);
		} else {
			calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 1);
		}
		updateCurrentMonth();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// checkbox_1 slides the bottom panel. checkbox_4 and checkbox_5 are mutually exclusive:
		// checking one unchecks the other.
		switch (buttonView.getId()) {
		case R.id.checkbox_1:
			slideview(isChecked);
			break;
		case R.id.checkbox_4:
			if (isChecked) {
				checkbox_5.setChecked(false);
			}
			break;
		case R.id.checkbox_5:
			if (isChecked) {
				checkbox_4.setChecked(false);
			}
			break;
		}

	}

	private void showDialog() {
		// The text comes from the panel, in the "00.00℃" shape, or "-℃" when empty. For "36.50℃",
		// splitting at the point gives "36" and "50℃", so location becomes {1, 5, 0}. With no
		// temperature, the wheels start at fixed positions.
		String NowTemperature = temperature.getText().toString().trim();
		if (!NowTemperature.equals("-℃")) {
			String[] s = NowTemperature.split("[.]");
			location[0] = Integer.parseInt(s[0]) - 35;
			location[1] = Integer.parseInt(s[1].substring(0, 1));
			location[2] = Integer.parseInt(s[1].substring(1, 2));
		} else {
			location[0] = 1;
			location[1] = 5;
			location[2] = 4;
		}
		TemperatureDialog mTemperatureDialog = new TemperatureDialog(mActivity,
				R.style.wheeldialog, NowTemperature, temperature,
				"体温选择", location, this);
		mTemperatureDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Moves only the displayed month to today's month; the selected day is not changed.
		case R.id.today:
			calendar.set(Calendar.MONTH, todayCalendar.get(Calendar.MONTH));
			calendar.set(Calendar.YEAR, todayCalendar.get(Calendar.YEAR));
			updateCurrentMonth();
			break;
		case R.id.info:
			mActivity.startActivity(new Intent(mActivity, CalendarInfo.class));
			break;
		case R.id.item1:
			showDialog();
			break;
		// Any checkbox tap saves the whole panel. The checked state toggles before onClick runs,
		// so save sees the new states, including checkbox_2 and checkbox_3 cleared by slideview.
		case R.id.checkbox_1:
			save();
			break;
		case R.id.checkbox_2:
			save();
			break;
		case R.id.checkbox_3:
			save();
			break;
		case R.id.checkbox_4:
			save();
			break;
		case R.id.checkbox_5:
			save();
			break;
		case R.id.remark:
			// Remark receives the selected day's eight-digit key. onResume re-reads the remark
			// when the user returns.
			Intent intent = new Intent(mActivity, Remark.class);
			intent.putExtra("date", sdf.format(selectedTime.getTime()));
			mActivity.startActivity(intent);
			break;
		}
	}

	/**
	 * Opening moves the bottom section down by the alternative layout's height. Closing also
	 * unchecks checkbox_2 and checkbox_3 and moves the section back.
	 */
	public void slideview(boolean isChecked) {
		if (isOPen != isChecked) {
			isOPen = isChecked;
			final int height = alternative.getHeight();
			if (isChecked) {
				animation = new TranslateAnimation(0, 0, 0, height);
				animation.setInterpolator(new AccelerateInterpolator());
			} else {
				checkbox_2.setChecked(false);
				checkbox_3.setChecked(false);
				animation = new TranslateAnimation(0, 0, 0, -height);
				animation.setInterpolator(new DecelerateInterpolator());
			}
			// The translation only draws the view offset. onAnimationEnd applies this margin as
			// real layout so the position persists after the animation is cleared.
			final int topMargin = isChecked ? height : 0;

			animation.setDuration(500);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(final Animation animation) {
					divide.setVisibility(View.GONE);
					// checkbox_1 is disabled for the 500 ms run so a second toggle cannot start an
					// overlapping animation.
					checkbox_1.setClickable(false);
				}

				@Override
				public void onAnimationRepeat(final Animation animation) {
				}

				@Override
				public void onAnimationEnd(final Animation animation) {
					bottom.clearAnimation();
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
					params.topMargin = topMargin;
					bottom.setLayoutParams(params);
					divide.setVisibility(topMargin > 0 ? View.GONE
							: View.VISIBLE);
					checkbox_1.setClickable(true);
				}
			});
			bottom.startAnimation(animation);
		}
	}

	public void save(){
		// "36.50℃" becomes "36.50" through substring(0, 5). "-℃" is passed on unchanged as the
		// no-temperature value.
		temperatureValue_ = temperature.getText().toString();
		if (temperatureValue_ != null && !"-℃".equals(temperatureValue_)) {
			temperatureValue_ = temperatureValue_.substring(0,5);
		}
		sexValue_ = checkbox_1.isChecked() ? 1 : 0;

		contraceptionValue_ = 0;
		if (checkbox_2.isChecked() && checkbox_3.isChecked()) {
			contraceptionValue_ = 3;
		} else if (!checkbox_2.isChecked() && checkbox_3.isChecked()) {
			contraceptionValue_ = 1;
		} else if (checkbox_2.isChecked() && !checkbox_3.isChecked()) {
			contraceptionValue_ = 2;
		}
		arriveValue_ = 0;
		// Both boxes checked or both unchecked encodes as 0.
		if (checkbox_4.isChecked() && !checkbox_5.isChecked()) {
			arriveValue_ = 1;
		} else if (!checkbox_4.isChecked() && checkbox_5.isChecked()) {
			arriveValue_ = 2;
		}
		// The Tools calls run off the main thread in this order. They read the checkbox states and
		// selectedTime when the thread runs, not when the tap happened.
		new Thread(new Runnable(){
			@Override
			public void run() {
				Tools.ManageBigAunt(selectedTime.getTime(),mActivity,
						checkbox_4.isChecked(),checkbox_5.isChecked());
				Tools.upDate(temperatureValue_, sexValue_, contraceptionValue_, arriveValue_, mActivity, selectedTime);
				Tools.UpdatePrediction(mActivity, calendarAdapter);
			}}).start();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(calendarAdapter != null){
			Tools.UpdatePrediction(mActivity, calendarAdapter);
		}
		if (selectedTime == null) {
			return;
		} else {
			DBHelper_basalTemperature basalTemperature = DBHelper_basalTemperature
					.getInstance(mActivity);
			SQLiteDatabase db = basalTemperature.getLocalSQLiteDatabase();
			Cursor c = db.rawQuery("select * from pregant where recordTime='"
					+ sdf.format(selectedTime.getTime()) + "'", null);
			if (c.getCount() == 1) {
				c.moveToFirst();
				String text = c.getString(c.getColumnIndex("extString1"));
				if (text == null) {
					remarktext.setText(null);
				} else {
					remarktext
							.setText(text.length() > 8 ? new StringBuilder(text
									.substring(0, 8)).append("...").toString()
									: text);
				}
			}
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
			if (basalTemperature != null) {
				basalTemperature.close();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.gc();
	}
	
	private WindowManager.LayoutParams wmParams;
	private WindowManager wManager;
	private View contentView;
	
	/**
	 * Shows text as a full-screen, dimmed application window over the activity. Tapping its close
	 * button or anywhere on it removes the window again.
	 */
	public void showAlertView(String text) {
		wManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
		
		((ImageView) contentView.findViewById(R.id.alert_exitbtn))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						wManager.removeView(contentView);
					}
				});
		((TextView) contentView.findViewById(R.id.notice)).setText(Html
				.fromHtml(text));
		wmParams = new WindowManager.LayoutParams();
		wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		wmParams.format = PixelFormat.TRANSLUCENT;
		wmParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		wmParams.gravity = Gravity.CENTER;
		wmParams.dimAmount = 0.4f;
		wmParams.windowAnimations = android.R.style.Animation_Toast;
		wmParams.x = 0;
		wmParams.y = 0;
		wmParams.width = WindowManager.LayoutParams.FILL_PARENT;
		wmParams.height = WindowManager.LayoutParams.FILL_PARENT;
		// The parent check stops a second addView while the overlay is already showing, for
		// example after two quick taps on future dates.
		if (contentView.getParent() == null) {
			wManager.addView(contentView, wmParams);
		}

		
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wManager.removeView(contentView);
			}
		});
	}
}
