/*
 * Exports and reloads scheduled audit reports. On export, it finds the audit computer object for
 * the row's server and gets or creates its audit report view. It then builds query criteria from
 * the schedule JSON and exports into a directory made for that server. When a saved schedule is
 * loaded, getIndexObject fills one shared per-index map with the sub-tab of each report, the
 * category list for each sub-tab, a running audit count and the input object for each report. On
 * save, StoreInputObjects turns each entry of the incoming auditReportInputObject JSON into an
 * input row on the scheduler's DataObject.
 */
package com.calvodex.fileauditplus.modules.scheduler;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.auditing.server.FileServerManager;
import com.calvodex.fap.common.server.ServerUtil;
import com.calvodex.fileauditplus.objects.reports.audit.AuditReportView;
import com.calvodex.fileauditplus.objects.server.ComputerObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuditReportScheduleHandler extends ReportScheduleHandler {


    @Override
    public void exportReport(Row fapSchedulerRow, Row scheduleInputRow, String scheduleName, String storagePath) throws Exception {
        Long report_id =  (Long)scheduleInputRow.get("REPORT_VIEW_ID");
        JSONObject scheduleObj  =  getScheduleJsonParams(fapSchedulerRow, scheduleInputRow);
        Long userId =  (Long)fapSchedulerRow.get("USER_ID");
        Long serverID =  (Long)scheduleInputRow.get("SERVER_ID");
        ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serverID);
        AuditReportView reportView = cObj.getOrCreateAuditReportView(report_id, (Long)fapSchedulerRow.get("USER_ID"), null);
        // When no view is returned, the row is only logged and nothing is exported; no exception
        // is raised for this case.
        if(reportView!= null){
            HashMap<String, Object> customQueryHashMap =  reportView.constructCriteriaFromJSON(scheduleObj, new HashMap<String, Object>(), userId);
            // The path handed to the export is the value makeDirectory returns for this server id,
            // not the path passed in.
            storagePath = makeDirectory(storagePath, (Long)scheduleInputRow.get("SERVER_ID"));
            // The directory goes into the same map the view built from the schedule, so the export
            // receives criteria and target folder together.
            customQueryHashMap.put("storagePath", storagePath);
            reportView.exportScheduleReport(customQueryHashMap, scheduleObj, reportLogger, userId);
    
        }else{
            reportLogger.info("Audit Report Handler report view null Exception Row: " + scheduleInputRow);
        }
    }

    /**
     * Returns the two entries that getIndexObject merges into serverObjectMap. A sub-tab map or
     * input map already held in serverObjectMap is reused rather than replaced, so the put below
     * changes the shared map in place. A fresh map is created only when the key is absent.
     */
    private Map<String,Object> setReportObjectProperties(Row scheduleTimeInputRow, Map<String, Object> serverObjectMap,Long reportId, Long subTabId, Long userId) throws Exception{
        Map<String,Object> propMap = new HashMap<String,Object>();
        Map<Long, Object> reportInputSubTabMap = serverObjectMap.get("auditreportInputSubTabMap") == null ? new HashMap<Long,Object>() : (HashMap<Long, Object>)serverObjectMap.get("auditreportInputSubTabMap");
        reportInputSubTabMap.put(reportId,subTabId);

        propMap.put("auditreportInputSubTabMap", reportInputSubTabMap);
        // The input map is created here when absent, which matters because setReportDetails writes
        // into it without a null check.
        propMap.put("auditReportInputObject", serverObjectMap.get("auditReportInputObject") == null ? new HashMap<Long,Object>() : (HashMap<Long, Object>)serverObjectMap.get("auditReportInputObject"));
        return propMap;
    
    }


    @Override
    public Map<String, Object> getIndexObject(Row scheduleTimeInputRow, Map<String, Object> serverObjectMap, int indexNumber, Long userId) throws Exception{


        setReportObjectProperties(scheduleTimeInputRow, serverObjectMap, (Long)scheduleTimeInputRow.get("REPORT_VIEW_ID"),(Long)scheduleTimeInputRow.get("SUB_TAB_ID"), userId);
        // Merging the returned map stores the possibly new sub-tab and input maps in
        // serverObjectMap. This must come before setReportDetails, which would fail on a missing
        // "auditReportInputObject".
        serverObjectMap.putAll(setReportObjectProperties(scheduleTimeInputRow, serverObjectMap, (Long)scheduleTimeInputRow.get("REPORT_VIEW_ID"),(Long)scheduleTimeInputRow.get("SUB_TAB_ID"), userId));
        // The category list for this sub-tab is put in place before setReportDetails looks up the
        // categories for the same sub-tab id.
        setSubTabListObjMap(scheduleTimeInputRow, serverObjectMap, (Long)scheduleTimeInputRow.get("SUB_TAB_ID"), userId);
        setReportDetails(scheduleTimeInputRow, serverObjectMap, indexNumber);
        serverObjectMap.put("selectedServer", getServerName((Long)scheduleTimeInputRow.get("SERVER_ID")));

        return serverObjectMap;

    }

    /**
     * The category list is cached per sub-tab id. The first row with a given sub-tab fetches it,
     * and later rows with the same sub-tab in this map reuse the stored list.
     */
    private void setSubTabListObjMap(Row scheduleTimeInputRow, Map<String, Object> serverObjectMap,Long subTabId, Long userId) throws Exception{
        Map<Long, Object> subTabListMap =  serverObjectMap.get("subTabListMap") == null ? new HashMap<Long,Object>() : (HashMap<Long, Object>)serverObjectMap.get("subTabListMap");
        List<Object> reportCategories = subTabListMap.get(subTabId) != null ? (List<Object>)subTabListMap.get(subTabId) : getReportCategories(scheduleTimeInputRow, serverObjectMap, userId);
        subTabListMap.put(subTabId, reportCategories);
        serverObjectMap.put("subTabListMap", subTabListMap);
    }

    /**
     * Uses the list under "reportCategories" when present. Otherwise it asks the server's audit
     * computer object for the user's overview report views and converts that JSONArray to a list.
     * The fetched list is not written back under "reportCategories".
     */
    private List<Object> getReportCategories(Row scheduleTimeInputRow, Map<String, Object> serverObjectMap, Long userId) throws Exception{
        List<Object> auditReportCategories = (List<Object>)serverObjectMap.get("reportCategories");
        if(auditReportCategories == null){
            Long serverID =  (Long)scheduleTimeInputRow.get("SERVER_ID");
            ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serverID);
            JSONArray jsonArray =  cObj.getOverviewReportViewsInfo(userId);
            auditReportCategories = ServerUtil.JsonObjectArrayToList(jsonArray);
        }

        return auditReportCategories;
    }

    /**
     * Marks the scheduled report in its sub-tab's categories. For each category whose viewID
     * equals the row's REPORT_VIEW_ID, it raises auditCount, sets checked and noInputNeeded, and
     * stores the row's input object under that view id.
     */
    private void setReportDetails(Row scheduleTimeInputRow, Map<String, Object> serverObjectMap, int indexNumber) throws Exception{


        Map<Long, Object> reportInputObject = (Map<Long, Object>)serverObjectMap.get("auditReportInputObject");

        List<Map<String, Object>> reportCategories = super.getReportCategories(serverObjectMap, (Long)scheduleTimeInputRow.get("SUB_TAB_ID"));
        for(Map<String, Object> reportObject : reportCategories){

            // A null REPORT_VIEW_ID becomes -1, so only a category with viewID -1 could match.
            long serverReportValue = (scheduleTimeInputRow.get("REPORT_VIEW_ID") != null ? (Long) scheduleTimeInputRow.get("REPORT_VIEW_ID") : -1);
            // viewID is parsed from its string form, so either a numeric or a string value in the
            // category map works.
            Long viewId = Long.parseLong(reportObject.get("viewID").toString());

            if (viewId.equals(serverReportValue)) {
                // auditCount runs across all rows that share this index map: the first match
                // stores 1 and a second match stores 2.
                int serverCount =  serverObjectMap.get("auditCount") != null ? ((Integer)serverObjectMap.get("auditCount")).intValue() : 0;

                serverCount++;

                serverObjectMap.put("auditCount",serverCount);
                Map<Object,Object> inputObject =  getInputObject(scheduleTimeInputRow);
                reportObject.put("checked", Boolean.TRUE);
                // noInputNeeded is true exactly when getInputObject returns an empty map for the
                // row.
                reportObject.put("noInputNeeded", inputObject.isEmpty());
                reportInputObject.put(viewId, inputObject);

            }
        
        
        }
    }



    /**
     * Returns without adding rows when "auditReportInputObject" is absent. Otherwise, for each
     * report id key, it reads the sub-tab under the same key in "auditreportInputSubTabMap",
     * builds the row through the parent and sets REPORT_VIEW_ID. For example, {"12":{...}} with
     * sub-tab map {"12":3} adds one row for view 12 and sub-tab 3.
     */
    @Override
    public void StoreInputObjects(DataObject  scheduleObj, JSONObject scheduleJsonInput, Long serverId) throws Exception{
        if(!scheduleJsonInput.has("auditReportInputObject")){
            return;
        }
        Row scheduleRow = scheduleObj.getRow("FAPScheduler");
        JSONObject reportInputObject = scheduleJsonInput.getJSONObject("auditReportInputObject");
        Iterator<String> keys =  reportInputObject.keys();
        // getJSONObject and the getLong below throw JSONException when the sub-tab map or a
        // report's entry in it is missing.
        JSONObject subTabListMap = scheduleJsonInput.getJSONObject("auditreportInputSubTabMap");
        while(keys.hasNext()){
            String reportId = keys.next();
            JSONObject inputObject =  reportInputObject.getJSONObject(reportId);
            Long subTabId = subTabListMap.getLong(reportId);
            Row scheduleTimeObjectRow = super.StoreInputObjects(scheduleRow.get("SCHEDULER_ID"),serverId,inputObject, scheduleJsonInput.getInt("indexNumber"), subTabId);
            // A non-numeric report id key makes parseLong throw, which ends the whole save.
            scheduleTimeObjectRow.set("REPORT_VIEW_ID", Long.parseLong(reportId));
            scheduleObj.addRow(scheduleTimeObjectRow);
        }
 
    }

}
