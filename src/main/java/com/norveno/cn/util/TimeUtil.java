package com.norveno.cn.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the server's times. They come as unix seconds in a string, except getDayOfWeek, which
 * takes milliseconds. Text that is not a number is returned as it is; empty text gives "".
 */
public class TimeUtil {

	private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

	/** The date of unix seconds in a string, null when empty or not a number. */
	static Date parseSeconds(String seconds) {
		if (seconds == null || seconds.trim().length() == 0) {
			return null;
		}
		try {
			// Seconds times 1000 gives the milliseconds Date wants, e.g. "60" gives 60000.
			return new Date(Long.parseLong(seconds.trim()) * 1000L);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Formats unix seconds with the pattern; "" for empty text, the text itself when not a number. */
	public static String format(String seconds, String pattern) {
		if (seconds == null) {
			return "";
		}
		Date date = parseSeconds(seconds);
		if (date == null) {
			// Text that is not a number is shown as it is, trimmed.
			return seconds.trim();
		}
		// A new formatter on each call, since a SimpleDateFormat must not be shared between
		// threads. The device time zone applies.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** "yyyy-MM-dd HH:mm:ss". */
	public static String getDateFromtime(String seconds) {
		return format(seconds, "yyyy-MM-dd HH:mm:ss");
	}

	/** The date without the time of day, "yyyy-MM-dd". */
	public static String getDateFromtimeNodayTime(String seconds) {
		return format(seconds, "yyyy-MM-dd");
	}

	/** "yy-MM-dd HH:mm". */
	public static String getyyMMDDHHmm(String seconds) {
		return format(seconds, "yy-MM-dd HH:mm");
	}

	/** The time of day, "HH:mm". */
	public static String get_H_M_Fromtime(String seconds) {
		return format(seconds, "HH:mm");
	}

	/**
	 * Short time of a post: "刚刚" within a minute, "N分钟前" within an hour, "N小时前" earlier
	 * today, "昨天 HH:mm", "MM-dd HH:mm" this year, else "yyyy-MM-dd".
	 */
	public static String getTimeFormat(String seconds) {
		Date date = parseSeconds(seconds);
		if (date == null) {
			return seconds == null ? "" : seconds.trim();
		}
		long now = System.currentTimeMillis();
		long diff = now - date.getTime();
		Calendar today = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		// diff >= 0 keeps times in the future (device clock behind the server) out of the relative
		// labels; they fall through to the calendar checks.
		if (diff >= 0 && diff < 60 * 1000L) {
			return "刚刚";
		}
		if (diff >= 0 && diff < 60 * 60 * 1000L) {
			// Integer division rounds down: 150000 ms gives "2分钟前".
			return (diff / (60 * 1000L)) + "分钟前";
		}
		if (diff >= 0 && isSameDay(today, then)) {
			// Rounds down too: 3 h 59 min gives "3小时前".
			return (diff / (60 * 60 * 1000L)) + "小时前";
		}
		Calendar yesterday = Calendar.getInstance();
		// add() also rolls the year, so on the first day of a year yesterday is the last day of
		// the year before.
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		if (isSameDay(yesterday, then)) {
			return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
		}
		if (today.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
			return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	/** Whether the time falls on today's date. */
	public static boolean isTodayAsk(String seconds) {
		Date date = parseSeconds(seconds);
		if (date == null) {
			return false;
		}
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		return isSameDay(Calendar.getInstance(), then);
	}

	/**
	 * The weekday name ("星期一" ...) of a time in milliseconds, moved on by the given number of
	 * days.
	 */
	public static String getDayOfWeek(String millis, int dayOffset) {
		Calendar calendar = Calendar.getInstance();
		try {
			// Null or non-numeric text also ends up here and gives "".
			calendar.setTimeInMillis(Long.parseLong(millis.trim()));
		} catch (Exception e) {
			return "";
		}
		calendar.add(Calendar.DAY_OF_YEAR, dayOffset);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so minus one indexes WEEK_DAYS, which
		// starts with Sunday.
		return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	private static boolean isSameDay(Calendar a, Calendar b) {
		// The year must match too, since the same day of year comes round every year.
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}
}
