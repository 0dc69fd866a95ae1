/*
 * True for null or zero-length strings; whitespace-only strings count as non-empty.
 */
package com.brisatix.forum.common;

public final  class StringUtils2 {
	public static boolean isEmpty(String str) {
		return null == str || str.length() == 0;
	}
}
