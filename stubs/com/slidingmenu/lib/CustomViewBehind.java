// A small stand-in written for this project for the SlidingMenu library (com.slidingmenu.lib): the view behind the content.
package com.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.FrameLayout;

/**
 * Holds the menu. It draws its children through the canvas transformer with the open fraction,
 * then darkens them by the fade degree while the menu is only partly open.
 */
public class CustomViewBehind extends FrameLayout {
	SlidingMenu.CanvasTransformer mTransformer;
	boolean mFadeEnabled;
	float mFadeDegree;
	float mPercentOpen;
	private final Paint mFadePaint = new Paint();

	CustomViewBehind(Context context) {
		super(context);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		int save = canvas.save();
		if (mTransformer != null) {
			mTransformer.transformCanvas(canvas, mPercentOpen);
		}
		super.dispatchDraw(canvas);
		canvas.restoreToCount(save);
		if (mFadeEnabled && mPercentOpen < 1) {
			mFadePaint.setColor(Color.argb((int) (255 * mFadeDegree * (1 - mPercentOpen)), 0, 0, 0));
			canvas.drawRect(0, 0, getWidth(), getHeight(), mFadePaint);
		}
	}
}
