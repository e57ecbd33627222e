/*
 * Scheduled task that sends administrator alert mails and, when event collection is stopped, one
 * more mail about that. Both mails go through one mailer created for each run.
 */
package com.calvodex.fileauditplus.modules.scheduled_task;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.taskengine.Task;
import com.adventnet.taskengine.TaskContext;
import com.adventnet.taskengine.TaskExecutionException;
import com.calvodex.fap.common.server.util.TimeUtil;
import com.calvodex.fileauditplus.modules.eventcollection.EventCollectionStatus;
import com.calvodex.fileauditplus.modules.notification.AdminNotificationMailer;

import java.util.logging.Level;
import java.util.logging.Logger;

public class AdminNotificationTask implements Task {

	private static Logger logger = Logger.getLogger("NotificationLogger");

	public AdminNotificationTask() {

	}

	@Override
	public void executeTask(TaskContext arg0) throws TaskExecutionException {
		logger.info("Started Executing the admin Notification task at time-" + TimeUtil.formatDate(System.currentTimeMillis()));
		AdminNotificationMailer adminNotificationMailer = new AdminNotificationMailer();

		try {
			adminNotificationMailer.getAlertsAndSendMail();

			// Checked only after the alert mails succeed; an exception from getAlertsAndSendMail
			// skips this check for the run.
			if (EventCollectionStatus.getInstance().isEventCollectionStopped()) {
				adminNotificationMailer.sendEventCollectionStopMail();
			}

		} catch (DataAccessException ex) {
			// Errors are logged and not rethrown, so the scheduler never sees this task fail and
			// the finish message is always logged.
			logger.log(Level.SEVERE, "Exception while checking alerts", ex);
		} catch (Exception ex) {
			logger.log(Level.SEVERE, "Exception while sending alerts mails", ex);
		}

		logger.info("Admin notification task finished execution");
	}

	@Override
	public void stopTask() throws TaskExecutionException {
	}

}
