/*
 * Two independent checks around scheduled work. isCrashOccuredOnPreviousStart looks for recent
 * HotSpot fatal error logs (hs_err_pid files) in the product's bin directory. checkSchedulerStatus
 * first collects the task input ids of audit rows still marked PROCESSING and releases the
 * connection, then moves each task's stored schedule time past the present and marks those audit
 * rows SKIPPED. The two methods share no state.
 */
package com.calvodex.fap.common.server;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.taskengine.util.PersistenceUtil;
import com.adventnet.taskengine.util.ScheduleUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/******************************************************************************
 * Class to contain all the common actions related to the schedules
 *
 ****************************************************************/

public class ScheduleHandler
{
	public static boolean isCrashOccuredOnPreviousStart()
	{
		boolean ret = false;
		// product.home is preferred and server.home is the fallback; if both are unset the path
		// becomes "null/bin".
		String productHome = System.getProperty("product.home");
		if (productHome == null)
		{
			productHome = System.getProperty("server.home");
		}
		String dirStr = productHome + File.separator + "bin";
		File dirName = new File(dirStr);

		// Get a List of all files whose names start with "hs_err_pid"
		//	in the directory bin
		FilenameFilter filter = null;
		String fileFilter = "hs_err_pid";
		if (fileFilter != null)
		{
			filter = new FilenameFilter()
			{
				public boolean accept(File dir, String name)
				{
					// Matches by prefix only, so any name beginning with hs_err_pid qualifies;
					// directories are excluded later by isFile.
					return name.startsWith("hs_err_pid");
				}
			};
		}
		//	list of file names in the bin directory
		String[] children = dirName.list(filter);

		for (int i = 0; i < children.length; i++)
		{
			// Get filename of file or directory
			String filename = children[i];

			//File object for the file name
			File file = new File(dirStr + File.separatorChar + filename);
			if (file.isFile())
			{
				//get latest file modified time
				long modTime = file.lastModified();
				//converting to date format
				new Date(modTime).toString();

				//getting current time
				long curTime = System.currentTimeMillis();

				new Date(curTime).toString();
				//getting the difference between the last Modified time and current time
				long diffTime = curTime - modTime;

				//checking if any crash is occurred on previous start up based
				//	on the recent crash log files
				if (diffTime < 40000)
				{
					ret = true;
				}
			}
		}
		return ret;
	}

	public static void checkSchedulerStatus()
	{

		// Selects only the two id columns of audit rows whose execution status is still
		// PROCESSING.
		SelectQuery sq = new SelectQueryImpl(new Table("Schedule_Audit"));

		Column col = new Column("Schedule_Audit", "TASK_INPUT_ID");

		sq.addSelectColumn(col);
		sq.addSelectColumn(new Column("Schedule_Audit", "SCHEDULE_ID"));
		sq.setCriteria(new Criteria(new Column("Schedule_Audit", "TASK_EXECUTION_STATUS"),
			"PROCESSING",
			QueryConstants.EQUAL, false));

		Connection c = null;
		DataSet ds = null;
		RelationalAPI r = RelationalAPI.getInstance();
		List taskInputIDs = new ArrayList();

		// The ids are gathered and the connection closed before any updates, so the later writes
		// do not run while this result set is open.
		try
		{
			c = r.getConnection();
			ds = r.executeQuery(sq, c);

			while (ds.next())
			{
				Long taskInputID = (Long) ds.getValue("TASK_INPUT_ID");
				taskInputIDs.add(taskInputID);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			// Each close is tried on its own so that a failure closing the DataSet still lets the
			// connection close.
			if (ds != null)
			{
				try
				{
					ds.close();
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
			if (c != null)
			{
				try
				{
					c.close();
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}

		try
		{
			// Copies the boxed ids into a primitive array for the IN criteria; with no PROCESSING
			// rows the array is empty.
			long[] taskIds = new long[taskInputIDs.size()];
			for (int i = 0; i < taskIds.length; i++)
			{
				taskIds[i] = ((Long) taskInputIDs.get(i)).longValue();
			}
			DataObject taskInputsDO = DataAccess.get("Task_Input", new Criteria(new Column("Task_Input", "INSTANCE_ID"), taskIds, QueryConstants.IN));
			if (!taskInputsDO.isEmpty())
			{
				// A null criteria returns every Task_Input row in the fetched DataObject, which
				// holds only the matched ids.
				Iterator iterator = taskInputsDO.getRows("Task_Input", (Criteria) null);
				Row taskRow;
				while (iterator.hasNext())
				{
					taskRow = (Row) iterator.next();
					Long taskInputID = (Long) taskRow.get("INSTANCE_ID");
					Long scheduleID = (Long) taskRow.get("SCHEDULE_ID");
					Long nextScheduleTime = new Long(((Timestamp) taskRow.get("SCHEDULE_TIME")).getTime());
					((Timestamp) taskRow.get("SCHEDULE_TIME")).toString();

					DataObject schedule = PersistenceUtil.getSchedule(scheduleID, true);

					try
					{
						// Steps forward one schedule interval at a time from the stored time until
						// it is no longer in the past; e.g. a stored 09:00 on an hourly schedule
						// checked at 11:30 becomes 12:00.
						while (nextScheduleTime < System.currentTimeMillis())
						{
							nextScheduleTime = ScheduleUtil.calculateNextScheduleTime(schedule, nextScheduleTime, true);
						}
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}

					UpdateQuery uq = new UpdateQueryImpl("Task_Input");
					// The new time is written even if the loop above stopped on an exception,
					// using the last value it reached.
					uq.setUpdateColumn("SCHEDULE_TIME", new Timestamp(nextScheduleTime));
					uq.setCriteria(new Criteria(new Column("Task_Input", "INSTANCE_ID"), taskInputID, QueryConstants.EQUAL));
					DataAccess.update(uq);

					uq = new UpdateQueryImpl("Schedule_Audit");
					uq.setUpdateColumn("TASK_EXECUTION_STATUS", "SKIPPED");
					// Only rows still in PROCESSING for this task input become SKIPPED; audit rows
					// with other statuses are left unchanged.
					uq.setCriteria(new Criteria(new Column("Schedule_Audit", "TASK_INPUT_ID"), taskInputID, QueryConstants.EQUAL).and(new Criteria(new Column(
					"Schedule_Audit",
					"TASK_EXECUTION_STATUS"),
					"PROCESSING",
					QueryConstants.EQUAL,
					false)));
					DataAccess.update(uq);
				}
			}
		}
		catch (Exception ex)
		{
			// Any failure here ends the pass; tasks already handled keep their updates.
			ex.printStackTrace();
		}

	}
}
