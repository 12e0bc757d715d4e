// A small stand-in written for this project for the SlidingMenu library (com.slidingmenu.lib).
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A left side menu. The window's content moves into the above view, the menu lies behind it, and
 * opening slides the content right until only the behind offset of it is left on screen.
 * Open and close take effect at once (a short slide is only drawn); the opened/closed listener
 * is posted to the main looper, so it runs after the caller's code.
 */
public class SlidingMenu extends ViewGroup {
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_WINDOW = 0;

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	private final CustomViewBehind mBehind;
	private final FrameLayout mAbove;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<View> mIgnoredViews = new ArrayList<View>();
	private final int mTouchSlop;
	private final int mMinFling;
	private OnOpenedListener mOpenedListener;
	private OnClosedListener mClosedListener;
	private int mTouchMode;
	private int mBehindOffset;
	private int mShadowWidth;
	private Drawable mShadow;
	private float mScrollScale = 0.33f;
	private boolean mOpen;
	private float mOffset; // how far the content is moved right
	private float mDownX, mDownY, mDownOffset;
	private boolean mDragging, mIgnoreTouch;
	private VelocityTracker mVelocity;

	/**
	 * Only the Context constructor exists here. The library also has a constructor taking an
	 * AttributeSet, for layout XML, and one taking an Activity and a slide style.
	 */
	public SlidingMenu(Context context) {
		super(context);
		mBehind = new CustomViewBehind(context);
		mAbove = new FrameLayout(context);
		addView(mBehind);
		addView(mAbove);
		ViewConfiguration conf = ViewConfiguration.get(context);
		mTouchSlop = conf.getScaledTouchSlop();
		mMinFling = conf.getScaledMinimumFlingVelocity() * 4;
		applyOffset();
	}

	public CustomViewBehind getCustomViewBehind() {
		return mBehind;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		mOpenedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		mClosedListener = listener;
	}

	public void setTouchModeAbove(int mode) {
		// Any mode other than TOUCHMODE_FULLSCREEN makes this stub ignore touches on the content
		// entirely. In the library, TOUCHMODE_MARGIN still lets a drag from the left edge open the
		// menu.
		mTouchMode = mode;
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	@SuppressWarnings("deprecation")
	public void setShadowDrawable(int resId) {
		mShadow = getResources().getDrawable(resId);
		invalidate();
	}

	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	public void setFadeEnabled(boolean enabled) {
		mBehind.mFadeEnabled = enabled;
	}

	public void setFadeDegree(float degree) {
		// The stub clamps the degree into 0..1, whereas the library's behind view rejects values
		// outside that range with an exception.
		mBehind.mFadeDegree = Math.max(0, Math.min(1, degree));
	}

	public void setBehindScrollScale(float scale) {
		mScrollScale = scale;
		applyOffset();
	}

	public void setBehindCanvasTransformer(CanvasTransformer transformer) {
		mBehind.mTransformer = transformer;
		mBehind.invalidate();
	}

	/** Moves the window's content (the decor view's child) into the above view and puts this menu in its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		// slideStyle is ignored, and the decor view's first child is always moved. The library
		// does that only for SLIDING_WINDOW; for SLIDING_CONTENT it moves the children of the
		// content view instead.
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View content = decor.getChildAt(0);
		TypedArray a = activity.getTheme().obtainStyledAttributes(
				new int[] { android.R.attr.windowBackground });
		int background = a.getResourceId(0, 0);
		a.recycle();
		decor.removeView(content);
		if (background != 0 && content.getBackground() == null) {
			content.setBackgroundResource(background);
		}
		mAbove.addView(content, new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		decor.addView(this, 0, new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutRes) {
		mBehind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, mBehind, true);
	}

	public boolean isMenuShowing() {
		return mOpen;
	}

	public void showContent() {
		settle(false, true, true);
	}

	public void toggle(boolean animate) {
		settle(!mOpen, animate, true);
	}

	public void addIgnoredView(View v) {
		if (!mIgnoredViews.contains(v)) {
			mIgnoredViews.add(v);
		}
	}

	public void clearIgnoredViews() {
		mIgnoredViews.clear();
	}

	private int behindWidth() {
		return Math.max(0, getWidth() - mBehindOffset);
	}

	private void settle(final boolean open, boolean animate, boolean notify) {
		float from = mOffset;
		mOpen = open;
		mDragging = false;
		mOffset = open ? behindWidth() : 0;
		applyOffset();
		if (animate && from != mOffset) {
			TranslateAnimation slide = new TranslateAnimation(from - mOffset, 0, 0, 0);
			slide.setDuration(200);
			mAbove.startAnimation(slide);
		}
		if (notify) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (open && mOpenedListener != null) {
						mOpenedListener.onOpened();
					} else if (!open && mClosedListener != null) {
						mClosedListener.onClosed();
					}
				}
			});
		}
	}

	private void applyOffset() {
		int bw = behindWidth();
		mAbove.setTranslationX(mOffset);
		mBehind.setTranslationX((mOffset - bw) * mScrollScale);
		mBehind.mPercentOpen = bw > 0 ? mOffset / bw : (mOpen ? 1 : 0);
		mBehind.setVisibility(mOpen || mOffset > 0 ? VISIBLE : INVISIBLE);
		mBehind.invalidate();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(w, h);
		mAbove.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		mBehind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, w - mBehindOffset), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		mBehind.layout(0, 0, mBehind.getMeasuredWidth(), b - t);
		mAbove.layout(0, 0, r - l, b - t);
		if (!mDragging) {
			mOffset = mOpen ? behindWidth() : 0;
		}
		applyOffset();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mShadow != null && mOffset > 0) {
			mShadow.setBounds((int) mOffset - mShadowWidth, 0, (int) mOffset, getHeight());
			mShadow.draw(canvas);
		}
	}

	/** True when (x, y), in this view's coordinates, lies on a shown ignored view inside the content. */
	private boolean inIgnoredView(float x, float y) {
		for (View v : mIgnoredViews) {
			float left = 0, top = 0;
			View c = v;
			while (c != this && c.getVisibility() == VISIBLE) {
				left += c.getLeft() + c.getTranslationX();
				top += c.getTop() + c.getTranslationY();
				ViewParent p = c.getParent();
				if (!(p instanceof View)) {
					break;
				}
				c = (View) p;
				left -= c.getScrollX();
				top -= c.getScrollY();
			}
			if (c == this && x >= left && x < left + v.getWidth() && y >= top && y < top + v.getHeight()) {
				return true;
			}
		}
		return false;
	}

	/** Starts a drag once the finger has moved sideways, in the direction that moves the menu. */
	private boolean startDrag(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy) && (mOpen ? dx < 0 : dx > 0)) {
			mDragging = true;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
		return mDragging;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDownOffset = mOffset;
			mDragging = false;
			// On an open menu only the uncovered content takes the touch; closed, the whole
			// content does, except the ignored views.
			mIgnoreTouch = mTouchMode != TOUCHMODE_FULLSCREEN
					|| (mOpen ? mDownX < mOffset : inIgnoredView(mDownX, mDownY));
			return mOpen && !mIgnoreTouch;
		case MotionEvent.ACTION_MOVE:
			return !mIgnoreTouch && startDrag(ev);
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mIgnoreTouch) {
			return false;
		}
		if (mVelocity == null) {
			mVelocity = VelocityTracker.obtain();
		}
		mVelocity.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (mDragging || startDrag(ev)) {
				mOffset = Math.max(0, Math.min(behindWidth(), mDownOffset + ev.getX() - mDownX));
				applyOffset();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mVelocity.computeCurrentVelocity(1000);
				float vx = mVelocity.getXVelocity();
				boolean open = Math.abs(vx) > mMinFling ? vx > 0 : mOffset > behindWidth() / 2;
				settle(open, true, open != mOpen);
			} else if (mOpen) {
				showContent();
			}
			mVelocity.recycle();
			mVelocity = null;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				settle(mOpen, false, false);
			}
			mVelocity.recycle();
			mVelocity = null;
			break;
		}
		return true;
	}
}
