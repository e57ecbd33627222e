package com.calvodex.fap.common.server.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Task engine look-ups: task ids by name and the reports mapped to a schedule.
 */
public class SchedulerUtil {

	private static Logger logger = Logger.getLogger("ScheduleReportLogger");

	/**
	 * TASK_ID of the TaskEngine_Task row with the given name, or null when there is none.
	 */
	public static Long getTaskID(String taskName) throws Exception {
		DataObject dObj = CommonUtil.getPersistence().get("TaskEngine_Task",
				new Criteria(Column.getColumn("TaskEngine_Task", "TASK_NAME"), taskName, QueryConstants.EQUAL));
		return dObj.isEmpty() ? null : (Long) dObj.getFirstRow("TaskEngine_Task").get("TASK_ID");
	}

	/**
	 * "reportIDS": one Hashtable per ADSMScheduleReportsMapping row of the schedule, in
	 * SCHEDULE_PRIORITY order, with "report_id" (Integer) and "unique_id" (Long, the
	 * ADSMSchedulerValues id of its inputs, 0 when none). Errors leave the list empty.
	 */
	public static Hashtable getScheduledReportsDetails(long scheduleId) {
		ArrayList reportIds = new ArrayList();
		try {
			SelectQuery sq = new SelectQueryImpl(Table.getTable("ADSMScheduleReportsMapping"));
			sq.addSelectColumn(Column.getColumn("ADSMScheduleReportsMapping", "*"));
			sq.setCriteria(new Criteria(Column.getColumn("ADSMScheduleReportsMapping", "SCHEDULE_ID"), scheduleId, QueryConstants.EQUAL));
			sq.addSortColumn(new SortColumn(Column.getColumn("ADSMScheduleReportsMapping", "SCHEDULE_PRIORITY"), true));
			DataObject dObj = CommonUtil.getPersistence().get(sq);
			Iterator iter = dObj.getRows("ADSMScheduleReportsMapping");
			while (iter.hasNext()) {
				Row row = (Row) iter.next();
				Object uniqueId = row.get("SCHEDULER_VALUES_MAPPING");
				Hashtable report = new Hashtable();
				report.put("report_id", ((Number) row.get("REPORT_ID")).intValue());
				report.put("unique_id", uniqueId == null ? 0L : ((Number) uniqueId).longValue());
				reportIds.add(report);
			}
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Cannot read the reports of schedule " + scheduleId, e);
		}
		Hashtable details = new Hashtable();
		details.put("reportIDS", reportIds);
		return details;
	}
}
