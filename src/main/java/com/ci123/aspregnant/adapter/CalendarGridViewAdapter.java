package com.ci123.aspregnant.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ci123.aspregnant.tool.GetDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * One month page of the older calendar (CiCalendar): the 42 days from GetDate.getDates, each cell
 * drawn by GetDate.getCalGridView from that day's record. month is the Calendar getDates has moved
 * on, passed on as received, because getCalGridView's month colour test counts on that.
 */
public class CalendarGridViewAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<Date> dates;
	private Calendar month;

	public CalendarGridViewAdapter(Activity activity, ArrayList<Date> dates, Calendar month) {
		this.activity = activity;
		this.dates = dates;
		this.month = month;
	}

	@Override
	public int getCount() {
		return dates.size();
	}

	@Override
	public Object getItem(int position) {
		return dates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return GetDate.getCalGridView(activity, dates.get(position), month);
	}
}
