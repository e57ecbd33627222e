/*
 * Serves the report pages' HTTP API, one request per public method, each writing a JSON response
 * through JsonResponse. Most methods parse the DATA_OBJECT request parameter as JSON, then query
 * persistence or report, server and table helpers, and build nested maps and lists for the reply.
 * The class keeps no per-request state: it shares only a lazily created singleton and a static
 * resource bundle, and its methods need no particular call order. Sub tabs are listed per tab id,
 * and report views are loaded per sublink. Configured servers are fetched whole, then paged in
 * memory, and report categories are grouped from one joined query.
 */
package com.calvodex.fap.api.handler;

import com.adventnet.authentication.util.AuthUtil;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.api.APIUtil;
import com.calvodex.fap.api.JsonResponse;
import com.calvodex.fap.auditing.server.fileaudit.FileServerHandler;
import com.calvodex.fap.auditing.server.reports.FAPCustomViewAPI;
import com.calvodex.fap.common.server.TimePeriodManager;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fap.common.server.util.DBObjectUtil;
import com.calvodex.fap.common.server.util.FrameworkTableUtil;
import com.calvodex.fileauditplus.modules.reports.InputManager;
import com.calvodex.fileauditplus.modules.reports.ServerReportManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportsAPIHandler
{
	private static Logger logger = Logger.getLogger(ReportsAPIHandler.class.getName());
	
	/**
	 * Marked volatile so the double-checked locking in getInstance never hands another thread a
	 * reference before construction has finished.
	 */
	private static volatile ReportsAPIHandler instance = null;
	/**
	 * Loaded once at class initialization; only getReportSubTabs uses it, to turn stored
	 * DISPLAY_NAME keys into localized text.
	 */
	private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists, so
     * only first calls contend.
     */
    public static ReportsAPIHandler getInstance()
    {
        if (instance == null)
        {
            synchronized (ReportsAPIHandler.class)
            {
                // Re-checked under the lock so two threads that both passed the outer check still
                // create only one instance.
                if (instance == null)
                {
                	instance = new ReportsAPIHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Protected, so outside callers go through getInstance while subclasses can still construct.
     */
    protected ReportsAPIHandler()
    {

    }

    /**
     * Sends the Sub Tabs for the Tab ID given as tabId in DATA_OBJECT (tab 2 by default).
     * 
     * @param request with tabId in DATA_OBJECT
     * @param response with the list of Sub Tabs
     **/
    public void getReportSubTabs(HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        try
        {
        	ArrayList<HashMap<String, Object>> returnListMap = new ArrayList<>();
        	// Tab 2 is used when DATA_OBJECT is absent or lacks tabId; tabId stays an Object so
        	// whichever JSON type was sent goes straight into the criteria.
        	Object tabId = 2;
        	if(request.getParameterMap().containsKey("DATA_OBJECT")){
        		JSONObject data = new JSONObject(request.getParameter("DATA_OBJECT"));
        		if(data != null && data.has("tabId")){
        			tabId = data.get("tabId");
        		}
        	} else {
        		tabId = 2;
        		logger.log(Level.INFO, "Request does not contains the parametes");
        	}
            // Exact match on TAB_PRIORITY_ID; a tab with no sub tabs yields an empty JSON list,
            // not an error.
            Criteria criteria = new Criteria(Column.getColumn("FAPReportSubTabs", "TAB_PRIORITY_ID"), tabId, QueryConstants.EQUAL);

            DataObject dobj = CommonUtil.getPersistence().get("FAPReportSubTabs",criteria);
            Iterator iterator = dobj.getRows("FAPReportSubTabs");
            while (iterator.hasNext())
            {
                Row row = (Row)iterator.next();
                HashMap<String, Object> subTabMap = new HashMap<>();
                subTabMap.put("sub_tab_id", row.get("SUB_TAB_ID"));
                subTabMap.put("sub_tab_name", row.get("SUB_TAB_NAME"));
                // A DISPLAY_NAME of null throws here, and the catch below logs it and passes it
                // on.
                subTabMap.put("display_name", rb.getString(row.get("DISPLAY_NAME").toString()));
                subTabMap.put("route_path", row.get("ROUTE_PATH"));
                returnListMap.add(subTabMap);
            }
            logger.log(Level.INFO, "subtab names{0}", returnListMap.toString());
            // Rows are sent in the order persistence returns them, since the lookup carries no
            // sort.
            JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().listToJSON(returnListMap));
        } 
        catch (Exception e){
            e.printStackTrace();
            throw e;
        }
    }
    
    
    /**
     * Sends the Sub Tabs for the Tab ID given as tabId in DATA_OBJECT (tab 2 by default),
     * with the Report types of every Sub Tab other than AuditReport.
     * 
     * @param request with tabId in DATA_OBJECT
     * @param response with SUB_TABS_LIST and the Report types keyed by Sub Tab id
     **/
    public void getReportSubTabsListMap(HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        try
        {
        	// Same tabId defaulting as getReportSubTabs, so both methods read the same sub tabs
        	// for the same request.
        	Object tabId = 2;
        	if(request.getParameterMap().containsKey("DATA_OBJECT")){
        		JSONObject data = new JSONObject(request.getParameter("DATA_OBJECT"));
        		if(data != null && data.has("tabId")){
        			tabId = data.get("tabId");
        		}
        	} else {
        		tabId = 2;
        		logger.log(Level.INFO, "Request does not contains the parametes");
        	}
            Criteria criteria = new Criteria(Column.getColumn("FAPReportSubTabs", "TAB_PRIORITY_ID"), tabId, QueryConstants.EQUAL);

            List<Map<String, Object>> returnListMap = new ArrayList<>();
            Map<Object, Object> subtabsListMap = new HashMap<>();
            
            DataObject dobj = CommonUtil.getPersistence().get("FAPReportSubTabs",criteria);
            Iterator iterator = dobj.getRows("FAPReportSubTabs");
            while (iterator.hasNext())
            {
                Row row = (Row)iterator.next();
                Map<String, Object> subTabMap = new HashMap<>();
                    
                // Only the first row gets isActive; the others lack the key entirely rather than
                // holding false.
                if(returnListMap.size() == 0)
                	subTabMap.put("isActive", Boolean.TRUE);
                subTabMap.put("sub_tab_id", row.get("SUB_TAB_ID"));
                subTabMap.put("sub_tab_name", row.get("SUB_TAB_NAME"));
                // Unlike getReportSubTabs, the raw DISPLAY_NAME key is sent here untranslated.
                subTabMap.put("display_name", row.get("DISPLAY_NAME"));
                // Prefixed id for the client, e.g. SUB_TAB_ID 5 gives "subTabsId_5".
                subTabMap.put("tab_id","subTabsId_"+row.get("SUB_TAB_ID"));
                // AuditReport, matched case-insensitively, gets no report-type entry. A null
                // SUB_TAB_NAME throws here, ending in the catch below, which passes it on.
                if(!((String)row.get("SUB_TAB_NAME")).equalsIgnoreCase("AuditReport"))
                	subtabsListMap.put((Long)row.get("SUB_TAB_ID"), ServerReportManager.getInstance().getReportTypes((Long)row.get("SUB_TAB_ID")));
                returnListMap.add(subTabMap);
            }
            // The sub tab list shares one map with the report types keyed by Long sub tab id, so
            // SUB_TABS_LIST sits beside entries such as 5 mapped to that tab's report types.
            subtabsListMap.put("SUB_TABS_LIST", returnListMap);
            JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(subtabsListMap));
        } 
        catch (Exception e){
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Sends the Custom Views Belonging to a particular Sublink id
     * 
     * @param request with SUBLINK_ID in DATA_OBJECT
     * @param response with <Report_Views-> CUSTOM_VIEW_NAME>
     *         <REPORT_INPUT_LIST-> INPUT_DOMAIN_TYPES>->Array of Report Lists
     *         <Time_Periods->TIME_INTERVALS>->Array of Time Periods
     **/
	public void getReportViewsFromSublinkID(HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		String reportID = null;
		// No try/catch here, so a missing or malformed DATA_OBJECT or a failed lookup goes
		// straight to the caller.
		JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
		if (jsonData.has("SUBLINK_ID")) {
			// SUBLINK_ID must arrive as a JSON string; a numeric value fails this cast with a
			// ClassCastException.
			reportID = (String) jsonData.get("SUBLINK_ID");
		}

		HashMap<Object, Object> returnListMap = new HashMap<>();

		returnListMap.put("Report_Views", FAPCustomViewAPI.getView(reportID));
		// Long.parseLong throws NumberFormatException when SUBLINK_ID was absent (reportID still
		// null) or is not numeric.
		returnListMap.put("REPORT_INPUT_LIST", InputManager.getInputSortedList(Long.parseLong(reportID)));
		returnListMap.put("Time_Periods", TimePeriodManager.getInstance().getTimePeriods());
		JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(returnListMap));
	}
	
	/**
	 * get the configured Servers, optionally of the given domain Id, as a paged and sorted table;
	 * on the response the json will be sent with the CONFIGURED_SERVER_LIST and the table details.
	 * @param request with the domain Id in the JSON object
	 * @param response with CONFIGURED_SERVER_LIST
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public void getDomainServers(HttpServletRequest request, HttpServletResponse response) throws Exception {
		try {
			JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
			ArrayList<HashMap<String, Object>> configuredServerList = new ArrayList<>();
			Long domainId = null;
			// The logged-in user's id selects that user's saved column layout for the table.
			Long userID = AuthUtil.getUserCredential().getUserId();
			if(jsonData.has("DOMAIN_ID")){
				domainId = jsonData.getLong("DOMAIN_ID");
			}
			JSONObject searchData = null;
			JSONObject navigationObject = null;
			if(jsonData.has("navigationObject")){
				navigationObject = jsonData.getJSONObject("navigationObject");
			}
			Object tableID = DBObjectUtil.getUVHValues("FAPEmberTableDetails", "FAPEmberTableDetails:EmberTableID:11");
			// A chooseType of "radio", in any case, switches to the other table definition; all
			// other values keep the default.
			if(jsonData.has("chooseType") && jsonData.getString("chooseType").equalsIgnoreCase("radio")){
				tableID = DBObjectUtil.getUVHValues("FAPEmberTableDetails", "FAPEmberTableDetails:EmberTableID:13");
			}
			ArrayList<HashMap<String, Object>> tableConfigList = FrameworkTableUtil.getTableColumn(tableID, userID);
			Row tableRow = FrameworkTableUtil.getTableInfo(tableID);
			Criteria searchCriteria = null;
			if(jsonData.has("SEARCH_DATA")){
				searchData = jsonData.getJSONObject("SEARCH_DATA");
				searchCriteria = FrameworkTableUtil.getSearchCriteria(searchData, "FAPServerConfig");
				FrameworkTableUtil.getSearchMap(jsonData.getJSONObject("SEARCH_DATA"), tableConfigList);
			} 
			// When REMOVE_CAP_SERVER is true, servers whose MACHINE_TYPE is 5 are dropped, ANDed
			// with any search criteria.
			if(jsonData.has("REMOVE_CAP_SERVER") && jsonData.getBoolean("REMOVE_CAP_SERVER")){
				Criteria machineTypeCriteria = new Criteria(Column.getColumn("FAPServerConfig","MACHINE_TYPE"),5,QueryConstants.NOT_EQUAL);
                if(searchCriteria != null){
                	searchCriteria = searchCriteria.and(machineTypeCriteria);
                } else {
                	searchCriteria = machineTypeCriteria;
                }
			}
			// Sort defaults come from the table row but reach the response only via navigation
			// info; without SORT_DATA no sort is passed to getServerDetails.
			String sortColumn = tableRow.get("SORTCOLUMN").toString();
			String sortOrder = tableRow.get("SORTORDER").toString();
			if(jsonData.has("SORT_DATA")){
				JSONObject sortObject = jsonData.getJSONObject("SORT_DATA");
				sortColumn = sortObject.getString("column_value");
				sortOrder = sortObject.getBoolean("isAscSorted") ? "ASC" : "DESC";
				// sortOrder was just set from one of the two literals, so this reference
				// comparison is true exactly for ascending.
				SortColumn tableConfigSort = new SortColumn("FAPServerConfig", sortColumn, (sortOrder == "ASC"));
				configuredServerList = FileServerHandler.getServerDetails(domainId, searchCriteria, tableConfigSort);
			} else if (jsonData.has("DOMAIN_ID")){
				configuredServerList = FileServerHandler.getServerDetails(domainId, searchCriteria, null);
			} else {
				configuredServerList = FileServerHandler.getServerDetails(null, searchCriteria, null);
			}
			// Total before paging, used both for navigation info and to cap the page end below.
			int count = configuredServerList.size();
            Properties navigationProp = FrameworkTableUtil.getNavigationInfo(tableID, navigationObject, count);
            // PAGE_CRITERIA overrides the page size and 1-based start that getNavigationInfo
            // worked out.
            if(jsonData.has("PAGE_CRITERIA")){
            	JSONObject pageData = jsonData.getJSONObject("PAGE_CRITERIA");
            	navigationProp.put("start_range_value", pageData.getInt("rangeValue"));
            	navigationProp.put("start_value", pageData.getInt("startValue"));
            }
            if(jsonData.has("SORT_DATA")){
            	JSONObject sortObject = jsonData.getJSONObject("SORT_DATA");
            	navigationProp.put("sort_column", sortObject.getString("column_value"));
                navigationProp.put("sort_order", sortObject.getBoolean("isAscSorted") ? "ASC" : "DESC");
            }
            FrameworkTableUtil.getNavigationActionInfo(tableID, navigationProp);
            // These casts need both values stored as Integer; PAGE_CRITERIA puts them that way.
            int startValue = (int) navigationProp.get("start_value");
            // End index is one past the last 1-based row, clamped to count+1: count 25, start 21,
            // range 10 gives 26, so subList(20, 25) returns rows 21 to 25.
            int endPageRange = ((int) navigationProp.get("start_range_value") + startValue) > count ? count+1 : ((int) navigationProp.get("start_range_value") + startValue);
            ArrayList<HashMap<String, Object>> ConfiguredListFinal = configuredServerList;
            // A start of 0 or below sends the whole list unpaged.
            if(startValue > 0){
            	// Copied into a new list so the page no longer rests on a view of the full server
            	// list.
            	ConfiguredListFinal = new ArrayList<>(configuredServerList.subList(startValue-1, endPageRange-1));
            } 
            navigationProp.put("TABLE_NAME", "ConfiguredServer");
            HashMap<String, Object> returnListMap = new HashMap<>();
            // The table row's SELECTCOLUMN is passed with the column config to shape each server
            // entry for the client.
            returnListMap.put("CONFIGURED_SERVER_LIST", FrameworkTableUtil.getConfiguredDataList(tableConfigList, ConfiguredListFinal, tableRow.get("SELECTCOLUMN").toString()));
            returnListMap.put("TABLE_CONFIG_LIST", tableConfigList);
            returnListMap.put("NavigationObject", navigationProp);
            returnListMap.put("TABLE_ACTIONS", FrameworkTableUtil.getDataActionsList(tableID));
            returnListMap.put("TABLE_METHOD", FrameworkTableUtil.getActionsMethodList(tableID));
            JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(new HashMap<>(returnListMap)));
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Get Config server Error", e);
			throw e;
		}
	}
	/**
	 * Set Column Configuration for particular tables through this method.
	 * @param request - with COLUMN_CONFIGURATION json Array List for particular tableID
	 * @param response -with json indicates success or failure.
	 */
	public void setColumnConfiguration(HttpServletRequest request, HttpServletResponse response) throws Exception {
		try {
			JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
			JSONArray configuredColumnList = jsonData.getJSONArray("COLUMN_CONFIGURATION");
			// tableID must be numeric in the JSON; the boxed Long is handed on as an Object, like
			// the lookups in getDomainServers.
			Object tableID = jsonData.getLong("tableID");
			Long userID = AuthUtil.getUserCredential().getUserId();
			// Columns are saved per user, so one user's layout leaves others' unchanged.
			boolean check = FrameworkTableUtil.setConfiguredColumnList(tableID, userID, configuredColumnList);
			HashMap<String, Object> returnListMap = new HashMap<>();
            // The messages are resource keys for the client to localize, not display text.
            if(check) {
            	returnListMap.put("success", true);
            	returnListMap.put("successMsg", "fap.common.alert.configurecolumn.success");
            } else {
            	returnListMap.put("failure", true);
            	returnListMap.put("failureMsg", "fap.common.alert.configurecolumn.failure");
            }
            JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(new HashMap<>(returnListMap)));
		} catch(Exception e) {
			logger.log(Level.SEVERE, "set column config API handler Error", e);
			throw e;
		}
	}
	
	/**
	 * Groups every report mapping under its category: one left-joined query fetches both tables,
	 * then each category's mappings are picked from the result in memory. Failures are only
	 * printed, and a response is still sent, possibly an empty object.
	 */
	public void getServerReports(HttpServletRequest request, HttpServletResponse response) throws Exception
    {
		logger.log(Level.INFO, "Inside getServerReports");
		HashMap<Object, Object> returnListMap = new HashMap<>();
		try {
			Table baseTable = Table.getTable("FapReportCategory");
			Table joinTable = Table.getTable("FapReportsMapping");
			SelectQuery sq = new SelectQueryImpl(baseTable);
			// Left join keeps categories with no mappings; they come out with an empty REPORTS
			// list.
			Join serverReportsJoin = new Join(baseTable, joinTable,
					new String[]{"CATEGORY_ID"}, new String[]{"CATEGORY_ID"}, Join.LEFT_JOIN);
			sq.addSelectColumn(Column.getColumn(null, "*"));
			sq.addJoin(serverReportsJoin);
			// Categories are listed in ascending CATEGORY_ID order.
			sq.addSortColumn(new SortColumn("FapReportCategory", "CATEGORY_ID",true));
			DataObject dataObj = CommonUtil.getPersistence().get(sq);
			logger.log(Level.INFO, "getServerReports -> "+dataObj);
			// With no rows the reportCategories key is left out rather than sent empty.
			if (!dataObj.isEmpty()) {
				ArrayList<HashMap<String, Object>> reportCategories= new ArrayList<>();
				Iterator<Row> reportCategoryItr = dataObj.getRows("FapReportCategory");
				while (reportCategoryItr.hasNext()) {
					Row reportCategory = reportCategoryItr.next();
					logger.log(Level.INFO, "Row -> "+reportCategory);
					HashMap<String, Object> reportCategoryProps = new HashMap<>();
					reportCategoryProps.put("CATEGORY_ID", reportCategory.get("CATEGORY_ID"));
					reportCategoryProps.put("CATEGORY_NAME", reportCategory.get("CATEGORY_NAME"));
					ArrayList<HashMap<String, Object>> reports = new ArrayList<>();
					Criteria categoryCrit = new Criteria(Column.getColumn("FapReportsMapping", "CATEGORY_ID"),reportCategory.get("CATEGORY_ID"),QueryConstants.EQUAL);
					// Filters the already fetched DataObject by category instead of issuing
					// another query per category.
					Iterator<Row> reportsItr = dataObj.getRows("FapReportsMapping", categoryCrit);
					while (reportsItr.hasNext()) {
						Row report = reportsItr.next();
						HashMap<String, Object> reportProps = new HashMap<>();
						reportProps.put("MAPPING_ID", report.get("MAPPING_ID"));
						reportProps.put("REPORT_ID", report.get("REPORT_ID"));
						reportProps.put("DISPLAY_NAME", report.get("DISPLAY_NAME"));
						reportProps.put("ROUTE_PATH", report.get("ROUTE_PATH"));
						reports.add(reportProps);
					}
					reportCategoryProps.put("REPORTS", reports);
					reportCategories.add(reportCategoryProps);
				}
				returnListMap.put("reportCategories", reportCategories);
			}
		} catch (Exception ex) {
			// The exception is not rethrown, so the client gets whatever was built before the
			// failure.
			ex.printStackTrace();
		}
		JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(returnListMap));
    }

}
