/*
 * Formats the current time with a new SimpleDateFormat on each call, so no formatter is shared
 * between threads.
 */
package com.dorrolin.androidClient.sdkevent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Current time as text, e.g. "2024-05-01 13:45:10".
 */
public class DateUtil {

	public static String getDateEN() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		return format.format(new Date());
	}
}
