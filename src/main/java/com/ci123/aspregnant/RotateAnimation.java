package com.ci123.aspregnant;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * A swing about the view's centre: it sways left and right, each swing smaller than the last, and
 * comes to rest at 0 degrees.
 */
public class RotateAnimation extends Animation {

	/** Largest angle of the first swing, in degrees. */
	private static final float MAX_DEGREES = 15f;
	/** Number of full swings. */
	private static final int SWINGS = 3;

	private float pivotX;
	private float pivotY;

	public RotateAnimation() {
		setDuration(700);
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		pivotX = width / 2f;
		pivotY = height / 2f;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// The amplitude falls linearly to 0, so the end state (kept by setFillAfter) is upright.
		float degrees = (float) (MAX_DEGREES * (1 - interpolatedTime)
				* Math.sin(interpolatedTime * SWINGS * 2 * Math.PI));
		Matrix matrix = t.getMatrix();
		matrix.setRotate(degrees, pivotX, pivotY);
	}
}
