/*
 * Scheduled task that refreshes dashboard graphs. It runs once with no domain id, then once for
 * each row of ADSDomainConfiguration by DOMAIN_ID, then once for each row of FAPServerConfig by
 * FILE_SERVER_ID. All three steps share one try block in that order, so a DataAccessException at
 * any point skips every remaining domain and server. That exception reaches the scheduler as a
 * TaskExecutionException.
 */
package com.calvodex.fileauditplus.modules.scheduled_task;

import com.adventnet.ds.query.Criteria;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.taskengine.Task;
import com.adventnet.taskengine.TaskContext;
import com.adventnet.taskengine.TaskExecutionException;
import com.calvodex.fap.common.server.util.TimeUtil;
import com.calvodex.fileauditplus.modules.dashboard.DashBoardManager;
import com.calvodex.fileauditplus.utils.CommonDBUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DashBoardGraphTask implements Task {

	private static Logger logger = Logger.getLogger("com.adventnet");

	public DashBoardGraphTask() {
	}

	@Override
	public void executeTask(TaskContext arg0) throws TaskExecutionException {
		logger.info("Started dashBoard graph task at time-" + TimeUtil.formatDate(System.currentTimeMillis()));
		DashBoardManager dashBoard = DashBoardManager.getInstance();
		try {
			// Run with a null domain id; the log line below reports this run as domain id 0.
			dashBoard.runDomainDashBoardSchedule(null, null);
			logger.info("finished domain graph schedule for domain id - " + 0);
			ArrayList<HashMap<String, Object>> data = CommonDBUtils.getTableValues("ADSDomainConfiguration", (Criteria) null);
			if (data != null && !data.isEmpty()) {
				for (int index = 0; index < data.size(); index++) {
					HashMap<String, Object> domainData = data.get(index);
					// The cast expects DOMAIN_ID to hold Long values; a null or empty table result
					// just skips this loop.
					dashBoard.runDomainDashBoardSchedule((Long) domainData.get("DOMAIN_ID"), null);
					logger.log(Level.INFO, "finished domain graph schedule for domain id - " + domainData.get("DOMAIN_ID"));
				}
			}
			// The empty list is replaced on the next line, so it has no effect on the server loop.
			data = new ArrayList<>();
			data = CommonDBUtils.getTableValues("FAPServerConfig", (Criteria) null);
			if (data != null && !data.isEmpty()) {
				for (int index = 0; index < data.size(); index++) {
					HashMap<String, Object> serverData = data.get(index);
					dashBoard.runServerDashBoardSchedule((Long) serverData.get("FILE_SERVER_ID"), null);
					logger.log(Level.INFO, "finished server graph schedule for server id - " + serverData.get("FILE_SERVER_ID"));
				}
			}
		} catch (DataAccessException e) {
			logger.log(Level.SEVERE, "Exception while running dashboard graph task", e);
			// Thrown without the cause, which is kept only in the log entry above.
			throw new TaskExecutionException();
		}
		logger.info("DashBoard graph finished execution at time-" + TimeUtil.formatDate(System.currentTimeMillis()));
	}

	@Override
	public void stopTask() throws TaskExecutionException {
	}

}
