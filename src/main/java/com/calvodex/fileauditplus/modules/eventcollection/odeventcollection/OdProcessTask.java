/*
 * Handles each batch of OD rows according to the status in its metadata. Unfinished batches are
 * appended through the collector's file writer. A successful final batch is flushed and its file
 * tied to its report generation ID in DumpOdFileToDB, or the report is closed out when there is
 * nothing to load.
 */
package com.calvodex.fileauditplus.modules.eventcollection.odeventcollection;

import com.adventnet.persistence.Row;
import com.calvodex.fap.config.serverreport.scheduler.ServerReportScheuduleStatus;
import com.calvodex.fileauditplus.modules.dumptodb.DumpOdFileToDB;
import com.calvodex.fileauditplus.modules.eventcollection.auditeventcollection.AuditProcessTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;

import org.json.JSONObject;

public class OdProcessTask extends AuditProcessTask {

	public OdProcessTask(HashMap dataMap, OdEventCollector audit_EventCollector) {
		super(dataMap, audit_EventCollector);
	}

	@Override
	public String processRows(ArrayList<Row> processList, JSONObject metaData) {
		String fileName = null;
		Long reportGenerationId = null;
		try {
			// Both keys must be present. A batch without ReportGenerationID throws here even when
			// its status is not success, and then its rows are not added.
			int status = metaData.getInt("status");
			reportGenerationId = metaData.getLong("ReportGenerationID");
			if (status == ServerReportScheuduleStatus.SUCCESS.ordinal()) {
				Long count = metaData.getLong("data_count");
				// A zero data_count skips writing and goes straight to callBack. A null file name
				// from forcedProcess leaves nothing to register, so reportCompleted is called
				// instead.
				if (count != 0l) {
					fileName = auditEventCollector.fileWriteObject.forcedProcess(processList);
					if (fileName != null) {
						logger.log(Level.INFO, "adding file to callback list " + fileName);
						DumpOdFileToDB.getInstance().addtoFileListMap(fileName, reportGenerationId);
					} else {
						DumpOdFileToDB.getInstance().reportCompleted(reportGenerationId);
					}
				} else {
					DumpOdFileToDB.getInstance().callBack(reportGenerationId);
				}
			} else {
				auditEventCollector.fileWriteObject.addRows(processList);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Only a success batch whose ID was already read is closed out here, so a failing
			// final batch still reaches reportCompleted; other failures are only printed.
			if (reportGenerationId != null
					&& metaData.optInt("status", -1) == ServerReportScheuduleStatus.SUCCESS.ordinal()) {
				try {
					DumpOdFileToDB.getInstance().reportCompleted(reportGenerationId);
				} catch (Exception ex) {
					logger.log(Level.SEVERE, "unable to complete report " + reportGenerationId, ex);
				}
			}
		}
		// Always null, whichever branch ran.
		return null;
	}
}
