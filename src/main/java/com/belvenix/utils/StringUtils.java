/*
 * Static string check that treats null the same as the empty string.
 */
package com.belvenix.utils;

public class StringUtils {

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.isEmpty();
	}
}
