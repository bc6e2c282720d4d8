// Stand-in for the EZ Open SDK's DateTimeUtil (com.videogo.util), which no registry serves.
package com.videogo.util;

import java.util.Calendar;

public class DateTimeUtil {

	/** The current time. */
	public static Calendar getNow() {
		return Calendar.getInstance();
	}
}
