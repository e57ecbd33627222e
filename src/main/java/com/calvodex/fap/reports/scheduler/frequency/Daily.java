/*
 * Builds and reads back weekly calendar schedules for a chosen set of weekdays. A static map,
 * filled once when the class loads, links day-of-week numbers (plus 8 for all days) to localized
 * labels. setDetails turns JSON input (start time, testNow flag, space-separated day numbers) into
 * a WEEKLY CalendarRowConfig and attaches the calendar row to the Schedule row. getDetails goes
 * the other way: it decodes the stored DAY_OF_WEEK mask into labels and ticks the matching entries
 * in the list built by getDefaultValues, so that list must already be in the map passed in.
 */
package com.calvodex.fap.reports.scheduler.frequency;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.taskengine.util.CalendarRowConfig;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.reports.scheduler.ScheduleConstants;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Daily extends Frequency{
	
	private static String name = "daily";
	/**
	 * Static, so every Daily instance shares it; keys are Calendar.SUNDAY..SATURDAY (1..7) plus 8.
	 */
	private static Map<Integer, String> weekDaysMickeyMap = new HashMap<>();
	
	static {
		// The superclass static initializer runs first, so rb is normally already set when this
		// runs.
		loadMickeyI18nValues();
	}
	public Daily() {
		super(name);
	}
	
	public void loadDetails(){
		
	}
	

	private static void loadMickeyI18nValues() {
		// The size check keeps a repeated call from reloading the labels.
		if(weekDaysMickeyMap.size()==0) {
			if(rb==null) {
			rb = ResourceBundleMgr.getInstance().getBundle();
			}
			// Keyed by Calendar day-of-week values; 8 stands for all days
			weekDaysMickeyMap.put(Calendar.MONDAY, rb.getString("fap.audit.schedule.Monday"));
			weekDaysMickeyMap.put(Calendar.TUESDAY, rb.getString("fap.audit.schedule.Tuesday"));
			weekDaysMickeyMap.put(Calendar.WEDNESDAY, rb.getString("fap.audit.schedule.Wednesday"));

			weekDaysMickeyMap.put(Calendar.THURSDAY, rb.getString("fap.audit.schedule.Thursday"));

			weekDaysMickeyMap.put(Calendar.FRIDAY, rb.getString("fap.audit.schedule.Friday"));

			weekDaysMickeyMap.put(Calendar.SATURDAY, rb.getString("fap.audit.schedule.Saturday"));
			weekDaysMickeyMap.put(Calendar.SUNDAY,  rb.getString("fap.audit.schedule.Sunday")); 
			weekDaysMickeyMap.put(8,  rb.getString("fap.audit.schedule.allday")); 
		}
	}
	/**
	 * Joins the labels of the decoded days with a trailing comma, e.g. days [2,4] give
	 * "<Monday>,<Wednesday>,"; a day missing from the map adds "null,".
	 */
	public static String getWeeksDaysString(int mickeyCalendarValue) throws Exception {							
		String  weeks  ="";
		for(int weeksValue : getWeeksIntArrValue(mickeyCalendarValue)) {
			weeks += weekDaysMickeyMap.get(weeksValue)+",";
		}
		return weeks;
	}

	public static String getWeekdayValue(int weekday) throws Exception {							
		
		return weekDaysMickeyMap.get(weekday);
	}
	
	public static int[] getWeeksIntArrValue(int mickeyCalendarValue) throws Exception {							
		
		return CalendarRowConfig.decodeDaysOfWeekMask(mickeyCalendarValue);
	}
	
	/**
	 * Makes one id/label entry per map key, in HashMap iteration order.
	 */
	public Map<String, Object> getDefaultValues(){
		Map<String, Object> defaultValueMap =  new HashMap<>();
		
		List<Map<String, Object>> weekDaysList = new ArrayList<Map<String, Object>>();
		
		for(Integer weekday:weekDaysMickeyMap.keySet()) {
			Map<String, Object> dayObject  = new HashMap<>();
			dayObject.put(ScheduleConstants.OBJECT_ID.name(), weekday);
			dayObject.put(ScheduleConstants.OBJECT_NAME.name(), weekDaysMickeyMap.get(weekday));
			weekDaysList.add(dayObject);	
		}
		defaultValueMap.put(ScheduleConstants.weekDaysList.name(), weekDaysList);
		// The list holds the same map objects, so ticking the first entry here changes the
		// returned list.
		Map<String, Object> weekObject = weekDaysList.get(0);
		weekObject.put(ScheduleConstants.CHECKBOX_VALUE.name(), true);
		return defaultValueMap;
	}
	

	@Override
	public void setDetails(JSONObject frequencyData, DataObject dataObj) throws Exception {
		Calendar cal = getDate(frequencyData.getLong(ScheduleConstants.StartTime.name()));
		
		// Execution time takes hour and minute from the start time, with seconds fixed at 0.
		CalendarRowConfig calRowConf = getCalendarConfigRow(cal);						
		// Calendar.MONTH is zero-based, with January as 0.
		calRowConf.setStartDate(cal.get(Calendar.DATE), cal.get(Calendar.MONTH), cal.get(Calendar.YEAR));
		// The type is WEEKLY; the day set below decides which days run.
		calRowConf.setScheduleType(CalendarRowConfig.ScheduleType.WEEKLY);
		
		// With testNow true, Task_Input keeps its existing SCHEDULE_TIME; otherwise dataObj must
		// hold a Task_Input row.
		if(!frequencyData.getBoolean("testNow")) {
			Row taskInputRow = dataObj.getFirstRow("Task_Input");
			taskInputRow.set("SCHEDULE_TIME", new Timestamp(cal.getTimeInMillis()));
		}
		
		String selectedWeekdays = frequencyData.getString("selectedWeekdays");
		// An empty selection is refused with a localized message before any days are set.
		if(selectedWeekdays.length()==0) {
			throw new IOException(rb.getString("fap.audit.schedule.daily_recurr_Input_mandatory"));
		}
		// Any "8" in the string selects all seven days, e.g. "2 8" gives {1..7}.
		if(selectedWeekdays.contains("8")) {
			calRowConf.setDaysOfWeek(new int[] {1,2,3,4,5,6,7});
		}
		else {
			// Tokens are split on single spaces, e.g. "2 4" gives {2,4}; a double space yields an
			// empty token and parseInt throws.
			String[] selectedWeekdaysArray = selectedWeekdays.split(" ");
			int[] selectedWeekdaysintArray = new int[selectedWeekdaysArray.length];
			for(int i=0;i<selectedWeekdaysArray.length;i++) {
				selectedWeekdaysintArray[i] = Integer.parseInt(selectedWeekdaysArray[i]);
			}
			calRowConf.setDaysOfWeek(selectedWeekdaysintArray);			
		}

		createCalendarScheduler(dataObj, calRowConf, cal);
	}

	@Override
	public Map<String, Object> getDetails(Object calendarRowObj, Map<String, Object> defaultValueMap) throws Exception {
		Row calendarRow = (Row) calendarRowObj;
		// The cast needs the ArrayList built by getDefaultValues under weekDaysList.
		List<Map<String, Object>> weekdaysNumbersList = (ArrayList<Map<String, Object>>)defaultValueMap.get(ScheduleConstants.weekDaysList.name());
		// Reads the Task_Input schedule time for this SCHEDULE_ID, falling back to the current
		// time.
		Date date = getDate(calendarRow.get("SCHEDULE_ID"));
		defaultValueMap.put(ScheduleConstants.StartTime.name(), getTimeinMillis(date));

		String weeksDaysString = getWeeksDaysString((Integer) calendarRow.get("DAY_OF_WEEK"));
		// split drops the trailing empty token, so a mask of all seven days gives exactly 7 parts;
		// this also ticks the entry for key 8.
		boolean allSelected =weeksDaysString.split(",").length==7;
		for(Map<String, Object> weekdaysObject:weekdaysNumbersList) {
				// This is a substring test of each label against the joined string.
				if(weeksDaysString.contains((String) weekdaysObject.get(ScheduleConstants.OBJECT_NAME.name()))||allSelected) {
					weekdaysObject.put(ScheduleConstants.CHECKBOX_VALUE.name(), true);
				}
				else {
					weekdaysObject.put(ScheduleConstants.CHECKBOX_VALUE.name(), false);
				}
		}
		
		return defaultValueMap;
	}
}
