/*
 * Holds report handlers paired with schedule input rows and, when run, exports them in passes
 * three seconds apart, all using the one schedule row, name and storage path given to the
 * constructor. For an on-demand handler, an entry whose status is RUNNING is skipped until a later
 * pass; otherwise it is exported and then triggered.
 */
package com.calvodex.fileauditplus.modules.scheduler;

import com.adventnet.persistence.Row;
import com.calvodex.fap.config.serverreport.scheduler.ServerReportScheuduleStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScheduleExportHandler implements Runnable {
	private List<HashMap<String, Object>> exportQueue = new ArrayList<>();
	Row fapSchedulerRow = null;
	String scheduleName = null;
	String storagePath = null;
	
	public ScheduleExportHandler(Row fap_SchedulerRow, String schedule_Name, String storage_Path) {
		this.fapSchedulerRow = fap_SchedulerRow;
		this.scheduleName = schedule_Name;
		this.storagePath = storage_Path;
	}

	/**
	 * Each entry stores the handler under "ReportObject" and the input row under "Params", the
	 * keys exportReports reads back.
	 */
	public void addToQueue(ReportScheduleHandler reportHandler,Row scheduleInputRow) {
		HashMap<String, Object> exportMap = new HashMap<>();
		exportMap.put("ReportObject", reportHandler);	
		exportMap.put("Params", scheduleInputRow);
		exportQueue.add(exportMap);
	}
	public void run() {
		// Ends when every entry has been exported or has failed, or when the thread is
		// interrupted; only entries skipped as RUNNING stay queued for the next pass.
		while (!this.exportQueue.isEmpty()) {
			try {
				// The pause comes before every pass, the first included, so a RUNNING handler is
				// rechecked at most every three seconds.
				Thread.sleep(3000L);
				exportReports();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void exportReports() {
		// Finished entries are collected here and removed after the loop, since removing from
		// exportQueue inside the for-each would throw ConcurrentModificationException.
		List<HashMap<String, Object>> toRemove = new ArrayList<>();
		for(HashMap<String, Object> exportMap:exportQueue) {
			ReportScheduleHandler reportHandler = (ReportScheduleHandler) exportMap.get("ReportObject");
			Row scheduleInputRow = (Row) exportMap.get("Params");
			if(reportHandler instanceof OndemandReportScheduleHandler) {
				ServerReportScheuduleStatus status = ((OndemandReportScheduleHandler) reportHandler).getStatus();
				if (status == ServerReportScheuduleStatus.RUNNING) {
					continue;
				}
				try {
					reportHandler.exportReport(fapSchedulerRow, scheduleInputRow,scheduleName,storagePath);
				} catch(Exception e) {
					e.printStackTrace();
				}
				// trigger is called even when exportReport threw, because each call has its own
				// try block.
				try {
					((OndemandReportScheduleHandler)reportHandler).trigger();
				} catch(Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					reportHandler.exportReport(fapSchedulerRow, scheduleInputRow,scheduleName,storagePath);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
			// Reached after every export attempt, failed or not, so an entry is exported at most
			// once.
			toRemove.add(exportMap);
		}
		exportQueue.removeAll(toRemove);
	}
}
