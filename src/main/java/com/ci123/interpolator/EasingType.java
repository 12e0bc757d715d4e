/*
 * Chooses whether an interpolator eases the start, the end or both.
 */
package com.ci123.interpolator;

public class EasingType {
	public enum Type {
		IN, OUT, INOUT
	};
}
