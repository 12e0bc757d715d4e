// A small stand-in written for this project for the Switcher widget of the me.imid.view package.
package me.imid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.SpinnerAdapter;

/**
 * A one-line carousel: it shows the adapter's view of the selected position (the first one once
 * the adapter is set); a new selection slides in from the side it lies on.
 */
public class Switcher extends FrameLayout {
	private SpinnerAdapter mAdapter;
	private int mPosition = -1;

	public Switcher(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(SpinnerAdapter adapter) {
		mAdapter = adapter;
		mPosition = -1;
		removeAllViews();
		setSelection(0, false);
	}

	/** Shows item index; nothing happens for the shown index or one outside the adapter. */
	public void setSelection(int index, boolean animate) {
		if (mAdapter == null || index == mPosition || index < 0 || index >= mAdapter.getCount()) {
			return;
		}
		View view = mAdapter.getView(index, null, this);
		float from = index > mPosition ? 1 : -1;
		mPosition = index;
		removeAllViews();
		addView(view);
		if (animate) {
			Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, from,
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0);
			in.setDuration(300);
			view.startAnimation(in);
		}
	}
}
