/*
 * Runs a three-page first-launch setup: the user picks a date range on a calendar, then drags an
 * arrow to set a cycle length, and the last Next press saves the results and opens Home. The pre
 * and next buttons step a ViewAnimator and keep the three dots and button images in step with the
 * shown page. Calendar callbacks fill currenttime and menstrualPeriodDay or show a warning popup
 * over the calendar, while the touch handler fills circle. All values are written through mEditor,
 * which onCreate creates last, so the click and touch handlers rely on onCreate having finished.
 */
package com.ci123.aspregnant.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.ci123.aspregnant.BaseActivity;
import com.ci123.aspregnant.R;
import com.ci123.aspregnant.RotateAnimation;
import com.ci123.aspregnant.Tools;
import com.ci123.mCustView.MyImageView;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.CalendarPickerView.DoDateSelectedListener;
import com.squareup.timessquare.CalendarPickerView.OnDateSelectedListener;
import com.squareup.timessquare.CalendarPickerView.OnInvalidDateSelectedListener;
import com.squareup.timessquare.CalendarPickerView.SelectionMode;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import me.imid.view.Switcher;

public class FirstLogin extends BaseActivity implements OnTouchListener {

	private PopupWindow menuWindow;
	private View contentView;
	private int offsetX;
	private int offsetY;
	private CalendarPickerView calendar;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd",
			Locale.SIMPLIFIED_CHINESE);

	private MyImageView arrow_indicator;
	private Matrix matrix;
	/**
	 * Receives the matrix's nine entries; index 2 is the horizontal translation that onTouch
	 * reads.
	 */
	private float[] values = new float[9];
	private float lastX;
	private float surplus; // 小标移动余数

	/**
	 * Width of the arrow's drag track in dp; onCreate converts it to pixels in width.
	 */
	private float widthInDp = 241;

	private int apart; // 21天好算相对X轴的间隔份
	private float equalParts; // 每天等分
	private float width;

	private SharedPreferences settings;
	private Editor mEditor;

	private ImageView next;
	private ImageView pre;
	private ViewAnimator viewanimator;
	private ImageView[] dots = new ImageView[3];
	private ImageView dot1, dot2, dot3;

	protected boolean hasMeasured;

	private WindowManager wManager;
	private TextView daytext;

	private Switcher switcher;
	/**
	 * These three strings are saved on the last Next press: currenttime is the yyyyMMdd result
	 * date, menstrualPeriodDay the inclusive day count, menstrualPeriodCycle the cycle in days.
	 */
	private String currenttime;
	private String menstrualPeriodDay;
	private String menstrualPeriodCycle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		setContentView(R.layout.firstlogin);

		switcher = (Switcher) findViewById(R.id.switcher);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.switcher_view, data0);
		switcher.setAdapter(adapter);

		// Any touch on the popup's content dismisses it; returning false leaves the event
		// unconsumed.
		contentView = getLayoutInflater().inflate(R.layout.firstpop, null);
		menuWindow = new PopupWindow(contentView);
		menuWindow.setAnimationStyle(R.style.PopupAnimation);
		menuWindow.setOutsideTouchable(true);
		contentView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				menuWindow.dismiss();
				return false;
			}
		});

		daytext = (TextView) findViewById(R.id.daytext);
		matrix = new Matrix();

		dot1 = (ImageView) findViewById(R.id.dot1);
		dots[0] = dot1;
		dot2 = (ImageView) findViewById(R.id.dot2);
		dots[1] = dot2;
		dot3 = (ImageView) findViewById(R.id.dot3);
		dots[2] = dot3;

		arrow_indicator = (MyImageView) findViewById(R.id.arrow_indicator);
		arrow_indicator.setOnTouchListener(this);

		viewanimator = (ViewAnimator) findViewById(R.id.viewanimator);

		pre = (ImageView) findViewById(R.id.pre);
		// Hidden at start because the first page has nothing before it.
		pre.setVisibility(View.INVISIBLE);
		pre.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				next.setImageResource(R.drawable.next);

				viewanimator.setInAnimation(FirstLogin.this,
						R.anim.in_from_left);
				viewanimator.setOutAnimation(FirstLogin.this,
						R.anim.out_to_right);

				viewanimator.showPrevious();

				// After stepping back, page 1 gets the menstrual image on pre and page 0 hides pre
				// again.
				if (viewanimator.getDisplayedChild() == 1) {
					pre.setImageResource(R.drawable.menstrual);
				} else if (viewanimator.getDisplayedChild() == 0) {
					pre.setVisibility(View.INVISIBLE);
				}
				
				// Every dot is reset, then the one at the shown page index is highlighted, so the
				// animator must not have more children than dots.
				for (ImageView view : dots) {
					view.setImageResource(R.drawable.firstsetnormal);
				}
				dots[viewanimator.getDisplayedChild()].setImageResource(R.drawable.firstsetselected);
			}
		});

		next = (ImageView) findViewById(R.id.next);
		next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Any page but the last advances; on the last page the else branch saves and
				// leaves.
				if ((viewanimator.getChildCount() - 1) != viewanimator
						.getDisplayedChild()) {
					viewanimator.setInAnimation(FirstLogin.this,
							R.anim.in_from_right);
					viewanimator.setOutAnimation(FirstLogin.this,
							R.anim.out_to_left);

					viewanimator.showNext();

					pre.setVisibility(View.VISIBLE);

					if (viewanimator.getDisplayedChild() == 1) {
						pre.setImageResource(R.drawable.menstrual);
					} else if (viewanimator.getDisplayedChild() == 2) {
						pre.setImageResource(R.drawable.menstrualcycle);
						next.setImageResource(R.drawable.start);
					}

					for (ImageView view : dots) {
						view.setImageResource(R.drawable.firstsetnormal);
					}
					dots[viewanimator.getDisplayedChild()].setImageResource(R.drawable.firstsetselected);
				} else {
					// A circle of 0 means the arrow never moved inside the track, so 21 is saved;
					// the assignment also sets the field that is passed to Tools below.
					mEditor.putString(
							"menstrualPeriodCycle",
							(menstrualPeriodCycle = circle == 0 ? "21"
									: circle + ""));
					mEditor.putString("menstrualPeriodDay", menstrualPeriodDay);
					mEditor.putString("currenttime", currenttime);
					// Clearing isFirstLogin goes into the same commit as the chosen values.
					mEditor.putBoolean("isFirstLogin", false);
					mEditor.commit();

					Tools.ModificationSQLFirst(menstrualPeriodCycle,
							menstrualPeriodDay, currenttime, FirstLogin.this);
					
					startActivity(new Intent(FirstLogin.this,Home.class));
					FirstLogin.this.finish();
				}
			}
		});

		// Selectable range runs from the first day of the month two months back to today; on any
		// day in May that is 1 March through today.
		Calendar preOrder = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		preOrder.add(Calendar.MONTH, -2);
		preOrder.set(Calendar.DAY_OF_MONTH, 1);
		clean(preOrder);

		Calendar firstDate = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		clean(firstDate);

		Calendar lastDate = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE); // today
		clean(lastDate);

		calendar = (CalendarPickerView) findViewById(R.id.calendar_view);

		// Range mode with today preselected.
		calendar.init(preOrder.getTime(), lastDate.getTime())
				.inMode(SelectionMode.RANGE).withSelectedDate(firstDate.getTime());

		calendar.setOnDoDateSelectedListener(new DoDateSelectedListener() {
			@Override
			public void Sucess(Calendar rangeCalendar, Calendar resultCalendar) {
				next.setVisibility(View.VISIBLE);

				RotateAnimation rotateAnimation = new RotateAnimation();
				rotateAnimation.setFillAfter(true);
				next.startAnimation(rotateAnimation);

				// The result calendar gives the saved date, and the day count is measured from it
				// to the range calendar.
				currenttime = sdf.format(resultCalendar.getTime());

				long spanMillis = rangeCalendar.getTimeInMillis()
						- resultCalendar.getTimeInMillis();

				// Whole days by integer division, then one more to count both ends: the 1st to the
				// 5th gives 4 and is saved as "5".
				final int day = (int) (spanMillis / (1000 * 60 * 60 * 24));

				menstrualPeriodDay = String.valueOf(day + 1);

			}

			@Override
			public void Warning() {
				showPopWindow("确定？应少于10天");
			}

			@Override
			public void Equal() {
				showPopWindow("选择正确日期");
			}

			@Override
			public void Before() {
				showPopWindow("选择正确日期");
			}

			@Override
			public void MoveForward(int position) {
				// Moves the switcher to the position the calendar reports, with animation.
				switcher.setSelection(position, true);
			}

		});

		calendar.setOnDateSelectedListener(new OnDateSelectedListener() {
			@Override
			public void onDateSelected(Date date) {

			}
		});

		calendar.setOnInvalidDateSelectedListener(new OnInvalidDateSelectedListener() {
			@Override
			public void onInvalidDateSelected(Date date) {

			}
		});

		// Track width in pixels split into 24 equal steps; at density 2 that is 482 px and about
		// 20.08 px per step.
		width = widthInDp * Tools.getSreenDensity(this);
		equalParts = width / 24;

		settings = Tools.getSharedPreferences(getApplicationContext());
		mEditor = settings.edit();

	}

	private String[] data0 = { "选择上次月经开始时间", "选择上次月经结束时间", "修改经期时间" };

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Zeroes the time-of-day fields in place so each calendar sits at midnight and range bounds
	 * compare by date only.
	 */
	void clean(Calendar calendar) {
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
	}

	/**
	 * Cycle length in days set by dragging the arrow; 0 until the first move inside the track.
	 */
	private int circle = 0;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stores the start x so each MOVE translates only by the change since the previous
			// event.
			lastX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			matrix.postTranslate(event.getX() - lastX, 0); // 两个参数分别为x轴移动距离，y轴移动距离，功能是平移
			matrix.getValues(values);
			lastX = event.getX();

			// With 20.08 px steps and a translation of 100 px, apart is round(4.98) = 5, surplus
			// is about 0.4 and circle becomes 26.
			apart = Math.round(values[2] / equalParts); // 相对X轴的间隔份

			surplus = apart * equalParts - values[2]; // 平移剩余值

			// Only a translation strictly between 0 and the track width redraws the arrow and
			// updates circle and the label.
			if (!(values[2] <= 0 || values[2] >= (widthInDp * Tools
					.getSreenDensity(this)))) { // 边界值
				arrow_indicator.setImageMatrix(matrix);
				circle = apart + 21;
				daytext.setText(circle + "天");
			}
			break;
		case MotionEvent.ACTION_UP:
			// On release within steps 1 to 24 the arrow shifts by surplus so it lands exactly on a
			// step boundary.
			if (apart > 0 && apart <= 24) {
				if (surplus != 0) {
					matrix.postTranslate(surplus, 0);
					arrow_indicator.setImageMatrix(matrix);
				}
			}
			// Every release commits the current circle, which is still 0 if no move landed inside
			// the track.
			mEditor.putString("menstrualPeriodCycle", circle + "");
			mEditor.commit();
			break;

		}
		return true;
	}

	@Override
	public void onBackPressed() {
		// Back closes the popup first and only leaves the screen when no popup is showing.
		if (menuWindow.isShowing()) {
			menuWindow.dismiss();
		} else {
			super.onBackPressed();
		}

	}

	/**
	 * Dismisses any showing popup so it can reopen with new text, sizes it to the calendar's width
	 * and shows it at the calendar's top on screen, centered horizontally; before layout the
	 * calendar's width is 0.
	 */
	public void showPopWindow(String content) {
		if (menuWindow.isShowing()) {
			menuWindow.dismiss();
		}
		menuWindow.setWidth(calendar.getWidth());
		menuWindow.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置显示的菜单
		TextView notice = (TextView) contentView.findViewById(R.id.notice);
		notice.setText(content);

		int[] location = new int[2];
		calendar.getLocationOnScreen(location);
		offsetY = location[1];
		offsetX = 0;
		menuWindow.showAtLocation(switcher, Gravity.TOP | Gravity.CENTER_HORIZONTAL, offsetX, offsetY);
	}

}
