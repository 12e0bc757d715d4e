// A small stand-in written for this project for the android-uitableview library (br.com.dina.ui).
package br.com.dina.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import br.com.dina.ui.model.IListItem;
import br.com.dina.ui.model.ViewItem;

/**
 * A rounded group of rows, one per added item in the order added, with a line between rows.
 * commit() builds the rows; a click on a clickable row (the item's own view) gives the listener
 * its index and item.
 */
public class UITableView extends LinearLayout {

	public interface ClickListener {
		void onClick(int index, IListItem item);
	}

	private final List<ViewItem> mItems = new ArrayList<ViewItem>();
	private ClickListener mClickListener;

	public UITableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setClickListener(ClickListener listener) {
		mClickListener = listener;
	}

	public void addViewItem(ViewItem item) {
		mItems.add(item);
	}

	public void commit() {
		removeAllViews();
		float density = getResources().getDisplayMetrics().density;
		GradientDrawable group = new GradientDrawable();
		group.setColor(Color.WHITE);
		group.setCornerRadius(8 * density);
		group.setStroke(Math.max(1, (int) density), Color.rgb(0xcc, 0xcc, 0xcc));
		setBackgroundDrawable(group);
		int pad = (int) (2 * density);
		setPadding(pad, pad, pad, pad);
		for (int i = 0; i < mItems.size(); i++) {
			final int index = i;
			final ViewItem item = mItems.get(i);
			if (i > 0) {
				View line = new View(getContext());
				line.setBackgroundColor(Color.rgb(0xdd, 0xdd, 0xdd));
				addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, (int) density)));
			}
			View content = item.getView();
			if (content.getParent() != null) {
				((ViewGroup) content.getParent()).removeView(content);
			}
			if (item.isClickable()) {
				if (content.getBackground() == null) {
					StateListDrawable states = new StateListDrawable();
					states.addState(new int[] { android.R.attr.state_pressed },
							new ColorDrawable(Color.rgb(0xf3, 0xd6, 0xe1)));
					content.setBackgroundDrawable(states);
				}
				content.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mClickListener != null) {
							mClickListener.onClick(index, item);
						}
					}
				});
			}
			addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}
}
