package com.valbetro.common.util;

/**
 * String helpers.
 */
public class StringUtil {

	/**
	 * str 왼쪽을 pad로 채워 len 길이로 만든다. 이미 len 이상이면 그대로 돌려준다. 예: lPad("5", 2, "0") = "05"
	 */
	public static String lPad(String str, int len, String pad) {
		StringBuilder sb = new StringBuilder(str);
		while (sb.length() < len) {
			sb.insert(0, pad);
		}
		return sb.toString();
	}
}
