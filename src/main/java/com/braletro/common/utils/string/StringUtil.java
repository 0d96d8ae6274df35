/*
 * Upper-cases the first character of a string; null and empty input are returned unchanged.
 */
package com.braletro.common.utils.string;

public class StringUtil {

	/**
	 * 首字母大写，如 sortname 变成 Sortname
	 */
	public static String capitalize(String str) {
		if (str == null || str.length() == 0) {
			return str;
		}
		return Character.toUpperCase(str.charAt(0)) + str.substring(1);
	}
}
