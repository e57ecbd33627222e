/*
 * Abstract base for schedule frequency types. A static initializer sets a shared localized
 * resource bundle and logger. Helpers read a Task_Input row's stored schedule time, convert
 * between dates and milliseconds, seed a CalendarRowConfig with hour and minute, and attach a
 * calendar row to the Schedule row. Subclasses write JSON input into a DataObject through
 * setDetails and read stored rows back into a value map through getDetails.
 */
package com.calvodex.fap.reports.scheduler.frequency;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.taskengine.util.CalendarRowConfig;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.util.CommonUtil;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.logging.Logger;

import org.json.JSONObject;

public abstract class Frequency {

	private String name;
	/**
	 * Shared by all subclasses; Daily reads labels and error messages from it.
	 */
	protected static volatile AdventNetResourceBundle rb = null;
	private static Logger logger;
	
	static {
		rb = ResourceBundleMgr.getInstance().getBundle();
		logger = Logger.getLogger("ScheduleReportLogger");
	}
	
	public Frequency(String name) {
		super();
		this.name = name;
	}
	
	public String getName() {
		return name;
	}

	public Map<String, Object> getStartDateTime() {
		return null;
	}
	/*
	 * returns the stored schedule time of the task, or the current date if none is set
	 * */
	protected Date getDate(Object scheduleId) throws Exception {
		// Looks up the Task_Input row whose SCHEDULE_ID equals the given id.
		Criteria criteria = new Criteria(Column.getColumn("Task_Input", "SCHEDULE_ID"), scheduleId, QueryConstants.EQUAL);			
		DataObject dataObj = CommonUtil.getPersistence().get("Task_Input", criteria);
		Row row =  dataObj.getFirstRow("Task_Input");
		Timestamp timestamp = (Timestamp) row.get("SCHEDULE_TIME");
		if(timestamp==null) {
			return new Date();
		}
		return new Date(timestamp.getTime());
	}
	
	/**
	 * Returns date.getTime() by way of a Calendar round trip.
	 */
	protected static Long getTimeinMillis(Date date) throws Exception{
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal.getTimeInMillis();
	}
	
	protected CalendarRowConfig getCalendarConfigRow(Calendar cal) throws Exception{
		CalendarRowConfig calRowConf = new CalendarRowConfig();
		// For example, a start of 14:37:52 gives an execution time of 14:37:00.
		calRowConf.setExecutionTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), 0);
		return calRowConf;
	}
	/*
	 * returns a Calendar in the server's default timezone
	 * */
	protected Calendar getDate(Long dateinMillis) throws Exception{
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(dateinMillis);
		return calendar;
	}
	
	/**
	 * schDo must contain a Schedule row; any exception is printed and swallowed, so the caller
	 * sees no error and no row is added.
	 */
	protected void createCalendarScheduler(DataObject schDo, CalendarRowConfig calRowConf, Calendar cal) {
		Row calendarRow;
		try {
			calendarRow = calRowConf.toCalendarRow();
			Row schRow = schDo.getRow("Schedule");
			calendarRow.set("SCHEDULE_ID", schRow.get("SCHEDULE_ID"));
			schDo.addRow(calendarRow);
			logger.info("Calendar scheduler created  "+calendarRow);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public abstract void setDetails(JSONObject frequencyData, DataObject dataObj) throws Exception;
	public abstract void loadDetails();
	public abstract Map<String, Object> getDefaultValues();
	public abstract Map<String, Object> getDetails(Object frequencyObj, Map<String, Object> defaultValueMap) throws Exception;

}
