/*
 * Handles hourly schedules. setDetails adds a Periodic row that repeats every hour from the JSON
 * start time, links it to the Schedule row, and sets the Task_Input schedule time unless testNow
 * is true. getDetails reads the Periodic row back and picks a start time to show.
 */
package com.calvodex.fap.reports.scheduler.frequency;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.reports.scheduler.ScheduleConstants;
import com.calvodex.fap.reports.scheduler.ScheduleMickeyHandler;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Hourly extends Frequency{
	private static String name = "hourly";
	public Hourly() {
		super(name);
	}
	/**
	 * Public access to the protected SCHEDULE_ID lookup.
	 */
	public Date getDateObject(Object scheduleId) throws Exception {
		return super.getDate(scheduleId);
	}
	@Override
	public void loadDetails(){
	}

	@Override
	public Map<String, Object> getDefaultValues() {
		Map<String, Object> defaultValueMap =  new HashMap<>();
		// The default start is the current time.
		defaultValueMap.put(ScheduleConstants.StartTime.name(), System.currentTimeMillis());
		return defaultValueMap;
	}

	@Override
	public void setDetails(JSONObject frequencyData, DataObject dataObj) throws Exception {
		
		Calendar cal = getDate(frequencyData.getLong(ScheduleConstants.StartTime.name()));
		Row periodicRow = new Row("Periodic");
		Row schRow = dataObj.getRow("Schedule");
		periodicRow. set("SCHEDULE_ID", schRow.get("SCHEDULE_ID"));
		// A period of 1 with the unit "Hours" means one run per hour.
		periodicRow.set("TIME_PERIOD", 1l);
		periodicRow.set("UNIT_OF_TIME", "Hours");
		periodicRow.set("START_DATE", new Timestamp(cal.getTimeInMillis()));
		dataObj.addRow(periodicRow);
		if(!frequencyData.getBoolean("testNow")) {
			Row taskInputRow = dataObj.getFirstRow("Task_Input");
			taskInputRow.set("SCHEDULE_TIME",new Timestamp( cal.getTimeInMillis()));
		}
	}


	@Override
	public Map<String, Object> getDetails(Object scheduleId, Map<String, Object> defaultValueMap) throws Exception {
		// scheduleId must be a Long here.
		Row periodicRow = ScheduleMickeyHandler.getPeriodicRow((Long)scheduleId);

		Date date = (Date) periodicRow.get("START_DATE");
		defaultValueMap.put(ScheduleConstants.defaultFrequency.name(), name);
		long timeinMillis1 = getTimeinMillis(date);
		// -1 means no stored time was read, so the max below keeps the Periodic start.
		long timeinMillis2 = -1l;			

		// a past start date falls back to the task's stored schedule time
		if(timeinMillis1<System.currentTimeMillis()) {
			date = getDate(scheduleId);
			timeinMillis2 = getTimeinMillis(date);
		}
		defaultValueMap.put(ScheduleConstants.StartTime.name(), timeinMillis1>timeinMillis2?timeinMillis1:timeinMillis2);
		return defaultValueMap;
	}

}
