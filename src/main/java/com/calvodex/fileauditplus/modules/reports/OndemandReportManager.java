/*
 * Tracks on-demand report runs by the generation id each run returns, through one lazily created
 * shared instance. runReports fetches the report object configured for a report and server from
 * ServerReportManager, builds a new object of the same class from its field map, starts it and
 * records it under the returned id. getCount, updateCount and stopReport then find that run by the
 * id in the request. reportCompleted stops the run if needed and forgets it. Access to the table
 * of runs is synchronized on the table itself.
 */
package com.calvodex.fileauditplus.modules.reports;

import com.calvodex.fap.config.serverreport.scheduler.ServerReportScheuduleStatus;
import com.calvodex.fileauditplus.modules.scheduler.OndemandReportScheduleHandler;
import com.calvodex.fileauditplus.objects.reports.serverreport.ondemandreport.OndemandReport;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class OndemandReportManager {

    private static Logger logger = Logger.getLogger(OndemandReportManager.class.getName());
    /**
     * volatile lets the double-checked lookup in getInstance see only a fully built instance.
     */
    private static volatile OndemandReportManager ondemandReportManager = null;

    public static OndemandReportManager getInstance() {

        if (ondemandReportManager == null) {
            synchronized (OndemandReportManager.class) {
                if (ondemandReportManager == null) {
                    ondemandReportManager = new OndemandReportManager();
                }
            }
        }
        return ondemandReportManager;
    }
    /**
     * Generation id to running report; entries are removed only in reportCompleted.
     */
    private HashMap<Long, OndemandReport> currentlyRunningReports = new HashMap();

    private OndemandReportManager() {
    }

    public Long runReports(JSONObject jsonData) {
        return runReports(jsonData, null);
    }

    /**
     * The "serverIdList" value is read as one long. The run is recorded only after its own
     * runReports returns, so lookups by that id fail until then. Any failure returns null and
     * records nothing.
     */
    public Long runReports(JSONObject jsonData, OndemandReportScheduleHandler odReportScheduler) {
        Long reportGenerationId = null;
        try {
            OndemandReport odReportObj = (OndemandReport)ServerReportManager.getInstance().getReportObject(jsonData.getLong("REPORT_ID"),jsonData.getLong("serverIdList"));
            Map<String, Object> dataMap =  odReportObj.getObjectMap();
            // Each run gets its own object, so runs of one report keep no shared state.
            OndemandReport newOdObj = createOdInstance(dataMap,odReportScheduler);
            newOdObj.setServerID(jsonData.getLong("serverIdList"));
            reportGenerationId = newOdObj.runReports(jsonData); 
            synchronized (currentlyRunningReports) {
                currentlyRunningReports.put(reportGenerationId, newOdObj);
            }
        } catch (Exception e) {
            logger.severe("error in running od report");
        }

        return reportGenerationId;
    }
    /**
     * Returns null for an id that was never recorded or was already completed.
     */
    public OndemandReport getReportObject(Long reportGenerationID){
        OndemandReport odReport = null;
        synchronized (currentlyRunningReports) {
            if(currentlyRunningReports.containsKey(reportGenerationID)){
                odReport = currentlyRunningReports.get(reportGenerationID);
            }
        }
        return odReport;
    }
    // builds a fresh report object of the configured class, passing the scheduler when one is given
    private OndemandReport createOdInstance(Map<String, Object> dataMap,OndemandReportScheduleHandler odReportScheduler) {
        try {
            Class cl = Class.forName((String)dataMap.get("CLASS_NAME"));  
            Constructor c = cl.getConstructors()[0];
            if(odReportScheduler!=null){
                c = cl.getDeclaredConstructor(new Class[]{Map.class,OndemandReportScheduleHandler.class});
                return (OndemandReport) c.newInstance(dataMap,odReportScheduler);
            }
            return (OndemandReport) c.newInstance(dataMap);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Does nothing without the key; the value must be stored as a Long object, and errors reach
     * the caller.
     */
    public void stopReport(JSONObject jsonData) throws Exception {
        
        if(jsonData.has("ReportGenerationID")){
           Long reportGenerationID = (Long) jsonData.get("ReportGenerationID");
           getReportObject(reportGenerationID).stopReport(jsonData);
        }
    }
    
    /**
     * Returns an empty object when the key is absent, and status ERROR for an unknown id or any
     * exception.
     */
    public JSONObject getCount(JSONObject jsonData) throws Exception {
        JSONObject jObj= new JSONObject();
        try {   
           if(jsonData.has("ReportGenerationID")){
               Long reportGenerationID = (Long) jsonData.get("ReportGenerationID");
               OndemandReport odReport = getReportObject(reportGenerationID);
               if(odReport != null){
                   jObj=  odReport.getCount(jsonData);
               }else{
                   jObj.put("status", ServerReportScheuduleStatus.ERROR);
               }
           }

        } catch (Exception e) {
             jObj.put("status", ServerReportScheuduleStatus.ERROR);
        }
         return jObj;
    }

    /**
     * getLong also accepts a numeric string; unknown ids are ignored.
     */
    public void updateCount(JSONObject metaData) {
        Long reportGenerationID = null;
        try {
            reportGenerationID = metaData.getLong("ReportGenerationID");
            OndemandReport odReport = getReportObject(reportGenerationID);
            if(odReport != null){
                 odReport.updateCount(metaData);
            }
        } catch ( JSONException e) {
            logger.log(Level.SEVERE,"unable to get update count");
        }
         
    }

    /**
     * A run still NOTRUNNING or RUNNING is stopped before removal; afterwards, lookups by this id
     * return null.
     */
    public void reportCompleted(Long reportGenerationID) {
      OndemandReport odReport = getReportObject(reportGenerationID);
      if(odReport.getStatus().equals(ServerReportScheuduleStatus.NOTRUNNING) || odReport.getStatus().equals(ServerReportScheuduleStatus.RUNNING)){
          odReport.stopReport();
      }
      synchronized (currentlyRunningReports) {
          currentlyRunningReports.remove(reportGenerationID);
      }
    }
    
   
}
