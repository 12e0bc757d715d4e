// A small stand-in written for this project for the android-wheel library (kankan.wheel.widget).
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * A vertical wheel: the current item sits in the marked middle row, with visibleItems rows in
 * all. Dragging or flinging moves the items; each time an item passes the middle it becomes the
 * current one and the changing listeners are told. setCurrentItem moves at once (the animated
 * form too) and tells the listeners when the item changes.
 */
public class WheelView extends View {
	private WheelViewAdapter mAdapter;
	private int mVisibleItems = 5;
	private int mCurrentItem;
	private float mOffset; // how far the items are dragged down from their rest place
	private int mItemHeight;
	private int mItemWidth;
	private final List<View> mSlots = new ArrayList<View>();
	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint mPaint = new Paint();
	private final Scroller mScroller;
	private final int mMinFling;
	private VelocityTracker mVelocity;
	private float mLastY;
	private int mLastFlingY;

	private final Runnable mFlingStep = new Runnable() {
		@Override
		public void run() {
			boolean more = mScroller.computeScrollOffset();
			int y = mScroller.getCurrY();
			scrollItems(y - mLastFlingY);
			mLastFlingY = y;
			boolean atEnd = (mCurrentItem == 0 && mOffset > 0)
					|| (mAdapter != null && mCurrentItem == mAdapter.getItemsCount() - 1 && mOffset < 0);
			if (more && !atEnd) {
				postDelayed(this, 16);
			} else {
				mScroller.forceFinished(true);
				snap();
			}
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mMinFling = ViewConfiguration.get(context).getScaledMinimumFlingVelocity() * 2;
		mPaint.setColor(0x22000000);
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		requestLayout();
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		mAdapter = adapter;
		mItemHeight = 0;
		mItemWidth = 0;
		mSlots.clear();
		mOffset = 0;
		if (adapter != null && mCurrentItem >= adapter.getItemsCount()) {
			mCurrentItem = Math.max(0, adapter.getItemsCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/** Ignored without an adapter or for an index outside its items. */
	public void setCurrentItem(int index, boolean animated) {
		if (mAdapter == null || index < 0 || index >= mAdapter.getItemsCount()) {
			return;
		}
		mScroller.forceFinished(true);
		mOffset = 0;
		if (index != mCurrentItem) {
			changeItem(index);
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	private void changeItem(int index) {
		int old = mCurrentItem;
		mCurrentItem = index;
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(mChangingListeners)) {
			listener.onChanged(this, old, index);
		}
	}

	private void measureItems() {
		if (mItemHeight > 0) {
			return;
		}
		int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
		for (int i = 0; i < count; i++) {
			View v = mAdapter.getItem(i, null, null);
			v.measure(spec, spec);
			mItemHeight = Math.max(mItemHeight, v.getMeasuredHeight());
			mItemWidth = Math.max(mItemWidth, v.getMeasuredWidth());
		}
		if (mItemHeight <= 0) {
			mItemHeight = (int) (40 * getResources().getDisplayMetrics().density);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureItems();
		int w = mItemWidth + getPaddingLeft() + getPaddingRight();
		int h = mItemHeight * mVisibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(w, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(h, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		measureItems();
		int w = getWidth();
		int centerTop = (getHeight() - mItemHeight) / 2;
		// Unlike the library's wheel, which draws a centre drawable and top and bottom shadows,
		// this stub marks the middle row only with a translucent grey band.
		canvas.drawRect(0, centerTop, w, centerTop + mItemHeight, mPaint);
		if (mAdapter == null) {
			return;
		}
		int half = mVisibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int slot = i + half;
			while (mSlots.size() <= slot) {
				mSlots.add(null);
			}
			View v = mAdapter.getItem(mCurrentItem + i, mSlots.get(slot), null);
			if (v == null) {
				continue;
			}
			mSlots.set(slot, v);
			v.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(mItemHeight, MeasureSpec.EXACTLY));
			v.layout(0, 0, w, mItemHeight);
			int save = canvas.save();
			canvas.translate(0, centerTop + i * mItemHeight + mOffset);
			v.draw(canvas);
			canvas.restoreToCount(save);
		}
	}

	/** Moves the items by dy pixels, stepping the current item each time one passes the middle. */
	private void scrollItems(float dy) {
		if (mAdapter == null || mAdapter.getItemsCount() == 0) {
			return;
		}
		measureItems();
		float half = mItemHeight / 2f;
		mOffset += dy;
		while (mOffset > half && mCurrentItem > 0) {
			mOffset -= mItemHeight;
			changeItem(mCurrentItem - 1);
		}
		while (mOffset < -half && mCurrentItem < mAdapter.getItemsCount() - 1) {
			mOffset += mItemHeight;
			changeItem(mCurrentItem + 1);
		}
		mOffset = Math.max(-half, Math.min(half, mOffset));
		invalidate();
	}

	private void snap() {
		// The items jump back to rest at once, while the library's wheel scrolls them to the
		// nearest item with an animation after a drag or fling.
		mOffset = 0;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || mAdapter == null) {
			return false;
		}
		if (mVelocity == null) {
			mVelocity = VelocityTracker.obtain();
		}
		mVelocity.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			removeCallbacks(mFlingStep);
			mLastY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			scrollItems(event.getY() - mLastY);
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocity.computeCurrentVelocity(1000);
			int vy = (int) mVelocity.getYVelocity();
			mVelocity.recycle();
			mVelocity = null;
			if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(vy) > mMinFling) {
				mLastFlingY = 0;
				mScroller.fling(0, 0, 0, vy, 0, 0, -1000000, 1000000);
				postDelayed(mFlingStep, 16);
			} else {
				snap();
			}
			break;
		}
		return true;
	}
}
