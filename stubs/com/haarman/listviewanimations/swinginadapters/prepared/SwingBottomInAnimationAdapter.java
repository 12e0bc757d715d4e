// A small stand-in written for this project for the ListViewAnimations library (com.haarman.listviewanimations).
package com.haarman.listviewanimations.swinginadapters.prepared;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * Wraps an adapter and passes everything on to it (its data-set changes too); each row slides up
 * from the bottom of the list the first time its position is shown.
 */
public class SwingBottomInAnimationAdapter extends BaseAdapter {
	private final BaseAdapter mDecorated;
	private ListView mListView;
	private int mLastAnimated = -1;

	public SwingBottomInAnimationAdapter(BaseAdapter baseAdapter) {
		mDecorated = baseAdapter;
	}

	/** The list whose height the rows come up from; only stored here, so any thread may call it. */
	public void setListView(ListView listView) {
		mListView = listView;
	}

	@Override
	public int getCount() {
		return mDecorated.getCount();
	}

	@Override
	public Object getItem(int position) {
		return mDecorated.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return mDecorated.getItemId(position);
	}

	@Override
	public boolean hasStableIds() {
		return mDecorated.hasStableIds();
	}

	@Override
	public int getViewTypeCount() {
		return mDecorated.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return mDecorated.getItemViewType(position);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return mDecorated.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return mDecorated.isEnabled(position);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		mDecorated.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mDecorated.unregisterDataSetObserver(observer);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = mDecorated.getView(position, convertView, parent);
		if (position > mLastAnimated) {
			mLastAnimated = position;
			float from = mListView != null && mListView.getHeight() > 0 ? mListView.getHeight() : 500;
			Animation in = new TranslateAnimation(0, 0, from, 0);
			in.setDuration(400);
			view.startAnimation(in);
		} else {
			view.clearAnimation();
		}
		return view;
	}
}
