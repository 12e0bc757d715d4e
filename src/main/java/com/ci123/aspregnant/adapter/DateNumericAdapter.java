package com.ci123.aspregnant.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * Wheel items min..max; the item at index current (the value the wheel opened with) is shown in
 * bold.
 */
public class DateNumericAdapter extends NumericWheelAdapter {
	private int currentValue;
	private int currentItem;

	public DateNumericAdapter(Context context, int minValue, int maxValue, int current) {
		super(context, minValue, maxValue);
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
