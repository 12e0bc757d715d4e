package com.ci123.aspregnant.adapter;

import android.content.Context;

/**
 * Wheel items min..max, shown as DateArrayAdapter shows its items: the item at index current (the
 * value the wheel opened with) is in bold.
 */
public class DateNumericAdapter extends DateArrayAdapter {

	public DateNumericAdapter(Context context, int minValue, int maxValue, int current) {
		super(context, numbers(minValue, maxValue), current);
	}

	private static String[] numbers(int minValue, int maxValue) {
		String[] items = new String[maxValue - minValue + 1];
		for (int i = 0; i < items.length; i++) {
			items[i] = Integer.toString(minValue + i);
		}
		return items;
	}
}
