/*
 * Serves the file-server configuration API. Each public method reads a JSON request parameter,
 * calls file-server, share, directory or table helpers, and writes a JSON reply through
 * JsonResponse. One lazily created instance handles every request; the only state shared across
 * calls is the static logger and resource bundle. Add, delete and share-edit calls also write an
 * internal audit entry whose action, severity and message key are chosen from the helper's result.
 * Listing calls share one sequence: resolve a table id, load its columns and default sort, apply
 * request search and sort, fetch rows, compute navigation, slice the page, then reply.
 */
package com.calvodex.fap.api.handler;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.persistence.Row;
import com.calvodex.fap.api.APIUtil;
import com.calvodex.fap.api.JsonResponse;
import com.calvodex.fap.auditing.server.FileServerManager;
import com.calvodex.fap.auditing.server.fileaudit.FileServerHandler;
import com.calvodex.fap.auditing.server.shares.FAPSharesHandler;
import com.calvodex.fap.common.server.ADHandler;
import com.calvodex.fap.common.server.DomainDetailsAPI;
import com.calvodex.fap.common.server.DomainHandler;
import com.calvodex.fap.common.server.agent.ComputerAgentUtil;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.ntfs.FileSystemAPI;
import com.calvodex.fap.common.server.objects.DirectoryObjectAPI;
import com.calvodex.fap.common.server.util.DBObjectUtil;
import com.calvodex.fap.common.server.util.EscapeUtil;
import com.calvodex.fap.common.server.util.FrameworkTableUtil;
import com.calvodex.fileauditplus.constants.AuditingModuleConstants;
import com.calvodex.fileauditplus.constants.TechnicianActionsConstants;
import com.calvodex.fileauditplus.objects.internalauditing.InternalAuditing;
import com.calvodex.fileauditplus.objects.server.ComputerObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerConfigurationHandler {
    private static Logger logger = Logger.getLogger(ServerConfigurationHandler.class.getName());
    /**
     * Shared localized bundle. Every user-facing message placed in a reply, such as license or
     * mismatch errors, is looked up here by key.
     */
    private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();
    /**
     * volatile makes the reference written inside the synchronized block visible to threads that
     * read it in the unlocked first check of getInstance, so none of them sees a partly built
     * object.
     */
    private volatile static ServerConfigurationHandler instance = null;
    
    /**
     * Double-checked locking. The outer check skips the lock once the instance exists. The inner
     * check stops two threads that both passed the outer check from each creating an instance.
     */
    public static ServerConfigurationHandler getInstance() {
        if( instance == null ) {
            synchronized( ServerConfigurationHandler.class ) {
                if ( instance == null ) {
                    instance = new ServerConfigurationHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Private so that getInstance is the only way to obtain the handler.
     */
    private ServerConfigurationHandler() {}

    /**
     * Replies with LICENSE_LIMIT holding the license check result, and adds the LICENSE_EXCEEDED
     * text only when that result is false. Unlike most methods here, it lets exceptions reach the
     * caller instead of logging them.
     */
    public void checkLicensedFileServers(HttpServletRequest request, HttpServletResponse response) throws Exception {
        boolean licensedFileServers = FileServerHandler.checkFileServerLicense();
        HashMap messageMap = new HashMap();
        messageMap.put("LICENSE_LIMIT", licensedFileServers);
        if(!licensedFileServers) {
            messageMap.put("LICENSE_EXCEEDED", rb.getString("fap.server.license.license_limit_exceeded"));
        }
        JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(messageMap));
    }
    
    /**
     * SHARE_ACTION equal to "ALL", ignoring case, configures a new Windows file server. Any other
     * value updates the shares of an existing one. Either way the helper's result map is audited,
     * then sent back unchanged as the reply.
     */
    public void addServer(HttpServletRequest request, HttpServletResponse response) {
        HashMap messageMap = new HashMap();
        try {
            JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
            String shareAction = jsonData.getString("SHARE_ACTION");
            // These defaults are only placeholders. Every branch below assigns all three values
            // before the audit call.
            Long severity = InternalAuditing.SEVERITY_ATTENTION; 
            Long actionType = TechnicianActionsConstants.CREATE;
            String auditMessage = "";
            String domainName = jsonData.getString("DOMAIN_NAME");
            String serverName = jsonData.getString("SERVER_NAME");
            if(shareAction.equalsIgnoreCase("ALL")) {
            messageMap = (FileServerManager.getInstance()
                    .configureWindowsFileServer(jsonData));
                    
                    // Outcome is read from which key the result map holds. AGENT_INSTALLED means
                    // the server was added, and its Boolean picks the message key.
                    // LICENSE_EXCEEDED is a license failure with TROUBLE severity. A null map or
                    // any other content counts as a CRITICAL failure.
                    if (messageMap!=null && messageMap.containsKey("AGENT_INSTALLED")) {
                        actionType = TechnicianActionsConstants.CREATE;
                        severity = InternalAuditing.SEVERITY_ATTENTION;
                        if ((Boolean) messageMap.get("AGENT_INSTALLED")) {
                            auditMessage = "fap.auditing.server.add_server";
                        } else {
                            auditMessage = "fap.auditing.server.server_added_agent_not_installed";
                        }
                    } else if (messageMap!=null && messageMap.containsKey("LICENSE_EXCEEDED")) {
                        actionType = TechnicianActionsConstants.CREATE_FAIL;
                        severity = InternalAuditing.SEVERITY_TROUBLE;
                        auditMessage = "fap.auditing.server.server_add_fail_licence_limit_reach";
                    } else {
                        actionType = TechnicianActionsConstants.CREATE_FAIL;
                        severity = InternalAuditing.SEVERITY_CRITICAL;
                        auditMessage = "fap.auditing.server.add_server_fail";
                    } 
                } else {
                    // The update counts as successful only when the returned map has
                    // SUCCESS_MESSAGE. A null map or any other content is audited as UPDATE_FAIL.
                    messageMap = FileServerManager.getInstance().updateServerShares(jsonData);
                    if (messageMap!=null && messageMap.containsKey("SUCCESS_MESSAGE")){
                        actionType = TechnicianActionsConstants.UPDATE;
                        severity = InternalAuditing.SEVERITY_ATTENTION;
                        auditMessage = "fap.auditing.server.update_server";
                    } else{
                        actionType = TechnicianActionsConstants.UPDATE_FAIL;
                        severity = InternalAuditing.SEVERITY_CRITICAL;
                        auditMessage = "fap.auditing.server.update_server_fail";
                    }
                    
                }
                // The audit entry is written before the reply is sent, for successes and failures
                // alike. If a failure reaches the catch block earlier, no audit entry and no reply
                // are produced.
                InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.CONFIG_MODULE, severity,
                    actionType, auditMessage, null, null, serverName, domainName, "DATASECURITY PLUS",request);
            JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(messageMap));
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Add servers Error", ex);
        }
    }

    /**
     * SELECTED_LIST is a comma-separated string of numeric server ids. Every id is parsed inside
     * the name-collecting loop before deleteFileServer runs. A non-numeric id therefore throws
     * NumberFormatException into the catch block before anything is deleted.
     */
    public void deleteServer(HttpServletRequest request, HttpServletResponse response) {
        
        try {
            JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
            String serverListString = jsonData.getString("SELECTED_LIST");
            List<String> list = Arrays.asList(serverListString.split(","));
            
            // serverName starts as one space, and each resolved computer appends its name plus a
            // comma. The substring below drops the last character: ids resolving to FS1 and FS2
            // give " FS1,FS2," and then " FS1,FS2". If no id resolves, " " becomes "". domainName
            // keeps the domain of the last resolved computer.
            String domainName = "";
            String serverName = " ";
            for(int i = 0; i< list.size(); i++){
                Long serverId = Long.parseLong(list.get(i));
                ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serverId);
            	if (cObj != null){
            		domainName = cObj.getDomainName();
            		serverName += cObj.getComputerName()+",";
            	}
            }
            serverName = serverName.substring(0, serverName.length() - 1);
            // The original string is split again, so the same id strings, including ones that did
            // not resolve to a computer, reach the delete call.
            boolean isDeleted = FileServerManager.getInstance().deleteFileServer(Arrays.asList(serverListString.split(",")));
            JSONObject jObj = new JSONObject();
            jObj.put("REMOVED",isDeleted);
            // The reply always carries REMOVED with the boolean result. The audit action and
            // severity switch between DELETE/ATTENTION and DELETE_FAIL/CRITICAL on that same
            // value.
            if(isDeleted) {
                InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.CONFIG_MODULE,
                        InternalAuditing.SEVERITY_ATTENTION, TechnicianActionsConstants.DELETE,
                        "fap.auditing.server.delete_server", null, null, serverName, domainName, "DATASECURITY PLUS", request);
            }
            else{
            	 InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.CONFIG_MODULE,
                         InternalAuditing.SEVERITY_CRITICAL, TechnicianActionsConstants.DELETE_FAIL,
                         "fap.auditing.server.delete_server_fail", null, null, serverName, domainName, "DATASECURITY PLUS", request);
            }
            JsonResponse.getInstance().sendResponse(response, jObj.toString());
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Get DataObject Json Error",e);
        }
    }


public void enableDisableServer(HttpServletRequest request, HttpServletResponse response) {

}
    
    /**
     * Lists computer objects from the directory for DOMAIN_ID, with paging and name search. It
     * does this only when updateFileServerLicense returns true. Otherwise the reply holds just the
     * LICENSE_EXCEEDED message.
     */
    public void getServers(HttpServletRequest request, HttpServletResponse response) {
        try {
            JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
            Long domainId = jsonData.getLong("DOMAIN_ID");
            // cvID and tableID start with one pair of values. They are switched together when
            // IS_WORKSTATION is present and true. cvID is passed to both the count and the fetch
            // below, so the total and the page are queried with the same value.
            Long cvID = 100000L;
            String searchvalue = null;
            JSONObject navigationObject = null;
            HashMap<String, Object> returnListMap = new HashMap<>();
            if (FileServerHandler.updateFileServerLicense()) {
                Object tableID = DBObjectUtil.getUVHValues("FAPEmberTableDetails", "FAPEmberTableDetails:EmberTableID:4");
                // tableRow is read here, before the workstation check, and its SELECTCOLUMN is
                // what getConfiguredDataList uses later.
                Row tableRow = FrameworkTableUtil.getTableInfo(tableID);
                if (jsonData.has("IS_WORKSTATION")) {
                    if (jsonData.getBoolean("IS_WORKSTATION")) {
                        cvID = 200000L;
                        tableID = DBObjectUtil.getUVHValues("FAPEmberTableDetails", "FAPEmberTableDetails:EmberTableID:89");
                    }
                }
                ArrayList<HashMap<String, Object>> tableConfigList = FrameworkTableUtil.getTableColumn(tableID);
                
                if (jsonData.has("navigationObject")) {
                    navigationObject = jsonData.getJSONObject("navigationObject");
                }
                // The presence of refreshNative, not its value, triggers a refresh of the domain's
                // Computers objects. A failure puts the exception message in REFRESH_STATUS and
                // the listing still goes ahead.
                if (jsonData.has("refreshNative")) {
                    JSONArray objectType = new JSONArray();
                    objectType.put("Computers");
                    try {
                        DomainHandler.updateDomain(domainId, objectType);
                        returnListMap.put("REFRESH_STATUS",rb.getString("fap.server.successfully_refreshed"));
                    } catch (Exception e) {
                        returnListMap.put("REFRESH_STATUS",e.getMessage());
                    }
                }
                JSONObject searchData = null;
                logger.log(Level.SEVERE, "Server Search Check");
                if (jsonData.has("SEARCH_DATA")) {
                    searchData = jsonData.getJSONObject("SEARCH_DATA");
                    FrameworkTableUtil.getSearchMap(jsonData.getJSONObject("SEARCH_DATA"), tableConfigList);
                    // Only the NAME search field becomes the LIKE pattern. Special characters are
                    // escaped first and the value is wrapped in percent signs: a search for fs
                    // becomes %fs%, which matches any name containing fs.
                    if (searchData.has("NAME")) {
                        searchvalue = "%" + EscapeUtil.escSplCharsAsSQL(searchData.getString("NAME")) + "%";
                    }
                }
                logger.log(Level.SEVERE, "Search TExt" + searchvalue);
                // The count is taken with the same domain, type, search value and cvID as the
                // fetch. getNavigationInfo needs it to work out the start_value and
                // start_range_value used for the page query.
                int count = DirectoryObjectAPI.getInstance().getObjectsCount(domainId, null, "computer", searchvalue, cvID);
                Properties navigationProp = FrameworkTableUtil.getNavigationInfo(tableID, navigationObject, count);
                FrameworkTableUtil.getNavigationActionInfo(tableID, navigationProp);
                // Both navigation values are cast to Integer. FrameworkTableUtil must therefore
                // store them as Integer, or a ClassCastException lands in the catch block and no
                // reply is sent.
                int startValue = (Integer) navigationProp.get("start_value");
                int startRangeValue = (Integer) navigationProp.get("start_range_value");
                ArrayList<HashMap<String, Object>> serversList = DirectoryObjectAPI.getInstance().getObjects(domainId, null,
                        "computer", searchvalue, startValue, startRangeValue, cvID, (long) count);
                returnListMap.put("SERVERS", FrameworkTableUtil.getConfiguredDataList(tableConfigList, serversList,
                        tableRow.get("SELECTCOLUMN").toString()));
                returnListMap.put("TABLE_CONFIG_LIST", tableConfigList);
                returnListMap.put("NavigationObject", navigationProp);
                returnListMap.put("NavigationActionList", false);
                returnListMap.put("TABLE_METHOD",FrameworkTableUtil.getActionsMethodList(tableID));
            } 
            else {
                returnListMap.put("LICENSE_EXCEEDED",rb.getString("fap.server.license.license_failed"));
            }
            JsonResponse.getInstance().sendResponse(response,
                    APIUtil.getInstance().mapToJSONString(new HashMap<String, Object>(returnListMap)));
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Get servers Error", ex);
        }
    }

    /**
     * Lists servers already configured in FAPServerConfig. Unlike getServers, it fetches the whole
     * matching list and pages it in memory. DOMAIN_ID is optional and is passed as null when
     * absent. The table id is resolved through a REST API mapping row, not directly.
     */
    public void getConfiguredServers(HttpServletRequest request, HttpServletResponse response) {
        try {
            JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
            Long domainId = null;
            JSONObject searchData = null;
            JSONObject navigationObject = null;
            Criteria customCriteria = null;
            Object apId = DBObjectUtil.getUVHValues("FapRestApiMapping", "FapRestApiMapping:UNIQUE_ID:12");
            Object tableID = FrameworkTableUtil.getTableID(apId);
            ArrayList<HashMap<String, Object>> tableConfigList = FrameworkTableUtil.getTableColumn(tableID);
            Row tableRow = FrameworkTableUtil.getTableInfo(tableID);
            String sortColumn = tableRow.get("SORTCOLUMN").toString();
            String sortOrder = tableRow.get("SORTORDER").toString();
            if (jsonData.has("DOMAIN_ID")) {
                domainId = jsonData.getLong("DOMAIN_ID");
            }
            if (jsonData.has("navigationObject")) {
                navigationObject = jsonData.getJSONObject("navigationObject");
            }
            // The presence of IS_WORKSTATION, whatever its value, selects rows with MACHINE_TYPE
            // equal to 11. Without it, rows with MACHINE_TYPE not equal to 11 are selected.
            if (jsonData.has("IS_WORKSTATION")) {
                customCriteria = new Criteria(Column.getColumn("FAPServerConfig", "MACHINE_TYPE"), 11, QueryConstants.EQUAL);
            } else {
                customCriteria = new Criteria(Column.getColumn("FAPServerConfig", "MACHINE_TYPE"), 11, QueryConstants.NOT_EQUAL);
            }
            // Column search from the request is ANDed onto the machine-type criteria, so it
            // narrows the result and never replaces that split. A null search criteria leaves the
            // machine-type filter alone.
            if (jsonData.has("SEARCH_DATA")) {
                searchData = jsonData.getJSONObject("SEARCH_DATA");
                Criteria searchCriteria = FrameworkTableUtil.getSearchCriteria(searchData, "FAPServerConfig");
                if (searchCriteria != null) {
                    customCriteria = customCriteria.and(searchCriteria);
                }
                FrameworkTableUtil.getSearchMap(jsonData.getJSONObject("SEARCH_DATA"), tableConfigList);
            }
            // Request sort overrides the table's default. column_value is used directly as the
            // FAPServerConfig column name, and isAscSorted becomes ASC or DESC.
            if (jsonData.has("SORT_DATA")) {
                JSONObject sortObject = jsonData.getJSONObject("SORT_DATA");
                sortColumn = sortObject.getString("column_value");
                sortOrder = sortObject.getBoolean("isAscSorted") ? "ASC" : "DESC";
            }
            // Sorting is ascending only when sortOrder equals ASC, ignoring case. Any other stored
            // or requested value sorts descending.
            SortColumn tableConfigSort = new SortColumn("FAPServerConfig", sortColumn, "ASC".equalsIgnoreCase(sortOrder));
            ArrayList<HashMap<String, Object>> configuredServerList = FileServerHandler.getConfiguredServers(domainId,
                    customCriteria, tableConfigSort);
            // count is the full size of the list before slicing. Navigation reports totals from
            // it.
            int count = configuredServerList.size();
            Properties navigationProp = FrameworkTableUtil.getNavigationInfo(tableID, navigationObject, count);
            // PAGE_CRITERIA is applied after getNavigationInfo and overwrites its page start and
            // size. A client-supplied page therefore wins over the computed one.
            if (jsonData.has("PAGE_CRITERIA")) {
                JSONObject pageData = jsonData.getJSONObject("PAGE_CRITERIA");
                navigationProp.put("start_range_value", pageData.getInt("rangeValue"));
                navigationProp.put("start_value", pageData.getInt("startValue"));
            }
            if (jsonData.has("SORT_DATA")) {
                JSONObject sortObject = jsonData.getJSONObject("SORT_DATA");
                navigationProp.put("sort_column", sortObject.getString("column_value"));
                navigationProp.put("sort_order", sortObject.getBoolean("isAscSorted") ? "ASC" : "DESC");
            }
            FrameworkTableUtil.getNavigationActionInfo(tableID, navigationProp);
            int startValue = (Integer) navigationProp.get("start_value");
            // endPageRange is the exclusive 1-based end of the page, capped at count+1. With count
            // 25 and page size 10: startValue 11 gives 21 and subList(10,20), which is items 11 to
            // 20. startValue 21 gives 31, capped to 26, and subList(20,25), which is the last
            // five. A startValue of zero or less returns the whole list.
            int endPageRange = ((Integer) navigationProp.get("start_range_value")) + startValue > count ? count + 1
                    : ((Integer) navigationProp.get("start_range_value")) + startValue;
            ArrayList<HashMap<String, Object>> ConfiguredListFinal = configuredServerList;
            if (startValue > 0) {
                ConfiguredListFinal = new ArrayList<>(configuredServerList.subList(startValue - 1, endPageRange - 1));
            }
            navigationProp.put("TABLE_NAME", "ConfiguredServer");
            HashMap<String, Object> returnListMap = new HashMap<>();
            returnListMap.put("CONFIGURED_SERVER_LIST", FrameworkTableUtil.getConfiguredDataList(tableConfigList,
                    ConfiguredListFinal, tableRow.get("SELECTCOLUMN").toString()));
            returnListMap.put("TABLE_CONFIG_LIST", tableConfigList);
            returnListMap.put("NavigationObject", navigationProp);
            // With a domain, refresh is turned off, and edit is also turned off for workstations.
            // Without a domain, the workGroupServer flag is set instead, so the client can tell
            // workgroup servers apart.
            HashMap<String, Object> tableDataActionList = FrameworkTableUtil.getDataActionsList(tableID);
            if (jsonData.has("DOMAIN_ID")) {
                if (jsonData.has("IS_WORKSTATION")) {
                    tableDataActionList.put("editData",false);
                }
                tableDataActionList.put("refreshData",false);
                returnListMap.put("TABLE_ACTIONS", tableDataActionList);
            } else {
                tableDataActionList.put("workGroupServer",true);
                returnListMap.put("TABLE_ACTIONS", tableDataActionList);
            }
            returnListMap.put("TABLE_METHOD",FrameworkTableUtil.getActionsMethodList(tableID));
            JsonResponse.getInstance().sendResponse(response,
                    APIUtil.getInstance().mapToJSONString(new HashMap<String, Object>(returnListMap)));
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Get Config server Error",e);
        }
    }

public void addServerShares(HttpServletRequest request, HttpServletResponse response) {

}

/**
 * Reads OBJECT_DATA rather than DATA_OBJECT. editType GET replies with the server's share info as
 * a JSON array. SAVE removes or adds shares according to saveType. Any other editType sends no
 * reply.
 */
public void editServerShares(HttpServletRequest request, HttpServletResponse response) {
	try{
		JSONObject jsonData = new JSONObject(request.getParameter("OBJECT_DATA"));
		Long serverId  = jsonData.getLong("SERVER_ID");
		String editType = jsonData.getString("editType");
		ArrayList<HashMap<String, Object>> configureObjectList = null;
		// ADDED is always reported as 1, because addServerShares gives no count back. REMOVED
		// carries whatever removeServerShares returns.
		int added = 1,removed  = 1;
		if(editType.equalsIgnoreCase("GET")){
			configureObjectList = FAPSharesHandler.getShareObjectInfo(serverId);
			JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().listToJSONArray(configureObjectList).toString());
		}
		else if(editType.equalsIgnoreCase("SAVE")){
			JSONObject returnObj = new JSONObject();
		    JSONArray shareArray = jsonData.getJSONArray("SHARE_ARRAY");
			String saveType = jsonData.getString("saveType");
			// serverId must resolve to an audited computer. Otherwise cObj is null,
			// getComputerName throws, the stack trace is printed, and no reply or audit entry is
			// produced.
			ComputerObject cObj = FileServerManager.getInstance()
                     .getAuditComputerObject(serverId);
			Long severity = InternalAuditing.SEVERITY_ATTENTION; 
            Long actionType = TechnicianActionsConstants.UPDATE;
            String auditMessage = "";
            String serverName =cObj.getComputerName();
			if(saveType.equalsIgnoreCase("removal")){
				removed = FAPSharesHandler.removeServerShares(serverId,shareArray);
				returnObj.put("REMOVED",removed);
				auditMessage = "fap.auditing.server.share.remove";
			}
			else if(saveType.equalsIgnoreCase("add")) {
				FAPSharesHandler.addServerShares(serverId,shareArray);
				returnObj.put("ADDED",added);
				auditMessage = "fap.auditing.server.share.add";
			}
			// The agent is resynced with REPORT_CONF after every SAVE, so it picks up the changed
			// share list. This also runs when saveType is neither removal nor add, in which case
			// the audit message key stays empty.
			cObj.syncAgent(ComputerAgentUtil.REPORT_CONF);
			InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.CONFIG_MODULE, severity,
                    actionType, auditMessage, null, null, serverName, null, "DATASECURITY PLUS",request);
			JsonResponse.getInstance().sendResponse(response, returnObj.toString());
		}
	}
	catch(Exception e){
		e.printStackTrace();
	}
}

public void getServerShares(HttpServletRequest request, HttpServletResponse response) {

}


    /**
     * Delegates to getShares with the same request. Exceptions that getShares does not handle
     * itself are logged here instead of reaching the caller.
     */
    public void getServerMonitorObjects(HttpServletRequest request, HttpServletResponse response) throws Exception {
        try {
        	this.getShares(request, response);
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Get Config server Error",e);
        }
    }

/**
 * Both keys are optional. SERVER_ID adds the server's profile as PROFILE_INFO, and SHARE_ID must
 * be a JSON array, which is cast and resolved to share names in SHARE_INFO. With neither key, an
 * empty map is sent.
 */
public void getServerObjects(HttpServletRequest request, HttpServletResponse response) throws Exception {
	HashMap<Object,Object> returnList = new HashMap<Object,Object>();
	Object shareMapList = null;
	Long serverID = null;
	ArrayList<HashMap<String, Object>> shareName = null;
	try{
		JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
		if(jsonData.has("SERVER_ID")){
			serverID = jsonData.getLong("SERVER_ID");
			HashMap<String,Object> serverInfo = FileServerHandler.getServerInfo(serverID);
			returnList.put("PROFILE_INFO", serverInfo);
		}
		if(jsonData.has("SHARE_ID")){
			shareMapList = (JSONArray) jsonData.get("SHARE_ID");
			shareName = FAPSharesHandler.getShareName((JSONArray)shareMapList);
			returnList.put("SHARE_INFO",shareName);
		}
		JsonResponse.getInstance().sendResponse(response,
                APIUtil.getInstance().mapToJSONString(returnList));
	} 
	catch (Exception e) {
        logger.log(Level.SEVERE, "Get Config server Error",e);
    }
}

/**
 * Without SERVER_ID the reply still holds PROFILE_INFO, as an empty list.
 */
public void getObjectDetails(HttpServletRequest request, HttpServletResponse response) throws Exception {
	HashMap<Object,Object> returnList = new HashMap<Object,Object>();
	
	try{
		JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
		ArrayList<HashMap<String, Object>> objectDetails = new ArrayList<HashMap<String, Object>>();
		
		if(jsonData.has("SERVER_ID")){
			
			Long serverID = jsonData.getLong("SERVER_ID");
			objectDetails = FAPSharesHandler.getObjects(serverID);
		}
		returnList.put("PROFILE_INFO", objectDetails);
		JsonResponse.getInstance().sendResponse(response,
                APIUtil.getInstance().mapToJSONString(returnList));
	} 
	catch (Exception e) {
        logger.log(Level.SEVERE, "Get Config server Error",e);
    }
}


/**
 * Lists shares, or shares plus other monitored objects, for one server. Stored objects are read
 * when the server id is known and no refresh is asked for. Otherwise shares are fetched live,
 * through the domain or with workgroup credentials. The rows are then paged in memory like
 * getConfiguredServers.
 */
public void getShares(HttpServletRequest request, HttpServletResponse response) throws Exception {
    try {
    	HashMap<String, Object> returnList = new HashMap<String, Object>();
        JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
        Long serverID =null , domainId = null;
        HashMap<String, Object> serverInfo = new HashMap<>();
        if(jsonData.has("FILE_SERVER_ID")){
            serverID = jsonData.getLong("FILE_SERVER_ID");
            serverInfo = FileServerHandler.getServerInfo(serverID);
        }
        
        // SERVER_ID is read after FILE_SERVER_ID, so when both are sent SERVER_ID decides the
        // server and its info.
        if(jsonData.has("SERVER_ID")){
        	serverID = jsonData.getLong("SERVER_ID");
        	serverInfo = FileServerHandler.getServerInfo(serverID);
        }

        String serverName;
        // An explicit SERVER_NAME wins over the looked-up name. With no server id and no
        // SERVER_NAME, serverInfo is the empty map and serverName stays null.
        if(jsonData.has("SERVER_NAME")){
            serverName = jsonData.getString("SERVER_NAME");
        }
        else{
            serverName = (String) serverInfo.get("SERVER_NAME");
        }
        boolean sharesOnly = false;
        // sharesOnly depends only on the key being present. It picks the smaller table layout and
        // is passed to every share query below.
        if(jsonData.has("sharesOnly")){
            sharesOnly = true;
        }
        JSONObject navigationObject = null;
        
        HashMap<String, Object> returnListMap = new HashMap<String, Object>();
        boolean refresh = Boolean.FALSE;
        if (jsonData.has("navigationObject")) {
            navigationObject = jsonData.getJSONObject("navigationObject");
        }
        if (jsonData.has("refreshNative")) {
            refresh = jsonData.getBoolean("refreshNative");
        }
        Object tableID;
        if(sharesOnly)
        {
        	tableID = DBObjectUtil.getUVHValues("FAPEmberTableDetails", "FAPEmberTableDetails:EmberTableID:5");
        }
        else
        {
        	tableID = DBObjectUtil.getUVHValues("FAPEmberTableDetails", "FAPEmberTableDetails:EmberTableID:36");
        }
        ArrayList<HashMap<String, Object>> tableConfigList = FrameworkTableUtil.getTableColumn(tableID);
        Row tableRow = FrameworkTableUtil.getTableInfo(tableID);
        JSONObject searchData = null;
        Criteria searchCriteria = null;
        // Search is ignored while refreshing, so a live refresh always returns the unfiltered
        // list.
        if(!refresh) {
            if(jsonData.has("SEARCH_DATA")) {
                searchData = jsonData.getJSONObject("SEARCH_DATA");
                searchCriteria = FrameworkTableUtil.getSearchCriteria(searchData, "FAPShareGeneralDetails");
                FrameworkTableUtil.getSearchMap(jsonData.getJSONObject("SEARCH_DATA"), tableConfigList);
            }
        }
        String sortColumn = tableRow.get("SORTCOLUMN").toString();
        String sortOrder = tableRow.get("SORTORDER").toString();
        if(jsonData.has("SORT_DATA")) {
            JSONObject sortObject = jsonData.getJSONObject("SORT_DATA");
            sortColumn = sortObject.getString("column_value");
            sortOrder = sortObject.getBoolean("isAscSorted")?"ASC":"DESC";
        }
        SortColumn tableConfigSort = new SortColumn(Column.getColumn("FAPShareGeneralDetails", sortColumn), sortOrder.equalsIgnoreCase("ASC")?true:false);
        
        // CONFIG_TYPE maps not_configured to 2, configured to 1, and all to 3, ignoring case. A
        // missing or unrecognized value keeps the default 3.
        int configType = 3;
        if(jsonData.has("CONFIG_TYPE")){
            String configString = jsonData.getString("CONFIG_TYPE");
            if(configString.equalsIgnoreCase("not_configured")){
                configType = 2;
            }
            else if(configString.equalsIgnoreCase("configured")){
                configType = 1;
            }
            else if(configString.equalsIgnoreCase("all")){
                configType = 3;
            }
        }
        ArrayList<HashMap<String, Object>> nonConfiguredSharesList = new ArrayList<HashMap<String, Object>>();
        LinkedHashMap<String,Object> errorMap = new LinkedHashMap<String,Object>();
        // A known server without a refresh reads stored monitor objects, and that list is not
        // trimmed below. A refreshNative value of true sends even a known server down the
        // live-listing branch.
        if(serverID!=null && !refresh)
        {
        	nonConfiguredSharesList = FAPSharesHandler.getMonitorObjects(serverID,configType,searchCriteria,tableConfigSort,sharesOnly);
        }
        else
        {
	        	 if(jsonData.has("DOMAIN_ID")){
	        	     domainId = jsonData.getLong("DOMAIN_ID");
	        	     nonConfiguredSharesList = FileSystemAPI.getInstance().getSharesForServer(domainId, serverName, refresh, searchCriteria, tableConfigSort, sharesOnly);
	        	 }
	             else{
	             	// With no domain, the server is treated as a workgroup machine. Its id is used
	             	// for both SERVER_ID and SERVER_GUID. Credentials come from the request when
	             	// sent, or from stored workgroup credentials for the id and name, and
	             	// verifyServer must accept them before any listing.
	             	JSONObject server_data = new JSONObject();
	         		server_data.put("SERVER_ID", serverID);
	         		server_data.put("SERVER_GUID", serverID);
	         		server_data.put("SERVER_NAME", serverName);
	         		if(jsonData.has("PASSWORD")){
	         			server_data.put("PASSWORD",jsonData.get("PASSWORD"));
	         		}
	         		else{
	         			server_data.put("PASSWORD",DomainDetailsAPI.getWorkgroupServerCredentials(serverID,serverName).get("PASSWORD"));
	         		}
	         		if(jsonData.has("USER_NAME")){
	         			server_data.put("USER_NAME",jsonData.get("USER_NAME"));
	         		}
	         		else{
	         			server_data.put("USER_NAME",DomainDetailsAPI.getWorkgroupServerCredentials(serverID,serverName).get("USER_NAME"));
	         		}
	         		boolean valid = ADHandler.verifyServer(server_data);
	         		if(valid){
	         			nonConfiguredSharesList = FileSystemAPI.getInstance().getSharesForServer(server_data, serverName, refresh, searchCriteria, tableConfigSort, sharesOnly);
	         		}
	         		else{
	         		    
	         			// A failed verification leaves the list empty and reports the mismatch
	         			// text instead of throwing.
	         			returnListMap.put("ERROR_MESSAGE",rb.getString("fap.workgroup.mismatched_data"));
	         		}
	             }
	             // A live listing puts an extra leading map in front of the share rows. It is
	             // dropped before counting, so count and paging see only shares. When it is the
	             // only element and holds ERROR_MESSAGE, that message is copied into the reply.
	             // The cast requires this first element to be a LinkedHashMap.
	             if(nonConfiguredSharesList.size() > 0){
	             errorMap = (LinkedHashMap<String, Object>) nonConfiguredSharesList.get(0);
	             if(nonConfiguredSharesList.size() == 1)
	             {
	                 HashMap<String,Object> error = nonConfiguredSharesList.get(0);
	                 if( error.containsKey("ERROR_MESSAGE"))
	                 {
	                 	returnListMap.put("ERROR_MESSAGE", error.get("ERROR_MESSAGE"));
	                 }
	             }
	             
	             nonConfiguredSharesList.remove(0);
	         } 
            }
        	returnListMap.put("SERVER_NAME", serverName);
        	int count = nonConfiguredSharesList.size();
        	Properties navigationProp = FrameworkTableUtil.getNavigationInfo(tableID, navigationObject, count);
        	if(jsonData.has("PAGE_CRITERIA")) {
        		JSONObject pageData = jsonData.getJSONObject("PAGE_CRITERIA");
        		navigationProp.put("start_range_value", pageData.getInt("rangeValue"));
        		navigationProp.put("start_value", pageData.getInt("startValue"));
        	}
        	if(jsonData.has("SORT_DATA")) {
        		JSONObject sortObject = jsonData.getJSONObject("SORT_DATA");
        		navigationProp.put("sort_column", sortObject.getString("column_value"));
        		navigationProp.put("sort_order", sortObject.getBoolean("isAscSorted")?"ASC":"DESC");
        	}
        	FrameworkTableUtil.getNavigationActionInfo(tableID, navigationProp);
        	int startValue = (Integer) navigationProp.get("start_value");
        	// Same page arithmetic as in getConfiguredServers: an exclusive 1-based end capped at
        	// count+1, so the last page is cut short instead of going past the list.
        	int endPageRange = (((Integer)navigationProp.get("start_range_value") + startValue) > count)?(count+1):((Integer)navigationProp.get("start_range_value") + startValue);
        	ArrayList<HashMap<String, Object>> sharesListFinal = nonConfiguredSharesList;
        	if(startValue > 0) {
        		sharesListFinal = new ArrayList<HashMap<String, Object>>(nonConfiguredSharesList.subList(startValue-1, endPageRange-1));
        	}
        	returnListMap.put("TABLE_DATA_LIST", FrameworkTableUtil.getConfiguredDataList(tableConfigList, sharesListFinal,tableRow.get("SELECTCOLUMN").toString()));
        	returnListMap.put("TABLE_CONFIG_LIST", tableConfigList);
        	returnListMap.put("NAVIGATION_OBJECT", navigationProp);
        	returnListMap.put("TABLE_ACTIONS", FrameworkTableUtil.getDataActionsList(tableID));
        	returnListMap.put("TABLE_METHOD",FrameworkTableUtil.getActionsMethodList(tableID));
        	JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(new HashMap<String, Object>(returnListMap)));
    }
    catch (Exception e){
        logger.log(Level.SEVERE, "Get Config server Error",e);
    }
}

/**
 * Lists shares across a domain instead of one server. sharesOnly is fixed true, serverName stays
 * null, and selectedList entries are passed as strings to narrow the listing. Without DOMAIN_ID
 * nothing is fetched, and the reply holds an empty page with a count of zero.
 */
public void getSharesForDomain(HttpServletRequest request, HttpServletResponse response) throws Exception {
    try {
        HashMap<String, Object> returnList = new HashMap<String, Object>();
        JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
        Long serverID =null , domainId = null;
        String serverName = null;
        boolean sharesOnly = true;
        JSONObject navigationObject = null;
        
        HashMap<String, Object> returnListMap = new HashMap<String, Object>();
        boolean refresh = Boolean.FALSE;
        ArrayList objectList = null;
        // Each entry of selectedList is stored through toString, so numbers and strings in the
        // array reach the share query in the same form.
        if(jsonData.has("selectedList")) {
        	objectList = new ArrayList();
            JSONArray jkeys = jsonData.getJSONArray("selectedList");
            int size = jkeys.length();
            for (int i = 0; i < size; i++) {
                String objectKey = jkeys.get(i).toString();
                objectList.add(objectKey);
            }
        }
        
        
        
        if (jsonData.has("navigationObject")) {
            navigationObject = jsonData.getJSONObject("navigationObject");
        }
        if (jsonData.has("refreshNative")) {
            refresh = jsonData.getBoolean("refreshNative");
        }
        Object tableID;
        if(sharesOnly)
        {
        	tableID = DBObjectUtil.getUVHValues("FAPEmberTableDetails", "FAPEmberTableDetails:EmberTableID:100");
        }
        else
        {
        	tableID = DBObjectUtil.getUVHValues("FAPEmberTableDetails", "FAPEmberTableDetails:EmberTableID:36");
        }
        ArrayList<HashMap<String, Object>> tableConfigList = FrameworkTableUtil.getTableColumn(tableID);
        Row tableRow = FrameworkTableUtil.getTableInfo(tableID);
        JSONObject searchData = null;
        Criteria searchCriteria = null;
        // As in getShares, search criteria are built only when no refresh is asked for.
        if(!refresh) {
            if(jsonData.has("SEARCH_DATA")) {
                searchData = jsonData.getJSONObject("SEARCH_DATA");
                searchCriteria = FrameworkTableUtil.getSearchCriteria(searchData, "FAPShareGeneralDetails");
                FrameworkTableUtil.getSearchMap(jsonData.getJSONObject("SEARCH_DATA"), tableConfigList);
            }
        }
        String sortColumn = tableRow.get("SORTCOLUMN").toString();
        String sortOrder = tableRow.get("SORTORDER").toString();
        if(jsonData.has("SORT_DATA")) {
            JSONObject sortObject = jsonData.getJSONObject("SORT_DATA");
            sortColumn = sortObject.getString("column_value");
            sortOrder = sortObject.getBoolean("isAscSorted")?"ASC":"DESC";
        }
        SortColumn tableConfigSort = new SortColumn(Column.getColumn("FAPShareGeneralDetails", sortColumn), sortOrder.equalsIgnoreCase("ASC")?true:false);
        
        int configType = 3;
        if(jsonData.has("CONFIG_TYPE")){
            String configString = jsonData.getString("CONFIG_TYPE");
            if(configString.equalsIgnoreCase("not_configured")){
                configType = 2;
            }
            else if(configString.equalsIgnoreCase("configured")){
                configType = 1;
            }
            else if(configString.equalsIgnoreCase("all")){
                configType = 3;
            }
        }
        ArrayList<HashMap<String, Object>> nonConfiguredSharesList = new ArrayList<HashMap<String, Object>>();
        LinkedHashMap<String,Object> errorMap = new LinkedHashMap<String,Object>();
         
	        if(jsonData.has("DOMAIN_ID")){
	     	     domainId = jsonData.getLong("DOMAIN_ID");
	     	     nonConfiguredSharesList = FileSystemAPI.getInstance().getSharesForServer(domainId, serverName, refresh, searchCriteria, tableConfigSort, sharesOnly,objectList);
	     	 }
         // The leading map returned by the live share listing is removed here for the same reason
         // as in getShares. When it is the only element, its ERROR_MESSAGE is surfaced.
         if(nonConfiguredSharesList.size() > 0){
             errorMap = (LinkedHashMap<String, Object>) nonConfiguredSharesList.get(0);
             if(nonConfiguredSharesList.size() == 1)
             {
                 HashMap<String,Object> error = nonConfiguredSharesList.get(0);
                 if( error.containsKey("ERROR_MESSAGE"))
                 {
                 	returnListMap.put("ERROR_MESSAGE", error.get("ERROR_MESSAGE"));
                 }
             }
             
             nonConfiguredSharesList.remove(0);
         } 
        	int count = nonConfiguredSharesList.size();
        	Properties navigationProp = FrameworkTableUtil.getNavigationInfo(tableID, navigationObject, count);
        	if(jsonData.has("PAGE_CRITERIA")) {
        		JSONObject pageData = jsonData.getJSONObject("PAGE_CRITERIA");
        		navigationProp.put("start_range_value", pageData.getInt("rangeValue"));
        		navigationProp.put("start_value", pageData.getInt("startValue"));
        	}
        	if(jsonData.has("SORT_DATA")) {
        		JSONObject sortObject = jsonData.getJSONObject("SORT_DATA");
        		navigationProp.put("sort_column", sortObject.getString("column_value"));
        		navigationProp.put("sort_order", sortObject.getBoolean("isAscSorted")?"ASC":"DESC");
        	}
        	FrameworkTableUtil.getNavigationActionInfo(tableID, navigationProp);
        	int startValue = (Integer) navigationProp.get("start_value");
        	// Same capped, exclusive 1-based page end as the other listings. startValue 0 sends
        	// the whole list unsliced.
        	int endPageRange = (((Integer)navigationProp.get("start_range_value") + startValue) > count)?(count+1):((Integer)navigationProp.get("start_range_value") + startValue);
        	ArrayList<HashMap<String, Object>> sharesListFinal = nonConfiguredSharesList;
        	if(startValue > 0) {
        		sharesListFinal = new ArrayList<HashMap<String, Object>>(nonConfiguredSharesList.subList(startValue-1, endPageRange-1));
        	}
        	returnListMap.put("TABLE_DATA_LIST", FrameworkTableUtil.getConfiguredDataList(tableConfigList, sharesListFinal,tableRow.get("SELECTCOLUMN").toString()));
        	returnListMap.put("TABLE_CONFIG_LIST", tableConfigList);
        	returnListMap.put("NAVIGATION_OBJECT", navigationProp);
        	returnListMap.put("TABLE_ACTIONS", FrameworkTableUtil.getDataActionsList(tableID));
        	returnListMap.put("TABLE_METHOD",FrameworkTableUtil.getActionsMethodList(tableID));
        	JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(new HashMap<String, Object>(returnListMap)));
    }
    catch (Exception e){
        logger.log(Level.SEVERE, "Get Config server Error",e);
    }
}

/**
 * Replies with the drives of the named server in the given domain as a JSON array. SERVER_NAME is
 * cast to String, so a non-string value throws into the catch block, which prints it and sends no
 * reply.
 */
public void getServerDrives(HttpServletRequest request, HttpServletResponse response){
	try{
		JSONObject jObj = new JSONObject(request.getParameter("DATA_OBJECT"));
		Long domainId = jObj.getLong("DOMAIN_ID");
		String serverName = (String) jObj.get("SERVER_NAME");
		JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().listToJSONArray(ADHandler.getserverDrives(domainId,serverName)).toString());
	}
	catch(Exception ex){
		ex.printStackTrace();
	}
}

/**
 * Optionally adds a custom folder to the server, then lists its custom folders with search, sort
 * and paging. The add runs first, so a folder added in this request already shows up in the
 * listing that follows.
 */
public void getCustomFolderObjects(HttpServletRequest request, HttpServletResponse response) {
		try {
			HashMap<String, Object> returnListMap = new HashMap<String, Object>();
			JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
			Long serverID = null;
			boolean status = true;
			if(jsonData.has("SERVER_ID"))
			{
				serverID = jsonData.getLong("SERVER_ID");
			}
			ComputerObject cObj = FileServerManager.getInstance()
                    .getAuditComputerObject(serverID);
			// The server name is read before any listing. It stays null when SERVER_ID is absent
			// or does not resolve to an audited computer.
			String serverName = cObj == null ? null : cObj.getComputerName();
			
			if(jsonData.has("addFolderObj")) {
				JSONObject addFolderObj = jsonData.getJSONObject("addFolderObj");
				// The add is attempted only when addFolderObj carries LOCAL_PATH. A false status
				// puts a failure message in the reply, but the listing is still built and sent.
				if(addFolderObj.has("LOCAL_PATH")) {
					status = FAPSharesHandler.addCustomFolders(cObj, addFolderObj);
					if(!status) {
						returnListMap.put("ERROR_MESSAGE", rb.getString("fap.reports.unsuccessful"));
					}
				}
			}
			JSONObject navigationObject = null;
			if (jsonData.has("navigationObject")) {
	            navigationObject = jsonData.getJSONObject("navigationObject");
	        }
			Object tableID =  DBObjectUtil.getUVHValues("FAPEmberTableDetails", "FAPEmberTableDetails:EmberTableID:75");
			ArrayList<HashMap<String, Object>> tableConfigList = FrameworkTableUtil.getTableColumn(tableID);
			Row tableRow = FrameworkTableUtil.getTableInfo(tableID);
			JSONObject searchData = null;
			Criteria searchCriteria = null;
			if(jsonData.has("SEARCH_DATA")) {
                searchData = jsonData.getJSONObject("SEARCH_DATA");
                searchCriteria = FrameworkTableUtil.getSearchCriteria(searchData, "FAPCustomFoldersDetail");
                FrameworkTableUtil.getSearchMap(jsonData.getJSONObject("SEARCH_DATA"), tableConfigList);
            }
			String sortColumn = tableRow.get("SORTCOLUMN").toString();
	        String sortOrder = tableRow.get("SORTORDER").toString();
	        if(jsonData.has("SORT_DATA")) {
	            JSONObject sortObject = jsonData.getJSONObject("SORT_DATA");
	            sortColumn = sortObject.getString("column_value");
	            sortOrder = sortObject.getBoolean("isAscSorted")?"ASC":"DESC";
	        }
	        SortColumn tableConfigSort = new SortColumn(Column.getColumn("FAPCustomFoldersDetail", sortColumn), sortOrder.equalsIgnoreCase("ASC")?true:false);
	        
	        ArrayList<HashMap<String, Object>> sharesList = new ArrayList<HashMap<String, Object>>(); 
			// Without SERVER_ID, no folders are fetched. The reply carries a null SERVER_NAME and
			// an empty page with a count of zero.
			if(serverID!=null) {
	        	sharesList = FAPSharesHandler.getCustomFolderObjects(serverID,searchCriteria,tableConfigSort);
	        }
			returnListMap.put("SERVER_NAME", serverName);
			int count = sharesList.size();
        	Properties navigationProp = FrameworkTableUtil.getNavigationInfo(tableID, navigationObject, count);
        	if(jsonData.has("PAGE_CRITERIA")) {
        		JSONObject pageData = jsonData.getJSONObject("PAGE_CRITERIA");
        		navigationProp.put("start_range_value", pageData.getInt("rangeValue"));
        		navigationProp.put("start_value", pageData.getInt("startValue"));
        	}
        	if(jsonData.has("SORT_DATA")) {
        		JSONObject sortObject = jsonData.getJSONObject("SORT_DATA");
        		navigationProp.put("sort_column", sortObject.getString("column_value"));
        		navigationProp.put("sort_order", sortObject.getBoolean("isAscSorted")?"ASC":"DESC");
        	}
        	FrameworkTableUtil.getNavigationActionInfo(tableID, navigationProp);
        	int startValue = (Integer) navigationProp.get("start_value");
        	int endPageRange = (((Integer)navigationProp.get("start_range_value") + startValue) > count)?(count+1):((Integer)navigationProp.get("start_range_value") + startValue);
        	// The page slice replaces sharesList itself. count was taken beforehand, so navigation
        	// still reports the full total.
        	if(startValue > 0) {
        		sharesList = new ArrayList<HashMap<String, Object>>(sharesList.subList(startValue-1, endPageRange-1));
        	}
        	returnListMap.put("TABLE_DATA_LIST", FrameworkTableUtil.getConfiguredDataList(tableConfigList, sharesList,tableRow.get("SELECTCOLUMN").toString()));
        	returnListMap.put("TABLE_CONFIG_LIST", tableConfigList);
        	returnListMap.put("NAVIGATION_OBJECT", navigationProp);
        	returnListMap.put("TABLE_ACTIONS", FrameworkTableUtil.getDataActionsList(tableID));
        	returnListMap.put("TABLE_METHOD",FrameworkTableUtil.getActionsMethodList(tableID));
        	JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(new HashMap<String, Object>(returnListMap)));
		} 
		catch(Exception e) {
			e.printStackTrace();
		}
	}	

}
