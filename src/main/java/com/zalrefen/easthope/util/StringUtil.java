package com.zalrefen.easthope.util;

public class StringUtil {

	/**
	 * True for a string that is neither null nor empty.
	 */
	public static boolean isNotEmpty(String str) {
		// Strings of only whitespace count as not empty.
		return str != null && str.length() > 0;
	}
}
