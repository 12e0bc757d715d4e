package com.ci123.mCustView;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A ScrollView that, while ignoreEnabled is true, leaves a touch that starts inside one of its ignored views to
 * that view for the whole gesture, so horizontal swipes there are not taken for scrolling.
 */
public class CustScrollView extends ScrollView {

	private List<View> mIgnoredViews = new ArrayList<View>();
	private boolean ignoreEnabled = false;
	/** True from a down inside an ignored view until that gesture ends. */
	private boolean ignoring = false;

	public CustScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addIgnoredView(View v) {
		if (!mIgnoredViews.contains(v)) {
			mIgnoredViews.add(v);
		}
	}

	public void setIgnoreEnabled(boolean ignoreEnabled) {
		this.ignoreEnabled = ignoreEnabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN) {
			ignoring = ignoreEnabled && isInIgnoredView(ev);
		}
		boolean ignore = ignoring;
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			ignoring = false;
		}
		if (ignore) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	private boolean isInIgnoredView(MotionEvent ev) {
		int[] location = new int[2];
		Rect rect = new Rect();
		for (View v : mIgnoredViews) {
			v.getLocationOnScreen(location);
			rect.set(location[0], location[1], location[0] + v.getWidth(), location[1] + v.getHeight());
			if (rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
				return true;
			}
		}
		return false;
	}
}
