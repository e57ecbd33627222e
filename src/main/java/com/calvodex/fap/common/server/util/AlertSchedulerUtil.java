package com.calvodex.fap.common.server.util;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.auditing.server.FileServerManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Alert retention of the Clear_Alerts schedule: a FAPAlertScheduler row (TIME_PERIOD,
 * UNIT_OF_TIME "days" or "hours") means alerts older than that period are deleted from the
 * per-server alert tables whenever the schedule runs. No row means alerts are kept.
 */
public class AlertSchedulerUtil {

	private static Logger logger = Logger.getLogger("ReportLogger");

	/**
	 * {isAlertSelected, alertLife, units} of the current retention setting.
	 */
	public static HashMap viewAlertScheduler() throws Exception {
		HashMap map = new HashMap();
		DataObject dObj = CommonUtil.getPersistence().get("FAPAlertScheduler", (Criteria) null);
		Row row = dObj.isEmpty() ? null : dObj.getFirstRow("FAPAlertScheduler");
		map.put("isAlertSelected", row != null && Boolean.TRUE.equals(row.get("DELETE_ALERTS")));
		if (row != null) {
			map.put("alertLife", row.get("TIME_PERIOD"));
			map.put("units", row.get("UNIT_OF_TIME"));
		}
		return map;
	}

	/**
	 * {"scheduleId": SCHEDULE_ID} of the schedule with that name (null when missing).
	 */
	public static HashMap getScheduledId(String scheduleName) throws Exception {
		HashMap map = new HashMap();
		DataObject dObj = CommonUtil.getPersistence().get("Schedule",
				new Criteria(Column.getColumn("Schedule", "SCHEDULE_NAME"), scheduleName, QueryConstants.EQUAL));
		map.put("scheduleId", dObj.isEmpty() ? null : dObj.getFirstRow("Schedule").get("SCHEDULE_ID"));
		return map;
	}

	/**
	 * Turns alert deletion off.
	 */
	public static void deleteAlertScheduleRow() throws Exception {
		CommonUtil.getPersistence().delete(new Criteria(Column.getColumn("FAPAlertScheduler", "UNIQUE_ID"), null, QueryConstants.NOT_EQUAL));
	}

	/**
	 * Stores {alertLife, scheduleId, units} as the retention setting.
	 */
	public static void modifyAlertScheduler(HashMap schMap) throws Exception {
		DataObject dObj = CommonUtil.getPersistence().get("FAPAlertScheduler", (Criteria) null);
		boolean isNew = dObj.isEmpty();
		Row row = isNew ? new Row("FAPAlertScheduler") : dObj.getFirstRow("FAPAlertScheduler");
		row.set("SCHEDULE_ID", schMap.get("scheduleId"));
		row.set("TIME_PERIOD", ((Number) schMap.get("alertLife")).longValue());
		row.set("UNIT_OF_TIME", schMap.get("units"));
		row.set("DELETE_ALERTS", true);
		if (isNew) {
			dObj.addRow(row);
		} else {
			dObj.updateRow(row);
		}
		CommonUtil.getPersistence().update(dObj);
	}

	public static void deleteAlerts() throws Exception {
		deleteAlerts(null);
	}

	/**
	 * Deletes alerts older than the retention period of the schedule's setting (every setting
	 * when scheduleId is null).
	 */
	public static void deleteAlerts(Long scheduleId) throws Exception {
		Criteria criteria = new Criteria(Column.getColumn("FAPAlertScheduler", "DELETE_ALERTS"), true, QueryConstants.EQUAL);
		if (scheduleId != null) {
			criteria = criteria.and(new Criteria(Column.getColumn("FAPAlertScheduler", "SCHEDULE_ID"), scheduleId, QueryConstants.EQUAL));
		}
		DataObject dObj = CommonUtil.getPersistence().get("FAPAlertScheduler", criteria);
		Iterator iter = dObj.getRows("FAPAlertScheduler");
		while (iter.hasNext()) {
			Row row = (Row) iter.next();
			long unit = "hours".equalsIgnoreCase((String) row.get("UNIT_OF_TIME")) ? 3600L : 86400L;
			// TIME_GENERATED holds epoch seconds.
			deleteAlertsBefore(System.currentTimeMillis() / 1000 - ((Number) row.get("TIME_PERIOD")).longValue() * unit);
		}
	}

	private static void deleteAlertsBefore(long timeGenerated) {
		for (Long serverId : FileServerManager.getInstance().getAuditServerIds()) {
			ArrayList<String> tables = DataTableUtil.getDataTableList(DataTableUtil.getAlertReportTableName(serverId), 0L, timeGenerated);
			if (tables == null) {
				continue;
			}
			for (String table : tables) {
				try (Connection con = RelationalAPI.getInstance().getConnection();
						PreparedStatement ps = con.prepareStatement("DELETE FROM " + table + " WHERE TIME_GENERATED < ?")) {
					ps.setLong(1, timeGenerated);
					logger.log(Level.INFO, "Deleted " + ps.executeUpdate() + " old alerts from " + table);
				} catch (Exception e) {
					logger.log(Level.SEVERE, "Cannot delete old alerts from " + table, e);
				}
			}
		}
	}
}
