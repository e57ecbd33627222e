/*
 * Processes one event batch, a map holding locationData, Meta_Data and a Report_Data JSON array.
 * For each report entry it picks the computer, fills a Row for that report's table through
 * reflective column methods from EventVariablesProcessor, records the event time, collects alert
 * entries and forwards audit-report rows to the log forwarder. For a cluster node's disk-usage
 * report, the computer is the one owning the entry's drive. After the loop, the rows go to the
 * collector's shared fileWriteObject and the alerts to AlertNotificationManager.
 */
package com.calvodex.fileauditplus.modules.eventcollection.auditeventcollection;

import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.logforward.LogForwarderAPI;
import com.calvodex.fap.auditing.server.FileServerManager;
import com.calvodex.fap.auditing.server.util.UpdateServerEventTime;
import com.calvodex.fap.common.server.eventcollection.DiskUsageForClusterProcessor;
import com.calvodex.fap.common.server.eventcollection.EventVariablesProcessor;
import com.calvodex.fap.common.server.notification.AlertNotificationManager;
import com.calvodex.fap.common.server.util.DBObjectUtil;
import com.calvodex.fileauditplus.modules.SIEM.SIEMManager;
import com.calvodex.fileauditplus.modules.reports.OndemandReportManager;
import com.calvodex.fileauditplus.objects.server.ComputerObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuditProcessTask implements Runnable {

    private boolean shutDown = false;
    protected AuditEventCollector auditEventCollector;
    protected Logger logger = Logger.getLogger(AuditProcessTask.class.getName());
    HashMap dataMap = null;
    /**
     * Static, so it is shared by all tasks and overwritten by every constructor call.
     */
    private static Long diskUsageReportID = 0L;

    public AuditProcessTask(HashMap dataMap, AuditEventCollector audit_EventCollector) {
        this.dataMap = dataMap;
        this.auditEventCollector = audit_EventCollector;
        diskUsageReportID = DBObjectUtil.getUVHValues("FapReports", "FapReports:REPORT_ID:15");
    }

    @Override
    public void run() {
        try
        {
            processData(dataMap);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The server id comes from locationData unless Meta_Data carries SERVER_ID, which takes
     * precedence.
     */
    private void processData(HashMap dataMap) throws Exception {
        ArrayList<Row> processedList = new ArrayList<Row>();
        HashMap locationDataMap = (HashMap)dataMap.get("locationData");
        JSONArray jsonArray = (JSONArray)dataMap.get("Report_Data");
        ArrayList<HashMap> mailAlertList = new ArrayList();
        Long serverId = (Long) locationDataMap.get("serverid");
        JSONObject metaData = (JSONObject)dataMap.get("Meta_Data");
        if(metaData.length()>0 && metaData.has("SERVER_ID")) {
            serverId = metaData.getLong("SERVER_ID");
        }
        int reportDataLength = jsonArray.length();
        Long reportid = null;
        // Resolved once for the whole batch; each entry starts from this object and may switch to
        // a drive's computer.
        ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serverId);
        for (int i=0;i<reportDataLength;i++){
            ComputerObject selectedComputerObject = cObj;
            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
            // The try is per entry, so a malformed entry is logged with its JSON and the remaining
            // entries are still processed.
            try
            {
                String serverName = (String)locationDataMap.get("servername");
                serverName=serverName.toLowerCase();
                reportid = jsonObject.getLong("ReportID");
                if(reportid.equals(diskUsageReportID) && cObj.isClusterNode()) {
                    String driveString = jsonObject.getString("DriveLetter");
                    // Only the first character is kept; a DriveLetter of "C:\" gives "C".
                    String driveLetter = driveString.substring(0,1);
                    selectedComputerObject = DiskUsageForClusterProcessor.getDiskComputerObject(serverId,driveLetter);
                }
                String tableName = null;
                Long domainid = null;
                if(selectedComputerObject != null) {
                    serverName = selectedComputerObject.getComputerName();
                    domainid = selectedComputerObject.getDomainID();
                    tableName = selectedComputerObject.getReportTableName(reportid);
                    if(tableName != null) {
                        HashMap<String, Hashtable<String, Object>> eventVarsMapping = EventVariablesProcessor.getEventVariablesMapping();
                        Row dataRow = new Row(tableName);
                        dataRow.set("SERVER_ID",selectedComputerObject.getComputerID());
                        dataRow.set("DOMAIN_ID", domainid);
                        dataRow.set("SERVERNAME", serverName);
                        ArrayList<String> columnList = (ArrayList )dataRow.getColumns();
                        // For each table column that has a mapping, the mapped static method fills
                        // it from the entry if the entry has the EVENT_KEY, otherwise from
                        // Meta_Data; columns with neither keep their current value.
                        for(String columnName:columnList){
                            Hashtable<String, Object> ruleInfo = eventVarsMapping.get(columnName);
                            if(ruleInfo!=null){
                                Method executionMethod = (Method) ruleInfo.get("METHOD_INSTANCE");
                                String eventKey = ruleInfo.get("EVENT_KEY").toString();
                                if(jsonObject.has(eventKey))
                                {
                                    executionMethod.invoke(null,dataRow,columnName,jsonObject);
                                }
                                else if(metaData.has(eventKey)){
                                    executionMethod.invoke(null,dataRow,columnName,metaData);
                                }
                            }
                        }
                        // The entry's OriginatingTime is used when present, otherwise the current
                        // time in milliseconds.
                        if(jsonObject.has("OriginatingTime")) {
                            UpdateServerEventTime.getInstance().updateEventTime(selectedComputerObject.getComputerID().toString(),jsonObject.getLong("OriginatingTime"));
                        }
                        else {
                            UpdateServerEventTime.getInstance().updateEventTime(selectedComputerObject.getComputerID().toString(),new Long(System.currentTimeMillis()));
                        }
                        processedList.add(dataRow);
                        // An alert is queued only when ProfileType is 2 and AlertDisplay is true.
                        if(jsonObject.has("ProfileType") && jsonObject.getInt("ProfileType") == 2) {
                            if (jsonObject.has("AlertDisplay") && jsonObject.getBoolean("AlertDisplay")) {
                                HashMap<String, Object> mailMap = new HashMap<String, Object>();
                                mailMap.put("ALERT_ROW", dataRow);
                                mailMap.put("PROFILE_ID", jsonObject.getLong("ProfileID"));
                                mailAlertList.add(mailMap);
                            }
                        }
                        // Only tables whose name contains "FapAuditReport" are sent to SIEM
                        // forwarding.
                        if(tableName.contains("FapAuditReport")) {
                            processDataForSIEM(dataRow);
                        }
                    }
                    else {
                        logger.log(Level.INFO, "No table found for serverid : " + selectedComputerObject.getComputerID() + "serverName : " + selectedComputerObject.getComputerName());
                    }
                }
                else {
                    logger.log(Level.INFO, "Not configured file server : " + serverName);
                }
                // For a cluster disk-usage entry, schedule status goes to the drive's computer; if
                // none was found, the resulting exception is caught and logged for this entry.
                if(reportid.equals(diskUsageReportID) && cObj.isClusterNode()) {
                    selectedComputerObject.setScheduleStatus(metaData);
                }
            }
            catch (Exception ex)
            {
                logger.log(Level.SEVERE, "Exception -> {0}", ex);
                logger.log(Level.SEVERE, "Exception Event Data -> "+jsonObject);
            }
        }
        // Batch-level schedule status and the on-demand count are updated once per batch, and only
        // when the computer was resolved.
        if( metaData.has("schedule_id") && cObj != null) {
            cObj.setScheduleStatus(metaData);
            OndemandReportManager.getInstance().updateCount(metaData);
        }
        // Called even when no rows were built.
        processRows(processedList, metaData);
        AlertNotificationManager.getInstance().addAlertRow(mailAlertList);
    }

    /**
     * Builds a JSON event from the SIEM column list, reading each value from the row.
     * TIME_GENERATED is scaled by 1000, so 5 becomes 5000. When TIME_GENERATED is absent, the
     * event is sent without a time.
     */
    private void processDataForSIEM(Row dataRow) throws Exception {
        ArrayList<String> columnNames = SIEMManager.getInstance().getColumnNames();
        Long time = null;
        JSONObject eventObj = new JSONObject();
        for(String name : columnNames) {
            eventObj.put(name, dataRow.get(name));
        }
        if(eventObj.has("TIME_GENERATED")) {
            time = eventObj.getLong("TIME_GENERATED");
        }
        if(eventObj != null && time != null) {
            time = time * 1000;
            LogForwarderAPI.getInstance().sendMessage(eventObj,time);
        } else if(time == null) {
            LogForwarderAPI.getInstance().sendMessage(eventObj);
        }
    }

    public void shutDown(){
        shutDown = true;
    }

    /**
     * Protected so that a subclass can redirect the rows; here metaData is not used and the result
     * is always null.
     */
    protected String processRows(ArrayList<Row> processList, JSONObject metaData) {
         auditEventCollector.fileWriteObject.addRows(processList);
        return null;
    }

    /**
     * Synchronized because wait requires holding this task's monitor. It returns after t
     * milliseconds or on notify, and an interruption is only printed.
     */
    public synchronized void waitForUpdate(long t)
    {
        try
        {
            super.wait(t);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
