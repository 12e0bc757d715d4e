package com.ci123.aspregnant.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Wheel items from a string array; the item at index current (the value the wheel opened with) is
 * shown in bold.
 */
public class DateArrayAdapter extends ArrayWheelAdapter<String> {
	private int currentValue;
	private int currentItem;

	public DateArrayAdapter(Context context, String[] items, int current) {
		super(context, items);
		this.currentValue = current;
	}

	@Override
	protected void configureTextView(TextView view) {
		super.configureTextView(view);
		view.setTypeface(currentItem == currentValue ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		currentItem = index;
		return super.getItem(index, convertView, parent);
	}
}
