/*
 * Builds the base schedule configuration and holds static helpers shared by server reports. The
 * constructor copies a FAPServerReportsDetail row into serverReportConf and adds a schedule_info
 * object with the time components and the report ids mapped to that schedule, taken from a shared
 * static cache of report id to schedule id. updateServerReportScheduleStatus records generation
 * progress per server and schedule in FAPServerReportStatus, and getLastGenerationID reads it
 * back, preferring the last successful generation. Statuses are stored by enum name and compared
 * by ordinal in ServerReportScheuduleStatus.
 */
package com.calvodex.fap.config.serverreport.scheduler;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.util.CommonUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class ServerReportScheduler {

   int i =0;
	// Subclasses add to this instance map and getConfig returns it; getServerConfiguration keys it
	// by its schedule_name entry.
	public HashMap<Object, Object> serverReportConf = new HashMap<Object, Object>();
	private static HashMap<Long, Long> reportGenerationCount = new HashMap<Long, Long>();		// Clear when server starts
	private static HashMap<Long,ServerReportScheuduleStatus> reportGenerationStatus = new HashMap<Long,ServerReportScheuduleStatus>();	// Clear when server starts
	private static Logger logger = Logger.getLogger(ServerReportScheduler.class.getName());
	// Maps report id to schedule id. It is loaded when the class loads; if that read fails, it is
	// read again on a later lookup.
	private static volatile HashMap<Long,Long> reportIdScheduleIdMap = new HashMap<Long,Long>();
	private static volatile boolean reportMappingLoaded = false;
	// One shared lock object for updateServerReportScheduleStatus, so status updates from all
	// servers run one at a time.
	private static Boolean mutexLock = true;
	public ServerReportScheduler(Row row) throws JSONException {
		serverReportConf.put("schedule_id",row.get("SCHEDULE_ID"));
		serverReportConf.put("schedule_name",(String)row.get("SCHEDULE_NAME"));
		serverReportConf.put("schedule_frequency",(String)row.get("SCHEDULE_FREQUENCY"));
		serverReportConf.put("is_enabled",(Boolean)row.get("IS_ENABLED"));
		serverReportConf.put("agent_class", row.get("AGENT_CLASS_NAME"));
		
		JSONObject scheduleConf = new JSONObject();
		scheduleConf.put("hour",row.get("HOUR_COMPONENT"));
		scheduleConf.put("minute",row.get("MINUTE_COMPONENT"));
		scheduleConf.put("dayoftheweek",row.get("DAY_OF_THE_WEEK_COMPONENT"));
		scheduleConf.put("date",row.get("DATE_COMPONENT"));
		// Getting the mapped reports may load the mapping table, so constructing a scheduler can
		// query the database.
		scheduleConf.put("reportList",getMappedReportList((Long)row.get("SCHEDULE_ID")));
		serverReportConf.put("schedule_info",scheduleConf);
	}
	
	public HashMap<Object,Object> getConfig(){
		return this.serverReportConf;
	}
	
	// Scans every mapping entry and collects the report ids whose schedule id equals the argument.
	// With {1→10, 2→20, 3→10} and 10, the result holds 1 and 3, in HashMap iteration order. A null
	// argument matches nothing and gives an empty array.
	public static JSONArray getMappedReportList(Long sheduleid){
		
		loadReportScheduleMapping();
		JSONArray reportList = new JSONArray();
		Iterator<Long> iter = reportIdScheduleIdMap.keySet().iterator();
		while(iter.hasNext()){
			Long reportId = iter.next();
			if(reportIdScheduleIdMap.get(reportId).equals(sheduleid))
				reportList.put(reportId);
		}
		return reportList;
	}
	
	
	static{
		// This runs once per class load. If the read fails, the map stays empty until a later
		// lookup reads it successfully.
		loadReportScheduleMapping();
	}
	
	// The new map is filled completely before it is assigned to the volatile field, so readers see
	// either the old map or the full new one. The flag is set afterwards, and after an exception
	// it stays false so that the next lookup reads again. A report id listed twice keeps its later
	// schedule id.
	private static void loadReportScheduleMapping() {
		if (reportMappingLoaded)
			return;
		synchronized (ServerReportScheduler.class) {
			if (reportMappingLoaded)
				return;
			try {
				HashMap<Long,Long> map = new HashMap<Long,Long>();
				DataObject dobj = CommonUtil.getPersistence().get("FAPAgentReportScheduleMapping", (Criteria)null);
				Iterator<Row> iterator = dobj.getRows("FAPAgentReportScheduleMapping");
				while(iterator.hasNext()){
					Row row = iterator.next();
					map.put((Long)row.get("REPORT_ID"), (Long)row.get("SCHEDULE_ID"));
				}
				reportIdScheduleIdMap = map;
				reportMappingLoaded = true;
			} catch (Exception e) {
				logger.log(Level.SEVERE, "Error reading report schedule mapping", e);
			}
		}
	}
	
	// Returns 0 whenever it returns. JSON or database failures are logged, and then nothing is
	// written. status indexes ServerReportScheuduleStatus.values(), from 0 for NOTRUNNING to 3 for
	// SUCCESS; an index outside that range throws ArrayIndexOutOfBoundsException, which the catch
	// does not cover.
	public static int updateServerReportScheduleStatus(Long serverid, JSONObject jObj){
	 synchronized (mutexLock) {
			  Criteria serverIDCriteria=new Criteria(Column.getColumn("FAPServerReportStatus", "SERVER_ID"),serverid, QueryConstants.EQUAL);
			  try 
			  {
				  Criteria scheduleCriteria=new Criteria(Column.getColumn("FAPServerReportStatus", "SCHEDULE_ID"),jObj.getLong("schedule_id"), QueryConstants.EQUAL);
				  // All status rows of the server are fetched, and the row for the schedule is
				  // picked in memory; null means this server has no row for that schedule yet.
				  DataObject dObj=CommonUtil.getPersistence().get("FAPServerReportStatus",serverIDCriteria);
				  Row scheduleRow=dObj.getRow("FAPServerReportStatus",scheduleCriteria);
				  int  status=jObj.getInt("status");
				  Long jsonGenerationID=jObj.getLong("ReportGenerationID");
				  if(scheduleRow!=null)
				  {
					 Long dbGenerationID=(Long)scheduleRow.get("GENERATION_ID");
					  if(dbGenerationID.equals(jsonGenerationID))
					  {
						 int dbStatus= ServerReportScheuduleStatus.valueOf((String)scheduleRow.get("STATUS")).ordinal();
						 // Within one generation the status only moves forward by ordinal: a
						 // stored RUNNING (1) with incoming 3 becomes SUCCESS, while incoming 0 is
						 // ignored.
						 if(dbStatus<status)
						 {
							 scheduleRow.set("STATUS",ServerReportScheuduleStatus.values()[status].toString() );
							 scheduleRow.set("START_TIME", jObj.getLong("start_time"));
							 scheduleRow.set("END_TIME", jObj.getLong("end_time"));
							 scheduleRow.set("PACKET_COUNT", jObj.getLong("packet_count"));
						 }
					 }
					  else if(dbGenerationID<jsonGenerationID)
					 {
							// A newer generation replaces the row. A finished SUCCESS generation
							// is first saved as the last successful one, so getLastGenerationID
							// can still return it while the new generation runs.
							ServerReportScheuduleStatus dbStatus=ServerReportScheuduleStatus.valueOf((String)scheduleRow.get("STATUS"));
							if(dbStatus==ServerReportScheuduleStatus.SUCCESS){
								scheduleRow.set("LAST_SUCCESS_GENERATION_ID",scheduleRow.get("GENERATION_ID"));
								scheduleRow.set("LAST_GENERATION_END_TIME",scheduleRow.get("END_TIME"));
							}
						   scheduleRow.set("GENERATION_ID",jsonGenerationID);
						   scheduleRow.set("STATUS",ServerReportScheuduleStatus.values()[status].toString() );
						   scheduleRow.set("START_TIME", jObj.getLong("start_time"));
						   scheduleRow.set("END_TIME", jObj.getLong("end_time"));
						   scheduleRow.set("PACKET_COUNT", jObj.getLong("packet_count"));
					  }
					 // This runs even when nothing changed, as happens for an older generation id.
					 dObj.updateRow(scheduleRow); 
				  }
				  else
				  {
					 // First report for this server and schedule: the row is created from the JSON
					 // as given, with no ordering check.
					 scheduleRow=new Row("FAPServerReportStatus");
					 scheduleRow.set("SERVER_ID",serverid);
					 scheduleRow.set("SCHEDULE_ID",jObj.getLong("schedule_id"));
					 scheduleRow.set("GENERATION_ID",jsonGenerationID);
					 scheduleRow.set("STATUS",ServerReportScheuduleStatus.values()[status].toString() );
					 scheduleRow.set("START_TIME", jObj.getLong("start_time"));
					 scheduleRow.set("END_TIME", jObj.getLong("end_time"));
					 scheduleRow.set("PACKET_COUNT", jObj.getLong("packet_count"));
					 dObj.addRow(scheduleRow);
				  }
				  CommonUtil.getPersistence().update(dObj);
			  } catch (DataAccessException | JSONException e) {
				  logger.log(Level.SEVERE,"Errror Updating Server status Meta Data "+jObj,e);
			  }
		}
		return 0;
	}
	
	// Returns null when the report id has no mapping, which includes the case where the mapping
	// has never loaded.
	public static Long getMappedScheduleId(long reportId) {
		loadReportScheduleMapping();
		Long scheduleId = null;
		if (reportIdScheduleIdMap.containsKey(reportId)) {
			scheduleId = reportIdScheduleIdMap.get(reportId);
		}
		return scheduleId;
	}
	
	// Returns 0 when no row exists or the read fails. While the current generation is not SUCCESS
	// and an earlier success is recorded, the earlier id is returned. GENERATION_ID 7 with RUNNING
	// and LAST_SUCCESS_GENERATION_ID 6 gives 6; status SUCCESS gives 7; RUNNING with no recorded
	// success gives 7.
	public static Long getLastGenerationID(Long serverID,Long scheduleID) {
		Long generationID=0L;
		try {
			Criteria serverIDCriteria = new Criteria(Column.getColumn("FAPServerReportStatus", "SERVER_ID"), serverID,
					QueryConstants.EQUAL);
			Criteria scheduleCriteria = new Criteria(Column.getColumn("FAPServerReportStatus", "SCHEDULE_ID"),
					scheduleID, QueryConstants.EQUAL);
			DataObject dObj = CommonUtil.getPersistence().get("FAPServerReportStatus",
					serverIDCriteria.and(scheduleCriteria));
			if (!dObj.isEmpty()) {
				Row scheduleRow = dObj.getRow("FAPServerReportStatus");
				ServerReportScheuduleStatus status;
				if (scheduleRow != null) {
					status = ServerReportScheuduleStatus.valueOf((String) scheduleRow.get("STATUS"));
					if (status != ServerReportScheuduleStatus.SUCCESS && scheduleRow.get("LAST_SUCCESS_GENERATION_ID")!=null)
						generationID = (Long) scheduleRow.get("LAST_SUCCESS_GENERATION_ID");
					else
						generationID = (Long) scheduleRow.get("GENERATION_ID");
				}
			}
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Schedule Status Exception", e);
		}
		logger.log(Level.INFO, "LastgenerationId for serverId"+serverID+" and scheduleId "+scheduleID+"is "+generationID);
		return generationID;
	}
}
