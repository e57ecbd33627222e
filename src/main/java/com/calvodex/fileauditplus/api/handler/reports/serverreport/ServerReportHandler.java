/*
 * Serves the server-report requests. Each public method parses a JSON string from a request
 * parameter, which is "DATA_OBJECT" in every case except export, where it is "data". It hands the
 * work to ServerReportManager, OndemandReportManager, InputManager or FrameworkTableUtil and
 * writes a JSON string back through JsonResponse. The view and export paths first resolve a
 * ServerReport by REPORT_ID and serverIdList. For an on-demand report with a reportGenerationID,
 * they replace it with that generation's object. The view, run and stop paths also record success
 * or failure with InternalAuditing. The class keeps no per-request state, so one shared instance
 * serves all callers.
 */
package com.calvodex.fileauditplus.api.handler.reports.serverreport;

import com.adventnet.authentication.util.AuthUtil;
import com.calvodex.fap.api.APIUtil;
import com.calvodex.fap.api.JsonResponse;
import com.calvodex.fap.common.server.util.DBObjectUtil;
import com.calvodex.fap.common.server.util.FrameworkTableUtil;
import com.calvodex.fap.config.serverreport.scheduler.ServerReportScheduler;
import com.calvodex.fileauditplus.constants.AuditingModuleConstants;
import com.calvodex.fileauditplus.constants.TechnicianActionsConstants;
import com.calvodex.fileauditplus.modules.reports.InputManager;
import com.calvodex.fileauditplus.modules.reports.OndemandReportManager;
import com.calvodex.fileauditplus.modules.reports.ServerReportManager;
import com.calvodex.fileauditplus.objects.internalauditing.InternalAuditing;
import com.calvodex.fileauditplus.objects.reports.serverreport.ServerReport;
import com.calvodex.fileauditplus.objects.reports.serverreport.ondemandreport.OndemandReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class ServerReportHandler {

	private static Logger logger = Logger.getLogger(ServerReportHandler.class.getName());
	/**
	 * Marked volatile so the double-checked locking in getInstance never hands another thread a
	 * reference to a partly constructed instance.
	 */
	private static volatile ServerReportHandler instance = null;

	/**
	 * The first null check skips locking once the instance exists. The second check, inside the
	 * lock, stops two threads that both saw null from each creating an instance.
	 */
	public static ServerReportHandler getInstance() {
		if (instance == null) {
			synchronized (ServerReportHandler.class) {
				if (instance == null) {
					instance = new ServerReportHandler();
				}
			}
		}
		return instance;
	}

	/**
	 * Private so that getInstance is the only way to obtain the handler.
	 */
	private ServerReportHandler() {

	}

	/**
	 * Answers with three keys: REPORT_CATEGORIES is filtered by sub_tab_id, while both input
	 * entries are built from the full reportIdList whatever the sub tab. On failure it only prints
	 * and rethrows, so no body is written here and the caller must produce the error response.
	 */
	public void getReportTypes(HttpServletRequest request, HttpServletResponse response) throws Exception {
		try {
			HashMap<Object, Object> returnListMap = new HashMap();
			JSONObject requestJSON = new JSONObject(request.getParameter("DATA_OBJECT"));
			long subTabId = requestJSON.getLong("sub_tab_id");
			returnListMap.put("REPORT_CATEGORIES", ServerReportManager.getInstance().getReportTypes(subTabId));
			returnListMap.put("REPORT_INPUT_MAP",
					InputManager.getInputsList(ServerReportManager.getInstance().reportIdList()));
			returnListMap.put("REPORT_INPUT_LIST",
					InputManager.getInputSortedList(ServerReportManager.getInstance().reportIdList()));
			JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(returnListMap));
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
	}

	/**
	 * Every outcome writes exactly one JSON body unless the disk-usage branch fails inside its own
	 * catch. Failures, including parse errors, missing keys and cast errors, fall to the outer
	 * catch, which answers with an ERROR map and a critical audit entry.
	 */
	public void getReports(HttpServletRequest request, HttpServletResponse response) throws Exception {
		HashMap<Object, Object> reportDataHashMap = new HashMap();
		try {
			Object reportObject = null;
			JSONObject reportJobj = null;
			JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
			Long userID = AuthUtil.getUserCredential().getUserId();
			reportObject = ServerReportManager.getInstance().getReportObject(jsonData.getLong("REPORT_ID"),
					jsonData.getLong("serverIdList"));
			// The base report is looked up first because only it can say whether the report is
			// on-demand. Only then is the generation-specific object fetched, and without a
			// reportGenerationID the base report is used.
			if (((ServerReport) reportObject).isOndemand() && jsonData.has("reportGenerationID")) {
				reportObject = OndemandReportManager.getInstance().getReportObject(jsonData.getLong("reportGenerationID"));
			}
			// This branch is reached when the on-demand lookup returns null. A null from the first
			// lookup instead fails at the cast above and ends in the outer catch.
			if (reportObject == null) {
				reportDataHashMap.put("ERROR", "No Report Data Available");
				InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.REPORT_MODULE,
						InternalAuditing.SEVERITY_CRITICAL, TechnicianActionsConstants.READ_FAIL,
						"fap.auditing.report.server_report_read_fail", null, null, null, null, "DATASECURITY PLUS",
						request);
				JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(reportDataHashMap));
			} else {
				// Places the report's table ID into the request JSON so getReportData receives it
				// together with the client's parameters; any client-supplied tableId is
				// overwritten.
				jsonData.put("tableId", ((ServerReport) reportObject).getTableID());
				reportJobj = ServerReportManager.getInstance().getReportData((ServerReport) reportObject, jsonData, userID);
				// The report whose ID DBObjectUtil resolves for this FapReports key is answered
				// only when its data carries DISK_USAGE or TREND; other reports are sent as
				// returned.
				if (jsonData.getLong("REPORT_ID") == DBObjectUtil
						.getUVHValues("FapReports", "FapReports:REPORT_ID:15")
						.longValue()) {
					try {
						// The map is sent only in the no-data branch, so that response carries
						// both DATA and ERROR.
						reportDataHashMap.put("DATA", reportJobj);
						if (reportJobj.has("DISK_USAGE") || reportJobj.has("TREND")) {
							JsonResponse.getInstance().sendResponse(response, reportJobj.toString());
						} else {
							reportDataHashMap.put("ERROR", "No Report Data Available");
							JsonResponse.getInstance().sendResponse(response,
									APIUtil.getInstance().mapToJSONString(reportDataHashMap));
						}
						// Runs after both branches, so a read is audited even when the ERROR
						// response was sent.
						InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.REPORT_MODULE,
								InternalAuditing.SEVERITY_ATTENTION, TechnicianActionsConstants.READ,
								"fap.auditing.report.server_report_read", null,
								((ServerReport) reportObject).getReportViewName(),
								((ServerReport) reportObject).getServerName(), null, "DATASECURITY PLUS", request);
					} catch (Exception e) {
						// This catch logs and audits but writes no response body of its own.
						logger.log(Level.SEVERE, "Get Config server Error - disk usage", e);
						InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.REPORT_MODULE,
								InternalAuditing.SEVERITY_CRITICAL, TechnicianActionsConstants.READ_FAIL,
								"fap.auditing.report.server_report_read_fail", null, null, null, null,
								"DATASECURITY PLUS", request);
					}
				} else {
					JsonResponse.getInstance().sendResponse(response, reportJobj.toString());
					// Checked on the object after any on-demand swap. Viewing an on-demand
					// generation is therefore not audited here; its run is audited in
					// generateReport.
					if (!((ServerReport) reportObject).isOndemand()) {
						InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.REPORT_MODULE,
								InternalAuditing.SEVERITY_ATTENTION, TechnicianActionsConstants.READ,
								"fap.auditing.report.server_report_read", null,
								((ServerReport) reportObject).getReportViewName(),
								((ServerReport) reportObject).getServerName(), null, "DATASECURITY PLUS", request);
					}
				}
			}
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Get Config server Error", e);
			reportDataHashMap.put("ERROR", "No Report Data Available");
			JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(reportDataHashMap));
			InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.REPORT_MODULE,
					InternalAuditing.SEVERITY_CRITICAL, TechnicianActionsConstants.READ_FAIL,
					"fap.auditing.report.server_report_read_fail", null, null, null, null, "DATASECURITY PLUS",
					request);
		}

	}

	/**
	 * exportData receives the servlet response and writes the export itself. This path has no null
	 * branch and records no audit entry.
	 */
	public void exportReport(HttpServletRequest request, HttpServletResponse response) throws Exception {
		try {
			HashMap<Object, Object> reportDataHashMap = new HashMap();
			Object reportObject = null;
			JSONObject jsonData = new JSONObject(request.getParameter("data"));
			Long userID = AuthUtil.getUserCredential().getUserId();
			reportObject = ServerReportManager.getInstance().getReportObject(jsonData.getLong("REPORT_ID"),
					jsonData.getLong("serverIdList"));
			if (((ServerReport) reportObject).isOndemand() && jsonData.has("reportGenerationID")) {
				reportObject = OndemandReportManager.getInstance().getReportObject(jsonData.getLong("reportGenerationID"));
			}
			jsonData.put("tableId", ((ServerReport) reportObject).getTableID());
			ServerReportManager.getInstance().exportData((ServerReport) reportObject, jsonData, request, response, userID);
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Get Config server Error", e);
			// On any failure the client gets the JSON form of an empty map instead of the export.
			JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(new HashMap()));
		}
	}

	/**
	 * Uses only the base report, with no on-demand swap, and has no catch, so any exception
	 * reaches the caller with no body written.
	 */
	public void getGraphReports(HttpServletRequest request, HttpServletResponse response) throws Exception {
		JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
		JSONObject returnJsonObject = new JSONObject();
		Long userID = AuthUtil.getUserCredential().getUserId();
		ServerReport serverReport = ServerReportManager.getInstance().getReportObject(jsonData.getLong("REPORT_ID"),
				jsonData.getLong("serverIdList"));
		returnJsonObject = ServerReportManager.getInstance().getReportGraph(serverReport, jsonData, userID);
		JsonResponse.getInstance().sendResponse(response, returnJsonObject.toString());
	}

	/**
	 * table_type "security" yields two tables, Dacl and Sacl; "share" yields Dacl only. Any other
	 * value, or no table_type, leaves the map empty, and an empty map is sent.
	 */
	public void getPermissionData(HttpServletRequest request, HttpServletResponse response) throws Exception {
		JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
		HashMap<Object, Object> emberTableDetailsHashMap = new HashMap();
		HashMap<String, Object> tableMap = new HashMap();
		if (jsonData.has("table_type")) {
			if (jsonData.get("table_type").toString().equals("security")) {
				tableMap.put("Dacl", DBObjectUtil.getUVHValues("FAPEmberTableDetails",
						"FAPEmberTableDetails:EmberTableID:46"));
				tableMap.put("Sacl", DBObjectUtil.getUVHValues("FAPEmberTableDetails",
						"FAPEmberTableDetails:EmberTableID:47"));
			} else if (jsonData.get("table_type").toString().equals("share")) {
				tableMap.put("Dacl", DBObjectUtil.getUVHValues("FAPEmberTableDetails",
						"FAPEmberTableDetails:EmberTableID:45"));
			}
			// Each key of tableMap becomes a key of the response, holding that table's columns,
			// data actions and action methods. HashMap iteration gives no fixed order.
			for (String key : tableMap.keySet()) {
				jsonData.put("tableId", key);
				Object tableID = tableMap.get(key);
				HashMap<Object, Object> tableInfoMap = new HashMap();
				ArrayList<HashMap<String, Object>> tableConfigList = FrameworkTableUtil.getTableColumn(tableID);
				tableInfoMap.put("TABLE_CONFIG_LIST", tableConfigList);
				tableInfoMap.put("TABLE_ACTIONS", FrameworkTableUtil.getDataActionsList(tableID));
				tableInfoMap.put("TABLE_METHOD", FrameworkTableUtil.getActionsMethodList(tableID));
				emberTableDetailsHashMap.put(key, tableInfoMap);
			}
		}
		JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(emberTableDetailsHashMap));
	}

	/**
	 * Converts the REPORT_ID into the mapped schedule_id that runReports expects. The generation
	 * ID it returns is then used to fetch the report object for the audit entry.
	 */
	public void generateReport(HttpServletRequest request, HttpServletResponse response) throws Exception {
		JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
		jsonData.put("schedule_id", ServerReportScheduler.getMappedScheduleId(jsonData.getLong("REPORT_ID")));
		Long reportGenerationID = OndemandReportManager.getInstance().runReports(jsonData);
		OndemandReport odReport = OndemandReportManager.getInstance().getReportObject(reportGenerationID);
		// A missing report object is audited as a failure, yet the response below still reports
		// that the run started.
		if (odReport != null) {
			InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.REPORT_MODULE,
					InternalAuditing.SEVERITY_ATTENTION, TechnicianActionsConstants.READ,
					"fap.auditing.report.od_report_read", null, odReport.getReportViewName(), odReport.getServerName(), null,
					"DATASECURITY PLUS", request);
		} else {
			InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.REPORT_MODULE,
					InternalAuditing.SEVERITY_CRITICAL, TechnicianActionsConstants.READ_FAIL,
					"fap.auditing.report.od_report_read_fail", null, null, null, null, "DATASECURITY PLUS",
					request);
		}
		JSONObject jobj = new JSONObject();
		jobj.put("msg", "Ondemand report started successfully");
		// org.json drops a key put with a null value, so if runReports returned null the response
		// holds only msg.
		jobj.put("reportGenerationID", reportGenerationID);
		JsonResponse.getInstance().sendResponse(response, jobj.toString());
	}

	public void stopReport(HttpServletRequest request, HttpServletResponse response) throws Exception {
		JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
		// The stop request is issued before the report object is looked up, so the audit below
		// reflects the state after stopping.
		jsonData.put("schedule_id", ServerReportScheduler.getMappedScheduleId(jsonData.getLong("REPORT_ID")));
		OndemandReportManager.getInstance().stopReport(jsonData);
		JSONObject jobj = new JSONObject();
		jobj.put("msg", "Ondemand report stopped successfully");
		// This method reads "ReportGenerationID" with a capital R. When the key is absent, null is
		// passed to getReportObject and the outcome depends on that manager.
		Long reportGenerationID = null;
		if (jsonData.has("ReportGenerationID")) {
			reportGenerationID = (Long) jsonData.get("ReportGenerationID");
		}
		OndemandReport odReport = OndemandReportManager.getInstance().getReportObject(reportGenerationID);
		if (odReport != null) {
			InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.REPORT_MODULE,
					InternalAuditing.SEVERITY_ATTENTION, TechnicianActionsConstants.READ,
					"fap.auditing.report.od_report_stop", null, odReport.getReportViewName(), odReport.getServerName(), null,
					"DATASECURITY PLUS", request);
		} else {
			InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.REPORT_MODULE,
					InternalAuditing.SEVERITY_CRITICAL, TechnicianActionsConstants.READ_FAIL,
					"fap.auditing.report.od_report_stop_fail", null, null, null, null, "DATASECURITY PLUS", request);
		}
		// The message is the same whichever audit branch ran.
		JsonResponse.getInstance().sendResponse(response, jobj.toString());
	}

	/**
	 * Returns the manager's count object unchanged, with no audit entry and no catch.
	 */
	public void getOdCount(HttpServletRequest request, HttpServletResponse response) throws Exception {
		JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
		JSONObject jobj = OndemandReportManager.getInstance().getCount(jsonData);
		JsonResponse.getInstance().sendResponse(response, jobj.toString());
	}
}
