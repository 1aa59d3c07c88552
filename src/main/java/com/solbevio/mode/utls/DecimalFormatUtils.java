package com.solbevio.mode.utls;

import java.util.Locale;

/**
 * Rounds a value half up to one or two decimals, as text with a '.' separator (so that
 * Float.parseFloat can read it back in any locale).
 */
public class DecimalFormatUtils {

	public static String getOne(double value) {
		return String.format(Locale.US, "%.1f", value);
	}

	public static String getTwo(double value) {
		return String.format(Locale.US, "%.2f", value);
	}

	/**
	 * The float widens to double exactly, so 61.25f gives "61.3" and then 61.3f.
	 */
	public static float getOneFloat(float value) {
		return Float.parseFloat(getOne(value));
	}
}
