// Stand-in for the outside framework's calendar builder: turns a recurrence into a Calendar row.
// Masks: DAY_OF_WEEK bit d-1 for java.util.Calendar day d (1-7), WEEK bit w-1 for week w of the
// month (5 = last week), MONTH_OF_YEAR bit m for month m (0-11); 0 means unrestricted.
// TIME_OF_DAY is in minutes after midnight (UNIT_OF_TIME "Minutes").
package com.adventnet.taskengine.util;

import com.adventnet.persistence.Row;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.GregorianCalendar;

public class CalendarRowConfig
{
	public enum ScheduleType
	{
		WEEKLY, MONTHLY, YEARLY
	}

	private String repeatFrequency = "none";
	private long timeOfDay;
	private int daysOfWeek;
	private long weeks;
	private int months;
	private int date;
	private Timestamp startDate;

	public void setScheduleType(String type)
	{
		repeatFrequency = type.toLowerCase();
	}

	public void setScheduleType(ScheduleType type)
	{
		repeatFrequency = type.name().toLowerCase();
	}

	public void setExecutionTime(int hour, int minute, int second)
	{
		timeOfDay = hour * 60L + minute;
	}

	/** month is 0-based as in java.util.Calendar. */
	public void setStartDate(int day, int month, int year)
	{
		startDate = new Timestamp(new GregorianCalendar(year, month, day).getTimeInMillis());
	}

	public void setStartDateForMonthlySchedule(int month, int year)
	{
		setStartDate(1, month, year);
	}

	public void setStartDateForYearlySchedule(int year)
	{
		setStartDate(1, 0, year);
	}

	public void setDaysOfWeek(int[] days)
	{
		daysOfWeek = (int) mask(days, 1);
	}

	public void setWeeksOfMonth(int[] weeksOfMonth)
	{
		weeks = mask(weeksOfMonth, 1);
	}

	public void setMonths(int[] monthsOfYear)
	{
		months = (int) mask(monthsOfYear, 0);
	}

	/** One day of the month is kept: the Calendar row holds a single DATE_OF_MONTH. */
	public void setDates(int[] dates)
	{
		date = dates.length > 0 ? dates[0] : 0;
	}

	public static int[] decodeDaysOfWeekMask(int mask)
	{
		return decode(mask, 1, 7);
	}

	public static int[] decodeWeeksOfMonthMask(int mask)
	{
		return decode(mask, 1, 5);
	}

	public static int[] decodeMonthsMask(int mask)
	{
		return decode(mask, 0, 11);
	}

	public Row toCalendarRow()
	{
		Row row = new Row("Calendar");
		row.set("REPEAT_FREQUENCY", repeatFrequency);
		row.set("TIME_OF_DAY", timeOfDay);
		row.set("UNIT_OF_TIME", "Minutes");
		row.set("DAY_OF_WEEK", daysOfWeek);
		row.set("WEEK", weeks);
		row.set("DATE_OF_MONTH", date);
		row.set("MONTH_OF_YEAR", months);
		if (startDate != null) {
			row.set("START_DATE", startDate);
		}
		return row;
	}

	private static long mask(int[] values, int first)
	{
		long mask = 0;
		for (int v : values) {
			mask |= 1L << (v - first);
		}
		return mask;
	}

	private static int[] decode(int mask, int first, int last)
	{
		int[] values = new int[last - first + 1];
		int n = 0;
		for (int v = first; v <= last; v++) {
			if ((mask & (1 << (v - first))) != 0) {
				values[n++] = v;
			}
		}
		return Arrays.copyOf(values, n);
	}
}
