/*
 * Handles the servlet-facing requests for data discovery schedules. Each public method parses the
 * DATA_OBJECT request parameter as a JSON object, passes the values on to the schedule and
 * execution utilities, and writes a result map back as JSON through JsonResponse. The two table
 * endpoints share one flow. They look up a table definition through a fixed mapping id, load the
 * full row list, build navigation properties, apply any client page or sort overrides, and then
 * slice the list to the requested page. The save, status and delete endpoints record an internal
 * audit entry on both success and failure. Their catch blocks turn exceptions into a FAILURE
 * result, so the client still gets a response.
 */
package com.calvodex.fap.api.handler;

import com.adventnet.persistence.Row;
import com.calvodex.fap.api.APIUtil;
import com.calvodex.fap.api.JsonResponse;
import com.calvodex.fap.common.server.datasearch.DataSearchHandler;
import com.calvodex.fap.common.server.dlp.DLPExecutionTask;
import com.calvodex.fap.common.server.dlp.DLPScheduleCreationHandler;
import com.calvodex.fap.common.server.dlp.DLPScheduleUtil;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.util.DBObjectUtil;
import com.calvodex.fap.common.server.util.FrameworkTableUtil;
import com.calvodex.fap.common.server.util.LicenseUtil;
import com.calvodex.fap.reports.scheduler.frequency.FrequencyManager;
import com.calvodex.fileauditplus.constants.AuditingModuleConstants;
import com.calvodex.fileauditplus.constants.TechnicianActionsConstants;
import com.calvodex.fileauditplus.objects.internalauditing.InternalAuditing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class DLPScheduleHandler {

    private static Logger logger = Logger.getLogger(DLPScheduleHandler.class.getName());
    private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();
    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
     * object to threads that read it without taking the lock.
     */
    private static volatile DLPScheduleHandler instance = null;

    /**
     * Creates the instance lazily on first use. After that, the unsynchronized check returns the
     * existing instance without locking.
     */
    public static DLPScheduleHandler getInstance() {
        if(instance == null) {
            synchronized (DLPScheduleHandler.class) {
                // Checked again inside the lock because two threads can both pass the first check.
                // Only the first one to enter the lock constructs the instance.
                if(instance == null){
                    instance = new DLPScheduleHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Private so that callers can only obtain the shared instance through getInstance.
     */
    private DLPScheduleHandler() {
    }

    /**
     * With SCHEDULE_ID it returns the stored schedule plus the policy table for the popup. Without
     * it, it returns the defaults used to fill a new-schedule form. DATA_OBJECT must be a JSON
     * object string, and parse errors propagate to the caller.
     */
    public void getScheduleDetails(HttpServletRequest request, HttpServletResponse response) throws Exception {
        JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));

        HashMap<Object,Object> resultMap = null;
        Long scheduleID = null;
        if (jsonData.has("SCHEDULE_ID")) {
            scheduleID = jsonData.getLong("SCHEDULE_ID");
            // The cast relies on the returned map actually being a HashMap; any other Map type
            // fails here with a ClassCastException.
            resultMap = (HashMap<Object, Object>)DLPScheduleUtil.getScheduleDetails(scheduleID);

            HashMap<Object,Object> policyTable = PolicyHandler.getInstance().getPolicyTableForPopup();
            resultMap.put("POLICY_TABLE",policyTable);
        }else{
            resultMap = getNewScheduleDetails(jsonData);
        }

        JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(resultMap));
    }

    /**
     * Builds the defaults for a new schedule. If any step throws, the trace is printed and the map
     * is returned with only the keys set before the failure, so the caller still sends a response.
     */
    private HashMap<Object,Object> getNewScheduleDetails(JSONObject jsonData){
        HashMap<Object,Object> returnListMap = new HashMap<>();
        try{
            returnListMap.put("SCHEDULE_NAME","Data Discovery - Schedule 1");
            returnListMap.put("SCHEDULE_ID","");
            returnListMap.put("DESCRIPTION","Discover personal data stored in file shares");
            HashMap<Object, Object> policyTable = PolicyHandler.getInstance().getPolicyTableForPopup();
            returnListMap.put("POLICY_TABLE",policyTable);

            returnListMap.put("SHARE_STR","test");
            returnListMap.put("SCAN_FREQUENCY_DETAILS", " ");
            returnListMap.put("IS_INCREMENTAL_SCAN", false);
            returnListMap.put("SCAN_EXCEPTION_DETAILS", " ");

            // EXPIRY_MSG is added only when the trial lookup gives a non-null value. Otherwise the
            // key is absent from the response.
            Integer remExpiryDay = LicenseUtil.getDataDiscoveryTrialExpiryDate();
            if(remExpiryDay != null){
                returnListMap.put("EXPIRY_MSG","You have a 30-day free license to our latest solution - Risk assessment (Data discovery). Your license expires on "+remExpiryDay+" days.");
            }

            // Added last, so a frequency default with the same key as any entry above replaces it.
            returnListMap.putAll(FrequencyManager.getInstance().getDefaultValues());
        }catch(Exception e){
            e.printStackTrace();
        }

        return returnListMap;
    }


    /**
     * Returns one page of execution history for a schedule, together with the column config, row
     * actions and navigation state the table needs.
     */
    public void getExecutionHistoryTable(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The table definition is resolved from a fixed API mapping id. tableRow supplies the
        // SELECTCOLUMN used when the page rows are shaped below.
        Object apId = DBObjectUtil.getUVHValues("FapRestApiMapping", "FapRestApiMapping:UNIQUE_ID:4076");
        Object tableID = FrameworkTableUtil.getTableID(apId);
        Row tableRow = FrameworkTableUtil.getTableInfo(tableID);

        JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
        ArrayList<HashMap<String, Object>> tableConfigList = FrameworkTableUtil.getTableColumn(tableID);

        // Stays null when SCHEDULE_ID is absent, and is passed to getExecutionHistory as is.
        Long scheduleId = null;
        if(jsonData.has("SCHEDULE_ID")){
            scheduleId =  jsonData.getLong("SCHEDULE_ID");
        }

        ArrayList<HashMap<String, Object>> executionHistory = DLPScheduleUtil.getExecutionHistory(scheduleId);
        HashMap<Object,Object> returnListMap = new HashMap<>();

        // This is the total row count before paging. It drives the navigation totals and caps the
        // page end below.
        int count = executionHistory.size();

        JSONObject navigationObject = null;
        if(jsonData.has("navigationObject")){
            navigationObject = jsonData.getJSONObject("navigationObject");
        }
        // navigationObject is null when the client sent none. The count lets the navigation info
        // reflect the full list size.
        Properties navigationProp = FrameworkTableUtil.getNavigationInfo(tableID, navigationObject, count);;

        // When PAGE_CRITERIA is sent, it overrides the page size and the start position. Both
        // rangeValue and startValue must be present, or getInt throws.
        if(jsonData.has("PAGE_CRITERIA")){
            JSONObject pageData = jsonData.getJSONObject("PAGE_CRITERIA");
            navigationProp.put("start_range_value", pageData.getInt("rangeValue"));
            navigationProp.put("start_value", pageData.getInt("startValue"));
        }

        // Called after the overrides, so it receives the final start and range values.
        FrameworkTableUtil.getNavigationActionInfo(tableID, navigationProp);

        // start_value is 1-based; cut the list down to the requested page
        int startValue = (int) navigationProp.get("start_value");
        // The exclusive end is one-based and capped at count + 1. For example, count 23, start 21
        // and range 10 give 31 > 23, so the end is 24 and subList(20, 23) returns rows 21 to 23.
        // The Properties values must be Integers for these casts to succeed.
        int endPageRange = ((int) navigationProp.get("start_range_value") + startValue) > count ? count + 1 : (int) navigationProp.get("start_range_value") + startValue;

        // A start of zero or below leaves the full list unsliced. With an empty list and start 1,
        // the end caps at 1 and subList(0, 0) yields an empty page.
        if (startValue > 0) {
            executionHistory = new ArrayList<>(executionHistory.subList(startValue - 1, endPageRange - 1));
        }

        navigationProp.put("TABLE_NAME", "ExecutionHistory");

        // Only the page's rows reach getConfiguredDataList, which shapes them by the column config
        // and the table's SELECTCOLUMN.
        returnListMap.put("DATA_LIST", FrameworkTableUtil.getConfiguredDataList(tableConfigList, executionHistory, tableRow.get("SELECTCOLUMN").toString()));
        returnListMap.put("TABLE_CONFIG_LIST", tableConfigList);
        returnListMap.put("TABLE_ACTIONS", FrameworkTableUtil.getDataActionsList(tableID));
        returnListMap.put("NavigationObject", navigationProp);
        returnListMap.put("TABLE_METHOD", FrameworkTableUtil.getActionsMethodList(tableID));

        JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(returnListMap));
    }


    /**
     * Stops a running execution. The response reports success whenever stopExecution returns
     * without throwing. A missing SCHEDULE_ID is passed on as null.
     */
    public void stopSchedule(HttpServletRequest request,HttpServletResponse response) throws Exception{
        JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
        Long scheduleId = null;
        if(jsonData.has("SCHEDULE_ID")){
            scheduleId = jsonData.getLong("SCHEDULE_ID");
        }

        DLPExecutionTask.stopExecution(scheduleId);

        HashMap<Object,Object> returnListMap = new HashMap<>();
        returnListMap.put("STATUS","success");
        JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(returnListMap));
    }

    /**
     * Reads no request data and returns only the stored scan thread count under NO_OF_THREADS.
     */
    public void getScanConfiguration(HttpServletRequest request,HttpServletResponse response) throws Exception{
        Integer count = DLPScheduleUtil.getScanThreadCount();

        HashMap<Object,Object> returnListMap = new HashMap<>();
        returnListMap.put("NO_OF_THREADS",count);
        JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(returnListMap));
    }

    /**
     * Updates the thread count in two places: first through DataSearchHandler, then in the stored
     * schedule configuration. If NO_OF_THREADS is absent, null is passed to both.
     */
    public void saveScanConfiguration(HttpServletRequest request,HttpServletResponse response) throws Exception{

        JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));

        Integer noOfThreads = null;
        if (jsonData.has("NO_OF_THREADS")) {
            noOfThreads =jsonData.getInt("NO_OF_THREADS");
        }

        DataSearchHandler.updateNoOfThreadsCount(noOfThreads);
        DLPScheduleUtil.updateScanThreadCount(noOfThreads);

        HashMap<Object,Object> returnListMap = new HashMap<>();
        returnListMap.put("STATUS","success");
        JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(returnListMap));
    }

    /**
     * Returns the running-status map from DLPExecutionTask unchanged. A missing SCHEDULE_ID is
     * passed as null.
     */
    public void getScheduleRunningStatus(HttpServletRequest request,HttpServletResponse response) throws Exception{
        JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
        Long scheduleId = null;
        if(jsonData.has("SCHEDULE_ID")){
            scheduleId = jsonData.getLong("SCHEDULE_ID");
        }

        HashMap<Object,Object> returnListMap = DLPExecutionTask.getScheduleRunningStatus(scheduleId);

        JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(returnListMap));
    }

    /**
     * Returns one page of all schedules. It follows the same lookup, navigation and slicing flow
     * as getExecutionHistoryTable, with optional sorting added.
     */
    public void getScheduleTable(HttpServletRequest request,HttpServletResponse response) throws Exception{
        Object apId = DBObjectUtil.getUVHValues("FapRestApiMapping", "FapRestApiMapping:UNIQUE_ID:4073");
        Object tableID = FrameworkTableUtil.getTableID(apId);
        Row tableRow = FrameworkTableUtil.getTableInfo(tableID);

        JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
        ArrayList<HashMap<String, Object>> tableConfigList = FrameworkTableUtil.getTableColumn(tableID);

        Long scheduleID = null;

        if(jsonData.has("SCHEDULE_ID")){
            scheduleID =  jsonData.getLong("SCHEDULE_ID");
        }

        String sortColumn = null;
        // With no SORT_DATA, the list loads with a null sort column and ascending order.
        Boolean isAscending = true;
        if(jsonData.has("SORT_DATA")){
            JSONObject sortObject = jsonData.getJSONObject("SORT_DATA");
            sortColumn = sortObject.getString("column_value");
            isAscending = sortObject.getBoolean("isAscSorted");
        }

        // Sorting happens while loading the full list, before paging, so each page is a slice of
        // the already sorted rows.
        ArrayList<HashMap<String, Object>> scheduleList = DLPScheduleUtil.getAllScheduleDetails(sortColumn,isAscending);

        HashMap<Object,Object> returnListMap = new HashMap<>();

        JSONObject navigationObject = null;
        if(jsonData.has("navigationObject")){
            navigationObject = jsonData.getJSONObject("navigationObject");
        }

        FrameworkTableUtil.getActionsMethodList(tableID);

        int count = scheduleList.size();

        Properties navigationProp = FrameworkTableUtil.getNavigationInfo(tableID, navigationObject, count);;

        if(jsonData.has("PAGE_CRITERIA")){
            JSONObject pageData = jsonData.getJSONObject("PAGE_CRITERIA");
            navigationProp.put("start_range_value", pageData.getInt("rangeValue"));
            navigationProp.put("start_value", pageData.getInt("startValue"));
        }

        // The sort is echoed into the navigation state as ASC or DESC, so the client can show the
        // current sort.
        if(jsonData.has("SORT_DATA")){
            JSONObject sortObject = jsonData.getJSONObject("SORT_DATA");
            navigationProp.put("sort_column", sortObject.getString("column_value"));
            navigationProp.put("sort_order", sortObject.getBoolean("isAscSorted")?"ASC":"DESC");
        }

        FrameworkTableUtil.getNavigationActionInfo(tableID, navigationProp);

        // start_value is 1-based; cut the list down to the requested page
        int startValue = (int) navigationProp.get("start_value");
        // This uses the same one-based, count-capped end as the history table. For example, count
        // 5, start 1 and range 10 give 11 > 5, so the end is 6 and subList(0, 5) returns every
        // row.
        int endPageRange = ((int) navigationProp.get("start_range_value") + startValue) > count ? count + 1 : (int) navigationProp.get("start_range_value") + startValue;

        if (startValue > 0) {
            scheduleList = new ArrayList<>(scheduleList.subList(startValue - 1, endPageRange - 1));
        }

        navigationProp.put("TABLE_NAME", "ScheduleList");

        returnListMap.put("DATA_LIST", FrameworkTableUtil.getConfiguredDataList(tableConfigList, scheduleList, tableRow.get("SELECTCOLUMN").toString()));
        returnListMap.put("TABLE_CONFIG_LIST", tableConfigList);
        returnListMap.put("TABLE_ACTIONS", FrameworkTableUtil.getDataActionsList(tableID));
        returnListMap.put("NavigationObject", navigationProp);
        returnListMap.put("TABLE_METHOD", FrameworkTableUtil.getActionsMethodList(tableID));

        JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(returnListMap));
    }

    /**
     * Creates a schedule, or updates one when isUpdateScheduler is true. It replies with
     * ExecutionStatus and statusMessage and writes a matching audit entry.
     */
    public void saveSchedule(HttpServletRequest request,HttpServletResponse response) throws Exception {
        JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
        HashMap<Object,Object> resultMap = new HashMap<>();

        String scheduleName = "";
        Boolean isCreate = Boolean.TRUE;

        // The schedule name is read only for the audit entries. It stays empty when schedule_name
        // is absent.
        if(jsonData!= null && jsonData.has("schedule_name")) {
            scheduleName = (String)jsonData.get("schedule_name");
        }

        // The audit type follows the branch below, which depends on isUpdateScheduler being true.
        if(jsonData!= null && jsonData.has("isUpdateScheduler") && Boolean.TRUE.equals(jsonData.get("isUpdateScheduler"))) {
            isCreate = Boolean.FALSE;
        }

        try {
            String result = "";
            // The cast requires a JSON boolean. A string value would keep isCreate true above but
            // throw here, and the catch block then records a create failure.
            if (jsonData.has("isUpdateScheduler") && (boolean) jsonData.get("isUpdateScheduler")) {
                // schedule_id must arrive as a numeric string. A JSON number fails the String
                // cast, and non-digits fail parseLong; both end in the FAILURE branch.
                Long scheduleId = Long.parseLong((String) jsonData.get("schedule_id"));
                // The parsed id is also written back into the JSON, so createScheduler sees
                // SCHEDULE_ID both as an argument and in the data.
                jsonData.put("SCHEDULE_ID", scheduleId);
                result = DLPScheduleCreationHandler.createScheduler(scheduleId, jsonData);
            } else {
                // A null id tells createScheduler to create a new schedule.
                result = DLPScheduleCreationHandler.createScheduler(null, jsonData);
            }
            resultMap.put("ExecutionStatus", "SUCCESS");
            resultMap.put("statusMessage", result);

            // The audit action type and message key default to create and switch to update when
            // isCreate is false.
            Long type = TechnicianActionsConstants.CREATE;
            String message = "fap.auditing.risk.schedule_create";
            if(!isCreate){
                message = "fap.auditing.risk.schedule_update";
                type = TechnicianActionsConstants.UPDATE;
            }

            // Logged only after createScheduler returns. Anything thrown later in the try block,
            // including from this call, is handled by the catch block below.
            InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.RISK_ASS_MODULE, InternalAuditing.SEVERITY_ATTENTION, type,
                    message, null, scheduleName, null, null, "DATASECURITY PLUS", request);
            JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(resultMap));
        }catch(Exception e){
            // The exception message is returned to the client as the status message. The stack
            // trace is printed only after the response has been sent.
            resultMap.put("ExecutionStatus","FAILURE");
            resultMap.put("statusMessage",e.getMessage());

            Long type = TechnicianActionsConstants.CREATE_FAIL;
            String message = "fap.auditing.risk.schedule_create_fail";
            if(!isCreate){
                message = "fap.auditing.risk.schedule_update_fail";
                type = TechnicianActionsConstants.UPDATE_FAIL;
            }

            InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.RISK_ASS_MODULE, InternalAuditing.SEVERITY_CRITICAL, type,
                    message, null, scheduleName, null, null, "DATASECURITY PLUS", request);

            JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(resultMap));
            e.printStackTrace();
        }
    }

    /**
     * Enables or disables a schedule. On the free edition, enabling is refused, while disabling is
     * still allowed.
     */
    public void updateScheduleStatus(HttpServletRequest request,HttpServletResponse response)throws Exception{
        JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
        HashMap<Object,Object> resultMap = new HashMap<>();

        // SCHEDULE_ID must be a JSON integer within Integer range, or the cast throws. Because
        // this runs before the try, that exception propagates out of the method.
        Long scheduleId = new Long((Integer) jsonData.get("SCHEDULE_ID"));
        Boolean enableStatus = (Boolean) jsonData.get("ENABLE_STATUS");

        // The name is fetched before any change so the audit entries can show it. It stays empty
        // when the details are null or have no SCHEDULE_NAME.
        Map<String,Object> detail = DLPScheduleUtil.getScheduleDetails(scheduleId);
        String name = "";
        if(detail != null && detail.containsKey("SCHEDULE_NAME")){
            name = (String)detail.get("SCHEDULE_NAME");
        }

        try{
            // Only the enable request is blocked on the free edition. Its audit entry passes a
            // null name instead of the looked-up one.
            if(LicenseUtil.isFreeEdition() && enableStatus){
                resultMap.put("ExecutionStatus","FAILURE");
                resultMap.put("statusMessage","License limit exceeded. Could not perform this operation on Free Edition");
                InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.RISK_ASS_MODULE, InternalAuditing.SEVERITY_ATTENTION,
                        TechnicianActionsConstants.UPDATE_FAIL, "fap.auditing.risk.schedule_update_fail_licence", null, null, null, null, "DATASECURITY PLUS", request);
            }else{
                DLPScheduleUtil.updateScheduleStatus(scheduleId,enableStatus);
                resultMap.put("ExecutionStatus","SUCCESS");

                resultMap.put("statusMessage","The schedule status updated successfully");
                String message = "fap.auditing.risk.schedule_enabled";
                // The message key follows the requested state: enabled for true, disabled for
                // false.
                if(!enableStatus)
                    message = "fap.auditing.risk.schedule_disabled";

                InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.RISK_ASS_MODULE, InternalAuditing.SEVERITY_ATTENTION, TechnicianActionsConstants.UPDATE,
                        message, null, name, null, null, "DATASECURITY PLUS", request);
            }
        }catch(Exception e){
            // Any failure in updating or auditing gives a generic error message, and a critical
            // audit entry is recorded for the requested action.
            e.printStackTrace();
            resultMap.put("ExecutionStatus","FAILURE");
            resultMap.put("statusMessage","Some internal error occurred");
            String message = "fap.auditing.risk.schedule_enable_fail";
            if(!enableStatus)
                message = "fap.auditing.risk.schedule_disable_fail";

            InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.RISK_ASS_MODULE, InternalAuditing.SEVERITY_CRITICAL, TechnicianActionsConstants.UPDATE_FAIL,
                    message, null, name, null, null, "DATASECURITY PLUS", request);
        }

        // Sent once, after either branch has filled resultMap.
        JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(resultMap));
    }

    /**
     * Deletes a schedule, audits the result, and returns the status string from the delete call as
     * the message.
     */
    public void deleteSchedule(HttpServletRequest request,HttpServletResponse response)throws Exception {
        JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
        HashMap<Object,Object> resultMap = new HashMap<>();

        // As in updateScheduleStatus, SCHEDULE_ID must be a JSON integer. A failed cast here is
        // outside the try and propagates.
        Long scheduleId = new Long((Integer) jsonData.get("SCHEDULE_ID"));

        // The name is looked up before the delete runs, and both the success and failure audit
        // entries use it.
        Map<String,Object> detail = DLPScheduleUtil.getScheduleDetails(scheduleId);
        String name = "";
        if(detail != null && detail.containsKey("SCHEDULE_NAME")){
            name = (String)detail.get("SCHEDULE_NAME");
        }

        try{
            // The string returned by deleteSchedule is passed to the client as the status message.
            String resultStatus = DLPScheduleUtil.deleteSchedule(scheduleId);
            resultMap.put("ExecutionStatus","SUCCESS");
            resultMap.put("statusMessage",resultStatus);

            InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.RISK_ASS_MODULE, InternalAuditing.SEVERITY_ATTENTION, TechnicianActionsConstants.DELETE,
                    "fap.auditing.risk.schedule_delete", null, name, null, null, "DATASECURITY PLUS", request);

        }catch(Exception e){
            e.printStackTrace();
            resultMap.put("ExecutionStatus","FAILURE");
            // On failure, the exception message is returned as the status message, and a critical
            // delete-fail audit entry is recorded.
            resultMap.put("statusMessage",e.getMessage());

            InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.RISK_ASS_MODULE, InternalAuditing.SEVERITY_CRITICAL, TechnicianActionsConstants.DELETE_FAIL,
                    "fap.auditing.risk.schedule_delete_fail", null, name, null, null, "DATASECURITY PLUS", request);
        }

        JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(resultMap));
    }
}
