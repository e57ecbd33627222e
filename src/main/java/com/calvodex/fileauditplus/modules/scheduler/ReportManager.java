/*
 * Picks a schedule handler for each stored input row and drives saving, loading and exporting of
 * schedules. Rows that carry a REPORT_ID go to the on-demand or plain server handler according to
 * ServerReport.isOndemand(), and rows without one go to the audit handler. Loading groups rows
 * into one map per index number. Exporting queues a handler per row on a ScheduleExportHandler and
 * runs it once all rows are queued, starting on-demand reports before they are queued. The single
 * instance is created lazily with double-checked locking.
 */
package com.calvodex.fileauditplus.modules.scheduler;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fileauditplus.modules.reports.ServerReportManager;
import com.calvodex.fileauditplus.objects.reports.serverreport.ServerReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ReportManager
{
	   /**
	    * volatile is what makes the double-checked locking in getInstance publish the instance
	    * correctly.
	    */
	   private static volatile ReportManager instance =null;
	   /**
	    * Maps each sub-tab id to an audit handler when its SUB_TAB_NAME equals "AuditReport"
	    * ignoring case, and to a server handler otherwise.
	    */
	   private static Map<Long, ReportScheduleHandler> subTabReportHandlerMap = new HashMap<>();
	   public static ReportManager getInstance(){
	       if(instance == null){
	           synchronized(ReportManager.class){
	               if(instance == null){
	                   instance = new ReportManager();
						// Runs once, inside the lock, when the instance is first created.
						loadSubTabIdClassMap();
	               }
	           }   
	       }
	       return instance;
		}
	   
	   
	   private ReportManager(){
	   }


	private static void loadSubTabIdClassMap() {
		try
		{
		// A null criteria fetches every FAPReportSubTabs row. A failure is printed and swallowed,
		// so the map may be left partly filled.
		DataObject dataObj = CommonUtil.getPersistence().get("FAPReportSubTabs", (Criteria)null);
		Iterator<Row> subTabItr = dataObj.getRows("FAPReportSubTabs");
		while(subTabItr.hasNext()){
			Row subTabRow = subTabItr.next();
			ReportScheduleHandler reportHandler = new ServerReportScheduleHandler();
			if(((String)subTabRow.get("SUB_TAB_NAME")).equalsIgnoreCase("AuditReport"))
				reportHandler = new AuditReportScheduleHandler();
			subTabReportHandlerMap.put((Long)subTabRow.get("SUB_TAB_ID"),reportHandler);
		}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
	}


	/**
	 * Each key of selectedServers is an index number whose object is passed to all handlers.
	 * serverID is cast to Integer and widened to long, so a value stored as a Long or string
	 * throws ClassCastException. The method returns true whenever it returns normally.
	 */
	public boolean SaveScheduleReports(JSONObject scheduleObject, DataObject scheduleObj) throws Exception {
		JSONObject selectedServersArray = scheduleObject.getJSONObject("selectedServers");
		Iterator<String> keys = selectedServersArray.keys();
		while(keys.hasNext()){
			String indexNumber = keys.next();
			JSONObject selectedServerObject = selectedServersArray.getJSONObject(indexNumber);
			int serverDetails = ((Integer)(selectedServerObject.get("serverID"))).intValue(); 
			StoreInputObjects(scheduleObj, selectedServerObject, (long)serverDetails );
		}


		return true;
	}


	/**
	 * Rows that share an INDEX_NUMBER are merged into one map. For example, two rows with index 0
	 * give a single entry holding both reports' data. serverID and serverDetails in it come from
	 * the later row.
	 */
	public Map<Integer, Object> getReportObjectList( Long schedule_id, Long userId) throws Exception {
		Map<Integer, Object> reportObjectMap = new HashMap<>();
        Criteria timePeriodCriteria = new Criteria(Column.getColumn("FapscheduleInputMapping", "FAP_SCHEDULE_ID"), schedule_id, QueryConstants.EQUAL);
        DataObject dataObj  = CommonUtil.getPersistence().get("FapscheduleInputMapping",  timePeriodCriteria);
			
		Iterator<Row> scheduleInputTImePeriodItr =  dataObj.getRows("FapscheduleInputMapping");
		while(scheduleInputTImePeriodItr.hasNext()){
			Row scheduleTimeInputRow =  scheduleInputTImePeriodItr.next();
			int indexNumber =  ((Integer)scheduleTimeInputRow.get("INDEX_NUMBER"));
			Map<String, Object> serverObjectMap = reportObjectMap.get(indexNumber)  == null? new HashMap<String, Object>() : (HashMap<String, Object>)reportObjectMap.get(indexNumber) ;
			serverObjectMap.put("serverID",  (Long) scheduleTimeInputRow.get("SERVER_ID"));
			List<Long> serversList = new ArrayList<Long>();
			serversList.add((Long) scheduleTimeInputRow.get("SERVER_ID"));
			serverObjectMap.put("serverDetails",serversList);
			serverObjectMap.put("indexNumber",indexNumber);

			serverObjectMap = getIndexObject(scheduleTimeInputRow, serverObjectMap,indexNumber, userId);
			reportObjectMap.put(indexNumber, serverObjectMap);
		}
			
			
		
		return reportObjectMap;
	}
	
	public Map<String, Object> getIndexObject(Row scheduleTimeInputRow, Map<String, Object> serverObjectMap, int indexNumber,Long userId) throws Exception {
		
		ReportScheduleHandler reportHandler = null;
		// A non-null REPORT_ID marks a server report; audit rows are recognised only by its
		// absence.
		if(scheduleTimeInputRow.get("REPORT_ID")!=null)
		{
			ServerReport serverReport = ServerReportManager.getInstance().getReportObject((Long) scheduleTimeInputRow.get("REPORT_ID"), (Long)scheduleTimeInputRow.get("SERVER_ID"));
			if (serverReport.isOndemand()) {
				reportHandler = new OndemandReportScheduleHandler();
			} else {
				reportHandler = new ServerReportScheduleHandler();
			}
		}
		else
		{
			reportHandler =new AuditReportScheduleHandler();
			
		}


		return reportHandler.getIndexObject(scheduleTimeInputRow, serverObjectMap, indexNumber,userId);
	}

	/**
	 * All three handlers receive the same JSON. The audit handler acts only when
	 * "auditReportInputObject" is present, and the on-demand handler only when "reportInputObject"
	 * is present.
	 */
	private void StoreInputObjects(DataObject scheduleObj, JSONObject scheduleJsonInput, Long serverId)
			throws Exception {
		new AuditReportScheduleHandler().StoreInputObjects(scheduleObj, scheduleJsonInput, serverId);
		new ServerReportScheduleHandler().StoreInputObjects(scheduleObj, scheduleJsonInput, serverId);
		new OndemandReportScheduleHandler().StoreInputObjects(scheduleObj, scheduleJsonInput, serverId);
	}


	/**
	 * Loads every input row of the scheduler and queues a handler for each, then runs the export
	 * handler after the loop.
	 */
	public void ExportReport(Row fapSchedulerRow,String scheduleName,String storagePath) throws Exception
	{
		
		Criteria timePeriodCriteria = new Criteria(Column.getColumn("FapscheduleInputMapping", "FAP_SCHEDULE_ID"), fapSchedulerRow.get("SCHEDULER_ID"), QueryConstants.EQUAL);
        DataObject dataObj  = CommonUtil.getPersistence().get("FapscheduleInputMapping",  timePeriodCriteria);
			
		Iterator<Row> scheduleInputTImePeriodItr =  dataObj.getRows("FapscheduleInputMapping");
		ScheduleExportHandler scheduleExportHandler = new ScheduleExportHandler(fapSchedulerRow,scheduleName,storagePath);
		while(scheduleInputTImePeriodItr.hasNext()){
			Row scheduleInputRow = scheduleInputTImePeriodItr.next();

			if(scheduleInputRow.get("REPORT_ID")!=null)
			{
				ServerReport serverReport = ServerReportManager.getInstance().getReportObject((Long) scheduleInputRow.get("REPORT_ID"), (Long)scheduleInputRow.get("SERVER_ID"));
				if (serverReport.isOndemand()) {
					OndemandReportScheduleHandler reportHandler = new OndemandReportScheduleHandler(fapSchedulerRow, scheduleInputRow,scheduleName,storagePath);
					// The generation is started before queuing, so the queued handler already
					// holds its generation id. The continue stops the same row from also being
					// queued with a plain server handler.
					reportHandler.runReports();
					scheduleExportHandler.addToQueue(reportHandler,scheduleInputRow);
					continue;
				} 
				ReportScheduleHandler reportHandler = new ServerReportScheduleHandler();
				scheduleExportHandler.addToQueue(reportHandler,scheduleInputRow);

			}
			else
			{
				ReportScheduleHandler reportHandler = new AuditReportScheduleHandler();
				scheduleExportHandler.addToQueue(reportHandler,scheduleInputRow);
				
			}

		}
		// run is called directly, so the queued exports start on the calling thread after all rows
		// are queued.
		scheduleExportHandler.run();		
	}
    
}
