/*
 * Task-engine job that runs the scheduled reports for one schedule. It reads the schedule ID and
 * the audit ID of the current run from the task context and passes both to
 * ScheduleTaskHandler.runSchedulerReports. Any exception is caught and its stack trace is written
 * to the schedule report log instead of being rethrown. stopTask does nothing.
 */
package com.calvodex.fap.auditing.server.task;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.taskengine.Task;
import com.adventnet.taskengine.TaskContext;
import com.adventnet.taskengine.TaskExecutionException;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fap.reports.scheduler.ScheduleTaskHandler;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ReportSchedulerTask implements Task
{

    private static Logger reportLogger = Logger.getLogger("ScheduleReportLogger");

    @Override
    public void executeTask(TaskContext taskContext) throws TaskExecutionException
    {
        reportLogger.log(Level.INFO,"Scheduling the Reports.....scheduleId " + taskContext.getScheduleID());
        try
        {
            Long scheduleId = taskContext.getScheduleID();
            DataObject auditObject = taskContext.getAuditInfo();
            Row auditRow = auditObject.getRow("Schedule_Audit");
            // The audit ID is taken from column index 1 of the Schedule_Audit row, cast to Long.
            // If reading it fails, the report run is skipped and the error goes to the catch
            // below.
            Long auditId = (Long) auditRow.get(1);
            ScheduleTaskHandler.runSchedulerReports(scheduleId, auditId);
        }
        catch (Exception ex)
        {
            reportLogger.log(Level.INFO,"DBG:: Exception while Report Scheduler task..");
            reportLogger.info( (CommonUtil.getStackTraceToString(ex)));
        }
    }

    @Override
    public void stopTask() throws TaskExecutionException
    {
    }

    @Override
    public String toString()
    {
        return "ReportSchedulerTask";
    }
}
