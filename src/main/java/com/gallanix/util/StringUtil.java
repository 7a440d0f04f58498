package com.gallanix.util;

import java.text.DecimalFormat;

public class StringUtil {

	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean isNotBlank(String s) {
		return !isBlank(s);
	}

	/**
	 * A percentage with at most two decimals, e.g. 75.5; NaN and Infinity are formatted, not thrown.
	 */
	public static String formatP(double d) {
		return new DecimalFormat("0.##").format(d);
	}
}
