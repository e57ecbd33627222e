/*
 * Runs a scheduled maintenance pass: it backs up tables, deletes alerts, old file-info records and
 * scheduled reports, refreshes license data for the product and its file servers, and recalculates
 * disk space. executeTask performs these steps strictly in sequence inside one try block, so an
 * exception from any step skips every later step. The exception is logged and printed but not
 * rethrown, so the task engine never sees the failure. stopTask does nothing.
 */
package com.calvodex.fap.auditing.server.task;

import com.adventnet.taskengine.Task;
import com.adventnet.taskengine.TaskContext;
import com.adventnet.taskengine.TaskExecutionException;
import com.calvodex.fap.auditing.server.fileaudit.FileServerHandler;
import com.calvodex.fap.common.server.admin.ConfigureDiskSpace;
import com.calvodex.fap.common.server.util.AlertSchedulerUtil;
import com.calvodex.fap.common.server.util.BackupTableUtil;
import com.calvodex.fap.common.server.util.DataTableUtil;
import com.calvodex.fap.common.server.util.LicenseUtil;
import com.calvodex.fap.reports.scheduler.SchedulerHandler;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ClearAlertsTask implements Task {
    
    private static Logger reportLogger = Logger.getLogger("ReportLogger");
    
    public void executeTask(TaskContext taskContext) throws TaskExecutionException {
        
        reportLogger.log(Level.INFO,"Scheduling the Alert Deleting Task.....");
        try{
            taskContext.getScheduleID();
            reportLogger.log(Level.INFO,"Backing up Tables");
            BackupTableUtil.backupData();
            reportLogger.log(Level.INFO,"Clearing Alerts");
            AlertSchedulerUtil.deleteAlerts();
			DataTableUtil.clearOldFileInfoRecords();
            reportLogger.log(Level.INFO,"Clearing scheduled Reports");
            // The returned status string is only written to the log and does not change which
            // steps run next.
            String stat=SchedulerHandler.delReports(" From Scheduler");
            reportLogger.log(Level.INFO,"Clearing scheduled Reports "+stat);
            LicenseUtil.updateLicenseFiles();
            FileServerHandler.updateFileServerLicense();
            reportLogger.log(Level.INFO,"Updating License for File Servers");
            ConfigureDiskSpace.calculateDiskSpace();
        }catch(Exception ex){
            reportLogger.log(Level.INFO,"DBG:: Exception while Alert Deleting task..");
            ex.printStackTrace();
        }
    }

    public void stopTask() throws TaskExecutionException {
    }
    
    public String toString(){
        return "EventUpdateTask";
    }
    
}
