package com.calvodex.fap.common.server.dlp;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.taskengine.Scheduler;
import com.calvodex.fap.common.server.util.CommonUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/*
 * This class is responsible for handling/validating scheduler exclusion details
 * 
 */
public class ScheduleExclusionTimingHandler {
	
	/**
	 * Has no body and returns nothing.
	 */
	public static void getNextScheduleTime(){
		
	}
	
	/**
	 * Check whether scan job execution is allowed or not
	 * @param exclusionDetails Input exclusion details object
	 * @return True If execution is allowed else False
	 */	
	
	public static boolean isExecutionAllowed(ArrayList<HashMap> exclusionDetails) {
		Long currentTime = System.currentTimeMillis();
		return isExecutionAllowed(currentTime, exclusionDetails);
	}
	
	/**
	 * Check whether scan job execution is allowed or not
	 * @param currentTime Current time to check exclusion
	 * @param exclusionDetails Exclusion timing details
	 * @return True if execution allowed else False
	 */
	public static boolean isExecutionAllowed(Long currentTime, ArrayList<HashMap> exclusionDetails) {
		// Execution is refused as soon as any one exclusion entry matches the given time.
		if(getExclusionTimingObject(currentTime, exclusionDetails) != null) {
			return false;
		}	
		return true;
	}
	
	/**
	 * Returns corresponding exclusion timing object which falls under current time
	 * @param currentTime Current time
	 * @param exclusionDetails Exclusion time details
	 * @return Exclusion timing object if falling under current time else null
	 */
	private static HashMap getExclusionTimingObject(Long currentTime, ArrayList<HashMap> exclusionDetails) {
		// Calendar.getInstance() uses the default time zone, so months, days and hours are checked
		// in local time.
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(currentTime));
		return getExclusionTimingObject(cal, exclusionDetails);
	}
	
	/**
	 * Returns corresponding exclusion timing object which falls under current time
	 * @param cal Calendar object
	 * @param exclusionDetails Exclusion time details
	 * @return Exclusion timing object if falling under current time else null
	 */
	private static HashMap getExclusionTimingObject(Calendar cal, ArrayList<HashMap> exclusionDetails){
		// A null list means nothing is excluded; an empty list gives the same result.
		if(exclusionDetails == null) {
			return null;
		}
		// The first matching entry wins, so list order decides which entry is returned.
		for(HashMap exclusionTiming : exclusionDetails) {
			if(exclusionTiming.get("FREQUENCY").equals("MONTHLY")) {
				ArrayList months = (ArrayList)exclusionTiming.get("MONTHS");
				// Calendar.MONTH is zero-based (0 = January, 11 = December), so MONTHS must hold
				// values 0 to 11 as Integer objects for contains to match.
				int currentMonth = cal.get(Calendar.MONTH);
				if(months.contains(currentMonth)) {
					Integer currentDate = cal.get(Calendar.DATE);
					Integer excludeDate = (Integer)exclusionTiming.get("DATE");
					if(excludeDate == currentDate) {
						return exclusionTiming;
					}
				}
			} else if(exclusionTiming.get("FREQUENCY").equals("WEEKLY")) {
				ArrayList<Integer> weekDays = (ArrayList)exclusionTiming.get("WEEK_DAYS");
				/*
				 * Day starts from 1 -> SUNDAY,2 -> MONDAY ... 7 -> SATURDAY
				 */
				Integer currentDay = cal.get(Calendar.DAY_OF_WEEK);
				// WEEK_DAYS must hold Integer values for contains to match the boxed DAY_OF_WEEK.
				if(weekDays.contains(currentDay)) {
					Integer currentHour = cal.get(Calendar.HOUR_OF_DAY);
					Integer fromTime = (Integer)exclusionTiming.get("FROM_TIME");
					Integer toTime = (Integer)exclusionTiming.get("TO_TIME");
					// Whole hours, FROM_TIME inclusive and TO_TIME exclusive: FROM 9, TO 17
					// excludes 09:00 to 16:59. A window must have FROM_TIME < TO_TIME; FROM 22, TO
					// 2 matches no hour.
					if(currentHour >= fromTime && currentHour < toTime) {
						return exclusionTiming;
					}
				}
			} else if(exclusionTiming.get("FREQUENCY").equals("DAILY")) {
				// DAILY ignores the day and applies the hour window every day.
				Integer currentHour = cal.get(Calendar.HOUR_OF_DAY);
				Integer fromTime = (Integer)exclusionTiming.get("FROM_TIME");
				Integer toTime = (Integer)exclusionTiming.get("TO_TIME");
				if(currentHour >= fromTime && currentHour < toTime) {
					return exclusionTiming;
				}
			}
		}
		return null;
	}

	/**
	 * Returns next available execution time based on exclusion
	 * @param currentTime Current timing object from where execution time calculation starts
	 * @param exclusionDetails Exclusion details object
	 * @return Next available execution time based on exclusion
	 */
	public static Date getNextAvailableExecutionTime(Long currentTime, ArrayList<HashMap> exclusionDetails){
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(currentTime));
		// With no exclusions the start time is returned unchanged.
		if(exclusionDetails == null) {
			return new Date(currentTime);
		}
		Integer noOfTrials = 0;
		// Each trial moves past one matching window. The cap ends the loop when exclusions cover
		// every hour, e.g. a DAILY window 0 to 24.
		Integer trialsLimit = 50;
		HashMap exclusionObject = null;
		do {
			
			exclusionObject = getExclusionTimingObject(cal, exclusionDetails);
			if(exclusionObject != null) {
				if(exclusionObject.get("FREQUENCY").equals("MONTHLY")) {
					// A monthly exclusion covers the whole date, so move one day ahead, keep the
					// time of day and re-check.
					cal.add(Calendar.DATE, 1);
				} else if(exclusionObject.get("FREQUENCY").equals("WEEKLY") || exclusionObject.get("FREQUENCY").equals("DAILY")) {
					Integer toTime = (Integer)exclusionObject.get("TO_TIME");
					// Hour 24 is the end of the day, so resume at hour 0 of the next day. A 20 to
					// 24 window on a Tuesday resumes Wednesday at 00:01.
					if(toTime == 24) {
						cal.add(Calendar.DATE, 1);
						toTime = 0;
					}
					cal.set(Calendar.HOUR_OF_DAY, toTime);
					// Minute 1 lands just past the window boundary; seconds and milliseconds keep
					// their original values.
					cal.set(Calendar.MINUTE, 1);
				}
			}
			noOfTrials++;
		} while(exclusionObject != null && noOfTrials <= trialsLimit);
		// Null means no free slot was found within the trial limit; callers must handle a null
		// result.
		if(noOfTrials > trialsLimit) {
			return null;
		}
		return cal.getTime();
	}

	/**
	 * Update next execution time to schedule table
	 * @param nextScheduleTime Next scheduler execution table
	 * @param scheduleID Schedule id to be updated to
	 */
	public static void updateNextExecutionTime(Date nextScheduleTime, Long scheduleID) {
		try {
			UpdateQuery updateQuery = new UpdateQueryImpl("Task_Input");
			Column col = Column.getColumn("Task_Input", "SCHEDULE_ID");
			Criteria cri = new Criteria(col, scheduleID, QueryConstants.EQUAL);
			updateQuery.setCriteria(cri);
			// An epoch-zero date is stored as a null SCHEDULE_TIME.
			updateQuery.setUpdateColumn("SCHEDULE_TIME", nextScheduleTime.getTime() != 0 ? new java.sql.Timestamp(nextScheduleTime.getTime()) : null);
			Scheduler executorBean = (Scheduler) BeanUtil.lookup("ScheduleExecutorWT");
			executorBean.updateNextScheduleTime(updateQuery);
		} catch(Exception e) {
			// Failures are only printed; the caller gets no signal.
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds/Updates scheduler exclusion timings from object to database
	 * @param scheduleId Schedule ID
	 * @param exclusionTimingList Exclusion timings to be updated
	 * @return True if the timings were saved else False
	 */
	public static boolean updateExclusionTimingObject(Long scheduleId, ArrayList<HashMap> exclusionTimingList) {
		try {
			// Replace semantics: all existing rows for this schedule are deleted, then the given
			// list is inserted.
			Criteria criteria = new Criteria(Column.getColumn("DLPScanExclusionDetails", "SCHEDULE_ID"), scheduleId, QueryConstants.EQUAL);
			DataObject scheduleDO = CommonUtil.getPersistence().get("DLPScanExclusionDetails", criteria);
			if(!scheduleDO.isEmpty()) {
				scheduleDO.deleteRows("DLPScanExclusionDetails", criteria);
				// The delete is persisted together with the new rows in the final update.
			}
			for(HashMap timingObject : exclusionTimingList) {
				Row row = new Row("DLPScanExclusionDetails");
				String frequency = (String)timingObject.get("FREQUENCY");
				row.set("FREQUENCY", frequency);
				row.set("SCHEDULE_ID", scheduleId);
				// DETAILS_JSON shape depends on FREQUENCY. Any other frequency is stored without
				// DETAILS_JSON.
				if(frequency.equals("MONTHLY")) {
					org.json.JSONObject detailsJson = new org.json.JSONObject();
					detailsJson.put("DATE", (Integer)timingObject.get("DATE"));
					org.json.JSONArray monthsJsonArr = new org.json.JSONArray();
					ArrayList<Integer> monthsArray = (ArrayList<Integer>)timingObject.get("MONTHS");
					for(Integer monthVal : monthsArray) {
						monthsJsonArr.put(monthVal);
					}
					detailsJson.put("MONTHS", monthsJsonArr);
					row.set("DETAILS_JSON", detailsJson.toString());
				} else if(frequency.equals("WEEKLY")) {
					org.json.JSONObject detailsJson = new org.json.JSONObject();
					detailsJson.put("FROM_TIME", (Integer)timingObject.get("FROM_TIME"));
					detailsJson.put("TO_TIME", (Integer)timingObject.get("TO_TIME"));
					org.json.JSONArray weeksJsonArr = new org.json.JSONArray();
					ArrayList<Integer> weeksArray = (ArrayList<Integer>)timingObject.get("WEEK_DAYS");
					for(Integer weekVal : weeksArray) {
						weeksJsonArr.put(weekVal);
					}
					detailsJson.put("WEEK_DAYS", weeksJsonArr);
					row.set("DETAILS_JSON", detailsJson.toString());
				} else if(frequency.equals("DAILY")) {
					org.json.JSONObject detailsJson = new org.json.JSONObject();
					detailsJson.put("FROM_TIME", (Integer)timingObject.get("FROM_TIME"));
					detailsJson.put("TO_TIME", (Integer)timingObject.get("TO_TIME"));
					row.set("DETAILS_JSON", detailsJson.toString());
				}
				scheduleDO.addRow(row);
			}
			// The deletes and all new rows are written in this one update.
			CommonUtil.getPersistence().update(scheduleDO);
		} catch(Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Reads the rows back into maps of the same shape that isExecutionAllowed consumes. Returns an
	 * empty list when there are no rows or on any error.
	 */
	public static ArrayList<HashMap> getExclusionTimingFromDB(Long scheduleId) {
		ArrayList<HashMap> exclusionTimingList = new ArrayList<HashMap>();
		try {
			Criteria criteria = new Criteria(Column.getColumn("DLPScanExclusionDetails", "SCHEDULE_ID"), scheduleId, QueryConstants.EQUAL);
			DataObject scheduleDO = CommonUtil.getPersistence().get("DLPScanExclusionDetails", criteria);
			if(!scheduleDO.isEmpty()) {
				Iterator iterator = scheduleDO.getRows("DLPScanExclusionDetails");
				while(iterator.hasNext()) {
					HashMap map = new HashMap();
					Row timingRow = (Row)iterator.next();
					String freq = (String)timingRow.get("FREQUENCY");
					map.put("FREQUENCY", freq);
					String detailsJsonStr = (String)timingRow.get("DETAILS_JSON");
					org.json.JSONObject jsonObj = new org.json.JSONObject(detailsJsonStr);
					if(freq.equals("MONTHLY")) {
						map.put("DATE", (Integer)jsonObj.get("DATE"));
						org.json.JSONArray monthsJson = (org.json.JSONArray)jsonObj.get("MONTHS");
						ArrayList<Integer> monthsArray = new ArrayList<Integer>();
						for(int j=0; j<monthsJson.length(); j++) {
							Integer monthDigit = (Integer)monthsJson.get(j);
							monthsArray.add(monthDigit);
						}
						map.put("MONTHS", monthsArray);
					} else if(freq.equals("WEEKLY")) {
						org.json.JSONArray weeksJson = (org.json.JSONArray)jsonObj.get("WEEK_DAYS");
						ArrayList<Integer> weeksArray = new ArrayList<Integer>();
						for(int j=0; j<weeksJson.length(); j++) {
							Integer monthDigit = (Integer)weeksJson.get(j);
							weeksArray.add(monthDigit);
						}
						map.put("WEEK_DAYS", weeksArray);
						map.put("FROM_TIME", (Integer)jsonObj.get("FROM_TIME"));
						map.put("TO_TIME", (Integer)jsonObj.get("TO_TIME"));
					} else if(freq.equals("DAILY")) {
						map.put("FROM_TIME", (Integer)jsonObj.get("FROM_TIME"));
						map.put("TO_TIME", (Integer)jsonObj.get("TO_TIME"));
					}
					// An unknown frequency yields a map holding only FREQUENCY.
					exclusionTimingList.add(map);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return exclusionTimingList;
	}

}
