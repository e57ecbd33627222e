/*
 * Task-engine job that, on each run, asks AgentManager to refresh the agent installation state of
 * every audit server id known to FileServerManager, then logs the JVM heap figures in whole
 * megabytes. stopTask is empty.
 */
package com.calvodex.fap.common.server.wengine;

import com.adventnet.taskengine.Task;
import com.adventnet.taskengine.TaskContext;
import com.adventnet.taskengine.TaskExecutionException;
import com.calvodex.fap.auditing.server.FileServerManager;
import com.calvodex.fap.common.server.admin.AgentManager;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <code>AgentDriverStatusTask</code> will check the status of agent and driver
 * for all servers
 *
 */
public class AgentDriverStatusTask implements Task {
	private static Logger logger = Logger.getLogger(AgentDriverStatusTask.class.getName());
	
	/*
	 (non-Javadoc)
	 * @see com.adventnet.taskengine.Task#executeTask(com.adventnet.taskengine.TaskContext)
	 */
	@Override
	public void executeTask(TaskContext taskContext) throws TaskExecutionException {
		Long[] serverArray = FileServerManager.getInstance().getAuditServerIds();
		for (Long server : serverArray) {
			AgentManager.updateAgentInstallation(server);
		}
		
		// 1048576 is 1024 × 1024, and integer division floors, so 268,959,744 bytes logs as 256 MB
		// rather than 256.5.
		Long MegaBytes=1048576l; 
		long totalMemory=Runtime.getRuntime().totalMemory()/MegaBytes;
		long maxMemory = Runtime.getRuntime().maxMemory()/MegaBytes;
		long freeMemory = Runtime.getRuntime().freeMemory()/MegaBytes;

		// Used memory is measured inside the currently reserved heap (total minus free), not
		// against maxMemory. Both operands are already floored, so it can be a megabyte off.
		logger.log(Level.INFO, "Used Memory in JVM: "+ (totalMemory-freeMemory));
		logger.log(Level.INFO, "totalMemory in JVM shows current size of java heap: "+ totalMemory);
		logger.log(Level.INFO, "maxMemory in JVM: "+ maxMemory);
		logger.log(Level.INFO, "freeMemory in JVM: "+ freeMemory);

	}

	/*
	 (non-Javadoc)
	 * @see com.adventnet.taskengine.Task#stopTask()
	 */
	@Override
	public void stopTask() throws TaskExecutionException {

	}

}
