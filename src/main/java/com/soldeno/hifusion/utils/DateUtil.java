package com.soldeno.hifusion.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** Times are in seconds, except where a parameter says milliseconds. */
public class DateUtil {
	public static final String dateFormatYMDHMS = "yyyy-MM-dd HH:mm:ss";
	public static final String dateFormatYMDHM_china = "yyyy年MM月dd日 HH:mm";
	public static final String dateFormatSimpleYMDHMS = "yyyyMMddHHmmss";

	/** Now, in seconds. */
	public static long getCrurentTime() {
		return System.currentTimeMillis() / 1000;
	}

	/** The date text in the given format, in seconds; 0 when it does not parse. */
	public static long getDateLongByFormat(String strDate, String format) {
		try {
			return new SimpleDateFormat(format).parse(strDate).getTime() / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/** Month 1..12 of a time in seconds. */
	public static int getMonth(long time) {
		return calendar(time).get(Calendar.MONTH) + 1;
	}

	/** Year of a time in seconds. */
	public static int getYear(long time) {
		return calendar(time).get(Calendar.YEAR);
	}

	private static Calendar calendar(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time * 1000);
		return c;
	}

	/** A time in milliseconds as text in the given format. */
	public static String getStringByFormat(long milliseconds, String format) {
		return new SimpleDateFormat(format).format(new Date(milliseconds));
	}

	/** Whole hours from the second time to the first, both in milliseconds. */
	public static int getOffectHour(long milliseconds1, long milliseconds2) {
		return (int) ((milliseconds1 - milliseconds2) / (60 * 60 * 1000));
	}

	/** A count of seconds as "HH:mm:ss". */
	public static String secToTimeSec(long time) {
		return String.format("%02d:%02d:%02d", time / 3600, time % 3600 / 60, time % 60);
	}

	public static String getCurrentDate(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}
}
