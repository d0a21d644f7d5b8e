// Replacement for the maker's base library (com.albetia.utils), written from this app's callers.
package com.albetia.utils.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FormatUtils {

	/**
	 * Rewrites date from fromPattern to toPattern, e.g. "yyyy-MM-dd HH:mm:ss" to "HH:mm". A date
	 * that does not parse comes back unchanged (null gives "").
	 */
	public static String getFormatDateString(String fromPattern, String toPattern, String date) {
		Date parsed = getFormatDate(fromPattern, date);
		if (parsed == null) {
			return date == null ? "" : date;
		}
		return getFormatDateString(toPattern, parsed);
	}

	public static String getFormatDateString(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	/** The parsed date, or null when date is null or does not match pattern. */
	public static Date getFormatDate(String pattern, String date) {
		if (date == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}
}
