/*
 * Scheduled task that measures free space on the server's installation drive and reports total and
 * free space to the usage tracker. It then stops or starts event collection by comparing free
 * space in MB with a threshold read from the admin notification settings. DiskSpace is
 * recalculated first, so the tracker values and the comparison both use fresh figures.
 */
package com.calvodex.fileauditplus.modules.scheduled_task;

import com.adventnet.mfw.Shutdown;
import com.adventnet.taskengine.Task;
import com.adventnet.taskengine.TaskContext;
import com.adventnet.taskengine.TaskExecutionException;
import com.calvodex.fileauditplus.modules.diskspace.DiskSpace;
import com.calvodex.fileauditplus.modules.eventcollection.EventCollectionStatus;
import com.calvodex.fileauditplus.modules.metracker.FapUrlClickTracker;
import com.calvodex.fileauditplus.objects.notification.AdminNotification;

import java.util.logging.Level;
import java.util.logging.Logger;

public class CheckServerDiskSpaceTask implements Task {

	private static Logger logger = Logger.getLogger(CheckServerDiskSpaceTask.class.getName());

	@Override
	public void executeTask(TaskContext taskContext) throws TaskExecutionException {

		logger.log(Level.SEVERE, "Going to start checking server installation drive disk space");

		DiskSpace diskSpace = DiskSpace.getInstance();
		diskSpace.calculateDiskSpace();

		AdminNotification adminNotification = AdminNotification.getInstance();
		// 25 MB is used only when reading the configured threshold throws.
		Long sizeInMB = 25L;

		try {
			sizeInMB = adminNotification.getStopProductSize();
		} catch (Exception ex) {
			logger.log(Level.SEVERE, "Error while getting configured disk space", ex);
		}

		// Both tracker values are sent before the -1 check, so an unknown free space is still
		// reported, as -1.
		FapUrlClickTracker.getInstance().updateMEParamsValue(FapUrlClickTracker.SERVER_TOTAL_DISK_SPACE, diskSpace.getTotalSpace());

		FapUrlClickTracker.getInstance().updateMEParamsValue(FapUrlClickTracker.SERVER_TOTAL_FREE_SPACE, diskSpace.getDiskSpace());

		// The comparison is strict, so free space equal to the threshold keeps collection running.
		// Every run calls either stop or start, even when the state is unchanged, unless the free
		// space is unknown (-1).
		if (diskSpace.getDiskSpace().equals(-1L)) {
			return;
		}
		// For example, 24 MB free against a 25 MB threshold stops collection, and 30 MB free
		// starts it or keeps it running.
		if (diskSpace.getDiskSpace() < sizeInMB) {
			logger.log(Level.SEVERE,"Disk space is low {0} and the threshold size is {1}. so Event collection is going to stop", new Object[] { diskSpace.getDiskSpace(), sizeInMB });
			stopEventCollection();
		} else {
			logger.log(Level.INFO, "Total Free disk Space is {0} MB and and the threshold size is {1}", new Object[] { diskSpace.getDiskSpace(), sizeInMB });
			startEventCollection();
		}

	}

	/**
	 * Returns TRUE once the Shutdown constructor returns without throwing, using args with
	 * "localhost" first and null second. Any exception is printed and gives FALSE; either outcome
	 * is logged.
	 */
	private Boolean stopDSP() {
		String[] args = new String[2];
		args[0] = "localhost";
		Boolean isStopped = Boolean.FALSE;
		try {
			Shutdown shut = new Shutdown(args);
			isStopped = Boolean.TRUE;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (isStopped) {
			logger.log(Level.INFO, "Server shut downed successfully"); // NO I18N
		} else {
			logger.log(Level.INFO, "Error while shutdown server"); // NO I18N
		}
		return isStopped;
	}

	private void stopEventCollection() {
		EventCollectionStatus.getInstance().stopEventCollection();
	}

	private void startEventCollection() {
		EventCollectionStatus.getInstance().startEventCollection();
	}

	@Override
	public void stopTask() throws TaskExecutionException {
	}

}
