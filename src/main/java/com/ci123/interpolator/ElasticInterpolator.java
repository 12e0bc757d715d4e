/*
 * Elastic easing: a sine wave whose envelope grows (IN), decays (OUT) or does both (INOUT). Each
 * curve pins t==0 to 0 and t>=1 to 1. A zero period falls back to 0.3, or to 0.45 for INOUT. An
 * amplitude below 1, or equal to 0, is replaced by 1 with phase s = p/4. Otherwise the phase is
 * p/(2π)·asin(1/a), so the wave still meets the endpoints. Any other type yields 0.
 */
package com.ci123.interpolator;

import android.view.animation.Interpolator;

import com.ci123.interpolator.EasingType.Type;

public class ElasticInterpolator implements Interpolator {

	private float amplitude;
	private float period;
	private Type type;

	public ElasticInterpolator(Type type, float amplitude, float period) {
		this.type = type;
		this.amplitude = amplitude;
		this.period = period;
	}

	@Override
	public float getInterpolation(float t) {

		return (type == Type.IN ? in(t, amplitude, period)
				: (type == Type.OUT ? out(t, amplitude, period)
						: (type == Type.INOUT ? inout(t, amplitude, period) : 0)));
	}

	// t: current time, a: amplitude, p: period
	private float in(float t, float a, float p) {
		if (t == 0)
			return 0;
		if (t >= 1)
			return 1;
		float s = 0;
		if (p == 0) {
			p = 0.3f;
		}
		// Only amplitudes of at least 1 reach asin: for a<1, 1/a exceeds 1 and asin would return
		// NaN.
		if (a != 0 && !(a < 1)) {
			s = (float) (p / (2 * Math.PI) * Math.asin(1 / a));
		} else {
			a = 1;
			s = p / 4;
		}
		// Shifting t by -1 makes the envelope 2^(10(t-1)) equal 1 at t=1. For example, t=0.5 gives
		// 1/32.
		return (float) -(a * Math.pow(2, 10 * (t -= 1)) * Math
				.sin((t - s) * (2 * Math.PI) / p));
	}

	// t: current time, a: amplitude, p: period
	private float out(float t, float a, float p) {
		if (t == 0)
			return 0;
		if (t >= 1)
			return 1;
		float s = 0;
		if (p == 0) {
			p = 0.3f;
		}
		if (a != 0 && !(a < 1)) {
			s = (float) (p / (2 * Math.PI) * Math.asin(1 / a));
		} else {
			a = 1;
			s = p / 4;
		}
		// The decaying envelope 2^(-10t) shrinks the wobble around 1. For example, t=0.5 leaves a
		// factor of 1/32.
		return (float) (a * Math.pow(2, -10 * t)
				* Math.sin((t - s) * (2 * Math.PI) / p) + 1);

	}

	// t: current time, a: amplitude, p: period
	private float inout(float t, float a, float p) {
		if (t == 0)
			return 0;
		if (t >= 1)
			return 1;
		float s = 0;
		if (p == 0) {
			p = 0.45000002f;
		}
		if (a != 0 && !(a < 1)) {
			s = (float) (p / (2 * Math.PI) * Math.asin(1 / a));
		} else {
			a = 1;
			s = p / 4;
		}

		// t is doubled. The first half is a negated IN wave at half height, and the second half is
		// an OUT wave halved and raised by 1.
		if ((t = t * 2) < 1)
			return (float) (-.5f * (a * Math.pow(2, 10 * (t -= 1))
					* Math.sin((t - s) * (2 * Math.PI) / p)));
		return (float) (a * Math.pow(2, -10 * (t -= 1))
				* Math.sin((t - s) * (2 * Math.PI) / p) * .5 + 1);
	}

}
