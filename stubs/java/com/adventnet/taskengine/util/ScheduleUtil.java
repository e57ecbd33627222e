// Stand-in for the outside framework's schedule calculator: the next run time of a Periodic or
// Calendar schedule (row layout in CalendarRowConfig).
package com.adventnet.taskengine.util;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.util.Calendar;
import java.util.Date;

public class ScheduleUtil
{
	/**
	 * The first run time after previousTime (after now when previousTime is negative). A one-time
	 * calendar gives its time only on first scheduling or while still ahead; a schedule with no
	 * further run throws IllegalStateException.
	 */
	public static Long calculateNextScheduleTime(DataObject schedule, long previousTime, boolean isRescheduled)
	{
		boolean first = previousTime < 0;
		long base = first ? System.currentTimeMillis() : previousTime;
		Row periodic = row(schedule, "Periodic");
		if (periodic != null) {
			long period = ((Number) periodic.get("TIME_PERIOD")).longValue() * unitMillis((String) periodic.get("UNIT_OF_TIME"));
			Date start = (Date) periodic.get("START_DATE");
			if (start == null) {
				return base + period;
			}
			long s = start.getTime();
			return base < s ? s : s + ((base - s) / period + 1) * period;
		}
		Row cal = row(schedule, "Calendar");
		if (cal == null) {
			throw new IllegalStateException("Schedule has no repetition");
		}
		String frequency = String.valueOf(cal.get("REPEAT_FREQUENCY")).toLowerCase();
		long minutes = number(cal.get("TIME_OF_DAY"));
		if ("hours".equalsIgnoreCase((String) cal.get("UNIT_OF_TIME"))) {
			minutes *= 60;
		}
		Date start = (Date) cal.get("START_DATE");
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(start != null && ("none".equals(frequency) || start.getTime() > base) ? start.getTime() : base);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		// Calendar runs are searched one day at a time, for at most 1500 days from the start day.
		// A repeating calendar with no matching day in that span throws, just as a calendar that
		// will never match again does.
		for (int i = 0; i < 1500; i++) {
			Calendar at = (Calendar) day.clone();
			at.add(Calendar.MINUTE, (int) minutes);
			long t = at.getTimeInMillis();
			if ("none".equals(frequency)) {
				if (first || t > base) {
					return t;
				}
				break;
			}
			if (t > base && matches(frequency, cal, day)) {
				return t;
			}
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		throw new IllegalStateException("Schedule has no further run");
	}

	private static boolean matches(String frequency, Row cal, Calendar day)
	{
		boolean weekday = has(cal.get("DAY_OF_WEEK"), day.get(Calendar.DAY_OF_WEEK) - 1);
		boolean month = has(cal.get("MONTH_OF_YEAR"), day.get(Calendar.MONTH));
		int date = day.get(Calendar.DAY_OF_MONTH);
		switch (frequency) {
			case "weekly":
				return weekday;
			case "monthly":
				int week = (date - 1) / 7;
				boolean last = date + 7 > day.getActualMaximum(Calendar.DAY_OF_MONTH);
				return weekday && month && ((week < 4 && has(cal.get("WEEK"), week)) || (last && has(cal.get("WEEK"), 4)));
			case "yearly":
				long wanted = number(cal.get("DATE_OF_MONTH"));
				return month && (wanted == 0 || wanted == date);
			default:
				return false;
		}
	}

	private static boolean has(Object mask, int bit)
	{
		long m = number(mask);
		return m == 0 || (m & (1L << bit)) != 0;
	}

	private static long number(Object value)
	{
		return value == null ? 0 : ((Number) value).longValue();
	}

	private static long unitMillis(String unit)
	{
		String u = unit.toLowerCase();
		if (u.startsWith("sec")) {
			return 1000L;
		} else if (u.startsWith("min")) {
			return 60000L;
		} else if (u.startsWith("hour")) {
			return 3600000L;
		} else if (u.startsWith("day")) {
			return 86400000L;
		} else if (u.startsWith("week")) {
			return 604800000L;
		}
		throw new IllegalArgumentException("Unknown UNIT_OF_TIME " + unit);
	}

	private static Row row(DataObject schedule, String table)
	{
		return schedule.containsTable(table) ? schedule.getRow(table) : null;
	}
}
