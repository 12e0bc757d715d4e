// A small stand-in written for this project for the android-wheel library (kankan.wheel.widget).
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

/** Gives a wheel its items as views. */
public interface WheelViewAdapter {
	int getItemsCount();

	/** The view of item index, reusing convertView when it fits; null outside 0..count-1. */
	View getItem(int index, View convertView, ViewGroup parent);
}
