package com.ci123.aspregnant.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * The category rows of CiKnowledge: each map's values bound to the row's views as SimpleAdapter
 * does (a text and an icon resource).
 */
public class CateAdapter extends SimpleAdapter {

	public CateAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}
}
