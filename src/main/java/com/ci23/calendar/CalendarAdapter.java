/*
 * Supplies 42 day cells, six weeks of seven, to a grid for one month. refreshDays must run before
 * getCount, because days stays null until then. refreshDays fills trailing days of the previous
 * month, the month itself and leading days of the next. It then loads a map from Tools.getInfo,
 * keyed by the first cell's date, before asking the grid to redraw. For each cell, getView picks a
 * background by matching today or the selection, picks a text colour by month, and picks a marker
 * from the cell's "goover" code in that map.
 */
package com.ci23.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ci123.aspregnant.R;
import com.ci123.aspregnant.Tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class CalendarAdapter extends BaseAdapter {
	private static final int FIRST_DAY_OF_WEEK = Calendar.SUNDAY;
	private CalendarItem[] days;
    private final Calendar calendar;
    private final LayoutInflater inflater;
    /**
     * Both today and selected are taken from the constructor's calendar before that calendar is
     * moved to day 1.
     */
    private final CalendarItem today;
    private final CalendarItem selected;
	/**
	 * Keyed by "yyyyMMdd" strings. Each inner map is read only for its Integer "goover".
	 */
	private HashMap<String, HashMap<String, Object>> hashmap;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd",Locale.SIMPLIFIED_CHINESE);
	private Context context;
	/**
	 * The passed calendar is kept by reference and moved to day 1, so the caller's object changes.
	 * Building today and selected first stops them from becoming day 1.
	 */
	public CalendarAdapter(Context c, Calendar month) {
		context = c;
		calendar = month;
		today = new CalendarItem(month);
        selected = new CalendarItem(month);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        inflater = (LayoutInflater) c.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
	}
	public HashMap<String, HashMap<String, Object>> getHashmap() {
		return hashmap;
	}

	public void setHashmap(HashMap<String, HashMap<String, Object>> hashmap) {
		this.hashmap = hashmap;
	}
	public int getCount() {
		return days.length;
	}

	@Override
	public Object getItem(int position) {
		return days[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Caches the child views in the row's tag, so recycled rows skip findViewById.
	 */
	class ViewHold {
		ImageView image;
		TextView dayView;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHold mViewHold;
        if (convertView == null) {
            mViewHold = new ViewHold();
            convertView = inflater.inflate(R.layout.calendar_item, null);
            mViewHold.dayView = (TextView)convertView.findViewById(R.id.date);
            mViewHold.image = (ImageView)convertView.findViewById(R.id.image);
            convertView.setTag(mViewHold);
       } else {
            mViewHold = (ViewHold) convertView.getTag();
       }
        CalendarItem currentItem = days[position];
        // Today takes precedence over the selection. Clearing the background otherwise stops a
        // recycled view from keeping an old highlight.
        if (currentItem.equals(today)) {
        	convertView.setBackgroundResource(R.drawable.today_background);
        } else if (currentItem.equals(selected)) {
        	convertView.setBackgroundResource(R.drawable.selected_background);
        } else {
        	convertView.setBackgroundDrawable(null);
        }


    	// Cells borrowed from the neighbouring months get the second colour.
    	if (currentItem.getMonth() == calendar.get(Calendar.MONTH)) {
    		mViewHold.dayView.setTextColor(Color.parseColor("#ffffff"));
    	} else {
    		mViewHold.dayView.setTextColor(Color.parseColor("#c64173"));
    	}
    	
    	if(hashmap != null){
			String key = sdf.format(currentItem.getRecordTime().getTime());
			if(hashmap.containsKey(key)){
				// Code 4 hides the icon and turns the text yellow. Codes 1, 2 and 3 show their
				// drawable, and any other code hides the icon. Every branch sets visibility, so
				// recycled views never keep a stale icon.
				int goover = (Integer)hashmap.get(key).get("goover");
				if(goover == 4){
					mViewHold.image.setVisibility(View.INVISIBLE);
					mViewHold.dayView.setTextColor(Color.parseColor("#fcff00"));
				}else if(goover == 1){
	        		mViewHold.image.setVisibility(View.VISIBLE);
	        		mViewHold.image.setImageResource(R.drawable.forecastmenstrual);
				}else if(goover == 2){
					mViewHold.image.setVisibility(View.VISIBLE);
					mViewHold.image.setImageResource(R.drawable.ovipositperiod_dot);
				}else if(goover == 3){
					mViewHold.image.setVisibility(View.VISIBLE);
					mViewHold.image.setImageResource(R.drawable.ovipositday_dot);
				}else{
					mViewHold.image.setVisibility(View.INVISIBLE);
				}
			}else{
        		mViewHold.image.setVisibility(View.INVISIBLE);
			}
    	}else{
    		mViewHold.image.setVisibility(View.INVISIBLE);
    	}
        	
    	mViewHold.dayView.setText(currentItem.getText());
    	// Tagging the day view with its item lets code holding the view recover the date.
    	mViewHold.dayView.setTag(currentItem);					
        return convertView;
	}
    
	/**
	 * month is zero-based, like Calendar.MONTH, because selected is compared with items through
	 * equals. Assigning the public fields leaves selected's RecordTime unchanged.
	 */
	public final void setSelected(int year, int month, int day) {
        selected.year = year;
        selected.month = month;
        selected.day = day;
        notifyDataSetChanged();
    }
	public final void refreshDays() {
		Calendar mTempPreCalendar = (Calendar) calendar.clone();
		Calendar mTempNextCalendar = (Calendar) calendar.clone();
		int nowMonthDay =0;
		int lastDay =0;
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int firstDayOfinputMonth = calendar.get(Calendar.DAY_OF_WEEK);
		// This is the count of previous-month cells. DAY_OF_WEEK runs from 1 to 7, so with Sunday
		// first the count is 0 to 6. A month starting on Sunday gets 7, so a full prior week
		// always leads. For example, a Wednesday start (4) gives 3.
		int secondDayOfCalendar = firstDayOfinputMonth - FIRST_DAY_OF_WEEK;
		int totalInputMonthDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		if (secondDayOfCalendar == 0) {
			secondDayOfCalendar = 7;
		} else if (secondDayOfCalendar < 0) {
			secondDayOfCalendar = 7;
		}
		// With at most 7 leading cells and 31 month days, at least 4 next-month cells always
		// remain.
		CalendarItem[] days = new CalendarItem[42];

		// The clones sit on day 1 as set by the constructor, so changing their month cannot roll
		// into a later month. January wraps back to December of the previous year.
		if (calendar.get(Calendar.MONTH) == Calendar.JANUARY) {
			mTempPreCalendar.set(Calendar.YEAR,
					calendar.get(Calendar.YEAR) - 1);
			mTempPreCalendar.set(Calendar.MONTH, Calendar.DECEMBER);
		} else {
			mTempPreCalendar.set(Calendar.MONTH,
					calendar.get(Calendar.MONTH) - 1);
		}
		int totalDayInmTempPreCalendar = mTempPreCalendar
				.getActualMaximum(Calendar.DAY_OF_MONTH);
		
		if (calendar.get(Calendar.MONTH) == Calendar.DECEMBER) {
			mTempNextCalendar.set(Calendar.YEAR,
					calendar.get(Calendar.YEAR) + 1);
			mTempNextCalendar.set(Calendar.MONTH, Calendar.JANUARY);
		} else {
			mTempNextCalendar.set(Calendar.MONTH,
					calendar.get(Calendar.MONTH) + 1);
		}

		for (int i = 0; i < days.length; i++) {
			if (i < secondDayOfCalendar) {
				// Leading cells count up to the previous month's last day. For example, with 31
				// days and offset 3, cells 0 to 2 show 29, 30 and 31.
				days[i] = new CalendarItem(mTempPreCalendar.get(Calendar.YEAR),
						mTempPreCalendar.get(Calendar.MONTH),
						totalDayInmTempPreCalendar - secondDayOfCalendar + i + 1);
			} else if (i >= secondDayOfCalendar + totalInputMonthDay) {
				days[i] = new CalendarItem(
						mTempNextCalendar.get(Calendar.YEAR),
						mTempNextCalendar.get(Calendar.MONTH), ++lastDay);
			}else{
				days[i] = new CalendarItem(year,month,++nowMonthDay);
			}
		}
		
		// The data map is set before notifyDataSetChanged so the redraw uses it. It is requested
		// from the first visible cell, which may lie in the previous month.
		setHashmap(Tools.getInfo(sdf.format(days[0].getRecordTime().getTime()), context));
        this.days = days;
        notifyDataSetChanged();
	}
}
