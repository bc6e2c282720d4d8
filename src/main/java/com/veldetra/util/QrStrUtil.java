/*
 * Checks strings against simple rules: blank, all digits, or an email shape. Null fails the last
 * two and counts as empty.
 */
package com.veldetra.util;

import java.util.regex.Pattern;

/**
 * 字符串校验
 */
public class QrStrUtil {

	private static final Pattern NUMBER = Pattern.compile("[0-9]+");
	private static final Pattern EMAIL = Pattern
			.compile("[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+");

	/**
	 * null或只有空白时为true
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 只由数字组成（至少一位）
	 */
	public static boolean isNumber(String str) {
		// matches() needs the whole untrimmed string: "12" passes, while " 12" and "" fail.
		return str != null && NUMBER.matcher(str).matches();
	}

	/**
	 * 邮箱格式
	 */
	public static boolean isEmail(String str) {
		// Surrounding spaces are trimmed first, and the domain needs at least one dot, so a domain
		// without one fails.
		return str != null && EMAIL.matcher(str.trim()).matches();
	}
}
