/*
 * Builds the internal auditing table shown in the UI, and exports the same rows to a file. Both
 * paths start with constructCriteria, which fills one map with query placeholders such as
 * ${COLUMNS}, ${LIMIT}, ${ORDER_BY} and ${TIME_GENERATED}, the column config and the data tables
 * for the time range. For the table view, getauditData copies that map, fills defaults through
 * checkCriteria and runs the custom query's count and, when rows exist, its report call. For
 * export, the map gets a default sort, a row count and file settings, then becomes ExportParams
 * for AdvExportUtil. Every path reads the static cvID and tableId, so they all use one query and
 * one table configuration.
 */
package com.calvodex.fileauditplus.modules.internalauditing;

import com.adventnet.authentication.util.AuthUtil;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.admin.TechnicianHandler;
import com.calvodex.fap.common.server.util.DBObjectUtil;
import com.calvodex.fap.common.server.util.DataTableUtil;
import com.calvodex.fap.common.server.util.FrameworkTableUtil;
import com.calvodex.fileauditplus.modules.export.AdvExportUtil;
import com.calvodex.fileauditplus.modules.reports.CustomQueryManager;
import com.calvodex.fileauditplus.modules.reports.InputManager;
import com.calvodex.fileauditplus.objects.export.ExportParams;
import com.calvodex.fileauditplus.objects.reports.querybuilder.CustomQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class InternalAuditingManager
{
    /**
     * Id of the custom query used for the count, the page of rows and the export query.
     */
    private static Long cvID = 100011L;
    /**
     * Looked up once when the class is loaded, so every report and export uses the same table
     * configuration.
     */
    private static Long tableId = DBObjectUtil.getUVHValues("FAPEmberTableDetails", "FAPEmberTableDetails:EmberTableID:105");
    private static Logger logger = Logger.getLogger(InternalAuditingManager.class.getName());
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * to an object that is not fully built.
     */
    private static volatile InternalAuditingManager instance = null;
    protected InternalAuditingManager()
    {
    }

    public static InternalAuditingManager getInstance()
    {
        if(instance == null)
        {
            synchronized (InternalAuditingManager.class)
            {
                // Checked again under the lock because another thread may have created the
                // instance between the first check and entering the block.
                if(instance == null)
                {
                    instance = new InternalAuditingManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the map the UI table renders: either tableNoData or tableDataList, plus headings,
     * navigation, actions and column config. Any exception is logged, and the map is returned with
     * only the keys put before the failure, possibly none.
     */
    public HashMap<Object, Object> getInternalAuditingReport(JSONObject jsonData, Long userId)
    {
        HashMap<Object, Object> auditingReport = new HashMap<Object, Object>();
        HashMap<String, Object> queryCriteriaMap = new HashMap<String, Object>();

        try
        {
            // Fills queryCriteriaMap in place, and the return value is not needed. On failure it
            // throws IllegalStateException, which the catch below logs.
            constructCriteria(jsonData, queryCriteriaMap, userId);

            HashMap<String, Object> getInternalAuditData = getauditData(queryCriteriaMap);
            // Put into the map by constructCriteria, and used here both for row shaping and as the
            // heading list.
            ArrayList<HashMap<String, Object>> tableConfigList = (ArrayList) queryCriteriaMap.get("TABLE_CONFIG_LIST");

            Row tableRow = FrameworkTableUtil.getTableInfo(tableId);
            Properties navigationProp = null;

            // Unboxes the count stored by getauditData. If that method failed before storing
            // TOTAL_COUNT, this throws, and the catch returns the partly built map.
            int count = (int)getInternalAuditData.get("TOTAL_COUNT");

            navigationProp = FrameworkTableUtil.getNavigationInfo(tableId, null, count);

            FrameworkTableUtil.getNavigationActionInfo(tableId, navigationProp);

            // Copies the requested sort back into the navigation data. A SORT_ORDER of true
            // becomes "ASC" and false becomes "DESC".
            if(jsonData.has("SORT_DATA"))
            {
                JSONObject sortData = jsonData.getJSONObject("SORT_DATA");
                navigationProp.put("sort_column", sortData.getString("SORT_COLUMN"));
                navigationProp.put("sort_order", sortData.getBoolean("SORT_ORDER") ? "ASC":"DESC");
            }
            // Echoes the requested page size and start row, so the UI keeps its place after
            // reloading.
            if(jsonData.has("PAGE_CRITERIA"))
            {
                JSONObject pageData = jsonData.getJSONObject("PAGE_CRITERIA");
                navigationProp.put("start_range_value", pageData.getLong("rangeValue"));
                navigationProp.put("start_value", pageData.getLong("startValue"));
            }

            // getauditData sets this flag in both of its branches whenever the count succeeds. The
            // row list is built only when the count was above zero.
            if((boolean)getInternalAuditData.get("NO_DATA_AVAILABLE"))
            {
                auditingReport.put("tableNoData", Boolean.TRUE);
            }
            else
            {
                auditingReport.put("tableDataList", FrameworkTableUtil.getConfiguredDataList(tableConfigList, (ArrayList)getInternalAuditData.get("REPORT_DATA"), tableRow.get("SELECTCOLUMN").toString()));
            }
            auditingReport.put("table_id",tableId);
            auditingReport.put("tableHeadingList", tableConfigList);
            auditingReport.put("navigationObject",navigationProp);
            auditingReport.put("tableActionList", FrameworkTableUtil.getDataActionsList(tableId));
            auditingReport.put("tableMethod", FrameworkTableUtil.getActionsMethodList(tableId));
            auditingReport.put("columnConfig",FrameworkTableUtil.getConfiguredColumnList(tableId,userId));
        }
        catch (Exception e)
        {
            logger.log(Level.SEVERE, "Exception while getting the internal audit data", e);
        }
        return auditingReport;
    }

    /**
     * Works on a shallow clone, so keys added or replaced here never reach the caller's map.
     * Nested maps such as ${LIMIT} are still shared with it.
     */
    private final HashMap<String, Object> getauditData(HashMap<String, Object> inputParams)throws Exception
    {
        CustomQueryManager queryManager = CustomQueryManager.getInstance();
        CustomQuery cv = queryManager.getCustomQuery(cvID);

        HashMap<String, Object> returnHashMap = null ;
        HashMap<String, Object> criteriaHM = (HashMap)inputParams.clone();
        // The user's column list is taken out before counting. checkCriteria then fills ${COLUMNS}
        // with the table's default column string, so the count runs with that default. The user's
        // list is restored just before the report call.
        String columnNameList = (String) criteriaHM.remove("${COLUMNS}");

        try
        {
            returnHashMap = new HashMap<String, Object>();
            int count = 0;
            checkCriteria(criteriaHM);
            // Rows are fetched only for a positive count. With a count of 0, the result holds
            // TOTAL_COUNT 0 and NO_DATA_AVAILABLE true, and REPORT_DATA is absent.
            count = cv.getCount(criteriaHM);
            returnHashMap.put("TOTAL_COUNT", count);
            if(count > 0)
            {
                criteriaHM.put("${COLUMNS}", columnNameList);
                returnHashMap.put("REPORT_DATA", cv.getReports(criteriaHM));
                returnHashMap.put("NO_DATA_AVAILABLE", Boolean.FALSE);
            }
            else
            {
                returnHashMap.put("NO_DATA_AVAILABLE", Boolean.TRUE);
            }
        }
        catch(Exception e)
        {
            // After a failure, the returned map may lack TOTAL_COUNT or NO_DATA_AVAILABLE.
            logger.log(Level.SEVERE, "Cannot construct audit report data cvid=" + cvID + "HashMap -- > "+criteriaHM, e);
        }
        return returnHashMap;
    }

    /**
     * Always returns the same map it was given, filled in place, so callers that use the result
     * are working on their own map. Any step that throws stops the rest: the exception is logged
     * and rethrown to the caller.
     */
    private HashMap<String, Object> constructCriteria(JSONObject inputParamsJSON, HashMap<String, Object> inputParams, Long userId)
    {
        try
        {
            FrameworkTableUtil.getTableInfo(tableId);
            ArrayList<HashMap<String, Object>> tableConfigList = FrameworkTableUtil.getTableColumn(tableId, userId);

            inputParams.put("TABLE_CONFIG_LIST", tableConfigList);

            String columnNameList = FrameworkTableUtil.getColumnString(tableConfigList);
            inputParams.put("${COLUMNS}", columnNameList);

            // Page values are stored as strings. The same map object goes under both ${LIMIT} and
            // ${INNERLIMIT}, so a change to one shows in the other.
            if(inputParamsJSON.has("PAGE_CRITERIA"))
            {
                JSONObject pageData = inputParamsJSON.getJSONObject("PAGE_CRITERIA");
                HashMap limitMap = new HashMap();
                limitMap.put("pageSize",pageData.getString("rangeValue"));
                limitMap.put("rowNumber",pageData.getString("startValue"));
                limitMap.put("totalCount",pageData.getString("totalCount"));
                inputParams.put("${LIMIT}", limitMap);
                inputParams.put("${INNERLIMIT}",limitMap);
            }

            // The search input is turned into a search map against the user's column list.
            if(inputParamsJSON.has("SEARCH_DATA"))
            {
                JSONObject searchData = inputParamsJSON.getJSONObject("SEARCH_DATA");
                inputParams.put("${searchCriteria}", FrameworkTableUtil.getSearchMap(searchData, tableConfigList));
            }

            if(inputParamsJSON.has("SORT_DATA"))
            {
                JSONObject sortData = inputParamsJSON.getJSONObject("SORT_DATA");
                HashMap<String,String> sortCriteria = FrameworkTableUtil.getOrderbyCriteriaMap(sortData);
                inputParams.put("${ORDER_BY}", sortCriteria);
            }

            // FILTER_DATA becomes a SQL-style condition string. It is null when the filter lacks
            // value or type.
            if(inputParamsJSON.has("FILTER_DATA"))
            {
                JSONObject searchData = inputParamsJSON.getJSONObject("FILTER_DATA");
                inputParams.put("${technicianCriteria}", getCustomCriteria(searchData));
            }

            // InputManager copies the report inputs into the map, including ${TIME_GENERATED}.
            // FROM and TO are then converted to Long, so later lookups get numbers whatever type
            // the input held.
            if(inputParamsJSON.has("REPORT_INPUT"))
            {
                InputManager.setInputValue(inputParamsJSON, inputParams);
                HashMap<String, Object> fromAndToTime = (HashMap<String, Object>)inputParams.get("${TIME_GENERATED}");
                fromAndToTime.put("FROM", Long.parseLong(fromAndToTime.get("FROM").toString()));
                fromAndToTime.put("TO", Long.parseLong(fromAndToTime.get("TO").toString()));
                inputParams.put("${TIME_GENERATED}", fromAndToTime);
            }

            // This runs even without REPORT_INPUT, so the map must already hold ${TIME_GENERATED}
            // with FROM and TO. Otherwise the lookup returns null, the call fails, and the method
            // throws IllegalStateException.
            HashMap timePeriodMap = (HashMap) inputParams.get("${TIME_GENERATED}");
            // Selects the FapInternalAuditing data tables that cover the range from FROM to TO.
            inputParams.put("TABLE_LIST", DataTableUtil.getDataTableList("FapInternalAuditing", (Long.parseLong(timePeriodMap.get("FROM").toString())), (Long.parseLong(timePeriodMap.get("TO").toString()))));
            inputParams.put("columnConfig",FrameworkTableUtil.getTableColumn(tableId));
            inputParams.put("columnReturnTypeMap", FrameworkTableUtil.getTableColumnReturnTypeMap(tableId,1l,null));

        }
        catch (Exception e)
        {
            logger.log(Level.SEVERE, "Error constructing HM", e);
            throw new IllegalStateException(e);
        }

        return inputParams;
    }

    // Builds a criteria string restricting rows to a user, or to the users of a group or OU
    private String getCustomCriteria(JSONObject filterData)
    {
        String data = null;
        try {
            // Without both keys the method returns null, and the JSON exception path also returns
            // null, because getString and getLong run before data is assigned.
            if (filterData != null && filterData.has("value") && filterData.has("type")) {
                String type = filterData.getString("type");
                Long value = filterData.getLong("value");
                data = " (";
                data = data + "USER_ID";
                // Types are matched by case-insensitive substring, and "user" is tested first.
                // Example: type "user" with value 42 gives " (USER_ID = 42 OR (USER_LOGIN_ID = 42
                // ) )".
                if (type.toLowerCase().contains("user")) {
                    data = data + " = ";
                    data = data + value.toString();
                    data = data + " OR (USER_LOGIN_ID = " + value.toString() + " )";


                } else if (type.toLowerCase().contains("group")) {
                    // Group members are joined with commas. Example: members 5 and 7 give "
                    // (USER_ID in (5,7) OR (USER_LOGIN_ID IN (5,7 )) )".
                    String queryValue = StringUtils.join(TechnicianHandler.getUserListFromOUOrGroup(value), ",");
                    data = data + " in ";
                    data = data + "(" + queryValue + ")";
                    data = data + " OR (USER_LOGIN_ID IN (" + queryValue + " ))";


                }  else if (type.toLowerCase().contains("organizatio")) {
                    String queryValue = StringUtils.join(TechnicianHandler.getUserListFromOUOrGroup(value), ",");
                    data = data + " in ";
                    data = data + "(" + queryValue + ")";
                    data = data + " OR (USER_LOGIN_ID IN (" + queryValue + " ))";

                }
                data = data + " )";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Fills in place whatever the request left out, using defaults from the table's configuration
     * row. It logs any exception instead of throwing, so counting can go ahead with whatever
     * defaults were set before the failure.
     */
    private  HashMap<String, Object> checkCriteria(HashMap<String,Object> criteriaHM)throws Exception
    {
        try
        {
            Row tableRow = FrameworkTableUtil.getTableInfo(tableId);
            if(!criteriaHM.containsKey("${COLUMNS}"))
            {
                ArrayList<HashMap<String, Object>> tableConfigList = FrameworkTableUtil.getTableColumn(tableId);
                String columnNameList = FrameworkTableUtil.getColumnString(tableConfigList);
                criteriaHM.put("${COLUMNS}", columnNameList);
            }

            // The test is for a null value rather than a missing key, so a key stored with a null
            // value also gets the default. The default limit is the table's PAGELENGTH starting at
            // row "1".
            if(criteriaHM.get("${LIMIT}")==null)
            {
                HashMap<String,Object> limitMap = new HashMap<String,Object>();
                limitMap.put("pageSize",tableRow.get("PAGELENGTH").toString());
                limitMap.put("rowNumber","1");
                criteriaHM.put("${LIMIT}", limitMap);
                criteriaHM.put("${INNERLIMIT}",limitMap);
            }

            if(criteriaHM.get("${ORDER_BY}")==null)
            {
                HashMap<String,Object> orderByMap = new HashMap<String,Object>();
                String sortColumn = tableRow.get("SORTCOLUMN").toString();
                String sortOrder = tableRow.get("SORTORDER").toString();
                orderByMap.put("sortColumn",sortColumn);
                orderByMap.put("sortOrder", sortOrder);
                criteriaHM.put("${ORDER_BY}", orderByMap);
            }
            // Set every time, replacing any value constructCriteria stored.
            criteriaHM.put("columnReturnTypeMap", FrameworkTableUtil.getTableColumnReturnTypeMap(tableId,1l,null));
        }
        catch(Exception e)
        {
            logger.log(Level.SEVERE, "Error constructing HM", e);
        }

        return criteriaHM;
    }

    /**
     * Unlike checkCriteria, this adds only a default sort from SORTCOLUMN and SORTORDER; columns
     * and limits are left as constructCriteria set them.
     */
    private  HashMap<String,Object> checkCriteriaForExport(HashMap<String,Object> criteriaHM)throws Exception
    {
        try
        {
            Row tableRow = FrameworkTableUtil.getTableInfo(tableId);

            if(criteriaHM.get("${ORDER_BY}")==null)
            {
                HashMap<String,Object> orderByMap = new HashMap<String,Object>();
                String sortColumn = tableRow.get("SORTCOLUMN").toString();
                String sortOrder = tableRow.get("SORTORDER").toString();
                orderByMap.put("sortColumn",sortColumn);
                orderByMap.put("sortOrder", sortOrder);
                criteriaHM.put("${ORDER_BY}", orderByMap);
            }
        }
        catch(Exception e)
        {
            logger.log(Level.SEVERE, "Error constructing HM", e);
        }

        return criteriaHM;
    }

    public void exportReport(HttpServletRequest request,HttpServletResponse response, JSONObject jsonData )throws Exception
    {

        // The export is built for the user of the current authenticated credential, not for one
        // named in the request.
        Long userID = AuthUtil.getUserCredential().getUserId();

        HashMap<String, Object> emberTableDetailsHashMap = new HashMap<String, Object>();
        // A fresh map is filled here. setExportParamsMap later runs constructCriteria again on
        // this same map, which overwrites the request-derived keys but keeps the default sort
        // added in between.
        HashMap<String, Object> exportParamsMap = constructCriteria(jsonData,emberTableDetailsHashMap, userID);
        exportParamsMap = checkCriteriaForExport(exportParamsMap);
        exportParamsMap = setExportParamsMap(exportParamsMap,jsonData, userID);

        ExportParams exportParams = getExportParams(exportParamsMap, userID);
        exportParams.response = response;
        AdvExportUtil.exportReport(exportParams);

    }


    /**
     * The map returned by constructCriteria is the map passed in, so criteriaHM and
     * exportParamsMap are one object. The visible-column string set after counting therefore lands
     * in the export map, while the count used the full column string.
     */
    private HashMap<String, Object> setExportParamsMap(HashMap<String,Object> exportParamsMap,JSONObject jsonData,long userID)throws Exception
    {
        ArrayList<HashMap<String,Object>> tableConfigList = new ArrayList<>();

        if(exportParamsMap.containsKey("TABLE_CONFIG_LIST"))
        {
            tableConfigList = (ArrayList)exportParamsMap.get("TABLE_CONFIG_LIST");
        }
        else
        {
            tableConfigList = FrameworkTableUtil.getTableColumn(tableId, Long.valueOf(userID));
        }

        CustomQueryManager queryManager = CustomQueryManager.getInstance();
        CustomQuery cv = queryManager.getCustomQuery(cvID);
        HashMap<String, Object> criteriaHM = constructCriteria(jsonData,exportParamsMap,userID);

        int count = cv.getCount(criteriaHM);

        exportParamsMap.put("TOTAL_COUNT",count);


        exportParamsMap.put("REPORT_NAME","TECHNICIAN ACTIVITY DETAILS");
        criteriaHM.put("${COLUMNS}", FrameworkTableUtil.getVisibleColumnString(tableConfigList));

        // getString throws when FILE_FORMAT is missing, and the error passes up through
        // exportReport.
        exportParamsMap.put("FILE_FORMAT",jsonData.getString("FILE_FORMAT"));
        exportParamsMap.put("SERVER_NAME","DATASECURITY PLUS");
        exportParamsMap.put("ANNOTATION","DATASECURITY PLUS");
        // HashMap accepts null values, so DOMAIN_ID is present with a null value.
        exportParamsMap.put("DOMAIN_ID",null);

        return exportParamsMap;
    }

    private ExportParams getExportParams(HashMap<String, Object> exportParamsMap, Long userID)throws Exception
    {
        ArrayList<HashMap<String, Object>> tableConfigList = FrameworkTableUtil.getTableColumn(tableId, userID);
        String fileFormat = (String) exportParamsMap.get("FILE_FORMAT");
        // "xls" in any case is written as xlsx. Example: "XLS" yields format "xlsx" and file
        // technician_activity_details.xlsx, while "PDF" keeps its case as the format but names the
        // file technician_activity_details.pdf.
        if (fileFormat.toLowerCase().equalsIgnoreCase("xls"))
        {
            fileFormat = "xlsx";
        }
        ExportParams exportParams = new ExportParams();
        exportParams.export_file_format = fileFormat;
        exportParams.report_id =-1l;
        exportParams.export_annotation = "DATASECURITY PLUS";
        // Unboxes the count stored by setExportParamsMap.
        exportParams.report_result_count = (int) exportParamsMap.get("TOTAL_COUNT");
        exportParams.export_header_title = "DATASECURITY PLUS";
        exportParams.exportParamsMap = exportParamsMap;
        exportParams.export_file_name = "technician_activity_details." + fileFormat.toLowerCase();
        exportParams.export_formatted_file_name = "technician_activity_details";
        // Each user's export file password is looked up for the user doing the export.
        exportParams.password = TechnicianHandler.getExportFilePassword(userID);
        exportParams.visible_column_display_list = FrameworkTableUtil.getColumnDisplayList(tableConfigList);
        exportParams.setVisibleColumnList(FrameworkTableUtil.getVisibleColumnList(tableConfigList));
        CustomQueryManager queryManager = CustomQueryManager.getInstance();
        exportParams.exportQuery = queryManager.getCustomQuery(cvID);
        exportParams.setBatchCount();
        // Optional flag, copied only when a caller put it into the map.
        if (exportParamsMap.containsKey("isReportTimedOut")) {
            exportParams.isReportTimedOut = (boolean) exportParamsMap.get("isReportTimedOut");
        }
        return exportParams;
    }
}
