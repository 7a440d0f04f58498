package com.gallanix.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	public static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	public static Date parseDate(String text, String pattern) throws ParseException {
		return new SimpleDateFormat(pattern).parse(text);
	}

	/**
	 * True when end is after start.
	 */
	public static boolean isEndGtStart(Date start, Date end) {
		return end.after(start);
	}

	/**
	 * Milliseconds as HH:mm:ss, no time zone involved.
	 */
	public static String formatLongTime(long millis) {
		long s = millis / 1000;
		return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
	}

	/**
	 * Milliseconds as e.g. "1小时5分3秒", "5分3秒" or "3秒".
	 */
	public static String getInterval(long millis) {
		long s = millis / 1000;
		long h = s / 3600;
		long m = s / 60 % 60;
		return (h > 0 ? h + "小时" : "") + (h > 0 || m > 0 ? m + "分" : "") + s % 60 + "秒";
	}
}
