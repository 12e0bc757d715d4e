// A small stand-in written for this project for the android-wheel library (kankan.wheel.widget).
package kankan.wheel.widget.adapters;

import android.content.Context;

/** The whole numbers min..max; item 0 is min. */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {
	private final int minValue;
	private final int maxValue;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		return Integer.toString(minValue + index);
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}
}
