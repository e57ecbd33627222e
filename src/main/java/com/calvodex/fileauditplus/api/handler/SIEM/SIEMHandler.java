/*
 * Servlet-facing handlers for SIEM configuration. Each reads a JSON DATA_OBJECT request parameter,
 * hands reads and writes to the SIEMManager singleton, and writes JSON back through JsonResponse.
 * Writes (set, toggle, delete) also record an internal audit entry with a message key. The static
 * getters and setData catch exceptions and still send a body, while toggleConfiguration and
 * deleteConfiguration are instance methods that let a manager failure escape before any audit or
 * response is written.
 */
package com.calvodex.fileauditplus.api.handler.SIEM;

import com.adventnet.persistence.Row;
import com.calvodex.fap.api.APIUtil;
import com.calvodex.fap.api.JsonResponse;
import com.calvodex.fap.common.server.util.DBObjectUtil;
import com.calvodex.fap.common.server.util.EscapeUtil;
import com.calvodex.fap.common.server.util.FrameworkTableUtil;
import com.calvodex.fileauditplus.constants.AuditingModuleConstants;
import com.calvodex.fileauditplus.constants.TechnicianActionsConstants;
import com.calvodex.fileauditplus.modules.SIEM.SIEMManager;
import com.calvodex.fileauditplus.objects.internalauditing.InternalAuditing;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Deals with the SIEM Configuration by using SIEMManager
 * 
 **/

public class SIEMHandler {

	/**
	 * Volatile, so the double-checked lock in getInstance publishes a fully built instance to
	 * other threads.
	 */
	private static volatile SIEMHandler instance = null;

	public static SIEMHandler getInstance() {
		if (instance == null) {
			synchronized (SIEMHandler.class) {
				if (instance == null) {
					instance = new SIEMHandler();
				}
			}
		}
		return instance;
	}

	
	/**
	 * Sends {"SIEMConfig": ...} for the CONFIG_ID in DATA_OBJECT; if parsing or lookup fails, the
	 * error is printed and an empty object {} is still sent.
	 */
	public static void getConfigurationData(HttpServletRequest request, HttpServletResponse response) {
		JSONObject ret = new JSONObject();// No I18N
		try {
			JSONObject jObj = new JSONObject(request.getParameter("DATA_OBJECT"));

			long configID = jObj.getLong("CONFIG_ID");
			SIEMManager.getInstance();
			ret.put("SIEMConfig", SIEMManager.getInstance().getSIEMConfig(configID));// No I18N
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		JsonResponse.getInstance().sendResponse(response, ret.toString());

	}
	/**
	 * gets the list of configurations in the SIEM Configurations
	 * 
	 * @param request
	 * @param response
	 */
	public static void getConfigurationList(HttpServletRequest request, HttpServletResponse response) {

		try {
			JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));// No I18N
			String searchvalue = null;
			JSONObject navigationObject = null;
			HashMap<String, Object> returnListMap = new HashMap<>();

			// The key joins the table name, column name and ID with colons; the resulting table ID
			// drives the table info, column, navigation and action calls below.
			Object tableID = DBObjectUtil.getUVHValues("FAPEmberTableDetails", "FAPEmberTableDetails" + ":" + "EmberTableID" + ":" + "4060");// No I18N
			Row tableRow = FrameworkTableUtil.getTableInfo(tableID);
			ArrayList<HashMap<String, Object>> tableConfigList = FrameworkTableUtil.getTableColumn(tableID);

			if (jsonData.has("navigationObject")) {// No I18N
				navigationObject = jsonData.getJSONObject("navigationObject");// No I18N
			}

			JSONObject searchData = null;
			if (jsonData.has("SEARCH_DATA")) {

				searchData = jsonData.getJSONObject("SEARCH_DATA");// No I18N
				FrameworkTableUtil.getSearchMap((jsonData.getJSONObject("SEARCH_DATA")), tableConfigList);// No I18N

				if (searchData.has("NAME")) {// No I18N
					// Wraps the SQL-escaped search text in % wildcards, so a NAME of abc becomes
					// %abc%.
					searchvalue = "%" + EscapeUtil.escSplCharsAsSQL(searchData.getString("NAME")) + "%";// No I18N
				}
			}

			// The manager's full configuration list; its size is the total count passed to
			// getNavigationInfo to compute the paging values.
			ArrayList<HashMap<String, Object>> configList = SIEMManager.getInstance().getSIEMConfigList();
			int count = configList.size();

			Properties navigationProp = FrameworkTableUtil.getNavigationInfo(tableID, navigationObject, count);
			FrameworkTableUtil.getNavigationActionInfo(tableID, navigationProp);
			// These casts unbox, so getNavigationInfo must store Integer values under these keys,
			// or a ClassCastException reaches the catch below.
			int start_Value = (int) navigationProp.get("start_value");// No I18N
			int startRangeValue = (int) navigationProp.get("start_range_value");// No I18N

			// Maps the raw rows onto the configured columns, using the table's SELECTCOLUMN value.
			returnListMap.put("CONFIGURATION",
					FrameworkTableUtil.getConfiguredDataList(tableConfigList, configList,
							tableRow.get("SELECTCOLUMN").toString()));// No I18N

			returnListMap.put("TABLE_CONFIG_LIST", tableConfigList);// No I18N
			returnListMap.put("NAVIGATION_OBJECT", navigationProp);
			returnListMap.put("TABLE_ACTIONS", FrameworkTableUtil.getDataActionsList(tableID));// No I18N
			returnListMap.put("TABLE_METHOD", FrameworkTableUtil.getActionsMethodList(tableID));// No I18N
			returnListMap.put("NavigationActionList", false);// No I18N

			returnListMap.put("TABLE_METHOD", FrameworkTableUtil.getActionsMethodList(tableID));// No I18N

			
			// Sends a copy of the map as one JSON string.
			JsonResponse.getInstance().sendResponse(response,
					APIUtil.getInstance().mapToJSONString(new HashMap<>(returnListMap)));

		} catch (Exception ex) {

			// Errors are printed here and an empty object is sent, as in the other handlers.
			ex.printStackTrace();
			JsonResponse.getInstance().sendResponse(response, new JSONObject().toString());
		}
	}

	/**
	 * Saves the array in config_array; its first element picks the audit message, update when it
	 * carries CONFIG_ID and add otherwise. An empty array throws at getJSONObject(0) before
	 * anything is saved. On success the body is {"success":true} with an attention-level audit;
	 * when saving fails it is {} with a critical-level failure audit.
	 */
	public static void setData(HttpServletRequest request, HttpServletResponse response) {
		JSONObject ret = new JSONObject();// No I18N

		try {
			JSONObject jObj = new JSONObject(request.getParameter("DATA_OBJECT"));

			JSONArray jArray = (JSONArray) jObj.get("config_array");
			JSONObject childObj = jArray.getJSONObject(0);
			SIEMManager.getInstance().setSIEMConfig(jArray);
			ret.put("success", true);
			String message = "fap.Admin.siem.add_siem";
			if (childObj.has("CONFIG_ID")) {
				message = "fap.Admin.siem.update_siem";
			}

			InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.ADMIN_MODULE,
					InternalAuditing.SEVERITY_ATTENTION, TechnicianActionsConstants.UPDATE, message, null, null, null, null, "DATASECURITY PLUS",request);

		} catch (Exception ex) {
			ex.printStackTrace();
			InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.ADMIN_MODULE,
					InternalAuditing.SEVERITY_CRITICAL, TechnicianActionsConstants.UPDATE_FAIL,
					"fap.Admin.siem.update_siem_fail", null, null, null, null, "DATASECURITY PLUS",request);
		}
		JsonResponse.getInstance().sendResponse(response, ret.toString());
	}

	/**
	 * SELECTED_LIST is a comma-separated ID string split without trimming, so "3,7" gives
	 * ["3","7"] and an empty string gives one empty element. SET_STATUS picks the enabled or
	 * disabled audit message, and the manager's result is returned as CONFIGURATION_STATUS.
	 */
	public void toggleConfiguration(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		HashMap<Object, Object> returnListMap = new HashMap<>();

		JSONObject configurationObject = new JSONObject(request.getParameter("DATA_OBJECT"));// No I18N
		String objectMapListString = configurationObject.getString("SELECTED_LIST");// No I18N
		Boolean toggle = configurationObject.getBoolean("SET_STATUS");// No I18N
		returnListMap.put("CONFIGURATION_STATUS",
				SIEMManager.getInstance().toggleConfiguration(Arrays.asList(objectMapListString.split(",")), toggle));// No I18N
		String message = "fap.Admin.siem.enabled";
		if (!toggle) {
			message = "fap.Admin.siem.disabled";
		}
		InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.ADMIN_MODULE,
				InternalAuditing.SEVERITY_ATTENTION, TechnicianActionsConstants.UPDATE, message, null, null, null, null, "DATASECURITY PLUS",request);

		JsonResponse.getInstance().
				sendResponse(response, APIUtil.getInstance().mapToJSONString(returnListMap));
	}

	/**
	 * Splits SELECTED_LIST the same way as toggleConfiguration and returns the manager's result as
	 * CONFIGURATION_DELETE_STATUS. The audit entry is written after the delete, whatever that
	 * result is.
	 */
	public void deleteConfiguration(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		HashMap<Object, Object> returnListMap = new HashMap<>();

		JSONObject configurationObject = new JSONObject(request.getParameter("DATA_OBJECT"));// No I18N
		String objectMapListString = configurationObject.getString("SELECTED_LIST");// No I18N

		returnListMap.put("CONFIGURATION_DELETE_STATUS",
				SIEMManager.getInstance().deleteSIEMConfig(Arrays.asList(objectMapListString.split(","))));// No I18N
		InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.ADMIN_MODULE,
				InternalAuditing.SEVERITY_ATTENTION, TechnicianActionsConstants.UPDATE,
				"fap.Admin.siem.delete", null, null, null, null, "DATASECURITY PLUS",request);

		JsonResponse.getInstance()
				.sendResponse(response, APIUtil.getInstance().mapToJSONString(returnListMap));
	}

	

}
