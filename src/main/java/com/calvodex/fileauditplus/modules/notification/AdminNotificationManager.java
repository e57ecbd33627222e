/*
 * Collects administrator alert data for the notification panel and the alert mail settings, and
 * runs the server and disk checks behind each alert. Every method reads or writes through the
 * AdminNotification singleton, so the stored alert rows are the state the methods share.
 * refreshNotification picks a check by notification ID, runs it, and stores the resulting list
 * text and its size through updateAlerts. saveAdminNotificationData stores the settings and then
 * does the same for disk space. The read side (getAllFapNotification, getUnreadAlertCount,
 * getDetailedFapNotification) turns stored rows into display maps with localized text, relative
 * times and per-user filtering.
 */
package com.calvodex.fileauditplus.modules.notification;

import com.adventnet.authentication.Credential;
import com.adventnet.authentication.util.AuthUtil;
import com.adventnet.ds.query.Criteria;
import com.adventnet.persistence.DataAccessException;
import com.calvodex.fap.auditing.server.FileServerManager;
import com.calvodex.fap.common.server.agent.AgentAndDriverStatus;
import com.calvodex.fap.common.server.agent.ComputerAgent;
import com.calvodex.fap.common.server.agent.ComputerAgentUtil;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.mail.SendMailAPI;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fap.common.server.util.DBObjectUtil;
import com.calvodex.fap.common.server.util.FAPPersUtil;
import com.calvodex.fap.common.server.util.TimeUtil;
import com.calvodex.fileauditplus.modules.diskspace.DiskSpace;
import com.calvodex.fileauditplus.objects.notification.AdminNotification;
import com.calvodex.fileauditplus.objects.server.ComputerObject;
import com.calvodex.fileauditplus.utils.CommonDBUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;

public class AdminNotificationManager
{
    private static Logger logger = Logger.getLogger("NotificationLogger");
    /**
     * One resource bundle is held for the class, and every message key lookup below goes through
     * it.
     */
    private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();

    /**
     * Resolved once at class load through DBObjectUtil.getUVHValues; it identifies the schedule
     * row whose time of day is read and written as TIME_OF_DAY for alert mail.
     */
    private static final Long SCHEDULE_ID = DBObjectUtil.getUVHValues("SCHEDULE","Schedule:schedule_id:9");      //NO I18N

    //for alert notification ids
    public static final Long RPC_NOTIFICATION_ID = DBObjectUtil.getUVHValues("FapMailNotification","FapMailNotification:NOTIFICATION_ID:1");       //NO I18N
    /**
     * Each of these IDs is resolved once at class load. Each is then compared with equals against
     * stored NOTIFICATION_ID values to choose a check in refreshNotification or a layout in
     * getDetailedFapNotification.
     */
    public static final Long HTTP_NOTIFICATION_ID = DBObjectUtil.getUVHValues("FapMailNotification","FapMailNotification:NOTIFICATION_ID:2");      //NO I18N
    public static final Long DISKSPACE_NOTIFICATION_ID = DBObjectUtil.getUVHValues("FapMailNotification","FapMailNotification:NOTIFICATION_ID:10");    //NO I18N
    public static final Long NOT_RUNNING_NOTIFICATION_ID = DBObjectUtil.getUVHValues("FapMailNotification","FapMailNotification:NOTIFICATION_ID:4");   //NO I18N
    public static final Long NOT_INSTALLED_NOTIFICATION_ID = DBObjectUtil.getUVHValues("FapMailNotification","FapMailNotification:NOTIFICATION_ID:3"); //NO I18N
    public static final Long ADDED_REMOVED_NOTIFICATION_ID = DBObjectUtil.getUVHValues("FapMailNotification","FapMailNotification:NOTIFICATION_ID:6"); //NO I18N
    public static final Long IS_ENABLED_NOTIFICATION_ID = DBObjectUtil.getUVHValues("FapMailNotification","FapMailNotification:NOTIFICATION_ID:5");    //NO I18N
    public static final Long OUTDATED_AGENT = DBObjectUtil.getUVHValues("FapMailNotification","FapMailNotification:NOTIFICATION_ID:8");      //NO I18N
    /**
     * refreshNotification has no check for this ID. getDetailedFapNotification shows it as a
     * generic message, and updateUserBasedNotificationChanges hides it from users whose login name
     * is not "admin".
     */
    public static final Long DEFAULT_ADMIN_PWD = DBObjectUtil.getUVHValues("FapMailNotification","FapMailNotification:NOTIFICATION_ID:12"); //NO I18N

    /**
     * Builds the settings map for the configuration page: every alert keyed by its
     * NOTIFICATION_NAME, the recipient list, the scheduled send time, whether a mail server is set
     * up and whether alert mail is on. saveAdminNotificationData reads back the same keys
     * NOTIFICATIONS, MAIL_TO, TIME_OF_DAY and IS_MAIL_ENABLED.
     */
    public HashMap<Object, Object> getAdminNotificationData() throws DataAccessException
    {
        AdminNotification adminNotification = AdminNotification.getInstance();
        HashMap<Object, Object> adminNotificationData = new HashMap<Object, Object>();

        adminNotificationData.put("NOTIFICATIONS",getAlertNotificationDetails());   //NO I18N
        adminNotificationData.put("MAIL_TO",adminNotification.getMailSettings().get("MAIL_TO"));    //NO I18N
        adminNotificationData.put("TIME_OF_DAY",adminNotification.getMailScheduleTime(SCHEDULE_ID));    //NO I18N
        adminNotificationData.put("IS_MAIL_CONFIGURED",isMailServerConfigured());   //NO I18N
        adminNotificationData.put("IS_MAIL_ENABLED",adminNotification.isMailEnaled());  //NO I18N

        return adminNotificationData;
    }

    /**
     * Reindexes the alert rows by NOTIFICATION_NAME so the page can address each alert by name. If
     * two rows share a name, the later one in iteration order replaces the earlier.
     */
    private HashMap<String,Object> getAlertNotificationDetails() throws DataAccessException
    {
        HashMap<String,Object> allNotification = new HashMap<String, Object>();
        AdminNotification adminNotification = AdminNotification.getInstance();

        ArrayList<HashMap<String,Object>> allAlertNotification = adminNotification.getAlertAndMailNotifications();

        Iterator allAlerts = allAlertNotification.iterator();
        while(allAlerts.hasNext())
        {
            HashMap<String,Object> alerts = (HashMap)allAlerts.next();
            allNotification.put((String)alerts.get("NOTIFICATION_NAME"),alerts);  //NO I18N
        }
        return allNotification;
    }

    /**
     * Returns the formatted alert list under NOTIFICATION together with an unread count. The count
     * starts from the stored value. The per-user adjustment runs after the list is already in the
     * map, and it may remove entries from that list. Because the map holds the list itself, the
     * caller still sees those removals.
     */
    public HashMap<Object, Object> getAllFapNotification() throws DataAccessException
    {
        AdminNotification adminNotification = AdminNotification.getInstance();
        HashMap<Object, Object> fapNotificationData = new HashMap<Object, Object>();

        ArrayList<HashMap<String,Object>> formattedNotificationDetail = getFormattedFapNotification();
        Long unreadCount = adminNotification.getUnreadCountForAlert();

        fapNotificationData.put("NOTIFICATION",formattedNotificationDetail);    //NO I18N

        unreadCount = updateUserBasedNotificationChanges(formattedNotificationDetail, unreadCount);

        fapNotificationData.put("unReadCount",unreadCount); //No I18N
        return fapNotificationData;
    }

    /**
     * Runs the same steps as getAllFapNotification but returns only unReadCount. The formatted
     * list is still built because the per-user adjustment works on it.
     */
    public HashMap<Object, Object> getUnreadAlertCount() throws DataAccessException
    {
        AdminNotification adminNotification = AdminNotification.getInstance();
        HashMap<Object, Object> fapNotificationData = new HashMap<Object, Object>();

        ArrayList<HashMap<String,Object>> formattedNotificationDetail = getFormattedFapNotification();
        Long unreadCount = adminNotification.getUnreadCountForAlert();

        unreadCount = updateUserBasedNotificationChanges(formattedNotificationDetail, unreadCount);

        fapNotificationData.put("unReadCount",unreadCount); //No I18N
        return fapNotificationData;
    }

    /**
     * Takes the default administrator password alert out of the list in place for any user whose
     * login name is not "admin". When that entry's isUnread flag is false, the count drops by one.
     * isUnread holds the stored IS_SEEN value copied in getFormattedFapNotification. Entries with
     * other IDs are left untouched.
     */
    private Long updateUserBasedNotificationChanges(ArrayList<HashMap<String, Object>> formattedNotificationDetail,Long unreadCount)
    {
        for(int i=0;i<formattedNotificationDetail.size();i++){
            HashMap<String,Object> formattedNotificationMap = formattedNotificationDetail.get(i);

            Long notificationId = (Long)formattedNotificationMap.get("NOTIFICATION_ID");
            Boolean isUnread = (Boolean)formattedNotificationMap.get("isUnread");  //NO I18N

            if(DEFAULT_ADMIN_PWD.equals(notificationId)){

                Credential cred = AuthUtil.getUserCredential();
                cred.getUserId();

                // The comparison is exact and case-sensitive, so only the login name "admin" keeps
                // the entry visible.
                if (!"admin".equals(cred.getLoginName()))
                {
                    formattedNotificationDetail.remove(formattedNotificationMap);
                    // isUnread is unboxed here, so an entry with a null flag would throw a
                    // NullPointerException.
                    if(!isUnread){
                        unreadCount--;
                    }
                }
            }
        }

        return unreadCount;
    }

    /**
     * Converts each stored alert row into a display map. ALERT_TYPE sets exactly one flag: 1 sets
     * isWarning, 2 sets isAlert, and any other value sets isError. The text is a bundle lookup
     * whose "{0}" is filled from VALUE. For example, a message containing "{0}" with VALUE 500
     * shows 500 in its place. CREATED_TIME is turned into a count and a unit message through
     * getDaysFormat.
     */
    private ArrayList<HashMap<String,Object>> getFormattedFapNotification() throws DataAccessException
    {
        ArrayList<HashMap<String,Object>> formattedNotificationDetail = new ArrayList<HashMap<String, Object>>();

        AdminNotification adminNotification = AdminNotification.getInstance();
        ArrayList<HashMap<String,Object>> fapNotificatoin = adminNotification.getAllFapNotification();

        Iterator iter = fapNotificatoin.iterator();

        while(iter.hasNext())
        {
            HashMap<String,Object> formattedNotificationMap = new HashMap<String, Object>();

            HashMap<String,Object> notificationDetail = (HashMap)iter.next();

            Long alertType = (Long)notificationDetail.get("ALERT_TYPE");

            if(alertType.equals(1L)){
                formattedNotificationMap.put("isWarning",Boolean.TRUE); //NO I18N
            }
            else if(alertType.equals(2L))
            {
                formattedNotificationMap.put("isAlert",Boolean.TRUE);   //NO I18N
            }
            else
            {
                formattedNotificationMap.put("isError",Boolean.TRUE);   //NO I18N
            }

            // The stored IS_SEEN value is copied unchanged under the key isUnread, which
            // updateUserBasedNotificationChanges reads.
            formattedNotificationMap.put("isUnread",notificationDetail.get("IS_SEEN"));   //NO I18N
            formattedNotificationMap.put("showDetailedInfo",Boolean.FALSE);
            formattedNotificationMap.put("NOTIFICATION_ID",notificationDetail.get("NOTIFICATION_ID"));
            formattedNotificationMap.put("COUNT",notificationDetail.get("COUNT"));
            // The stored ALERT_MESSAGE is a bundle key. The looked-up object is cast to String, so
            // the bundle entry must be a string.
            String description = (String)rb.getObject(notificationDetail.get("ALERT_MESSAGE").toString());
            // String.replace substitutes every "{0}" occurrence and leaves any other placeholder
            // as it is. A row whose VALUE is absent or null keeps its placeholder text.
            if(notificationDetail.containsKey("VALUE") && notificationDetail.get("VALUE") != null)           //No I18N
            {
                String value = notificationDetail.get("VALUE").toString();
                description = description.replace("{0}",value);
            }
            formattedNotificationMap.put("ALERT_MESSAGE",description);  //No I18N

            // CREATED_TIME may be stored in seconds or in milliseconds; getDaysFormat handles
            // both.
            HashMap<String,Object> formatedTime = getDaysFormat(Long.parseLong(notificationDetail.get("CREATED_TIME").toString()));   //NO I18N
            formattedNotificationMap.put("TIME",formatedTime.get("timeCount")); //No I18N
            formattedNotificationMap.put("TIME_MESSAGE",formatedTime.get("message"));  //No I18N

            formattedNotificationDetail.add(formattedNotificationMap);
        }

        return formattedNotificationDetail;
    }

    /**
     * Turns a creation timestamp into an elapsed count and a localized unit message. Integer
     * division chooses the unit: minutes while below 60, hours while below 24, otherwise days. For
     * example, an elapsed 5,400,000 ms gives 90 minutes, which is not below 60. In hours that is
     * 1, so the result is timeCount 1 with the hours message.
     */
    private HashMap<String, Object> getDaysFormat(Long time) {

        Long minute =60*1000L;
        Long hour =3600*1000L;
        Long days =86400*1000L;

        HashMap<String,Object> formattedTime = new HashMap<String, Object>();
        Long currentTime = System.currentTimeMillis();

        // Epoch seconds for present-day times are about ten digits and stay below this cutoff,
        // while epoch milliseconds are about thirteen digits and exceed it. So a value such as
        // 1,700,000,000 is scaled by 1000.
        if(time <10000000000L){ //if the time is in seconds, convert it to milliseconds
            time = time * 1000L;
        }

        // This is the elapsed time in milliseconds. A timestamp later than now gives a negative
        // value, which falls into the minutes branch.
        time = currentTime - time;

        if((time/minute) < 60)
        {
            formattedTime.put("timeCount",time/minute); //NO I18N
            formattedTime.put("message",rb.getObject("fap.alert.notification.product.minutes_ago"));    //NO i18N
        }
        else if((time/hour) < 24)
        {
            formattedTime.put("timeCount",time/hour);   //NO I18N
            formattedTime.put("message",rb.getObject("fap.alert.notification.product.hours_ago"));  //NO I18N
        }
        else
        {
            formattedTime.put("timeCount",time/days);   //NO I18N
            formattedTime.put("message",rb.getObject("fap.alert.notification.product.days_ago"));   //NO I18N
        }

        return formattedTime;
    }

    /**
     * Builds the detail view for one notification. With isRefresh, the check runs and is stored
     * first, so the view reflects current data. Only the first stored row is used. Its
     * ALERT_FULL_DETAILS text is parsed as a JSON array, and the array length becomes COUNT. The
     * layout then depends on the ID: disk space, added or removed servers, the default password
     * message, or a plain server list. When no row exists, the result carries only deleteAlert.
     */
    public HashMap<Object, Object> getDetailedFapNotification(Long notificationId,Boolean isRefresh) throws DataAccessException, JSONException
    {
        HashMap<Object, Object> notificationDetail = new HashMap<Object, Object>();
        AdminNotification adminNotification = AdminNotification.getInstance();

        // isRefresh is unboxed, so passing null throws.
        if(isRefresh)
        {
            refreshNotification(notificationId);
        }

        ArrayList<HashMap<String, Object>> allAlertNotification = adminNotification.getFapNotificationForId(notificationId);
        JSONArray values = new JSONArray();

        // Marks the notification's alerts as read on every open. This happens even when the lookup
        // above returned no row.
        adminNotification.updateAlertsAsRead(notificationId);

        Iterator allAlerts = allAlertNotification.iterator();
        // Only the first row is read; any further rows for the same ID are ignored.
        if(allAlerts.hasNext())
        {
            HashMap<String,Object> alerts = (HashMap)allAlerts.next();
            if(alerts.containsKey("ALERT_FULL_DETAILS"))           //NO I18N
            {
                // The stored text is the list string written through updateAlerts, parsed back
                // here. Without this key, values stays an empty array and COUNT is 0.
                values = new JSONArray(alerts.get("ALERT_FULL_DETAILS").toString());   //NO I18N
            }

            // DESCRIPTION is looked up with getString, while the list view looks up ALERT_MESSAGE
            // with getObject.
            String description = rb.getString(alerts.get("DESCRIPTION").toString()); //NO I18n
            if(alerts.containsKey("VALUE") && alerts.get("VALUE") != null)           //No I18N
            {
                String value = alerts.get("VALUE").toString();
                description = description.replace("{0}",value);
            }

            notificationDetail.put("COUNT",values.length());    //NO I18N
            notificationDetail.put("description",description);   //NO I18N
            // CREATED_TIME goes to TimeUtil.formatDate as stored, without the
            // seconds-to-milliseconds step of getDaysFormat.
            notificationDetail.put("time", TimeUtil.formatDate(Long.parseLong(alerts.get("CREATED_TIME").toString())));  //NO I18N
            // getDiskSpaceAlert stores at most one entry, so this branch reads index 0. It needs
            // at least one stored entry, because getJSONObject(0) on an empty array throws
            // JSONException.
            if(alerts.containsKey("NOTIFICATION_ID") && DISKSPACE_NOTIFICATION_ID.equals((Long)alerts.get("NOTIFICATION_ID")))  //No I18N
            {
                Long freeSpace = values.getJSONObject(0).getLong("FREE_SPACE");             //No I18N
                Long configuredSpace = values.getJSONObject(0).getLong("CONFIGURED_SPACE"); //No I18N
                Long totalSpace = DiskSpace.getInstance().getTotalSpace();
                // Used share is (total - free) * 100 / total in long arithmetic, so the fraction
                // is dropped. For example, total 500 and free 121 give 37900 / 500 = 75, producing
                // "width :75%". totalSpace must be non-zero, or the division throws
                // ArithmeticException.
                String widthPercentage = "width :"+Math.round((totalSpace-freeSpace)*100/totalSpace)+"%";

                notificationDetail.put("freeSpace",freeSpace);  //No I18N
                notificationDetail.put("configuredSpace",configuredSpace);  //No I18N
                notificationDetail.put("inpercentage",widthPercentage);    //No I18N
                notificationDetail.put("isDiskSpace",Boolean.TRUE);    //NO I18N
                notificationDetail.put("value",values); //No I18N
                notificationDetail.put("totalSpace",totalSpace);    //NO I18N
                
            }
            else if(alerts.containsKey("NOTIFICATION_ID") && ADDED_REMOVED_NOTIFICATION_ID.equals((Long)alerts.get("NOTIFICATION_ID"))) //No I18N
            {
                // Each entry's TIME is rewritten from epoch milliseconds to a formatted date, and
                // IS_ADDED is copied to isAdded. The array is changed in place before it is put
                // into the result.
                int size = values.length();
                for(int index=0;index<size;index++)
                {
                    Long timeInmills = values.getJSONObject(index).getLong("TIME"); //NO I18N
                    String time = TimeUtil.formatDate(timeInmills);
                    values.getJSONObject(index).put("TIME",time);   //NO I18N
                    values.getJSONObject(index).put("isAdded",values.getJSONObject(index).get("IS_ADDED")); //No I18N
                }
                notificationDetail.put("isAddedOrRemovedServer",Boolean.TRUE); //No I18N
                notificationDetail.put("value",values); //No I18N
            }
            
            else if(alerts.containsKey("NOTIFICATION_ID") && DEFAULT_ADMIN_PWD.equals((Long)alerts.get("NOTIFICATION_ID"))) //No I18N
            {
                notificationDetail.put("isGenericMessage",Boolean.TRUE); //No I18N
            }
            else if(alerts.containsKey("NOTIFICATION_ID"))  //No I18N
            {
                // Any other ID with a stored row, such as the communication, install, running,
                // enabled or agent version checks, shows its stored entries as a server list.
                notificationDetail.put("isServerDetail",Boolean.TRUE); //No I18N
                notificationDetail.put("value",values); //No I18N
            }
            
        }
        else
        {
            notificationDetail.put("deleteAlert",Boolean.TRUE);
        }

        return notificationDetail;
    }

    /**
     * Saves the configuration page; null input returns FALSE and changes nothing. For each alert
     * whose IS_ALERT_ENABLED is non-null, the flag is stored. When the flag is true and HAS_VALUE
     * is true, the threshold VALUE is stored too. The mail enabled flag, send time and recipients
     * are saved next. Finally the disk space check is rerun, so its stored alert follows a
     * possibly changed threshold.
     */
    public Boolean saveAdminNotificationData(HashMap<String, Object> notificationData) throws DataAccessException
    {

        AdminNotification adminNotification = AdminNotification.getInstance();

        if(notificationData != null)
        {
            HashMap<String,Object>  alertNotification = (HashMap<String,Object>)notificationData.get("NOTIFICATIONS"); //No I18N

            if(alertNotification != null)
            {
                for(String key:alertNotification.keySet())
                {
                    HashMap<String,Object> alerts = (HashMap)alertNotification.get(key);
                    if(alerts.get("IS_ALERT_ENABLED") != null)  //NO I18N
                    {
                        adminNotification.UpdateIsAlertEnabled(Long.parseLong(alerts.get("NOTIFICATION_ID").toString()),(Boolean)alerts.get("IS_ALERT_ENABLED"));  //NO I18N
                        // Both flags are unboxed, so HAS_VALUE must be present whenever the alert
                        // is enabled. The && skips it when the alert is disabled. VALUE must parse
                        // as a long.
                        if((Boolean)alerts.get("IS_ALERT_ENABLED") && (Boolean)alerts.get("HAS_VALUE")) //NO I18N
                        {
                            adminNotification.UpdateAlertValue(Long.parseLong(alerts.get("NOTIFICATION_ID").toString()),Long.parseLong(alerts.get("VALUE").toString()));  //NO I18N
                        }
                    }

                }
            }
            else
            {
                // A missing NOTIFICATIONS map skips only the per-alert updates; the mail settings
                // below are still saved.
                logger.log(Level.INFO,"Admin Alerts notification is Empty");
            }
            String mailTo = (String)notificationData.get("MAIL_TO");  //No I18N
            // TIME_OF_DAY must be present and parse as a long, or the save stops with an exception
            // before any mail setting is stored.
            Long mailSendTime = Long.parseLong(notificationData.get("TIME_OF_DAY").toString());   //No I18N
            Boolean isMailEnabled = (Boolean)notificationData.get("IS_MAIL_ENABLED");  //No I18N

            adminNotification.updateAlertMailEnabled(isMailEnabled);
            adminNotification.updateMailSendTime(SCHEDULE_ID, mailSendTime);
            adminNotification.updateMailTo(mailTo);

            // This runs after the threshold updates above, so the new disk limit decides whether
            // an entry is stored. The stored count is the list size, zero or one.
            ArrayList<HashMap<String,Object>> diskDetail = getDiskSpaceAlert();
            updateAlerts(DISKSPACE_NOTIFICATION_ID,diskDetail.toString(),System.currentTimeMillis(),Long.parseLong(String.valueOf(diskDetail.size())));

            return Boolean.TRUE;
        }
        else
        {
            return Boolean.FALSE;
        }
    }

    /**
     * Lists servers whose last sync is older than configuredTime hours. A LAST_SYNC_TIME string
     * shorter than 13 characters is treated as seconds and multiplied by 1000. A missing time
     * leaves syncTime at 0, so the server counts as never synced and is reported with
     * LAST_SYNC_TIME 0. With configuredTime 2, the cutoff is now minus 7,200,000 ms, so a server
     * that synced three hours ago is listed.
     */
    private ArrayList<HashMap<String, Object>> getServerCommunicationStatus(Long communicationID ,Long configuredTime) throws DataAccessException
    {
        ArrayList<HashMap<String, Object>> serverNames = new ArrayList<HashMap<String, Object>>();

        AdminNotification adminNotification = AdminNotification.getInstance();
        ArrayList<HashMap<String, Object>> serverCommunicationStatus = adminNotification.getServerCommunicationStatus(communicationID);

        Iterator serverCommunicationStatusIterator = serverCommunicationStatus.iterator();

        HashMap<String,Object> storeServerDeatil = new HashMap<String, Object>();

        if(serverCommunicationStatusIterator.hasNext())
        {
            while(serverCommunicationStatusIterator.hasNext())
            {
                Long syncTime = 0L;
                storeServerDeatil = new HashMap<String,Object>();
                HashMap<String,Object> serverInfo = (HashMap)serverCommunicationStatusIterator.next();

                if(serverInfo.containsKey("LAST_SYNC_TIME") && serverInfo.get("LAST_SYNC_TIME")!=null)
                {
                    String time = serverInfo.get("LAST_SYNC_TIME").toString();
                    if(time.length()<13){
                        syncTime = Long.parseLong(time)*1000;
                    }
                    else{
                        syncTime = Long.parseLong(time);
                    }
                }

                // 3600*1000 is an int, but configuredTime is unboxed to long, so the product is
                // computed in long. A threshold of 0 puts the cutoff at the current time, so every
                // earlier sync is listed.
                Long configuredHour = 3600*1000*configuredTime;

                if((System.currentTimeMillis()-configuredHour)>syncTime)
                {
                    Long serverId = (Long)serverInfo.get("FILE_SERVER_ID");
                    // The computer object is loaded only for listed servers, to add their
                    // MACHINE_TYPE.
                    ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serverId);
                    Integer machineType = cObj.getMachineType();
                    storeServerDeatil.put("MACHINE_TYPE", machineType);    //NO I18N
                    storeServerDeatil.put("SERVER_NAME", serverInfo.get("AGENT_NAME")); //NO I18N
                    storeServerDeatil.put("FILE_SERVER_ID", serverId); //NO I18N
                    storeServerDeatil.put("DOMAIN_ID",serverInfo.get("DOMAIN_ID")); //NO I18N
                    if(syncTime == 0){
                        // A missing sync time is stored as the Integer 0, while real times are
                        // stored as Long values.
                        storeServerDeatil.put("LAST_SYNC_TIME",0);  //NO I18N
                    }
                    else{
                        storeServerDeatil.put("LAST_SYNC_TIME",syncTime);  //NO I18N
                    }
                    serverNames.add(storeServerDeatil);
                }
            }
        }
        else
        {
            logger.log(Level.INFO,"communication sataus not available because no servers where configured please configure the servers");
        }

        return serverNames;
    }
    
    /**
     * Shared by the install and running checks, chosen by columnName. For INSTALL_STATUS, servers
     * whose flag is false are listed. For AGENT_STATUS, an all-digit status is listed when it
     * differs from the value of AgentAndDriverStatus.AGENT_RUNNING. A textual status is listed
     * when it does not contain "run". Any other column name lists nothing.
     */
    private ArrayList<HashMap<String, Object>> getServerRunningOrInstallStatus(String columnName) throws DataAccessException
    {
        ArrayList<HashMap<String, Object>> serverNames = new ArrayList<HashMap<String, Object>>();

        AdminNotification adminNotification = AdminNotification.getInstance();
        ArrayList<HashMap<String, Object>> serverDetails = adminNotification.getServerDetails();
        Iterator serverDetailsIterator = serverDetails.iterator();

        HashMap<String,Object> storeServerDeatil = new HashMap<String, Object>();

        if(serverDetailsIterator.hasNext())
        {
            while(serverDetailsIterator.hasNext())
            {
                storeServerDeatil = new HashMap<String, Object>();
                HashMap<String,Object> serverInfo = (HashMap)serverDetailsIterator.next();

                // The flag is cast to Boolean and unboxed for the comparison, so a null
                // INSTALL_STATUS value throws.
                if(columnName.equals("INSTALL_STATUS") && serverInfo.containsKey(columnName) && ((Boolean)serverInfo.get(columnName)) == false)  //NO I18N
                {
                    Long serverId = (Long)serverInfo.get("FILE_SERVER_ID");
                    ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serverId);
                    Integer machineType = cObj.getMachineType();
                    storeServerDeatil.put("MACHINE_TYPE", machineType);    //NO I18N

                    storeServerDeatil.put("SERVER_NAME", serverInfo.get("AGENT_NAME")); //NO I18N
                    storeServerDeatil.put("FILE_SERVER_ID", serverId); //NO I18N
                    storeServerDeatil.put("DOMAIN_ID",serverInfo.get("DOMAIN_ID")); //NO I18N
                    serverNames.add(storeServerDeatil);
                }
                else if(columnName.equals("AGENT_STATUS") && serverInfo.containsKey(columnName))    //NO I18N
                {
                    String agentStatus = serverInfo.get(columnName).toString();
                    Long serverId = (Long)serverInfo.get("FILE_SERVER_ID");
                    // MACHINE_TYPE and DOMAIN_ID are filled before the status test. Servers that
                    // match neither branch below still cost a computer object lookup but are not
                    // added.
                    ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serverId);
                    Integer machineType = cObj.getMachineType();
                    storeServerDeatil.put("MACHINE_TYPE", machineType);    //NO I18N
                    storeServerDeatil.put("DOMAIN_ID",serverInfo.get("DOMAIN_ID")); //NO I18N

                    // "[0-9]+" must match the whole string, so "-1" goes to the text branch. A
                    // digit string beyond int range makes Integer.parseInt throw. The text test is
                    // case-sensitive: "Running" lacks "run" and is listed, while "not running"
                    // contains it and is not.
                    if(agentStatus.matches("[0-9]+") && AgentAndDriverStatus.AGENT_RUNNING.toValue()!=Integer.parseInt(agentStatus)){ //Not running status from db

                        logger.log(Level.INFO,"number");
                        storeServerDeatil.put("SERVER_NAME", serverInfo.get("AGENT_NAME")); //NO I18N
                        storeServerDeatil.put("FILE_SERVER_ID", serverInfo.get("FILE_SERVER_ID")); //NO I18N
                        serverNames.add(storeServerDeatil);
                    }
                    else if(!(agentStatus.matches("[0-9]+")) && !agentStatus.contains("run"))   //NO I18N
                    {
                        logger.log(Level.INFO,"text");
                        storeServerDeatil.put("SERVER_NAME", serverInfo.get("AGENT_NAME")); //NO I18N
                        storeServerDeatil.put("FILE_SERVER_ID", serverInfo.get("FILE_SERVER_ID")); //NO I18N
                        serverNames.add(storeServerDeatil);
                    }
                }
            }
        }
        else
        {
            logger.log(Level.INFO,"installed and running sataus of server not available because no servers where configured please configure the servers");
        }

        return serverNames;
    }

    /**
     * Lists servers whose IS_ENABLED is false. MACHINE_TYPE and SERVER_NAME are copied straight
     * from the row instead of being looked up through the computer object.
     */
    private ArrayList<HashMap<String, Object>> getServerEnableDisableStatus() throws DataAccessException
    {
        ArrayList<HashMap<String, Object>> serverNames = new ArrayList<HashMap<String, Object>>();

        AdminNotification adminNotification = AdminNotification.getInstance();
        ArrayList<HashMap<String, Object>> serverDetails = adminNotification.getServerEnableDisableStatus();
        Iterator serverDetailsIterator = serverDetails.iterator();

        HashMap<String,Object> storeServerDeatil = new HashMap<String, Object>();

        if(serverDetailsIterator.hasNext())
        {
            while(serverDetailsIterator.hasNext())
            {
                storeServerDeatil = new HashMap<String, Object>();
                HashMap<String,Object> serverInfo = (HashMap)serverDetailsIterator.next();

                if(serverInfo.containsKey("IS_ENABLED")) //NO I18N
                {

                    if(((Boolean)serverInfo.get("IS_ENABLED")) == false)
                    {
                        storeServerDeatil.put("MACHINE_TYPE", serverInfo.get("MACHINE_TYPE"));    //NO I18N
                        storeServerDeatil.put("SERVER_NAME", serverInfo.get("SERVER_NAME"));    //NO I18N
                        storeServerDeatil.put("FILE_SERVER_ID", serverInfo.get("FILE_SERVER_ID"));  //NO I18N
                        storeServerDeatil.put("DOMAIN_ID",serverInfo.get("DOMAIN_ID")); //NO I18N
                        serverNames.add(storeServerDeatil);

                    }
                }
            }
        }
        else
        {
            logger.log(Level.INFO,"diabled status of the server not available because no servers where configured please configure the servers");
        }

        return serverNames;
    }

    /**
     * Reads the VALUE of the first row for a notification ID. The communication checks use it as
     * an hour threshold, and getDiskSpaceAlert uses it as the free space limit. Returns 0 when the
     * ID has no row or the row lacks VALUE. A VALUE key mapped to null throws, and any other VALUE
     * must parse as a long.
     */
    private Long getConfigureCommunicationTime(Long notificationID) throws DataAccessException
    {
        Long configuredTime = 0L;
        AdminNotification adminNotification = AdminNotification.getInstance();
        
        ArrayList<HashMap<String, Object>>  notificationDetails = adminNotification.getNotificationFromId(notificationID);
        Iterator notificationDetailsIterator = notificationDetails.iterator();

        if(notificationDetailsIterator.hasNext())
        {
            HashMap<String,Object> notificationInfo = (HashMap)notificationDetailsIterator.next();
            if(notificationInfo.containsKey("VALUE"))  //NO I18N
            {
                configuredTime = Long.parseLong(notificationInfo.get("VALUE").toString());  //NO I18N
            }
            else
            {
                logger.log(Level.INFO,"Invalid notification ID -> {0}",notificationID);
            }
        }
        else
        {
            logger.log(Level.INFO,"No such alert notification found notification Id - {0}",notificationID);
        }
        return configuredTime;
    }

    /**
     * Applies the same window test as getServerCommunicationStatus to each file server's
     * EVENT_FETCH_TIME. Servers with no event fetched within the last configuredTime hours are
     * listed, with 0 for a missing time. The name comes from SERVER_NAME rather than AGENT_NAME.
     */
    private ArrayList<HashMap<String, Object>> getLastEventGeneratedTime(Long configuredTime) throws DataAccessException
    {
        ArrayList<HashMap<String, Object>> serverNames = new ArrayList<HashMap<String, Object>>();

        AdminNotification adminNotification = AdminNotification.getInstance();
        ArrayList<HashMap<String, Object>> serverDetails = adminNotification.getFileServerInfo();
        Iterator serverDetailsIterator = serverDetails.iterator();

        HashMap<String,Object> storeServerDeatil = new HashMap<String, Object>();

        if(serverDetailsIterator.hasNext())
        {
            while(serverDetailsIterator.hasNext())
            {
                storeServerDeatil = new HashMap<String, Object>();
                Long eventTime = 0L;
                HashMap<String,Object> serverInfo = (HashMap)serverDetailsIterator.next();

                if(serverInfo.containsKey("EVENT_FETCH_TIME") && serverInfo.get("EVENT_FETCH_TIME")!=null)     //NO I18N
                {
                    String time = serverInfo.get("EVENT_FETCH_TIME").toString();    //NO I18N
                    // A ten-digit value such as 1700000000 is shorter than 13 characters, so it is
                    // read as seconds and becomes 1,700,000,000,000 ms.
                    if(time.length()<13){
                        eventTime = Long.parseLong(time)*1000;
                    }
                    else
                    {
                        eventTime = Long.parseLong(time);
                    }
                }

                Long configuredHour = 3600*1000*configuredTime;

                if((System.currentTimeMillis()-configuredHour)>eventTime)
                {
                    Long serverId = (Long)serverInfo.get("FILE_SERVER_ID");
                    ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serverId);
                    Integer machineType = cObj.getMachineType();
                    storeServerDeatil.put("MACHINE_TYPE", machineType);    //NO I18N
                    storeServerDeatil.put("SERVER_NAME", serverInfo.get("SERVER_NAME")); //NO I18N
                    storeServerDeatil.put("FILE_SERVER_ID", serverId); //NO I18N
                    storeServerDeatil.put("DOMAIN_ID",serverInfo.get("DOMAIN_ID")); //NO I18N
                    if(eventTime == 0){
                        storeServerDeatil.put("EVENT_FETCH_TIME",0); //NO I18N
                    }
                    else{
                        storeServerDeatil.put("EVENT_FETCH_TIME",eventTime);  ///NO I18N
                    }
                    serverNames.add(storeServerDeatil);
                }
            }
        }
        else
        {
            logger.log(Level.INFO,"Last event fetch time of the server not available because no servers where configured please configure the servers");
        }

        return serverNames;
    }

     /**
      * Lists installed servers whose agent build, read from PROPERTY_VALUE, is not exactly equal
      * to CommonUtil.getAgentBuildNumber(). Servers without INSTALL_STATUS, or with it false, are
      * skipped. A missing PROPERTY_VALUE leaves an empty version string for the comparison.
      */
     public ArrayList<HashMap<String, Object>> getAgentVersionDetail() throws DataAccessException
     {
         ArrayList<HashMap<String, Object>> serverNames = new ArrayList<HashMap<String, Object>>();

         AdminNotification adminNotification = AdminNotification.getInstance();
         ArrayList<HashMap<String, Object>> serverDetails = adminNotification.getServerAgentBuildVersionDetails();
         Iterator serverDetailsIterator = serverDetails.iterator();

         HashMap<String,Object> storeServerDeatil = new HashMap<String, Object>();
         String buildNumber = CommonUtil.getAgentBuildNumber();

         if(serverDetailsIterator.hasNext())
         {
             while(serverDetailsIterator.hasNext())
             {
                 storeServerDeatil = new HashMap<String, Object>();
                 String agentBuildVersion = "";
                 HashMap<String,Object> serverInfo = (HashMap)serverDetailsIterator.next();

                 Boolean status = Boolean.FALSE;
                 // The != false comparison unboxes the flag, so a null INSTALL_STATUS value
                 // throws.
                 if(serverInfo.containsKey("INSTALL_STATUS") && ((Boolean)serverInfo.get("INSTALL_STATUS")) != false)     //NO I18N
                 {
                     status = Boolean.TRUE;
                 }

                 if(serverInfo.containsKey("PROPERTY_VALUE") && serverInfo.get("PROPERTY_VALUE")!=null)     //NO I18N
                 {
                     agentBuildVersion = serverInfo.get("PROPERTY_VALUE").toString();    //NO I18N
                 }

                 if(status && !buildNumber.equals(agentBuildVersion))
                 {
                     Long serverId = (Long)serverInfo.get("FILE_SERVER_ID");
                     ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serverId);
                     Integer machineType = cObj.getMachineType();
                     storeServerDeatil.put("MACHINE_TYPE", machineType);    //NO I18N
                     storeServerDeatil.put("SERVER_NAME", serverInfo.get("AGENT_NAME")); //NO I18N
                     storeServerDeatil.put("DOMAIN_ID",serverInfo.get("DOMAIN_ID")); //NO I18N
                     storeServerDeatil.put("FILE_SERVER_ID", serverId); //NO I18N
                     serverNames.add(storeServerDeatil);
                 }
             }
         }
         else
         {
             logger.log(Level.INFO,"Last event fetch time of the server not available because no servers where configured please configure the servers");
         }

         return serverNames;
     }
     
     /**
      * Returns null once the IS_PASSWORD_CHANGED parameter reads "true" in any letter case.
      * Otherwise it returns a list with one map holding a fixed "test" entry, so the list size is
      * one. The parameter must be present, since a null value would throw on equalsIgnoreCase.
      */
     public ArrayList<HashMap<String, Object>> getDefaultAdminPwdStatus() throws DataAccessException
     {
          ArrayList<HashMap<String, Object>> serverNames = new ArrayList<HashMap<String, Object>>();
          
          HashMap<String,Object> storeServerDeatil = new HashMap<String, Object>();
          
          String isPasswordChanged = FAPPersUtil.getSyMParameter("IS_PASSWORD_CHANGED");
          
          if(isPasswordChanged.equalsIgnoreCase("true"))
          {
              return null;
          }
          else
          {
              storeServerDeatil.put("test", "test");
          }
          
          serverNames.add(storeServerDeatil);
         
         return serverNames;
     }

    /**
     * Lists servers whose agent status does not indicate running, using the rules in
     * getServerRunningOrInstallStatus.
     */
    public ArrayList<HashMap<String, Object>> getServerRunningStatus() throws DataAccessException
    {
       return getServerRunningOrInstallStatus("AGENT_STATUS");  //NO I18N
    }

    /**
     * Lists servers whose INSTALL_STATUS is false.
     */
    public ArrayList<HashMap<String, Object>> getServerInstalledStatus() throws DataAccessException
    {
      return  getServerRunningOrInstallStatus("INSTALL_STATUS");   //NO I18N
    }

    public ArrayList<HashMap<String, Object>> getDisabledServer() throws DataAccessException
    {
      return getServerEnableDisableStatus();
    }

    /**
     * The threshold in hours comes from the RPC notification's stored VALUE. Servers whose last
     * sync is older than that are returned.
     */
    public ArrayList<HashMap<String, Object>> getServerRpcCommunicationStatus() throws DataAccessException
    {
        Long configuredTime = getConfigureCommunicationTime(RPC_NOTIFICATION_ID);

        return getServerCommunicationStatus(ComputerAgentUtil.HTTP_COMMUNICATION,configuredTime);
    }

    /**
     * The threshold in hours comes from the HTTP notification's stored VALUE. The test uses each
     * file server's last event fetch time rather than a sync time.
     */
    public ArrayList<HashMap<String, Object>> getServerHTTPCommunicationStatus() throws DataAccessException
    {
       Long configuredTime = getConfigureCommunicationTime(HTTP_NOTIFICATION_ID);

       return getLastEventGeneratedTime(configuredTime);
    }

    /**
     * Prunes added or removed records older than seven days, then returns servers added or removed
     * in the last two days. Each row is renamed to the keys the detail view reads: SERVER_ID
     * becomes FILE_SERVER_ID and ADDED_OR_REMOVED_TIME becomes TIME. A null or empty lookup gives
     * an empty list.
     */
    public ArrayList<HashMap<String, Object>> getAddedOrRemovedServer() throws DataAccessException
    {
        AdminNotification adminNotifcation = AdminNotification.getInstance();

        deleteAddedRemovedServer(); //while triggering alert delete the data older than 7 days

        ArrayList<HashMap<String, Object>> addedRemovedDetail = new ArrayList<HashMap<String, Object>>();
        // 172800*1000 is computed as an int, giving 172,800,000 ms (two days). That fits within
        // int range before it is subtracted from the long current time.
        Long time = System.currentTimeMillis()-172800*1000;
        ArrayList<HashMap<String, Object>> serverDetails = adminNotifcation.getAddedAndRemovedServers(time);   //get information for 2 days

        if(serverDetails != null)
        {
            Iterator serverDetailsIterator = serverDetails.iterator();
            if(!serverDetailsIterator.hasNext())
            {
                logger.log(Level.INFO,"No server has been added or removed");
            }
            else
            {
                while(serverDetailsIterator.hasNext())
                {
                    HashMap<String,Object> serverDetail = (HashMap)serverDetailsIterator.next();
                    HashMap<String,Object> storeServerDeatil = new HashMap<String, Object>();
                    storeServerDeatil.put("SERVER_NAME",serverDetail.get("SERVER_NAME"));   //NO I18N
                    storeServerDeatil.put("FILE_SERVER_ID",serverDetail.get("SERVER_ID"));  //NO I18N
                    storeServerDeatil.put("IS_ADDED",serverDetail.get("IS_ADDED")); //NO I18N
                    storeServerDeatil.put("TIME",serverDetail.get("ADDED_OR_REMOVED_TIME")); //NO I18N

                    addedRemovedDetail.add(storeServerDeatil);
                }
            }
        }
        else
        {
            logger.log(Level.INFO,"No server has been added or removed");
        }
        return addedRemovedDetail;
    }

    /**
     * Recalculates disk space on every call. Returns a one-entry list when free space is at or
     * below the configured limit, and an empty list otherwise. A free space of -1 also returns an
     * empty list. The limit defaults to 0 when the disk notification has no VALUE. For example,
     * limit 1024 with free 800 gives one entry with STATUS TRUE, while free 2048 gives an empty
     * list. A null free space is also listed.
     */
    public ArrayList<HashMap<String, Object>> getDiskSpaceAlert() throws DataAccessException {
        ArrayList<HashMap<String, Object>> diskSpaceDetails = new ArrayList<HashMap<String, Object>>();

        Boolean status = Boolean.TRUE;
        AdminNotification adminNotification = AdminNotification.getInstance ();
        adminNotification.calculateDiskSpace();

        Long freeSpace = adminNotification.getFreeDiskSpace();
        if (Long.valueOf(-1L).equals(freeSpace)) {
            return diskSpaceDetails;
        }
        Long configuredSpace = getConfigureCommunicationTime(DISKSPACE_NOTIFICATION_ID);

        HashMap<String,Object> diskSpaceDetail = new HashMap<String, Object>();
        diskSpaceDetail.put("FREE_SPACE",freeSpace);    //No I18N
        diskSpaceDetail.put("CONFIGURED_SPACE",configuredSpace);    //NO I18N

        // STATUS becomes FALSE only when free space exceeds the limit, and such entries are never
        // added below. So any entry returned carries STATUS TRUE.
        if((freeSpace != null)&&(configuredSpace != null)&&(freeSpace > configuredSpace)){
            status = Boolean.FALSE;
        }

        diskSpaceDetail.put("STATUS",status);   //No I18N

        if((freeSpace == null)||(configuredSpace == null)||(freeSpace <= configuredSpace))
        {
            diskSpaceDetails.add(diskSpaceDetail);
        }
        return diskSpaceDetails;
    }

    /**
     * Returns TRUE exactly when the mail API is not set to plain-text content.
     */
    public Boolean isMailHtmlFormateEnabled() throws DataAccessException
    {

        return (SendMailAPI.getInstance().getIsContentTypePlain())?Boolean.FALSE:Boolean.TRUE;
    }

    /**
     * Only the first configuration row counts. It must have a SERVER_NAME that is neither null nor
     * an empty string; anything else leaves the result FALSE.
     */
    public Boolean isMailServerConfigured() throws DataAccessException  //NO I18N
    {
        Boolean isMailConfigured = Boolean.FALSE;
        AdminNotification adminNotification = AdminNotification.getInstance();
        ArrayList<HashMap<String, Object>> mailServerDetails = adminNotification.getMailServerConfiguration();
        Iterator mailServerDetailsIterator = mailServerDetails.iterator();

        if(mailServerDetailsIterator.hasNext()){

            HashMap<String,Object> mailDetail = (HashMap)mailServerDetailsIterator.next();

            if(mailDetail.containsKey("SERVER_NAME") && (mailDetail.get("SERVER_NAME") != null && !mailDetail.get("SERVER_NAME").equals("")))  //NO I18N
            {
                isMailConfigured = Boolean.TRUE;
            }
        }
        else{
            logger.log(Level.INFO,"No mail servers where configured, So please configure the mail server");
        }

        return isMailConfigured;
    }

    /**
     * Returns the first send-mail row, updated in place with keys for the mailer. toAddress is the
     * MAIL_TO string split on commas, so "a,b" becomes ["a","b"] and any spaces after commas are
     * kept. subject and message are copied as strings. Returns null when no row exists, so callers
     * must check for it.
     */
    public HashMap<String,Object> getAlertMailSendDetails() throws DataAccessException
    {
        HashMap<String,Object> sendMailTo = null;
        AdminNotification adminNotification = AdminNotification.getInstance();
        ArrayList<HashMap<String, Object>> sendMailDetails = adminNotification.getSendMailDetails();

        Iterator sendMailDetailIterator = sendMailDetails.iterator();
        if(sendMailDetailIterator.hasNext())
        {
            sendMailTo =(HashMap<String,Object>)sendMailDetailIterator.next();

            if(sendMailTo.containsKey("MAIL_TO") && sendMailTo.get("MAIL_TO")!=null)  //NO I18N
            {
                sendMailTo.put("toAddress",((String)sendMailTo.get("MAIL_TO")).split(","));  //NO I18N
            }
            if(sendMailTo.containsKey("MAIL_SUBJECT")) //NO I18N
            {
                sendMailTo.put("subject",sendMailTo.get("MAIL_SUBJECT").toString());    //NO I18N
            }
            if(sendMailTo.containsKey("MAIL_BODY")) //NO I18N
            {
                sendMailTo.put("message", sendMailTo.get("MAIL_BODY").toString());     //NO I18N
            }
        }
        return sendMailTo;
    }

    /**
     * Returns the localized description for a notification, with "{0}" replaced by VALUE when
     * HAS_VALUE is true. For example, VALUE 24 turns "{0}" into "24". Returns an empty string when
     * the ID has no row or the row has no DESCRIPTION.
     */
    public String getNotificationDescription(Long notificationId) throws DataAccessException
    {
        String notificationName = "";
        AdminNotification adminNotification = AdminNotification.getInstance();
        ArrayList<HashMap<String,Object>> notificationDetails = adminNotification.getNotificationFromId(notificationId);

        Iterator notificationDetailsIterator = notificationDetails.iterator();
        if(notificationDetailsIterator.hasNext())
        {
            HashMap<String,Object> notification = (HashMap)notificationDetailsIterator.next();
            if(notification.containsKey("DESCRIPTION"))
            {
                notificationName = rb.getString(notification.get("DESCRIPTION").toString());
                if(notification.containsKey("HAS_VALUE") && ((Boolean)notification.get("HAS_VALUE")))
                {
                    Long value = Long.parseLong(notification.get("VALUE").toString());
                    notificationName = notificationName.replace("{0}",value.toString());
                }
            }
        }
        else{
            logger.log(Level.INFO,"Notification Id {0} not found in the table",notificationId);
        }
        return notificationName;
    }

    /**
     * Stores the detail text, timestamp and count for an ID through
     * AdminNotification.updateAlerts. refreshNotification and saveAdminNotificationData both store
     * alerts through this method.
     */
    public Boolean updateAlerts(Long notificationId,String alertDetails,long createdTime,Long count) throws DataAccessException
    {
        Boolean updateStatus = Boolean.FALSE;
        AdminNotification adminNotification = AdminNotification.getInstance();
        updateStatus = adminNotification.updateAlerts(notificationId, alertDetails, createdTime, count);
        return updateStatus;
    }

    /**
     * Passes 7*24*3600*1000L = 604,800,000 ms, seven days, to deleteAddedRemovedServers. The
     * outcome is only logged and returned. getAddedOrRemovedServer calls this before each read.
     */
    public Boolean deleteAddedRemovedServer() throws DataAccessException
    {
        Long time = 7*24*3600*1000L;
        AdminNotification adminNotification = AdminNotification.getInstance();
        Boolean status = adminNotification.deleteAddedRemovedServers(time);

        if(status)
        {
            logger.info("rows deleted successful in table FapAddedOrRemovedServerDetails");  //NO I18N
        }
        else
        {
            logger.info("rows not deleted successful in table FapAddedOrRemovedServerDetails");  //NO I18N
        }

        return status;
    }

    /**
     * Returns FALSE when the ID has no row or the row has no IS_ALERT_ENABLED key; otherwise
     * returns the stored flag as it is.
     */
    public Boolean isAlertEnabled(Long notificationId) throws DataAccessException
    {
        Boolean isAlert = Boolean.FALSE;
        AdminNotification adminNotification = AdminNotification.getInstance();
        ArrayList<HashMap<String,Object>> notificationDetails = adminNotification.getNotificationFromId(notificationId);

        Iterator notificationDetailsIterator = notificationDetails.iterator();
        if(notificationDetailsIterator.hasNext())
        {
            HashMap<String,Object> notification = (HashMap)notificationDetailsIterator.next();
            if(notification.containsKey("IS_ALERT_ENABLED"))    //NO I18N
            {
                isAlert = (Boolean) notification.get("IS_ALERT_ENABLED");   //NO I18N
            }
        }
        else{
            logger.log(Level.INFO,"Notification Id {0} not found in the table",notificationId);
        }

        return isAlert;
    }

    /**
     * Runs the check that matches notificationId and stores its result text, the current time and
     * the entry count. An ID with no branch here, such as DEFAULT_ADMIN_PWD, stores an empty list
     * with count 0. Only DataAccessException is caught and turned into FALSE; runtime exceptions
     * from the checks propagate.
     */
    public Boolean  refreshNotification(Long notificationId){
        try
        {

            ArrayList<HashMap<String, Object>> details = new ArrayList<HashMap<String, Object>>();
            if(RPC_NOTIFICATION_ID.equals(notificationId))
            {
                details = getServerRpcCommunicationStatus();
            }
            else if(HTTP_NOTIFICATION_ID.equals(notificationId))
            {
                details =  getServerHTTPCommunicationStatus();
            }
            else if(NOT_INSTALLED_NOTIFICATION_ID.equals(notificationId))
            {
                details =  getServerInstalledStatus();
            }
            else if(NOT_RUNNING_NOTIFICATION_ID.equals(notificationId))
            {
                details =  getServerRunningStatus();
            }
            else if(DISKSPACE_NOTIFICATION_ID.equals(notificationId))
            {
                details = getDiskSpaceAlert();
            }
            else if(ADDED_REMOVED_NOTIFICATION_ID.equals(notificationId))
            {
                details = getAddedOrRemovedServer();
            }
            else if(IS_ENABLED_NOTIFICATION_ID.equals(notificationId))
            {
                details = getDisabledServer();
            }
            else if(OUTDATED_AGENT.equals(notificationId))  //No I18N
            {
                details = getAgentVersionDetail();
            }

            // The list size is turned into a Long for the count. The list's string form is the
            // text that getDetailedFapNotification later parses as a JSON array.
            return updateAlerts(notificationId,details.toString(),System.currentTimeMillis(),Long.parseLong(String.valueOf(details.size())));
        }
        catch (DataAccessException e)
        {
            e.printStackTrace();
            return Boolean.FALSE;
        }
    }

    /**
     * For every server in the AgentMSIDetails table, refreshes the agent driver status and then
     * the agent registry properties. Any exception ends the loop, is logged at SEVERE and returns
     * false, so servers after the failing one are not updated in that run.
     */
    public Boolean updateServer(){
        try
        {
            logger.log(Level.INFO,"updating server");
            // A null Criteria is passed, so the row lookup gets no filter.
            ArrayList<HashMap<String,Object>>  serverDetailList = CommonDBUtils.getTableValues("AgentMSIDetails",(Criteria)null);    //NO I18N
            Iterator serverDetailIter = serverDetailList.iterator();
            while(serverDetailIter.hasNext())
            {
                HashMap<String,Object> serverDetail = (HashMap<String,Object>)serverDetailIter.next();
                // FILE_SERVER_ID is read through its string form, so both numeric and string
                // column values parse, but a missing one throws and ends the run.
                Long serverID = Long.parseLong(serverDetail.get("FILE_SERVER_ID").toString());
                ComputerAgent computeragent = new ComputerAgent(serverID);
                computeragent.updateAgentDriverStatus();
                computeragent.updateAgentRegEditProperities();
            }
        }
        catch (Exception e){
            logger.log(Level.SEVERE, "Issue while updating server =>",e);
            return false;
        }
        return true;
    }
}
