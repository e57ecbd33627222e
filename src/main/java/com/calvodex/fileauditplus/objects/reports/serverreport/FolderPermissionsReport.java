/*
 * Builds criteria for the folder permissions report of one server. These are all of the server's
 * data tables with no time bounds, a flag that is true only for report 18, and the last generation
 * ID of schedule 1.
 */
package com.calvodex.fileauditplus.objects.reports.serverreport;

import com.calvodex.fap.common.server.util.DBObjectUtil;
import com.calvodex.fap.common.server.util.DataTableUtil;
import com.calvodex.fap.config.serverreport.scheduler.ServerReportScheduler;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

public class FolderPermissionsReport extends ServerReport {

	protected static final Logger LOGGER = Logger.getLogger(FolderPermissionsReport.class.getName());

	public FolderPermissionsReport(Map<String, Object> dataMap) {
		super(dataMap);
	}
	
	@Override
	protected HashMap<String, Object> constructCriteria(HashMap<String, Object> inputParams){
		try {
			super.constructCriteria(inputParams);
			// Set after the parent call, so any TABLE_LIST already in the map is replaced.
			inputParams.put("TABLE_LIST", DataTableUtil.getDataTableList(null,null,this.serverID,this.reportID));
			boolean isShareCriteria = getReportID().equals(DBObjectUtil.getUVHValues("FapReports",
					"FapReports:REPORT_ID:18"));

			inputParams.put("${IS_SHARE_CRITERIA}", isShareCriteria);
			
			 Long reportGenerationId = ServerReportScheduler.getLastGenerationID(serverID, 1L); // Assuming schedule as 1
			 if (reportGenerationId != null) {
				 inputParams.put("${GENERATION_ID_CRITERIA}", reportGenerationId);
			 }
		}
		catch (Exception e) {
			// Failures are rethrown as unchecked exceptions because this override declares no
			// checked exceptions.
			throw new IllegalStateException("Unable to construct folder permissions report criteria", e);
		}
		return inputParams;
	}
}
