/*
 * Serves the domain-related REST calls, each of which parses a JSON request parameter, calls the
 * domain, server or AD helpers and writes one JSON reply through JsonResponse. Listing calls
 * (discoverDCs, getDomainConfiguration) page their rows by hand using the start_value and
 * start_range_value values returned from FrameworkTableUtil, then shape them with the table's
 * column configuration. Changing calls (deleteDomain, setDefaultDomain, saveDCs) also write an
 * InternalAuditing entry whose severity, action type and message key follow the outcome. The
 * handler keeps no per-request state, and it is reached through the lazily built singleton from
 * getInstance.
 */
package com.calvodex.fap.api.handler;

import com.adventnet.persistence.Row;
import com.calvodex.fap.api.APIUtil;
import com.calvodex.fap.api.JsonResponse;
import com.calvodex.fap.auditing.server.fileaudit.FileServerHandler;
import com.calvodex.fap.common.server.ADHandler;
import com.calvodex.fap.common.server.DomainDetailsAPI;
import com.calvodex.fap.common.server.DomainHandler;
import com.calvodex.fap.common.server.ServerHandler;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.util.DBObjectUtil;
import com.calvodex.fap.common.server.util.FrameworkTableUtil;
import com.calvodex.fap.common.webclient.DomainAction;
import com.calvodex.fileauditplus.constants.AuditingModuleConstants;
import com.calvodex.fileauditplus.constants.TechnicianActionsConstants;
import com.calvodex.fileauditplus.objects.internalauditing.InternalAuditing;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles various Domain RestApi request
 * 
 */
public class DomainApiHandler {
	private static Logger logger = Logger.getLogger(DomainApiHandler.class.getName());
	/**
	 * Shared bundle that deleteDomain uses to turn its outcome keys into user-facing messages.
	 */
	private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();

	/**
	 * Double-checked locking: the second null test inside the lock stops two threads that both
	 * passed the first test from each building an instance, and the volatile field makes the
	 * finished object visible to threads that skip the lock.
	 */
	public static DomainApiHandler getInstance() {
		if (instance == null) {
			synchronized (DomainApiHandler.class) {
				if (instance == null) {
					instance = new DomainApiHandler();
				}
			}
		}
		return instance;
	}

	private static volatile DomainApiHandler instance = null;

	private DomainApiHandler() {
	}

	/**
	 * Discovers the Domain Controllers in the given domain
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public void discoverDCs(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ArrayList<HashMap<String, Object>> domainList = new ArrayList<HashMap<String, Object>>();
		ArrayList dcList = null;
		// The REST-API mapping row fetched here gives the table ID, which then drives the column
		// list, navigation state and table actions used below.
		Object apId = DBObjectUtil.getUVHValues("FapRestApiMapping", "FapRestApiMapping:UNIQUE_ID:3");
		JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
		String domainName = (String) jsonData.get("DOMAIN_NAME");
		// The domain name comes straight from DATA_OBJECT; a missing DOMAIN_NAME key makes the get
		// call throw before any lookup.
		dcList = ADHandler.GetDCName(domainName);
		JSONObject navigationObject = null;
		if (jsonData.has("navigationObject")) navigationObject = jsonData.getJSONObject("navigationObject");
		int count = 0;
		// A null or empty controller list leaves count at 0, so the navigation is built for zero
		// rows and an empty page is returned.
		if (dcList != null && dcList.size() > 0) {
			count = dcList.size();
			HashMap<String, Object> tableProps = null;
			// Each controller name fills both the display column and the checkbox value, so a row
			// is selected by its name.
			for (Object object : dcList) {
				String value = (String) object;
				tableProps = new HashMap<String, Object>();
				tableProps.put("DC_NAME", value);
				tableProps.put("CHECKBOX", value);
				domainList.add(tableProps);
			}
		}
		Object tableID = FrameworkTableUtil.getTableID(apId);
		Properties navigationProp = FrameworkTableUtil.getNavigationInfo(tableID, navigationObject, count);
		FrameworkTableUtil.getNavigationActionInfo(tableID, navigationProp);
		int startValue = (Integer) navigationProp.get("start_value");
		// The page size is clamped to the total; for example, with 4 controllers and a page size
		// of 10, startRangeValue becomes 4.
		int startRangeValue = (Integer) navigationProp.get("start_range_value") > count ? count : (Integer) navigationProp.get("start_range_value");
		logger.log(Level.INFO, "Sharearray " + startValue + "  " + startRangeValue + "  " + navigationProp);
		ArrayList<HashMap<String, Object>> dcListFinal = domainList;
		// start_value is 1-based; for example, 25 controllers with start 11 and size 10 give
		// subList(10, min(20, 25)), which is rows 11 to 20. A value of 0 or below keeps the whole
		// list.
		if (startValue > 0) {
			dcListFinal = new ArrayList<HashMap<String, Object>>(domainList.subList(startValue == 0 ? 0 : startValue - 1, Math.min(startRangeValue + startValue - 1, domainList.size())));
		}
		logger.log(Level.INFO, "The discovered domain Controller List is ...." + domainList);
		ArrayList<HashMap<String, Object>> tableConfigList = FrameworkTableUtil.getTableColumn(tableID);
		HashMap<Object, Object> returnListMap = new HashMap<Object, Object>();
		returnListMap.put("NavigationObject", navigationProp);
		returnListMap.put("dCList", FrameworkTableUtil.getConfiguredDataList(tableConfigList, dcListFinal, "DC_NAME"));
		returnListMap.put("TABLE_CONFIG_LIST", tableConfigList);
		// The error text is always put in the reply, even when controllers were found.
		returnListMap.put("errormsg", "No Domain Controller Found");
		returnListMap.put("TABLE_METHOD", FrameworkTableUtil.getActionsMethodList(tableID));
		JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(returnListMap));
	}
	
	/**
	 * Delete the domains selected list
	 * @param request
	 * @param response
	 */
	public void deleteDomain(HttpServletRequest request, HttpServletResponse response) {
		String message = null;
		ArrayList<String> notDeletedDomains=new ArrayList<>();
		ArrayList<String> deletedDomains=new ArrayList<>();
		StringBuffer deletedSB = new StringBuffer();
		try {
				// SELECTED_LIST is a comma-separated string of numeric domain IDs; a non-numeric
				// entry makes parseLong throw and the catch block below reports it.
				JSONObject configurationObject=new JSONObject(request.getParameter("DATA_OBJECT"));
				String domainListString=configurationObject.getString("SELECTED_LIST");
				List<String> domainListArray=Arrays.asList(domainListString.split(","));
				String domainName="";
				Long severity = InternalAuditing.SEVERITY_ATTENTION;
				Long actionType = TechnicianActionsConstants.DELETE;
				String auditMessage="";
				// Every ID gets its own audit entry; the severity, action type and message key are
				// set again in each branch, so no value carries over from the previous ID.
				for(String domainId:domainListArray){
					// The name is read before any deletion, so the audit entry still has the name
					// after the domain is gone.
					domainName=DomainDetailsAPI.getDomainName(Long.parseLong(domainId));
					// A domain that still has file servers is not deleted at all and is counted as
					// not deleted.
					if(FileServerHandler.hasFileServers(domainId)){
						notDeletedDomains.add(DomainDetailsAPI.getDomainName(Long.valueOf(domainId)));
						auditMessage="fap.auditing.domain.delete_domain_fail_server_not_deleted";
						actionType = TechnicianActionsConstants.DELETE_FAIL;
						severity=InternalAuditing.SEVERITY_CRITICAL;
					}else{
						boolean isdeleted=DomainHandler.deleteDomain(Long.valueOf(domainId));
						if(isdeleted){
							deletedDomains.add(DomainDetailsAPI.getDomainName(Long.valueOf(domainId)));
							auditMessage="fap.auditing.domain.delete_domain";
							actionType = TechnicianActionsConstants.DELETE;
							severity=InternalAuditing.SEVERITY_ATTENTION;
						}else{
							notDeletedDomains.add(DomainDetailsAPI.getDomainName(Long.valueOf(domainId)));
							auditMessage="fap.auditing.domain.add_domain_fail";
							actionType = TechnicianActionsConstants.DELETE_FAIL;
							severity=InternalAuditing.SEVERITY_CRITICAL;
						}
					}
					InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.CONFIG_MODULE, severity, actionType, auditMessage, null, null, null, domainName, "DATASECURITY PLUS", request);
				}
				// Message choice: nothing failed gives the all-deleted text, nothing succeeded
				// gives the possible-reason text, and a mix names both groups as comma-separated
				// lists in one formatted message.
				if (notDeletedDomains.size() == 0){
					message = rb.getString("fap.domain.all_selected_domain_deleted");
				} else {
					if (deletedDomains.size() == 0)
						message = rb.getString("fap.domain.no_domain_deleted_possible_reason");
					else{
					    StringBuilder deletedDomainSB = new StringBuilder();
					    for (String item : deletedDomains) {
					    	if (deletedDomainSB.length() > 0) {
					    		deletedDomainSB.append(',');
					    		deletedDomainSB.append(' ');
					    	}
					    	deletedDomainSB.append(item);
					    }
					    String deletedDomainString = deletedDomainSB.toString();
					    StringBuilder notDeletedDomainSB = new StringBuilder();
					    for (String item : notDeletedDomains) {
					    	if (notDeletedDomainSB.length() > 0) {
					    		notDeletedDomainSB.append(',');
					    		notDeletedDomainSB.append(' ');
					    	}
					    	notDeletedDomainSB.append(item);
					    }
					    String notdeletedDomainString = notDeletedDomainSB.toString();
						message = rb.handleGetObject("fap.domain.few_deleted_few_not_deleted_because_reason", new String[] {deletedDomainString, notdeletedDomainString});
					}
				}
				// The domain ID map is reloaded only when at least one domain was actually
				// removed.
				if(deletedDomains.size() > 0) {
					DomainDetailsAPI.loadDomainIdMap();
				}
				JSONObject returnObject=new JSONObject();
				// REMOVED is "success" when all were deleted, "warning" when only some were, and
				// "error" when none were.
				returnObject.put("REMOVED",deletedDomains.size() > 0 ? notDeletedDomains.size() > 0 ? "warning" : "success" : "error");
				returnObject.put("MESSAGE",message);
				JsonResponse.getInstance().sendResponse(response, returnObject.toString());
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Delete DomainRestApi call Error",e);
			try {
				if(deletedDomains.size() > 0) {
					DomainDetailsAPI.loadDomainIdMap();
				}
				JSONObject returnObject=new JSONObject();
				returnObject.put("REMOVED",deletedDomains.size() > 0 ? "warning" : "error");
				returnObject.put("MESSAGE",e.getMessage());
				JsonResponse.getInstance().sendResponse(response, returnObject.toString());
			} catch (Exception ex) {
				logger.log(Level.SEVERE, "Delete DomainRestApi call Error",ex);
			}
		}
	}
	
	/**
	 * Sets default domains
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public void setDefaultDomain(HttpServletRequest request, HttpServletResponse response) throws Exception {
		JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
		Long domainID = null;
		// Without DOMAIN_ID, a null ID is handed to DomainHandler and to the name lookup.
		if (jsonData.has("DOMAIN_ID")) domainID = jsonData.getLong("DOMAIN_ID");
		HashMap<Object, Object> returnListMap = new HashMap<Object, Object>();
		Boolean status = DomainHandler.setDefaultDomain(domainID, new boolean[] { true });
		returnListMap.put("MESSAGE", status);
		String domainName="";
		domainName=DomainDetailsAPI.getDomainName(domainID);
		// The reply goes out before auditing, so a failure while auditing cannot change what the
		// client already got.
		JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(returnListMap));
		// The Boolean from setDefaultDomain is unboxed here, so it must not be null.
		if(status)
			InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.CONFIG_MODULE, InternalAuditing.SEVERITY_ATTENTION, TechnicianActionsConstants.UPDATE, "fap.auditing.domain.set_default_domain", null, null, null, domainName, "DATASECURITY PLUS", request);
		else
			InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.CONFIG_MODULE, InternalAuditing.SEVERITY_CRITICAL, TechnicianActionsConstants.UPDATE_FAIL, "fap.auditing.domain.set_default_domain_fail", null, null, null, domainName, "DATASECURITY PLUS", request);
	}
	
	/**
	 * Refresh domain Objects
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public void refreshDomainObjects(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// This call reads OBJECT_DATA, not DATA_OBJECT like the other handlers.
		JSONObject jsonData = new JSONObject(request.getParameter("OBJECT_DATA"));
		Long domainId = null;
		Long serverId = null;
		JSONObject jobj = new JSONObject();
		// DOMAIN_ID wins over SERVER_ID; with neither key, serverId stays null and the domain
		// branch runs with a null domain ID.
		if (jsonData.has("DOMAIN_ID")) domainId = jsonData.getLong("DOMAIN_ID");
		else if (jsonData.has("SERVER_ID")) serverId = jsonData.getLong("SERVER_ID");
		if (serverId != null) jobj.put("SERVER_ID", serverId);
		JSONArray objectType = new JSONArray();
		JSONObject jObj = new JSONObject();
		// Each true flag adds one type label, so an empty array is passed on when no flag is set.
		if (jsonData.has("isComputers") && jsonData.getBoolean("isComputers")) objectType.put("Computers");
		if (jsonData.has("isGroups") && jsonData.getBoolean("isGroups")) objectType.put("Group");
		if (jsonData.has("isOrganizationalUnits") && jsonData.getBoolean("isOrganizationalUnits")) objectType.put("OU");
		if (jsonData.has("isUsers") && jsonData.getBoolean("isUsers")) objectType.put("Users");
		if (serverId != null) {
			// The status starts as the in-progress message key and is replaced by the exception
			// text only if the update call throws, so the reply is always sent.
			jObj.put("status", "fap.server.server_object_updation_in_progress");
			try {
				ServerHandler.updateServer(jobj, objectType);
			} catch (Exception e) {
				jObj.put("status", e.getMessage());
			}
		} else {
			jObj.put("status", "fap.domain.domain_object_updation_in_progress");
			try {
				DomainHandler.updateDomain(domainId, objectType);
			} catch (Exception e) {
				jObj.put("status", e.getMessage());
			}
		}
		JsonResponse.getInstance().sendResponse(response, jObj.toString());
	}
	
	/**
	 * Save domain configuration
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public void saveDCs(HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpSession session = request.getSession();
		HashMap<String, Object> dcPropertiesMap = new HashMap<String, Object>();
		// The login ID comes from the session, not the request, so it must be set there by the
		// time this runs.
		dcPropertiesMap.put("LOGIN_ID", (Long) session.getAttribute("FAP_SESSION_LOGIN_ID"));
		JSONObject jObj = new JSONObject(request.getParameter("dcDetails"));
		Iterator it = jObj.keys();
		// "save" in any letter case means add; any other value means update. A missing action
		// parameter throws before anything is saved.
		boolean action = (request.getParameter("action").equalsIgnoreCase("save"));
		while (it.hasNext()) {
			String key = (String) it.next();
			ArrayList<String> dcList = new ArrayList<String>();
			if (key.equalsIgnoreCase("dcList")) {
				JSONArray jsonArray = (JSONArray) jObj.get(key);
				for (int i = 0; i < jsonArray.length(); i++) {
					String s = jsonArray.getString(i);
					// Double quotes are stripped from each controller entry before it is stored.
					s = s.replace("\"", "");
					dcList.add(s);
				}
				dcPropertiesMap.put("dcList", dcList);
				continue;
			}
			// Other keys are stored upper-cased with string values, so "domain_name" becomes
			// DOMAIN_NAME; is_AUTHENTICATION_REQUIRED is never passed on.
			if (!key.equals("is_AUTHENTICATION_REQUIRED")) dcPropertiesMap.put(key.toUpperCase(), jObj.get(key).toString());
		}
		HashMap<Object, Object> returnListMap = new HashMap<Object, Object>();
		String message = DomainAction.getInstance().save(dcPropertiesMap, action ? "add" : "update");
		returnListMap.put("MESSAGE", message);
		Long severity = InternalAuditing.SEVERITY_ATTENTION;
		Long actionType = TechnicianActionsConstants.CREATE;
		String auditMessage = "";
		// DOMAIN_NAME is read with this exact case and only after the save, so a request without
		// it has already been saved when this throws.
		String domainName=jObj.getString("DOMAIN_NAME");
		// A null message or any unknown key is audited as a failure of the requested action, for
		// example CREATE_FAIL with the add-fail key when action is save.
		if(message==null){
			severity=InternalAuditing.SEVERITY_CRITICAL;
			actionType = action ? TechnicianActionsConstants.CREATE_FAIL : TechnicianActionsConstants.UPDATE_FAIL;
			auditMessage=action?"fap.auditing.domain.add_domain_fail":"fap.auditing.domain.update_domain_fail";
		}else if(message.equals("fap.DomainAction.Domain_added_successfully")){
			severity=InternalAuditing.SEVERITY_ATTENTION;
			actionType = TechnicianActionsConstants.CREATE;
			auditMessage="fap.auditing.domain.add_domain";
		}else if(message.equals("fap.DomainAction.Problem_in_Adding_the_Domain")){
			severity=InternalAuditing.SEVERITY_CRITICAL;
			actionType = TechnicianActionsConstants.CREATE_FAIL;
			auditMessage="fap.auditing.domain.add_domain_fail";
		}else if(message.equals("fap.DomainAction.Successfully_Updated_the_Values")){
			severity=InternalAuditing.SEVERITY_ATTENTION;
			actionType=TechnicianActionsConstants.UPDATE;
			auditMessage="fap.auditing.domain.update_domain";
		}else if(message.equals("fap.DomainAction.Problem_in_Updating_the_Domain")){
			severity=InternalAuditing.SEVERITY_CRITICAL;
			actionType=TechnicianActionsConstants.UPDATE_FAIL;
			auditMessage="fap.auditing.domain.update_domain_fail";
		}else{
			severity=InternalAuditing.SEVERITY_CRITICAL;
			actionType = action ? TechnicianActionsConstants.CREATE_FAIL : TechnicianActionsConstants.UPDATE_FAIL;
			auditMessage=action?"fap.auditing.domain.add_domain_fail":"fap.auditing.domain.update_domain_fail";
		}
		InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.CONFIG_MODULE, severity, actionType, auditMessage, null, null, null, domainName, "DATASECURITY PLUS", request);
		JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(returnListMap));
	}

	/**
	 * Returns the configured domains, or a single domain when DOMAIN_ID is given
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public void getDomainConfiguration(HttpServletRequest request, HttpServletResponse response) throws Exception {
		Object apId = DBObjectUtil.getUVHValues("FapRestApiMapping", "FapRestApiMapping:UNIQUE_ID:5");
		Object tableID = FrameworkTableUtil.getTableID(apId);
		Row tableRow = FrameworkTableUtil.getTableInfo(tableID);
		JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
		HashMap sortMap = FrameworkTableUtil.getSortMap(jsonData);
		ArrayList<HashMap<String, Object>> tableConfigList = FrameworkTableUtil.getTableColumn(tableID);
		Long domainID = null;
		if (jsonData.has("DOMAIN_ID")) domainID = jsonData.getLong("DOMAIN_ID");
		// With a DOMAIN_ID the list holds only that domain, and it is returned raw, without
		// columns or paging.
		ArrayList<HashMap<String, Object>> domainList = DomainHandler.getConfiguredList(domainID);
		HashMap<Object, Object> returnListMap = new HashMap<Object, Object>();
		if (domainID != null) {
			returnListMap.put("DOMAIN_VALUE", domainList);
			JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(returnListMap));
			return;
		}
		JSONObject navigationObject = null;
		if (jsonData.has("navigationObject")) navigationObject = jsonData.getJSONObject("navigationObject");
		FrameworkTableUtil.getActionsMethodList(tableID);
		Properties navigationProp = FrameworkTableUtil.getNavigationInfo(tableID, navigationObject, domainList.size());
		FrameworkTableUtil.getNavigationActionInfo(tableID, navigationProp);
		int startValue = (Integer) navigationProp.get("start_value");
		// The end index is kept 1-based and exclusive; for example, size 25 with start 21 and
		// range 10 gives 31 > 25, so it is 26 and subList(20, 25) returns rows 21 to 25, while
		// start 11 gives 21 and subList(10, 20).
		int endPageRange = (Integer) navigationProp.get("start_range_value") + startValue > domainList.size() ? domainList.size() + 1 : (Integer) navigationProp.get("start_range_value") + startValue;
		ArrayList<HashMap<String, Object>> ConfiguredListFinal = domainList;
		if (startValue > 0) {
			ConfiguredListFinal = new ArrayList<HashMap<String, Object>>(domainList.subList(startValue - 1, endPageRange - 1));
		}
		navigationProp.put("TABLE_NAME", "ConfiguredDomain");
		// isAutoDiscovery is only sent when no domain is configured, so the client can tell an
		// empty table from one still being filled.
		if (domainList.size() == 0) returnListMap.put("isAutoDiscovery", DomainHandler.isAutoDiscoveryInProgress());
		// The row key column comes from the table's SELECTCOLUMN value, unlike discoverDCs, which
		// fixes it to DC_NAME.
		returnListMap.put("DOMAIN_VALUES", FrameworkTableUtil.getConfiguredDataList(tableConfigList, ConfiguredListFinal, tableRow.get("SELECTCOLUMN").toString()));
		returnListMap.put("TABLE_CONFIG_LIST", tableConfigList);
		returnListMap.put("TABLE_ACTIONS", FrameworkTableUtil.getDataActionsList(tableID));
		returnListMap.put("NavigationObject", navigationProp);
		returnListMap.put("TABLE_METHOD", FrameworkTableUtil.getActionsMethodList(tableID));
		JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(returnListMap));
	}

	/**
	 * Returns the list of domains by id
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public void getDomainList(HttpServletRequest request, HttpServletResponse response) throws Exception {
		try {
			// DATA_OBJECT must still be valid JSON. A parse failure is printed and passed on to
			// the caller.
			JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
			HashMap<Object, Object> returnListMap = new HashMap<Object, Object>();
			// The reply carries the whole map from DomainDetailsAPI, keyed by domain ID, with no
			// paging or filtering.
			HashMap<Long, Object> domainList = DomainDetailsAPI.getDomainIdList();
			returnListMap.put("domainList", domainList);
			JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(returnListMap));
		} catch (Exception ex) {
			// The trace is printed and the same exception is rethrown, so the caller still decides
			// the error response.
			ex.printStackTrace();
			throw ex;
		}
	}
}
