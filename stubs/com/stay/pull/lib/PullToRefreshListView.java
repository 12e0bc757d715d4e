// A small stand-in written for this project for the PullToRefresh library (com.stay.pull.lib); no pull behaviour.
package com.stay.pull.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

/** A frame that fills itself with one ListView, which callers reach through getRefreshableView(). */
public class PullToRefreshListView extends FrameLayout {
	private final ListView mListView;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mListView = new ListView(context);
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public ListView getRefreshableView() {
		return mListView;
	}
}
