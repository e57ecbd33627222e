/*
 * Serves the HTTP endpoints for scheduled reports: a blank form for a new schedule, loading a
 * saved schedule for editing, saving, enabling or disabling, deleting, listing, and reading run
 * history. Most endpoints parse a JSON string from a request parameter and hand the work to
 * SchedulerHandler and related managers. Each one collects its result in a map and writes it as
 * JSON through JsonResponse. Save, delete and enable/disable also write an internal-audit entry,
 * with attention severity on success and critical severity on failure. Callers share one instance
 * from getInstance, and the class keeps no per-request state.
 */
package com.calvodex.fap.api.handler;

import com.adventnet.authentication.Credential;
import com.adventnet.authentication.util.AuthUtil;
import com.adventnet.persistence.Row;
import com.calvodex.fap.api.APIUtil;
import com.calvodex.fap.api.JsonResponse;
import com.calvodex.fap.common.server.ServerUtil;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.util.DBObjectUtil;
import com.calvodex.fap.common.server.util.FrameworkTableUtil;
import com.calvodex.fap.reports.scheduler.MailHandler;
import com.calvodex.fap.reports.scheduler.ScheduleConstants;
import com.calvodex.fap.reports.scheduler.ScheduleMickeyHandler;
import com.calvodex.fap.reports.scheduler.SchedulerHandler;
import com.calvodex.fap.reports.scheduler.frequency.FrequencyManager;
import com.calvodex.fap.reports.scheduler.frequency.Hourly;
import com.calvodex.fap.reports.scheduler.frequency.OneTime;
import com.calvodex.fileauditplus.constants.AuditingModuleConstants;
import com.calvodex.fileauditplus.constants.TechnicianActionsConstants;
import com.calvodex.fileauditplus.modules.reports.InputManager;
import com.calvodex.fileauditplus.modules.reports.ServerReportManager;
import com.calvodex.fileauditplus.modules.scheduler.ReportManager;
import com.calvodex.fileauditplus.objects.internalauditing.InternalAuditing;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class ScheduleHandler{
   
    /**
     * The logger is looked up by a fixed name rather than the class name, so its output shares a
     * channel with any other code that asks for the same logger name.
     */
    private static Logger logger = Logger.getLogger("ScheduleReportLogger");
    /**
     * The localized bundle is loaded once when the class initializes and is shared by every
     * request for descriptions and messages.
     */
    private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();
    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a reference to a half-constructed object.
     */
    private static volatile ScheduleHandler instance = null;
  
    
    /**
     * The first null check skips locking once the instance exists. The second check, inside the
     * lock, stops two racing threads from each creating an instance.
     */
    public static ScheduleHandler getInstance()
    {
        if (instance == null) 
        {
            synchronized (ScheduleHandler.class) {
                if (instance == null) {
                    instance = new ScheduleHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Private so the only way to get a handler is getInstance.
     */
    private ScheduleHandler()
    {
       
    }
    
    /**
     * The request is not read. On any exception the method does not throw; it sends a map holding
     * only MESSAGE and ERROR=true.
     */
    public void CreateScheduleReport(HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        try
        {
            Map messageMap =  new HashMap();
            // The frequency defaults go in first, so the fixed values put below override any
            // default stored under the same key.
            messageMap.putAll(FrequencyManager.getInstance().getDefaultValues());
            messageMap.put(ScheduleConstants.schedule_name.name(),"");
            messageMap.put(ScheduleConstants.description.name(),rb.getString("fap.audit.schedule_description"));
            // This is built from the server.dir system property. For example, /opt/app gives
            // /opt/app/webapps/fap/schedule-reports/ on Unix, with the trailing separator kept. If
            // the property is unset, concatenation produces a path that starts with "null".
            String fileStoragePath = System.getProperty("server.dir") + File.separator + "webapps" + File.separator + "fap"+File.separator+"schedule-reports" + File.separator;
            messageMap.put(ScheduleConstants.storagePath.name(), fileStoragePath);
            messageMap.put(ScheduleConstants.fileFormat.name(), "PDF");
            messageMap.put("AUDIT_REPORT_INPUT_MAP", InputManager.getReportInputListMap(9L, null));
            messageMap.put("REPORT_INPUT_MAP", InputManager.getInputsList (ServerReportManager.getInstance().reportIdList()));
            messageMap.put("REPORT_INPUT_LIST", InputManager.getInputSortedList(ServerReportManager.getInstance().reportIdList()));
            logger.info("Sending create schedule report module  ");
            JsonResponse.getInstance().sendResponse(response,APIUtil.getInstance().mapToJSONString(messageMap));
        }
        catch(Exception ex)
        {
            logger.info(ex.getMessage());
            ex.printStackTrace();
            Map errorMap = new HashMap();
            errorMap.put("MESSAGE", ex.getLocalizedMessage());
            errorMap.put("ERROR", true);
            JsonResponse.getInstance().sendResponse(response,APIUtil.getInstance().mapToJSONString(errorMap));
        }
    }
    
    /**
     * The frequency details come from whichever stored form exists. A calendar row wins over a
     * periodic row, which is read as hourly. If neither exists, the schedule is treated as
     * one-time.
     */
    public void ModifyScheduleReport(HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        Map messageMap =  new HashMap();
        try
        {    
            JSONObject dataObject = new JSONObject(request.getParameter("DATA_OBJECT"));
            // Defaults are merged first so that values read from the saved schedule replace them
            // key by key.
            messageMap.putAll(FrequencyManager.getInstance().getDefaultValues());           
            long schedule_id = dataObject.getLong("SCHEDULE_ID");  
            // Two ids are in play. Frequency and schedule details are looked up by schedule_id,
            // while the selected servers and the mail settings use the scheduler_id derived from
            // it.
            long scheduler_id = SchedulerHandler.getFAPSChedulerId(schedule_id);
            long userId = SchedulerHandler.getFAPSChedulerUserId(schedule_id);
            Row calendarRow = SchedulerHandler.getCalendarObject(schedule_id); 
            Row periodicRow = ScheduleMickeyHandler.getPeriodicRow(schedule_id); 
            if(calendarRow != null){
                messageMap.putAll(FrequencyManager.getInstance().getObject(SchedulerHandler.getCalendarObject(schedule_id), messageMap));
            }else if(periodicRow != null)
            {
                messageMap.putAll(new Hourly().getDetails(schedule_id, messageMap));
            }else
            {
                messageMap.putAll(new OneTime().getDetails(schedule_id, messageMap));
            }
            // This runs after the frequency details are merged and receives the same map.
            SchedulerHandler.SetFapschedulerDetails(schedule_id, messageMap);
            messageMap.put("REPORT_INPUT_MAP", InputManager.getInputsList (ServerReportManager.getInstance().reportIdList()));
            messageMap.put("REPORT_INPUT_LIST", InputManager.getInputSortedList(ServerReportManager.getInstance().reportIdList()));
            messageMap.put("AUDIT_REPORT_INPUT_MAP", InputManager.getReportInputListMap(9L, null));
            messageMap.put("selectedServers",ReportManager.getInstance().getReportObjectList(scheduler_id,userId));
            messageMap.putAll(MailHandler.getMailProperties(scheduler_id));           
        }
        catch(Exception ex)
        {
            logger.info(ex.getMessage());
            ex.printStackTrace();
        }        
        // The send sits outside the try, so the client always gets a reply. After a failure that
        // reply holds only what was gathered before the exception, with no ERROR flag.
        JsonResponse.getInstance().sendResponse(response,ServerUtil.getInstance().mapToJSONString(messageMap));
    }

    /**
     * If DATA_OBJECT is absent, nothing changes, no audit entry is written and an empty JSON map
     * is sent.
     */
    public void enableDisableReportScheduler(HttpServletRequest request, HttpServletResponse response) throws Exception {
             String jsonData = request.getParameter("DATA_OBJECT");
             HashMap messageMap = new HashMap();
        try {
            if(jsonData!=null){
            JSONObject jsonDataObject = new JSONObject(jsonData);
            // The status is applied before the name lookup. If the lookup or audit later throws,
            // the toggle has already run but the client receives ERROR=true.
            SchedulerHandler.enableDisableScheduler(jsonDataObject.getLong("SCHEDULE_ID"), jsonDataObject.getBoolean("STATUS"));
            String scheduleName = SchedulerHandler.getScheduleName(jsonDataObject.getLong("SCHEDULE_ID"));
            // The chosen word is passed into the success audit entry as a message parameter, next
            // to the schedule name.
            String enableOrDisable = jsonDataObject.getBoolean("STATUS")?"enabled":"disbaled";
            messageMap.put("MESSAGE", " Successfully updated the Profile");
            messageMap.put("ERROR", false);
            InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.ADMIN_MODULE, InternalAuditing.SEVERITY_ATTENTION, TechnicianActionsConstants.UPDATE, "fap.auditing.schedule.enable_disable_success", enableOrDisable, scheduleName, null, null, "DATASECURITY PLUS", request);
            
        }}catch (Exception ex) {
            messageMap.put("MESSAGE", ex.getLocalizedMessage());
            messageMap.put("ERROR", true);
            logger.info(ex.getMessage());
            InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.ADMIN_MODULE, InternalAuditing.SEVERITY_CRITICAL, TechnicianActionsConstants.UPDATE_FAIL, "fap.auditing.schedule.enable_disable_fail", null, null, null, null, "DATASECURITY PLUS", request);
            
        }
        JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(messageMap));
    }

    /**
     * The schedule name is read before deleting so the success audit entry can still name the
     * schedule. An absent or malformed DATA_OBJECT goes to the failure path.
     */
    public void DeleteScheduleReport(HttpServletRequest request, HttpServletResponse response)  throws Exception{
        HashMap messageMap = new HashMap();
        try{
             JSONObject dataObject = new JSONObject(request.getParameter("DATA_OBJECT"));
             String scheduleName = SchedulerHandler.getScheduleName(dataObject.getLong("SCHEDULE_ID"));
             SchedulerHandler.deleteScheduler(dataObject.getLong("SCHEDULE_ID"));
             messageMap.put("MESSAGE", rb.getString("fap.schedule.Successfully_Deleted_Reports"));
             messageMap.put("ERROR", false);
              InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.ADMIN_MODULE, InternalAuditing.SEVERITY_ATTENTION, TechnicianActionsConstants.DELETE, "fap.auditing.schedule.delete_success",null,scheduleName, null, null, "DATASECURITY PLUS", request);
         }catch (Exception ex) {
             ex.printStackTrace();
            messageMap.put("MESSAGE", ex.getLocalizedMessage());
            messageMap.put("ERROR", true);
            logger.info(ex.getMessage());
            InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.ADMIN_MODULE, InternalAuditing.SEVERITY_CRITICAL, TechnicianActionsConstants.DELETE_FAIL, "fap.auditing.schedule.delete_fail", null, null, null, null, "DATASECURITY PLUS", request);
            
        }
        JsonResponse.getInstance().sendResponse(response,APIUtil.getInstance().mapToJSONString(messageMap));
    }
    
    /**
     * Paging comes from an optional navigationObject, and sorting from an optional SORT_DATA, both
     * inside DATA_OBJECT. Column and action metadata come from the framework table resolved from
     * the REST mapping record.
     */
    public void GetScheduleList(HttpServletRequest request, HttpServletResponse response)  throws Exception{
        HashMap usersMap =  new HashMap();
        JSONObject dataObject = null;
        String sortColumn = null;
        String sortOrder = null;
        JSONObject navigationObject = null;
        try{
            if (request.getParameter("DATA_OBJECT") != null) {
                dataObject = new JSONObject(request.getParameter("DATA_OBJECT"));
            }
            Object apId = DBObjectUtil.getUVHValues("FapRestApiMapping", "FapRestApiMapping:UNIQUE_ID:42");
            Object tableID = FrameworkTableUtil.getTableID(apId);
            Credential cred = AuthUtil.getUserCredential();
            
            if (dataObject != null && dataObject.has("navigationObject")) {
                navigationObject = new JSONObject();
                navigationObject = dataObject.getJSONObject("navigationObject");
            }
            // The current user's total schedule count is passed in so the paging properties can
            // work out page bounds.
            Properties navigationProp = FrameworkTableUtil.getNavigationInfo(tableID, navigationObject, SchedulerHandler.GetTotalScheduleCount(cred.getUserId()));
            if (dataObject != null && dataObject.has("SORT_DATA")) {
                JSONObject temp = (JSONObject)dataObject.get("SORT_DATA");
                // Only the text after the last hyphen becomes the sort column in the paging
                // properties. For example, "col-SCHEDULE_NAME" gives "SCHEDULE_NAME", and a value
                // with no hyphen is used whole. The full value is kept separately in sortColumn.
                String[] tempArray = temp.getString("column_value").split("-");
                navigationProp.put("sort_column", tempArray[tempArray.length - 1]);
                navigationProp.put("sort_order", temp.getBoolean("isAscSorted") ? "ASC" : "DESC");
                sortColumn = temp.getString("column_value");
                sortOrder = temp.getBoolean("isAscSorted") ? "ASC" : "DESC";
            }
            // This is the same user as cred above, read again from the credential.
            long userId = AuthUtil.getUserCredential().getUserId();
            ArrayList scheduleList = SchedulerHandler.getsavedScheduleList(navigationProp,sortColumn,userId,sortOrder);
            Row tableRow = FrameworkTableUtil.getTableInfo(tableID);
            FrameworkTableUtil.getNavigationActionInfo(tableID, navigationProp);
            ArrayList<HashMap<String, Object>> tableConfigList = FrameworkTableUtil.getTableColumn(tableID,Long.valueOf(userId));
            usersMap.put("TABLE_CONFIG_LIST", tableConfigList);
            usersMap.put("TABLE_METHOD", FrameworkTableUtil.getActionsMethodList(tableID));
            usersMap.put("NavigationObject", navigationProp);
            usersMap.put("TABLE_ACTIONS_LIST", FrameworkTableUtil.getDataActionsList(tableID));
            usersMap.put("NavigationActionList", false);
            // The rows are shaped to the user's column configuration, keyed by the table's
            // SELECTCOLUMN. If that value is null, toString throws, and the method falls through
            // to sending the partial map.
            usersMap.put("SCHEDULE_LIST", (ArrayList<HashMap<String, Object>>)FrameworkTableUtil.getConfiguredDataList(tableConfigList, scheduleList, tableRow.get("SELECTCOLUMN").toString()));
        }
        catch(Exception ex) 
        {
           // No error flag is added, so a failure returns whatever keys were filled before it.
           ex.printStackTrace();
           logger.info(ex.getMessage());
        }
        JsonResponse.getInstance().sendResponse(response,APIUtil.getInstance().mapToJSONString(usersMap));
    }

       /**
        * USER_ID is stamped from the logged-in credential before createScheduler runs, so the user
        * comes from the session. Success returns the handler's message with SUCCESS=true. Failure
        * returns only MESSAGE, with no SUCCESS key.
        */
       public void SaveScheduleReport(HttpServletRequest request, HttpServletResponse response)  throws Exception{
        Map messageMap =  new HashMap();
        try
        {
            JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
            long userId = AuthUtil.getUserCredential().getUserId();
            jsonData.put("USER_ID", userId);
            String scheduleName;
            String message = SchedulerHandler.createScheduler(jsonData);
            // The name and the update flag are read after createScheduler has run. If either key
            // is missing, getJSONObject throws and the failure path is taken, even though the save
            // already happened.
            scheduleName = jsonData.getString("schedule_name");
            if(jsonData.getBoolean("update")){
             InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.ADMIN_MODULE, InternalAuditing.SEVERITY_ATTENTION, TechnicianActionsConstants.UPDATE, "fap.auditing.schedule.update",null,scheduleName, null, null, "DATASECURITY PLUS", request);
            }
            else{                    
            InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.ADMIN_MODULE, InternalAuditing.SEVERITY_ATTENTION, TechnicianActionsConstants.CREATE, "fap.auditing.schedule.create",null,scheduleName, null, null, "DATASECURITY PLUS", request);
           }
            messageMap.put("MESSAGE", message);
            messageMap.put("SUCCESS", Boolean.TRUE);
        }
        catch(Exception ex)
        {
            logger.info(ex.getMessage());
            ex.printStackTrace();
            messageMap.put("MESSAGE", getScheduleErrorMessage(ex.getMessage()));
            // The audit key defaults to update_fail and switches to create_fail only when the
            // message carries the batch-insert text. The action constant stays UPDATE_FAIL either
            // way.
            String messgage = "fap.auditing.schedule.update_fail"; 
            if(ex.getMessage() != null && ex.getMessage().contains("Batch entry 0 INSERT")){
                messgage = "fap.auditing.schedule.create_fail";
            }
            InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.ADMIN_MODULE, InternalAuditing.SEVERITY_CRITICAL, TechnicianActionsConstants.UPDATE_FAIL, messgage, null, null, null, null, "DATASECURITY PLUS", request);
        }
        JsonResponse.getInstance().sendResponse(response,APIUtil.getInstance().mapToJSONString(messageMap));
    }  
    
    /**
     * Messages without the insert text are returned unchanged. A null message throws inside the
     * try and is returned as null, so MESSAGE becomes null.
     */
    private String  getScheduleErrorMessage(String errorMessage){
        try{
            // a failed insert means a schedule with the same name already exists
            if(errorMessage.contains("Batch entry 0 INSERT")){
                errorMessage = rb.getString("fap.schedule.Same_schedule_name");
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        return errorMessage;
    }      
    
    /**
     * This endpoint reads JSON_OBJECT rather than DATA_OBJECT. If the parameter is missing, an
     * empty map is sent. A parse or lookup failure sends ERROR=true.
     */
    public void getReportSchedulerHistory(HttpServletRequest request, HttpServletResponse response){
        HashMap scheduleHistory = new HashMap();
        try{
          String jsonData = request.getParameter("JSON_OBJECT");
           if( jsonData!=null){
            JSONObject dataObject = new JSONObject(jsonData);
            scheduleHistory.put("SCHEDULE_HISTORY", SchedulerHandler.getReportSchedulerHistory(dataObject.getLong("SCHEDULE_ID")));
            }
        }
        catch(Exception ex)
        {
            logger.info(ex.getMessage());
            ex.printStackTrace();
            scheduleHistory.put("ERROR", true);
        }
        // The send has its own try because the method declares no exceptions, so a write failure
        // is only logged.
        try{
            JsonResponse.getInstance().sendResponse(response,APIUtil.getInstance().mapToJSONString(scheduleHistory));
        }
        catch(Exception ex)
        {
            logger.info(ex.getMessage());
        }
    }
}
