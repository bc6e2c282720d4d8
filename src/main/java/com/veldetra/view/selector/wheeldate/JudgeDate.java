package com.veldetra.view.selector.wheeldate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Checks date text against a pattern.
 */
public class JudgeDate {

	/**
	 * @return true if date is a real date in pattern (so "2024-2-30" is not), false also for null
	 */
	public static boolean isDate(String date, String pattern) {
		if (date == null || pattern == null) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		// Strict parsing: a lenient format rolls "2024-2-30" over into March and would accept it
		// as a date.
		format.setLenient(false);
		try {
			format.parse(date);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
