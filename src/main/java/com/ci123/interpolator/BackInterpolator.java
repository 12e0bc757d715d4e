/*
 * Back easing. The curve overshoots past its start (IN), its end (OUT) or both (INOUT) by an
 * amount set by overshot. Any other type value yields 0 for every t.
 */
package com.ci123.interpolator;

import android.view.animation.Interpolator;

import com.ci123.interpolator.EasingType.Type;

public class BackInterpolator implements Interpolator {

	private float overshot;
	private Type type;

	public BackInterpolator(Type type, float overshot) {
		this.type = type;
		this.overshot = overshot;
	}

	@Override
	public float getInterpolation(float t) {
		return (type == Type.IN ? in(t, overshot) : (type == Type.OUT ? out(t,
				overshot) : (type == Type.INOUT ? inout(t, overshot) : 0)));
	}

	// t: current time, s: overshoot
	private float in(float t, float s) {
		// A zero overshoot falls back to the default constant, so zero cannot flatten the curve.
		if (s == 0)
			s = 1.70158f;
		// Ends are fixed: t=0 gives 0 and t=1 gives (s+1)-s = 1, with negative values in between.
		return t * t * ((s + 1) * t - s);
	}

	// t: current time, s: overshoot
	private float out(float t, float s) {
		if (s == 0)
			s = 1.70158f;
		// After t is shifted by -1, t=0 gives (1)(-1)+1 = 0 and t=1 gives 1, with values above 1
		// before the end.
		return ((t = t - 1) * t * ((s + 1) * t + s) + 1);
	}

	// t: current time, s: overshoot
	private float inout(float t, float s) {
		if (s == 0)
			s = 1.70158f;
		// t is doubled, and s is scaled by 1.525 in both halves. The first half is the IN curve at
		// half height; the second half is the OUT curve raised by 2 and halved.
		if ((t = t * 2) < 1)
			return 0.5f * (t * t * (((s *= 1.525) + 1) * t - s));
		return 0.5f * ((t -= 2) * t * (((s *= 1.525) + 1) * t + s) + 2);
	}

}
