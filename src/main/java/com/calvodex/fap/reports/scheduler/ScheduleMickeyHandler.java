/*
 * Builds and maintains task-engine schedules for report jobs, and removes old report output. The
 * protected create methods each add one row (Task_Input, Periodic, Calendar or Scheduled_Task) to
 * a shared DataObject. That DataObject must already hold the Schedule row, whose SCHEDULE_ID links
 * every new row. None of these methods writes to the database, so the caller persists the whole
 * object afterwards. The public static helpers look up, enable, disable or delete the rows of an
 * existing schedule by its id. delReports deletes the report folders and Schedule_Audit rows of
 * successful runs that are older than the retention period set in days.
 */
package com.calvodex.fap.reports.scheduler;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.taskengine.util.CalendarRowConfig;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fap.common.server.util.SchedulerUtil;
import com.calvodex.fileauditplus.utils.CommonDBUtils;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;

public abstract class ScheduleMickeyHandler {
	
	protected static Logger logger = Logger.getLogger("ScheduleReportLogger");
	
	/**
	 * Writes 3 for true and 4 for false to every Scheduled_Task row of the schedule. The value 3
	 * is also what createScheduledTask gives new tasks. If the schedule has no task rows, nothing
	 * changes.
	 */
	public static void enableDisableScheduler(Long schedulerId,boolean status) throws Exception{
		Criteria c =new Criteria(Column.getColumn("Scheduled_Task", "SCHEDULE_ID"),schedulerId,QueryConstants.EQUAL);
		DataObject dob = CommonUtil.getPersistence().get("Scheduled_Task",c);
		Iterator iter =  dob.getRows("Scheduled_Task");
		while(iter.hasNext()){
			Row r =  (Row) iter.next();
			r.set("ADMIN_STATUS", status ? 3 : 4);
			dob.updateRow(r);
			CommonUtil.getPersistence().update(dob);
		}
	}
	/**
	 * Returns the name from the first matching Schedule row. It returns null when there is no
	 * match, and also when the lookup throws DataAccessException, which is only printed.
	 */
	public static String getScheduleName(Long schduleId) {

		Criteria criteria = new Criteria(Column.getColumn("Schedule", "SCHEDULE_ID"), schduleId, QueryConstants.EQUAL);
		try{
			ArrayList<HashMap<String, Object>> scheduleDetails = CommonDBUtils.getTableValues("Schedule", criteria);
				
			if (scheduleDetails != null && scheduleDetails.size() > 0) {
				HashMap<String, Object> detail = scheduleDetails.get(0);
				String schedule_name = (String) detail.get("SCHEDULE_NAME");
	
				return schedule_name;
			} 
		}catch(DataAccessException e){
			e.printStackTrace();
			
		}
		return null;
	}

	/**
	 * The existence check means a missing schedule is a no-op rather than a delete call.
	 */
	public static void deleteScheduler(Long scheduleId) throws Exception{
	    Criteria crit=new Criteria(Column.getColumn("Schedule","SCHEDULE_ID"),scheduleId,QueryConstants.EQUAL);
	    DataObject o= CommonUtil.getPersistence().get("Schedule", crit);
	  
	    if(!o.isEmpty()){
	        CommonUtil.getPersistence().delete(crit);
	    }
	    

	}
	
	
	
	
	/**
	 * Returns null when the schedule has no Calendar row.
	 */
	public static Row getCalendarObject(Long schedule_id) throws Exception {
	
		Criteria criteria = new Criteria(Column.getColumn("Calendar", "SCHEDULE_ID"), schedule_id, QueryConstants.EQUAL);
		DataObject dataObj = CommonUtil.getPersistence().get("Calendar", criteria);

		return dataObj.isEmpty() ? null : dataObj.getFirstRow("Calendar");
	
	}
	
	/**
	 * Returns null when the schedule has no Periodic row.
	 */
	public static Row getPeriodicRow(Long schedule_id) throws Exception {
	
		Criteria criteria = new Criteria(Column.getColumn("Periodic", "SCHEDULE_ID"), schedule_id, QueryConstants.EQUAL);
		DataObject dataObj = CommonUtil.getPersistence().get("Periodic", criteria);

		return dataObj.isEmpty() ? null : dataObj.getFirstRow("Periodic");
		
	}

	
	
	/**
	 * Creates the Task_Input for the scheduler for the given set of parameters
	 * @param scheduleData
	 * @param dataObj - DataObject to insert data
	 * @throws Exception
	 */
	protected static void CreateTaskInput(JSONObject scheduleData, DataObject dataObj) throws Exception {
		// dataObj must already contain the Schedule row. TASK_ID is looked up by the
		// ReportScheduler task name.
		final Row taskInputRow = new Row("Task_Input");
		
		Row schRow = dataObj.getRow("Schedule");

		taskInputRow.set("TASK_ID", SchedulerUtil.getTaskID(ScheduleConstants.ReportScheduler.name()));
		taskInputRow.set("SCHEDULE_ID", schRow.get("SCHEDULE_ID"));

		// scheduleData must contain "testNow". When it is true, the run is set 2*60*1000 = 120000
		// ms after now; when it is false, SCHEDULE_TIME stays unset.
		if (scheduleData.getBoolean("testNow")) {
			taskInputRow.set("SCHEDULE_TIME", new Timestamp(System.currentTimeMillis() + 2*60*1000));
		}
		
		dataObj.addRow(taskInputRow);
	}
	
	protected static void createPeriodicScheduler(DataObject schDo, Integer timePeriod, Date startDate,String unitOfTime) {
		// Errors are printed and thrown again, so the caller does not go on without a Periodic
		// row. A null timePeriod ends up the same way.
		try{
			
			Row periodicRow = new Row("Periodic");
			
			Row schRow= schDo.getRow("Schedule");
			periodicRow.set("SCHEDULE_ID",schRow.get("SCHEDULE_ID"));
			
			//set the time period
			periodicRow.set("TIME_PERIOD", timePeriod.longValue());
			
			periodicRow.set("UNIT_OF_TIME", unitOfTime);
			// START_DATE is optional and is left unset when startDate is null.
			if(startDate != null)
				periodicRow.set("START_DATE",new Timestamp(startDate.getTime()));
			
			schDo.addRow(periodicRow);
			logger.info("Periodic scheduler created with time interval : " + timePeriod + " "+ unitOfTime);
		} catch(Exception e){
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	protected static void createCalendarScheduler(DataObject schDo, CalendarRowConfig calRowConf) {
		// Errors are printed and thrown again, so the caller does not go on without a Calendar row.
		try{
			// CalendarRowConfig builds the whole Calendar row; only the link to the schedule is
			// added here.
			Row calendarRow = calRowConf.toCalendarRow();
			
			Row schRow= schDo.getRow("Schedule");

			calendarRow.set("SCHEDULE_ID",schRow.get("SCHEDULE_ID"));
			
			schDo.addRow(calendarRow);
			logger.info("Calendar scheduler created with repeat type " + calendarRow.get("REPEAT_FREQUENCY") + " and interval of " + calendarRow.get("SKIP_FREQUENCY"));
		} catch(Exception e){
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Adds the task as enabled (ADMIN_STATUS 3, the same value enableDisableScheduler uses for
	 * true). SKIP_MISSED_SCHEDULE is set to true. taskName is turned into a TASK_ID through
	 * SchedulerUtil.
	 */
	protected static void createScheduledTask(DataObject schDo, String taskName) throws Exception {
		Row taskRow = new Row("Scheduled_Task");
		Row schRow= schDo.getRow("Schedule");
		
		taskRow.set("ADMIN_STATUS", 0x03);
		taskRow.set("AUDIT_FLAG", true);
		taskRow.set("SCHEDULE_ID",schRow.get("SCHEDULE_ID"));
		taskRow.set("SCHEDULE_MODE", 0x01);
		taskRow.set("TASK_ID", SchedulerUtil.getTaskID(taskName));
		taskRow.set("TRANSACTION_TIME", -1);
		taskRow.set("SKIP_MISSED_SCHEDULE", true);
		
		schDo.addRow(taskRow);
	}
	
	public static Long getFAPSChedulerId(Long schedule_id) throws Exception{
		Row row = getFAPSchedulerRow(schedule_id);
		return (Long)row.get("SCHEDULER_ID");
	}
	
	public static Long getFAPSChedulerUserId(Long schedule_id) throws Exception{
		Row row = getFAPSchedulerRow(schedule_id);
		return (Long)row.get("USER_ID");
	}
	
	/**
	 * Both getFAPSChedulerId and getFAPSChedulerUserId read from this first FAPScheduler row of
	 * the schedule.
	 */
	public static Row getFAPSchedulerRow(Long schedule_id) throws Exception{
		Criteria criteria = new Criteria(Column.getColumn("FAPScheduler", "SCHEDULE_ID"), schedule_id, QueryConstants.EQUAL);
		DataObject dataObj = CommonUtil.getPersistence().get("FAPScheduler", criteria);
		
		return dataObj.getFirstRow("FAPScheduler");
	}
	
	

	/**
	 * Returns "notScheduled" when no cleanReports parameter exists, "true" after a full pass, and
	 * "false" if any step throws.
	 */
	public static String delReports(String type) {

		logger.log(Level.FINE,"Deleting Reports : " + type);

		String status = "false";

		String reportLife = "";
		try {

			Criteria c = new Criteria(new Column("SystemParams", "PARAM_NAME"), "cleanReports", QueryConstants.EQUAL);
			DataObject d = CommonUtil.getPersistence().get("SystemParams", c);
			d.getRows("SystemParams", (Criteria) null);
			
			// Without the cleanReports parameter nothing is deleted.
			if (d.isEmpty()) {
				return "notScheduled";
			} else {
				Row r = d.getFirstRow("SystemParams");
				// The retention period is stored as text in days. It is parsed for each audit row,
				// so a non-numeric value makes delReports return "false".
				reportLife = (String) r.get("PARAM_VALUE");

				// schedulers whose SCHEDULE_ID is not null
				Criteria c1 = new Criteria(new Column("FAPScheduler", "SCHEDULE_ID"), null,
						QueryConstants.NOT_EQUAL);
				DataObject d1 = CommonUtil.getPersistence().get("FAPScheduler", c1);
				Iterator rs1 = d1.getRows("FAPScheduler", (Criteria) null);
				while (rs1.hasNext()) {
					Row r1 = (Row) rs1.next();

					Criteria c2 = new Criteria(new Column("Schedule_Audit", "SCHEDULE_ID"), r1.get("SCHEDULE_ID"),
							QueryConstants.EQUAL);
					// Only successful runs of this schedule are selected. The join brings the
					// matching FAPSchedulerAuditMapping rows into d2, and they are looked up there
					// by AUDIT_ID.
					c2 = c2.and(new Criteria(new Column("Schedule_Audit", "TASK_EXECUTION_STATUS"), "SUCCESS", QueryConstants.EQUAL));

					Table table1 = new Table("Schedule_Audit");
					SelectQuery sq = (SelectQuery) new SelectQueryImpl(table1);
					sq.setCriteria(c2);
					Column col1 = Column.getColumn(null, "*");
					ArrayList colList = new ArrayList();
					colList.add(col1);
					sq.addSelectColumns(colList);
					Join join = new Join("Schedule_Audit", "FAPSchedulerAuditMapping", new String[] {
							"AUDIT_ID"
					}, new String[] {
							"AUDIT_ID"
					}, Join.INNER_JOIN);
					sq.addJoin(join);

					DataObject d2 = CommonUtil.getPersistence().get(sq);
					Iterator i2 = d2.getRows("Schedule_Audit", (Criteria) null);

					while (i2.hasNext()) {
						Row r2 = (Row) i2.next();
						Criteria c3 = new Criteria(new Column("FAPSchedulerAuditMapping", "AUDIT_ID"),
								r2.get("AUDIT_ID"), QueryConstants.EQUAL);
						Row r3 = d2.getRow("FAPSchedulerAuditMapping", c3);

						Date date = (Date) r2.get("SCHEDULE_START_TIME");
						Long ctime = date.getTime();
						Long diff = System.currentTimeMillis() - ctime;
						// Age is counted in whole hours and compared with days * 24. With
						// reportLife "7" the limit is 168, so a run 170 hours old is deleted and
						// one 167.9 hours old (truncated to 167) is kept.
						diff = diff / 1000 / 60 / 60;
						Long life = (Long.parseLong(reportLife)) * 24;

						if (diff >= life) {

							String path = (String) r3.get("DIRECTORY_NAME");

							if (path == null || path.trim().equals("")) {
								continue;
							}

							String storagePath = "";

							// A UNC path such as \\host\share, or a drive path such as D:\reports,
							// is used as it stands. A relative value such as "reports/x" is
							// resolved to server.dir/webapps/reports/x.
							if (path.substring(0, 2).equals("\\\\")) {
								storagePath = path;
							} else if (path.substring(1, 2).equals(":")) {
								storagePath = path;
							} else {
								storagePath = System.getProperty("server.dir") + File.separator + "webapps"
										+ File.separator + r3.get("DIRECTORY_NAME");
							}

							File index = new File(storagePath);
							String[] entries = index.list();
							
							// File.list returns null when the path is not a readable directory. In
							// that case no files are removed, but the audit row is still deleted.
							if (entries != null) {
								for (String s : entries) {

									deletefolders(storagePath + File.separator + s);
								}

								FileUtils.deleteDirectory(index);
							}
							

							
							Criteria c4 = new Criteria(new Column("Schedule_Audit", "AUDIT_ID"), r2.get("AUDIT_ID"),
									QueryConstants.EQUAL);

							// The audit row is deleted after the folder, so later passes no longer
							// find this run.
							CommonUtil.getPersistence().delete(c4);

						}

					}

				}

				status = "true";

			}

		} catch (Exception ex) {
			ex.printStackTrace();
			status = "false";
		}

		return status;
	}
	
	/**
	 * Deletes the files at every depth beneath path. It returns at once when path is not a
	 * listable directory.
	 */
	private static void deletefolders(String path)throws Exception {

		File root = new File(path);
		File[] list = root.listFiles();

		if (list == null)
			return;

		for (File f : list) {
			if (f.isDirectory()) {
				deletefolders(f.getAbsolutePath());

			} else {
				File file = f.getAbsoluteFile();
				file.delete();
			}
		}
		

	}

}
