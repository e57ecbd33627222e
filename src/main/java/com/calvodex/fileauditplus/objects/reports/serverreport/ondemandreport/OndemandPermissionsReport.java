/*
 * An on-demand report type with no behaviour of its own. Both constructors pass straight to
 * OndemandReport, which sends the request to the agent and tracks the generation status and row
 * count.
 */
package com.calvodex.fileauditplus.objects.reports.serverreport.ondemandreport;

import com.calvodex.fileauditplus.modules.scheduler.OndemandReportScheduleHandler;

import java.util.Map;
import java.util.logging.Logger;

public class OndemandPermissionsReport extends OndemandReport{
	protected static final Logger LOGGER=Logger.getLogger(OndemandPermissionsReport.class.getName());
	public OndemandPermissionsReport (Map<String, Object> dataMap){
		super(dataMap);
	}	

	public OndemandPermissionsReport (Map<String, Object> dataMap, OndemandReportScheduleHandler odReportSchHandler){
		super(dataMap, odReportSchHandler);
	}
}
