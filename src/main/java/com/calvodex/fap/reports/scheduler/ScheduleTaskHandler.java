/*
 * Runs one scheduled report: it reads the schedule and its FAPScheduler settings, creates a
 * timestamped output folder, exports the report into it, optionally mails it, and records the
 * outcome in FAPSchedulerAuditMapping keyed by audit id. runSchedulerReports drives the flow.
 * makeDirectory picks the folder and falls back to the web app's schedule-reports folder when the
 * configured path cannot be created. getURL turns that folder into a web link for mail or a
 * relative path for the audit record, and updateReportFolderDetails writes the audit row. Apart
 * from the shared logger and resource bundle, all data passes between the static methods as
 * arguments.
 */
package com.calvodex.fap.reports.scheduler;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.mail.SendMailAPI;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fap.common.server.util.FAPPersUtil;
import com.calvodex.fap.start.util.SDInstallUtil;
import com.calvodex.fileauditplus.modules.scheduler.ReportManager;

import java.io.File;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ScheduleTaskHandler {

    /**
     * Receives the path, error and stack-trace output of every run.
     */
    private static Logger reportLogger = Logger.getLogger("ScheduleReportLogger");
    /**
     * Supplies the localized status and message texts that are recorded for each run.
     */
    private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();

    /**
     * This method export a report and send mail.
     *
     * @param scheduleId
     * @param auditId
     * @throws Exception
     */
    public static void runSchedulerReports(Long scheduleId, Long auditId) throws Exception {
        // Status and message start as success and are overwritten only by the catch block or by
        // the mail result, so a schedule id with no Schedule row still records success with an
        // empty directory.
        String scheduleStatus = rb.getString("fap.ReportSchedulerHandler.SUCCESS");//No I18N
        String message = rb.getString("fap.ReportSchedulerHandler.Successfully_stored");//No I18N
        String storagePath = null;
        try {
            Criteria criteria = new Criteria(Column.getColumn("Schedule", "SCHEDULE_ID"), scheduleId, QueryConstants.EQUAL);//NO I18N
            DataObject dataObject = CommonUtil.getPersistence().get("Schedule", criteria);//No I18N
            if (!dataObject.isEmpty()) {
                Row scheduleRow = dataObject.getFirstRow("Schedule");
                criteria = new Criteria(Column.getColumn("FAPScheduler", "SCHEDULE_ID"), scheduleId, QueryConstants.EQUAL);//NO I18N
                dataObject = CommonUtil.getPersistence().get("FAPScheduler", criteria);//No I18N
                Row audSchedulerRow = dataObject.getFirstRow("FAPScheduler");//No I18N
                String scheduleName = (String) scheduleRow.get("SCHEDULE_NAME");
                // Spaces, commas and colons become underscores because the name becomes a folder
                // name, e.g. "Daily, 9:00" becomes "Daily__9_00".
                scheduleName = scheduleName.replaceAll(" ", "_");
                scheduleName = scheduleName.replaceAll(",", "_");
                scheduleName = scheduleName.replaceAll(":", "_");
                // The raw configured path is held first, so if makeDirectory throws, the audit
                // record still gets this path rather than null.
                storagePath = (String) (audSchedulerRow.get("FILE_STORAGE_PATH"));                
                storagePath = makeDirectory(scheduleName, (String) (audSchedulerRow.get("FILE_STORAGE_PATH")));
                reportLogger.log(Level.INFO, "storagePath is " + storagePath);//No I18N
                ReportManager.getInstance().ExportReport(audSchedulerRow, scheduleName, storagePath);
                Row scheduleMailSettingsRow = MailHandler.getScheduleMailSettingsRow(audSchedulerRow.get("SCHEDULER_ID"));//No I18N
                if (scheduleMailSettingsRow != null) {
                    // A non-null second argument makes getURL return a full URL or an anchor
                    // rather than a relative path, which is what the mail needs.
                    message = MailHandler.sendMail(scheduleMailSettingsRow, audSchedulerRow, storagePath, scheduleRow, getURL(storagePath,"url"));
                }
            }
        } catch (Exception ex) {
            reportLogger.log(Level.INFO, "Exception occurred for scheduleId " + scheduleId);
            scheduleStatus = rb.getString("fap.ReportSchedulerHandler.ERROR");//No I18N
            // getLocalizedMessage can be null, and the check below then substitutes a generic
            // error text.
            message = ex.getLocalizedMessage();
            reportLogger.info("Exception During Schedule Reports" + "  " + CommonUtil.getStackTraceToString(ex));//No I18N
        }
        // A null message returned by sendMail also lands here, while the status stays success.
        if (message == null) {
            message = rb.getString("fap.ReportSchedulerHandler.Error_during_previous_run");//No I18N
        }
        // This runs outside the try, so a failure while writing the audit row propagates to the
        // caller.
        updateReportFolderDetails(storagePath, message, auditId, scheduleStatus);
    }

    /**
     * Make a new directory and return the path of new directory.
     *
     * @param scheduleName
     * @param fileStoragePath
     * @return directoryName
     * @throws Exception
     */
    private static String makeDirectory(String scheduleName, String fileStoragePath) throws Exception {
        String dir = "";
        Date date = new Date(System.currentTimeMillis());
        // A null configured path throws here, and runSchedulerReports catches it and records an
        // error.
        fileStoragePath = fileStoragePath.trim();
        String dateStr = new SimpleDateFormat("MMMddyyyy").format(date);//No I18N
        // Lowercase hh is the 12-hour clock and a single s leaves seconds unpadded, so 3:07:09 PM
        // gives 03-07-9-PM; the date and time levels keep each run's folder distinct to the
        // second.
        String timeStr = new SimpleDateFormat("hh-mm-s-aaa").format(date);//No I18N
        dir = scheduleName + File.separator + dateStr + File.separator + timeStr;
        // No separator is added between the two parts, so a configured path of D:\reports\ yields
        // D:\reports\Name\<date>\<time>, while D:\reports yields D:\reportsName\...
        String directoryName = fileStoragePath + dir.trim();//No IN18N
        File file = new File(directoryName);
        // An existing folder is reused as is.
        if (!file.exists()) {
            boolean isCustomDirCreated = Boolean.FALSE;
            try {
                // If mkdirs fails, createNewFile is tried, and success of either counts as
                // created.
                isCustomDirCreated = file.mkdirs()
                        || file.createNewFile();
            } catch (Exception ex) {
                reportLogger.info(CommonUtil.getStackTraceToString(ex));
            }
            if (!isCustomDirCreated) {
                // The fallback sits under the server's web app, which lets getURL link to it; the
                // result of this mkdirs is not checked.
                directoryName = System.getProperty("server.dir")//No I18N
                        + File.separator + "webapps"//No I18N
                        + File.separator + "fap"//No I18N
                        + File.separator + "schedule-reports"//No I18N
                        + File.separator + dir;//No I18N
                file = new File(directoryName);
                if (!file.exists()) {
                    file.mkdirs();
                }
            }
        }
        return directoryName;
    }

    /**
     * Update report folder details.
     *
     * @param storagePath
     * @param message
     * @param auditId
     * @param status
     * @throws Exception
     */
    private static void updateReportFolderDetails(String storagePath, String message, Long auditId, String status) throws Exception {
        // A null path means the schedule was not found or the run failed before a path was set,
        // and an empty directory is stored.
        String filePath = storagePath == null ? "" : getURL(storagePath, null);
        Criteria criteria = new Criteria(Column.getColumn("FAPSchedulerAuditMapping", "AUDIT_ID"), auditId, QueryConstants.EQUAL);//NO I18N
        DataObject dataObject = CommonUtil.getPersistence().get("FAPSchedulerAuditMapping", criteria);//No I18N
        // This is an upsert by audit id: the first matching row is overwritten, otherwise a new
        // row is added to the same empty DataObject.
        if (!dataObject.isEmpty()) {
            Row row = dataObject.getFirstRow("FAPSchedulerAuditMapping");
            row.set("AUDIT_ID", auditId);
            // Decoding undoes the URL encoding that getURL applies to web-folder paths, so the
            // stored value is readable text.
            row.set("DIRECTORY_NAME", URLDecoder.decode(filePath,"UTF-8"));
            row.set("MESSAGE", message);
            row.set("STATUS", status);
            dataObject.updateRow(row);
            CommonUtil.getPersistence().update(dataObject);
        } else {
            Row row = new Row("FAPSchedulerAuditMapping");//No I18N
            row.set("AUDIT_ID", auditId);
            row.set("DIRECTORY_NAME", URLDecoder.decode(filePath,"UTF-8"));
            row.set("MESSAGE", message);
            row.set("STATUS", status);
            dataObject.addRow(row);
            CommonUtil.getPersistence().add(dataObject);
        }
    }

    /**
     * Get the valid URL for the storage path of report folders.
     *
     * @param storagePath
     * @param urlStr
     * @return storagePath
     * @throws Exception
     */
    private static String getURL(String storagePath, String urlStr) throws Exception {
        // A path that begins with a backslash, such as a network share, is returned unchanged.
        if (!storagePath.startsWith("\\")) {
            String currentSecurityLevel = FAPPersUtil.getCurrentSecurityLevel();//No I18N
            Integer portNumber = SDInstallUtil.getWebServerPort();
            String hostName = InetAddress.getLocalHost().getHostName();
            reportLogger.log(Level.FINE, "hostName is " + hostName);//No I18N
            boolean enableSSL = FAPPersUtil.checkSSL();
            // SSL overrides both the scheme and the port.
            if (enableSSL) {
                portNumber = SDInstallUtil.getSSLPort();
                currentSecurityLevel = "https"; //No I18N
            }
            String filePath = System.getProperty("server.dir")//No I18N
                    + File.separator + "webapps"//No IN18N
                    + File.separator + "fap"//No I18N
                    + File.separator + "schedule-reports";//No I18N
            // Only folders under the web app's schedule-reports folder can be served, so only they
            // become URLs.
            if (storagePath.startsWith(filePath)) {
                // For <server.dir>\webapps\fap\schedule-reports\Daily\... the two substrings leave
                // fap\schedule-reports\Daily\..., which becomes fap/schedule-reports/Daily/...
                // after slash replacement and encoding.
                int index = storagePath.indexOf("webapps" + File.separator + "fap");//No I18N
                String relativePath = storagePath.substring(index);
                relativePath = relativePath.substring(relativePath.indexOf("fap"));//No I18N
                relativePath = relativePath.replace("\\", "/");//No IN18N
                // Encoding turns slashes into %2F and spaces into +, and the next line restores
                // the slashes so the path keeps its segments.
                relativePath = URLEncoder.encode(relativePath, "UTF-8");
                relativePath = relativePath.replace("%2F", "/");//No IN18N
                if (urlStr != null) {
                    boolean isContentTypePlain = SendMailAPI.getInstance().getIsContentTypePlain();
                    // Plain-text mail gets the bare URL, and HTML mail gets an anchor whose href
                    // and text are both the URL.
                    if (isContentTypePlain) {
                        storagePath = currentSecurityLevel.toLowerCase()
                                + "://" //No I18N
                                + hostName
                                + ":"//No I18N
                                + portNumber
                                + File.separator
                                + relativePath;
                    } else {
                        storagePath = "<a href='";//No I18N
                        storagePath = storagePath + currentSecurityLevel.toLowerCase()
                                + "://" //No I18N
                                + hostName
                                + ":"//No I18N
                                + portNumber
                                + File.separator
                                + relativePath;
                        storagePath = storagePath + "'>";//No I18N
                        storagePath = storagePath + currentSecurityLevel.toLowerCase()
                                + "://" //No I18N
                                + hostName
                                + ":"//No I18N
                                + portNumber
                                + File.separator
                                + relativePath;
                        storagePath = storagePath + "</a>";//No I18N
                    }
                } else {
                    // Without urlStr the caller gets only the encoded relative path, which is the
                    // form stored in the audit row.
                    storagePath = relativePath;
                }
                // File.separator in the URL is a backslash on Windows, so this replacement turns
                // it into a forward slash in every form.
                storagePath = storagePath.replace("\\", "/");//No IN18N
            } else {
                // A drive-letter path such as D:\reports\... is returned unchanged and any other
                // path becomes empty; a path shorter than two characters makes substring throw.
                if (!(storagePath.substring(1, 2).equals(":"))) {//NO I18N
                    storagePath = "";//No I18N
                }
            }
        }
        return storagePath;
    }
}
