/*
 * Saves report schedules and reads them back for display. createScheduler collects the Schedule,
 * FAPScheduler, task, frequency, report and mail rows into one DataObject. It then either inserts
 * that object or, for an update, diffs it against the stored "ScheduledReports" personality and
 * writes only the changes, keeping the stored admin status and creation time. getsavedScheduleList
 * joins the task, schedule and scheduler tables for one user, and adds for each schedule a
 * readable frequency text from getTimePeriod and the outcome of its latest run from the audit
 * tables. getReportSchedulerHistory lists the runs not marked ERROR, newest first, with their
 * output paths.
 */
package com.calvodex.fap.reports.scheduler;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.Range;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fap.common.server.util.DBObjectUtil;
import com.calvodex.fap.common.server.util.TimeUtil;
import com.calvodex.fap.reports.scheduler.frequency.Daily;
import com.calvodex.fap.reports.scheduler.frequency.FrequencyManager;
import com.calvodex.fap.reports.scheduler.frequency.Hourly;
import com.calvodex.fap.reports.scheduler.frequency.Monthly;
import com.calvodex.fap.reports.scheduler.frequency.Weekly;
import com.calvodex.fileauditplus.modules.scheduler.ReportManager;

import java.net.URLEncoder;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;

import org.json.JSONObject;

public class SchedulerHandler extends ScheduleMickeyHandler{

    /**
     * Shared bundle for every localized message returned here; getsavedScheduleList also treats
     * stored schedule names as keys into it.
     */
    private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();

    /**
     * Each helper adds its rows to the same dataObj, so that one object can be inserted whole or
     * diffed as a unit. scheduleData must carry the "update" flag, because org.json getBoolean
     * throws when a key is absent, and it must also carry SCHEDULE_ID when that flag is true.
     */
    public  static String createScheduler(JSONObject scheduleData) throws Exception {
        DataObject dataObj = CommonUtil.getPersistence().constructDataObject();
        createFAPScheduler(dataObj, scheduleData);
        CreateTaskInput(scheduleData, dataObj);
        FrequencyManager.getInstance().setObject(scheduleData, dataObj);
        ReportManager.getInstance().SaveScheduleReports(scheduleData, dataObj);
        MailHandler.SetMailProperties(dataObj, scheduleData);
        if (scheduleData.getBoolean("update")) {
            Criteria c1 = new Criteria(Column.getColumn("Schedule", "SCHEDULE_ID"), scheduleData.getLong("SCHEDULE_ID"), QueryConstants.EQUAL);
            // Loads the stored schedule with all its related rows through the "ScheduledReports"
            // personality, giving updateScheduler the old state to diff against.
            DataObject dObj = CommonUtil.getPersistence().getForPersonality("ScheduledReports", c1);
            return updateScheduler(dataObj, dObj);
        } else {
            // A new schedule is inserted in one call, with all its rows together, and the method
            // returns the localized "saved" message.
            CommonUtil.getPersistence().add(dataObj);
            return rb.getString("fap.audit.schedule.successfully_saved");
        }
    }

    // get the schedule count of the user
    public static int GetTotalScheduleCount(Long userId) throws Exception {
        // The result is the number of FAPScheduler rows whose USER_ID equals userId, and it is
        // zero when the user has none.
        Criteria crit = new Criteria(Column.getColumn("FAPScheduler", "USER_ID"), userId, QueryConstants.EQUAL);
        DataObject dObj = CommonUtil.getPersistence().get("FAPScheduler", crit);
        return dObj.size("FAPScheduler");
    }

    // update the schedule 
    public static String updateScheduler(DataObject dataObject, DataObject dObj) throws Exception {
        // The stored task and scheduler rows are read before the diff so that their values can be
        // copied onto the changed rows.
        Row taskRow = dObj.getFirstRow("Scheduled_Task");
        Row scheduleRow = dObj.getFirstRow("FAPScheduler");
        // The diff holds only what must change to turn the stored rows into the freshly built
        // ones.
        DataObject diffDO = dObj.diff(dataObject);
        if (diffDO.size("Scheduled_Task") > 0) {
            Row row = diffDO.getFirstRow("Scheduled_Task");
            // The rebuilt task row would otherwise overwrite the stored ADMIN_STATUS, which
            // getsavedScheduleList reads as the enabled flag. Copying it back keeps an edit from
            // enabling or disabling the schedule.
            row.set("ADMIN_STATUS", taskRow.get("ADMIN_STATUS"));
            diffDO.updateRow(row);
        }
        // This relies on the diff containing a FAPScheduler row, which the fresh MODIFICATION_TIME
        // normally causes.
        Row audSchedulerRow = diffDO.getFirstRow("FAPScheduler");
        // createFAPScheduler stamps the current time into CREATION_TIME as well, so the stored
        // value is put back and only MODIFICATION_TIME moves forward.
        audSchedulerRow.set("CREATION_TIME", scheduleRow.get("CREATION_TIME"));
        diffDO.updateRow(audSchedulerRow);
        CommonUtil.getPersistence().update(diffDO);
        return rb.getString("fap.audit.schedule.successfully_updated");
    }

    /**
     * Fills messageMap with the schedule name, description, storage path and file format. It uses
     * the same ScheduleConstants keys that createFAPScheduler reads from the incoming JSON.
     */
    public static void SetFapschedulerDetails(Object schedule_id, Map messageMap) throws Exception {
        Criteria crit = new Criteria(Column.getColumn("Schedule", "SCHEDULE_ID"), schedule_id, QueryConstants.EQUAL);
        DataObject schedulerDO = CommonUtil.getPersistence().getForPersonality("ScheduledReports", crit);
        Row fapschedulerRow = schedulerDO.getFirstRow("FAPScheduler");
        Row scheduleRow = schedulerDO.getFirstRow("Schedule");
        messageMap.put(ScheduleConstants.schedule_name.name(), scheduleRow.get("SCHEDULE_NAME"));
        messageMap.put(ScheduleConstants.description.name(), fapschedulerRow.get("DESCRIPTION"));
        messageMap.put(ScheduleConstants.storagePath.name(), fapschedulerRow.get("FILE_STORAGE_PATH"));
        messageMap.put(ScheduleConstants.fileFormat.name(), fapschedulerRow.get("FILE_FORMAT"));
    }

    /**
     * Any exception is caught and printed, so on failure the caller gets whatever rows were
     * collected before it, possibly an empty list.
     */
    public static ArrayList<Map> getsavedScheduleList(Properties navigationObject, String sortColumn, Long userId, String sortOrder) throws Exception {
        ArrayList<Map> schedulersList = new ArrayList<>();
        try {
            // The task id is resolved through the UVH lookup, and only schedules bound to that
            // task are listed.
            Long taskId = DBObjectUtil.getUVHValues("TaskEngine_Task", "TaskEngine_Task:task_id:3");
            SelectQuery query = new SelectQueryImpl(Table.getTable("TaskEngine_Task"));
            Criteria criteria = new Criteria(Column.getColumn("TaskEngine_Task", "TASK_ID"), taskId, QueryConstants.EQUAL);
            // Keeps only rows owned by userId and drops rows that have no user.
            criteria = criteria.and(new Criteria(Column.getColumn("FAPScheduler", "USER_ID"), userId, QueryConstants.EQUAL));
            criteria = criteria.and(new Criteria(Column.getColumn("FAPScheduler", "USER_ID"),null,QueryConstants.NOT_EQUAL));

            Join scheduleTaskJoin = new Join("TaskEngine_Task", "Scheduled_Task", new String[]{"TASK_ID"}, new String[]{"TASK_ID"}, Join.INNER_JOIN);
            Join scheduleJoin = new Join("Scheduled_Task", "Schedule", new String[]{"SCHEDULE_ID"}, new String[]{"SCHEDULE_ID"}, Join.INNER_JOIN);
            Join audschedulerJoin = new Join("Schedule", "FAPScheduler", new String[]{"SCHEDULE_ID"}, new String[]{"SCHEDULE_ID"}, Join.INNER_JOIN);
            // The Periodic and Calendar joins are left joins, so a schedule with neither row still
            // appears. getTimePeriod then gives it the one-time text.
            Join periodicJoin = new Join("Schedule","Periodic", new String[] {"SCHEDULE_ID"}, new String[] { "SCHEDULE_ID" }, Join.LEFT_JOIN);
            Join calendarJoin = new Join("Schedule","Calendar", new String[] {"SCHEDULE_ID"}, new String[] { "SCHEDULE_ID" }, Join.LEFT_JOIN);

            query.addSelectColumns(getColumnList("FAPScheduler", new String[]{"SCHEDULE_ID","MODIFICATION_TIME","USER_ID"}));
            query.setCriteria(criteria);
            query.addJoin(scheduleTaskJoin);
            query.addJoin(scheduleJoin);
            query.addJoin(audschedulerJoin);
            query.addJoin(periodicJoin);
            query.addJoin(calendarJoin);
            query.addSelectColumns(getColumnList("Schedule", new String[]{"SCHEDULE_ID","SCHEDULE_NAME"}));
            query.addSelectColumns(getColumnList("Scheduled_Task", new String[]{"SCHEDULE_ID","TASK_ID","ADMIN_STATUS"}));
            query.addSelectColumn(Column.getColumn("Calendar", "*"));
            query.addSelectColumns(getColumnList("Periodic", new String[]{"SCHEDULE_ID","TIME_PERIOD","UNIT_OF_TIME","START_DATE"}));

            SortColumn sortCol = null;
            // sortColumn has the form "Table-Column", split at its first hyphen; for example
            // "Schedule-SCHEDULE_NAME" gives table Schedule and column SCHEDULE_NAME. A value
            // without a hyphen makes substring throw, and the catch below then returns an empty
            // list.
            if (sortColumn != null && sortOrder != null) {
                logger.log(Level.INFO,"index is "+sortColumn.indexOf("-"));
                String tableName = sortColumn.substring(0, sortColumn.indexOf("-"));
                String columnName = sortColumn.substring((sortColumn.indexOf("-") + 1));
                logger.log(Level.INFO,"column and table name is "+tableName + "   "+columnName);
                // "desc" in any case sorts descending; every other order value sorts ascending.
                if (sortOrder.equalsIgnoreCase("desc")) {
                    sortCol = new SortColumn(Column.getColumn(tableName, columnName), false);
                } else {
                    sortCol = new SortColumn(Column.getColumn(tableName, columnName), true);
                }
            }
            if (navigationObject != null) {
                // start_value and start_range_value must be Integers, and they are passed to Range
                // in that order to page the result.
                Range range = new Range((Integer) navigationObject.get("start_value"), (Integer) navigationObject.get("start_range_value"));
                query.setRange(range);
            }
            if (sortCol == null) {
                // With no usable sort request, the newest modification comes first.
                sortCol = new SortColumn(Column.getColumn("FAPScheduler", "MODIFICATION_TIME"), false);
            }
            query.addSortColumn(sortCol);
            DataObject dObj = CommonUtil.getPersistence().get(query);
            if(dObj.size("Schedule")>0){
                Iterator iterator = dObj.getRows("Schedule");
                while(iterator.hasNext()){
                    HashMap scheduleDetails = new HashMap();
                    Row scheduleRow = (Row) iterator.next();
                    scheduleDetails.put("SCHEDULE_ID",(Long)scheduleRow.get("SCHEDULE_ID"));
                    // The stored name is used as a resource key, so the list shows the localized
                    // text.
                    scheduleDetails.put("SCHEDULE_NAME", rb.getString((String)scheduleRow.get("SCHEDULE_NAME")));
                    // A second query per schedule confirms that the user owns it; a schedule
                    // without a matching row is skipped by the null check below.
                    Criteria crit = new Criteria(Column.getColumn("FAPScheduler","SCHEDULE_ID"),scheduleRow.get("SCHEDULE_ID"),QueryConstants.EQUAL);
                    crit = crit.and(new Criteria(Column.getColumn("FAPScheduler", "USER_ID"), userId, QueryConstants.EQUAL));
                    DataObject dataObjfap = CommonUtil.getPersistence().get("FAPScheduler",crit);
                    Row audschedulerRow = dataObjfap.getFirstRow("FAPScheduler");

                    if(audschedulerRow!=null) {
                        scheduleDetails.put("MODIFICATION_TIME",(Long)audschedulerRow.get("MODIFICATION_TIME"));
                        scheduleDetails.put("SCHEDULE_ID",scheduleRow.get("SCHEDULE_ID"));
                        Criteria taskInputCrit = new Criteria(Column.getColumn("Scheduled_Task", "SCHEDULE_ID"), scheduleRow.get("SCHEDULE_ID"), QueryConstants.EQUAL);
                        Row taskInputRow = dObj.getRow("Scheduled_Task",taskInputCrit);
                        // The schedule counts as enabled only when its task's ADMIN_STATUS equals
                        // 3.
                        scheduleDetails.put("ENABLED_STATUS", (int)taskInputRow.get("ADMIN_STATUS") == 3);
                        scheduleDetails.put("SCHEDULE_TIME",getTimePeriod(dObj,(Long)scheduleRow.get("SCHEDULE_ID")));
                        // The audit query sorts by start time descending, so its first rows
                        // describe the latest run. A schedule that has never run gets "-" for
                        // message and time and SUCCESS as its status.
                        DataObject dataObject = getRecentScheduleAuditDO((Long) scheduleRow.get("SCHEDULE_ID"));
                        if(!dataObject.isEmpty()){
                            Row auditRow = dataObject.getFirstRow("FAPSchedulerAuditMapping");
                            scheduleDetails.put("MESSAGE", (String)auditRow.get("MESSAGE"));
                            scheduleDetails.put("SCHEDULE_STATUS", (String)auditRow.get("STATUS"));
                            Row scheduledAuditRow = dataObject.getFirstRow("Schedule_Audit");
                            String dateValue = TimeUtil.getSimpleDateFormat(new Date(((Timestamp)scheduledAuditRow.get("SCHEDULE_START_TIME")).getTime()));
                            scheduleDetails.put("LAST_SCHEDULE_TIME",dateValue);
                        } else {
                            scheduleDetails.put("MESSAGE", "-");
                            scheduleDetails.put("SCHEDULE_STATUS", "SUCCESS");
                            scheduleDetails.put("LAST_SCHEDULE_TIME", "-");
                        }
                        // This is a per-row click id; schedule 42, for example, gives
                        // "Schedule_Reports_42".
                        scheduleDetails.put("SCHEDULE_CLICK", "Schedule_Reports_" + Long.toString((Long)scheduleRow.get("SCHEDULE_ID")));
                        schedulersList.add(scheduleDetails);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return schedulersList;
    }


    // create schedule for reports
    public static void createFAPScheduler(DataObject dataObj, JSONObject scheduleObj) throws Exception {
        Row schRow = new Row("Schedule");
        if(scheduleObj.has("SCHEDULE_ID")) {
         	schRow.set("SCHEDULE_ID", scheduleObj.getLong("SCHEDULE_ID"));
        }
        schRow.set("SCHEDULE_NAME", scheduleObj.getString(ScheduleConstants.schedule_name.name()));
        dataObj.addRow(schRow);
        Row AudSchedulerRow = new Row("FAPScheduler");
        long time = System.currentTimeMillis();
        AudSchedulerRow.set("FILE_FORMAT",scheduleObj.getString(ScheduleConstants.fileFormat.name()));
        AudSchedulerRow.set("CREATION_TIME", time);
        AudSchedulerRow.set("MODIFICATION_TIME", time);
        AudSchedulerRow.set("DESCRIPTION", scheduleObj.getString(ScheduleConstants.description.name()));
        AudSchedulerRow.set("USER_ID", scheduleObj.getLong("USER_ID"));
        AudSchedulerRow.set("FILE_STORAGE_PATH", scheduleObj.getString(ScheduleConstants.storagePath.name()));
        AudSchedulerRow.set("SCHEDULE_ID",schRow.get("SCHEDULE_ID"));
        dataObj.addRow(AudSchedulerRow);
        createScheduledTask(dataObj, ScheduleConstants.ReportScheduler.name());
    }

    /**
     * Finds rows in tableName whose LOGIN_ID is in the given array, collects their SCHEDULE_IDs
     * and deletes those schedules. An empty match does nothing, and errors are printed rather than
     * thrown.
     */
    public static void deleteSchedulerForLoginId(String[] loginId, String tableName){
        try {
            Criteria loginIdCriteria = new Criteria(Column.getColumn(tableName, "LOGIN_ID"), loginId, QueryConstants.IN);
            DataObject dataObject = CommonUtil.getPersistence().get(tableName,loginIdCriteria);
            if(!dataObject.isEmpty()){
                // The array is sized to the matched row count, and index advances once per row in
                // the loop header, so each slot is filled in order.
                Long SchedulerIdArray[] = new Long[dataObject.size(tableName)];
                int index = 0;
                for (Iterator iterator = dataObject.getRows(tableName); iterator.hasNext();index++){
                    Row row = (Row)iterator.next();
                    Long scheduleId = (Long)row.get("SCHEDULE_ID");
                    SchedulerIdArray[index] = scheduleId;
                }
                deleteScheduler(SchedulerIdArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static void deleteScheduler(Long[] scheduleIds) throws Exception {
        // Deletes every Schedule row whose id is in the array.
        Criteria deleteCriteria = new Criteria(Column.getColumn("Schedule", "SCHEDULE_ID"), scheduleIds, QueryConstants.IN);
        CommonUtil.getPersistence().delete(deleteCriteria);
    }

    /**
     * Builds only the frequency rows from the FREQUENCY sub-object into a new DataObject, then
     * returns the localized "saved report" message.
     */
    public String SaveScheduleReport(JSONObject jsonObject) throws Exception {
        DataObject dataObj = CommonUtil.getPersistence().constructDataObject();
        FrequencyManager.getInstance().setObject(jsonObject.getJSONObject(ScheduleConstants.FREQUENCY.name()), dataObj);
        return rb.getString("fap.audit.schedule.SavedReport");
    }


    //function to get the column list for select query
    public static List getColumnList(String tableName, String[] cols) {
        // Returns one Column per name, in the order given; an empty array yields an empty list.
        List list = new ArrayList();
        for (int i = 0; i < cols.length; i++) {
            list.add(Column.getColumn(tableName, cols[i]));
        }
        return list;
    }

     /**
      * Reads the frequency fields from the data set's current row. With no repeat frequency, a
      * start date means an hourly schedule and its absence means a one-time schedule; otherwise
      * the calendar fields pick the text. Frequencies not handled below leave the result null.
      */
     public static String getTimePeriod(DataSet dataSet, Long scheduleId)throws Exception{

        String timePeriod  = null;
        Date startDate = (Date)dataSet.getValue("START_DATE");
        String repeatFrequency = (String)dataSet.getValue("REPEAT_FREQUENCY");
        if (repeatFrequency == null  && !"".equals(repeatFrequency) ){
            if(startDate != null){
                Hourly hourly = new Hourly();
                // Takes the schedule's date from Hourly, but uses START_DATE when that date falls
                // earlier. Field 12 is Calendar.MINUTE, so 10:25 gives "25", which fills both
                // placeholders of the hourly message.
                Date date = hourly.getDateObject(scheduleId);
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                if (date.getTime() < startDate.getTime()) {
                    cal.setTime(startDate);
                }
                String time = Integer.toString(cal.get(12));
                timePeriod = rb.handleGetObject("fap.ReportSchedulerUtil.Every_hour_at_th_minute",new String[]{time,time});
            }else {
                timePeriod = rb.getString("fap.reportschedulerUtil.OneTimeScheduler");
            }
        } else {
            Long timeOfDay =  dataSet.getLong("TIME_OF_DAY");
            int dayOfWeek = dataSet.getInt("DAY_OF_WEEK");
            int dateOfMonth = dataSet.getInt("DATE_OF_MONTH");
            if(repeatFrequency.equalsIgnoreCase("none")){
                timePeriod = rb.getString("fap.reportschedulerUtil.OneTimeScheduler");
            } else if(repeatFrequency.equalsIgnoreCase("weekly")){
                // Weekly text combines the weekday name with the hour; monthly adds the week of
                // the month and the weekday; yearly uses the month, the day of the month and the
                // hour.
                timePeriod = rb.handleGetObject("fap.ReportSchedulerUtil.Every_Schedule_weekly",new String[]{Daily.getWeeksDaysString(dataSet.getInt("DAY_OF_WEEK")),TimeUtil.getHour(timeOfDay)});
            } else if (repeatFrequency.equalsIgnoreCase("monthly")){
                timePeriod = rb.handleGetObject("fap.ReportSchedulerUtil.Every_Schedule_monthly",new String[]{Weekly.getMonthWeeksString((int) dataSet.getLong("WEEK")), Daily.getWeekdayValue(dayOfWeek), TimeUtil.getHour(timeOfDay)});
            } else if(repeatFrequency.equalsIgnoreCase("yearly")){
                timePeriod = rb.handleGetObject("fap.ReportSchedulerUtil.Every_Schedule_yearly",new String[]{Monthly.getYearMonthsString(dataSet.getInt("MONTH_OF_YEAR")), Integer.toString(dateOfMonth), TimeUtil.getHour(timeOfDay)});
            }
        }
        return timePeriod;
    }

    /**
     * Looks up the schedule's Periodic and Calendar rows in the joined list result. A Periodic row
     * takes precedence and yields the hourly text; a Calendar row yields text by repeat frequency;
     * with neither, the schedule is described as one-time.
     */
    public static String getTimePeriod(DataObject dObj, Long scheduleId)throws Exception{

        String timePeriod  = null;
        Criteria periodicCrit = new Criteria(Column.getColumn("Periodic", "SCHEDULE_ID"), scheduleId, QueryConstants.EQUAL);
        Row periodicRow = dObj.getRow("Periodic",periodicCrit);
        Criteria calendarCrit = new Criteria(Column.getColumn("Calendar", "SCHEDULE_ID"), scheduleId, QueryConstants.EQUAL);
        Row calendarRow = dObj.getRow("Calendar",calendarCrit);
        if (periodicRow != null){
            Hourly hourly = new Hourly();
            Date date = hourly.getDateObject(scheduleId);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            Date starttDate = (Date)periodicRow.get("START_DATE");
            // The minute is read from START_DATE when the date from Hourly falls earlier, in the
            // same way as the DataSet overload.
            if (date.getTime() < starttDate.getTime()) {
                cal.setTime(starttDate);
            }
            String time = Integer.toString(cal.get(12));
            timePeriod = rb.handleGetObject("fap.ReportSchedulerUtil.Every_hour_at_th_minute",new String[]{time,time});
        } else if (calendarRow != null) {
            String repeatFrequency = (String)calendarRow.get("REPEAT_FREQUENCY");
            Long timeOfDay = (Long)calendarRow.get("TIME_OF_DAY");
            // These casts unbox, so a null DAY_OF_WEEK or DATE_OF_MONTH throws here.
            int dayOfWeek = (int)calendarRow.get("DAY_OF_WEEK");
            int dateOfMonth = (int)calendarRow.get("DATE_OF_MONTH");
            String hourText = TimeUtil.getHour(timeOfDay);
            // For the "Hours" unit, TIME_OF_DAY is treated as an hour number and formatted with
            // the TimeUtil.getTime pattern at minute zero; 14, for example, shows 14:00 in that
            // pattern. Other units use TimeUtil.getHour.
            if("Hours".equalsIgnoreCase((String)calendarRow.get("UNIT_OF_TIME"))){
                SimpleDateFormat sdf = new SimpleDateFormat(TimeUtil.getTime());
                Date date = new Date();
                date.setHours(timeOfDay.intValue());
                date.setMinutes(0);
                hourText = sdf.format(date);
            } else {
                hourText = TimeUtil.getHour(timeOfDay);
            }
            if(repeatFrequency.equalsIgnoreCase("none")){
                timePeriod = rb.getString("fap.reportschedulerUtil.OneTimeScheduler");
            } else if(repeatFrequency.equalsIgnoreCase("weekly")){
                timePeriod = rb.handleGetObject("fap.ReportSchedulerUtil.Every_Schedule_weekly",new String[]{Daily.getWeeksDaysString((int)calendarRow.get("DAY_OF_WEEK")),hourText});
            } else if (repeatFrequency.equalsIgnoreCase("monthly")){
                timePeriod = rb.handleGetObject("fap.ReportSchedulerUtil.Every_Schedule_monthly",new String[]{Weekly.getMonthWeeksString(((Long)calendarRow.get("WEEK")).intValue()), Daily.getWeekdayValue(dayOfWeek),hourText });
            } else if(repeatFrequency.equalsIgnoreCase("yearly")){
                timePeriod = rb.handleGetObject("fap.ReportSchedulerUtil.Every_Schedule_yearly",new String[]{Monthly.getYearMonthsString((int)calendarRow.get("MONTH_OF_YEAR")), Integer.toString(dateOfMonth), hourText });
            }
        } else {
            // With neither a Periodic nor a Calendar row, the schedule is shown as one-time.
            timePeriod = rb.getString("fap.reportschedulerUtil.OneTimeScheduler");
        }
        return timePeriod;
    }

    private static DataObject getRecentScheduleAuditDO(Long scheduleId) throws Exception{
        // Passing no extra criteria returns every audit row for the schedule, newest first, so
        // callers read the latest run from the first rows.
        return getScheduleAuditMapDO(scheduleId, null);
    }

    /**
     * The inner join on AUDIT_ID drops runs that have no mapping row. Any extra criteria are ANDed
     * with the schedule filter, and results are sorted by start time descending.
     */
    private static DataObject getScheduleAuditMapDO(Long scheduleId, Criteria crit) throws Exception {
        Criteria scheAuditCrit = new Criteria(Column.getColumn("Schedule_Audit", "SCHEDULE_ID"), scheduleId, QueryConstants.EQUAL);
        if(crit != null) {
            scheAuditCrit = scheAuditCrit.and(crit);
        }
        SelectQuery statusQuery = new SelectQueryImpl(Table.getTable("Schedule_Audit"));
        statusQuery.setCriteria(scheAuditCrit);
        statusQuery.addSelectColumn(Column.getColumn("Schedule_Audit", "*"));
        Join auditJoin = new Join("Schedule_Audit", "FAPSchedulerAuditMapping", new String[]{"AUDIT_ID"}, new String[]{"AUDIT_ID"}, Join.INNER_JOIN);
        statusQuery.addJoin(auditJoin);
        statusQuery.addSelectColumn(Column.getColumn("FAPSchedulerAuditMapping", "*"));
        SortColumn auditSort = new SortColumn(Column.getColumn("Schedule_Audit", "SCHEDULE_START_TIME"), false);
        statusQuery.addSortColumn(auditSort);
        return CommonUtil.getPersistence().get(statusQuery);
    }

    public static List<Map> getReportSchedulerHistory(Long scheduleId) throws Exception{
        List historyList = new ArrayList();
        // Only runs whose mapping STATUS is not ERROR are listed.
        DataObject dObj = getSuccessScheduledAuditDO(scheduleId);
        if(!dObj.isEmpty()){
            Iterator ite =  dObj.getRows("Schedule_Audit");
            while(ite.hasNext()){
                Map<String,Object> historyMap = new HashMap<String, Object>();
                Row row = (Row)ite.next();
                Long auditId =  (Long)row.get("AUDIT_ID");
                String dateValue = TimeUtil.getSimpleDateFormat(new Date(((Timestamp)row.get("SCHEDULE_START_TIME")).getTime()));
                historyMap.put("scheduleTime",dateValue);
                Criteria crit = new Criteria(Column.getColumn("FAPSchedulerAuditMapping", "AUDIT_ID"), auditId, QueryConstants.EQUAL);
                Row mapRow = dObj.getRow("FAPSchedulerAuditMapping",crit);
                String tempPath = (String) mapRow.get("DIRECTORY_NAME");
                // A single-segment path is kept as it is. Otherwise the third segment is
                // URL-encoded as UTF-8 and substituted back into the whole path; for example
                // "reports/daily/My Report" becomes "reports/daily/My+Report", because URLEncoder
                // turns spaces into plus signs.
                String tokenizedPath[] = tempPath.split("/");
                String finalPath = "";
                if(tokenizedPath.length == 1){
                    finalPath = tokenizedPath[0];
                } else {
                    finalPath = tempPath.replace(tokenizedPath[2], URLEncoder.encode(tokenizedPath[2], "UTF-8"));
                }
                historyMap.put("fileStoragePath", finalPath);
                historyMap.put("status", (String)mapRow.get("MESSAGE"));
                // The entry's name is the same formatted start time as scheduleTime.
                historyMap.put("name",dateValue);
                historyList.add(historyMap);
            }
        }
        return historyList;
    }

    private static DataObject getSuccessScheduledAuditDO(Long scheduleId) throws Exception{
        // Excluding STATUS "ERROR" keeps successful and other non-error runs in the history.
        Criteria criteria = new Criteria(Column.getColumn("FAPSchedulerAuditMapping", "STATUS"), "ERROR", QueryConstants.NOT_EQUAL);
        return getScheduleAuditMapDO(scheduleId, criteria);
    }
}
