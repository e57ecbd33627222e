/*
 * Builds query criteria maps for one report view and runs them through the FAPQuery found by cvID.
 * It shapes the results three ways: as a paged table, as chart data, or as a file export.
 * Subclasses set the report, view, table, server and graph ids and supply constructGraphCriteria.
 * A table request runs constructCriteriaFromJSON, then getReportData, then
 * constructEmberTableDetails; an export runs constructCriteriaFromJSON, then setExportParamsMap
 * and getExportParams, and ends in AdvExportUtil. Criteria use placeholder keys such as
 * "${COLUMNS}", "${LIMIT}" and "${ORDER_BY}", and the table's framework row fills any the caller
 * left out. Fields such as graphID are set by one call and read by later ones, so an instance
 * carries state between calls.
 */
package com.calvodex.fileauditplus.objects.reports;

import com.adventnet.authentication.util.AuthUtil;
import com.adventnet.persistence.Row;
import com.calvodex.fap.auditing.server.FileServerManager;
import com.calvodex.fap.common.server.ServerUtil;
import com.calvodex.fap.common.server.admin.TechnicianHandler;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.util.DBObjectUtil;
import com.calvodex.fap.common.server.util.FrameworkTableUtil;
import com.calvodex.fileauditplus.modules.export.AdvExportUtil;
import com.calvodex.fileauditplus.modules.graph.ReportGraphManager;
import com.calvodex.fileauditplus.modules.reports.FAPQueryManager;
import com.calvodex.fileauditplus.modules.reports.InputManager;
import com.calvodex.fileauditplus.objects.export.ExportParams;
import com.calvodex.fileauditplus.objects.graph.reports.ReportGraph;
import com.calvodex.fileauditplus.objects.reports.querybuilder.FAPQuery;
import com.calvodex.fileauditplus.objects.server.ComputerObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

/**
 * Concrete subclasses must set tableID before any criteria are built, because constructCriteria
 * and every table helper read it to load column config, page length and sort defaults.
 */
abstract public class ReportView {

    /**
     * Shared bundle used by getReportViewName and getReportViewDescription to turn the stored keys
     * into display text.
     */
    protected static final AdventNetResourceBundle RB = ResourceBundleMgr.getInstance().getBundle();
    protected static final Logger LOGGER = Logger.getLogger(ReportView.class.getName());
    /**
     * Identifies the custom query; each data, graph and export method fetches a fresh FAPQuery for
     * it from FAPQueryManager.
     */
    protected Long cvID;
    protected Long reportViewID;
    /**
     * tableID drives column and paging lookups, and serverID selects the ComputerObject that
     * supplies the export's server name and domain.
     */
    protected Long reportID, serverID, tableID;
    protected String serverName;
    /**
     * Set through setGraphID, or from a "graphID" field in graph requests; read later by
     * getGraphData, getDashBoardGraphData and constructEmberTableDetails.
     */
    protected Long graphID;
    /**
     * Held as resource-bundle keys, not display text; the getters translate them.
     */
    protected String reportViewName, reportViewDescription;

    public final Long getReportID() {
        return reportID;
    }

    public final void setReportID(Long reportID) {
        this.reportID = reportID;
    }

    /**
     * Fills in only the keys the caller did not supply and returns the same map it was given, so
     * the caller's map is changed in place. Example: a table row with PAGELENGTH 25 and no
     * "${LIMIT}" gives {pageSize "25", rowNumber "1"}. Any exception inside is logged and the
     * partly filled map is still returned.
     */
    protected HashMap<String, Object> constructCriteria(HashMap<String, Object> criteriaHM) throws Exception {
        int i = 0;
        try {
            Row tableRow = FrameworkTableUtil.getTableInfo(tableID);
            // Uses containsKey, so a "${COLUMNS}" key present with a null value is kept; the LIMIT
            // and ORDER_BY checks below use get() == null, so there a null value counts as
            // missing.
            if (!criteriaHM.containsKey("${COLUMNS}")) {
                ArrayList<HashMap<String, Object>> tableConfigList = FrameworkTableUtil.getTableColumn(tableID);
                String columnNameList = FrameworkTableUtil.getColumnString(tableConfigList);
                criteriaHM.put("${COLUMNS}", columnNameList);
            }
            if (criteriaHM.get("${LIMIT}") == null) {
                HashMap<String, Object> limitMap = new HashMap<String, Object>();
                limitMap.put("pageSize", tableRow.get("PAGELENGTH").toString());
                limitMap.put("rowNumber", "1");
                criteriaHM.put("${LIMIT}", limitMap);
                // One map object backs both LIMIT keys, so a later change to one is seen through
                // the other.
                criteriaHM.put("${INNERLIMIT}", limitMap);
            }
            if (criteriaHM.get("${ORDER_BY}") == null) {
                HashMap<String, Object> orderByMap = new HashMap<String, Object>();
                String sortColumn = tableRow.get("SORTCOLUMN").toString();
                String sortOrder = tableRow.get("SORTORDER").toString();
                orderByMap.put("sortColumn", sortColumn);
                orderByMap.put("sortOrder", sortOrder);
                criteriaHM.put("${ORDER_BY}", orderByMap);
            }
            // Unlike the keys above, the column return-type map is replaced on every call.
            criteriaHM.put("columnReturnTypeMap", FrameworkTableUtil.getTableColumnReturnTypeMap(tableID, 1l, null));
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Error constructing HM", e);
        }
        return criteriaHM;
    }

    protected abstract HashMap<String, Object> constructGraphCriteria(HashMap<String, Object> inputParams);

    /**
     * Stores only the query id; the other ids are set afterwards through the setters.
     */
    public ReportView(Long cvid) {
        this.cvID = cvid;
    }

    /**
     * Runs a count first and fetches rows only when the count is above zero. The result holds
     * TOTAL_COUNT and NO_DATA_AVAILABLE, plus REPORT_DATA when rows exist. Because
     * constructCriteria returns inputParams itself, every change below also lands in the caller's
     * map.
     */
    public final HashMap<String, Object> getReportData(HashMap<String, Object> inputParams) throws Exception {
    	FAPQuery cv = FAPQueryManager.getInstance().getCustomQuery(cvID);
        HashMap<String, Object> returnHashMap = null;
        HashMap<String, Object> criteriaHM = constructCriteria(inputParams);
        // The column list is taken out so the count query runs without it, and it is put back only
        // when there are rows to fetch.
        String columnNameList = (String) criteriaHM.remove("${COLUMNS}");
        try {
            returnHashMap = new HashMap<String, Object>();
            int count = 0;
            count = cv.getCount(criteriaHM);
            returnHashMap.put("TOTAL_COUNT", count);
            if (count > 0) {
                criteriaHM.put("${COLUMNS}", columnNameList);
                criteriaHM.put("REPORT_ID",getReportID());
                // A view id, when set, replaces the report id under REPORT_ID.
                if (getReportViewID() != null) {
                    criteriaHM.put("REPORT_ID",getReportViewID());
                }
                returnHashMap.put("REPORT_DATA", cv.getReports(criteriaHM));
                returnHashMap.put("NO_DATA_AVAILABLE", Boolean.FALSE);
                // After the fetch the caller's map is left with "${COLUMNS}" set to "user_id".
                criteriaHM.put("${COLUMNS}", "user_id");
            } else {
                returnHashMap.put("NO_DATA_AVAILABLE", Boolean.TRUE);
            }
        } catch (Exception e) {
            // On failure the map is returned with only the keys put before the exception.
            LOGGER.log(Level.SEVERE, "Cannot construct audit report data cvid=" + cvID + "HashMap -- > " + criteriaHM, e);
        }
        return (returnHashMap);
    }

    /**
     * The side map starts empty, so constructCriteriaFromJSON loads TABLE_CONFIG_LIST into it, and
     * constructEmberTableDetails reads it back from there. inputParamsJSON must carry USER_ID, or
     * getLong throws before any query runs.
     */
    public final JSONObject getReportDataEmberTableFormat(JSONObject inputParamsJSON) throws Exception {
        HashMap<String, Object> emberTableDetailsHashMap = new HashMap();
        HashMap<String, Object> customQueryHashMap = constructCriteriaFromJSON(inputParamsJSON, emberTableDetailsHashMap, inputParamsJSON.getLong("USER_ID"));
        HashMap<String, Object> reportInfo = getReportData(customQueryHashMap);
        constructEmberTableDetails(inputParamsJSON, reportInfo, emberTableDetailsHashMap);
        HashMap<Object, Object> returnListMap = new HashMap<Object, Object>();
        returnListMap.put("tableComponentInfo", emberTableDetailsHashMap);
        // The table details are nested under "tableComponentInfo" before the whole map is turned
        // into JSON.
        return (ServerUtil.getInstance().mapToJSONObject(returnListMap));
    }

    /**
     * Copies the request inputs into a map through InputManager and builds the chart for the given
     * user.
     */
    public JSONObject getGraphDataHighChartFormat(JSONObject inputParamsJSON, Long userID) throws Exception {
        HashMap<String, Object> inputParamsHashMap = new HashMap();
        InputManager.setInputValue(inputParamsJSON, inputParamsHashMap);
        // graphID must be set here, before getGraphData, because getGraphData reads the field
        // rather than taking a parameter.
        if (inputParamsJSON.has("graphID")) {
            setGraphID(inputParamsJSON.getLong("graphID"));
        }
        HashMap<String, Object> reportGraphInfo = getGraphData(inputParamsHashMap, userID);
        // The graph map is copied into a new map before it is converted to JSON.
        return (ServerUtil.getInstance().mapToJSONObject(new HashMap<>(reportGraphInfo)));
    }

    /**
     * Same input handling as getGraphDataHighChartFormat, but it hands off to the dashboard
     * variant, which uses no user or view.
     */
    public HashMap<String, Object> getDashBoardGraphData(JSONObject inputParamsJSON) throws Exception {
        HashMap<String, Object> inputParamsHashMap = new HashMap();
        InputManager.setInputValue(inputParamsJSON, inputParamsHashMap);
        if (inputParamsJSON.has("graphID")) {
            setGraphID(inputParamsJSON.getLong("graphID"));
        }
        return getDashBoardGraphData(inputParamsHashMap);
    }

    /**
     * Binds the graph object to the inputs, builds criteria through the subclass and caps the
     * query at the first 20 rows. The graph data is added only when the criteria contain
     * TABLE_LIST; otherwise the graph object's map is returned without it.
     */
    public final HashMap<String, Object> getDashBoardGraphData(HashMap<String, Object> inputParams) {
    	FAPQuery cv = FAPQueryManager.getInstance().getCustomQuery(cvID);
        HashMap<String, Object> returnHashMap = null;
        HashMap<String, Object> criteriaHM = new HashMap<String, Object>();
        try {
            returnHashMap = new HashMap<String, Object>();
            ReportGraphManager gp = ReportGraphManager.getInstance();
            ReportGraph graphObject = gp.getGraphObject(graphID);
            graphObject.setGraphCriteria(inputParams);
            criteriaHM = constructGraphCriteria(inputParams);
            // The result becomes the graph object's own map, so graphData is added into that map.
            returnHashMap = graphObject.getGraphListMap();
            HashMap<String, Object> limitMap = new HashMap<String, Object>();
            limitMap.put("pageSize", "20");
            limitMap.put("rowNumber", "1");
            // Overrides any limit that constructGraphCriteria set: pageSize "20" from rowNumber
            // "1".
            criteriaHM.put("${LIMIT}", limitMap);
            if (criteriaHM != null && criteriaHM.containsKey("TABLE_LIST")) {
                returnHashMap.put("graphData", cv.getGraph(criteriaHM));
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Cannot construct graph query cvid=" + cvID + " HashMap -- > " + criteriaHM, e);
        }
        return (returnHashMap);
    }

    /**
     * Looks up the report-graph link for (reportID, graphID) and builds a graph object for this
     * user and view. It runs the query and converts the rows into chart form, then returns the
     * graph map with the raw rows under graphData and the chart plus its metadata under "xxx".
     * reportID and graphID must be set first.
     */
    public final HashMap<String, Object> getGraphData(HashMap<String, Object> inputParams, Long userID) {
    	FAPQuery cv = FAPQueryManager.getInstance().getCustomQuery(cvID);
        HashMap<String, Object> returnHashMap = null;
        HashMap<String, Object> criteriaHM = new HashMap<String, Object>();
        try {
            returnHashMap = new HashMap<String, Object>();
            ReportGraphManager gp = ReportGraphManager.getInstance();
            Long reportGraphId = gp.getReportGraphID(reportID, graphID);
            ReportGraph graphObject = gp.getGraphObject(graphID, userID, reportViewID, reportGraphId);
            // When reportID equals the value DBObjectUtil returns for this key, the graph object
            // is rebuilt with a null view id.
            if (reportID.equals(DBObjectUtil.getUVHValues("FapReports", "FapReports:REPORT_ID:10"))) {
                graphObject = gp.getGraphObject(graphID, userID, null, reportGraphId);
            }
            graphObject.setGraphCriteria(inputParams);
            returnHashMap = graphObject.getGraphListMap();
            criteriaHM = constructGraphCriteria(inputParams);
            String aggregatedColumn = null, aggregatedValue = null, criteriaValue = null, criteriaName = null;
            ArrayList<Object> columnList = null, actionList = null;
            // With an aggregated union column, the column values and the action ids are split on
            // commas into string lists. Example: columnValue "A,B" gives ["A","B"], and
            // actionIdList "3,7" gives ["3","7"]. An absent value leaves an empty list.
            if (criteriaHM.containsKey("${UNION_AGGREGATED_COLUMN}")) {
                HashMap<String, String> aggregatedMap = (HashMap<String, String>) criteriaHM.get("${UNION_AGGREGATED_COLUMN}");
                aggregatedColumn = aggregatedMap.get("columnName");
                aggregatedValue = aggregatedMap.get("columnValue");
                HashMap<String, String> filterMap = (HashMap<String, String>) criteriaHM.get("${actionCriteria}");
                if (filterMap != null && filterMap.containsKey("actionIdList")) {
                    criteriaValue = filterMap.get("actionIdList");
                }
                columnList = new ArrayList<Object>();
                if (aggregatedValue != null) {
                    columnList = new ArrayList<Object>(Arrays.asList(aggregatedValue.split(",")));
                }
                actionList = new ArrayList<Object>();
                if (criteriaValue != null) {
                    actionList = new ArrayList<Object>(Arrays.asList(criteriaValue.split(",")));
                }
            } else if (criteriaHM.containsKey("${actionCriteria}")) {
                HashMap<String, String> filterMap = (HashMap<String, String>) criteriaHM.get("${actionCriteria}");
                if (filterMap != null && filterMap.containsKey("actionIdList")) {
                    criteriaValue = filterMap.get("actionIdList");
                }
                actionList = new ArrayList<Object>();
                if (criteriaValue != null) {
                    actionList = new ArrayList<Object>(Arrays.asList(criteriaValue.split(",")));
                }
            }
            // The raw query rows are stored first and then passed to the converter together with
            // the split lists.
            returnHashMap.put("graphData", cv.getGraph(criteriaHM));
            graphObject.convertDataToHighChartFormat((ArrayList) returnHashMap.get("graphData"), aggregatedColumn, columnList, actionList);
            HashMap<String, Object> graphData = graphObject.generateHighChartGraph();
            // Adds identifiers, the popup table, titles and dashboard inputs to the generated
            // chart so the caller can tie it back to this report, view and graph.
            graphData.put("REPORT_ID", reportID);
            graphData.put("VIEW_ID", reportViewID);
            graphData.put("GRAPH_ID", graphID);
            graphData.put("TABLE_ID", gp.getPopupTableIdFromReportGraphId(reportGraphId, reportViewID));
            graphData.put("REPORT_GRAPH_ID", reportGraphId);
            graphData.put("TITLE", gp.getAllGraphTitleForReport(reportID, reportViewID, userID));
            graphData.put("REPORT_INPUT_LIST", gp.getDashboardInputs(reportGraphId));
            graphData.put("REPORT_INPUT_MAP", gp.getDashBoardTimePeriod(reportGraphId));
            returnHashMap.put("xxx", graphData);

        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Cannot construct graph query cvid=" + cvID + " HashMap -- > " + criteriaHM, e);
        }
        return (returnHashMap);
    }

    /**
     * Counts rows and stores the SQL text for export in the given map. The column list is removed
     * for the count and restored before the SQL is built, as in getReportData.
     */
    private HashMap<String, Object> setPropertiesMap(HashMap<String, Object> exportParamsMap, JSONObject jsonData) throws Exception {
    	FAPQuery cv = FAPQueryManager.getInstance().getCustomQuery(cvID);
        HashMap<String, Object> criteriaHM = constructCriteria(exportParamsMap);
        String columnNameList = (String) criteriaHM.remove("${COLUMNS}");
        int count = cv.getCount(criteriaHM);
        exportParamsMap.put("TOTAL_COUNT", count);
        criteriaHM.put("${COLUMNS}", columnNameList);
        exportParamsMap.put("SQL_STRING", cv.getExportSQLString(criteriaHM));
        return exportParamsMap;
    }

    /**
     * Takes the user from the current credential and runs the export chain. The response is
     * attached last, so AdvExportUtil writes the file to this HTTP response.
     */
    public void exportReport(HttpServletRequest request, HttpServletResponse response, JSONObject jsonData) throws Exception {
        Long userID = AuthUtil.getUserCredential().getUserId();
        HashMap<String, Object> emberTableDetailsHashMap = new HashMap<String, Object>();
        HashMap<String, Object> exportParamsMap = constructCriteriaFromJSON(jsonData, emberTableDetailsHashMap, userID);
        exportParamsMap = setExportParamsMap(exportParamsMap, jsonData, userID);
        ExportParams exportParams = getExportParams(exportParamsMap, userID);
        exportParams.response = response;
        AdvExportUtil.exportReport(exportParams);
    }

    /**
     * Scheduled form of the export: the caller supplies the map and user, and no HTTP response is
     * attached. jsonData must hold FILE_FORMAT.
     */
    public final void exportScheduleReport(HashMap<String, Object> exportParamsMap, JSONObject jsonData, Logger logger, Long userId) throws Exception {
        exportParamsMap = setExportParamsMap(exportParamsMap, jsonData, userId);
        ExportParams exportParams = getExportParams(exportParamsMap,userId);
        AdvExportUtil.exportReport(exportParams);
    }

    // Drops the sort order when the first column matching the sort column is hidden for the user.
    private void validateCriteria(HashMap<String, Object> criteriaHM, long userID) throws Exception {
        if (criteriaHM.get("${ORDER_BY}") != null) {
            HashMap orderByMap = (HashMap) criteriaHM.get("${ORDER_BY}");
            String sortColumn = (String) orderByMap.get("sortColumn");
            // Columns are loaded for this user, so visibility reflects that user's table settings.
            ArrayList<HashMap<String, Object>> tableConfigList = FrameworkTableUtil.getTableColumn(getTableID(), userID);
            for (HashMap<String, Object> tableConfig : tableConfigList) {
                // Config keys are read in lowercase ("column_value", "is_visible"), and the match
                // with the sort column ignores case.
                if (tableConfig.get("COLUMN_VALUE".toLowerCase()) != null) {
                    if (((String) tableConfig.get("COLUMN_VALUE".toLowerCase())).equalsIgnoreCase(sortColumn)) {
                        if (!(Boolean) tableConfig.get("IS_VISIBLE".toLowerCase())) {
                            criteriaHM.remove("${ORDER_BY}");
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Turns the request criteria into export settings. constructCriteria returns exportParamsMap
     * itself, so criteriaHM and the map returned here are the same object. Column config in the
     * map is used first; otherwise it is loaded for the user. The result holds TOTAL_COUNT,
     * REPORT_ID, REPORT_NAME, FILE_FORMAT, SERVER_NAME, ANNOTATION and DOMAIN_ID.
     */
    private HashMap<String, Object> setExportParamsMap(HashMap<String, Object> exportParamsMap, JSONObject jsonData, long userID) throws Exception {
        ArrayList<HashMap<String, Object>> tableConfigList = new ArrayList();
        if (exportParamsMap.containsKey("TABLE_CONFIG_LIST")) {
            tableConfigList = (ArrayList) exportParamsMap.get("TABLE_CONFIG_LIST");
        } else {
            tableConfigList = FrameworkTableUtil.getTableColumn(getTableID(), userID);
        }
        FAPQuery cv = FAPQueryManager.getInstance().getCustomQuery(cvID);
        HashMap<String, Object> criteriaHM = constructCriteria(exportParamsMap);
        // Must run after constructCriteria, which may have filled in the table's default sort, so
        // that a sort on a column hidden for this user is dropped.
        validateCriteria(criteriaHM, userID);
        // Removed so the count runs without a column list.
        String columnNameList = (String) criteriaHM.remove("${COLUMNS}");
        int count = cv.getCount(criteriaHM);
        exportParamsMap.put("TOTAL_COUNT", count);
        ComputerObject cObj = getComputerObject();
        // The view id, when set, is used over the report id.
        if (getReportViewID() != null) {
            exportParamsMap.put("REPORT_ID", getReportViewID());
        } else {
            exportParamsMap.put("REPORT_ID", getReportID());
        }
        exportParamsMap.put("REPORT_NAME", getReportViewName());
        // The full list removed above is replaced by only the visible columns from the chosen
        // config.
        criteriaHM.put("${COLUMNS}", FrameworkTableUtil.getVisibleColumnString(tableConfigList));
        // jsonData must hold FILE_FORMAT; getString throws when it is absent.
        exportParamsMap.put("FILE_FORMAT", jsonData.getString("FILE_FORMAT"));
        exportParamsMap.put("SERVER_NAME", cObj.getComputerName());
        exportParamsMap.put("ANNOTATION", getReportViewDescription());
        exportParamsMap.put("DOMAIN_ID", cObj.getDomainID());
        return exportParamsMap;
    }

    /**
     * Builds a new criteria map from the optional JSON sections SEARCH_DATA, FILTER_DATA,
     * SORT_DATA, PAGE_CRITERIA and REPORT_INPUT. The second map is a side map that receives
     * TABLE_CONFIG_LIST, tableSearchObject and columnConfig for later table rendering.
     */
    public HashMap<String, Object> constructCriteriaFromJSON(JSONObject inputParamsJSON, HashMap<String, Object> inputParamsHashMap, Long userID) throws Exception {
        JSONObject searchData;
        HashMap<String, Object> customQueryHashMap = new HashMap<String, Object>();
        // Columns are loaded only when the side map lacks TABLE_CONFIG_LIST; in that case the
        // config is also copied into the criteria map. When the side map already has it,
        // "${COLUMNS}" is absent here and constructCriteria later fills the full column list.
        if (!inputParamsHashMap.containsKey("TABLE_CONFIG_LIST")) {
            ArrayList<HashMap<String, Object>> tableConfigList = FrameworkTableUtil.getTableColumn(getTableID(), userID);
            inputParamsHashMap.put("TABLE_CONFIG_LIST", tableConfigList);
            String columnNameList = FrameworkTableUtil.getColumnString(tableConfigList);
            customQueryHashMap.put("TABLE_CONFIG_LIST", tableConfigList);
            customQueryHashMap.put("${COLUMNS}", columnNameList);
        }
        if (inputParamsJSON.has("SEARCH_DATA")) {
            searchData = inputParamsJSON.getJSONObject("SEARCH_DATA");
            // Search uses the config held in the side map, which is present either from the caller
            // or from the load above.
            ArrayList<HashMap<String, Object>> tableConfigList = (ArrayList<HashMap<String, Object>>) inputParamsHashMap.get("TABLE_CONFIG_LIST");
            customQueryHashMap.put("${searchCriteria}", FrameworkTableUtil.getSearchMap(searchData, tableConfigList));
            inputParamsHashMap.put("tableSearchObject", Boolean.TRUE);
        }
        if (inputParamsJSON.has("FILTER_DATA")) {
            searchData = inputParamsJSON.getJSONObject("FILTER_DATA");
            customQueryHashMap.put("${filterCriteria}", FrameworkTableUtil.getFilterMap(searchData));
        }
        if (inputParamsJSON.has("SORT_DATA")) {
            JSONObject sortData = inputParamsJSON.getJSONObject("SORT_DATA");
            HashMap<String, String> sortCriteria = FrameworkTableUtil.getOrderbyCriteriaMap(sortData);
            customQueryHashMap.put("${ORDER_BY}", sortCriteria);
        }
        // rangeValue becomes the page size and startValue the first row. Example: {rangeValue
        // "25", startValue "51", totalCount "300"} gives pageSize "25", rowNumber "51". The same
        // map backs both LIMIT keys.
        if (inputParamsJSON.has("PAGE_CRITERIA")) {
            JSONObject pageData = inputParamsJSON.getJSONObject("PAGE_CRITERIA");
            HashMap limitMap = new HashMap();
            limitMap.put("pageSize", pageData.getString("rangeValue"));
            limitMap.put("rowNumber", pageData.getString("startValue"));
            limitMap.put("totalCount", pageData.getString("totalCount"));
            customQueryHashMap.put("${LIMIT}", limitMap);
            customQueryHashMap.put("${INNERLIMIT}", limitMap);
        }
        // Report inputs are copied into the criteria map only when the request carries
        // REPORT_INPUT; otherwise just an info line is logged.
        if (inputParamsJSON.has("REPORT_INPUT")) {
            InputManager.setInputValue(inputParamsJSON, customQueryHashMap);
        } else {
            LOGGER.log(Level.INFO, "No report Input found for " + reportID + "view Id ->" + reportViewID);
        }
        // Always refreshed for this user, whichever branch ran above.
        inputParamsHashMap.put("columnConfig", FrameworkTableUtil.getConfiguredColumnList(getTableID(), userID));
        return customQueryHashMap;
    }

    /**
     * Fills the side map for table rendering. It takes navigation from the total count, overlays
     * the request's sort and page, and adds the formatted rows or a no-data flag. It also adds the
     * actions, the popup table id and the report-graph link. The side map must already hold
     * TABLE_CONFIG_LIST, and reportInfo must hold TOTAL_COUNT and NO_DATA_AVAILABLE.
     */
    public HashMap<String, Object> constructEmberTableDetails(JSONObject inputParamsJSON, HashMap<String, Object> reportInfo, HashMap<String, Object> emberTableDetailsHashMap) throws Exception {
        ArrayList<HashMap<String, Object>> tableConfigList = (ArrayList<HashMap<String, Object>>) emberTableDetailsHashMap.get("TABLE_CONFIG_LIST");
        Row tableRow = FrameworkTableUtil.getTableInfo(getTableID());
        Properties navigationProp = null;
        int count = (Integer) reportInfo.get("TOTAL_COUNT");
        navigationProp = FrameworkTableUtil.getNavigationInfo(getTableID(), null, count);
        FrameworkTableUtil.getNavigationActionInfo(getTableID(), navigationProp);
        if (inputParamsJSON.has("SORT_DATA")) {
            JSONObject sortData = inputParamsJSON.getJSONObject("SORT_DATA");
            navigationProp.put("sort_column", (Object) sortData.getString("SORT_COLUMN"));
            // A true SORT_ORDER becomes "ASC" and a false one "DESC".
            navigationProp.put("sort_order", (Object) (sortData.getBoolean("SORT_ORDER") ? "ASC" : "DESC"));
        }
        if (inputParamsJSON.has("PAGE_CRITERIA")) {
            JSONObject pageData = inputParamsJSON.getJSONObject("PAGE_CRITERIA");
            // The request's page size is stored under start_range_value and its first row under
            // start_value.
            navigationProp.put("start_range_value", pageData.getLong("rangeValue"));
            navigationProp.put("start_value", pageData.getLong("startValue"));
        }
        if ((Boolean) reportInfo.get("NO_DATA_AVAILABLE")) {
            emberTableDetailsHashMap.put("tableNoData", Boolean.TRUE);
        } else {
            // Rows are shaped by the column config and the table's SELECTCOLUMN.
            emberTableDetailsHashMap.put("tableDataList", FrameworkTableUtil.getConfiguredDataList(tableConfigList, (ArrayList) reportInfo.get("REPORT_DATA"), tableRow.get("SELECTCOLUMN").toString()));
        }
        emberTableDetailsHashMap.put("table_id", getTableID());
        emberTableDetailsHashMap.put("tableHeadingList", tableConfigList);
        emberTableDetailsHashMap.put("navigationObject", navigationProp);
        emberTableDetailsHashMap.put("tableActionList", FrameworkTableUtil.getDataActionsList(getTableID()));
        emberTableDetailsHashMap.put("tableMethod", FrameworkTableUtil.getActionsMethodList(getTableID()));
        ReportGraphManager gp = ReportGraphManager.getInstance();
        // Reads the graphID field as left by any earlier call, and looks up the report-graph link
        // for (reportID, graphID).
        Long reportGraphId = gp.getReportGraphID(reportID, graphID);
        emberTableDetailsHashMap.put("POPUP_TABLE_ID", gp.getPopupTableIdFromReportGraphId(reportGraphId, reportViewID));
        emberTableDetailsHashMap.put("REPORT_GRAPH_ID", reportGraphId);
        emberTableDetailsHashMap.put("REPORT_ID", reportID);
        return emberTableDetailsHashMap;
    }

    public final Long getReportViewID() {
        return this.reportViewID;
    }

    protected final void setReportViewID(Long reportViewID) {
        this.reportViewID = reportViewID;
    }

    public final Long getServerID() {
        return this.serverID;
    }

    public final void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public final String getServerName() {
        // Falls back to the computer name of the ComputerObject for serverID when no name was set.
        if (serverName == null) {
            return getComputerObject().getComputerName();
        }
        return serverName;
    }

    public final void setServerID(Long serverID) {
        this.serverID = serverID;
    }

    /**
     * Export uses this object for server name and domain; subclasses may override the lookup.
     */
    protected ComputerObject getComputerObject() {
        return FileServerManager.getInstance().getAuditComputerObject(serverID);
    }

    public final Long getTableID() {
        return this.tableID;
    }

    protected final void setTableID(Long tableID) {
        this.tableID = tableID;
    }

    public final String getReportViewName() {
        // A stored key is translated on every call; null stays null.
        if (reportViewName != null) {
            return (RB.getString(reportViewName));
        }
        return reportViewName;
    }

    protected final void setReportViewName(String reportViewName) {
        this.reportViewName = reportViewName;
    }

    public final Long getGraphID() {
        return graphID;
    }

    public final void setGraphID(Long graphID) {
        this.graphID = graphID;
    }

    public final String getReportViewDescription() {
        // Falls back to the translated view name when no description key is set.
        if (reportViewDescription != null) {
            return (RB.getString(reportViewDescription));
        }
        return getReportViewName();
    }

    protected final void setReportViewDescription(String reportViewDescription) {
        this.reportViewDescription = reportViewDescription;
    }

    /**
     * A fresh map is passed, so the column list for this user is always loaded into the criteria.
     * getExportParams is then called with the same user, who decides the export file
     * password.
     */
    public final void exportLuceneReport(HttpServletRequest request, HttpServletResponse response, JSONObject jsonData) throws Exception {
        Long userID = AuthUtil.getUserCredential().getUserId();
        HashMap<String, Object> exportParamsMap = constructCriteriaFromJSON(jsonData, new HashMap(), userID);
        exportParamsMap = setExportParamsMap(exportParamsMap, jsonData, userID);
        ExportParams exportParams = getExportParams(exportParamsMap, userID);
        exportParams.response = response;
        // Unlike exportReport, the params are flagged with isLuceneReport before they are handed
        // to AdvExportUtil.
        exportParams.isLuceneReport = true;
        AdvExportUtil.exportReport(exportParams);
    }

    /**
     * Copies the settings prepared by setExportParamsMap into an ExportParams: format, report id,
     * count, titles, file names, password, visible columns and query. TOTAL_COUNT and FILE_FORMAT
     * must be in the map.
     */
    private ExportParams getExportParams(HashMap<String, Object> exportParamsMap, Long userID) throws Exception {
        ArrayList<HashMap<String, Object>> tableConfigList = FrameworkTableUtil.getTableColumn(getTableID(), userID);
        String fileFormat = (String) exportParamsMap.get("FILE_FORMAT");
        // "xls" in any case becomes "xlsx"; any other format passes through unchanged.
        if (fileFormat.toLowerCase().equalsIgnoreCase("xls")) {
            fileFormat = "xlsx";
        }
        ExportParams exportParams = new ExportParams();
        exportParams.export_file_format = fileFormat;
        // The view id is used when set, as in setExportParamsMap.
        if (reportViewID == null) {
            exportParams.report_id = getReportID();
        } else {
            exportParams.report_id = getReportViewID();
        }
        exportParams.export_annotation = getReportViewName();
        exportParams.report_result_count = (Integer) exportParamsMap.get("TOTAL_COUNT");
        exportParams.export_header_title = getReportViewName();
        exportParams.exportParamsMap = exportParamsMap;
        // The file name is the view name with spaces and slashes turned into underscores, plus the
        // format in lowercase. Example: "Access Audit/Daily" with "pdf" gives
        // "Access_Audit_Daily.pdf".
        exportParams.export_file_name = formatString(getReportViewName()) + "." + fileFormat.toLowerCase();
        exportParams.export_formatted_file_name = formatString(getReportViewName());
        // The export file password is looked up for the given user.
        exportParams.password = TechnicianHandler.getExportFilePassword(userID);
        // Column config already in the map takes precedence over the list loaded at the top of
        // this method.
        if (exportParamsMap.containsKey("TABLE_CONFIG_LIST")) {
            exportParams.visible_column_display_list = FrameworkTableUtil.getColumnDisplayList((ArrayList) exportParamsMap.get("TABLE_CONFIG_LIST"));
            exportParams.setVisibleColumnList(FrameworkTableUtil.getVisibleColumnList((ArrayList) exportParamsMap.get("TABLE_CONFIG_LIST")));
        } else {
            exportParams.visible_column_display_list = FrameworkTableUtil.getColumnDisplayList(tableConfigList);
            exportParams.setVisibleColumnList(FrameworkTableUtil.getVisibleColumnList(tableConfigList));
        }
        exportParams.exportQuery = FAPQueryManager.getInstance().getCustomQuery(cvID);
        exportParams.setBatchCount();
        // isReportTimedOut is copied only when the map holds it.
        if (exportParamsMap.containsKey("isReportTimedOut")) {
            exportParams.isReportTimedOut = (Boolean) exportParamsMap.get("isReportTimedOut");
        }
        return exportParams;
    }

    /**
     * Replaces each space, then each "/", with an underscore: "A B/C" becomes "A_B_C". The input
     * must be non-null.
     */
    private String formatString(String unformattedString) throws Exception {
        String formattedString = unformattedString.replaceAll(" ", "_");
        formattedString = formattedString.replace("/", "_");
        return formattedString;
    }
}
