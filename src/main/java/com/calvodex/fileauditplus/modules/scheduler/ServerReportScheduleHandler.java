package com.calvodex.fileauditplus.modules.scheduler;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fileauditplus.modules.reports.ServerReportManager;
import com.calvodex.fileauditplus.objects.reports.serverreport.ServerReport;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.json.JSONObject;

/**
 * Server report schedules: one FapscheduleInputMapping row per report id, tagged with server, sub
 * tab and index number.
 */
public class ServerReportScheduleHandler extends ReportScheduleHandler {

    /**
     * Exports server schedule reports.
     *
     * @param scheduleName Schedule name.
     * @param storagePath Storage path of the exported report.
     * @throws Exception 
     */
    @Override
    public void exportReport(Row fapSchedulerRow, Row scheduleInputRow, String scheduleName, String storagePath) throws Exception {
        Long report_id = (Long) scheduleInputRow.get("REPORT_ID");
        JSONObject scheduleObj = getScheduleJsonParams(fapSchedulerRow, scheduleInputRow);
        ServerReport serverReport = ServerReportManager.getInstance().getReportObject(report_id, (Long) scheduleInputRow.get("SERVER_ID"));
        HashMap<String, Object> emberTableDetailsHashMap = new HashMap<>();
        Long userId = (Long) fapSchedulerRow.get("USER_ID");
        HashMap<String, Object> customQueryHashMap = serverReport.constructCriteriaFromJSON(scheduleObj,emberTableDetailsHashMap, userId);
        // The directory is resolved before it is put into the query map, so the export writes into
        // the per-server subdirectory and not the base path.
        storagePath = makeDirectory(storagePath, (Long) scheduleInputRow.get("SERVER_ID"));
        customQueryHashMap.put("storagePath", storagePath);
        serverReport.exportScheduleReport(customQueryHashMap, scheduleObj, reportLogger,userId);
    }

    /**
     * Stores input Details of container in DataObject.
     *
     * @param scheduleObj Schedule DataObject.
     * @param scheduleJsonInput JSONObject containing details of schedule inputs.
     * @param ServerId Server id of container which schedule is created.
     */
    @Override
    public void StoreInputObjects(DataObject scheduleObj, JSONObject scheduleJsonInput, Long ServerId) throws Exception {
        /* server report Store Input Objects */
        if (!scheduleJsonInput.has("reportInputObject")) {
            // A schedule without reportInputObject adds no mapping rows.
            return;
        }
        Row scheduleRow = scheduleObj.getRow("FAPScheduler");
        JSONObject reportInputObject = scheduleJsonInput.getJSONObject("reportInputObject");
        Iterator<String> keys = reportInputObject.keys();
        // Every key of reportInputObject needs an entry here; getJSONObject and getLong throw a
        // JSONException when a key is missing.
        JSONObject subTabListMap = scheduleJsonInput.getJSONObject("reportInputSubTabMap");
        while (keys.hasNext()) {
            String reportId = keys.next();
            try {
                // On-demand reports get no mapping row.
                if(!ServerReportManager.getInstance().getReportObject(Long.parseLong(reportId), ServerId).isOndemand()){
                JSONObject inputObject = reportInputObject.getJSONObject(reportId);
                Long subTabId = subTabListMap.getLong(reportId);
                // All rows stored by one call share the same indexNumber.
                Row scheduleTimeObjectRow = super.StoreInputObjects(scheduleRow.get("SCHEDULER_ID"), ServerId, inputObject, scheduleJsonInput.getInt("indexNumber"), subTabId);
                scheduleTimeObjectRow.set("REPORT_ID", Long.valueOf(Long.parseLong(reportId)));
                scheduleObj.addRow(scheduleTimeObjectRow);
                }
            } catch (NumberFormatException e) {
                // A non-numeric key is logged and skipped, and the remaining reports are still
                // stored.
                reportLogger.log(Level.SEVERE, "report id is Nan " + reportId);
            }
        }
    }

    /**
     * Writes reportId to subTabId into the existing reportInputSubTabMap when there is one. Also
     * makes sure reportInputObject exists, because setReportDetails puts into it.
     */
    public Map<String, Object> setReportObjectProperties(Map<String, Object> serverObjectMap, Long reportId, Long subTabId) throws Exception {
        Map<String, Object> propMap = new HashMap<>();
        Map<Long, Object> reportInputSubTabMap = serverObjectMap.get("reportInputSubTabMap") == null ? new HashMap<>() : (HashMap) serverObjectMap.get("reportInputSubTabMap");
        reportInputSubTabMap.put(reportId, subTabId);
        propMap.put("reportInputSubTabMap", reportInputSubTabMap);
        propMap.put("reportInputObject", serverObjectMap.get("reportInputObject") == null ? new HashMap<>() : (HashMap) serverObjectMap.get("reportInputObject"));
        return propMap;
    }

    /**
     * To get the Index object Details.
     *
     * @param scheduleTimeInputRow Row has Schedule time input map.
     * @param serverObjectMap map contains All index entries.
     * @param indexNumber index number of the corresponding row.
     * @param userId User id of the schedule.
     * @returns Returns the Index object Details.
     */
    @Override
    public Map<String, Object> getIndexObject(Row scheduleTimeInputRow, Map<String, Object> serverObjectMap, int indexNumber, Long userId) throws Exception {
        // Order matters: reportInputObject and subTabListMap must be in the map before
        // setReportDetails reads them.
        serverObjectMap.putAll(setReportObjectProperties(serverObjectMap, (Long) scheduleTimeInputRow.get("REPORT_ID"), (Long) scheduleTimeInputRow.get("SUB_TAB_ID")));
        setSubTabListObjMap(serverObjectMap, (Long) scheduleTimeInputRow.get("SUB_TAB_ID"));
        setReportDetails(scheduleTimeInputRow, serverObjectMap, indexNumber);
        serverObjectMap.put("selectedServer", getServerName((Long)scheduleTimeInputRow.get("SERVER_ID")));
        return serverObjectMap;
    }

    /**
     * To set the list of Report Categories.
     *
     * @param serverObjectMap map contains All index entries.
     * @param subTabId sub tab id.
     */
    private void setSubTabListObjMap(Map<String, Object> serverObjectMap, Long subTabId) throws Exception {
        Map<Long, Object> subTabListMap = serverObjectMap.get("subTabListMap") == null ? new HashMap<>() : (HashMap) serverObjectMap.get("subTabListMap");
        // Categories are fetched once per sub tab and cached in the map. Later rows of the same
        // sub tab reuse the same list, so checked flags from earlier rows are kept.
        List<Map<String, Object>> reportCategories = subTabListMap.get(subTabId) != null ? (List) subTabListMap.get(subTabId) : ServerReportManager.getInstance().getReportTypes(subTabId.longValue());
        subTabListMap.put(subTabId, reportCategories);
        serverObjectMap.put("subTabListMap", subTabListMap);
    }

    /**
     * To set the Report Details.
     *
     * @param scheduleTimeInputRow Row has Schedule time input map.
     * @param serverObjectMap Map contains All Reports Details.
     * @param indexNumber index number of the corresponding row.
     */
    private void setReportDetails(Row scheduleTimeInputRow, Map<String, Object> serverObjectMap, int indexNumber) throws Exception {
        Map<Long, Object> reportInputObject = (Map) serverObjectMap.get("reportInputObject");
        List<Map<String, Object>> reportCategories = super.getReportCategories(serverObjectMap, (Long) scheduleTimeInputRow.get("SUB_TAB_ID"));
        for (Map<String, Object> reportMap : reportCategories) {
            List<Map<String, Object>> reportsListMap = (List) reportMap.get("REPORTS");
            for (Map<String, Object> reportObject : reportsListMap) {
                boolean included = false;
                // A missing REPORT_ID becomes -1, which matches only a report object whose id is
                // -1.
                long serverReportValue = scheduleTimeInputRow.get("REPORT_ID") != null ? ((Long) scheduleTimeInputRow.get("REPORT_ID")).longValue() : -1L;
                if(((Long) reportObject.get("REPORT_ID")).equals(serverReportValue)) {
                    // serverCount is shared by every row added to this map, so it counts matched
                    // reports across all rows, starting from 0.
                    int serverCount = serverObjectMap.get("serverCount") != null ? ((Integer) serverObjectMap.get("serverCount")).intValue() : 0;
                    serverCount++;
                    serverObjectMap.put("serverCount", serverCount);
                    included = true;
                    Map<Object, Object> inputObject = getInputObject(scheduleTimeInputRow);
                    reportObject.put("checked", Boolean.TRUE);
                    // True when the row has no TIME_PERIOD_ID, DAYS or SIZE.
                    reportObject.put("noInputNeeded", inputObject.isEmpty());
                    reportInputObject.put((Long) reportObject.get("REPORT_ID"), inputObject);
                }
            }
        }
    }
}
