/*
 * Applies report settings sent as JSON to the stored report thresholds and their input defaults,
 * replaces the media file-type list of the resolved schedule, then tells each audit server's agent
 * that the server report configuration changed. It also builds the full server report
 * configuration by instantiating, through reflection, the scheduler class named in each
 * FAPServerReportsDetail row and collecting each instance's map under its schedule name.
 * getInstance hands out one shared instance. Each persistence update is a separate call, so when a
 * later step throws, addConfiguration returns false while the earlier updates stay stored.
 */
package com.calvodex.fap.config.serverreport.scheduler;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.calvodex.fap.auditing.server.FileServerManager;
import com.calvodex.fap.common.server.agent.ComputerAgent;
import com.calvodex.fap.common.server.agent.ComputerAgentUtil;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fap.common.server.util.DBObjectUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerReportConfigurationManager {

	private static Logger logger = Logger.getLogger(ServerReportConfigurationManager.class.getName());

	private static volatile ServerReportConfigurationManager instance = null;

	/**
	 * Double-checked locking on the volatile field: the unlocked check avoids locking once the
	 * instance exists, and the check inside the lock stops two threads that both saw null from
	 * creating two instances.
	 */
	public static ServerReportConfigurationManager getInstance(){
		
		if (instance == null) {
			synchronized (ServerReportConfigurationManager.class) {
				if (instance == null) {
					instance = new ServerReportConfigurationManager();
				}
			}
		}		
		return instance;
	}

	/**
	 * Returns true without changing anything when the detail table is empty. Returns false when
	 * any step throws, including a missing or non-numeric key read through reportObject.getLong.
	 */
	public boolean addConfiguration(JSONObject reportObject){

		try {

			Persistence per = CommonUtil.getPersistence();
			DataObject dobj = per.get("FAPFileInfoReportsDetail", (Criteria) null);
			if (!dobj.isEmpty()) {

				Iterator<Row> iterator = dobj.getRows("FAPFileInfoReportsDetail");
				Row row = new Row();
				logger.log(Level.INFO, reportObject.toString());
				
				DataObject defaultInputValuesUpdateObj = null;
				
				while (iterator.hasNext()) {

					Criteria crit = null;
					Long reportId = null;
					String tableName = null;
					Row defaultValuesUpdateRow = null;

					row = iterator.next();
					logger.log(Level.INFO, row.toString());
					logger.log(Level.INFO, row.get("REPORT_TYPE").toString());
							
					// REPORT_TYPE is matched case-insensitively against four JSON keys. Each match
					// sets the row's THRESHOLD_VALUE. If the input mapping table has a row for the
					// id that getUVHValues resolves, the first such row also gets DAYS, or SIZE
					// for larger_than. For example, a row of type "Created_Before" with
					// {"created_before": 30} gets THRESHOLD_VALUE 30. A type that matches none of
					// the four is passed to updateRow unchanged.
					if(row.get("REPORT_TYPE").toString().equalsIgnoreCase("created_before")) {
								
								crit = new Criteria(Column.getColumn("FAPReportInputDaysMapping","REPORT_ID"), 
										DBObjectUtil.getUVHValues("FapReports", "FapReports:REPORT_ID:5"), QueryConstants.EQUAL);
								
								defaultInputValuesUpdateObj = per.get("FAPReportInputDaysMapping", crit);
									if(!defaultInputValuesUpdateObj.isEmpty()) {
										defaultValuesUpdateRow = defaultInputValuesUpdateObj.getFirstRow("FAPReportInputDaysMapping");
										defaultValuesUpdateRow.set("DAYS", reportObject.getLong("created_before"));
									}
									row.set("THRESHOLD_VALUE", reportObject.getLong("created_before"));
								}
								
							else if(row.get("REPORT_TYPE").toString().equalsIgnoreCase("accessed_before")) {
								
								crit = new Criteria(Column.getColumn("FAPReportInputDaysMapping","REPORT_ID"), 
										DBObjectUtil.getUVHValues("FapReports", "FapReports:REPORT_ID:6"), QueryConstants.EQUAL);
								
								defaultInputValuesUpdateObj = per.get("FAPReportInputDaysMapping", crit);
									if(!defaultInputValuesUpdateObj.isEmpty()) {
										defaultValuesUpdateRow = defaultInputValuesUpdateObj.getFirstRow("FAPReportInputDaysMapping");
										defaultValuesUpdateRow.set("DAYS", reportObject.getLong("accessed_before"));
									}
									row.set("THRESHOLD_VALUE", reportObject.getLong("accessed_before"));
								
								}
							else if(row.get("REPORT_TYPE").toString().equalsIgnoreCase("modified_before")) {
								
								crit = new Criteria(Column.getColumn("FAPReportInputDaysMapping","REPORT_ID"), 
										DBObjectUtil.getUVHValues("FapReports", "FapReports:REPORT_ID:7"), QueryConstants.EQUAL);
								
								defaultInputValuesUpdateObj = per.get("FAPReportInputDaysMapping", crit);
									if(!defaultInputValuesUpdateObj.isEmpty()) {
										defaultValuesUpdateRow = defaultInputValuesUpdateObj.getFirstRow("FAPReportInputDaysMapping");
										defaultValuesUpdateRow.set("DAYS", reportObject.getLong("modified_before"));
									}
									row.set("THRESHOLD_VALUE", reportObject.getLong("modified_before"));
								}
							
							else if(row.get("REPORT_TYPE").toString().equalsIgnoreCase("larger_than")) {
							
							crit = new Criteria(Column.getColumn("FAPReportInputSizeMapping","REPORT_ID"), 
									DBObjectUtil.getUVHValues("FapReports", "FapReports:REPORT_ID:8"), QueryConstants.EQUAL);
							
							defaultInputValuesUpdateObj = per.get("FAPReportInputSizeMapping", crit);
								if(!defaultInputValuesUpdateObj.isEmpty()) {
									defaultValuesUpdateRow = defaultInputValuesUpdateObj.getFirstRow("FAPReportInputSizeMapping");
									defaultValuesUpdateRow.set("SIZE", reportObject.getLong("larger_than"));
								}
								row.set("THRESHOLD_VALUE", reportObject.getLong("larger_than"));
							}
							
					// This is set only when a mapping row was found for this report type. It is
					// persisted at once, one update per matching detail row, before the detail
					// rows themselves.
					if (defaultValuesUpdateRow != null) {
						defaultInputValuesUpdateObj.updateRow(defaultValuesUpdateRow);
						CommonUtil.getPersistence().update(defaultInputValuesUpdateObj);
					}
					
					dobj.updateRow(row);
					logger.log(Level.INFO, row.toString());
				}
				// All detail rows changed in the loop are written in one update.
				CommonUtil.getPersistence().update(dobj);
				
				// The existing list for the resolved schedule is deleted and that delete is persisted before
				// the new rows are added to the same DataObject.
				Criteria crit = new Criteria(Column.getColumn("FAPFileInfoReportsMediaFilesList","SCHEDULE_ID"),
						DBObjectUtil.getUVHValues("FAPServerReportsDetail", "FAPServerReportsDetail:SCHEDULE_ID:1"), QueryConstants.EQUAL);
				DataObject dObj = CommonUtil.getPersistence().get("FAPFileInfoReportsMediaFilesList", crit);
				dObj.deleteRows("FAPFileInfoReportsMediaFilesList", (Criteria)null);
				CommonUtil.getPersistence().update(dObj);

				JSONArray fileTypes = new JSONArray();
				// The value under "file_type" must be a JSONArray of file type ids; any other type
				// throws ClassCastException, which the catch below turns into a false result.
				fileTypes = (JSONArray)reportObject.get("file_type");
				// The new rows take the schedule id resolved from the UVH pattern, the same id
				// used in the delete criteria above.
				long scheduleID = (long)DBObjectUtil.getUVHValues("FAPServerReportsDetail", "FAPServerReportsDetail:SCHEDULE_ID:1");
				
				// Each array entry becomes one row for the resolved schedule. An empty array
				// leaves the schedule with no media file types after the delete above.
				for(int i=0;i<fileTypes.length();i++) {
					row = new Row("FAPFileInfoReportsMediaFilesList");
					row.set("SCHEDULE_ID", scheduleID);
					row.set("FILETYPE_ID", fileTypes.getLong(i));
					
					dObj.addRow(row);
				}

				CommonUtil.getPersistence().update(dObj);
				
				 // Every returned audit server id gets a notification stamped with the current
				 // time in milliseconds.
				 Long[] serverIDs = FileServerManager.getInstance().getAuditServerIds();

				 for (Long serverID : serverIDs) {
						ComputerAgent agentObject=ComputerAgentUtil.getServerAgent(serverID);
						agentObject.notifyConfigChangeToAgent(ComputerAgentUtil.SERVER_REPORT_CONF, System.currentTimeMillis());
					}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Each row's JAVA_CLASS_NAME must name a ServerReportScheduler subclass with a constructor
	 * taking a Row. FileInfoScheduler, for instance, adds file_info_conf and file_type to the base
	 * keys. Results are keyed by schedule_name, so a repeated name keeps the last row's map. A
	 * failure on any row makes the method return null instead of a partial map.
	 */
	public HashMap<Object,Object> getServerConfiguration() {

		try {
			DataObject dObj = CommonUtil.getPersistence().get("FAPServerReportsDetail", (Criteria) null);
			HashMap<Object, Object> serverReportConf = new HashMap<Object, Object>();

			Iterator<Row> iterator = dObj.getRows("FAPServerReportsDetail");
			Row row = new Row();
			while (iterator.hasNext()) {
				row = iterator.next();
				ServerReportScheduler schedule = (ServerReportScheduler) Class.forName((String) row.get("JAVA_CLASS_NAME"))
						.getDeclaredConstructor(Row.class).newInstance(row);
				HashMap<Object, Object> _serverReportConf = new HashMap<Object, Object>();
				_serverReportConf = schedule.getConfig();
				serverReportConf.put(_serverReportConf.get("schedule_name"), _serverReportConf);
			}

			return serverReportConf;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
