/*
 * Loads report definitions from the FapReports and FapReportsMapping tables once into static maps
 * and builds ServerReport subclasses from them by reflection, using the CLASS_NAME column. Callers
 * take the singleton from getInstance, get a fresh report per request with getReportObject, and
 * turn request or JSON input into a parameter map keyed by placeholders such as ${COLUMNS} and
 * ${INNERLIMIT}. The report object then uses that input for table data, graph data or export.
 * Category listings and graph metadata are read from persistence on each call. Several lookups
 * print and swallow exceptions, returning empty or partial results.
 */
package com.calvodex.fileauditplus.modules.reports;

import com.adventnet.authentication.util.AuthUtil;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.ServerUtil;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fap.common.server.util.DBObjectUtil;
import com.calvodex.fap.common.server.util.FrameworkTableUtil;
import com.calvodex.fileauditplus.constants.AuditingModuleConstants;
import com.calvodex.fileauditplus.constants.TechnicianActionsConstants;
import com.calvodex.fileauditplus.objects.internalauditing.InternalAuditing;
import com.calvodex.fileauditplus.objects.reports.serverreport.ServerReport;
import com.calvodex.fileauditplus.objects.reports.serverreport.StorageReport;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class ServerReportManager {

	private static Logger logger = Logger.getLogger(ServerReportManager.class
			.getName());
	/**
	 * Volatile so that a thread seeing a non-null instance also sees the static maps filled before
	 * the assignment in getInstance.
	 */
	private static volatile ServerReportManager serverReportManager = null;
	private static Map<Long, ServerReport> serverReportClassMap = new HashMap<Long, ServerReport>();
	/**
	 * Report id to a map of REPORT_ID, DISPLAY_NAME, CV_ID, TABLE_PREFIX, TABLE_ID and CLASS_NAME;
	 * this map is the single argument handed to each report class's constructor.
	 */
	private static Map<Long, Map> serverReportDataMap = new HashMap<Long, Map>();
	/**
	 * Report id to its CV_ID and TABLE_PREFIX from FapReports; its key set is what reportIdList
	 * exposes.
	 */
	private static Map<Long, Map<String, Object>> reportsIdMap = new HashMap<Long, Map<String, Object>>();
	
	private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();
	
	/**
	 * Double-checked locking: the maps are filled inside the lock, and the instance is published
	 * only after both loads finish, so the maps are written once and then only read.
	 */
	public static ServerReportManager getInstance() {
		if (serverReportManager == null) {
			synchronized (ServerReportManager.class) {
				if (serverReportManager == null) {
					// Must run before loadServerClasses, which reads CV_ID and TABLE_PREFIX from
					// reportsIdMap for every mapping row.
					loadReportCvIds();
					loadServerClasses();
					serverReportManager = new ServerReportManager();
				}
			}
		}
		return serverReportManager;
	}

	private ServerReportManager() {
	}

	/**
	 * Returns the map's live key view, not a copy.
	 */
	public Set<Long> reportIdList() {
		return reportsIdMap.keySet();
	}

	/**
	 * Merges each FapReportsMapping row with the FapReports data for the same REPORT_ID into one
	 * map, then instantiates the row's class with it. A failure on any row ends the loop, so later
	 * rows are not loaded.
	 */
	private static void loadServerClasses() {

		try {
			// 1 = not equal: every mapping with a REPORT_ID
			Criteria criteria = new Criteria(Column.getColumn("FapReportsMapping", "REPORT_ID"), null, QueryConstants.NOT_EQUAL);
			DataObject dataObj = CommonUtil.getPersistence().get("FapReportsMapping", criteria);

			for (Iterator<Row> iterator = dataObj
					.getRows("FapReportsMapping"); iterator.hasNext();) {
				Row row = iterator.next();
				Map dataMap = new HashMap();
				// Every mapping's REPORT_ID is expected to be present in FapReports, or this
				// lookup returns null.
				Map<String, Object> reportData = reportsIdMap.get((Long) row.get("REPORT_ID"));
				dataMap.put("REPORT_ID", (Long) row.get("REPORT_ID"));
				dataMap.put("DISPLAY_NAME", (String) row.get("DISPLAY_NAME"));
				dataMap.put("CV_ID", reportData.get("CV_ID"));
				dataMap.put("TABLE_PREFIX", reportData.get("TABLE_PREFIX"));
				dataMap.put("TABLE_ID", (Long) row.get("TABLE_ID"));
				dataMap.put("CLASS_NAME", row.get("CLASS_NAME"));
				serverReportDataMap.put((Long) row.get("REPORT_ID"), dataMap);

				// The stored value is null when loadServerReport cannot build the class.
				serverReportClassMap.put((Long) row.get("REPORT_ID"),
						loadServerReport((String) row.get("CLASS_NAME"),
								dataMap));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	private static void loadReportCvIds() {
		try {
			// 1 = not equal: every report with a REPORT_ID
			Criteria criteria = new Criteria(Column.getColumn("FapReports", "REPORT_ID"), null, QueryConstants.NOT_EQUAL);
			DataObject dataObj = CommonUtil.getPersistence().get(
					"FapReports", criteria);
			for (Iterator iter = dataObj.getRows("FapReports"); iter.hasNext();) {
				Row row = (Row) iter.next();
				
				Map<String, Object> reportData = new HashMap<String, Object>();
				reportData.put("CV_ID", (Long) row.get("CV_ID"));
				reportData.put("TABLE_PREFIX", (String) row.get("TABLE_PREFIX"));
				
				reportsIdMap.put((Long) row.get("REPORT_ID"), reportData);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Returns one map per category with its localized name, an HTML header id and a REPORTS list
	 * of the reports mapped to the given sub tab. Categories come sorted by CATEGORY_ID and
	 * reports by REPORT_ID. On any failure the categories built so far are returned.
	 */
	@SuppressWarnings("unchecked")
	public List<Map<String, Object>> getReportTypes(long subTabId) {
		List<Map<String, Object>> reportCategories = new ArrayList<Map<String, Object>>();
		try {
			Table baseTable = Table.getTable("FapReportCategory");
			Table joinTable = Table.getTable("FapReportsMapping");
			
			SelectQuery sq = new SelectQueryImpl(baseTable);
			// Joins each category to its report mappings; the criteria below then keeps only
			// mappings whose SUB_TAB_ID equals subTabId.
			Join serverReportsJoin = new Join(baseTable, joinTable, new String[] {"CATEGORY_ID"}, new String[] {"CATEGORY_ID"}, Join.LEFT_JOIN);
			
			sq.addSelectColumn(Column.getColumn(null, "*"));
			sq.addJoin(serverReportsJoin);
			sq.addSortColumn(new SortColumn("FapReportCategory", "CATEGORY_ID", true));
			sq.addSortColumn(new SortColumn("FapReportsMapping", "REPORT_ID", true));
			
			Criteria crit = new Criteria(Column.getColumn("FapReportsMapping", "SUB_TAB_ID"), Long.valueOf(subTabId), QueryConstants.EQUAL);
			sq.setCriteria(crit);
			DataObject dataObj = CommonUtil.getPersistence().get(sq);
			Iterator<Row> iter;
			if(!dataObj.isEmpty()){
				iter = dataObj.getRows("FapReportCategory");
				while(iter.hasNext()){
					Row reportCategory = iter.next();
					HashMap<String,Object> reportCategoryProps = new HashMap<String,Object>();
					
					reportCategoryProps.put("CATEGORY_ID", reportCategory.get("CATEGORY_ID"));
					// For example, category 3 yields "dft_header_id_3"; report 12 likewise yields
					// "checkbox_12" below.
					reportCategoryProps.put("header_html_id", "dft_header_id_"+reportCategory.get("CATEGORY_ID"));
					// CATEGORY_NAME and DISPLAY_NAME hold resource bundle keys, resolved here to
					// the current locale's text.
					reportCategoryProps.put("CATEGORY_NAME", rb.getString((String)reportCategory.get("CATEGORY_NAME")));
					
					List<Map<String,Object>> reports = new ArrayList<Map<String,Object>>();
					
					// Filters the rows already fetched in dataObj rather than querying again, so
					// each category gets only its own mappings.
					Criteria categoryCrit = new Criteria(Column.getColumn("FapReportsMapping", "CATEGORY_ID"), reportCategory.get("CATEGORY_ID"), QueryConstants.EQUAL);
					Iterator<Row> reportsItr = dataObj.getRows("FapReportsMapping",categoryCrit);
					while(reportsItr.hasNext()){
						Row report = reportsItr.next();
						HashMap<String,Object> reportProps = new HashMap<String,Object>();
						reportProps.put("MAPPING_ID", report.get("MAPPING_ID"));
						reportProps.put("REPORT_ID", report.get("REPORT_ID"));
						reportProps.put("DISPLAY_NAME", rb.getString((String)report.get("DISPLAY_NAME")));
						reportProps.put("CHECKBOX_ID", "checkbox_"+report.get("REPORT_ID"));
						reportProps.put("ROUTE_PATH", report.get("ROUTE_PATH"));
						reportProps.put("SUB_TAB_ID", report.get("SUB_TAB_ID"));
						
						reports.add(reportProps);
					}
					reportCategoryProps.put("REPORTS", reports);
					reportCategories.add(reportCategoryProps);
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return reportCategories;
	}

	public ServerReport getReportObject(Long reportId, Long serverId)
			throws Exception {
		// Each call builds its own instance from the mapping data loaded at startup, and the server
		// id is set on that instance. An unknown reportId returns null, so setServerID throws
		// NullPointerException.
		Map dataMap = serverReportDataMap.get(reportId);
		// The data map is copied, so anything the constructor puts into its map does not change
		// the shared entry in serverReportDataMap.
		ServerReport serverReport = dataMap == null ? null : loadServerReport(
				(String) dataMap.get("CLASS_NAME"), new HashMap(dataMap));
		serverReport.setServerID(serverId);
		return serverReport;
	}

	/**
	 * Takes the user from the current authenticated credential; the request itself is not read.
	 */
	public HashMap<String, Object> getReportParameters(
			HttpServletRequest request, JSONObject jsonData) throws Exception {
		Long userID = AuthUtil.getUserCredential().getUserId();

		HashMap<String, Object> paramsMap = getReportParameters(userID,
				jsonData);
		return paramsMap;
	}

	/**
	 * Builds the JSON input from the request's data, SEARCH_DATA and TIME_PERIOD_ID parameters
	 * plus the report's table id, then delegates to the credential-based overload.
	 */
	public HashMap<String, Object> getReportParameters(
			HttpServletRequest request, ServerReport serverReport)
			throws Exception {
		JSONObject jsonData = new JSONObject();
		try {
			if (request.getParameter("data") != null) {
				jsonData = new JSONObject(request.getParameter("data"));
			}
			
			// Set before TIME_PERIOD_ID is parsed, so tableId is still present if that parameter
			// is missing or not a number and the parse throws into the catch.
			jsonData.put("tableId", serverReport.getTableID());
			if (request.getParameter("SEARCH_DATA") != null) {
				jsonData.put("SEARCH_DATA", new JSONObject(
						request.getParameter("SEARCH_DATA")));
			}
			jsonData.put("TIME_PERIOD_ID",
					Long.parseLong(request.getParameter("TIME_PERIOD_ID")));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		HashMap<String, Object> paramsMap = getReportParameters(request,
				jsonData);

		return paramsMap;
	}

	/**
	 * Turns the JSON input into the placeholder map a report query uses: search criteria, input
	 * values, the configured column list, and paging and sort limits. The tableId key must be
	 * present, or jsonData.get throws.
	 */
	public HashMap<String, Object> getReportParameters(Long userID,
			JSONObject jsonData) throws Exception {
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();

		Object tableID = jsonData.get("tableId");
		Row tableRow = FrameworkTableUtil.getTableInfo(tableID);
		ArrayList<HashMap<String, Object>> columnConfigList = FrameworkTableUtil.getConfiguredColumnList(tableID, userID);
		ArrayList<HashMap<String, Object>> tableConfigList = FrameworkTableUtil.getTableColumn(tableID);

		if (jsonData.has("SEARCH_DATA")) {
			Map<String, String> searchMap = FrameworkTableUtil.getSearchMap(jsonData.getJSONObject("SEARCH_DATA"),tableConfigList);
			paramsMap.put("${searchCriteria}", searchMap);
		}

		InputManager.setInputValue(jsonData, paramsMap);

		String columnNameList = FrameworkTableUtil.getColumnString(tableConfigList);

		// These puts change the caller's JSON object, so later users of jsonData see the table row
		// and column configurations.
		jsonData.put("tableRow", tableRow);
		jsonData.put("columnConfigList", columnConfigList);
		jsonData.put("tableConfigList", tableConfigList);

		paramsMap.put("${COLUMNS}", columnNameList);

		setNavigationCriteria(jsonData, paramsMap);

		return paramsMap;
	}

	/**
	 * Adds ${INNERLIMIT} with pageSize and rowNumber, defaulting to 25 and 0 when no
	 * navigationObject is sent, and ${ORDER_BY} when sortData is present. If reading either object
	 * throws, the catch skips ${INNERLIMIT} entirely.
	 */
	@SuppressWarnings("unchecked")
	private void setNavigationCriteria(JSONObject clientData,
			HashMap<String, Object> paramsMap) {
		try {
			int pageSize = 25;
			int rowNumber = 0;
			if (clientData.has("navigationObject")) {
				JSONObject navigationObject = clientData
						.getJSONObject("navigationObject");

				// The page size is read from start_range_value and the starting row from
				// start_value; for example {start_range_value: 50, start_value: 100} gives
				// pageSize 50 and rowNumber 100.
				pageSize = navigationObject.getInt("start_range_value");

				rowNumber = navigationObject.getInt("start_value");
			}

			if (clientData.has("sortData")) {
				JSONObject sortData = clientData.getJSONObject("sortData");
				HashMap<String, String> sortCriteria = FrameworkTableUtil.getOrderbyCriteriaMap(sortData);
				paramsMap.put("${ORDER_BY}", sortCriteria);
			}

			Map limitMap = new HashMap();
			limitMap.put("pageSize", Integer.valueOf(pageSize));
			limitMap.put("rowNumber", Integer.valueOf(rowNumber));
			paramsMap.put("${INNERLIMIT}", limitMap);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Creates the named class by passing dataMap to a constructor. Any failure, such as an unknown
	 * class or a constructor throwing, prints the trace and returns null.
	 */
	private static ServerReport loadServerReport(String className, Map dataMap) {
		
		try {
			Class loadedClass = Class.forName(className);
			// Takes the first public constructor; Java returns getConstructors in no set order, so
			// report classes are expected to have one public constructor accepting a Map.
			Constructor constructor = loadedClass.getConstructors()[0];
			return (ServerReport) constructor.newInstance(new Object[] { dataMap });
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Maps five report ids, each resolved through DBObjectUtil, to the localized unit label shown
	 * with them: "days" for four and "size" for one. If one lookup throws, the later entries are
	 * not added.
	 */
	public Map<Long,Object> getFileInfoReportUnits(){
    	Map<Long,Object> reportUnitMap = new HashMap<Long,Object>();
    	try{
    		reportUnitMap.put(DBObjectUtil.getUVHValues("FapReports", "FapReports:REPORT_ID:5"),rb.getString("days"));
    		reportUnitMap.put(DBObjectUtil.getUVHValues("FapReports", "FapReports:REPORT_ID:6"),rb.getString("days"));
    		reportUnitMap.put(DBObjectUtil.getUVHValues("FapReports", "FapReports:REPORT_ID:7"),rb.getString("days"));
    		reportUnitMap.put(DBObjectUtil.getUVHValues("FapReports", "FapReports:REPORT_ID:8"),rb.getString("size"));
    		reportUnitMap.put(DBObjectUtil.getUVHValues("FapReports", "FapReports:REPORT_ID:11"),rb.getString("days"));
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
		return reportUnitMap;
	}
	
	/**
	 * The report builds its query map from the JSON and also fills emberTableDetailsHashMap, which
	 * is reused below for the table response. One report id returns disk usage data instead of
	 * table details.
	 */
	@SuppressWarnings("unchecked")
	public JSONObject getReportData(ServerReport serverReport,
			JSONObject inputParamsJSON, Long userID) throws Exception {
		
		HashMap<String,Object> emberTableDetailsHashMap =new HashMap<>();
		HashMap<String, Object> customQueryHashMap=serverReport.constructCriteriaFromJSON(inputParamsJSON,emberTableDetailsHashMap,userID);
		HashMap<String,Object> reportInfo = serverReport.getReportData(customQueryHashMap);

		// Marks results whose query used a union aggregated column so the caller can treat the
		// table as custom.
		if (customQueryHashMap.containsKey("${UNION_AGGREGATED_COLUMN}")) {
			reportInfo.put("IsCustomTable", Boolean.TRUE);
		}

		// Compared as strings so that a JSON integer and a Long with the same digits match; a
		// missing REPORT_ID makes get throw.
		if(inputParamsJSON.get("REPORT_ID").toString().equals(DBObjectUtil.getUVHValues("FapReports", "FapReports:REPORT_ID:15").toString())){
			return ServerUtil.getInstance().mapToJSONObject(StorageReport.getDiskUsageData(reportInfo,serverReport.getServerID()));
		}else{
			serverReport.constructEmberTableDetails(inputParamsJSON,reportInfo,emberTableDetailsHashMap);
			HashMap<Object,Object> returnListMap=new HashMap<>();
			returnListMap.put("tableComponentInfo", emberTableDetailsHashMap);
			return ServerUtil.getInstance().mapToJSONObject(returnListMap);
		}
	}


	/**
	 * The export runs first, and the internal audit entry is written only if it returns without
	 * throwing.
	 */
	public void exportData(ServerReport serverReport,
			JSONObject inputParamsJSON, HttpServletRequest request,
			HttpServletResponse response, long userID) throws Exception {
		
		serverReport.exportReport(request, response, inputParamsJSON);
		
		InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.REPORT_MODULE,
				InternalAuditing.SEVERITY_ATTENTION, TechnicianActionsConstants.EXPORT, "fap.auditing.report.export", null,
				serverReport.getReportViewName(), serverReport.getServerName(), null, "DATASECURITY PLUS" , request);
	}
	

	/**
	 * Returns the REPORT_GRAPH_ID of each graph row for the report; rows whose GRAPH_ID is null
	 * are skipped, and a data access failure yields an empty list.
	 */
	@SuppressWarnings("rawtypes")
	public ArrayList<Object> getReportGraphIds(Long reportId){
		ArrayList<Object> reportGraphId = new ArrayList<Object>();
		
		Criteria criteria = new Criteria(Column.getColumn("FapReportsGraph", "REPORT_ID"), reportId, QueryConstants.EQUAL);
		DataObject dObj;
		try {
			dObj = CommonUtil.getPersistence().get("FapReportsGraph", criteria);
			if(!dObj.isEmpty()){
				for(Iterator iter = dObj.getRows("FapReportsGraph"); iter.hasNext();){
					Row row = (Row)iter.next();
					if(row.get("GRAPH_ID") != null){
						reportGraphId.add(row.get("REPORT_GRAPH_ID"));
					}
				}
			}
		} catch (DataAccessException e) {
			e.printStackTrace();
		}
		return reportGraphId;
		
	}
	/**
	 * Reads the graph row's settings into a map; with no matching row, or on a data access
	 * failure, the map is empty.
	 */
	public HashMap<Object,Object> getReportGraphDetails(Long reportGraphId){
		 HashMap<Object,Object> reportGraphDetails = new HashMap<Object,Object>();
		
		 Criteria criteria = new Criteria(Column.getColumn("FapReportsGraph", "REPORT_GRAPH_ID"), reportGraphId, QueryConstants.EQUAL);
			DataObject dObj;
			try {
				dObj = CommonUtil.getPersistence().get("FapReportsGraph", criteria);
				if(!dObj.isEmpty()){
					// getRow returns one row; REPORT_GRAPH_ID is expected to match at most one.
					Row row = dObj.getRow("FapReportsGraph");
					reportGraphDetails.put("GRAPH_ID", row.get("GRAPH_ID"));
					reportGraphDetails.put("POPUP_TABLE_ID", row.get("POPUP_TABLE_ID"));
					reportGraphDetails.put("CAN_ADDED_TO_DASHBOARD", row.get("CAN_ADDED_TO_DASHBOARD"));
					reportGraphDetails.put("CAN_STORE_DATA", row.get("CAN_STORE_DATA"));
					reportGraphDetails.put("REPORT_ID", row.get("REPORT_ID"));
					reportGraphDetails.put("REPORT_GRAPH_ID", row.get("REPORT_GRAPH_ID"));
					reportGraphDetails.put("GRAPH_SIZE", row.get("GRAPH_SIZE"));
				}
			} catch (DataAccessException e) {
				e.printStackTrace();
			}
			return reportGraphDetails;
		 
	}
	public HashMap<Object,Object> getReportGraph(Long reportGraphId) throws Exception{
		HashMap<Object,Object> graphDetails = new HashMap<Object,Object>();
		graphDetails = getReportGraphDetails(reportGraphId);
		return graphDetails;
	}

/**
 * Picks the graph from REPORT_GRAPH_ID if given, otherwise from all graphs of REPORT_ID, sets the
 * first one's GRAPH_ID on the report and returns its chart data.
 */
public JSONObject getReportGraph(ServerReport serverReport,
		JSONObject inputParamsJSON, Long userID) throws Exception {
	HashMap<Object,Object> graphData = new HashMap<Object,Object>();
	HashMap<Object,Object> graphDetails = new HashMap<Object,Object>();
	ArrayList<HashMap<Object,Object>> reportGraphDetails =  new ArrayList<HashMap<Object,Object>>();
	// With REPORT_GRAPH_ID the list always holds one entry, even an empty map when no row matched.
	if(inputParamsJSON.has("REPORT_GRAPH_ID")){
		Long reportGraphId = inputParamsJSON.getLong("REPORT_GRAPH_ID");
	    graphDetails = getReportGraphDetails(reportGraphId);
	    reportGraphDetails.add(graphDetails);
	}else{
		Long reportId = inputParamsJSON.getLong("REPORT_ID"); 
		ArrayList<Object> reportGraphIds = getReportGraphIds(reportId);
		for(Iterator iter = reportGraphIds.iterator();iter.hasNext();){
			Long reportGraphId = (Long)iter.next();
			graphDetails = getReportGraphDetails(reportGraphId);
			reportGraphDetails.add(graphDetails);
		}
	}
	if(!reportGraphDetails.isEmpty()){
		// only the first graph is rendered
		for(Iterator iter = reportGraphDetails.iterator();iter.hasNext();){
			graphDetails = new HashMap<Object,Object>();
			graphDetails = (HashMap<Object,Object>)iter.next();
			serverReport.setGraphID((Long)graphDetails.get("GRAPH_ID"));
			return serverReport.getGraphDataHighChartFormat(inputParamsJSON, userID);
		}
		
	}
	// Reached only when the report has no graph with a GRAPH_ID; graphDetails is then its initial
	// empty map, so an empty JSON object is returned.
	return ServerUtil.getInstance().mapToJSONObject(graphDetails);
		
}
}
