package com.calvodex.fap.common.server.wengine;

import com.adventnet.taskengine.Task;
import com.adventnet.taskengine.TaskContext;
import com.adventnet.taskengine.TaskExecutionException;
import com.calvodex.fap.common.server.util.CleanUpUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <code>CleanUpTask</code> class used to schedule the clean up tasks like clean up of schedule history and objects details
 */
public class CleanUpTask implements Task {

	private static Logger reportLogger = Logger.getLogger("ReportLogger");

	/*(non-Javadoc)
	 * @see com.adventnet.taskengine.Task#executeTask(com.adventnet.taskengine.TaskContext)
	 */
	public void executeTask(TaskContext taskContext) throws TaskExecutionException {
		reportLogger.log(Level.INFO,"Scheduling the CleanUp Scheduler Task.....");
		reportLogger.log(Level.INFO," TASK getScheduleID : "+taskContext.getScheduleID()+", for the Task ID :  "+taskContext.getTaskID());

		// The three cleanups run in this order on every run. stopTask does nothing, so a run in
		// progress is not cut short.
		CleanUpUtil.cleanUpScheduleHistory();
		CleanUpUtil.cleanUpObjectDetails();
		CleanUpUtil.cleanupAccessLog();
	}

	/*(non-Javadoc)
	 * @see com.adventnet.taskengine.Task#stopTask()
	 */
	public void stopTask() throws TaskExecutionException {
		//doing nothing
	}

}
