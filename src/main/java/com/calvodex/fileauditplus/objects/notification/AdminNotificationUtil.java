/*
 * Static helpers behind AdminNotification for work that needs more than a one-column lookup. They
 * read disk space through the DiskSpace singleton, read mail settings and schedule times, and
 * reschedule a Calendar row together with its Task_Input row. They also insert alert and
 * server-change rows, and read left joins that flatten two tables into one map per base row. The
 * join readers share one pattern: copy every column of each base row, find the matching joined row
 * inside the same fetched DataObject, and copy its columns over the base values. When both tables
 * share a column name, the joined table's value wins.
 */
package com.calvodex.fileauditplus.objects.notification;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.taskengine.util.ScheduleUtil;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fap.common.server.util.DBObjectUtil;
import com.calvodex.fileauditplus.modules.diskspace.DiskSpace;
import com.calvodex.fileauditplus.utils.CommonDBUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AdminNotificationUtil {

    /**
     * Uses the same logger name as AdminNotification, so both classes log to one logger.
     */
    private static Logger logger = Logger.getLogger("NotificationLogger");

    protected static Long getFreeDiskSpace() {
        DiskSpace diskSpace = DiskSpace.getInstance();
        return diskSpace.getDiskSpace();
    }

    /**
     * To get All the mail settings
     * @return HashMap
     */
    protected static HashMap<String, Object> getMailSettings() throws DataAccessException {
        String tableName = "FapMailSettings";
        HashMap<String, Object> mailSettings = null;
        DataObject dobj = CommonUtil.getPersistence().get(tableName, (Criteria) null);
        if(!dobj.isEmpty()) {
        Row row = dobj.getRow(tableName);
            if(row != null) {
                mailSettings = new HashMap<>();
                mailSettings.put("MAIL_TO", row.get("MAIL_TO")); //No I18N
                mailSettings.put("MAIL_BODY", row.get("MAIL_BODY")); //No I18N
                mailSettings.put("MAIL_SUBJECT", row.get("MAIL_SUBJECT")); //No I18N
                mailSettings.put("MAIL_SIGNATURE", row.get("MAIL_SIGNATURE")); //No I18N
                mailSettings.put("DESCRIPTION", row.get("DESCRIPTION")); //No I18N
            }
        }
        return mailSettings;
    }

    /**
     * To get the time for given schedule id
     * @param scheduleId
     * @return Long
     * @throws DataAccessException
     */
    protected static Long getMailScheduleTime(Long scheduleId) throws DataAccessException {
        // Stays null when no Calendar row matches; TIME_OF_DAY is cast to Long.
        Long time = null;
        Criteria criteria = new Criteria(Column.getColumn("Calendar", "SCHEDULE_ID"), scheduleId, QueryConstants.EQUAL);
        DataObject dobj = CommonUtil.getPersistence().get("Calendar", criteria);
        if(!dobj.isEmpty()) {
            Row row = dobj.getRow("Calendar");
            if(row != null) {
                time = (Long) row.get("TIME_OF_DAY");
            } else {
                logger.log(Level.INFO,"No rows found in schedule for the applied criteria");
            }

        }

        return time;
    }

    protected static boolean calculateDiskSpace(){
        return DiskSpace.getInstance().calculateDiskSpace();
    }


    /**
     * The new TIME_OF_DAY is set in the in-memory DataObject first, and that same object is handed
     * to updateTime. The next run time is therefore computed from the new time of day before the
     * Calendar change is saved. No row is created when none matches, and false is returned.
     */
    protected static Boolean updateCalendar(Long scheduleId, Long time) throws DataAccessException {
        Boolean flag = Boolean.FALSE;
        Column column = Column.getColumn("Calendar", "SCHEDULE_ID");
        Criteria crit = new Criteria(column , scheduleId,QueryConstants.EQUAL);
        logger.log(Level.INFO,"criteria is "+crit);
        DataObject dataObject = CommonUtil.getPersistence().get("Calendar", crit);
        if(!dataObject.isEmpty()) {
            // Only the first Calendar row for the schedule is changed. SCHEDULE_ID is set to the
            // value it was already matched on, so it stays the same.
            Row calendarRow = dataObject.getFirstRow("Calendar");
            calendarRow.set("SCHEDULE_ID", scheduleId);
            calendarRow.set("TIME_OF_DAY", time);
            dataObject.updateRow(calendarRow);
            // Task_Input is persisted inside updateTime, before the Calendar change below. A
            // failure there is thrown, so the Calendar change is not saved.
            updateTime(dataObject, scheduleId, -1L);
            CommonUtil.getPersistence().update(dataObject);
            flag = true;
        } else {
            logger.log(Level.INFO,"Data object is empty for table","Calendar");
        }

        return flag;


    }


    /**
     * Recomputes SCHEDULE_TIME of the schedule's Task_Input row from schDo. Any exception is
     * rethrown unchecked, and nothing changes when no Task_Input row matches.
     */
    private static void updateTime(DataObject schDo, Long schedule_id, Long previousScheduleTime) {
        try{

            Column cols = Column.getColumn("Task_Input", "SCHEDULE_ID");
            Criteria cri = new Criteria(cols , schedule_id,QueryConstants.EQUAL);
            DataObject taskInp = CommonUtil.getPersistence().get("Task_Input", cri);
            if(!taskInp.isEmpty()){
                Row r = taskInp.getFirstRow("Task_Input");
                boolean isRescheduled = false;
                // -1 marks "no previous time". updateCalendar always passes -1L, so on that path
                // isRescheduled stays false.
                if(!previousScheduleTime.equals(-1L)){
                    isRescheduled = true;
                }
                // The time is computed from schDo, the caller's DataObject that holds the pending
                // Calendar row, not from the stored table. The millisecond result is wrapped in a
                // Timestamp for SCHEDULE_TIME.
                Long time = ScheduleUtil.calculateNextScheduleTime(schDo, -1L,isRescheduled);
                logger.log(Level.INFO," Next Schedule Time for Schedule Id [{0}] is [{1}] : ", new Object[]{schedule_id, time});
                r.set("SCHEDULE_TIME", new Timestamp(time));
                taskInp.updateRow(r);
                CommonUtil.getPersistence().update(taskInp);
            }
        }catch (Exception e){
            // Wrapping turns a checked DataAccessException into an unchecked exception.
            // updateCalendar's callers then receive a RuntimeException even though they declare
            // DataAccessException.
            throw new RuntimeException("Unable to update Task_Input schedule time for schedule " + schedule_id, e);
        }
    }

    /**
     * To get the servers joined with their test connection status for the given connection id
     * @param connectionId
     * @return ArrayList
     * @throws DataAccessException
     */
    protected static ArrayList<HashMap<String, Object>> getServerCommunicationDetails(Long connectionId) throws DataAccessException {
        ArrayList<HashMap<String, Object>> allServerDetail = new ArrayList<>();
        Criteria criteria = new Criteria(Column.getColumn("FapTestConnectionStatus", "CONNECTION_ID"), connectionId, QueryConstants.EQUAL);
        // Left join from servers (FILE_SERVER_ID) to status rows (SERVER_ID). The connection-id
        // filter is attached to the join rather than to the query's own criteria.
        Join join = new Join("AgentMSIDetails", "FapTestConnectionStatus",
                new String[]{"FILE_SERVER_ID"},
                new String[]{"SERVER_ID"},  Join.LEFT_JOIN);
        join.setCriteria(criteria);
        SortColumn sortColumn = new SortColumn("AgentMSIDetails", "FILE_SERVER_ID", true);
        // The null table and "*" select every column of both joined tables, which the copy loops
        // below rely on.
        Column column = Column.getColumn(null,"*");
        Table table = new Table("AgentMSIDetails");
        SelectQuery selectQuery = new SelectQueryImpl(table);
        selectQuery.addJoin(join);
        selectQuery.addSortColumn(sortColumn);
        selectQuery.addSelectColumn(column);
        DataObject dataObject = CommonUtil.getPersistence().get(selectQuery);

        if (!dataObject.isEmpty()) {
            // Only AgentMSIDetails rows drive the result list, one map per server.
            Iterator baseItrerator = dataObject.getRows("AgentMSIDetails");
            if(!baseItrerator.hasNext()) {
                logger.log(Level.INFO, "{0} table is empty", "AgentMSIDetails");
            }
            while(baseItrerator.hasNext()) {
                HashMap<String, Object> serverDetail = new HashMap<>();
                Row baseRow = (Row) baseItrerator.next();
                List tableColumns = baseRow.getColumns();
                Iterator tableColumnNames = tableColumns.iterator();
                while(tableColumnNames.hasNext()) {
                    String columnName = tableColumnNames.next().toString();
                    serverDetail.put(columnName, baseRow.get(columnName));
                }

                // The matching status row is found inside the already fetched DataObject, so no
                // extra query runs for each server.
                Criteria referenceRowCriteria = new Criteria(Column.getColumn("FapTestConnectionStatus", "SERVER_ID"), baseRow.get("FILE_SERVER_ID"), QueryConstants.EQUAL);
                Row referenceRow = dataObject.getRow("FapTestConnectionStatus", referenceRowCriteria);
                // A server with no status row for this connection is still added, carrying only
                // its own columns.
                if (referenceRow != null) {
                    tableColumns = referenceRow.getColumns();
                    tableColumnNames = tableColumns.iterator();
                    while (tableColumnNames.hasNext()) {
                        String columnName = tableColumnNames.next().toString();
                        // Same-named columns are overwritten here, so a column present in both
                        // tables ends with the status table's value.
                        serverDetail.put(columnName, referenceRow.get(columnName));
                    }
                }
                allServerDetail.add(serverDetail);
            }
        }

        return allServerDetail;
    }
    protected static Boolean createAlerts(Long notificationId, String alertDetails, Long createdTime, Long count) throws DataAccessException {
        Boolean status = Boolean.FALSE;
        String tableName ="FapAlertNotification";
        // Existing rows for this notification are deleted before the insert, so each call replaces
        // the alert rather than adding to it.
        Criteria criteria = new Criteria(Column.getColumn(tableName, "NOTIFICATION_ID"), notificationId, QueryConstants.EQUAL);
        CommonDBUtils.deleteTableRows(tableName,criteria);
        DataObject dobj = CommonUtil.getPersistence().constructDataObject();
        Row row = new Row(tableName);
        row.set("NOTIFICATION_ID", notificationId);
        row.set("ALERT_FULL_DETAILS", alertDetails);
        row.set("CREATED_TIME", createdTime);
        row.set("COUNT", count);
        dobj.addRow(row);
        CommonUtil.getPersistence().add(dobj);

        // TRUE is returned whenever no exception is thrown; persistence failures surface as
        // DataAccessException.
        return Boolean.TRUE;
    }


    protected static Boolean addAddedORRemovedServer(String serverId, String serverName, Long time, Boolean isAdded) throws DataAccessException {
        Boolean status = Boolean.FALSE;
        String tableName ="FapAddedOrRemovedServerDetails";
        // Each call inserts one new history row without checking for an existing row for the same
        // server.
        DataObject dobj = CommonUtil.getPersistence().constructDataObject();
        Row row = new Row(tableName);
        row.set("SERVER_ID", serverId);
        row.set("SERVER_NAME", serverName);
        row.set("ADDED_OR_REMOVED_TIME", time);
        row.set("IS_ADDED", isAdded);
        dobj.addRow(row);
        CommonUtil.getPersistence().add(dobj);

        return Boolean.TRUE;
    }

    protected static ArrayList<HashMap<String, Object>> getServerAgentBuildVersionDetails() throws DataAccessException {
    ArrayList<HashMap<String, Object>> allServerDetail = new ArrayList<>();
    // The PROPERTY_ID to join on is looked up at run time through DBObjectUtil.getUVHValues
    // instead of being fixed in the criteria.
    Object propertyId = DBObjectUtil.getUVHValues("FapAgentPropertyName", "FAPAGENTPROPERTYNAME:PROPERTY_ID:5");
    Criteria criteria = new Criteria(Column.getColumn("FapAgentProperties", "PROPERTY_ID"),propertyId , QueryConstants.EQUAL);
    // This query is the same as getServerCommunicationDetails, except that the joined table is
    // FapAgentProperties, filtered to that property id.
    Join join = new Join("AgentMSIDetails", "FapAgentProperties",
            new String[]{"FILE_SERVER_ID"},
            new String[]{"SERVER_ID"},  Join.LEFT_JOIN);
    join.setCriteria(criteria);
    SortColumn sortColumn = new SortColumn("AgentMSIDetails", "FILE_SERVER_ID", true);
    Column column = Column.getColumn(null,"*");
    Table table = new Table("AgentMSIDetails");
    SelectQuery selectQuery = new SelectQueryImpl(table);
    selectQuery.addJoin(join);
    selectQuery.addSortColumn(sortColumn);
    selectQuery.addSelectColumn(column);
    DataObject dataObject = CommonUtil.getPersistence().get(selectQuery);

    if (!dataObject.isEmpty()) {
        Iterator baseItrerator = dataObject.getRows("AgentMSIDetails");
        if(!baseItrerator.hasNext()) {
            logger.log(Level.INFO, "{0} table is empty", "AgentMSIDetails");
        }
        while(baseItrerator.hasNext()) {
            HashMap<String, Object> serverDetail = new HashMap<>();
            Row baseRow = (Row) baseItrerator.next();
            List tableColumns = baseRow.getColumns();
            Iterator tableColumnNames = tableColumns.iterator();
            while(tableColumnNames.hasNext()) {
                String columnName = tableColumnNames.next().toString();
                serverDetail.put(columnName, baseRow.get(columnName));
            }

            Criteria referenceRowCriteria = new Criteria(Column.getColumn("FapAgentProperties", "SERVER_ID"), baseRow.get("FILE_SERVER_ID"), QueryConstants.EQUAL);
            Row referenceRow = dataObject.getRow("FapAgentProperties", referenceRowCriteria);
            // Servers with no row for that property keep only their AgentMSIDetails columns.
            if (referenceRow != null) {
                tableColumns = referenceRow.getColumns();
                tableColumnNames = tableColumns.iterator();
                while (tableColumnNames.hasNext()) {
                    String columnName = tableColumnNames.next().toString();
                    serverDetail.put(columnName, referenceRow.get(columnName));
                }
            }
            allServerDetail.add(serverDetail);
        }
    }

    return allServerDetail;
}

    protected static Boolean updateAlertsForRead(Long notificationId) throws DataAccessException {
        String tableName = "FapAlertNotification";
        Criteria criteria = new Criteria(Column.getColumn(tableName, "NOTIFICATION_ID"), notificationId, QueryConstants.EQUAL);
        DataObject dobj = CommonUtil.getPersistence().get(tableName, criteria);
        if(dobj.isEmpty()) {
            logger.log(Level.INFO,"notification id {0} not found, while updating alerts", notificationId);
            return Boolean.FALSE;
        }
        // getRow returns one row, so only a single alert row is marked even if more share the id.
        // createAlerts keeps one row per id.
        Row row = dobj.getRow(tableName);
        row.set("IS_SEEN", true);
        // READ_TIME is stored in milliseconds since the epoch.
        row.set("READ_TIME", System.currentTimeMillis());
        dobj.updateRow(row);
        CommonUtil.getPersistence().update(dobj);
        return Boolean.TRUE;
    }
    protected static ArrayList<HashMap<String, Object>> getFapNotificationDetails(Long notificaionId, Criteria unreadCriteria) throws DataAccessException {
        ArrayList<HashMap<String, Object>> fapNotification = new ArrayList<>();
        Join join = new Join("FapMailNotification", "FapAlertNotification",
                new String[] {"NOTIFICATION_ID"},
                new String[] {"NOTIFICATION_ID"}, Join.LEFT_JOIN);
        // The COUNT condition uses raw operator code 5 against 0. It sits in the query's criteria
        // together with IS_ALERT_ENABLED, not on the left join.
        Criteria criteria =  new Criteria(Column.getColumn("FapAlertNotification", "COUNT"), 0, 5);
        criteria = criteria.and(new Criteria(Column.getColumn("FapMailNotification", "IS_ALERT_ENABLED"), true, QueryConstants.EQUAL));
        // Rows are sorted on the alert's CREATED_TIME, with the ascending flag set to false.
        SortColumn sortColumn = new SortColumn(Column.getColumn("FapAlertNotification", "CREATED_TIME"), false);
        Column column = Column.getColumn(null,"*");
        if(unreadCriteria != null) {
            // Only getUnreadCountForAlert passes this argument, to add its IS_SEEN filter.
            criteria = criteria.and(unreadCriteria);
        }
        Table table = new Table("FapMailNotification");
        SelectQuery selectQuery = new SelectQueryImpl(table);
        selectQuery.addJoin(join);
        selectQuery.addSortColumn(sortColumn);
        selectQuery.addSelectColumn(column);
        if(notificaionId != null) {
            // The id filter is on the alert table's column, and a result always needs an alert row
            // anyway, so this matches the notification's own id.
            criteria = criteria.and(new Criteria(Column.getColumn("FapAlertNotification", "NOTIFICATION_ID"), notificaionId, QueryConstants.EQUAL));
        }
        selectQuery.setCriteria(criteria);
        DataObject dataObject = CommonUtil.getPersistence().get(selectQuery);
        if(!dataObject.isEmpty()) {
            Iterator baseItrerator = dataObject.getRows("FapMailNotification");
            if(!baseItrerator.hasNext()) {
                logger.log(Level.INFO,"{0} table is empty","FapMailNotification");
            }
            while(baseItrerator.hasNext()) {
                HashMap<String, Object> notificationDetail = new HashMap<>();
                Row baseRow = (Row) baseItrerator.next();
                List tableColumns = baseRow.getColumns();
                Iterator tableColumnNames = tableColumns.iterator();
                while(tableColumnNames.hasNext()) {
                    String columnName = tableColumnNames.next().toString();
                    notificationDetail.put(columnName, baseRow.get(columnName));
                }

                // The matching alert row is looked up within the fetched DataObject by
                // NOTIFICATION_ID, with no second query.
                Criteria referenceRowCriteria = new Criteria(Column.getColumn("FapAlertNotification", "NOTIFICATION_ID"), baseRow.get("NOTIFICATION_ID"), QueryConstants.EQUAL);
                Row referenceRow = dataObject.getRow("FapAlertNotification", referenceRowCriteria);
                if(referenceRow != null) {
                    tableColumns = referenceRow.getColumns();
                    tableColumnNames = tableColumns.iterator();
                    while(tableColumnNames.hasNext()) {
                        String columnName = tableColumnNames.next().toString();
                        notificationDetail.put(columnName, referenceRow.get(columnName));
                    }
                    // The add happens only inside this branch, so notifications without an alert
                    // row are left out even though the join is a left join.
                    fapNotification.add(notificationDetail);
                }
            }
        }

        return fapNotification;
    }


}
