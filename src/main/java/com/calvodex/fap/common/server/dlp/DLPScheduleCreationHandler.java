/*
 * Validates and saves DLP scan schedules built from JSON form data, and separately creates
 * one-time schedules for the DLP execution task. createScheduler drives the save: checkForErrors
 * validates the input and rewrites some of it, then createDLPScheduler, updateTaskInput and
 * FrequencyManager fill one new DataObject. That DataObject is either added, or diffed against the
 * stored schedule and applied as an update. The schedule ID is then used to rewrite the share,
 * policy and exclusion-timing tables. Validation failures are thrown as Exceptions whose message
 * is a resource key, and success also returns a key.
 */
package com.calvodex.fap.common.server.dlp;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.adventnet.taskengine.Scheduler;
import com.adventnet.taskengine.util.CalendarRowConfig;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.sql.QueryUtil;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fap.common.server.util.LicenseUtil;
import com.calvodex.fap.common.server.util.SchedulerUtil;
import com.calvodex.fap.reports.scheduler.ScheduleConstants;
import com.calvodex.fap.reports.scheduler.ScheduleMickeyHandler;
import com.calvodex.fap.reports.scheduler.frequency.FrequencyManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class DLPScheduleCreationHandler extends ScheduleMickeyHandler {

	/**
	 * Shared by the save path and addExecutionSchedule; the configuration-level logging in
	 * addExecutionSchedule only shows when this logger allows that level.
	 */
	private static Logger logger = Logger.getLogger("DLPScanLogger");
	static private AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();

	/**
	 * A non-null scheduleId selects the update path, but the stored schedule is looked up by
	 * scheduleData's SCHEDULE_ID. Updates therefore need that key in the JSON, or getLong throws.
	 * Validation runs first so nothing is written for rejected input.
	 */
	public static String createScheduler(Long scheduleId, JSONObject scheduleData) throws Exception {

		boolean isUpdate = false;
		if (scheduleId != null) {
			isUpdate = true;
		}

		// Must run before updateExclusionTiming, because it rewrites a toTime of 0 to 24 inside
		// scheduleData and that rewritten value is what gets stored.
		checkForErrors(scheduleData, isUpdate);
		DataObject dataObj = CommonUtil.getPersistence().constructDataObject();
		createDLPScheduler(dataObj, scheduleData);
		// Depends on createDLPScheduler having already put the Schedule row into dataObj, since
		// the Task_Input row takes its SCHEDULE_ID from it.
		updateTaskInput(scheduleData, dataObj);
		FrequencyManager.getInstance().setObject(scheduleData, dataObj);

		if (isUpdate) {
			Criteria c1 = new Criteria(Column.getColumn("Schedule", "SCHEDULE_ID"),
					Long.valueOf(scheduleData.getLong("SCHEDULE_ID")), QueryConstants.EQUAL);
			DataObject dObj = CommonUtil.getPersistence().getForPersonality("DLPSchedule", c1);
			// Only the differences between the stored personality and the freshly built rows are
			// persisted. The returned message is discarded here.
			updateScheduler(dataObj, dObj);
		}

		else {
			CommonUtil.getPersistence().add(dataObj);
		}

		// Read after persisting so that both paths use the schedule ID held by the saved row. On
		// update that is the SCHEDULE_ID copied from scheduleData.
		scheduleId = (Long) dataObj.getFirstRow("Schedule").get("SCHEDULE_ID");
		// These three calls each delete and rewrite their own rows for this schedule ID, so they
		// can only run once the schedule row exists.
		updateShareDetails(scheduleId, scheduleData);
		updatePolicyDetails(scheduleId, scheduleData);
		updateExclusionTiming(scheduleId, scheduleData);
		return "fap.risk_assessment.schedule.successfully_saved";
	}

	/**
	 * Reports failure only by throwing. The return value is a constant false. A missing
	 * schedule_name or EXCLUDE_TIME_DETAILS key throws a JSONException rather than one of the
	 * keyed messages.
	 */
	private static boolean checkForErrors(JSONObject scheduleData, boolean isUpdate) throws Exception {

		String scheduleName = (String) scheduleData.get("schedule_name");

		if (scheduleName.trim().equals("")) {
			throw new Exception("fap.risk_assessment.schedule.empty_schedule_name");
		}

		// The name must be unique only when creating. On update the schedule keeps its current
		// name even if another row matches.
		if (!isUpdate) {
			DataObject scheduleDO = CommonUtil.getPersistence().get("Schedule",
					new Criteria(Column.getColumn("Schedule", "SCHEDULE_NAME"), scheduleName, QueryConstants.EQUAL));

			if (!scheduleDO.isEmpty()) {
				throw new Exception("fap.risk_assessment.schedule.duplicate_scheduler");
			}
		}

		if (!scheduleData.has("policy_list")) {
			throw new Exception("fap.risk_assessment.schedule.empty_policy_list");
		}
		JSONArray policyIds = (JSONArray) scheduleData.get("policy_list");

		if (policyIds.length() == 0) {
			throw new Exception("fap.risk_assessment.schedule.empty_policy_list");
		}

		int shareIdsCount = 0;
		int subFoldersCount = 0;
		JSONArray subFoldersList = null;
		JSONArray shareIds = null;
		if (scheduleData.has("share_ids")) {
			shareIds = (JSONArray) scheduleData.get("share_ids");
			shareIdsCount = shareIds.length();
		}
		if (scheduleData.has("subfolders_list")) {
			subFoldersList = (JSONArray) scheduleData.get("subfolders_list");
			subFoldersCount = subFoldersList.length();
		}

		// At least one share or one subfolder is required. Either key may be absent on its own.
		if (shareIdsCount == 0 && subFoldersCount == 0) {
			throw new Exception("fap.risk_assessment.schedule.empty_share_list");
		}

		// Seeds the server count with every distinct host already mapped to any DLP schedule, not
		// just this one. New hosts are then counted against the licence on top of those.
		String queryString = "select distinct(host_computer) from DLPScheduleToShareMapping a,FAPShareGeneralDetails b where a.SHARE_ID=b.SHARE_ID";
		ArrayList columnList = new ArrayList();
		columnList.add("host_computer");
		ArrayList<HashMap<String, Object>> dataList = QueryUtil.getRows(queryString, columnList);
		ArrayList<String> serversList = new ArrayList<String>();
		for (HashMap<String, Object> dataObject : dataList) {
			String objectName = dataObject.get("host_computer").toString().toLowerCase().trim();
			serversList.add(objectName);
		}

		// A free edition is rejected regardless of what was selected.
		if (LicenseUtil.isFreeEdition()) {
			throw new Exception("fap.risk_assessment.schedule.free_edition_error");
		}

		Integer licenseLimit = LicenseUtil.getDataDiscoveryServersCount();

		if (subFoldersList != null) {
			for (int i = 0; i < subFoldersList.length(); i++) {
				JSONObject jsonObj = (JSONObject) subFoldersList.get(i);
				String sharePath = (String) jsonObj.get("Local_Path");
				// The split expects a UNC path. For example, \\fs01\data\x splits into "", "",
				// "fs01", "data", "x", so index 2 is the host. A path with fewer parts throws
				// ArrayIndexOutOfBoundsException.
				Object[] sharePathSplit = sharePath.split("\\\\");
				String hostComputer = sharePathSplit[2].toString().toLowerCase().trim();

				// Each unseen host adds one server. Example: limit 3 with existing hosts {a, b};
				// host c gives 2+1=3, which is allowed and added, and host d then gives 3+1=4>3,
				// which throws.
				if (!serversList.contains(hostComputer)) {
					Integer serversCount = serversList.size();
					if (serversCount + 1 > licenseLimit) {
						if (LicenseUtil.isTrialEdition()) {
							throw new Exception("fap.risk_assessment.schedule.trial_edition_error");
						} else {
							throw new Exception("fap.risk_assessment.schedule.license_limit_exceeded");
						}
					}
					// Adding the host here means later subfolders and shares on the same host are
					// not counted again.
					serversList.add(hostComputer);
				}
			}
		}

		// All share rows are loaded once and then filtered in memory for each selected share ID.
		DataObject sharesCheckDO = CommonUtil.getPersistence().get("FAPShareGeneralDetails", (Criteria) null);

		if (shareIds != null) {
			for (int i = 0; i < shareIds.length(); i++) {
				Integer shareId = Integer.parseInt(shareIds.getString(i));
				Row shareRow = sharesCheckDO.getRow("FAPShareGeneralDetails",
						new Criteria(Column.getColumn("FAPShareGeneralDetails", "SHARE_ID"), shareId, QueryConstants.EQUAL));
				// Host names are compared in lower case, so the same server named in different
				// case counts once.
				String hostComputer = ((String) shareRow.get("HOST_COMPUTER")).toLowerCase();

				if (!serversList.contains(hostComputer)) {
					Integer serversCount = serversList.size();

					if (serversCount + 1 > licenseLimit) {
						if (LicenseUtil.isTrialEdition()) {
							throw new Exception("fap.risk_assessment.schedule.trial_edition_error");
						} else {
							throw new Exception("fap.risk_assessment.schedule.license_limit_exceeded");
						}
					}
					serversList.add(hostComputer);
				}
			}
		}
		HashMap selectedMonthMap = new HashMap();
		JSONArray excludeTimeArr = (JSONArray) scheduleData.get("EXCLUDE_TIME_DETAILS");
		for (int i = 0; i < excludeTimeArr.length(); i++) {
			JSONObject excludeTimeObj = (JSONObject) excludeTimeArr.get(i);
			if ((excludeTimeObj.getString("scheduleType")).equals("ex_monthly")) {
				String[] selectedMonthsArray = excludeTimeObj.getString("selectedMonths").split(" ");
				// Only monthly exclusions that cover more than 11 months, that is, 12 month
				// tokens, count toward the whole-year check. Duplicate days are stored once in the
				// map.
				if (selectedMonthsArray.length > 11) {
					Integer date = (Integer) excludeTimeObj.get("selectedDay");
					selectedMonthMap.put(date, true);
					// Reaching 31 distinct days, each excluded in every month, would leave no day
					// in the year to scan.
					if (selectedMonthMap.size() >= 31) {
						throw new Exception("fap.risk_assessment.schedule.all_date_in_a_year_are_selected");
					}
				}
			} else if ((excludeTimeObj.getString("scheduleType")).equals("ex_weekly")
					|| (excludeTimeObj.getString("scheduleType")).equals("ex_daily")) {

				Integer fromTime = (Integer) excludeTimeObj.get("fromTime");
				Integer toTime = (Integer) excludeTimeObj.get("toTime");
				// A toTime of 0 is treated as midnight at the end of the day. It is written back
				// into scheduleData so it is also saved as 24.
				if (toTime == 0) {
					excludeTimeObj.put("toTime", 24);
					toTime = 24;
				}

				// The exclusion must leave at least four hours a day. Example: 4 to 23 spans 19
				// and passes; 2 to 0 becomes 2 to 24, spans 22, and throws.
				if (toTime - fromTime >= 20) {
					throw new Exception("fap.risk_assessment.schedule.minimun_four_hrs_required_in_a_day");
				}
			}
		}
		return false;

	}

	/**
	 * Adds one Task_Input row linking the DLPScan task to the Schedule row already in dataObj, so
	 * it saves together with the schedule.
	 */
	private static void updateTaskInput(JSONObject scheduleData, DataObject dataObj) throws Exception {
		Row taskInputRow = new Row("Task_Input");
		Row schRow = dataObj.getRow("Schedule");
		taskInputRow.set("TASK_ID", SchedulerUtil.getTaskID("DLPScan"));
		taskInputRow.set("SCHEDULE_ID", schRow.get("SCHEDULE_ID"));
		dataObj.addRow(taskInputRow);

	}

	/**
	 * Builds the Schedule and DLPSchedule rows in dataObj. A SCHEDULE_ID in the JSON marks an
	 * update and keeps the existing key on both rows. DESCRIPTION, schedule_name and
	 * schedule_incrementalScan must be present or getString/getBoolean throws.
	 */
	public static void createDLPScheduler(DataObject dataObj, JSONObject scheduleObj) throws Exception {
		Row schRow = new Row("Schedule");
		if (scheduleObj.has("SCHEDULE_ID")) {
			schRow.set("SCHEDULE_ID", scheduleObj.getLong("SCHEDULE_ID"));
		}
		schRow.set("SCHEDULE_NAME", scheduleObj.getString(ScheduleConstants.schedule_name.name()));
		dataObj.addRow(schRow);
		Row fapSchedulerRow = new Row("DLPSchedule");
		long time = System.currentTimeMillis();
		if (!(scheduleObj.has("SCHEDULE_ID"))) {
			// CREATION_TIME is set only for new schedules; on update, updateScheduler copies the
			// stored value back in.
			fapSchedulerRow.set("CREATION_TIME", time);
		}
		fapSchedulerRow.set("MODIFICATION_TIME", time);
		fapSchedulerRow.set("DESCRIPTION",
				scheduleObj.getString(ScheduleConstants.description.name()));
		fapSchedulerRow.set("USER_ID", new Long(1));
		fapSchedulerRow.set("SUB_FOLDERS", 50);
		boolean isIncrementalScan = scheduleObj.getBoolean("schedule_incrementalScan");
		fapSchedulerRow.set("IS_INCREMENTAL_SCAN", isIncrementalScan);
		// Only an update of an incremental schedule carries a scan time forward. If no stored time
		// exists (null or 0), the last execution time is used instead. A new schedule gets no
		// TIME_FOR_INCREMENTAL_SCAN.
		if (isIncrementalScan) {
			if (scheduleObj.has("SCHEDULE_ID")) {
				Long incrementalScanTime = DLPScheduleUtil.getTimeForIncrementalScan(scheduleObj.getLong("SCHEDULE_ID"));
				if (incrementalScanTime == null || incrementalScanTime == 0) {
					incrementalScanTime = DLPScheduleUtil.getScheduleLastExecutionTime(scheduleObj.getLong("SCHEDULE_ID"));
				}
				fapSchedulerRow.set("TIME_FOR_INCREMENTAL_SCAN", incrementalScanTime);
			}
		}

		// Links DLPSchedule to the Schedule row through the same key value, whether it was copied
		// from the JSON or left for the new Schedule row.
		fapSchedulerRow.set("SCHEDULE_ID", schRow.get("SCHEDULE_ID"));
		dataObj.addRow(fapSchedulerRow);

		createScheduledTask(dataObj, "DLPScan");
	}

	/**
	 * Applies only the differences between the stored DLPSchedule personality in dObj and the new
	 * rows in dataObject.
	 */
	public static String updateScheduler(DataObject dataObject, DataObject dObj) throws Exception {
		Row taskRow = dObj.getFirstRow("Scheduled_Task");
		Row scheduleRow = dObj.getFirstRow("DLPSchedule");
		DataObject diffDO = dObj.diff(dataObject);

		// The new Scheduled_Task row is rebuilt from the form, so the stored ADMIN_STATUS is put
		// back to keep an edit from changing it.
		if (diffDO.size("Scheduled_Task") > 0) {
			Row row = diffDO.getFirstRow("Scheduled_Task");
			row.set("ADMIN_STATUS", taskRow.get("ADMIN_STATUS"));
			diffDO.updateRow(row);
		}
		Row audSchedulerRow = diffDO.getFirstRow("DLPSchedule");
		// The rebuilt DLPSchedule row has no CREATION_TIME, so the stored one is copied into the
		// diff before the update.
		audSchedulerRow.set("CREATION_TIME", scheduleRow.get("CREATION_TIME"));
		diffDO.updateRow(audSchedulerRow);
		CommonUtil.getPersistence().update(diffDO);
		return rb.getString("fap.risk_assessment.schedule.successfully_updated");

	}

	/**
	 * Converts each EXCLUDE_TIME_DETAILS entry into a map keyed by FREQUENCY and hands the whole
	 * list to ScheduleExclusionTimingHandler for this schedule.
	 */
	private static void updateExclusionTiming(Long scheduleId, JSONObject scheduleObj) throws Exception {

		ArrayList<HashMap> exclusionTimingList = new ArrayList<>();
		JSONArray excludeTimeArr = (JSONArray) scheduleObj.get("EXCLUDE_TIME_DETAILS");
		for (int i = 0; i < excludeTimeArr.length(); i++) {
			JSONObject excludeTimeObj = (JSONObject) excludeTimeArr.get(i);
			HashMap map = new HashMap();

			if ((excludeTimeObj.getString("scheduleType")).equals("ex_monthly")) {
				map.put("FREQUENCY", "MONTHLY");
				Integer date = (Integer) excludeTimeObj.get("selectedDay");
				map.put("DATE", date);
				// Months arrive as one space-separated string, for example "1 2 3". Each token is
				// parsed, so an empty or non-numeric token throws NumberFormatException.
				String[] selectedMonthsArray = excludeTimeObj.getString("selectedMonths").split(" ");
				ArrayList<Integer> monthsArray = new ArrayList<>();
				for (int j = 0; j < selectedMonthsArray.length; j++) {
					Integer monthVal = Integer.parseInt(selectedMonthsArray[j]);
					monthsArray.add(monthVal);
				}
				map.put("MONTHS", monthsArray);
			} else if ((excludeTimeObj.getString("scheduleType")).equals("ex_weekly")) {
				map.put("FREQUENCY", "WEEKLY");
				map.put("FROM_TIME", (Integer) excludeTimeObj.get("fromTime"));
				map.put("TO_TIME", (Integer) excludeTimeObj.get("toTime"));
				String[] selectedDaysArray = excludeTimeObj.getString("selectedWeekdays").split(" ");
				ArrayList<Integer> daysArray = new ArrayList<>();
				for (int j = 0; j < selectedDaysArray.length; j++) {
					Integer dayVal = Integer.parseInt(selectedDaysArray[j]);
					daysArray.add(dayVal);
				}
				map.put("WEEK_DAYS", daysArray);
			} else if ((excludeTimeObj.getString("scheduleType")).equals("ex_daily")) {
				map.put("FREQUENCY", "DAILY");
				map.put("FROM_TIME", (Integer) excludeTimeObj.get("fromTime"));
				map.put("TO_TIME", (Integer) excludeTimeObj.get("toTime"));
			}
			// An entry with an unrecognised scheduleType still adds an empty map to the list.
			exclusionTimingList.add(map);
		}
		ScheduleExclusionTimingHandler.updateExclusionTimingObject(scheduleId, exclusionTimingList);
	}

	/**
	 * Replaces this schedule's share mappings. Existing rows are deleted and committed first, and
	 * the same DataObject then collects the new mapping and subfolder rows for a second update.
	 * Returns only the share_ids count; subfolders are not counted.
	 */
	private static Integer updateShareDetails(Long scheduleId, JSONObject scheduleObj) throws Exception {

		/* Updating DLPScheduleToShareMapping */
		try {
			Criteria criteria = new Criteria(Column.getColumn("DLPScheduleToShareMapping", "SCHEDULE_ID"), scheduleId,
					QueryConstants.EQUAL);
			DataObject sharesDO = CommonUtil.getPersistence().get("DLPScheduleToShareMapping", criteria);
			if (!sharesDO.isEmpty()) {
				sharesDO.deleteRows("DLPScheduleToShareMapping", criteria);
				CommonUtil.getPersistence().update(sharesDO);
			}

			JSONArray shareIds = null;
			if (scheduleObj.has("share_ids")) {
				shareIds = (JSONArray) scheduleObj.get("share_ids");
			}

			if (shareIds != null) {

				for (int i = 0; i < shareIds.length(); i++) {
					Integer shareId = Integer.parseInt(shareIds.getString(i));
					Row row = new Row("DLPScheduleToShareMapping");
					row.set("SCHEDULE_ID", scheduleId);
					row.set("SHARE_ID", shareId);
					sharesDO.addRow(row);
				}
			}

			JSONArray subFoldersList = null;
			if (scheduleObj.has("subfolders_list")) {
				subFoldersList = (JSONArray) scheduleObj.get("subfolders_list");
			}

			if (subFoldersList != null) {
				for (int i = 0; i < subFoldersList.length(); i++) {
					JSONObject jsonObj = (JSONObject) subFoldersList.get(i);
					String sharePath = (String) jsonObj.get("Local_Path");
					String shareName = (String) jsonObj.get("Name");
					Object[] sharePathSplit = sharePath.split("\\\\");
					// Keeps the host name's original case, unlike the lower-cased comparison in
					// checkForErrors.
					String hostComputer = sharePathSplit[2].toString();
					Integer domainId = (Integer) jsonObj.get("Domain_ID");
					String objectType = (String) jsonObj.get("Object_Type");
					boolean isShare = false;
					boolean isDeleted = false;

					// Each selected subfolder is stored as its own share entry and mapped to the schedule
					Row shareRow = new Row("FAPShareGeneralDetails");
					shareRow.set("SHARE_NAME", shareName);
					shareRow.set("OBJECT_TYPE", "SubFolder");
					shareRow.set("HOST_COMPUTER", hostComputer);
					shareRow.set("DOMAIN_ID", domainId);
					shareRow.set("LOCATION", sharePath);
					shareRow.set("CURRENT_USER_COUNT", new Long(0));
					shareRow.set("IS_SHARE", false);

					sharesDO.addRow(shareRow);

					Row mappingRow = new Row("DLPScheduleToShareMapping");
					mappingRow.set("SCHEDULE_ID", scheduleId);
					// SHARE_ID is taken from the unsaved share row, which is why the share row and
					// its mapping are added to the same DataObject and persisted in one update.
					mappingRow.set("SHARE_ID", shareRow.get("SHARE_ID"));

					sharesDO.addRow(mappingRow);

				}

			}

			CommonUtil.getPersistence().update(sharesDO);
			return shareIds != null ? shareIds.length() : 0;
		} catch (Exception e) {
			// The trace is printed and the exception rethrown, so createScheduler still fails and
			// returns no success key.
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Replaces this schedule's policy mappings. checkForErrors guarantees policy_list is present
	 * and non-empty, so at least one mapping row is written.
	 */
	private static void updatePolicyDetails(Long scheduleId, JSONObject scheduleObj) throws Exception {

		/* Updating DLPScheduleToPolicyMapping */
		try {
			Criteria criteria = new Criteria(Column.getColumn("DLPScheduleToPolicyMapping", "SCHEDULE_ID"), scheduleId,
					QueryConstants.EQUAL);
			DataObject policysDO = CommonUtil.getPersistence().get("DLPScheduleToPolicyMapping", criteria);
			if (!policysDO.isEmpty()) {
				policysDO.deleteRows("DLPScheduleToPolicyMapping", criteria);
				CommonUtil.getPersistence().update(policysDO);
			}

			JSONArray policyIds = (JSONArray) scheduleObj.get("policy_list");
			for (int i = 0; i < policyIds.length(); i++) {
				// Each entry is read as a string and parsed, so a non-numeric policy ID throws
				// NumberFormatException after the old mappings are already deleted.
				Integer policyId = Integer.parseInt(policyIds.getString(i));
				Row row = new Row("DLPScheduleToPolicyMapping");
				row.set("SCHEDULE_ID", scheduleId);
				row.set("POLICY_ID", policyId);
				policysDO.addRow(row);
			}

			CommonUtil.getPersistence().update(policysDO);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Reads policy_list as a JSON object keyed by index, unlike the array form used elsewhere,
	 * logs each policy entry at INFO and always returns true.
	 */
	private static boolean SaveDLPDetails(JSONObject scheduleObject, DataObject scheduleObj) throws Exception {

		JSONObject policyArray = scheduleObject.getJSONObject("policy_list");

		Iterator<String> keys = policyArray.keys();

		while (keys.hasNext()) {
			String indexNumber = keys.next();
			JSONObject policyObject = policyArray.getJSONObject(indexNumber);

			logger.log(Level.INFO, "policy Object " + policyObject);

		}

		return true;

	}

	/**
	 * Returns early when auditReportInputObject is absent. Otherwise each report ID must also be a
	 * key of auditreportInputSubTabMap, or getLong throws.
	 */
	private static void StoreInputObjects(DataObject scheduleObj, JSONObject scheduleJsonInput, Long serverId)
			throws Exception {

		if (!scheduleJsonInput.has("auditReportInputObject")) {
			return;
		}

		Row fapScheduleRow = scheduleObj.getRow("FAPScheduler");
		JSONObject reportInputObject = scheduleJsonInput.getJSONObject("auditReportInputObject");
		Iterator<String> keys = reportInputObject.keys();
		JSONObject subTabListMap = scheduleJsonInput.getJSONObject("auditreportInputSubTabMap");
		while (keys.hasNext()) {
			String reportId = keys.next();
			JSONObject inputObject = reportInputObject.getJSONObject(reportId);
			Long totalSubTabs = Long.valueOf(subTabListMap.getLong(reportId));

		}

	}

	/**
	 * Creates a one-time schedule for the DLP execution task at the given time.
	 *
	 * @param cal execution time
	 * @return the id of the created schedule, or null on failure
	 */
	public static Long addExecutionSchedule(Calendar cal) {
		// Returns null when any step fails, since exceptions are printed and swallowed rather than
		// rethrown.
		Long scheduleID = null;
		try {
			Persistence p = CommonUtil.getPersistence();
			DataObject dataObj = p.constructDataObject();
			String newScheduleName = null;
			// The name combines the current milliseconds with a random number from 0 to 999, built
			// while holding the class lock.
			synchronized (DLPScheduleCreationHandler.class) {
				newScheduleName = "DLPSchedule_" + System.currentTimeMillis() + "_" + new Random().nextInt(1000);
			}

			Row scheduleRow = new Row("Schedule");
			scheduleRow.set(2, newScheduleName);

			CalendarRowConfig calRowConf = new CalendarRowConfig();
			calRowConf.setScheduleType("None");
			// Only the hour and minute of cal are used; seconds are fixed at 0.
			calRowConf.setExecutionTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), 0);
			calRowConf.setStartDate(cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH), cal.get(Calendar.YEAR));
			Row calendarRow = calRowConf.toCalendarRow();
			// The calendar and Scheduled_Task rows take the key from the Schedule row before
			// anything is added, so all three rows refer to the same schedule when persisted
			// together.
			calendarRow.set(1, scheduleRow.get(1));

			Row scheduledTaskRow = new Row("Scheduled_Task");
			scheduledTaskRow.set(1, scheduleRow.get(1));
			scheduledTaskRow.set(2, SchedulerUtil.getTaskID("DLPExecutionTask"));
			scheduledTaskRow.set(6, true);
			scheduledTaskRow.set(7, -1);

			dataObj.addRow(scheduledTaskRow);
			dataObj.addRow(scheduleRow);
			dataObj.addRow(calendarRow);

			p.add(dataObj);

			Scheduler s = (Scheduler) BeanUtil.lookup("Scheduler");
			DataObject taskInputDO = p.constructDataObject();
			Row taskInputRow = new Row("Task_Input");
			taskInputDO.addRow(taskInputRow);
			// The task is scheduled by the generated name, and the returned Task_Input row is the
			// source of the new schedule's ID.
			taskInputDO = s.scheduleTask(newScheduleName, "DLPExecutionTask", taskInputDO);
			logger.log(Level.CONFIG, "addExecutionSchedule  taskInputDO row - " + taskInputDO);
			Row row = taskInputDO.getFirstRow("Task_Input");
			logger.log(Level.CONFIG, "addExecutionSchedule  taskInputDO FirstRow - " + taskInputDO.getFirstRow("Task_Input"));
			logger.log(Level.CONFIG, "addExecutionSchedule  scheduleId - " + row.get("SCHEDULE_ID"));
			scheduleID = (Long) row.get("SCHEDULE_ID");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return scheduleID;

	}

}
