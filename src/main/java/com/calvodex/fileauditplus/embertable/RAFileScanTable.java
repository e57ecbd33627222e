/*
 * Lists DLPIncidents rows for a grid, each with its policy name from DLPPolicies, and exports the
 * same rows as a file. The grid path, getData and getCount, builds Criteria, sort and range
 * objects in constructReportProperties and runs them through the persistence layer. The export
 * path, exportReport, fills a map of ${...} placeholder values in constructCriteria, adds a
 * default sort and export settings, and hands an ExportParams carrying custom query 100012 to
 * AdvExportUtil. Both paths read the same client JSON from the EmberTable. Instances keep no
 * per-request state, so one shared instance from getInstance serves every call.
 */
package com.calvodex.fileauditplus.embertable;

import com.adventnet.authentication.util.AuthUtil;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.Range;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.admin.TechnicianHandler;
import com.calvodex.fap.common.server.sql.QueryUtil;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fap.common.server.util.DBObjectUtil;
import com.calvodex.fap.common.server.util.FrameworkTableUtil;
import com.calvodex.fap.common.server.util.TimeUtil;
import com.calvodex.fileauditplus.embertable.object.EmberTable;
import com.calvodex.fileauditplus.modules.export.AdvExportUtil;
import com.calvodex.fileauditplus.modules.reports.CustomQueryManager;
import com.calvodex.fileauditplus.modules.reports.InputManager;
import com.calvodex.fileauditplus.objects.export.ExportParams;
import com.calvodex.fileauditplus.objects.reports.inputs.TimePeriodInput;
import com.calvodex.fileauditplus.objects.reports.querybuilder.CustomQuery;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class RAFileScanTable implements DefaultEmberTable {

    /**
     * Declared volatile so that a thread seeing a non-null reference in the unlocked check also
     * sees a fully constructed object.
     */
    private static volatile RAFileScanTable instance = null;

    /**
     * Uses double-checked locking. The first test skips the lock once an instance exists. The
     * second test, made under the class lock, stops two threads that both saw null from each
     * creating an instance.
     */
    public static RAFileScanTable getInstance() {

        if (instance==null) {

            synchronized (RAFileScanTable.class) {
                if (instance==null) {
                    instance = new RAFileScanTable();
                }
            }
        }
        return instance;
    }

    /**
     * Streams the export into the response. The client JSON is changed in place: EXPORT_FORMAT is
     * copied to FILE_FORMAT, which setExportParamsMap later reads, and SORT_DATA is rewritten
     * before constructCriteria sees it. Any exception is printed and swallowed, so the caller gets
     * no error.
     */
    public void exportReport(EmberTable emberTable, HttpServletResponse response) {

        try {
                JSONObject jsonData = emberTable.getClientInput();
                constructReportProperties(emberTable);
                String exportFormat = (String) jsonData.get("EXPORT_FORMAT");
                jsonData.put("FILE_FORMAT", exportFormat);

                Long userID = AuthUtil.getUserCredential().getUserId();
                HashMap<String, Object> emberTableDetailsHashMap = new HashMap<>();

                // Reshapes sort data from {column_value, isAscSorted} to {SORT_COLUMN,
                // SORT_ORDER}. For example, {"column_value":"FILE_NAME","isAscSorted":true}
                // becomes {"SORT_COLUMN":"FILE_NAME","SORT_ORDER":true}, which is the form later
                // passed to getOrderbyCriteriaMap.
                if(jsonData.has("SORT_DATA")){
                    JSONObject sortData =  (JSONObject)jsonData.get("SORT_DATA");
                    String sortColumnName =   sortData.getString("column_value");
                    Boolean sortColumnOrder  =  sortData.getBoolean("isAscSorted");
                    JSONObject newSearchData = new JSONObject();
                    newSearchData.put("SORT_COLUMN",sortColumnName);
                    newSearchData.put("SORT_ORDER",sortColumnOrder);
                    jsonData.put("SORT_DATA", newSearchData);

                }

                // The order matters. constructCriteria fills the placeholder map and
                // TABLE_CONFIG_LIST. checkCriteriaForExport adds a default ORDER_BY only when none
                // was set. setExportParamsMap reuses TABLE_CONFIG_LIST from the first step.
                HashMap<String, Object> exportParamsMap = constructCriteria(jsonData, emberTableDetailsHashMap,userID);
                exportParamsMap = checkCriteriaForExport(exportParamsMap);

                exportParamsMap = setExportParamsMap(exportParamsMap, jsonData,userID);
                ExportParams exportParams = getExportParams(exportParamsMap,userID);
                exportParams.response = response;
                AdvExportUtil.exportReport(exportParams);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns client JSON into placeholder entries used as the criteria map for the file scan custom
     * query. It writes into the given inputParams map and returns that same map. Any failure is
     * printed and rethrown wrapped in a RuntimeException.
     */
    private HashMap<String, Object> constructCriteria(JSONObject inputParamsJSON, HashMap<String, Object> inputParams,Long userId) {

        // The table ID is looked up by this key on each call; every export helper below repeats
        // the same lookup.
        Long tableId = DBObjectUtil.getUVHValues("FAPEmberTableDetails", "FAPEmberTableDetails:EmberTableID:103");
        try{
            FrameworkTableUtil.getTableInfo(tableId);
            ArrayList<HashMap<String, Object>> tableConfigList = FrameworkTableUtil.getTableColumn(tableId, userId);
            inputParams.put("TABLE_CONFIG_LIST", tableConfigList);
            String columnNameList = FrameworkTableUtil.getColumnString(tableConfigList);
            inputParams.put("${COLUMNS}", columnNameList);
            // One limit map serves both ${LIMIT} and ${INNERLIMIT}. Its values stay strings as
            // sent, for example rangeValue "25" and startValue "0". A missing rangeValue,
            // startValue or totalCount makes getString throw, which ends in the RuntimeException
            // below.
            if(inputParamsJSON.has("PAGE_CRITERIA")){
                JSONObject pageData = inputParamsJSON.getJSONObject("PAGE_CRITERIA");
                HashMap limitMap = new HashMap<>();
                limitMap.put("pageSize",pageData.getString("rangeValue"));
                limitMap.put("rowNumber",pageData.getString("startValue"));
                limitMap.put("totalCount", pageData.getString("totalCount"));
                inputParams.put("${LIMIT}", limitMap);
                inputParams.put("${INNERLIMIT}", limitMap);
            }
            if(inputParamsJSON.has("SEARCH_DATA")){
                JSONObject searchData =  inputParamsJSON.getJSONObject("SEARCH_DATA");
                inputParams.put("${searchCriteria}", FrameworkTableUtil.getSearchMap(searchData,tableConfigList));
            }
            if(inputParamsJSON.has("SORT_DATA")){
                JSONObject sortData =  inputParamsJSON.getJSONObject("SORT_DATA");
                HashMap<String,String> sortCriteria = FrameworkTableUtil.getOrderbyCriteriaMap(sortData);
                inputParams.put("${ORDER_BY}", sortCriteria);
            }
            // TIME_PERIOD_FILTER is copied into REPORT_INPUT before the REPORT_INPUT test further
            // down. That makes the later branch run as well, so InputManager also receives the
            // time filter.
            if(inputParamsJSON.has("TIME_PERIOD_FILTER")){
                inputParamsJSON.put("REPORT_INPUT", inputParamsJSON.getJSONObject("TIME_PERIOD_FILTER"));
                JSONObject timeFilterObject  =  inputParamsJSON.getJSONObject("TIME_PERIOD_FILTER");
                if(timeFilterObject.has("TIME_PERIOD")){
                    HashMap<String, Object> fromAndToTime = new HashMap<>();
                    JSONObject timePeriodObject  =  timeFilterObject.getJSONObject("TIME_PERIOD");
                    Map<String, Object> reportInputMap = new HashMap();
                    TimePeriodInput timePeriod =  new TimePeriodInput("TIME_PERIOD");
                    timePeriod.setInputValue(timePeriodObject, reportInputMap);
                    // The casts below expect TIME_PERIOD_MAP to hold FROM and TO as Long values.
                    HashMap timePeriodObj  = (HashMap<Object, Object>)reportInputMap.get("TIME_PERIOD_MAP");
                    // extract(epoch from SCAN_TIME) reads the stored local time as if it were UTC,
                    // so both bounds are moved by the server's UTC offset (19800 in India). The
                    // grid path in constructReportProperties compares timestamps and needs no shift.
                    long from = (Long)timePeriodObj.get("FROM"), to = (Long)timePeriodObj.get("TO");
                    // getOffset returns milliseconds for the given instant, so the result is
                    // divided by 1000. With an offset of 3600000 ms, FROM 1700000000 becomes
                    // 1700003600. Each bound uses the offset in force at its own instant, so a
                    // range that crosses a daylight-saving change shifts its two ends by different
                    // amounts.
                    fromAndToTime.put("FROM", from + java.util.TimeZone.getDefault().getOffset(from * 1000L) / 1000);
                    fromAndToTime.put("TO", to + java.util.TimeZone.getDefault().getOffset(to * 1000L) / 1000);
                    inputParams.put("${SCAN_TIME}",fromAndToTime);
                }
            }
            if(inputParamsJSON.has("REPORT_INPUT")){
                InputManager.setInputValue(inputParamsJSON, inputParams);
                HashMap<String, Object> fromAndToTime = (HashMap<String,Object>) (inputParams.get("${TIME_GENERATED}"));
                // The FROM and TO values set by InputManager are turned into Long through their
                // string form, so "1700000000" and an Integer both end up as Long. If
                // ${TIME_GENERATED} is absent, the conversion is skipped.
                if (fromAndToTime != null) {
                    fromAndToTime.put("FROM",Long.parseLong(fromAndToTime.get("FROM").toString()));
                    fromAndToTime.put("TO",Long.parseLong(fromAndToTime.get("TO").toString()));
                    inputParams.put("${TIME_GENERATED}",fromAndToTime);
                }
            }

            // Sets DLPIncidents as the only entry in TABLE_LIST. It also adds the column config
            // and the column return-type map for the same table ID.
            ArrayList<String> tablenames = new ArrayList<>();
            tablenames.add("DLPIncidents");
            inputParams.put("TABLE_LIST", tablenames);
            inputParams.put("columnConfig",FrameworkTableUtil.getTableColumn(tableId));
            inputParams.put("columnReturnTypeMap",FrameworkTableUtil.getTableColumnReturnTypeMap(tableId,Long.valueOf(1L),null));

        }catch (Exception e){
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return inputParams;
    }

    /**
     * When the client sent no sort, the table's stored SORTCOLUMN and SORTORDER become
     * ${ORDER_BY}. Errors, such as a null table row, are printed, and the map is returned with no
     * default order.
     */
    private HashMap<String, Object> checkCriteriaForExport(HashMap<String, Object> criteriaHM) throws Exception {
        try{
            Long tableId = DBObjectUtil.getUVHValues("FAPEmberTableDetails", "FAPEmberTableDetails:EmberTableID:103");
            Row tableRow = FrameworkTableUtil.getTableInfo(tableId);
            if(criteriaHM.get("${ORDER_BY}") == null) {
                HashMap<String, Object> orderByMap = new HashMap<>();
                String sortColumn = tableRow.get("SORTCOLUMN").toString();
                String sortOrder = tableRow.get("SORTORDER").toString();
                orderByMap.put("sortColumn", sortColumn);
                orderByMap.put("sortOrder", sortOrder);
                criteriaHM.put("${ORDER_BY}", orderByMap);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return criteriaHM;
    }
    /**
     * Adds the row count, report names and file format to the export map. tableConfigList comes
     * from the first constructCriteria pass when present; otherwise it is reloaded for the user.
     */
    private HashMap<String, Object> setExportParamsMap(HashMap<String, Object> exportParamsMap, JSONObject jsonData,long userID) throws Exception {
        Long tableId = DBObjectUtil.getUVHValues("FAPEmberTableDetails", "FAPEmberTableDetails:EmberTableID:103");
        ArrayList<HashMap<String, Object>> tableConfigList = new ArrayList<>();
        if (exportParamsMap.containsKey("TABLE_CONFIG_LIST")) {
            tableConfigList = (ArrayList<HashMap<String, Object>>) exportParamsMap.get("TABLE_CONFIG_LIST");
        } else {
            tableConfigList = FrameworkTableUtil.getTableColumn(tableId, userID);
        }
       CustomQuery cv = CustomQueryManager.getInstance().getCustomQuery(new Long(100012L));//file scan reports query
       // criteriaHM is the same object as exportParamsMap, because constructCriteria writes into
       // and returns its argument. This second pass rebuilds the placeholders from jsonData. After
       // the first pass, jsonData also holds REPORT_INPUT whenever a time filter was sent.
       HashMap<String, Object> criteriaHM = constructCriteria(jsonData,exportParamsMap ,userID);
       // The count is taken while ${COLUMNS} still holds the full column string. Only afterwards
       // is ${COLUMNS} narrowed to the visible columns. Because the two maps are one object, the
       // export sees the narrowed list.
       int count = cv.getCount(criteriaHM);
        exportParamsMap.put("TOTAL_COUNT", count);
        exportParamsMap.put("REPORT_NAME", "File Scan Report");
        criteriaHM.put("${COLUMNS}",
                FrameworkTableUtil.getVisibleColumnString(tableConfigList));
        // FILE_FORMAT must already be in jsonData; exportReport copies it from EXPORT_FORMAT, and
        // getString throws if it is absent.
        exportParamsMap.put("FILE_FORMAT", jsonData.getString("FILE_FORMAT"));
        exportParamsMap.put("SERVER_NAME", "DATASECURITY PLUS");
        exportParamsMap.put("ANNOTATION", "File scan report");
        exportParamsMap.put("DOMAIN_ID", null);

        return exportParamsMap;
    }
    /**
     * Builds the ExportParams that AdvExportUtil consumes from the prepared map. The column config
     * is loaded again for the user here rather than taken from TABLE_CONFIG_LIST.
     */
    private ExportParams getExportParams(HashMap<String, Object> exportParamsMap,  Long userID) throws Exception {

        Long tableId = DBObjectUtil.getUVHValues("FAPEmberTableDetails", "FAPEmberTableDetails:EmberTableID:103");
        ArrayList<HashMap<String, Object>> tableConfigList = FrameworkTableUtil.getTableColumn(tableId, userID);
        String fileFormat = (String) exportParamsMap.get("FILE_FORMAT");
        // "xls" in any letter case is changed to "xlsx", and other formats pass through unchanged.
        // The file name uses the lower-cased form, so "CSV" gives file_scan_report.csv.
        if (fileFormat.toLowerCase().equalsIgnoreCase("xls")) {
            fileFormat = "xlsx";
        }
        ExportParams exportParams = new ExportParams();
        exportParams.export_file_format = fileFormat;// Export format

        exportParams.report_id = -1L;

        exportParams.export_annotation = "File scan report";

        // TOTAL_COUNT was autoboxed from the int count in setExportParamsMap, which is why this
        // Integer cast holds.
        exportParams.report_result_count = (Integer) exportParamsMap.get("TOTAL_COUNT");
        exportParams.export_header_title = "DATASECURITY PLUS";

        exportParams.exportParamsMap = exportParamsMap; // Export Other Params that is required for exporting the report
        exportParams.export_file_name = "file_scan_report" + "." + fileFormat.toLowerCase();//Name of the export prefix
        exportParams.export_formatted_file_name = "file_scan_report";
        exportParams.password = TechnicianHandler.getExportFilePassword(userID);
        exportParams.visible_column_display_list = FrameworkTableUtil
                .getColumnDisplayList(tableConfigList);
        exportParams.setVisibleColumnList(FrameworkTableUtil
                .getVisibleColumnList(tableConfigList));
        exportParams.exportQuery = CustomQueryManager.getInstance().getCustomQuery(new Long(100012L));//file scan reports query

        exportParams.setBatchCount();

        // isReportTimedOut is copied only when the map carries it; otherwise the ExportParams
        // default is kept.
        if (exportParamsMap.containsKey("isReportTimedOut")) {
            exportParams.isReportTimedOut = (Boolean) exportParamsMap
                    .get("isReportTimedOut");
        }
        return exportParams;
    }
    /**
     * Returns one page of incidents for the grid, with each row as a map of display values. On any
     * exception the stack trace is printed and null is returned, not an empty list.
     */
    @Override
    public ArrayList<HashMap<String, Object>> getData(EmberTable emberTable) {
        try {
            emberTable.getClientInput();
            HashMap<String, Object> reportProfileProperties =  constructReportProperties(emberTable);
            ArrayList<HashMap<String, Object>> resultList = new ArrayList<>();
            Table baseTable = Table.getTable("DLPIncidents");
            SelectQuery sq = new SelectQueryImpl(baseTable);
            Criteria searchCriteria = (Criteria) reportProfileProperties.get("SEARCH_CRITERIA");
            if(searchCriteria != null){
                sq.setCriteria(searchCriteria);
            }
            Table joinTable = Table.getTable("DLPPolicies");
            // The left join keeps incidents whose POLICY_ID matches no policy row. For those,
            // POLICY_NAME falls back to the DLPIncidents column below.
            sq.addJoin(new Join(baseTable, joinTable, new String[]{"POLICY_ID"}, new String[]{"POLICY_ID"}, Join.LEFT_JOIN));
            sq.addSelectColumn(Column.getColumn(null, "*"));
            SortColumn sortColumn = (SortColumn) reportProfileProperties.get("SORT_COLUMN");
            if (sortColumn != null) {
                sq.addSortColumn(sortColumn);
            }
            // RANGE comes from emberTable.getRange(), so the page matches the grid's request.
            // getCount applies the same criteria without a range to report the total.
            sq.setRange((Range) reportProfileProperties.get("RANGE"));

            // All matching incidents and their joined policy rows come back together in one
            // DataObject.
            DataObject dataObj = CommonUtil.getPersistence().get(sq);

            Iterator iter = dataObj.getRows("DLPIncidents");
            while(iter.hasNext()){
                HashMap<String, Object> returnListMap = new HashMap<>();
                Row dataRow = (Row)iter.next();

                returnListMap.put("INCIDENT_ID", dataRow.get("INCIDENT_ID"));
                returnListMap.put("FILE_NAME", dataRow.get("FILE_NAME"));
                String fileLocation = (String) dataRow.get("LOCATION");
                String locationText = fileLocation;
                // A 150-character location is shown as its first 100 characters plus " ...", which
                // is 104 in all. FULL_LOCATION keeps the whole value. A null LOCATION is passed
                // through as null.
                if(fileLocation != null && fileLocation.length() > 100)
                    locationText = fileLocation.substring(0, 100)+" ...";
                returnListMap.put("LOCATION", locationText);
                returnListMap.put("FULL_LOCATION", fileLocation);
                Timestamp scanTime = (Timestamp) dataRow.get("SCAN_TIME");
                // SimpleDateFormat is not thread-safe, so a fresh instance is created here instead
                // of being shared across calls. The pattern comes from TimeUtil.getDateFormat().
                SimpleDateFormat dateFormat = new SimpleDateFormat(TimeUtil.getDateFormat());
                String scanTimeStr = dateFormat.format(scanTime);
                returnListMap.put("SCAN_TIME", scanTimeStr);
                Long policyId = (Long) dataRow.get("POLICY_ID");
                // Looks up the joined policy row inside the same DataObject by POLICY_ID, so no
                // extra query runs for each incident.
                Row policyRow = dataObj.getRow("DLPPolicies", new Criteria(Column.getColumn("DLPPolicies","POLICY_ID"), policyId, QueryConstants.EQUAL));
                if(policyRow != null)
                    returnListMap.put("POLICY_NAME", policyRow.get("POLICY_NAME"));
                else
                    returnListMap.put("POLICY_NAME", dataRow.get("POLICY_NAME"));
                returnListMap.put("NO_OF_OCCURRENCES", (Integer) dataRow.get("NO_OF_OCCURRENCES"));

                resultList.add(returnListMap);
            }

            return resultList;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Counts incidents that match the same SEARCH_CRITERIA as getData, but without the join, sort
     * or range, so the total covers all pages. Returns 0 on any exception.
     */
    @Override
    public int getCount(EmberTable emberTable) {
        try {
            emberTable.getClientInput();
            HashMap<String, Object> reportProfileProperties =  constructReportProperties(emberTable);
            Table baseTable = Table.getTable("DLPIncidents");
            SelectQuery sq = new SelectQueryImpl(baseTable);
            Criteria searchCriteria = (Criteria) reportProfileProperties.get("SEARCH_CRITERIA");
            if(searchCriteria != null){
                sq.setCriteria(searchCriteria);
            }
            sq.addSelectColumn(Column.getColumn(null, "*").count());
            int count = QueryUtil.getCount(sq);

            return count;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Shared by the grid methods and exportReport. Builds SEARCH_CRITERIA, SORT_COLUMN and RANGE
     * from the EmberTable. SEARCH_CRITERIA is left out when there is neither a search nor a time
     * period. SORT_COLUMN and RANGE are stored even when they are null.
     */
    private HashMap<String, Object> constructReportProperties(EmberTable emberTable) throws JSONException {
        HashMap<String,Object> reportProfileProperties =  new HashMap<>();
        JSONObject jsonData = emberTable.getClientInput();
        Criteria timeCriteria = null;
        if(jsonData.has("TIME_PERIOD_FILTER")){
            JSONObject timeFilterObject  =  jsonData.getJSONObject("TIME_PERIOD_FILTER");
            if(timeFilterObject.has("TIME_PERIOD")){
                JSONObject timePeriodObject  =  timeFilterObject.getJSONObject("TIME_PERIOD");
                Map<String, Object> reportInputMap = new HashMap();
                TimePeriodInput timePeriod =  new TimePeriodInput("TIME_PERIOD");
                timePeriod.setInputValue(timePeriodObject, reportInputMap);
                HashMap timePeriodObj  = (HashMap<Object, Object>)reportInputMap.get("TIME_PERIOD_MAP");
                // The bounds are read as epoch seconds and multiplied by 1000 to get the
                // milliseconds Timestamp expects, so FROM 1700000000 becomes 1700000000000 ms. No
                // timezone shift is applied here.
                Timestamp from_time = new Timestamp((Long)timePeriodObj.get("FROM")* 1000L);
                Timestamp to_time  = new Timestamp((Long)timePeriodObj.get("TO")* 1000L);
                // The lower and upper bounds are joined with and(), so a row's SCAN_TIME must
                // satisfy both.
                timeCriteria = new Criteria(Column.getColumn("DLPIncidents", "SCAN_TIME"),from_time,5);
                timeCriteria = timeCriteria.and(new Criteria(Column.getColumn("DLPIncidents", "SCAN_TIME"),to_time,7));
            }
        }
        Criteria searchCriteria = emberTable.getSearchCriteria("DLPIncidents");
        if(searchCriteria != null){
            // Search and time criteria are joined with and() when both exist; either one alone is
            // used as it is.
            if(timeCriteria != null){
                 reportProfileProperties.put("SEARCH_CRITERIA", searchCriteria.and(timeCriteria));
            }else{
                reportProfileProperties.put("SEARCH_CRITERIA", searchCriteria);
            }
        }else{
            if(timeCriteria != null){
                reportProfileProperties.put("SEARCH_CRITERIA", timeCriteria);
            }
        }

        SortColumn tableConfigSort = emberTable.getSortColumn("DLPIncidents");
        reportProfileProperties.put("SORT_COLUMN", tableConfigSort);
        reportProfileProperties.put("RANGE", emberTable.getRange());

        return reportProfileProperties;
    }

}
