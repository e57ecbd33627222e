/*
 * Builds the administrator alert mail and sends it. getAlertsAndSendMail gathers one list of
 * server entries per alert type from AdminNotificationManager and passes each to setAlert.
 * setAlert turns the list into an HTML or plain-text section, depending on whether mail is
 * configured, the HTML setting and whether that alert is enabled, and records the alert through
 * updateAlerts. The sections are joined in a fixed order, and sendMails wraps them with a greeting
 * and signature before handing them to SendMailAPI. sendEventCollectionStopMail reuses sendMails
 * with a fixed message, subject and body text, and every method builds its own
 * AdminNotificationManager.
 */
package com.calvodex.fileauditplus.modules.notification;

import com.adventnet.persistence.DataAccessException;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.mail.SendMailAPI;
import com.calvodex.fap.common.server.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is mainly used for sending mails.
 */
public class AdminNotificationMailer {

    // Logger object
    private static Logger logger = Logger.getLogger("NotificationLogger");
    //Resource bundle
    private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();

    /**
     * Format the data into HTML
     *
     * @param serverDetails
     * @param notificationName
     * @return
     */
    private String htmlFormateMessage(ArrayList<HashMap<String, Object>> serverDetails, String notificationName,
            Long notificationID) {

        String tableStyle = "style=\" border:1px solid black; border-collapse:collapse; text-align:left; padding: 15px; border-color:black;\"";
        String th_td_style = "style=\" border:1px solid black; padding: 15px;\"";
        StringBuilder content = new StringBuilder();
        String message;

        content.append("<h4>" + notificationName + ":</h4>");
        if (serverDetails != null) {

            Iterator serverDetailsIterator = serverDetails.iterator();
            // An empty list gets only the none paragraph and no header row, while a null list gets
            // the same paragraph from the else branch at the end.
            if (!serverDetailsIterator.hasNext()) {
                content.append("<p>" + rb.getString("fap.alert.notification.mail.none") + "</p>");
            } else {
                // The header is chosen by notification id, and its column count must match the row
                // branch below: two columns for HTTP, RPC and disk space, three for added/removed,
                // and one server-name column for every other id.
                if (notificationID == AdminNotificationManager.HTTP_NOTIFICATION_ID) {
                    content.append("<table " + tableStyle + "><thead><tr><th "
                            + th_td_style + ">" + rb.getString("fap.alert.notification.mail.server_name") + "</th>"
                            + "<th " + th_td_style + ">" + rb.getString("fap.alert.notification.mail.event_time") + "</th></thead><tbody>");
                } else if (notificationID == AdminNotificationManager.RPC_NOTIFICATION_ID) {
                    content.append("<table " + tableStyle + "><thead><tr><th "
                            + th_td_style + ">" + rb.getString("fap.alert.notification.mail.server_name") + "</th>"
                            + "<th " + th_td_style + ">" + rb.getString("fap.alert.notification.mail.last_sync_time") + "</th></thead><tbody>");
                } else if (notificationID == AdminNotificationManager.DISKSPACE_NOTIFICATION_ID) {
                    content.append("<table " + tableStyle + "><thead><tr><th "
                            + th_td_style + ">" + rb.getString("fap.alert.notification.mail.configured_space") + "(" + rb.getString("fap.alert.notification.mail.in_mb") + ")" + "</th>"
                            + "<th " + th_td_style + ">" + rb.getString("fap.alert.notification.mail.free_space") + "(" + rb.getString("fap.alert.notification.mail.in_mb") + ")" + "</th></thead><tbody>");
                } else if (notificationID == AdminNotificationManager.ADDED_REMOVED_NOTIFICATION_ID) {
                    content.append("<table " + tableStyle + "><thead><tr><th "
                            + th_td_style + ">" + rb.getString("fap.alert.notification.mail.server_name") + "</th>"
                            + "<th " + th_td_style + ">" + rb.getString("fap.alert.notification.mail.status") + "</th>"
                            + "<th " + th_td_style + ">" + rb.getString("fap.alert.notification.mail.time") + "</th></thead><tbody>");
                } else {
                    content.append("<table " + tableStyle + "><thead><tr><th "
                            + th_td_style + ">" + rb.getString("fap.alert.notification.mail.server_name") + "</th></thead><tbody>");
                }

                // Each map is one table row, and the keys read from it depend on the notification
                // id.
                while (serverDetailsIterator.hasNext()) {
                    HashMap<String, Object> serverDetail = (HashMap<String, Object>) serverDetailsIterator.next();

                    if (notificationID == AdminNotificationManager.HTTP_NOTIFICATION_ID) {
                        // The time is parsed from the value's toString, so it may be stored as a
                        // number or as a numeric string. A value of 0 is shown as "-", and any
                        // other value is formatted by TimeUtil.
                        Long timeInMilli = Long.parseLong(serverDetail.get("EVENT_FETCH_TIME").toString());
                        String time = (timeInMilli == 0) ? "-" : TimeUtil.formatDate(timeInMilli);
                        content.append("<tr><td " + th_td_style + ">" + serverDetail.get("SERVER_NAME") + "</td><td " + th_td_style + ">" + time + "</td></tr>");
                    } else if (notificationID == AdminNotificationManager.RPC_NOTIFICATION_ID) {
                        Long timeInMilli = Long.parseLong(serverDetail.get("LAST_SYNC_TIME").toString());
                        String time = (timeInMilli == 0) ? "-" : TimeUtil.formatDate(timeInMilli);
                        content.append("<tr><td " + th_td_style + ">" + serverDetail.get("SERVER_NAME") + "</td><td " + th_td_style + ">" + time + "</td></tr>");
                    } else if (notificationID == AdminNotificationManager.ADDED_REMOVED_NOTIFICATION_ID) {
                        // IS_ADDED must be a non-null Boolean because it is unboxed for the
                        // comparison. TIME is formatted without the zero check that the HTTP and
                        // RPC rows use.
                        content.append("<tr><td " + th_td_style + ">" + serverDetail.get("SERVER_NAME") + "</td>"
                                + "<td " + th_td_style + ">" + ((((Boolean) serverDetail.get("IS_ADDED")) == true) ? "ADDED" : "REMOVED") + "</td>"
                                + "<td " + th_td_style + ">" + TimeUtil.formatDate(Long.valueOf(Long.parseLong(serverDetail.get("TIME").toString()))) + "</td></tr>");
                    } else if (notificationID == AdminNotificationManager.DISKSPACE_NOTIFICATION_ID) {
                        // STATUS must be a non-null Boolean, since the if statement unboxes it.
                        Boolean status = ((Boolean) serverDetail.get("STATUS"));
                        // STATUS true marks an entry whose threshold is reached. The threshold
                        // note row is added once for each such entry.
                        if (status) {
                            // This note row spans both columns and comes before the entry's data
                            // row.
                            content.append("<tr><td colspan=\"2\" " + th_td_style + ">" + rb.getString("fap.alert.notification.mail.disk_threshold_reached") + "</td></tr>");
                            // Drops the closing quote of th_td_style and appends a color before
                            // closing it again, so "padding: 15px;\"" becomes "padding: 15px;
                            // color:#FE4567;\"". Only the free-space cell uses this style.
                            String style = th_td_style.substring(0, th_td_style.length() - 1) + " color:#FE4567;\"";
                            logger.log(Level.INFO, "dddddddd" + style);
                            content.append("<tr><td " + th_td_style + ">");
                            content.append(serverDetail.get("CONFIGURED_SPACE") + "</td><td  " + style + ">" + serverDetail.get("FREE_SPACE") + "</td></tr>");
                        } else {
                            content.append("<tr><td " + th_td_style + ">");
                            content.append(serverDetail.get("CONFIGURED_SPACE") + "</td><td " + th_td_style + ">" + serverDetail.get("FREE_SPACE") + "</td></tr>");
                        }
                    } else {
                        // For any other id only the server name is shown, matching the
                        // single-column header.
                        content.append("<tr><td " + th_td_style + ">" + serverDetail.get("SERVER_NAME") + "</td></tr>");
                    }

                }
            }

            content.append("</tbody></table>");

        } else {
            content.append("<p>" + rb.getString("fap.alert.notification.mail.none") + "</p>");
        }
        // For a null list the result is just the heading and the none paragraph.
        message = content.toString();
        return message;
    }

    /**
     * Format the data into text format for sending mail
     *
     * @param serverDetails
     * @param notificationName (Alert name)
     * @return
     */
    private String textFormateMessage(ArrayList<HashMap<String, Object>> serverDetails, String notificationName,
            Long notificationID) {
        StringBuilder content = new StringBuilder();
        String message;
        // Mirrors htmlFormateMessage with the same headers and branches, but lays the columns out
        // with two tabs and a pipe instead of table cells.
        content.append(notificationName + ":\n");
        if (serverDetails != null) {
            Iterator serverDetailsIterator = serverDetails.iterator();
            if (!serverDetailsIterator.hasNext()) {
                // The three newlines leave blank lines before the next alert section that
                // getAllAlertDetails appends.
                content.append(rb.getString("fap.alert.notification.mail.none") + "\n\n\n");
            } else {
                if (notificationID == AdminNotificationManager.HTTP_NOTIFICATION_ID) {
                    content.append(rb.getString("fap.alert.notification.mail.server_name") + "\t\t| "
                            + rb.getString("fap.alert.notification.mail.event_time") + "\t\t|\n");
                } else if (notificationID == AdminNotificationManager.RPC_NOTIFICATION_ID) {
                    content.append(rb.getString("fap.alert.notification.mail.server_name") + "\t\t| "
                            + rb.getString("fap.alert.notification.mail.last_sync_time") + "\t\t|\n");
                } else if (notificationID == AdminNotificationManager.DISKSPACE_NOTIFICATION_ID) {
                    content.append(rb.getString("fap.alert.notification.mail.configured_space") + "(" + rb.getString("fap.alert.notification.mail.in_mb") + ")" + "\t\t| "
                            + rb.getString("fap.alert.notification.mail.free_space") + "(" + rb.getString("fap.alert.notification.mail.in_mb") + ")" + "\t\t|\n");
                } else if (notificationID == AdminNotificationManager.ADDED_REMOVED_NOTIFICATION_ID) {
                    content.append(rb.getString("fap.alert.notification.mail.server_name") + "\t\t| "
                            + rb.getString("fap.alert.notification.mail.status") + "\t\t| "
                            + rb.getString("fap.alert.notification.mail.time") + "\t\t|\n");
                } else {
                    content.append(rb.getString("fap.alert.notification.mail.server_name") + "\t\t|\n");
                }

                while (serverDetailsIterator.hasNext()) {
                    HashMap<String, Object> serverDetail = (HashMap<String, Object>) serverDetailsIterator.next();
                    if (notificationID == AdminNotificationManager.HTTP_NOTIFICATION_ID) {
                        Long timeInMilli = Long.parseLong(serverDetail.get("EVENT_FETCH_TIME").toString());
                        String time = (timeInMilli == 0) ? "-" : TimeUtil.formatDate(timeInMilli);
                        content.append(serverDetail.get("SERVER_NAME") + "\t\t| " + time + "\t\t|\n");
                    } else if (notificationID == AdminNotificationManager.RPC_NOTIFICATION_ID) {
                        Long timeInMilli = Long.parseLong(serverDetail.get("LAST_SYNC_TIME").toString());
                        String time = (timeInMilli == 0) ? "-" : TimeUtil.formatDate(timeInMilli);
                        content.append(serverDetail.get("SERVER_NAME") + "\t\t| " + time + "\t\t|\n");
                    } else if (notificationID == AdminNotificationManager.ADDED_REMOVED_NOTIFICATION_ID) {
                        content.append(serverDetail.get("SERVER_NAME") + "\t\t| "
                                + ((((Boolean) serverDetail.get("IS_ADDED")) == true) ? "ADDED" : "REMOVED") + "\t\t| "
                                + TimeUtil.formatDate(Long.valueOf(Long.parseLong(serverDetail.get("TIME").toString()))) + "\t\t|\n");
                    } else if (notificationID == AdminNotificationManager.DISKSPACE_NOTIFICATION_ID) {
                        Boolean status = ((Boolean) serverDetail.get("STATUS"));
                        if (status) {
                            // Here the threshold note follows the data row, the opposite order to
                            // the HTML table.
                            content.append(serverDetail.get("CONFIGURED_SPACE") + "\t\t| " + serverDetail.get("FREE_SPACE") + "\t\t|\n");
                            content.append(rb.getString("fap.alert.notification.mail.disk_threshold_reached") + "\n");
                        } else {
                            content.append(serverDetail.get("CONFIGURED_SPACE") + "\t\t| " + serverDetail.get("FREE_SPACE") + "\t\t|\n");
                        }
                    } else {
                        content.append(serverDetail.get("SERVER_NAME") + "\t\t|\n");
                    }
                }

                // The two newlines separate this section from the next one.
                content.append("\n\n");
            }
        } else {
            content.append(rb.getString("fap.alert.notification.mail.none") + "\n\n\n");
        }
        message = content.toString();
        return message;
    }

    /**
     * For sending mails
     *
     * @throws Exception
     */
    private void sendMails(String message, String customSubject, String customeSuffix) throws Exception {
        // Each call builds its own manager, and mail settings are read fresh from it on every
        // send.
        AdminNotificationManager adminNotificationManager = new AdminNotificationManager();

        if (adminNotificationManager.isMailServerConfigured()) {
            // An empty message means no section was produced, for example when every alert is
            // disabled, so no mail is sent.
            if(!message.equals("")){
                // The map holds resource keys under MAIL_BODY, MAIL_SIGNATURE and subject, which
                // rb resolves. The same map is then updated with the resolved subject and message
                // and passed whole to SendMailAPI.
                HashMap<String, Object> mailDetail = adminNotificationManager.getAlertMailSendDetails();
                String mailBodySuffix = rb.getString((String) mailDetail.get("MAIL_BODY"));
                // A non-null custom text replaces the configured body text;
                // sendEventCollectionStopMail uses this.
                if(customeSuffix != null){
                    mailBodySuffix = customeSuffix;
                }
                // This reads the same HTML flag that setAlert used, so the wrapping matches the
                // sections. The text result reads "Hi-line\nbody\n\nsections" followed by
                // "regards-line\nsignature.".
                if(!adminNotificationManager.isMailHtmlFormateEnabled()){
                    String contentSufffix = rb.getString("fap.alert.notification.mail.messageHi") + "\n";
                    contentSufffix += mailBodySuffix + "\n\n";
                    String contentPrefix = rb.getString("fap.alert.notification.mail.regards") + "\n" + rb.getString((String) mailDetail.get("MAIL_SIGNATURE")) + ".";
                    message = contentSufffix + message + contentPrefix;

                }
                else{
                    String contentSufffix = "<p>" + rb.getString("fap.alert.notification.mail.messageHi") + "</p>";
                    contentSufffix += "<p>" + mailBodySuffix + "</p>";
                    String contentPrefix = "<br><p>" + rb.getString("fap.alert.notification.mail.regards") + "<br>" + rb.getString((String) mailDetail.get("MAIL_SIGNATURE")) + ".</p>";
                    message = contentSufffix + message + contentPrefix;
                }
                // The subject stored in the map is a resource key and is resolved before a custom
                // subject may replace it.
                String subject = rb.getString((String) mailDetail.get("subject"));
                if(customSubject != null){
                    subject = customSubject;
                }
                mailDetail.put("subject", subject);
                mailDetail.put("message", message);
                if (mailDetail.containsKey("toAddress") && mailDetail.get("toAddress") != null) {
                    String[] to = (String[]) mailDetail.get("toAddress");
                    // Only the first address is checked: after trimming it must start with a
                    // letter, or the mail is skipped and logged.
                    if (to.length > 0 && to[0].trim().matches("^[a-zA-Z]+.*")) {
                        logger.info("Sending Mail");
                        SendMailAPI.getInstance().sendMail(mailDetail);
                    } else {
                        logger.info("To address is empty.So, we can't able to send mail");
                    }
                } else{
                    logger.info("To address is empty.So, we can't able to send mail");
                }
            } else{
                logger.log(Level.INFO, "No alerts were found in the server");
            }
        } else {
            logger.log(Level.INFO, "No mail servers were configured");
        }
    }

    /**
     * Get the all alert details from the database (Agent alert details).
     *
     * @throws DataAccessException
     */
    private void getAllAlertDetails() throws DataAccessException {
        AdminNotificationManager adminNotificationManager = new AdminNotificationManager();
        // Both flags are read once and passed to every setAlert call, so all sections in one mail
        // share one format.
        Boolean isMailConfigured = adminNotificationManager.isMailServerConfigured();
        Boolean isHtml = adminNotificationManager.isMailHtmlFormateEnabled();
        // updateServer runs before any status list is fetched.
        adminNotificationManager.updateServer();
        // Starts empty, so if no section is produced, sendMails gets "" and logs that no alerts
        // were found.
        String message = "";
        String alertMessage;
        //For HTTP communication

        alertMessage = setAlert(adminNotificationManager.getServerHTTPCommunicationStatus(), AdminNotificationManager.HTTP_NOTIFICATION_ID,
                isMailConfigured,
                isHtml);
        if (alertMessage != null) {
            message += alertMessage;
        }

        // For RPC Communication
        alertMessage = setAlert(adminNotificationManager.getServerRpcCommunicationStatus(), AdminNotificationManager.RPC_NOTIFICATION_ID,
                isMailConfigured,
                isHtml);
        if (alertMessage != null) {
            message += alertMessage;
        }

        //for not installed server
        alertMessage = setAlert(adminNotificationManager.getServerInstalledStatus(), AdminNotificationManager.NOT_INSTALLED_NOTIFICATION_ID,
                isMailConfigured,
                isHtml);
        if (alertMessage != null) {
            message += alertMessage;
        }

        //For agent not running alert in agent
        alertMessage = setAlert(adminNotificationManager.getServerRunningStatus(), AdminNotificationManager.NOT_RUNNING_NOTIFICATION_ID,
                isMailConfigured,
                isHtml);
        if (alertMessage != null) {
            message += alertMessage;
        }

        //For disabled agent alert
        alertMessage = setAlert(adminNotificationManager.getDisabledServer(), AdminNotificationManager.IS_ENABLED_NOTIFICATION_ID,
                isMailConfigured,
                isHtml);
        if (alertMessage != null) {
            message += alertMessage;
        }

        //For added or removed alert
        alertMessage = setAlert(adminNotificationManager.getAddedOrRemovedServer(), AdminNotificationManager.ADDED_REMOVED_NOTIFICATION_ID,
                isMailConfigured,
                isHtml);
        if (alertMessage != null) {
            message += alertMessage;
        }

        //For disk space alert
        alertMessage = setAlert(adminNotificationManager.getDiskSpaceAlert(), AdminNotificationManager.DISKSPACE_NOTIFICATION_ID,
                isMailConfigured,
                isHtml);
        if (alertMessage != null) {
            message += alertMessage;
        }
        //For outdated agent alert
        alertMessage = setAlert(adminNotificationManager.getAgentVersionDetail(), AdminNotificationManager.OUTDATED_AGENT,
                isMailConfigured,
                isHtml);
        if (alertMessage != null) {
            message += alertMessage;
        }

        //For Default Password Alert
        alertMessage = setAlert(adminNotificationManager.getDefaultAdminPwdStatus(), AdminNotificationManager.DEFAULT_ADMIN_PWD,
                false,
                isHtml);
        if (alertMessage != null) {
            message += alertMessage;
        }
        logger.log(Level.INFO, message);
        // A failure while sending is printed and not rethrown, so the alert records already
        // written by setAlert stay in place.
        try {
            sendMails(message, null, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Get the alert details and set in notification html of string
     *
     * @return (Alert message in String format)
     * @throws DataAccessException
     */
    private String setAlert(ArrayList<HashMap<String, Object>>  serverDetails, Long notificationId, Boolean isMailConfigured, Boolean isHtml) throws DataAccessException {
        AdminNotificationManager adminNotificationManager = new AdminNotificationManager();
        // Reads this alert's description, used as the section heading, and its enabled flag.
        String notificationDescription = adminNotificationManager.getNotificationDescription(notificationId);
        Boolean isAlert = adminNotificationManager.isAlertEnabled(notificationId);
        String message = "";

        // When mail is not configured or the alert is disabled, message stays "" and nothing is
        // added to the mail.
        if (isMailConfigured && isHtml && isAlert) {
            message = htmlFormateMessage(serverDetails, notificationDescription, notificationId);
        } else if (isMailConfigured && isAlert && !isHtml) {
            message = textFormateMessage(serverDetails, notificationDescription, notificationId);
        }
        // The alert is recorded whether or not a section was formatted, so the notification
        // records follow every check.
        updateAlerts(serverDetails, notificationId);
        return message;
    }

    /**
     * Update the Notification Table based on the each alert.
     *
     * @param serverDetails
     * @param notificationId
     * @throws DataAccessException
     */
    public void updateAlerts(ArrayList<HashMap<String, Object>>  serverDetails, Long notificationId) throws DataAccessException {
        AdminNotificationManager adminNotificationManager = new AdminNotificationManager();
        Integer count = 0;
        // A null list is recorded like an empty one: it stores "[]" with a count of 0. A list of
        // three maps stores the list's toString with a count of 3.
        if (serverDetails != null) {
            count = serverDetails.size();
            // The count goes from Integer to long through a string, so 3 becomes "3" and then 3L;
            // the timestamp is the current time in milliseconds.
            adminNotificationManager.updateAlerts(notificationId, serverDetails.toString(), System.currentTimeMillis(), Long.parseLong(String.valueOf(count)));
        } else {
            serverDetails = new ArrayList<>();
            count = serverDetails.size();
            adminNotificationManager.updateAlerts(notificationId, serverDetails.toString(), System.currentTimeMillis(), Long.parseLong(String.valueOf(count)));
        }
    }

    public void getAlertsAndSendMail() throws DataAccessException {
        // Runs the full collect, record and send cycle; database errors from reading or recording
        // alerts are passed to the caller.
        this.getAllAlertDetails();
    }

    /**
     * The mail sent after event collection stop
     * @throws Exception
     */
    public void sendEventCollectionStopMail() throws Exception{
        // The message is fixed resource text, with no alert sections built. The subject and body
        // text replace the configured ones, but the mail still needs a configured mail server and
        // a valid first address. The HTML or text wrapping follows the same setting as the alert
        // mail.
        String message = rb.getString("fap.admin.mail.event_collection_message");
        String subject = rb.getString("fap.admin.mail.event_collection_subject");
        String clientName = rb.getString("fap.admin.mail.event_collection_suffix");
        this.sendMails(message, subject, clientName);
    }
}
