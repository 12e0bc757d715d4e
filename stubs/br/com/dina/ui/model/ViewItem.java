// A small stand-in written for this project for the android-uitableview library (br.com.dina.ui).
package br.com.dina.ui.model;

import android.view.View;

/** A row showing a given view; clickable unless set otherwise. */
public class ViewItem implements IListItem {
	private final View mView;
	private boolean mClickable = true;

	public ViewItem(View view) {
		mView = view;
	}

	public View getView() {
		return mView;
	}

	@Override
	public boolean isClickable() {
		return mClickable;
	}

	@Override
	public void setClickable(boolean clickable) {
		mClickable = clickable;
	}
}
