/*
 * Serves the server-report tab. The handlers with a body read a JSON payload from a request
 * parameter, call the report, on-demand and scheduler managers, and write a JSON reply through
 * JsonResponse. A single shared instance is created lazily by getInstance. Report data and export
 * both resolve a ServerReport from REPORT_ID and serverIdList. When the client sends a
 * reportGenerationID and that report is on-demand, the run's report is used instead, and its table
 * id is put into the payload before handing off. generateReport returns the id that later data and
 * export calls pass as reportGenerationID.
 */
package com.calvodex.fap.api.handler;

import com.adventnet.authentication.util.AuthUtil;
import com.calvodex.fap.api.APIUtil;
import com.calvodex.fap.api.JsonResponse;
import com.calvodex.fap.common.server.util.DBObjectUtil;
import com.calvodex.fap.common.server.util.FrameworkTableUtil;
import com.calvodex.fap.config.serverreport.scheduler.ServerReportScheduler;
import com.calvodex.fileauditplus.modules.reports.InputManager;
import com.calvodex.fileauditplus.modules.reports.OndemandReportManager;
import com.calvodex.fileauditplus.modules.reports.ServerReportManager;
import com.calvodex.fileauditplus.objects.reports.serverreport.ServerReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

/**
 * class for server Report api.
 *
 */
public class ServerReportHandler{
	private static Logger logger = Logger.getLogger(ServerReportHandler.class.getName());
	
	/**
	 * volatile, so a thread that reads a non-null instance outside the lock also sees it fully
	 * constructed; the unlocked first check in getInstance relies on this.
	 */
	private static volatile ServerReportHandler instance = null;

	/**
	 * Double-checked locking: the outer null test skips the lock once the instance exists. The
	 * inner test, inside the lock, stops two threads that both saw null from each creating one.
	 */
	public static ServerReportHandler getInstance() 
	{
		if (instance == null)
			synchronized(ServerReportHandler.class)
			{
				if (instance == null)
				{
					instance = new ServerReportHandler();
				}
			}
		return instance;
	}
	
	/**
	 * Private, so instances come only from getInstance.
	 */
	private ServerReportHandler(){}
	
	/**
	 * To get report types in the server reports tab.
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public void getReportTypes(HttpServletRequest request, HttpServletResponse response)throws Exception
	{
		try 
		{
			HashMap<Object, Object> returnListMap = new HashMap<Object, Object>();
			// DATA_OBJECT must hold a JSON object with a numeric sub_tab_id. A missing parameter
			// or key throws, and the exception is printed and rethrown to the caller.
			JSONObject requestJSON = new JSONObject(request.getParameter("DATA_OBJECT"));
			long subTabId = requestJSON.getLong("sub_tab_id");
			returnListMap.put("REPORT_CATEGORIES", ServerReportManager.getInstance().getReportTypes(subTabId));
			// reportIdList takes no sub tab argument, so the input map and sorted input list sent
			// here do not depend on sub_tab_id.
			returnListMap.put("REPORT_INPUT_MAP", InputManager.getInputsList(ServerReportManager.getInstance().reportIdList()));
			returnListMap.put("REPORT_INPUT_LIST", InputManager.getInputSortedList(ServerReportManager.getInstance().reportIdList()));
			JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(returnListMap));
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			throw ex;
		}
	}
	
	/**
	 * get the report data based on the option chosen in the ember table.
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public void getReports(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Filled only for error replies; on success the manager's JSON object is sent directly.
        HashMap<Object, Object> reportDataHashMap = new HashMap();
        try {
        	JSONObject reportJobj = null;
        	// serverIdList is read below as a single long with getLong.
        	JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
        	Long userID = AuthUtil.getUserCredential().getUserId();
            // Get the report Object to get the table id for which data is needed to be fetched
            ServerReport objReport = ServerReportManager.getInstance().getReportObject(jsonData.getLong("REPORT_ID"), jsonData.getLong("serverIdList"));
            
            // The on-demand run's report replaces the configured one only when the configured
            // report is on-demand and the payload has reportGenerationID. The cast expects that
            // manager to return a ServerReport; any other type throws ClassCastException and ends
            // in the outer catch.
            if(objReport.isOndemand() && jsonData.has("reportGenerationID"))
            {
            	 objReport = (ServerReport) OndemandReportManager.getInstance().getReportObject(jsonData.getLong("reportGenerationID"));
            }
            // Null here means the on-demand lookup found no run, so the client gets an ERROR
            // message instead of data.
            if (objReport == null) {
                reportDataHashMap.put("ERROR", "No Report Data Available");
                JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(reportDataHashMap));
            } else {
                // tableId is added to the payload so getReportData gets the table belonging to the
                // resolved report.
                jsonData.put("tableId",objReport.getTableID());
                reportJobj = ServerReportManager.getInstance().getReportData(objReport, jsonData ,userID);
       
                // One report, whose id equals the value DBObjectUtil resolves for the FapReports
                // key, gets an extra emptiness check. Every other report's data is sent as
                // returned.
                if (jsonData.getLong("REPORT_ID") == DBObjectUtil.getUVHValues("FapReports", "FapReports:REPORT_ID:15").longValue()) {
                    try {
                        reportDataHashMap.put("DATA", reportJobj);
                        // For that report, a result with neither DISK_USAGE nor TREND counts as
                        // empty. Because DATA was put first, the reply carries both ERROR and the
                        // empty result.
                        if (!reportJobj.has("DISK_USAGE") && !reportJobj.has("TREND")) {
                            reportDataHashMap.put("ERROR", "No Report Data Available");
                            JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(reportDataHashMap));
                        } else {
                            JsonResponse.getInstance().sendResponse(response, reportJobj.toString());
                        }
                    } catch (Exception e) {
                        logger.log(Level.SEVERE, "Get Config server Error - disk usage", e);
                    }
                } else {
                    JsonResponse.getInstance().sendResponse(response, reportJobj.toString());
                }
            }
        } catch (Exception e) {
            // Any failure before a reply is sent, such as a bad payload or a failed lookup, is
            // logged and answered with the same ERROR message. The exception reaches the caller
            // only if sending this reply also fails.
            logger.log(Level.SEVERE, "Get Config server Error", e);
            reportDataHashMap.put("ERROR", "No Report Data Available");
            JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(reportDataHashMap));
        }
    }
	
	/**
	 * export the report data based on the option chosen in the ember table.
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public void exportReport(HttpServletRequest request, HttpServletResponse response) throws Exception {
        try {
        	 
            HashMap<Object, Object> reportDataHashMap = new HashMap();
            // Export reads its payload from the data parameter, not DATA_OBJECT.
            JSONObject jsonData = new JSONObject(request.getParameter("data"));
            Long userID = AuthUtil.getUserCredential().getUserId();
            // Get the report Object to get the table id for which data is needed to be fetched
            ServerReport objReport = ServerReportManager.getInstance().getReportObject(jsonData.getLong("REPORT_ID"), jsonData.getLong("serverIdList"));
            
            // Same on-demand substitution as in getReports.
            if(objReport.isOndemand() && jsonData.has("reportGenerationID"))
            {
            	 objReport = (ServerReport) OndemandReportManager.getInstance().getReportObject(jsonData.getLong("reportGenerationID"));
            }
            
            
             // If the on-demand lookup returned null, this call throws and the catch below answers
             // with an empty map.
             jsonData.put("tableId",objReport.getTableID());
            // exportData writes the export to the response itself, so this method sends nothing on
            // success.
            ServerReportManager.getInstance().exportData(objReport, jsonData, request, response ,userID);
            }
        catch (Exception e) {
            logger.log(Level.SEVERE, "Get Config server Error", e);
          // On failure the client gets an empty map serialized to JSON, not an error message.
          JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(new HashMap<Object, Object>()));
        }
    }
	
	public void getGraphReports(HttpServletRequest request, HttpServletResponse response) throws Exception {
        
    }
	
	/**
	 * Returns the column, action and method configuration for the permission tables of one view.
	 * The result is keyed Dacl and, for the security view, also Sacl.
	 */
	public void getPermissionData(HttpServletRequest request, HttpServletResponse response) throws Exception {
        JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
        HashMap<Object, Object> emberTableDetailsHashMap = new HashMap<Object, Object>();
        ArrayList<HashMap<String, Object>> tableConfigList = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> tableMap = new HashMap<String, Object>();
        HashMap<Object, Object> tableInfoMap =null;
        
        // Without table_type, or with a value other than security or share, tableMap stays empty
        // and the reply is an empty map.
        if(jsonData.has("table_type"))
        {
        	if(jsonData.get("table_type").toString().equals("security"))
        	{
        		 // Each key maps to a table id resolved from a FAPEmberTableDetails key. The share
        		 // view has only a Dacl table.
        		 tableMap.put("Dacl", DBObjectUtil.getUVHValues("FAPEmberTableDetails", "FAPEmberTableDetails:EmberTableID:46")); 
        		 tableMap.put("Sacl", DBObjectUtil.getUVHValues("FAPEmberTableDetails", "FAPEmberTableDetails:EmberTableID:47")); 
        	}
        	else if(jsonData.get("table_type").toString().equals("share"))
        	{
           		 tableMap.put("Dacl", DBObjectUtil.getUVHValues("FAPEmberTableDetails", "FAPEmberTableDetails:EmberTableID:45")); 
        	}
           	Object tableID ;
            for(String key :tableMap.keySet() )
            {
            	jsonData.put("tableId",key);
            	tableID = tableMap.get(key);
            	tableInfoMap= new HashMap<Object, Object>();
            	// Each table id is turned into its column list, data actions and action methods
            	// through FrameworkTableUtil, stored under the same key. A security request
            	// therefore yields two entries and a share request one.
            	tableConfigList = FrameworkTableUtil.getTableColumn(tableID);
            	tableInfoMap.put("TABLE_CONFIG_LIST", tableConfigList);
            	tableInfoMap.put("TABLE_ACTIONS", FrameworkTableUtil.getDataActionsList(tableID));
            	tableInfoMap.put("TABLE_METHOD", FrameworkTableUtil.getActionsMethodList(tableID));
                emberTableDetailsHashMap.put(key, tableInfoMap);
            }
            
        }
       
        JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(emberTableDetailsHashMap));
    }

	public void generateReport(HttpServletRequest request, HttpServletResponse response) throws Exception {
		JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
		// The report's mapped schedule id is added to the payload before it reaches runReports.
		jsonData.put("schedule_id", ServerReportScheduler.getMappedScheduleId(jsonData.getLong("REPORT_ID")));
		// The returned id is what getReports and exportReport accept as reportGenerationID to show
		// this run's output.
		Long reportGenerationID = OndemandReportManager.getInstance().runReports(jsonData);
		JSONObject jobj = new JSONObject();
		jobj.put("msg","Ondemand report started successfully");
		jobj.put("reportGenerationID", reportGenerationID);
	JsonResponse.getInstance().sendResponse(response, jobj.toString());
	}
	
	public void stopReport(HttpServletRequest request, HttpServletResponse response) throws Exception {
		JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
		// Same schedule mapping as generateReport. Errors are not caught here and go to the
		// caller.
		jsonData.put("schedule_id", ServerReportScheduler.getMappedScheduleId(jsonData.getLong("REPORT_ID")));
	    OndemandReportManager.getInstance().stopReport(jsonData);
        JSONObject jobj = new JSONObject();
        jobj.put("msg","Ondemand report stopped successfully");
    JsonResponse.getInstance().sendResponse(response, jobj.toString());
	}
	
	public void getOdCount(HttpServletRequest request, HttpServletResponse response) throws Exception {
		JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
		 // The payload is passed through unchanged, and the manager's JSON is sent as is.
		 JSONObject  jobj = OndemandReportManager.getInstance().getCount(jsonData);
	JsonResponse.getInstance().sendResponse(response, jobj.toString());
	}
	
}
