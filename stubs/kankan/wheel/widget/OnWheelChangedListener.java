// A small stand-in written for this project for the android-wheel library (kankan.wheel.widget).
package kankan.wheel.widget;

/** Told of every change of a wheel's current item. */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
