// A small stand-in written for this project for the android-wheel library (kankan.wheel.widget).
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Items shown as one-line centred TextViews. */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	protected Context context;
	private int textColor = Color.rgb(0x10, 0x10, 0x10);
	private int textSize; // in pixels

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22,
				context.getResources().getDisplayMetrics());
	}

	/** Text size in pixels. */
	public void setTextSize(int size) {
		// Here the size is in pixels, while the library's adapter passes its size to
		// TextView.setTextSize(float), which reads it as scaled sp.
		textSize = size;
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	protected void configureTextView(TextView view) {
		view.setTextColor(textColor);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		view.setGravity(Gravity.CENTER);
		view.setLines(1);
		int pad = textSize / 4;
		view.setPadding(0, pad, 0, pad);
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		view.setText(getItemText(index));
		configureTextView(view);
		return view;
	}

	protected abstract CharSequence getItemText(int index);
}
