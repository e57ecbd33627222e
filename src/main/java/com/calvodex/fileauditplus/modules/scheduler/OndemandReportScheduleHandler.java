/*
 * Runs and exports on-demand server reports on a schedule. An instance built with the schedule
 * rows first calls runReports, which hands the schedule JSON to OndemandReportManager and keeps
 * the returned generation id. run(), and exportReport through it, then exports the report found
 * under that id. getStatus treats a report the manager no longer holds as NOTRUNNING. On save,
 * only report ids whose ServerReport is on-demand get input rows, each pointing at a saved filter,
 * and on load getInputObject adds that filter's contents.
 */
package com.calvodex.fileauditplus.modules.scheduler;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.config.serverreport.scheduler.ServerReportScheduler;
import com.calvodex.fap.config.serverreport.scheduler.ServerReportScheuduleStatus;
import com.calvodex.fileauditplus.modules.reports.OndemandReportManager;
import com.calvodex.fileauditplus.modules.reports.ServerReportManager;
import com.calvodex.fileauditplus.objects.reports.serverreport.ondemandreport.OndemandReport;
import com.calvodex.fileauditplus.objects.reports.serverreport.ondemandreport.OndemandUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class OndemandReportScheduleHandler extends ServerReportScheduleHandler implements Runnable {

	private static Logger logger = Logger.getLogger(OndemandReportScheduleHandler.class.getName());

	/**
	 * Null until runReports stores the id returned by the manager. Export, getStatus and trigger
	 * all look the report up by this value.
	 */
	public Long reportGenerationID = null;

	/**
	 * These are set only by the four-argument constructor. With the no-argument constructor they
	 * stay null, so runReports, run and exportReport(Long) need the former.
	 */
	private String storagePath = null;
	private String scheduleName = null;
	private Row scheduleInputRow = null;
	private Row fapSchedulerRow = null;

	@Override
	public Map<Object, Object> getInputObject(Row scheduleInputRow) {
		// The saved filter's entries are added to the parent's input map, and putAll overwrites
		// any key the two share.
		Map<Object, Object> returnMap = super.getInputObject(scheduleInputRow);
		Long filterId = (Long) scheduleInputRow.get("OD_FILTER_ID");
		returnMap.putAll(OndemandUtil.getFilterForFilterID(filterId));
		return returnMap;
	}

	public OndemandReportScheduleHandler(Row fapSchedulerRow, Row scheduleInputRow, String scheduleName, String storagePath) {
		try {
			Long report_id =  (Long)scheduleInputRow.get("REPORT_ID");
			this.storagePath = storagePath;
			this.scheduleName = scheduleName;
			this.fapSchedulerRow = fapSchedulerRow;
			this.scheduleInputRow = scheduleInputRow;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	public OndemandReportScheduleHandler() {
	}

	@Override
	public void StoreInputObjects(DataObject scheduleObj, JSONObject scheduleJsonInput, Long serverId) throws Exception {
		logger.log(Level.SEVERE, scheduleJsonInput.toString());

		Row scheduleRow = scheduleObj.getRow("FAPScheduler");
		if (!scheduleJsonInput.has("reportInputObject")) {
			return;
		}
		JSONObject reportInputObject = scheduleJsonInput.getJSONObject("reportInputObject");
		JSONObject subTabListMap = scheduleJsonInput.getJSONObject("reportInputSubTabMap");
		Iterator<String> keys = reportInputObject.keys();

		while (keys.hasNext()) {
			String reportId = keys.next();
			// Only a non-numeric report id is caught. It is logged and skipped while the remaining
			// keys are still processed.
			try {
				// only on-demand reports are stored by this handler
				if (ServerReportManager.getInstance().getReportObject(Long.parseLong(reportId), serverId).isOndemand()) {
					logger.log(Level.SEVERE, "filterId" + scheduleJsonInput.toString());
					JSONObject inputObject = reportInputObject.getJSONObject(reportId);
					Long subTabId = subTabListMap.getLong(reportId);
					// This calls the inherited five-argument overload that builds a single input
					// row, not this method.
					Row scheduleTimeObjectRow = StoreInputObjects(scheduleRow.get("SCHEDULER_ID"), serverId, inputObject, scheduleJsonInput.getInt("indexNumber"), subTabId);
					scheduleTimeObjectRow.set("REPORT_ID", Long.parseLong(reportId));
					// The filter id already on the built row is passed to saveFilter. The id it
					// returns is written back so the stored row refers to the saved filter.
					Long filterIdFromInputTable = (Long) scheduleTimeObjectRow.get("OD_FILTER_ID");
					Long filterId = OndemandUtil.saveFilter(inputObject, Long.parseLong(reportId), filterIdFromInputTable, serverId);
					scheduleTimeObjectRow.set("OD_FILTER_ID", filterId);
					scheduleObj.addRow(scheduleTimeObjectRow);

				}
			} catch (NumberFormatException e) {
				reportLogger.log(Level.SEVERE, "report id is Nan " + reportId);
			}
		}
	}

	@Override
	public void exportReport(Row fapSchedulerRow, Row scheduleInputRow, String scheduleName, String storagePath) throws Exception {
		reportLogger.log(Level.INFO, "exporting ondemand report" + reportGenerationID);
		Long report_id = (Long) scheduleInputRow.get("REPORT_ID");
		JSONObject scheduleObj = getScheduleJsonParams(fapSchedulerRow, scheduleInputRow);
		OndemandReport odReport = OndemandReportManager.getInstance().getReportObject(reportGenerationID);
		if (odReport != null) {
			HashMap<String, Object> emberTableDetailsHashMap = new HashMap<>();
			Long userId = (Long) fapSchedulerRow.get("USER_ID");
			HashMap<String, Object> customQueryHashMap = odReport.constructCriteriaFromJSON(scheduleObj, emberTableDetailsHashMap, userId);
			storagePath = makeDirectory(storagePath, (Long) scheduleInputRow.get("SERVER_ID"));
			customQueryHashMap.put("storagePath", storagePath);
			// A NOTRUNNING status at export time adds isReportTimedOut to the criteria passed to
			// exportScheduleReport.
			if(getStatus().equals(ServerReportScheuduleStatus.NOTRUNNING)){
				customQueryHashMap.put("isReportTimedOut", Boolean.TRUE);
			}
			odReport.exportScheduleReport(customQueryHashMap, scheduleObj, reportLogger, userId);
		} else {
			reportLogger.log(Level.INFO, "ondemand report for " + reportGenerationID + "is  null");
		}
	}

	/**
	 * The argument is only logged, and the export uses the rows and paths stored by the
	 * constructor. Exceptions are printed, not rethrown.
	 */
	public void exportReport(Long report_GenerationId) {
		try {
			reportLogger.log(Level.INFO, "reportgeneration id in object" + reportGenerationID + "and in manager map" + report_GenerationId);
			exportReport(fapSchedulerRow, scheduleInputRow, scheduleName, storagePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds REPORT_ID, the mapped schedule id and the server id (under serverIdList) to the
	 * schedule JSON, then registers this handler with the manager. On an exception the field keeps
	 * its earlier value, null on a first call, and that value is returned.
	 */
	public Long runReports() {
		JSONObject scheduleObj = null;
		try {
			scheduleObj = getScheduleJsonParams(fapSchedulerRow, scheduleInputRow);
			Long reportId = (Long) scheduleInputRow.get("REPORT_ID");
			scheduleObj.put("REPORT_ID", reportId);
			scheduleObj.put("schedule_id", ServerReportScheduler.getMappedScheduleId(reportId.longValue()));
			scheduleObj.put("serverIdList", scheduleInputRow.get("SERVER_ID"));
			reportLogger.log(Level.SEVERE, scheduleObj.toString());
			reportGenerationID = OndemandReportManager.getInstance().runReports(scheduleObj, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reportGenerationID;
	}

	@Override
	public void run() {
		exportReport(reportGenerationID);
	}

	public Long getReportGenerationId() {
		return reportGenerationID;
	}

	/**
	 * Tells the manager that the report under this generation id has completed.
	 */
	public void trigger() {
		OndemandReportManager.getInstance().reportCompleted(reportGenerationID);
	}
	
	public ServerReportScheuduleStatus getStatus(){
		// NOTRUNNING is the default, used when no report is held for the generation id, including
		// a null id.
		ServerReportScheuduleStatus status = ServerReportScheuduleStatus.NOTRUNNING;
		OndemandReport odReport = OndemandReportManager.getInstance().getReportObject(reportGenerationID);
		if(odReport != null){
			status = odReport.getStatus();
		}
		return status;
	}
	

}
