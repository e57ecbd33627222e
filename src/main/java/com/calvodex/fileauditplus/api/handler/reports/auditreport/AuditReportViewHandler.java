/*
 * Serves the audit-report screens: each public method parses the JSON string in the DATA_OBJECT
 * request parameter, resolves the audited computer by server ID through FileServerManager, hands
 * the work to that computer's AuditReportView objects and replies with JSON. The caller's user ID
 * is read from AuthUtil on each call and scopes which views are listed, fetched or created. The
 * class keeps no per-request state, so one lazily built instance serves all requests. Saving,
 * reading and exporting also write an internal-audit entry whose severity and action type come
 * from the operation or from the status text the save returns.
 */
package com.calvodex.fileauditplus.api.handler.reports.auditreport;

import com.adventnet.authentication.util.AuthUtil;
import com.calvodex.fap.api.JsonResponse;
import com.calvodex.fap.auditing.server.FileServerManager;
import com.calvodex.fap.common.server.ServerUtil;
import com.calvodex.fap.common.server.TimePeriodManager;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.util.DBObjectUtil;
import com.calvodex.fileauditplus.constants.AuditingModuleConstants;
import com.calvodex.fileauditplus.constants.TechnicianActionsConstants;
import com.calvodex.fileauditplus.modules.graph.ReportGraphManager;
import com.calvodex.fileauditplus.modules.reports.InputManager;
import com.calvodex.fileauditplus.objects.internalauditing.InternalAuditing;
import com.calvodex.fileauditplus.objects.reports.audit.AuditReportView;
import com.calvodex.fileauditplus.objects.server.ComputerObject;

import java.util.HashMap;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class AuditReportViewHandler {
	
	private static Logger logger = Logger.getLogger(AuditReportViewHandler.class.getName());
	
    /**
     * Shared localized bundle; saveReportViewObject compares the save status against its strings,
     * so status texts only match when both sides use this bundle.
     */
    private static final AdventNetResourceBundle RB = ResourceBundleMgr.getInstance().getBundle();
    
    /**
     * Volatile is what makes the double-checked locking below sound: without it another thread
     * could see a non-null reference to a not yet fully constructed instance.
     */
    private static volatile AuditReportViewHandler instance = null;
    
    /**
     * Checks once without the lock for the common case, then again under the class lock so two
     * racing first callers still create only one instance.
     */
    public static AuditReportViewHandler getInstance() {
        if (instance == null) {
            synchronized (AuditReportViewHandler.class) {
                if (instance == null) {
                    instance = new AuditReportViewHandler();
                }
            }
        }
        return instance;
    }
	
	private AuditReportViewHandler() {
		
	}
	
	/**
	 * The SERVER_ID key is optional: without it the reply holds only graph titles, time periods
	 * and report inputs, with no reportViewList or hasCustomReportViews.
	 */
	public void getAuditReportViews(HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		Long userID = AuthUtil.getUserCredential().getUserId();
		JSONObject returnJsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
		
		if(jsonData.has("SERVER_ID"))
		{
			Long serverID = jsonData.getLong("SERVER_ID");
			ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serverID);
			returnJsonObject.put("reportViewList", cObj.getOverviewReportViewsInfo(userID));
			returnJsonObject.put("hasCustomReportViews", cObj.hasCustomReportViews(userID));
		}

		// One report ID, resolved through a lookup, drives the graph titles, the sorted input list
		// and the input map below, so all three describe the same report.
		Long reportID = DBObjectUtil.getUVHValues("FapReports", "FapReports:REPORT_ID:9");
		returnJsonObject.put("GRAPH_TITLE",ServerUtil.getInstance().listToJSONArray(ReportGraphManager.getInstance().getAllGraphTitleForReport(reportID, null, userID)));
		returnJsonObject.put("timePeriodList", ServerUtil.getInstance().listToJSONArray(TimePeriodManager.getInstance().getTimePeriods()));
		// The input map is wrapped under a key so mapToJSONObject can convert it, and the
		// converted inner object is then pulled back out under the same key.
		HashMap<Object, Object> tempMap = new HashMap<Object, Object>();
	    tempMap.put("REPORT_INPUT_MAP", InputManager.getReportInputListMap(reportID, null));
		returnJsonObject.put("REPORT_INPUT_LIST", ServerUtil.getInstance().listToJSONArray(InputManager.getInputSortedList(reportID)));
		returnJsonObject.put("REPORT_INPUT_MAP",ServerUtil.getInstance().mapToJSONObject(tempMap).getJSONObject("REPORT_INPUT_MAP"));
		JsonResponse.getInstance().sendResponse(response, returnJsonObject.toString());
	}
	
	/**
	 * Both viewServerID and viewID must be present; otherwise an empty JSON object is sent back
	 * rather than an error.
	 */
	public void getReportViewObject(HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		Long userID = AuthUtil.getUserCredential().getUserId();
		JSONObject returnJsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
		if(jsonData.has("viewServerID") && jsonData.has("viewID"))
		{
			Long serverID = jsonData.getLong("viewServerID");
			Long reportID = jsonData.getLong("viewID");
			ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serverID);
			// Passes null instead of the request JSON, unlike getReports, getGraph and
			// exportAuditReport, so the view is fetched or built with no filters from the request.
			AuditReportView arv = cObj.getOrCreateAuditReportView(reportID, userID, null);
			returnJsonObject.put("auditReportViewObject", arv.getDetailedInfo());
			returnJsonObject.put("isDomainServer", cObj.isDomainServer());
		}
		JsonResponse.getInstance().sendResponse(response, returnJsonObject.toString());
	}
	
	/**
	 * There is no key check here: a request without auditReportViewObject or viewServerID fails
	 * with a JSON exception before anything is saved or audited.
	 */
	public void saveReportViewObject(HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		Long userID = AuthUtil.getUserCredential().getUserId();
		JSONObject returnJsonObject = new JSONObject();
		JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
		Long serverID = jsonData.getJSONObject("auditReportViewObject").getLong("viewServerID");
		ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serverID);
		// The JSON that the computer object returns is sent back unchanged as the reply, and its
		// editStatus and viewName feed the audit entry.
		returnJsonObject = cObj.createUpdateAuditReportView(jsonData.getJSONObject("auditReportViewObject"), userID);
		String status = (String)returnJsonObject.get("editStatus");
		String target = (String)returnJsonObject.get("viewName");
		// These defaults stay in force when the status matches none of the branches below, giving
		// an ATTENTION, CREATE entry with an empty message key.
		Long severity = InternalAuditing.SEVERITY_ATTENTION;
		Long actionType = TechnicianActionsConstants.CREATE;
		String auditMessage ="";
		cObj.getDomainName();
		String serverName = cObj.getComputerName();
		// Each branch maps a localized status string to a severity, an action type and a message
		// key; for example a status equal to the update_success text gives ATTENTION, UPDATE and
		// the update message key.
		if(status == null)
		{
			// A missing status is logged like an illegal argument, at critical severity with the
			// UPDATE action.
			severity = InternalAuditing.SEVERITY_CRITICAL;
			actionType = TechnicianActionsConstants.UPDATE;
			auditMessage = "fap.auditing.report.audit_report.illegal_agrument";
		}
		else if(status.equals(RB.getString("fap.report.audit.view.save_success")))
		{
			severity = InternalAuditing.SEVERITY_ATTENTION;
			actionType = TechnicianActionsConstants.CREATE;
			auditMessage = "fap.auditing.report.audit_report.create";
		}
		else if(status.equals(RB.getString("fap.report.audit.view.update_success")))
		{
			severity = InternalAuditing.SEVERITY_ATTENTION;
			actionType = TechnicianActionsConstants.UPDATE;
			auditMessage = "fap.auditing.report.audit_report.update";
		}
		else if(status.equals(RB.getString("fap.report.audit.view.update_failure")))
		{
			severity = InternalAuditing.SEVERITY_CRITICAL;
			actionType = TechnicianActionsConstants.UPDATE_FAIL;
			auditMessage = "fap.auditing.report.audit_report.update_fail";
		}
		else if(status.equals(RB.getString("fap.report.audit.view.save_failure")))
		{
			severity = InternalAuditing.SEVERITY_CRITICAL;
			actionType = TechnicianActionsConstants.CREATE_FAIL;
			auditMessage = "fap.auditing.report.audit_report.create_fail";
		}
		else if(status.equals(RB.getString("fap.report.audit.view.update_failure_default_view")))
		{
			severity = InternalAuditing.SEVERITY_CRITICAL;
			actionType = TechnicianActionsConstants.UPDATE_FAIL;
			auditMessage = "fap.auditing.report.audit_report.update_fail_default_profile";
		}
		else if(status.equals(RB.getString("fap.report.audit.view.illegal_argument")))
		{
			severity = InternalAuditing.SEVERITY_CRITICAL;
			actionType = TechnicianActionsConstants.UPDATE_FAIL;
			auditMessage = "fap.auditing.report.audit_report.illegal_agrument";
		}
		else if(status.equals(RB.getString("fap.report.audit.view.delete_success")))
		{
			severity = InternalAuditing.SEVERITY_ATTENTION;
			actionType = TechnicianActionsConstants.DELETE;
			auditMessage = "fap.auditing.report.audit_report.delete";
		}
		else if(status.equals(RB.getString("fap.report.audit.view.delete_failure")))
		{
			severity = InternalAuditing.SEVERITY_CRITICAL;
			actionType = TechnicianActionsConstants.DELETE_FAIL;
			auditMessage = "fap.auditing.report.audit_report.delete_fail";
		}
		// The saved view's name is the audit target and the computer name is the server, so both
		// create and delete results are recorded against the same pair.
		InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.REPORT_MODULE, severity, actionType, auditMessage,null, target, serverName, null, "DATASECURITY PLUS", request);
		JsonResponse.getInstance().sendResponse(response, returnJsonObject.toString());
	}
	
	/**
	 * Unlike getReportViewObject, the request JSON goes to getOrCreateAuditReportView and to the
	 * data query, so filters in the request shape both the view and the rows returned.
	 */
	public void getReports(HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		JSONObject returnJsonObject = new JSONObject();
		Long userID = AuthUtil.getUserCredential().getUserId();
		JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
		if(jsonData.has("viewServerID") && jsonData.has("viewID"))
		{
			Long serverID = jsonData.getLong("viewServerID");
			Long reportID = jsonData.getLong("viewID");
			ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serverID);
			AuditReportView arv = cObj.getOrCreateAuditReportView(reportID, userID, jsonData);
			returnJsonObject = arv.getReportDataEmberTableFormat(jsonData);
			// A READ audit entry is written only after the table data has been built, so a request
			// missing either key, or one that fails while building the data, leaves no entry.
			InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.REPORT_MODULE, InternalAuditing.SEVERITY_ATTENTION, TechnicianActionsConstants.READ, "fap.auditing.report.audit_report",null, arv.getReportViewName(), cObj.getComputerName(), null, "DATASECURITY PLUS", request);
		}
		JsonResponse.getInstance().sendResponse(response, returnJsonObject.toString());
	}
	
	/**
	 * Follows the same lookup as getReports but passes the user ID on to the chart builder and
	 * writes no audit entry.
	 */
	public void getGraph(HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
		JSONObject returnJsonObject = new JSONObject();
		Long userID = AuthUtil.getUserCredential().getUserId();
		if(jsonData.has("viewServerID") && jsonData.has("viewID"))
		{
			Long serverID = jsonData.getLong("viewServerID");
			Long reportID = jsonData.getLong("viewID");
			ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serverID);
			AuditReportView arv = cObj.getOrCreateAuditReportView(reportID, userID, jsonData);
			returnJsonObject = arv.getGraphDataHighChartFormat(jsonData,userID);
		}
		JsonResponse.getInstance().sendResponse(response, returnJsonObject.toString());
	}
	
	public void exportAuditReport(HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
		Long userID = AuthUtil.getUserCredential().getUserId();
		// The user ID is put into the request JSON before the view is resolved, so both
		// getOrCreateAuditReportView and exportReport see the caller as viewUserID.
		jsonData.put("viewUserID", userID);
		if(jsonData.has("viewServerID") && jsonData.has("viewID"))
		{
			Long serverID = jsonData.getLong("viewServerID");
			Long reportID = jsonData.getLong("viewID");
			ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serverID);
			AuditReportView arv = cObj.getOrCreateAuditReportView(reportID, userID, jsonData);
			// The export writes its output straight to the servlet response; this method sends no
			// JSON reply of its own, even when the keys are missing.
			arv.exportReport(request, response, jsonData);
			// The server name for this entry comes from the view itself rather than from the
			// computer object that getReports uses.
			InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.REPORT_MODULE, InternalAuditing.SEVERITY_ATTENTION, TechnicianActionsConstants.EXPORT, "fap.auditing.report.export", null, arv.getReportViewName(), arv.getServerName(), null, "DATASECURITY PLUS", request);
		}
	}
}
