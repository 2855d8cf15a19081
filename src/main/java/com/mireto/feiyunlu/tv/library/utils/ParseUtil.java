/*
 * Tolerant conversions: a null or malformed number becomes 0, and a null string becomes empty.
 */
package com.mireto.feiyunlu.tv.library.utils;

public class ParseUtil {
	public static int parseInt(String str) {
		try {
			return Integer.parseInt(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	public static String parseString(String str){
		return null == str ? "" : str;
	}
}
