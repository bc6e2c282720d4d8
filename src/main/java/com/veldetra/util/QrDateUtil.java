/*
 * Formats and parses dates with SimpleDateFormat under the default locale and time zone. It shifts
 * a date held as text by parsing it, adding a Calendar offset and formatting again. Null input and
 * parse failures come back as null.
 */
package com.veldetra.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class QrDateUtil {

	/**
	 * 日期按格式转为字符串
	 */
	public static String getStringByFormat(Date date, String format) {
		if (date == null) {
			return null;
		}
		// A new formatter is made on each call because SimpleDateFormat instances are not
		// thread-safe.
		return new SimpleDateFormat(format, Locale.getDefault()).format(date);
	}

	/**
	 * 字符串按格式转为日期（"2024-3-5"可按"yyyy-MM-dd"解析），不能解析时返回null
	 */
	public static Date getDateByFormat(String text, String format) {
		if (text == null) {
			return null;
		}
		try {
			// Parsing is lenient by default and stops at the end of the pattern, so trailing text
			// is ignored.
			return new SimpleDateFormat(format, Locale.getDefault()).parse(text);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 当前时间按格式转为字符串
	 */
	public static String getCurrentDate(String format) {
		return getStringByFormat(new Date(), format);
	}

	/**
	 * 把按format解析出的日期在calendarField上偏移offset后，再按format输出；不能解析时返回null
	 * @param calendarField Calendar的字段，如Calendar.DAY_OF_MONTH
	 */
	public static String getStringByOffset(String text, String format, int calendarField, int offset) {
		Date date = getDateByFormat(text, format);
		if (date == null) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// add carries into larger fields, so one day after a month's last day lands on the first
		// of the next month. Fields absent from format are lost on output.
		calendar.add(calendarField, offset);
		return getStringByFormat(calendar.getTime(), format);
	}
}
