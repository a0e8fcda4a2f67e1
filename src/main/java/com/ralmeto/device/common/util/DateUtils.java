package com.ralmeto.device.common.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Day bounds in the device's time zone.
 */
public class DateUtils {

	/**
	 * Midnight at the start of the day of the given date.
	 */
	public static Date getStart(Date date) {
		if (date == null) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	/**
	 * The last millisecond of the day of the given date.
	 */
	public static Date getEnd(Date date) {
		if (date == null) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		calendar.set(Calendar.MILLISECOND, 999);
		return calendar.getTime();
	}

	public static boolean isToday(Date date) {
		if (date == null) {
			return false;
		}
		Date now = new Date();
		return !date.before(getStart(now)) && !date.after(getEnd(now));
	}
}
