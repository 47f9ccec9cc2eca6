/*
 * Formats a Calendar's instant with a new SimpleDateFormat per call, in the default locale and
 * time zone rather than the calendar's.
 */
package com.fennoto.common.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class DateUtil {

	/** The date in pattern, e.g. "yyyyMMdd". */
	public static String format(Calendar calendar, String pattern) {
		return new SimpleDateFormat(pattern).format(calendar.getTime());
	}
}
