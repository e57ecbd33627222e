/*
 * Wraps the notification and alert tables behind one lazily created, shared instance. Most methods
 * build a single-column Criteria and pass it to CommonDBUtils to read, update or delete rows. The
 * rest forward directly to AdminNotificationUtil, which handles joins, schedule changes and
 * inserts. Reads come back as one column-name-to-value map per row, and writes return a Boolean.
 * The instance keeps no fields of its own besides the static singleton and logger, so the methods
 * need no call order beyond getInstance().
 */
package com.calvodex.fileauditplus.objects.notification;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccessException;
import com.calvodex.fileauditplus.utils.CommonDBUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AdminNotification {
    private static Logger logger = Logger.getLogger("NotificationLogger");

    /**
     * The field is volatile so that a thread seeing it non-null in getInstance() also sees a fully
     * constructed object under double-checked locking.
     */
    private static volatile AdminNotification adminNotification = null;

    /**
     * The outer null check skips locking once the instance exists. The inner check, made under the
     * class lock, stops two threads that both saw null from each creating an instance.
     */
    public static AdminNotification getInstance(){
        if (adminNotification == null) {
            synchronized (AdminNotification.class) {
                if (adminNotification == null) {
                    adminNotification = new AdminNotification();
                }
            }
        }

        return adminNotification;
    }

    /**
     * The constructor is private, so getInstance() is the only way to obtain an instance.
     */
    private AdminNotification() {

    }

    /**
     * To get free disk space
     * @return free space
     */
    public Long getFreeDiskSpace() {
       return AdminNotificationUtil.getFreeDiskSpace();
    }


    /**
     * Get the mail notification and alerts
     * @return ArrayList
     * @throws DataAccessException
     */
    public ArrayList<HashMap<String, Object>> getAlertAndMailNotifications() throws DataAccessException {
       return CommonDBUtils.getTableValues("FapMailNotification", null);
    }

    /**
     * Get the value configured for the stopProduct notification, 512 if none is set
     * @return Long value
     * @throws DataAccessException
     */
    public Long getStopProductSize() throws DataAccessException {
        // 512 is kept when no stopProduct row exists, when its VALUE is null, or when the cast
        // below fails.
        Long value = 512L;
        Criteria criteria = new Criteria(Column.getColumn("FapMailNotification", "NOTIFICATION_NAME"), "stopProduct", QueryConstants.EQUAL);
        ArrayList<HashMap<String, Object>> data = CommonDBUtils.getTableValues("FapMailNotification", criteria);
        if (data != null && !data.isEmpty()) {
            // Only the first matching row is read, and any further rows with the same
            // NOTIFICATION_NAME are ignored.
            HashMap<String, Object> dataMap = data.get(0);
            if (dataMap.get("VALUE") != null) {
                try {
                    // A VALUE that is not a Long makes the cast throw ClassCastException, which is
                    // caught and logged. For example, an Integer 300 stored in VALUE yields 512,
                    // not 300.
                    value = (Long) dataMap.get("VALUE");
                } catch (Exception ex) {
                    logger.log(Level.INFO, "Error while converting value to Long ", ex);
                }
            }
        }

        return value;
    }


    /**
     * To get mail settings
     * @return HashMap
     */
    public HashMap<String, Object> getMailSettings() throws DataAccessException {
        return AdminNotificationUtil.getMailSettings();
    }


    /**
     * To get time when the mail need to be send
     * @param scheduleId
     * @return Long time
     * @throws DataAccessException
     */
    public Long getMailScheduleTime(Long scheduleId) throws DataAccessException {
        return AdminNotificationUtil.getMailScheduleTime(scheduleId);
    }

    public Boolean calculateDiskSpace()
    {
        return AdminNotificationUtil.calculateDiskSpace();
    }

    /**
     * The table, criteria and column come straight from the caller, so despite the name the update
     * is not limited to a notification-id match.
     */
    public Boolean updateTableColumnByNotificationID(String tableName, Criteria criteria, String columnName, String value) throws DataAccessException {
        return CommonDBUtils.updateTableColumn(tableName, criteria, columnName, value);

    }

    public Boolean updateMailSendTime(Long scheduleId, Long mailSendTime) throws DataAccessException {

        Criteria criteria = new Criteria(Column.getColumn("Calendar", "SCHEDULE_ID"), scheduleId, QueryConstants.EQUAL);
        // Returns false when no Calendar row has this schedule id. Otherwise the Calendar time and
        // the matching Task_Input schedule time are both updated.
        return AdminNotificationUtil.updateCalendar(scheduleId, mailSendTime);

    }

    public Boolean updateMailTo(String mailTo) throws DataAccessException {
        // Only the settings row whose MAIL_ID equals the string "1" is changed. getSendMailDetails
        // reads that same row.
        Criteria criteria = new Criteria(Column.getColumn("FapMailSettings", "MAIL_ID"), "1", QueryConstants.EQUAL);
        return CommonDBUtils.updateTableColumn("FapMailSettings", criteria, "MAIL_TO", mailTo);
    }

    public Boolean UpdateIsAlertEnabled(Long notificationID, Boolean isAlertEnabled ) throws DataAccessException {
        Criteria criteria = new Criteria(Column.getColumn("FapMailNotification", "NOTIFICATION_ID"), notificationID, QueryConstants.EQUAL);
       return CommonDBUtils.updateTableColumn("FapMailNotification", criteria, "IS_ALERT_ENABLED", isAlertEnabled);
    }

    public Boolean UpdateAlertValue(Long notificationID, Long value) throws DataAccessException {
        Criteria criteria = new Criteria(Column.getColumn("FapMailNotification", "NOTIFICATION_ID"), notificationID, QueryConstants.EQUAL);
        return CommonDBUtils.updateTableColumn("FapMailNotification", criteria, "VALUE", value);
    }

    public ArrayList<HashMap<String, Object>> getServerCommunicationStatus(Long connectionId) throws DataAccessException {
        return AdminNotificationUtil.getServerCommunicationDetails(connectionId);
    }

    public ArrayList<HashMap<String, Object>> getServerDetails() throws DataAccessException {
        return CommonDBUtils.getTableValues("AgentMSIDetails", null);
    }

    public ArrayList<HashMap<String, Object>> getServerEnableDisableStatus() throws DataAccessException {
        // Returns every server config row except those with MACHINE_TYPE 5. getFileServerInfo
        // differs only in excluding 3 instead.
        Criteria criteria = new Criteria(Column.getColumn("FAPServerConfig", "MACHINE_TYPE"), 5, QueryConstants.NOT_EQUAL);
        return CommonDBUtils.getTableValues("FAPServerConfig", criteria);
    }

    public ArrayList<HashMap<String, Object>> getNotificationFromId(Long notificationId) throws DataAccessException {
        Criteria criteria = new Criteria(Column.getColumn("FapMailNotification", "NOTIFICATION_ID"), notificationId, QueryConstants.EQUAL);
        return  CommonDBUtils.getTableValues("FapMailNotification", criteria);
    }

    public ArrayList<HashMap<String, Object>> getMailServerConfiguration() throws DataAccessException {
        return CommonDBUtils.getTableValues("ADSMailSettings", null);
    }

    public ArrayList<HashMap<String, Object>> getSendMailDetails() throws DataAccessException {
        Criteria criteria = new Criteria(Column.getColumn("FapMailSettings", "MAIL_ID"),"1",QueryConstants.EQUAL);
        return CommonDBUtils.getTableValues("FapMailSettings",criteria);
    }

    public Boolean updateAlerts(Long notificationId, String alertDetails, long createdTime, Long count) throws DataAccessException {
        // The primitive createdTime is boxed to Long. The util deletes any earlier alert rows for
        // this notification before inserting the new one.
        return AdminNotificationUtil.createAlerts(notificationId,alertDetails,createdTime,count);
    }

    public Boolean isMailEnaled() throws DataAccessException {
        // Only the first row's IS_MAIL_ENABLED is read. updateAlertMailEnabled writes the flag to
        // every row, so the first row stands for all of them. An empty table gives false, and a
        // null column gives null.
        ArrayList<HashMap<String, Object>> getAlerts = CommonDBUtils.getTableValues("FapMailNotification", (Criteria) null);
        if(!getAlerts.isEmpty()) {
            Iterator getAlertsIterator = getAlerts.iterator();
            HashMap<String, Object> alerts = (HashMap<String, Object>) getAlertsIterator.next();
            return (Boolean) alerts.get("IS_MAIL_ENABLED");
        } else {
            return false;
        }
    }

    public Boolean updateAlertMailEnabled(Boolean isMailEnabled) throws DataAccessException {
        // Passing null criteria applies the update to every FapMailNotification row, not one
        // notification.
        return CommonDBUtils.updateTableColumn("FapMailNotification", (Criteria) null,"IS_MAIL_ENABLED",isMailEnabled);
    }

    public ArrayList<HashMap<String, Object>> getFileServerInfo() throws DataAccessException {
    Criteria criteria = new Criteria(Column.getColumn("FAPServerConfig", "MACHINE_TYPE"), 3, QueryConstants.NOT_EQUAL);
        return CommonDBUtils.getTableValues("FAPServerConfig", criteria);
    }

    public ArrayList<HashMap<String, Object>> getServerAgentBuildVersionDetails() throws DataAccessException {
        return AdminNotificationUtil.getServerAgentBuildVersionDetails();
    }


    public ArrayList<HashMap<String, Object>> getAlertValues(Long notificationId) throws DataAccessException {
        // Returns the raw alert rows for the id, without the FapMailNotification join or the
        // filters used by getFapNotificationForId.
        Criteria criteria = new Criteria(Column.getColumn("FapAlertNotification", "NOTIFICATION_ID"), notificationId, QueryConstants.EQUAL);
        return CommonDBUtils.getTableValues("FapAlertNotification", criteria);
    }

    /**
     * Add server added or removed server info
     * @param serverId
     * @param serverName
     * @param isAdded
     * @return true if data table updated
     * @throws DataAccessException
     */
    public Boolean addAddedOrRemovedServer(Long serverId, String serverName, Boolean isAdded) throws DataAccessException {
        // The id is stored as its String form, and the time is taken when the call runs, in
        // milliseconds since the epoch.
        return AdminNotificationUtil.addAddedORRemovedServer(serverId.toString(), serverName, System.currentTimeMillis(), isAdded);
    }

    /**
     * Get added or Removed servers which are greater than given time
     * @param time
     * @return ArrayList
     * @throws DataAccessException
     */
    public ArrayList<HashMap<String, Object>> getAddedAndRemovedServers(Long time) throws DataAccessException {
        // The comparison is given as the raw operator code 5 rather than a QueryConstants name.
        // deleteAddedRemovedServers applies code 7 to the same column.
        Criteria criteria = new Criteria(Column.getColumn("FapAddedOrRemovedServerDetails", "ADDED_OR_REMOVED_TIME"), time, 5);
        return CommonDBUtils.getTableValues("FapAddedOrRemovedServerDetails", criteria);
    }

    public Boolean deleteAddedRemovedServers(Long time) throws DataAccessException {
        Criteria criteria = new Criteria(Column.getColumn("FapAddedOrRemovedServerDetails", "ADDED_OR_REMOVED_TIME"), time, 7);
        return CommonDBUtils.deleteTableRows("FapAddedOrRemovedServerDetails",criteria);
    }

    public ArrayList<HashMap<String, Object>> getAllFapNotification() throws DataAccessException {
        // Both variants return only enabled notifications that have an alert row with a passing
        // COUNT. See getFapNotificationDetails.
        return AdminNotificationUtil.getFapNotificationDetails(null, null);
    }
    public ArrayList<HashMap<String, Object>> getFapNotificationForId(Long notificationId) throws DataAccessException {
        return AdminNotificationUtil.getFapNotificationDetails(notificationId, null);
    }
    public Boolean updateAlertsAsRead(Long notificationId) throws DataAccessException {
        // Returns false when no alert row exists for the id.
        return AdminNotificationUtil.updateAlertsForRead(notificationId);
    }
    public Long getUnreadCountForAlert() throws DataAccessException {
        // This unread filter is AND-ed with the util's own filters. For example, with 3 unseen
        // alerts, one of whose notifications has alerts disabled, the result is 2.
        Criteria criteria = new Criteria(Column.getColumn("FapAlertNotification", "IS_SEEN"), false, QueryConstants.EQUAL);
        ArrayList<HashMap<String, Object>> allAlerts = AdminNotificationUtil.getFapNotificationDetails(null, criteria);
        // The int list size is widened to Long by formatting it as a string and parsing it back.
        return Long.parseLong(String.valueOf(allAlerts.size()));
    }
}
