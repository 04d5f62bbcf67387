package com.quavavia.device.common.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Day boundaries in the device's time zone.
 */
public class DateUtils {

	/** 00:00:00.000 of the given day. */
	public static Date getStart(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	/** 23:59:59.999 of the given day. */
	public static Date getEnd(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(getStart(date));
		c.add(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MILLISECOND, -1);
		return c.getTime();
	}

	public static boolean isToday(Date date) {
		Date now = new Date();
		return date != null && !date.before(getStart(now)) && !date.after(getEnd(now));
	}
}
