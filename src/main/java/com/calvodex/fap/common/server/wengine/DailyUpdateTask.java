/*
 * Task-engine job that runs the reports tied to the schedule that fired it. It reads the schedule
 * name from the Schedule table by the context's schedule id, gets the schedule's report ids from
 * SchedulerUtil, and hands both to ObjectUpdateHandler.runDailyReport. Only for the schedule named
 * DailyServerReportScheduler does it then run TemplateTableHandler's two table checks on every
 * audit server.
 */
package com.calvodex.fap.common.server.wengine;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.taskengine.Task;
import com.adventnet.taskengine.TaskContext;
import com.adventnet.taskengine.TaskExecutionException;
import com.calvodex.fap.auditing.server.FileServerManager;
import com.calvodex.fap.common.server.TemplateTableHandler;
import com.calvodex.fap.common.server.objects.ObjectUpdateHandler;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fap.common.server.util.SchedulerUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <code>DailyUpdateTask</code> class used to run the daily report schedule
 */
public class DailyUpdateTask implements Task {

	private static Logger reportLogger = Logger.getLogger("ReportLogger");

	@Override
	public void executeTask(TaskContext taskContext) throws TaskExecutionException {
		reportLogger.log(Level.INFO,"Scheduling the Daily Report Task............");
		reportLogger.log(Level.INFO," TASK getScheduleID : "+taskContext.getScheduleID()+", for the Task ID :  "+taskContext.getTaskID()+", and the ID : "+taskContext.getID());
		Long ScheduleId=taskContext.getScheduleID();

		//Getting scheduleName for the corresponding ScheduleId
		Criteria crit = new Criteria(Column.getColumn("Schedule", "SCHEDULE_ID"), taskContext.getScheduleID(),QueryConstants.EQUAL);
		// Starts as an empty string rather than null, so the equalsIgnoreCase test below still
		// runs when the lookup fails. That failure is only printed, and the reports still run with
		// an empty name.
		String scheduleName="";
		try {
			DataObject obj = CommonUtil.getPersistence().get("Schedule", crit);
			Row r = obj.getFirstRow("Schedule");
			scheduleName=(String)r.get("SCHEDULE_NAME");
		} catch (Exception e) {
			e.printStackTrace();
		}

		//Passing these values through HashTable
		Hashtable getScheduledReportsDetails = SchedulerUtil.getScheduledReportsDetails(ScheduleId);
		// Hashtable.get returns null when the key is absent, and that null is passed on unchecked
		// to runDailyReport.
		ArrayList reportIDS = (ArrayList) getScheduledReportsDetails.get("reportIDS");

		reportLogger.log(Level.INFO,"SheduleName : "+scheduleName+" : reportIDS : "+reportIDS);

		// Only the report ids and the schedule name vary between runs; every other argument is a
		// fixed literal.
		ObjectUpdateHandler.runDailyReport(null,1l,reportIDS,false,null,null,scheduleName,null);
		
		if(scheduleName.equalsIgnoreCase("DailyServerReportScheduler"))
		{
			reportLogger.log(Level.INFO,"Alter Table starting in schdeule "+System.currentTimeMillis());
			Long[] serverIdArray = FileServerManager.getInstance().getAuditServerIds();
			reportLogger.log(Level.INFO,"Alter Table starting in schdeule");
			// Each server has its own try, so a DataAccessException on one server is logged and
			// the loop goes on. Any other exception type leaves executeTask.
			for(Long serverid:serverIdArray)
			{
				try {
					TemplateTableHandler.checkAlterTableBug(serverid);
					TemplateTableHandler.checkAlterAlertTableBug(serverid);
				} catch (DataAccessException e) {
					reportLogger.log(Level.SEVERE,"Alter Table Query working exception",e);
				}
			}
		}
	}

	@Override
	public void stopTask() throws TaskExecutionException {
		//doing nothing
	}
	/**
	 * Gives the task a readable name wherever the object is printed as text.
	 */
	@Override public String toString()
	{
		return "DailyReportTask";
	}
}
