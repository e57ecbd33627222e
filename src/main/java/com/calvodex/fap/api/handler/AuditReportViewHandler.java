/*
 * Serves the audit report view endpoints through one lazily created singleton. Each method reads
 * the current user from AuthUtil and parses the DATA_OBJECT request parameter as JSON. It then
 * resolves the audited server's ComputerObject through FileServerManager and delegates to it or to
 * its AuditReportView. Five methods send their JSON result through JsonResponse, while export
 * writes to the response itself. The view-data methods look up the view with
 * getOrCreateAuditReportView and pass it the request JSON, so the same request settings reach both
 * the lookup and the data call.
 */
package com.calvodex.fap.api.handler;

import com.adventnet.authentication.util.AuthUtil;
import com.calvodex.fap.api.JsonResponse;
import com.calvodex.fap.auditing.server.FileServerManager;
import com.calvodex.fap.common.server.ServerUtil;
import com.calvodex.fap.common.server.TimePeriodManager;
import com.calvodex.fap.common.server.graph.GraphManager;
import com.calvodex.fap.common.server.util.DBObjectUtil;
import com.calvodex.fileauditplus.constants.AuditingModuleConstants;
import com.calvodex.fileauditplus.constants.TechnicianActionsConstants;
import com.calvodex.fileauditplus.modules.reports.InputManager;
import com.calvodex.fileauditplus.objects.internalauditing.InternalAuditing;
import com.calvodex.fileauditplus.objects.reports.audit.AuditReportView;
import com.calvodex.fileauditplus.objects.server.ComputerObject;

import java.util.HashMap;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class AuditReportViewHandler {
    
    private static Logger logger = Logger.getLogger(AuditReportViewHandler.class.getName());
    
    /**
    * The single, lazily created instance of AuditReportViewHandler.
    */
    private static volatile AuditReportViewHandler instance = null;
    
    /**
    * A public static method to get the single instance of the
    * AuditReportViewHandler.
    * Creation is guarded by double-checked locking so only one thread initializes the instance.
    * @return this AuditReportViewHandler instance
    */
    public static AuditReportViewHandler getInstance(){
        if(instance==null){
            synchronized(AuditReportViewHandler.class){
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if(instance==null){
                    instance = new AuditReportViewHandler();
                }
            }
        }
        return instance;
    }
    
    /**
    * To prevent the multiple instance creation
    * of the AuditReportViewHandler
    */
    private AuditReportViewHandler(){
    }
    
    
    
    /**
     * Builds the data for the report views page. The per-server view list and custom-view flag are
     * added only when SERVER_ID is present. Graph types, time periods and the inputs of one fixed
     * report are sent even without a server.
     */
    public void getAuditReportViews(HttpServletRequest request, HttpServletResponse response) throws Exception{
        Long userID = AuthUtil.getUserCredential().getUserId();
        JSONObject returnJsonObject = new JSONObject();
        // org.json throws if DATA_OBJECT is not a valid JSON object, so the request fails before
        // any response is written.
        JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
        
        if(jsonData.has("SERVER_ID")){
            Long serverID = jsonData.getLong("SERVER_ID");
            ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serverID);
        
            returnJsonObject.put("reportViewList", cObj.getOverviewReportViewsInfo(userID));
            returnJsonObject.put("hasCustomReportViews", cObj.hasCustomReportViews(userID));
        }
        
        returnJsonObject.put("availableGraphList",GraphManager.getGraphViews());
        returnJsonObject.put("timePeriodList",ServerUtil.getInstance().listToJSONArray(TimePeriodManager.getInstance().getTimePeriods()));
        
        // The same report ID feeds both the sorted input list and the input map below.
        Long reportID = DBObjectUtil.getUVHValues("FapReports","FapReports:REPORT_ID:9");
        // The input map is wrapped under a key, converted with mapToJSONObject, then unwrapped
        // with getJSONObject. The client therefore receives the converted map itself rather than
        // the wrapper.
        HashMap<Object, Object> tempMap = new HashMap<Object, Object>();
        tempMap.put("REPORT_INPUT_MAP", InputManager.getReportInputListMap(reportID, null));
        returnJsonObject.put("REPORT_INPUT_LIST", ServerUtil.getInstance().listToJSONArray(InputManager.getInputSortedList(reportID)));
        returnJsonObject.put("REPORT_INPUT_MAP", ServerUtil.getInstance().mapToJSONObject(tempMap).getJSONObject("REPORT_INPUT_MAP"));
        
        JsonResponse.getInstance().sendResponse(response, returnJsonObject.toString());
    }
    
    /**
     * Returns the stored settings of one view and whether its server is a domain server. Unlike
     * the data endpoints, it passes null rather than the request JSON to
     * getOrCreateAuditReportView.
     */
    public void getReportViewObject(HttpServletRequest request, HttpServletResponse response) throws Exception{
        Long userID = AuthUtil.getUserCredential().getUserId();
        JSONObject returnJsonObject = new JSONObject();
        JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
        
        // Both keys are required; if either is missing, an empty JSON object is sent.
        if(jsonData.has("viewServerID") && jsonData.has("viewID")){
            Long serverID  = jsonData.getLong("viewServerID");
            Long reportID = jsonData.getLong("viewID");
            
            ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serverID);
            AuditReportView arv = cObj.getOrCreateAuditReportView(reportID, userID, null);
            
            returnJsonObject.put("auditReportViewObject", arv.getDetailedInfo());
            returnJsonObject.put("isDomainServer", cObj.isDomainServer());
        }
        JsonResponse.getInstance().sendResponse(response, returnJsonObject.toString());
    }
    
    /**
     * Does no key check, so a request without auditReportViewObject or its viewServerID throws
     * from org.json before anything is sent. The JSON returned by createUpdateAuditReportView is
     * sent back unchanged.
     */
    public void saveReportViewObject(HttpServletRequest request, HttpServletResponse response) throws Exception{
        Long userID = AuthUtil.getUserCredential().getUserId();
        JSONObject returnJsonObject = new JSONObject();
        JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
        
        Long serverID = jsonData.getJSONObject("auditReportViewObject").getLong("viewServerID");
        ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serverID);
        
        returnJsonObject =  cObj.createUpdateAuditReportView(jsonData.getJSONObject("auditReportViewObject"), userID);
        
        JsonResponse.getInstance().sendResponse(response, returnJsonObject.toString());
    }
    
    /**
     * Returns the rows of one view in the table format built by getReportDataEmberTableFormat. If
     * either key is missing, an empty JSON object is sent.
     */
    public void getReports(HttpServletRequest request, HttpServletResponse response) throws Exception{
        JSONObject returnJsonObject = new JSONObject();
        Long userID = AuthUtil.getUserCredential().getUserId();
        JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
        
        if(jsonData.has("viewServerID") && jsonData.has("viewID")){
            Long serverID  = jsonData.getLong("viewServerID");
            Long reportID = jsonData.getLong("viewID");
            
            ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serverID);
            AuditReportView arv = cObj.getOrCreateAuditReportView(reportID, userID, jsonData);
            
            returnJsonObject = arv.getReportDataEmberTableFormat(jsonData);
        }
        JsonResponse.getInstance().sendResponse(response, returnJsonObject.toString());
    }

     /**
      * Follows the same flow as getReports but returns chart data from
      * getGraphDataHighChartFormat.
      */
     public void getGraph(HttpServletRequest request, HttpServletResponse response) throws Exception{
        
        JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
        JSONObject   returnJsonObject = new JSONObject();
        Long userID = AuthUtil.getUserCredential().getUserId();
        
        if(jsonData.has("viewServerID") && jsonData.has("viewID")){
            Long serverID  = jsonData.getLong("viewServerID");
            Long reportID = jsonData.getLong("viewID");
            
            ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serverID);
            AuditReportView arv = cObj.getOrCreateAuditReportView(reportID, userID, jsonData);
            
            returnJsonObject = arv.getGraphDataHighChartFormat(jsonData);
        }
        
        JsonResponse.getInstance().sendResponse(response, returnJsonObject.toString());
    }
    
    /**
     * Hands the response to exportReport, so nothing goes through JsonResponse here. When either
     * key is missing, nothing is written to the response.
     */
    public void exportAuditReport(HttpServletRequest request, HttpServletResponse response) throws Exception{
        JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
        Long userID = AuthUtil.getUserCredential().getUserId();
        // The current user ID is put into the request JSON under viewUserID before lookup, so both
        // getOrCreateAuditReportView and exportReport receive it.
        jsonData.put("viewUserID",userID);
        if(jsonData.has("viewServerID") && jsonData.has("viewID")){
            Long serverID  = jsonData.getLong("viewServerID");
            Long reportID = jsonData.getLong("viewID");
            
            ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serverID);
            AuditReportView arv = cObj.getOrCreateAuditReportView(reportID, userID, jsonData);
            arv.exportReport(request, response, jsonData);
            // The export is recorded in internal auditing only after exportReport returns; if it
            // throws, no audit entry is made.
            InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.REPORT_MODULE,InternalAuditing.SEVERITY_ATTENTION,TechnicianActionsConstants.EXPORT,"fap.auditing.report.export",null,arv.getReportViewName(),arv.getServerName(),null,"DATASECURITY PLUS",request);
        }
    }
}
