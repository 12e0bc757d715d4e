/*
 * Pads an int to at least two digits, so 7 becomes "07".
 */
package com.ci123.aspregnant.tool;

import java.text.DecimalFormat;

public class NumberHelper {
	public static String LeftPad_Tow_Zero(int value) {
		DecimalFormat df = new DecimalFormat("00");
		return df.format(value);

	}

}
