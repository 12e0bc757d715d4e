// A small stand-in written for this project for the android-times-square library (com.squareup.timessquare), with this app's DoDateSelectedListener.
package com.squareup.timessquare;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A scrolling column of month grids from the month of minDate to that of maxDate. Every day is a
 * clickable TextView tagged with its date as "yyyyMMdd". Days from minDate to maxDate (both
 * included) can be picked as a range; other days go to the invalid-date listener.
 * Range rules: a tap with no start, or after a finished range, sets the start (MoveForward(1));
 * the start again gives Equal(), an earlier day Before() (the start stays); a later day ends the
 * range: Sucess(end, start), MoveForward(2), and Warning() if it spans 10 days or more.
 */
public class CalendarPickerView extends ScrollView {

	public enum SelectionMode {
		RANGE
	}

	public interface OnDateSelectedListener {
		void onDateSelected(Date date);
	}

	public interface OnInvalidDateSelectedListener {
		void onInvalidDateSelected(Date date);
	}

	public interface DoDateSelectedListener {
		void Sucess(Calendar rangeCalendar, Calendar resultCalendar);

		void Warning();

		void Equal();

		void Before();

		void MoveForward(int position);
	}

	public class FluentInitializer {
		/** RANGE is the only mode. */
		public FluentInitializer inMode(SelectionMode mode) {
			return this;
		}

		/** Marks a date as selected and scrolls to it; it is not the start of a range. */
		public FluentInitializer withSelectedDate(Date date) {
			mPreselected = midnight(date).getTimeInMillis();
			refresh();
			final TextView cell = mCells.get(mPreselected);
			if (cell != null) {
				post(new Runnable() {
					@Override
					public void run() {
						View week = (View) cell.getParent();
						scrollTo(0, Math.max(0, week.getBottom() - getHeight()));
					}
				});
			}
			return this;
		}
	}

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	private static final int SELECTED = Color.rgb(0xc6, 0x4a, 0x79);
	private static final int IN_RANGE = Color.rgb(0xf6, 0xc9, 0xda);
	private static final int PRESELECTED = Color.rgb(0x9e, 0xc8, 0xe0);

	private final LinearLayout mMonths;
	private final Map<Long, TextView> mCells = new LinkedHashMap<Long, TextView>();
	private final SimpleDateFormat mTagFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
	private long mMin, mMax, mToday;
	private long mPreselected = -1, mStart = -1, mEnd = -1;
	private OnDateSelectedListener mSelectedListener;
	private OnInvalidDateSelectedListener mInvalidListener;
	private DoDateSelectedListener mDoListener;

	public CalendarPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMonths = new LinearLayout(context);
		mMonths.setOrientation(LinearLayout.VERTICAL);
		addView(mMonths, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private static Calendar midnight(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	/** Builds the months from minDate's to maxDate's; both dates are selectable. */
	public FluentInitializer init(Date minDate, Date maxDate) {
		mMin = midnight(minDate).getTimeInMillis();
		mMax = midnight(maxDate).getTimeInMillis();
		mToday = midnight(new Date()).getTimeInMillis();
		mPreselected = mStart = mEnd = -1;
		mMonths.removeAllViews();
		mCells.clear();
		Calendar month = midnight(minDate);
		month.set(Calendar.DAY_OF_MONTH, 1);
		Calendar last = midnight(maxDate);
		int lastIndex = last.get(Calendar.YEAR) * 12 + last.get(Calendar.MONTH);
		while (month.get(Calendar.YEAR) * 12 + month.get(Calendar.MONTH) <= lastIndex) {
			addMonth((Calendar) month.clone());
			month.add(Calendar.MONTH, 1);
		}
		refresh();
		return new FluentInitializer();
	}

	public void setOnDateSelectedListener(OnDateSelectedListener listener) {
		mSelectedListener = listener;
	}

	public void setOnInvalidDateSelectedListener(OnInvalidDateSelectedListener listener) {
		mInvalidListener = listener;
	}

	public void setOnDoDateSelectedListener(DoDateSelectedListener listener) {
		mDoListener = listener;
	}

	private LinearLayout.LayoutParams cellParams() {
		int height = (int) (40 * getResources().getDisplayMetrics().density);
		return new LinearLayout.LayoutParams(0, height, 1);
	}

	private LinearLayout addRow() {
		LinearLayout row = new LinearLayout(getContext());
		mMonths.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		return row;
	}

	private void addMonth(Calendar first) {
		TextView title = new TextView(getContext());
		title.setText(new SimpleDateFormat("yyyy年M月", Locale.SIMPLIFIED_CHINESE).format(first.getTime()));
		title.setGravity(Gravity.CENTER);
		title.setTextSize(18);
		title.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		title.setPadding(0, pad, 0, pad);
		mMonths.addView(title);

		int firstDay = first.getFirstDayOfWeek();
		LinearLayout header = addRow();
		for (int i = 0; i < 7; i++) {
			TextView name = new TextView(getContext());
			name.setText(WEEK[(firstDay - 1 + i) % 7]);
			name.setGravity(Gravity.CENTER);
			name.setTextColor(Color.rgb(0x88, 0x88, 0x88));
			header.addView(name, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}

		int lead = (first.get(Calendar.DAY_OF_WEEK) - firstDay + 7) % 7;
		int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
		Calendar day = (Calendar) first.clone();
		LinearLayout week = null;
		for (int slot = 0; slot < lead + days; slot++) {
			if (slot % 7 == 0) {
				week = addRow();
			}
			if (slot < lead) {
				week.addView(new View(getContext()), cellParams());
				continue;
			}
			final long time = day.getTimeInMillis();
			day.add(Calendar.DAY_OF_MONTH, 1);
			TextView cell = new TextView(getContext());
			cell.setText(String.valueOf(slot - lead + 1));
			cell.setGravity(Gravity.CENTER);
			cell.setTag(mTagFormat.format(new Date(time)));
			cell.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onDayClicked(time);
				}
			});
			week.addView(cell, cellParams());
			mCells.put(time, cell);
		}
		while (week != null && week.getChildCount() < 7) {
			week.addView(new View(getContext()), cellParams());
		}
	}

	private Calendar calendarOf(long time) {
		return midnight(new Date(time));
	}

	private void onDayClicked(long time) {
		Date date = new Date(time);
		if (time < mMin || time > mMax) {
			if (mInvalidListener != null) {
				mInvalidListener.onInvalidDateSelected(date);
			}
			return;
		}
		if (mStart < 0 || mEnd >= 0) {
			mStart = time;
			mEnd = -1;
			mPreselected = -1;
			refresh();
			if (mSelectedListener != null) {
				mSelectedListener.onDateSelected(date);
			}
			if (mDoListener != null) {
				mDoListener.MoveForward(1);
			}
		} else if (time == mStart) {
			if (mDoListener != null) {
				mDoListener.Equal();
			}
		} else if (time < mStart) {
			if (mDoListener != null) {
				mDoListener.Before();
			}
		} else {
			mEnd = time;
			refresh();
			if (mSelectedListener != null) {
				mSelectedListener.onDateSelected(date);
			}
			if (mDoListener != null) {
				mDoListener.Sucess(calendarOf(mEnd), calendarOf(mStart));
				mDoListener.MoveForward(2);
				if (Math.round((mEnd - mStart) / 86400000.0) + 1 >= 10) {
					mDoListener.Warning();
				}
			}
		}
	}

	/** Colours: start and end deep pink, days between light pink, a preselected day light blue, days out of range grey. */
	private void refresh() {
		for (Map.Entry<Long, TextView> entry : mCells.entrySet()) {
			long time = entry.getKey();
			TextView cell = entry.getValue();
			int background = Color.TRANSPARENT;
			int text = Color.rgb(0x33, 0x33, 0x33);
			if (time < mMin || time > mMax) {
				text = Color.rgb(0xbb, 0xbb, 0xbb);
			} else if (time == mStart || time == mEnd) {
				background = SELECTED;
				text = Color.WHITE;
			} else if (mEnd >= 0 && time > mStart && time < mEnd) {
				background = IN_RANGE;
			} else if (time == mPreselected) {
				background = PRESELECTED;
			}
			cell.setBackgroundColor(background);
			cell.setTextColor(text);
			cell.setTypeface(time == mToday ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
		}
	}
}
