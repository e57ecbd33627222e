/*
 * Static helpers that read and update DLP scan schedules through the persistence layer. Each
 * method builds a Criteria or SelectQuery over DLPSchedule, Schedule, DLPScanScheduleDetails, the
 * policy and share mapping tables or SystemParams, and turns the rows into Maps, lists or single
 * values for the caller. DLPScanScheduleDetails holds one row per run, and a null END_DATE marks a
 * run as unfinished. getAllScheduleDetails, getExecutionHistory and isBeingProcessed read status
 * from that, and updateEndTime closes a run by filling it in. The readers catch exceptions, print
 * the trace and return an empty, partial or default value; updateScheduleStatus, updateEndTime,
 * updateScanThreadCount and updateIncrementalScanTime let exceptions reach the caller.
 */
package com.calvodex.fap.common.server.dlp;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fap.common.server.util.TimeUtil;
import com.calvodex.fap.reports.scheduler.ScheduleMickeyHandler;
import com.calvodex.fap.reports.scheduler.SchedulerHandler;
import com.calvodex.fap.reports.scheduler.frequency.FrequencyManager;
import com.calvodex.fap.reports.scheduler.frequency.Hourly;
import com.calvodex.fap.reports.scheduler.frequency.OneTime;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class provides util methods for dlp schedule.
 * 
 */
public class DLPScheduleUtil {
  /**
   * Shared logger for all methods here; it writes to the "DLPScanLogger" channel, not to a logger
   * named after this class.
   */
  private static Logger logger = Logger.getLogger("DLPScanLogger");
  /**
   * Resource bundle fetched once at class load; deleteSchedule uses it for its localized success
   * message.
   */
  private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();

  /**
   * Builds one Map per DLPSchedule row with name, description, schedule time, last run time and
   * status, and enabled flag. sortColumn names a column of the Schedule table, and a null
   * sortColumn adds no sort clause. If any exception occurs, the Maps built so far are returned.
   */
  public static ArrayList getAllScheduleDetails(String sortColumn, Boolean isAscending) {
    ArrayList<Map> resultList = new ArrayList<Map>();

    // SELECT * FROM DLPSchedule INNER JOIN Schedule ON (DLPSchedule.SCHEDULE_ID =
    // Schedule.SCHEDULE_ID) LEFT JOIN DLPScanScheduleDetails ON (DLPSchedule.SCHEDULE_ID =
    // DLPScanScheduleDetails.SCAN_SCHEDULE_ID)

    Table baseTable = Table.getTable("DLPSchedule");
    // The Schedule join is INNER, so a DLPSchedule row without a Schedule row is dropped. The
    // other joins are LEFT, so schedules that have never run still appear.
    SelectQuery sq = new SelectQueryImpl(baseTable);

    Table joinTable = Table.getTable("Schedule");
    sq.addJoin(new Join(baseTable, joinTable, new String[] {"SCHEDULE_ID"}, new String[] {"SCHEDULE_ID"}, Join.INNER_JOIN));

    // join used for last scan execution status, start and end date details
    Table scanAuditTable = Table.getTable("DLPScanScheduleDetails");
    sq.addJoin(new Join(baseTable, scanAuditTable, new String[] {"SCHEDULE_ID"}, new String[] {"SCAN_SCHEDULE_ID"}, Join.LEFT_JOIN));

    // join used to get schedule_time
    sq.addJoin(new Join(baseTable, Table.getTable("Periodic"), new String[] {"SCHEDULE_ID"}, new String[] {"SCHEDULE_ID"}, Join.LEFT_JOIN));
    // Periodic and Calendar rows must be in the same DataObject, because
    // SchedulerHandler.getTimePeriod reads them from dataObj.
    sq.addJoin(new Join(baseTable, Table.getTable("Calendar"), new String[] {"SCHEDULE_ID"}, new String[] {"SCHEDULE_ID"}, Join.LEFT_JOIN));

    sq.addSelectColumn(Column.getColumn(null, "*"));
    if (sortColumn != null) {
      sq.addSortColumn(new SortColumn("Schedule", sortColumn, isAscending));
    }

    try {
      // All joined rows come back in one DataObject, and the loop below picks each schedule's rows
      // out of it by SCHEDULE_ID instead of querying again.
      DataObject dataObj = CommonUtil.getPersistence().get(sq);
      Iterator iter = dataObj.getRows("DLPSchedule");
      while (iter.hasNext()) {
        Map<String, Object> returnListMap = new HashMap<String, Object>();
        Row dlpScheduleRow = (Row) iter.next();
        Long scheduleId = (Long) dlpScheduleRow.get("SCHEDULE_ID");
        // The inner join guarantees exactly one Schedule row per DLPSchedule row, so getRow by id
        // is expected to find it.
        Row scheduleTableRow = dataObj.getRow("Schedule", new Criteria(Column.getColumn("Schedule", "SCHEDULE_ID"), scheduleId, QueryConstants.EQUAL));
        returnListMap.put("SCHEDULE_NAME", scheduleTableRow.get("SCHEDULE_NAME"));
        returnListMap.put("SCHEDULE_ID", scheduleId);
        returnListMap.put("DESCRIPTION", dlpScheduleRow.get("DESCRIPTION"));
        returnListMap.put("SCHEDULE_TIME", SchedulerHandler.getTimePeriod(dataObj, scheduleId));

        // last schedule time, schedule status
        Iterator scanScheduleTableIter = dataObj.getRows("DLPScanScheduleDetails", new Criteria(Column.getColumn("DLPScanScheduleDetails", "SCAN_SCHEDULE_ID"), scheduleId, QueryConstants.EQUAL));
        // Keeps the run with the latest START_DATE. For example, runs starting at 10:00 (ended
        // 10:30) and 12:00 (END_DATE null) leave maxDate at 12:00 with maxEndDate null.
        Timestamp maxDate = null;
        Timestamp maxEndDate = null;
        Long executionScheduleId = null;
        while (scanScheduleTableIter.hasNext()) {
          Row scanScheduleRow = (Row) scanScheduleTableIter.next();
          Timestamp currentStartDate = (Timestamp) scanScheduleRow.get("START_DATE");
          // Runs with a null START_DATE are skipped. before() is strict, so among runs with equal
          // start dates the first one iterated wins.
          if (currentStartDate != null && (maxDate == null || maxDate.before(currentStartDate))) {
            maxDate = currentStartDate;
            maxEndDate = (Timestamp) scanScheduleRow.get("END_DATE");
            executionScheduleId = (Long) scanScheduleRow.get("LAST_EXECUTION_SCHEDULE_ID");
          }
        }

        // The display pattern comes from TimeUtil.getDateFormat. getScheduleLastExecutionTime
        // parses with the same pattern, so the two must stay in step.
        SimpleDateFormat dateFormat = new SimpleDateFormat(TimeUtil.getDateFormat());
        if (maxDate != null) {
          String maxDateStr = dateFormat.format(maxDate);
          returnListMap.put("LAST_SCHEDULE_TIME", maxDateStr);
        } else {
          // maxDate is null here, so LAST_SCHEDULE_TIME is null. getScheduleLastExecutionTime
          // reads that null as 0.
          returnListMap.put("LAST_SCHEDULE_TIME", maxDate);
        }
        // Status comes from the latest run only: no dated run gives "Not Started", no END_DATE
        // gives "Under Process", otherwise "Completed Successfully". In the 12:00 example above
        // the status is "Under Process".
        if (maxDate == null) {
          returnListMap.put("LAST_SCHEDULE_STATUS", "Not Started");
        } else if (maxEndDate == null) {
          returnListMap.put("LAST_SCHEDULE_STATUS", "Under Process");
          // EXECUTION_SCHEDULE_ID is only added while the latest run is unfinished, so callers
          // must expect the key to be absent.
          returnListMap.put("EXECUTION_SCHEDULE_ID", executionScheduleId);
        } else {
          returnListMap.put("LAST_SCHEDULE_STATUS", "Completed Successfully");
        }
        // EXECUTION_HISTORY carries the schedule id, which callers can pass to
        // getExecutionHistory.
        returnListMap.put("EXECUTION_HISTORY", scheduleId);
        returnListMap.put("ENABLED_STATUS", (Boolean) dlpScheduleRow.get("IS_ENABLED"));
        resultList.add(returnListMap);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return resultList;
  }

  /**
   * Gathers everything needed to show one schedule: name, description, incremental flag, frequency
   * fields, policy ids, shares, subfolders and exclusion windows. An exception stops filling
   * part-way and returns whatever was already put.
   */
  public static Map getScheduleDetails(Long scheduleId) {
    Map<String, Object> returnListMap = new HashMap<String, Object>();
    try {
      Table baseTable = Table.getTable("DLPSchedule");
      SelectQuery sq = new SelectQueryImpl(baseTable);
      Criteria crit = new Criteria(Column.getColumn("DLPSchedule", "SCHEDULE_ID"), scheduleId, QueryConstants.EQUAL);

      // join used for schedule name
      Table joinTable = Table.getTable("Schedule");
      sq.addJoin(new Join(baseTable, joinTable, new String[] {"SCHEDULE_ID"}, new String[] {"SCHEDULE_ID"}, Join.INNER_JOIN));

      // join used for policy ids
      Table policyTable = Table.getTable("DLPScheduleToPolicyMapping");
      sq.addJoin(new Join(baseTable, policyTable, new String[] {"SCHEDULE_ID"}, new String[] {"SCHEDULE_ID"}, Join.LEFT_JOIN));

      // join used to get share id, share type.
      Table shareTable = Table.getTable("DLPScheduleToShareMapping");
      sq.addJoin(new Join(baseTable, shareTable, new String[] {"SCHEDULE_ID"}, new String[] {"SCHEDULE_ID"}, Join.LEFT_JOIN));

      // join used for subfolder share names
      Table generalShareTable = Table.getTable("FAPShareGeneralDetails");
      sq.addJoin(new Join(shareTable, generalShareTable, new String[] {"SHARE_ID"}, new String[] {"SHARE_ID"}, Join.LEFT_JOIN));
      // The criteria filters on DLPSchedule.SCHEDULE_ID, so the DataObject holds one schedule
      // together with all of its mapping and share rows.
      sq.setCriteria(crit);

      sq.addSelectColumn(Column.getColumn(null, "*"));
      DataObject dataObj = CommonUtil.getPersistence().get(sq);
      Row scheduleRow = dataObj.getRow("Schedule");
      Row dlpScheduleRow = dataObj.getRow("DLPSchedule");

      returnListMap.put("SCHEDULE_NAME", scheduleRow.get("SCHEDULE_NAME"));
      returnListMap.put("SCHEDULE_ID", scheduleRow.get("SCHEDULE_ID"));
      returnListMap.put("DESCRIPTION", dlpScheduleRow.get("DESCRIPTION"));
      returnListMap.put("IS_INCREMENTAL_SCAN", dlpScheduleRow.get("IS_INCREMENTAL_SCAN"));

      // Default frequency values go in first, so the branch below only overwrites the keys that
      // the schedule's own frequency supplies.
      returnListMap.putAll(FrequencyManager.getInstance().getDefaultValues());
      Row calendarRow = SchedulerHandler.getCalendarObject(scheduleId);
      Row periodicRow = ScheduleMickeyHandler.getPeriodicRow(scheduleId);
      // Checks frequency types in order: a Calendar row wins over a Periodic row, and a schedule
      // with neither is treated as one-time.
      if (calendarRow != null) {
        returnListMap.putAll(FrequencyManager.getInstance().getObject(SchedulerHandler.getCalendarObject(scheduleId), returnListMap));
      } else if (periodicRow != null) {
        returnListMap.putAll(new Hourly().getDetails(scheduleId, returnListMap));
      } else {
        returnListMap.putAll(new OneTime().getDetails(scheduleId, returnListMap));
      }

      ArrayList<Long> policyIds = new ArrayList<Long>();
      // crit is written against DLPSchedule.SCHEDULE_ID. Every row in this DataObject already
      // belongs to that schedule, so this collects all mapped policy ids, or an empty list if none
      // are mapped.
      Iterator iter = dataObj.getRows("DLPScheduleToPolicyMapping", crit);
      while (iter.hasNext()) {
        Row policyRow = (Row) iter.next();
        Long policyId = (Long) policyRow.get("POLICY_ID");
        policyIds.add(policyId);
      }
      returnListMap.put("POLICY_IDS", policyIds);

      // get folder object
      Criteria shareCriteria = new Criteria(Column.getColumn("DLPScheduleToShareMapping", "SCHEDULE_ID"), scheduleId, QueryConstants.EQUAL);
      shareCriteria = shareCriteria.and(new Criteria(Column.getColumn("FAPShareGeneralDetails", "OBJECT_TYPE"), "SubFolder", QueryConstants.EQUAL));
      ArrayList<Long> shareIds = new ArrayList<Long>();
      ArrayList<HashMap> subFoldersList = new ArrayList<HashMap>();
      // Walks every FAPShareGeneralDetails row that came back with this schedule. Rows whose
      // OBJECT_TYPE is "SubFolder" become detail Maps in SUBFOLDERS; all other rows contribute
      // only their SHARE_ID to SHARE_IDS.
      Iterator sharesIter = dataObj.getRows("FAPShareGeneralDetails", (Criteria)null);
      while (sharesIter.hasNext()) {
        Row shareRow = (Row) sharesIter.next();
        String objectType = (String) shareRow.get("OBJECT_TYPE");
        if ("SubFolder".equals(objectType)) {
          HashMap subFolderDetails = new HashMap();
          subFolderDetails.put("Share_ID", (Long) shareRow.get("SHARE_ID"));
          subFolderDetails.put("Object_Type", "SubFolder");
          subFolderDetails.put("Name", (String) shareRow.get("SHARE_NAME"));
          subFolderDetails.put("Local_Path", (String) shareRow.get("LOCATION"));
          // Subfolder entries are always built with Is_Shared "No" and Is_Checked false, whatever
          // is stored for the share.
          subFolderDetails.put("Is_Shared", "No");
          subFolderDetails.put("Domain_ID", (Long) shareRow.get("DOMAIN_ID"));
          subFolderDetails.put("Is_Checked", false);
          subFoldersList.add(subFolderDetails);
        } else {
          Long shareId = (Long) shareRow.get("SHARE_ID");
          shareIds.add(shareId);
        }
      }
      returnListMap.put("SHARE_IDS", shareIds);
      returnListMap.put("SUBFOLDERS", subFoldersList);
      
      // Exclusion windows are loaded last. If their conversion throws, every other key is already
      // in the returned map.
      ArrayList<HashMap> exclusionDetails =  ScheduleExclusionTimingHandler.getExclusionTimingFromDB(scheduleId);     
      returnListMap.put("SCHEDULE_EXCLUSION_DETAILS", modifyExclusionTiming(exclusionDetails));
      
      
    } catch (Exception e) {
      e.printStackTrace();
    }
    return returnListMap;
  }
  
  /**
   * Turns stored exclusion rows into Maps with a scheduleType, its fields and a descText. For
   * example, a WEEKLY row with WEEK_DAYS [1, 3], FROM_TIME 9 and TO_TIME 17 gives scheduleType
   * "ex_weekly" and descText "Weekly on [1, 3] from 9 to 17".
   */
  private static ArrayList modifyExclusionTiming(ArrayList<HashMap> exclusionDetails) throws Exception {
    ArrayList excludeTimeArr = new ArrayList(); 
    for(HashMap map : exclusionDetails) {
      HashMap excludeTimeObj = new HashMap();
      String frequency = (String)map.get("FREQUENCY");
      // A FREQUENCY other than MONTHLY, WEEKLY or DAILY still adds an entry, but that entry is an
      // empty Map.
      if(frequency.equals("MONTHLY")) {
        excludeTimeObj.put("scheduleType", "ex_monthly");
        excludeTimeObj.put("selectedDay", (Integer)map.get("DATE"));
        HashMap tempMap = new HashMap();
        tempMap.put("selectedMonths", (ArrayList)map.get("MONTHS"));
        // The month list is inserted through its toString, so the text shows it in bracketed list
        // form.
        excludeTimeObj.put("descText", "Monthly on "+map.get("MONTHS")+" on "+map.get("DATE"));
        excludeTimeObj.putAll(tempMap);
      } else if(frequency.equals("WEEKLY")) {
        excludeTimeObj.put("scheduleType", "ex_weekly");
        excludeTimeObj.put("fromTime", (Integer)map.get("FROM_TIME"));
        excludeTimeObj.put("toTime", (Integer)map.get("TO_TIME"));
        
        HashMap tempMap = new HashMap();
        tempMap.put("selectedWeekdays", (ArrayList)map.get("WEEK_DAYS"));
        excludeTimeObj.putAll(tempMap);
        excludeTimeObj.put("descText", "Weekly on "+map.get("WEEK_DAYS")+" from "+map.get("FROM_TIME")+" to "+map.get("TO_TIME"));
      } else if(frequency.equals("DAILY")) {
        excludeTimeObj.put("scheduleType", "ex_daily");
        excludeTimeObj.put("fromTime", (Integer)map.get("FROM_TIME"));
        excludeTimeObj.put("toTime", (Integer)map.get("TO_TIME"));
        excludeTimeObj.put("descText", "Daily from "+map.get("FROM_TIME")+" to "+map.get("TO_TIME"));
      }
      excludeTimeArr.add(excludeTimeObj);
    }
    return excludeTimeArr;
  }

  /**
   * Lists every run of one schedule, newest START_DATE first. Each run gets formatted times, a
   * status and the schedule name. Errors stop the loop and return the runs collected so far.
   */
  public static ArrayList<HashMap<String, Object>> getExecutionHistory(Long scheduleId) {
    ArrayList<HashMap<String, Object>> res = new ArrayList<HashMap<String, Object>>();
    try {
      // The schedule name is looked up once here and copied into every history entry.
      DataObject scheduleDataObj = CommonUtil.getPersistence().get("Schedule", new Criteria(Column.getColumn("Schedule", "SCHEDULE_ID"), scheduleId, QueryConstants.EQUAL));
      Row scheduleRow = scheduleDataObj.getFirstRow("Schedule");

      Table baseTable = Table.getTable("DLPScanScheduleDetails");
      SelectQuery sq = new SelectQueryImpl(baseTable);

      sq.addSelectColumn(Column.getColumn(null, "*"));

      // The descending sort on START_DATE makes the most recent run the first element.
      sq.addSortColumn(new SortColumn("DLPScanScheduleDetails", "START_DATE", false));
      sq.setCriteria(new Criteria(Column.getColumn("DLPScanScheduleDetails", "SCAN_SCHEDULE_ID"), scheduleId, QueryConstants.EQUAL));
      DataObject dataObj = CommonUtil.getPersistence().get(sq);

      Iterator iter = dataObj.getRows("DLPScanScheduleDetails", (Criteria) null);
      while (iter.hasNext()) {
        HashMap<String, Object> returnListMap = new HashMap<String, Object>();
        Row historyRow = (Row) iter.next();
        Timestamp startDate = (Timestamp) historyRow.get("START_DATE");
        Timestamp endDate = (Timestamp) historyRow.get("END_DATE");
        // A fixed day-first pattern with seconds is used here, unlike getAllScheduleDetails, which
        // takes its pattern from TimeUtil.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        returnListMap.put("START_TIME", startDate != null ? dateFormat.format(startDate) : "-");
        // Uses the same status rules as the list view, but per run; missing times are shown as "-"
        // instead of null.
        if (startDate == null) {
          returnListMap.put("STATUS", "Not Started");
          returnListMap.put("END_TIME", "-");
        } else if (endDate == null) {
          returnListMap.put("STATUS", "Under Process");
          returnListMap.put("END_TIME", "-");
        } else {
          returnListMap.put("STATUS", "Completed Successfully");
          returnListMap.put("END_TIME", dateFormat.format(endDate));
        }
        returnListMap.put("SCHEDULE_NAME", scheduleRow.get("SCHEDULE_NAME"));
        returnListMap.put("SCHEDULE_ID", scheduleId);
        // "More info.." is a fixed display label, unlike the schedule id that
        // getAllScheduleDetails puts under the same key.
        returnListMap.put("EXECUTION_HISTORY", "More info..");
        res.add(returnListMap);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return res;
  }

  /**
   * Sets IS_ENABLED on the schedule's DLPSchedule row. An unknown id changes nothing, and
   * persistence errors are thrown to the caller.
   */
  public static void updateScheduleStatus(Long scheduleId, Boolean enableStatus) throws Exception {
    Criteria crit = new Criteria(Column.getColumn("DLPSchedule", "SCHEDULE_ID"), scheduleId, QueryConstants.EQUAL);
    DataObject dataObj = CommonUtil.getPersistence().get("DLPSchedule", crit);
    if (!dataObj.isEmpty()) {

      Row row = dataObj.getRow("DLPSchedule");
      row.set("IS_ENABLED", enableStatus);
      dataObj.updateRow(row);
      CommonUtil.getPersistence().update(dataObj);

    } else {

      boolean dummy = true;
    }

  }

  /**
   * Returns the stored IS_ENABLED value, false when the schedule is not found, and true when the
   * lookup throws. A null column value is returned as null.
   */
  public static Boolean getEnableStatus(Long scheduleId) {
    try {
      Criteria crit = new Criteria(Column.getColumn("DLPSchedule", "SCHEDULE_ID"), scheduleId, QueryConstants.EQUAL);
      DataObject dataObj = CommonUtil.getPersistence().get("DLPSchedule", crit);
      if (!dataObj.isEmpty()) {
        Row row = dataObj.getRow("DLPSchedule");
        return (Boolean) row.get("IS_ENABLED");
      } else {
        logger.log(Level.INFO, "Schedule " + scheduleId + " not found in DLPSchedule table");
        return false;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return true;
  }

  /**
   * Delete DLP Scanning schedule
   * 
   * @param scheduleId
   **/
  public static void deleteInScheduleTable (Long scheduleId) {
    logger.log(Level.INFO, "Going to Delete - " + scheduleId);
    try
    {
      Criteria criteria = new Criteria(Column.getColumn("Schedule", "SCHEDULE_ID"), scheduleId, QueryConstants.EQUAL);
      CommonUtil.getPersistence().delete(criteria);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Get policy id's list using specified schedule id
   * 
   * @param scheduleId
   * @return list of policy id's
   **/
  public static ArrayList getPolicyList(Long scheduleId){
    ArrayList<Long> resultList = new ArrayList<Long>();
    try {
      Criteria crit = new Criteria(Column.getColumn("DLPScheduleToPolicyMapping", "SCHEDULE_ID"), scheduleId, QueryConstants.EQUAL);
      DataObject dataObj = CommonUtil.getPersistence().get("DLPScheduleToPolicyMapping", crit);
      Iterator iter = dataObj.getRows("DLPScheduleToPolicyMapping");
      while (iter.hasNext()) {
        Row row = (Row) iter.next();
        resultList.add((Long) row.get("POLICY_ID"));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return resultList;
  }

  /**
   * Update end time when process completed using specific executionScheduleId
   * 
   * @param executionScheduleId
   **/
  public static void updateEndTime(Long executionScheduleId) throws Exception {
    logger.log(Level.INFO, "Going to update EndTime for EXECUTION_SCHEDULE_ID - " + executionScheduleId);
    Criteria crit = new Criteria(Column.getColumn("DLPScanScheduleDetails", "EXECUTION_SCHEDULE_ID"), executionScheduleId, QueryConstants.EQUAL);
    DataObject dataObj = CommonUtil.getPersistence().get("DLPScanScheduleDetails", crit);
    if (!dataObj.isEmpty())
    {
      // getRow returns a single row, so only that row is stamped even if more than one run shares
      // the id.
      Row row = dataObj.getRow("DLPScanScheduleDetails");
      row.set("END_DATE", new Timestamp((new Date()).getTime()));
      dataObj.updateRow(row);
      CommonUtil.getPersistence().update(dataObj);
    } else {
      boolean dummy = true;
    }
  }

  /**
   * Deletes only the DLPSchedule row. The localized success text is returned even when no row
   * matched, and any failure is rethrown as a generic Exception after its trace is printed.
   */
  public static String deleteSchedule(Long scheduleId) throws Exception {
    try {
      DataObject dataObj = CommonUtil.getPersistence().get("DLPSchedule", new Criteria(Column.getColumn("DLPSchedule", "SCHEDULE_ID"), scheduleId, QueryConstants.EQUAL));
      if (!dataObj.isEmpty()) {
        Row row = dataObj.getRow("DLPSchedule");
        dataObj.deleteRow(row);
        CommonUtil.getPersistence().update(dataObj);

      } else {
        boolean dummy = true;
      }
    } catch (Exception e) {
      e.printStackTrace();
      throw new Exception("Coudn't able to delete. Some internal errors occurred");
    }
    return rb.getString("fap.risk_assessment.schedule_deleted_successfully");
  }

  /**
   * Verifying the scan scheduler is being overlap allowed
   */
  public static boolean isOverlapAllowed(Long scheduleId) {
    try {
      Criteria crit = new Criteria(Column.getColumn("DLPSchedule", "SCHEDULE_ID"), scheduleId, QueryConstants.EQUAL);
      DataObject dataObj = CommonUtil.getPersistence().get("DLPSchedule", crit);
      if (!dataObj.isEmpty()) {
        Row row = dataObj.getRow("DLPSchedule");
        return (Boolean) row.get("IS_OVERLAP_EXECUTION_ALLOWED");
      } else {
        boolean dummy = true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Verifying the scan scheduler is being under process
   */

  public static boolean isBeingProcessed(Long scheduleId) {
    try {
      Criteria crit = new Criteria(Column.getColumn("DLPScanScheduleDetails", "SCAN_SCHEDULE_ID"), scheduleId, QueryConstants.EQUAL);
      // Adding with criteria to make sure DLPScanScheduleDetails has EndDate column a NULL value indicating that
      // substance scanning for this schedule is being executed.
      Criteria endDateCriteria = new Criteria(Column.getColumn("DLPScanScheduleDetails", "END_DATE"), null, QueryConstants.EQUAL);
      crit = crit.and(endDateCriteria);

      DataObject dataObj = CommonUtil.getPersistence().get("DLPScanScheduleDetails", crit);
      if (dataObj.isEmpty()) {
        return false;
      } else {
        return true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Get Scan thread count
   * 
   * @return threads count
   **/
  public static Integer getScanThreadCount() {
    try {
      String tableName = "SystemParams";
      SelectQuery sq = new SelectQueryImpl(Table.getTable(tableName));
      Criteria crit = new Criteria(Column.getColumn(tableName, "PARAM_NAME"), "risk_assessment_thread_count", QueryConstants.EQUAL);

      sq.setCriteria(crit);
      sq.addSelectColumn(Column.getColumn(tableName, "*"));

      DataObject dataObj = CommonUtil.getPersistence().get(sq);

      if (dataObj != null) 
      {
        Row row = dataObj.getRow(tableName);
        if (row != null)
        {
          return Integer.parseInt((String)row.get("PARAM_VALUE"));
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // 2 is the value used when the query, row or parse fails.
    return 2;
  }

  /**
   * update Scan thread count inside SystemParams table
   * 
   * @param count
   **/
  public static void updateScanThreadCount(Integer count) throws Exception {
    logger.log(Level.INFO, "Going to update Risk assessment thread count - " + count);
    Criteria crit = new Criteria(Column.getColumn("SystemParams", "PARAM_NAME"), "risk_assessment_thread_count", QueryConstants.EQUAL);
    DataObject dataObj = CommonUtil.getPersistence().get("SystemParams", crit);

    if (!dataObj.isEmpty())
    {
      Row row = dataObj.getRow("SystemParams");
      row.set("PARAM_VALUE", count);
      dataObj.updateRow(row);
      CommonUtil.getPersistence().update(dataObj);
    } 
    else
    {
      // When no row exists, a new Row is added to the same empty DataObject, so the one update
      // call inserts it.
      Row row = new Row("SystemParams");
      row.set("PARAM_NAME", "risk_assessment_thread_count");
      row.set("PARAM_VALUE", count);
      dataObj.addRow(row);
      CommonUtil.getPersistence().update(dataObj);
    }
  }

  /**
   * Returns TIME_FOR_INCREMENTAL_SCAN for the schedule, or 0 when the schedule is missing or the
   * query fails. A null column value is returned as null.
   */
  public static Long getTimeForIncrementalScan(Long scheduleId) {
    try {
      Criteria crit = new Criteria(Column.getColumn("DLPSchedule", "SCHEDULE_ID"), scheduleId, QueryConstants.EQUAL);
      DataObject dataObj = CommonUtil.getPersistence().get("DLPSchedule", crit);
      if (!dataObj.isEmpty()) {
        Row row = dataObj.getRow("DLPSchedule");
        return (Long) row.get("TIME_FOR_INCREMENTAL_SCAN");
      } else {
        logger.log(Level.INFO, "Schedule " + scheduleId + " not found in DLPSchedule table");
        return 0L;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return 0L;
  }
  
  /**
   * Stores the incremental-scan time on the DLPSchedule row. An unknown id is silently ignored,
   * and persistence errors reach the caller.
   */
  public static void updateIncrementalScanTime(Long scheduleId, Long time) throws Exception {
    Criteria crit = new Criteria(Column.getColumn("DLPSchedule", "SCHEDULE_ID"), scheduleId, QueryConstants.EQUAL);
    DataObject dataObj = CommonUtil.getPersistence().get("DLPSchedule", crit);
    if (!dataObj.isEmpty()) {

      Row row = dataObj.getRow("DLPSchedule");
      row.set("TIME_FOR_INCREMENTAL_SCAN", time);
      dataObj.updateRow(row);
      CommonUtil.getPersistence().update(dataObj);

    }
  }
  
  /**
   * Returns schedule last execution time
   * @param scheduleId
   * @return time
   */
  public static Long getScheduleLastExecutionTime(Long scheduleId) {
    ArrayList scheduleList = DLPScheduleUtil.getAllScheduleDetails(null, null);
    for (int i = 0; i < scheduleList.size(); i++) {
      Map<String, Object> eachScheduleMap = (HashMap) scheduleList.get(i);
      Long tblScheduleId = (Long) eachScheduleMap.get("SCHEDULE_ID");
      if (tblScheduleId.equals(scheduleId)) {
        String lastTime = (String) eachScheduleMap.get("LAST_SCHEDULE_TIME");
        if (null == lastTime) {
          return 0L;
        } else {
          try {
            // Parses back the text getAllScheduleDetails produced with the same pattern, so any
            // precision the pattern drops, such as seconds or milliseconds, is lost in the
            // returned epoch millis.
            return new SimpleDateFormat(TimeUtil.getDateFormat()).parse(lastTime).getTime();
          } catch (Exception e) {
            e.printStackTrace();
            return 0L;
          }
        }
      }
    }
    return 0L;
  }
  
  /**
   * Reads IS_INCREMENTAL_SCAN. A missing row gives false, and so does a null value, because its
   * unboxing throws inside the try and is caught.
   */
  public static boolean isIncrementalScan(Long scheduleId) {
    try {
      Criteria crit = new Criteria(Column.getColumn("DLPSchedule", "SCHEDULE_ID"), scheduleId, QueryConstants.EQUAL);
      DataObject dataObj = CommonUtil.getPersistence().get("DLPSchedule", crit);
      if (dataObj.isEmpty()) {
        return false;
      } else {
        Row row = dataObj.getRow("DLPSchedule");
        return (Boolean) row.get("IS_INCREMENTAL_SCAN");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

}
