package com.garmenia.jinmuzhi.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the work schedule. The server's form is yyyyMMdd; the screens' form is the
 * calendar's "y-M-d" (no zero padding, as {@code KCalendar} reports a tapped day), so that
 * {@code ymdFormat(ymdFormatReplace(d), "-")} gives d back.
 */
public class DateTimeUtils {

	/** "2015-6-3" or "2015-06-03" to the server's "20150603". */
	public static String ymdFormatReplace(String ymd) {
		String[] p = ymd.trim().split("-");
		return String.format(Locale.US, "%04d%02d%02d", Integer.parseInt(p[0]),
				Integer.parseInt(p[1]), Integer.parseInt(p[2]));
	}

	/** The server's "20150603" (or a dashed date) to "2015" + sep + "6" + sep + "3". */
	public static String ymdFormat(String date, String sep) {
		String d = date.trim();
		String[] p = d.contains("-") ? d.split("-")
				: new String[] { d.substring(0, 4), d.substring(4, 6), d.substring(6, 8) };
		return Integer.parseInt(p[0]) + sep + Integer.parseInt(p[1]) + sep + Integer.parseInt(p[2]);
	}

	/** "2015-6-3" (padded or not) to a Date; null if it is not such a date. */
	public static Date strToDateLongdd(String date) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date, new ParsePosition(0));
	}

	/** A Date as "2015-06-03". */
	public static String strToDatedd(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
	}
}
