/*
 * Serves the alert API calls. Most methods parse the JSON in the DATA_OBJECT request parameter,
 * resolve the audited server as a ComputerObject, and fetch an AlertReportView for the requested
 * profile. When a table id is known, they point the view at it before rendering the result as a
 * JSON string through JsonResponse. The data, graph, threshold and column-saving methods also put
 * the signed-in user's id into the request JSON as USER_ID before the view uses it. All calls go
 * through one lazily created instance, and they share a graph id that is read once when the class
 * loads.
 */
package com.calvodex.fileauditplus.api.handler.alerts;

import com.adventnet.authentication.util.AuthUtil;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.calvodex.fap.api.APIUtil;
import com.calvodex.fap.api.JsonResponse;
import com.calvodex.fap.auditing.server.FileServerManager;
import com.calvodex.fap.auditing.server.fileaudit.FileServerHandler;
import com.calvodex.fap.common.server.ServerUtil;
import com.calvodex.fap.common.server.TimePeriodManager;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.util.DBObjectUtil;
import com.calvodex.fap.common.server.util.FrameworkTableUtil;
import com.calvodex.fileauditplus.constants.AuditingModuleConstants;
import com.calvodex.fileauditplus.constants.TechnicianActionsConstants;
import com.calvodex.fileauditplus.modules.profile.ReportProfileConfigurationManager;
import com.calvodex.fileauditplus.modules.reports.InputManager;
import com.calvodex.fileauditplus.modules.reports.ServerReportManager;
import com.calvodex.fileauditplus.objects.internalauditing.InternalAuditing;
import com.calvodex.fileauditplus.objects.reports.alert.AlertReportView;
import com.calvodex.fileauditplus.objects.reports.alert.AlertReportViewUtil;
import com.calvodex.fileauditplus.objects.server.ComputerObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlertsAPIHandler {

	private static Logger logger = Logger.getLogger(AlertsAPIHandler.class.getName());
	/**
	 * Declared volatile so the double-checked locking in getInstance gives other threads a fully
	 * constructed object.
	 */
	private static volatile AlertsAPIHandler instance = null;
	private static final AdventNetResourceBundle RB = ResourceBundleMgr.getInstance().getBundle();

	/**
	 * The unlocked null test skips locking once the instance exists. The second test inside the
	 * lock stops two threads that both saw null from each creating an instance.
	 */
	public static AlertsAPIHandler getInstance() {
		if (instance == null) {
			synchronized (AlertsAPIHandler.class) {
				if (instance == null) {
					instance = new AlertsAPIHandler();
				}
			}
		}
		return instance;
	}

	/**
	 * Resolved once at class initialisation, so every getAlertGraph call sends this same value as
	 * graphID. A changed stored value is not picked up while the class stays loaded.
	 */
	private static Long graphId = DBObjectUtil.getUVHValues("FAPGraphOptions", "FAPGraphOptions:graph_opt_id:8");

	private AlertsAPIHandler() {
	}

	/**
	 * Replies with what a client needs to set up the alert view. That is the configured time
	 * periods, plus the input map and the sorted input list of the report whose id is looked up
	 * below.
	 */
	public void getAlertViews(HttpServletRequest request, HttpServletResponse response) throws Exception {
		HashMap<Object, Object> returnListMap = new HashMap<>();
		returnListMap.put("timePeriods", TimePeriodManager.getInstance().getTimePeriods());
		Long reportID = DBObjectUtil.getUVHValues("FapReports", "FapReports:REPORT_ID:9");
		HashMap<Object, Object> tempMap = new HashMap<>();
		// The input map is wrapped under a key so that mapToJSONObject can convert it. It is then
		// unwrapped again, so the reply holds the converted JSON object rather than the raw map.
		tempMap.put("REPORT_INPUT_MAP", InputManager.getReportInputListMap(reportID, null));
		returnListMap.put("REPORT_INPUT_MAP", ServerUtil.getInstance().mapToJSONObject(tempMap).getJSONObject("REPORT_INPUT_MAP"));
		// The sorted input lists are built for every report id, and only the entry for this report
		// is kept.
		returnListMap.put("REPORT_INPUT_LIST", InputManager.getInputSortedList(ServerReportManager.getInstance().reportIdList()).get(reportID));
		logger.fine("reportmap : " + APIUtil.getInstance().mapToJSONString(returnListMap));
		JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(returnListMap));
	}

	/**
	 * The server name comes from the AgentName request header, not from DATA_OBJECT.
	 */
	public void getAlertProfileAgentDetails(HttpServletRequest request, HttpServletResponse response) throws Exception {
		HashMap returnListMap = new HashMap<>();
		String serverName = request.getHeader("AgentName");
		ArrayList<HashMap<String, Object>> ret = null;
		if (serverName != null) {
			// The map returned by getServerInfo becomes the reply itself, so the message added
			// below is sent alongside the server details.
			returnListMap = FileServerHandler.getServerInfo(serverName, null);
			if (ret != null) {
				JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().listToJSONArray(ret).toString());
			} else {
				returnListMap.put("error_msg", "Error in getting report Profiles");
				JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(returnListMap));
			}
		} else {
			// When the header is absent, the reply carries only this message.
			returnListMap.put("error_msg", "Invalid Agent Name");
			JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(returnListMap));
		}
	}

	/**
	 * Lists the enabled alert profiles for one server, optionally narrowed by client search data.
	 * Domain-level profiles are added after the server's own when the server belongs to a domain.
	 */
	public void getAlertProfiles(HttpServletRequest request, HttpServletResponse response) throws Exception {
		String serverID = null;
		String domainID = null;
		JSONObject searchData = null;

		JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
		if (jsonData.has("SERVER_ID")) {
			serverID = jsonData.getString("SERVER_ID");
		}

		// SERVER_ID must be supplied. Long.parseLong(null) throws NumberFormatException, and that
		// exception propagates because this method declares throws Exception.
		ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(Long.parseLong(serverID));

		// A client-supplied DOMAIN_ID wins. Otherwise a domain member uses its own domain id, and
		// a workgroup server keeps null.
		if (jsonData.has("DOMAIN_ID")) {
			domainID = jsonData.getString("DOMAIN_ID");
		} else if (!cObj.isWorkGroupServer()) {
			domainID = cObj.getDomainID().toString();
		}
		Criteria searchCriteria = null;
		if (jsonData.has("SEARCH_DATA")) {
			searchData = jsonData.getJSONObject("SEARCH_DATA");
			searchCriteria = FrameworkTableUtil.getSearchCriteria(searchData, "FAPReportProfileDetails");
		}
		HashMap<Object, Object> returnListMap = new HashMap<>();
		Criteria enabledCriteria = new Criteria(Column.getColumn("FAPReportProfileDetails", "IS_ENABLED"), Boolean.valueOf(true), QueryConstants.EQUAL);
		HashMap<String, Object> reportProfileProperties = new HashMap<>();
		reportProfileProperties.put("is_alert", Boolean.TRUE);
		// The enabled filter is always applied. Search criteria, when given, are ANDed with it
		// rather than replacing it.
		reportProfileProperties.put("SEARCH_CRITERIA", searchCriteria != null ? searchCriteria.and(enabledCriteria) : enabledCriteria);

		// A null domain asks for the profiles tied to the server alone. The second call, for the
		// domain, appends its results at the end, so server profiles come first in the list.
		ArrayList<HashMap<String, Object>> temp = ReportProfileConfigurationManager.getInstance().getAssociatedReportProfiles(serverID, null, reportProfileProperties);
		if (!cObj.isWorkGroupServer()) {
			temp.addAll(temp.size(), ReportProfileConfigurationManager.getInstance().getAssociatedReportProfiles(serverID, domainID, reportProfileProperties));
		}

		returnListMap.put("alertProfiles", FrameworkTableUtil.getConfiguredAlertProfile(temp));
		JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(returnListMap));
	}

	/**
	 * Returns the alert rows for one profile. When no specific profile is requested, it also
	 * returns one count entry per alert profile of the server, under alertsCount.
	 */
	public void getAlertData(HttpServletRequest request, HttpServletResponse response) {
		JSONObject returnJsonObject = new JSONObject();
		try {
			JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
			Long serverID = jsonData.getLong("SERVER_ID");
			ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serverID);
			Long profileID = null;
			Long userID = AuthUtil.getUserCredential().getUserId();
			// This default table id is used unless a custom table was saved for the profile or
			// server.
			Object tableID = DBObjectUtil.getUVHValues("FAPEmberTableDetails", "FAPEmberTableDetails:EmberTableID:20");
			if (jsonData.has("PROFILE_ID")) {
				profileID = jsonData.getLong("PROFILE_ID");
			}
			ArrayList<HashMap<String, Object>> alertsCount = null;
			jsonData.put("USER_ID", userID);
			Object filterData = null;
			// FILTER_DATA is taken out while the per-profile counts are computed, so the counts
			// ignore the client's filter. It is put back before the row query.
			if (jsonData.has("FILTER_DATA")) {
				filterData = jsonData.remove("FILTER_DATA");
			}
			// A PROFILE_ID of 0 is treated like an absent one for counting. For example,
			// PROFILE_ID 0 still produces counts, yet it takes the profile branch below with id 0.
			if (serverID != null && (profileID == null || profileID.equals(0L))) {
				alertsCount = new ArrayList<>();
				ArrayList<Long> alertProfileIds = AlertReportViewUtil.getAllReportIds(serverID);
				int size = alertProfileIds.size();
				for (int index = 0; index < size; index++) {
					Long profileIdForCount = alertProfileIds.get(index);
					AlertReportView alertReportView = cObj.getAlertReportProfile(profileIdForCount, userID, Boolean.FALSE);
					if (tableID != null) {
						alertReportView.setTableId((Long) tableID);
					}
					alertsCount.add(alertReportView.getAlertCount(jsonData));
				}
			}
			// A saved custom table id replaces the default. The value 0 means nothing was saved,
			// and saveAlertTableColumn never stores 0 or -1.
			if (profileID != null) {
				Long customTableId = AlertReportViewUtil.getTableID(profileID);
				if (!customTableId.equals(0L)) {
					tableID = customTableId;
				}
			} else {
				Long customTableId = AlertReportViewUtil.getServerAlertTableID(serverID);
				if (!customTableId.equals(0L)) {
					tableID = customTableId;
				}
			}
			if (filterData != null) {
				jsonData.put("FILTER_DATA", filterData);
			}
			// The view is fetched with profileID, which stays null when the request had no
			// PROFILE_ID.
			AlertReportView alertReportView = cObj.getAlertReportProfile(profileID, userID, Boolean.FALSE);
			if (tableID != null) {
				alertReportView.setTableId((Long) tableID);
			}
			returnJsonObject = alertReportView.getReportDataEmberTableFormat(jsonData);
			if (alertsCount != null) {
				// The count list is turned into text with toString and parsed back as JSON before
				// it is attached to the table data.
				JSONArray jsonArray = new JSONArray(alertsCount.toString());
				returnJsonObject.put("alertsCount", jsonArray);
			}
			JsonResponse.getInstance().sendResponse(response, returnJsonObject.toString());
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Get Alert Data Error", e);
			try {
				JSONObject errorObject = new JSONObject();
				errorObject.put("error_msg", "Error in getting alert data");
				JsonResponse.getInstance().sendResponse(response, errorObject.toString());
			} catch (Exception ex) {
				logger.log(Level.SEVERE, "Send Alert Data Error", ex);
			}
		}
	}

	/**
	 * Returns chart data for the requested profile. The graph id is passed inside the request JSON
	 * as graphID, and the user id is passed both in the JSON and as an argument.
	 */
	public void getAlertGraph(HttpServletRequest request, HttpServletResponse response) {
		JSONObject returnJsonObject = new JSONObject();
		try {
			JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
			Long serverID = jsonData.getLong("SERVER_ID");
			ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serverID);
			Long profileID = null;
			Long userID = AuthUtil.getUserCredential().getUserId();
			if (jsonData.has("PROFILE_ID")) {
				profileID = jsonData.getLong("PROFILE_ID");
			}
			jsonData.put("USER_ID", userID);
			jsonData.put("graphID", graphId);

			AlertReportView alertReportView = cObj.getAlertReportProfile(profileID, userID, Boolean.FALSE);
			returnJsonObject = alertReportView.getGraphDataHighChartFormat(jsonData, userID);
			JsonResponse.getInstance().sendResponse(response, returnJsonObject.toString());
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Get Alert Data Error", e);
		}
	}

	/**
	 * Returns table rows like getAlertData, but the table id comes from a REST API mapping. There
	 * is no per-profile or per-server override and no counts.
	 */
	public void getThresholdedAlertData(HttpServletRequest request, HttpServletResponse response) {
		JSONObject returnJsonObject = new JSONObject();
		try {
			JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
			Long serverID = jsonData.getLong("SERVER_ID");
			ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serverID);
			Object apId = DBObjectUtil.getUVHValues("FapRestApiMapping", "FapRestApiMapping:UNIQUE_ID:4019");
			Object tableID = FrameworkTableUtil.getTableID(apId);
			Long profileID = null;
			Long userID = AuthUtil.getUserCredential().getUserId();
			if (jsonData.has("PROFILE_ID")) {
				profileID = jsonData.getLong("PROFILE_ID");
			}

			jsonData.put("USER_ID", userID);
			AlertReportView alertReportView = cObj.getAlertReportProfile(profileID, userID, Boolean.FALSE);
			if (tableID != null) {
				alertReportView.setTableId((Long) tableID);
			}
			returnJsonObject = alertReportView.getReportDataEmberTableFormat(jsonData);
			JsonResponse.getInstance().sendResponse(response, returnJsonObject.toString());
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Get Alert Data Error", e);
		}
	}

	/**
	 * Saves a user's column choice for the alert table and replies with a status and the id of the
	 * table now holding that choice.
	 */
	public void saveAlertTableColumn(HttpServletRequest request, HttpServletResponse response) {
		try {
			JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
			Long serverID = jsonData.getLong("SERVER_ID");
			ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serverID);
			Object tableID = DBObjectUtil.getUVHValues("FAPEmberTableDetails", "FAPEmberTableDetails:EmberTableID:20");
			JSONArray configuredColumnList = jsonData.getJSONArray("configuredColumn");
			Long jsonTableID = null;
			if (jsonData.has("TABLE_ID")) {
				jsonTableID = jsonData.getLong("TABLE_ID");
			}
			Long profileID = null;
			Long userID = AuthUtil.getUserCredential().getUserId();
			if (jsonData.has("PROFILE_ID")) {
				profileID = jsonData.getLong("PROFILE_ID");
			}
			jsonData.put("USER_ID", userID);
			cObj.getAlertReportProfile(profileID, userID, Boolean.FALSE);
			boolean check;
			Long finalizedTableId = 0L;

			check = Boolean.FALSE;
			// The default table's current columns are read before anything is written, so they can
			// be restored after cloning.
			ArrayList<HashMap<String, Object>> defaultConfiguredColumnList = FrameworkTableUtil.getConfiguredColumnList(tableID, userID);
			// A TABLE_ID that differs from the default already names a custom table. The columns
			// are written there, and finalizedTableId stays 0, so no new id is stored.
			if (tableID != null && jsonTableID != null && !tableID.equals(jsonTableID)) {
				check = FrameworkTableUtil.setConfiguredColumnList(jsonTableID, userID, configuredColumnList);
			} else {
				// Order matters here. The choice is written to the default table, the table is
				// cloned for this user with that choice, and then the default is reset from the
				// earlier snapshot.
				check = FrameworkTableUtil.setConfiguredColumnList(tableID, userID, configuredColumnList);
				finalizedTableId = FrameworkTableUtil.cloneTable((Long) tableID, userID);
				JSONArray jsonArray = new JSONArray(defaultConfiguredColumnList.toString());
				FrameworkTableUtil.setConfiguredColumnList(tableID, userID, jsonArray);
			}

			// The values -1 and 0 both mean no new table came from cloning. Any other id is stored
			// against the profile, or against the server when no profile was given.
			if (!finalizedTableId.equals(-1L) && !finalizedTableId.equals(0L)) {
				if (profileID == null) {
					AlertReportViewUtil.saveTableIDForServerAlert(serverID, finalizedTableId);
				} else {
					AlertReportViewUtil.saveTableIDForProfile(profileID, finalizedTableId);
				}
			}

			// A successful save is recorded in the internal audit log. A failure is recorded with
			// critical severity in the catch block below.
			InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.GENERAL_MODULE, InternalAuditing.SEVERITY_ATTENTION, TechnicianActionsConstants.UPDATE, "fap.auditing.alerttable.custom_column", null, null, null, null, "DATASECURITY PLUS", request);
			JSONObject jsonObject = new JSONObject();
			// The reply's tableId is 0 when an existing custom table was updated in place.
			jsonObject.put("status", check);
			jsonObject.put("tableId", finalizedTableId);
			JsonResponse.getInstance().sendResponse(response, jsonObject.toString());
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Get Alert Data Error", e);
			InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.GENERAL_MODULE, InternalAuditing.SEVERITY_CRITICAL, TechnicianActionsConstants.UPDATE_FAIL, "fap.auditing.alerttable.custom_column_fail", null, null, null, null, "DATASECURITY PLUS", request);
		}
	}

}
