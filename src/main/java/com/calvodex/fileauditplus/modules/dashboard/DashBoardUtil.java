/*
 * Caches time-period definitions and their dashboard pairings in two static maps, filled once when
 * the class initializes, and reads and writes per-user dashboard graph entries for domains and
 * servers through the persistence layer. The two read methods join each graph row to its position
 * row, drop rows marked deleted and any later row for a graph already seen, and attach the cached
 * time-period details found by DASHBOARD_TIMEPERIOD_ID. The add and delete methods insert or
 * update one graph row, switching IS_DELETED instead of removing it, and report the row id in a
 * status map. The graph-data methods insert or update the stored graph output for one time period.
 * The static initializer must fill timePeriodMap before dashBoardGraphDetail, because the second
 * copies entries out of the first.
 */
package com.calvodex.fileauditplus.modules.dashboard;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DeleteQuery;
import com.adventnet.ds.query.DeleteQueryImpl;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.adventnet.persistence.internal.UniqueValueHolder;
import com.calvodex.fap.auditing.server.FileServerManager;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fileauditplus.objects.server.ComputerObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DashBoardUtil {

	/**
	 * Keyed by DASHBOARD_TIMEPERIOD_ID. Each value holds the row's name and its two time period
	 * ids, plus the matching timePeriodMap entries under timePeriod1 and timePeriod2. It is filled
	 * only by the static initializer, so rows changed in the table later are not seen until the
	 * class is loaded again.
	 */
	private static HashMap<Long, HashMap<String, Object>> dashBoardGraphDetail = null;

	/**
	 * Keyed by TIME_PERIOD_ID. Every value carries INPUT_TYPE set to TIME_PERIOD, alongside the
	 * alias and display name read from the row.
	 */
	private static HashMap<Long, HashMap<String, Object>> timePeriodMap = null;

	private static Logger logger = Logger.getLogger(DashBoardUtil.class.getName());

	static {
		// The order is required: loadDashBoardTimePeriod calls timePeriodMap.get for each row it
		// reads. If the two calls were swapped, timePeriodMap would still be null and the first
		// dashboard row would throw a NullPointerException.
		loadTimePeriodMap();
		loadDashBoardTimePeriod();
	}

	/**
	 * A DataAccessException is only printed, so the class still initializes, possibly with an
	 * empty or partly filled map. Later lookups then return null instead of failing.
	 */
	private static void loadTimePeriodMap() {
		timePeriodMap = new HashMap<Long, HashMap<String, Object>>();
		DataObject dObj;
		try {
			// A null criteria fetches every row of the table.
			dObj = CommonUtil.getPersistence().get("FAPTimePeriod", (Criteria) null);
			if (!dObj.isEmpty()) {
				Iterator iter = dObj.getRows("FAPTimePeriod");
				while (iter.hasNext()) {
					Row row = (Row) iter.next();
					HashMap<String, Object> timePeriodDetail = new HashMap<String, Object>();
					timePeriodDetail.put("TIME_PERIOD_ID", row.get("TIME_PERIOD_ID"));
					timePeriodDetail.put("ALIAS_NAME", row.get("ALIAS_NAME"));
					timePeriodDetail.put("DISPLAY_NAME", row.get("DISPLAY_NAME"));
					timePeriodDetail.put("INPUT_TYPE", "TIME_PERIOD");
					// If two rows share a TIME_PERIOD_ID, the later one silently replaces the
					// earlier one.
					timePeriodMap.put((Long) row.get("TIME_PERIOD_ID"), timePeriodDetail);
				}
			} else {
				logger.log(Level.SEVERE, "timePeriodMap is empty");
			}
		} catch (DataAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds each dashboard period by resolving its two TIME_PERIOD_ID references against
	 * timePeriodMap, which must already be loaded.
	 */
	private static void loadDashBoardTimePeriod() {
		dashBoardGraphDetail = new HashMap<Long, HashMap<String, Object>>();
		DataObject dObj;
		try {
			dObj = CommonUtil.getPersistence().get("FapDashboardTimePeriod", (Criteria) null);
			if (!dObj.isEmpty()) {
				Iterator iter = dObj.getRows("FapDashboardTimePeriod");
				while (iter.hasNext()) {
					Row row = (Row) iter.next();
					HashMap<String, Object> timePeriodDetail = new HashMap<String, Object>();
					timePeriodDetail.put("TIMEPERIOD_NAME", row.get("TIMEPERIOD_NAME"));
					timePeriodDetail.put("DASHBOARD_TIMEPERIOD_ID", row.get("DASHBOARD_TIMEPERIOD_ID"));
					timePeriodDetail.put("TIME_PERIOD_ID_1", row.get("TIME_PERIOD_ID_1"));
					timePeriodDetail.put("TIME_PERIOD_ID_2", row.get("TIME_PERIOD_ID_2"));
					// An id with no entry in timePeriodMap is stored as a null value here, not
					// reported as an error.
					timePeriodDetail.put("timePeriod1", timePeriodMap.get(row.get("TIME_PERIOD_ID_1")));
					timePeriodDetail.put("timePeriod2", timePeriodMap.get(row.get("TIME_PERIOD_ID_2")));
					dashBoardGraphDetail.put((Long) row.get("DASHBOARD_TIMEPERIOD_ID"), timePeriodDetail);
				}
			} else {
				logger.log(Level.SEVERE, "DashBoardTimePeriod is empty");
			}
		} catch (DataAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the cached map itself, not a copy, so a caller that changes it changes what every
	 * later lookup returns.
	 */
	protected static HashMap<String, Object> gettimePeriodMap(Long timePeriodId) {
		return timePeriodMap.get(timePeriodId);
	}

	/**
	 * Same sharing as gettimePeriodMap: the returned map is the cached entry, and the read methods
	 * below copy values out of it.
	 */
	protected static HashMap<String, Object> getDashBoardTimePeriod(Long timePeriodId) {
		return dashBoardGraphDetail.get(timePeriodId);
	}

	/**
	 * Returns one map per visible domain graph for the user. Each map holds every column of the
	 * graph row, the cached time-period details and, when a position row exists, POSITION.
	 * dashBoardId narrows the result to a single row.
	 */
	protected static ArrayList<HashMap<String, Object>> getDomainDashBoardDataFromDb(Long domainId, Long userId,
			Long dashBoardId) {
		ArrayList<HashMap<String, Object>> domainData = new ArrayList<>();
		ArrayList<Long> reportGraphIds = new ArrayList<>();
		try {
			Join join = new Join("FapDomainDashboardGraph", "FapDomainDashboardGraphPosition",
					new String[] { "DOMAIN_DASHBOARD_ID" }, new String[] { "DOMAIN_DASHBOARD_ID" }, Join.LEFT_JOIN);
			List<SortColumn> sortColumns = new ArrayList<>();
			// IS_DELETED is the first sort key and POSITION the second. The loop below keeps only
			// the first row it meets for each REPORT_GRAPH_ID, so this order decides whether a
			// deleted row hides a live row for the same graph.
			sortColumns.add(new SortColumn(Column.getColumn("FapDomainDashboardGraph", "IS_DELETED"), false));
			sortColumns.add(new SortColumn(Column.getColumn("FapDomainDashboardGraphPosition", "POSITION"), true));
			Column column = Column.getColumn(null, "*");

			Criteria criteria;
			// A domain id of 0 selects the graphs stored without a domain
			if (domainId != null && domainId.equals(0L)) {
				criteria = new Criteria(Column.getColumn("FapDomainDashboardGraph", "DOMAIN_ID"), (Object) null,
						QueryConstants.EQUAL);
			} else {
				criteria = new Criteria(Column.getColumn("FapDomainDashboardGraph", "DOMAIN_ID"), domainId,
						QueryConstants.EQUAL);
			}
			// The query accepts the user's own rows and rows with no USER_ID, so both kinds can
			// appear for one graph and are settled by the duplicate check below.
			Criteria userCriteria = new Criteria(Column.getColumn("FapDomainDashboardGraph", "USER_ID"), userId,
					QueryConstants.EQUAL);
			userCriteria = userCriteria
					.or(new Criteria(Column.getColumn("FapDomainDashboardGraph", "USER_ID"), null, QueryConstants.EQUAL));
			criteria = criteria.and(userCriteria);
			if (dashBoardId != null) {
				criteria = criteria.and(new Criteria(Column.getColumn("FapDomainDashboardGraph", "DOMAIN_DASHBOARD_ID"),
						dashBoardId, QueryConstants.EQUAL));
			}
			SelectQuery selectQuery = new SelectQueryImpl(new Table("FapDomainDashboardGraph"));
			selectQuery.addJoin(join);
			selectQuery.setCriteria(criteria);
			selectQuery.addSortColumns(sortColumns);
			selectQuery.addSelectColumn(column);
			DataObject dObj = CommonUtil.getPersistence().get(selectQuery);
			if (!dObj.isEmpty()) {
				Iterator iter = dObj.getRows("FapDomainDashboardGraph");
				while (iter.hasNext()) {
					HashMap<String, Object> domainGraphDetail = new HashMap<>();
					Row row = (Row) iter.next();
					// A null IS_DELETED counts as deleted. Skipped rows still record their graph
					// id. Example: graph 5 has a deleted row for the user, read first, and a live
					// row with no user. The first row records 5, so the second is skipped and
					// graph 5 is not shown.
					if (row.get("IS_DELETED") == null || (Boolean) row.get("IS_DELETED") == true
							|| reportGraphIds.contains(row.get("REPORT_GRAPH_ID"))) {
						reportGraphIds.add((Long) row.get("REPORT_GRAPH_ID"));
						continue;
					}
					Iterator columnsIter = row.getColumns().iterator();
					while (columnsIter.hasNext()) {
						Object columnName = columnsIter.next();
						domainGraphDetail.put((String) columnName, row.get((String) columnName));
					}
					// Precondition: the row's DASHBOARD_TIMEPERIOD_ID must be a key in the cache.
					// The lookup result is used directly, and only DataAccessException is caught.
					HashMap<String, Object> timePeriodDetails = dashBoardGraphDetail
							.get(row.get("DASHBOARD_TIMEPERIOD_ID"));
					domainGraphDetail.put("TIMEPERIOD_NAME", timePeriodDetails.get("TIMEPERIOD_NAME"));
					domainGraphDetail.put("TIME_PERIOD_ID_1", timePeriodDetails.get("TIME_PERIOD_ID_1"));
					domainGraphDetail.put("TIME_PERIOD_ID_2", timePeriodDetails.get("TIME_PERIOD_ID_2"));
					domainGraphDetail.put("timePeriod2", timePeriodDetails.get("timePeriod2"));
					domainGraphDetail.put("timePeriod1", timePeriodDetails.get("timePeriod1"));
					// The position is found again in the joined result by matching
					// DOMAIN_DASHBOARD_ID. Because the join is a LEFT_JOIN, the position row may
					// be missing, and then the map has no POSITION key.
					Criteria referenceCriteria = new Criteria(
							Column.getColumn("FapDomainDashboardGraphPosition", "DOMAIN_DASHBOARD_ID"),
							row.get("DOMAIN_DASHBOARD_ID"), QueryConstants.EQUAL);
					Row referenceRow = dObj.getRow("FapDomainDashboardGraphPosition", referenceCriteria);
					if (referenceRow != null) {
						domainGraphDetail.put("POSITION", referenceRow.get("POSITION"));
					}
					domainData.add(domainGraphDetail);
					reportGraphIds.add((Long) row.get("REPORT_GRAPH_ID"));
				}
			}
		} catch (DataAccessException e) {
			e.printStackTrace();
		}
		// After a DataAccessException this returns whatever was collected before the failure,
		// which may be an empty list.
		return domainData;
	}

	/**
	 * Server version of the domain read. It filters on SERVER_ID and, optionally, on dashboard id
	 * and VIEW_ID, and builds its duplicate check from both the graph and the view.
	 */
	protected static ArrayList<HashMap<String, Object>> getServerDashBoardDataFromDb(Long serverID, Long userId,
			Long dashBoardId, Long viewId) {
		ArrayList<HashMap<String, Object>> serverData = new ArrayList<>();
		ArrayList<String> reportGraphIds = new ArrayList<>();
		try {
			SelectQuery selectQuery = new SelectQueryImpl(new Table("FapServerDashboardGraph"));
			Join join = new Join("FapServerDashboardGraph", "FapServerDashboardGraphPosition",
					new String[] { "SERVER_DASHBOARD_ID" }, new String[] { "SERVER_DASHBOARD_ID" }, Join.LEFT_JOIN);
			Criteria criteria = new Criteria(Column.getColumn("FapServerDashboardGraph", "SERVER_ID"), serverID,
					QueryConstants.EQUAL);
			Criteria userCriteria = new Criteria(Column.getColumn("FapServerDashboardGraph", "USER_ID"), userId,
					QueryConstants.EQUAL);
			userCriteria = userCriteria
					.or(new Criteria(Column.getColumn("FapServerDashboardGraph", "USER_ID"), null, QueryConstants.EQUAL));
			criteria = criteria.and(userCriteria);
			if (dashBoardId != null) {
				criteria = criteria.and(new Criteria(Column.getColumn("FapServerDashboardGraph", "SERVER_DASHBOARD_ID"),
						dashBoardId, QueryConstants.EQUAL));
			}
			// A null viewId leaves the view unfiltered, so rows for every view of the server come
			// back.
			if (viewId != null) {
				criteria = criteria.and(new Criteria(Column.getColumn("FapServerDashboardGraph", "VIEW_ID"), viewId,
						QueryConstants.EQUAL));
			}
			List<SortColumn> sortColumns = new ArrayList<>();
			sortColumns.add(new SortColumn(Column.getColumn("FapServerDashboardGraph", "IS_DELETED"), false));
			sortColumns.add(new SortColumn(Column.getColumn("FapServerDashboardGraphPosition", "POSITION"), true));
			Column column = Column.getColumn(null, "*");
			selectQuery.addJoin(join);
			selectQuery.addSortColumns(sortColumns);
			selectQuery.setCriteria(criteria);
			selectQuery.addSelectColumn(column);
			DataObject dObj = CommonUtil.getPersistence().get(selectQuery);
			if (!dObj.isEmpty()) {
				Iterator iter = dObj.getRows("FapServerDashboardGraph");
				while (iter.hasNext()) {
					HashMap<String, Object> domainGraphDetail = new HashMap<>();
					Row row = (Row) iter.next();
					// REPORT_GRAPH_ID must be non-null, because toString is called on it
					// unconditionally.
					Long reportGraphId = (Long) row.get("REPORT_GRAPH_ID");
					Long viewID = (Long) row.get("VIEW_ID");
					String id = reportGraphId.toString();
					// The duplicate key joins graph and view. Graph 12 under view 3 becomes
					// "12_3", while graph 12 with no view becomes "12", so the same graph under
					// different views is listed separately.
					if (viewID != null) {
						id += "_" + viewID.toString();
					}
					// Same rule as the domain read: a null or true IS_DELETED, or a key already
					// seen, skips the row and still records the key.
					if (row.get("IS_DELETED") == null || (Boolean) row.get("IS_DELETED") == true
							|| reportGraphIds.contains(id)) {
						reportGraphIds.add(id);
						continue;
					}
					Iterator columnsIter = row.getColumns().iterator();
					while (columnsIter.hasNext()) {
						Object columnName = columnsIter.next();
						domainGraphDetail.put((String) columnName, row.get((String) columnName));
					}
					// Same precondition as the domain read: DASHBOARD_TIMEPERIOD_ID must be loaded
					// in the cache.
					HashMap<String, Object> timePeriodDetails = dashBoardGraphDetail
							.get(row.get("DASHBOARD_TIMEPERIOD_ID"));
					domainGraphDetail.put("TIMEPERIOD_NAME", timePeriodDetails.get("TIMEPERIOD_NAME"));
					domainGraphDetail.put("TIME_PERIOD_ID_1", timePeriodDetails.get("TIME_PERIOD_ID_1"));
					domainGraphDetail.put("TIME_PERIOD_ID_2", timePeriodDetails.get("TIME_PERIOD_ID_2"));
					domainGraphDetail.put("timePeriod2", timePeriodDetails.get("timePeriod2"));
					domainGraphDetail.put("timePeriod1", timePeriodDetails.get("timePeriod1"));
					Criteria referenceCriteria = new Criteria(
							Column.getColumn("FapServerDashboardGraphPosition", "SERVER_DASHBOARD_ID"),
							row.get("SERVER_DASHBOARD_ID"), QueryConstants.EQUAL);
					Row referenceRow = dObj.getRow("FapServerDashboardGraphPosition", referenceCriteria);
					if (referenceRow != null) {
						domainGraphDetail.put("POSITION", referenceRow.get("POSITION"));
					}
					serverData.add(domainGraphDetail);
					reportGraphIds.add(id);
				}
			}
		} catch (DataAccessException e) {
			e.printStackTrace();
		}
		return serverData;
	}

	/**
	 * Inserts or updates the stored graph output for one domain, report graph and time period.
	 * Either path stamps QUERY_END_TIME with the current epoch milliseconds. It returns false only
	 * when a DataAccessException occurs.
	 */
	protected static Boolean UpdateDomainGraphDataInDB(Long domainID, Long timePeriodId, Long reportGraphId,
			String graphData, Long status) {

		DataObject dObj;
		try {
			Criteria criteria = new Criteria(Column.getColumn("FapDomainDashboardGraphData", "DOMAIN_ID"), domainID,
					QueryConstants.EQUAL);
			criteria = criteria
					.and(new Criteria(Column.getColumn("FapDomainDashboardGraphData", "REPORT_GRAPH_ID"), reportGraphId,
							QueryConstants.EQUAL));
			criteria = criteria
					.and(new Criteria(Column.getColumn("FapDomainDashboardGraphData", "TIME_PERIOD_ID"), timePeriodId,
							QueryConstants.EQUAL));
			dObj = CommonUtil.getPersistence().get("FapDomainDashboardGraphData", criteria);
			// An existing row keeps its key columns; only the data, the end time and the status
			// are overwritten.
			if (!dObj.isEmpty()) {
				Row row = dObj.getRow("FapDomainDashboardGraphData");
				row.set("GRAPH_DATA", graphData);
				row.set("QUERY_END_TIME", System.currentTimeMillis());
				row.set("QUERY_STATUS", status);
				dObj.updateRow(row);
				CommonUtil.getPersistence().update(dObj);
			} else {
				// A new row needs the three key columns as well, because nothing else in this
				// method sets them.
				dObj = new WritableDataObject();
				Row row = new Row("FapDomainDashboardGraphData");
				row.set("GRAPH_DATA", graphData);
				row.set("QUERY_END_TIME", System.currentTimeMillis());
				row.set("QUERY_STATUS", status);
				row.set("DOMAIN_ID", domainID);
				row.set("REPORT_GRAPH_ID", reportGraphId);
				row.set("TIME_PERIOD_ID", timePeriodId);
				dObj.addRow(row);
				CommonUtil.getPersistence().add(dObj);
			}
		} catch (DataAccessException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Same insert-or-update as UpdateDomainGraphDataInDB, except that VIEW_ID is part of the match
	 * and is written on insert, so each view keeps its own graph data.
	 */
	protected static Boolean UpdateServerGraphDataInDB(Long serverID, Long timePeriodId, Long reportGraphId,
			Long viewID, String graphData, Long status) {
		DataObject dObj;
		try {
			Criteria criteria = new Criteria(Column.getColumn("FapServerDashboardGraphData", "SERVER_ID"), serverID,
					QueryConstants.EQUAL);
			criteria = criteria
					.and(new Criteria(Column.getColumn("FapServerDashboardGraphData", "REPORT_GRAPH_ID"), reportGraphId,
							QueryConstants.EQUAL));
			criteria = criteria
					.and(new Criteria(Column.getColumn("FapServerDashboardGraphData", "TIME_PERIOD_ID"), timePeriodId,
							QueryConstants.EQUAL));
			criteria = criteria
					.and(new Criteria(Column.getColumn("FapServerDashboardGraphData", "VIEW_ID"), viewID,
							QueryConstants.EQUAL));
			dObj = CommonUtil.getPersistence().get("FapServerDashboardGraphData", criteria);
			if (!dObj.isEmpty()) {
				Row row = dObj.getRow("FapServerDashboardGraphData");
				row.set("GRAPH_DATA", graphData);
				row.set("QUERY_END_TIME", System.currentTimeMillis());
				row.set("QUERY_STATUS", status);
				dObj.updateRow(row);
				CommonUtil.getPersistence().update(dObj);
			} else {
				dObj = new WritableDataObject();
				Row row = new Row("FapServerDashboardGraphData");
				row.set("GRAPH_DATA", graphData);
				row.set("QUERY_END_TIME", System.currentTimeMillis());
				row.set("QUERY_STATUS", status);
				row.set("SERVER_ID", serverID);
				row.set("VIEW_ID", viewID);
				row.set("REPORT_GRAPH_ID", reportGraphId);
				row.set("TIME_PERIOD_ID", timePeriodId);
				dObj.addRow(row);
				CommonUtil.getPersistence().add(dObj);
			}
		} catch (DataAccessException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Marks one server dashboard entry as deleted for the user. STATUS is true unless a
	 * DataAccessException occurs. DASHBOARD_ID holds the affected row id, and IS_ADDED tells
	 * whether a new row had to be inserted.
	 */
	protected static HashMap<String, Object> deleteServerDashBoard(Long serverId, Long reportGraphId, Long viewId,
			Long userID, Long dashBoardID) {
		DataObject dataObj;
		HashMap<String, Object> statusMap = new HashMap<String, Object>();
		try {
			statusMap.put("STATUS", true);
			// The -1 is left in place only if the method fails before an id is known.
			statusMap.put("DASHBOARD_ID", -1L);
			// The match needs both the dashboard id and this user's USER_ID, so a row with a null
			// USER_ID, which the read method also shows, is never matched. Deleting such a graph
			// inserts a row of the user's own instead.
			Criteria criteria = new Criteria(Column.getColumn("FapServerDashboardGraph", "SERVER_DASHBOARD_ID"),
					dashBoardID, QueryConstants.EQUAL);
			criteria = criteria.and(
					new Criteria(Column.getColumn("FapServerDashboardGraph", "USER_ID"), userID, QueryConstants.EQUAL));
			dataObj = CommonUtil.getPersistence().get("FapServerDashboardGraph", criteria);
			if (dataObj.isEmpty()) {
				// The server's computer object supplies MACHINE_TYPE and must not be null, because
				// getMachineType is called on it directly.
				ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serverId);
				DataObject dObj = new WritableDataObject();
				Row row = new Row("FapServerDashboardGraph");
				// The holder is taken from the new row's id column, and its value is read only
				// after add has stored the row.
				UniqueValueHolder uniqueValueHolder = (UniqueValueHolder) row.get("SERVER_DASHBOARD_ID");
				row.set("SERVER_ID", serverId);
				row.set("VIEW_ID", viewId);
				// The inserted row is born deleted. A later read of this user's dashboard
				// therefore meets a deleted row for this graph, which, depending on sort order,
				// can hide another row for the same graph.
				row.set("IS_DELETED", true);
				row.set("DASHBOARD_TIMEPERIOD_ID", 1L);
				row.set("MACHINE_TYPE", cObj.getMachineType());
				row.set("USER_ID", userID);
				row.set("REPORT_GRAPH_ID", reportGraphId);
				dObj.addRow(row);
				CommonUtil.getPersistence().add(dObj);
				statusMap.put("DASHBOARD_ID", (Long) uniqueValueHolder.getValue());
				statusMap.put("IS_ADDED", true);
			} else {
				// An existing row is kept and only flagged, so a later addServerDashBoard can
				// revive it along with its id.
				Row row = dataObj.getRow("FapServerDashboardGraph");
				row.set("IS_DELETED", true);
				statusMap.put("DASHBOARD_ID", (Long) row.get("SERVER_DASHBOARD_ID"));
				statusMap.put("IS_ADDED", false);
				dataObj.updateRow(row);
				CommonUtil.getPersistence().update(dataObj);
			}
		} catch (DataAccessException e) {
			statusMap.put("STATUS", false);
			e.printStackTrace();
		}

		return statusMap;
	}

	/**
	 * Adds a graph to a server dashboard for the user, matching an existing row on report graph,
	 * user, view and server. A match is revived with IS_DELETED false and given the new time
	 * period and additional data; otherwise a new row is inserted.
	 */
	protected static HashMap<String, Object> addServerDashBoard(Long serverId, Long reportGraphId, Long viewId,
			Long userID, Long timePeriodID, String additionalData) {
		DataObject dataObj;
		HashMap<String, Object> statusMap = new HashMap<String, Object>();
		try {
			statusMap.put("STATUS", true);
			statusMap.put("DASHBOARD_ID", -1L);
			Criteria criteria = new Criteria(Column.getColumn("FapServerDashboardGraph", "REPORT_GRAPH_ID"),
					reportGraphId, QueryConstants.EQUAL);
			criteria = criteria.and(
					new Criteria(Column.getColumn("FapServerDashboardGraph", "USER_ID"), userID, QueryConstants.EQUAL));
			criteria = criteria
					.and(new Criteria(Column.getColumn("FapServerDashboardGraph", "VIEW_ID"), viewId, QueryConstants.EQUAL));
			criteria = criteria.and(new Criteria(Column.getColumn("FapServerDashboardGraph", "SERVER_ID"), serverId,
					QueryConstants.EQUAL));
			dataObj = CommonUtil.getPersistence().get("FapServerDashboardGraph", criteria);
			// The insert path also needs the server's computer object for MACHINE_TYPE, with the
			// same non-null requirement as in deleteServerDashBoard.
			if (dataObj.isEmpty()) {
				ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serverId);
				DataObject dObj = new WritableDataObject();
				Row row = new Row("FapServerDashboardGraph");
				UniqueValueHolder uniqueValueHolder = (UniqueValueHolder) row.get("SERVER_DASHBOARD_ID");
				row.set("SERVER_ID", serverId);
				row.set("VIEW_ID", viewId);
				row.set("IS_DELETED", false);
				row.set("DASHBOARD_TIMEPERIOD_ID", timePeriodID);
				row.set("MACHINE_TYPE", cObj.getMachineType());
				row.set("USER_ID", userID);
				row.set("REPORT_GRAPH_ID", reportGraphId);
				row.set("ADDITION_INFO", additionalData);
				dObj.addRow(row);
				CommonUtil.getPersistence().add(dObj);
				// As in deleteServerDashBoard, the generated id is read only after add has run.
				statusMap.put("DASHBOARD_ID", (Long) uniqueValueHolder.getValue());
				statusMap.put("IS_ADDED", true);
			} else {
				Row row = dataObj.getRow("FapServerDashboardGraph");
				row.set("IS_DELETED", false);
				row.set("DASHBOARD_TIMEPERIOD_ID", timePeriodID);
				row.set("ADDITION_INFO", additionalData);
				// IS_ADDED false with this id tells the caller that the existing row, not a new
				// one, was reused.
				statusMap.put("DASHBOARD_ID", (Long) row.get("SERVER_DASHBOARD_ID"));
				statusMap.put("IS_ADDED", false);
				dataObj.updateRow(row);
				CommonUtil.getPersistence().update(dataObj);
			}
		} catch (DataAccessException e) {
			statusMap.put("STATUS", false);
			e.printStackTrace();
		}

		return statusMap;
	}

	/**
	 * Domain version of deleteServerDashBoard. It matches on dashboard id and user, and when
	 * nothing matches it inserts a row of the user's own that is already marked deleted. The
	 * status map works the same way.
	 */
	protected static HashMap<String, Object> deleteDomainDashBoard(Long dashBoardID, Long domainID,
			Long reportGraphId, Long userID) {
		DataObject dataObj;
		HashMap<String, Object> statusMap = new HashMap<String, Object>();
		try {
			statusMap.put("STATUS", true);
			statusMap.put("DASHBOARD_ID", -1L);
			Criteria criteria = new Criteria(Column.getColumn("FapDomainDashboardGraph", "DOMAIN_DASHBOARD_ID"),
					dashBoardID, QueryConstants.EQUAL);
			criteria = criteria
					.and(new Criteria(Column.getColumn("FapDomainDashboardGraph", "USER_ID"), userID, QueryConstants.EQUAL));
			dataObj = CommonUtil.getPersistence().get("FapDomainDashboardGraph", criteria);
			// With no match, for example when the shown row has a null USER_ID, a new row flagged
			// as deleted is written for this user and graph.
			if (dataObj.isEmpty()) {
				DataObject dObj = new WritableDataObject();
				Row row = new Row("FapDomainDashboardGraph");
				UniqueValueHolder uniqueValueHolder = (UniqueValueHolder) row.get("DOMAIN_DASHBOARD_ID");
				row.set("DOMAIN_ID", domainID);
				row.set("IS_DELETED", true);
				row.set("DASHBOARD_TIMEPERIOD_ID", 1L);
				row.set("USER_ID", userID);
				row.set("REPORT_GRAPH_ID", reportGraphId);
				dObj.addRow(row);
				CommonUtil.getPersistence().add(dObj);
				statusMap.put("DASHBOARD_ID", (Long) uniqueValueHolder.getValue());
				statusMap.put("IS_ADDED", true);
			} else {
				// A matched row is only flagged, which keeps its id and position link for any
				// later revival.
				Row row = dataObj.getRow("FapDomainDashboardGraph");
				row.set("IS_DELETED", true);
				statusMap.put("DASHBOARD_ID", (Long) row.get("DOMAIN_DASHBOARD_ID"));
				statusMap.put("IS_ADDED", false);
				dataObj.updateRow(row);
				CommonUtil.getPersistence().update(dataObj);
			}
		} catch (DataAccessException e) {
			statusMap.put("STATUS", false);
			e.printStackTrace();
		}

		return statusMap;
	}

	/**
	 * An existing row is matched on report graph, user and domain. domainID is written only when a
	 * new row is inserted, and a revived row keeps its DOMAIN_ID.
	 */
	protected static HashMap<String, Object> addDomainDashBoard(Long domainID, Long reportGraphId, Long userID,
			Long timePeriodID, String additionalData) {
		// Returns the same status map as the other add and delete methods: STATUS, DASHBOARD_ID,
		// and IS_ADDED when a row was written.
		DataObject dataObj;
		HashMap<String, Object> statusMap = new HashMap<String, Object>();
		try {
			statusMap.put("STATUS", true);
			statusMap.put("DASHBOARD_ID", -1L);
			Criteria criteria = new Criteria(Column.getColumn("FapDomainDashboardGraph", "REPORT_GRAPH_ID"),
					reportGraphId, QueryConstants.EQUAL);
			criteria = criteria
					.and(new Criteria(Column.getColumn("FapDomainDashboardGraph", "USER_ID"), userID, QueryConstants.EQUAL));
			criteria = criteria
					.and(new Criteria(Column.getColumn("FapDomainDashboardGraph", "DOMAIN_ID"), domainID, QueryConstants.EQUAL));
			dataObj = CommonUtil.getPersistence().get("FapDomainDashboardGraph", criteria);
			if (dataObj.isEmpty()) {
				DataObject dObj = new WritableDataObject();
				Row row = new Row("FapDomainDashboardGraph");
				UniqueValueHolder uniqueValueHolder = (UniqueValueHolder) row.get("DOMAIN_DASHBOARD_ID");
				row.set("DOMAIN_ID", domainID);
				row.set("IS_DELETED", false);
				row.set("DASHBOARD_TIMEPERIOD_ID", timePeriodID);
				row.set("USER_ID", userID);
				row.set("REPORT_GRAPH_ID", reportGraphId);
				row.set("ADDITION_INFO", additionalData);
				dObj.addRow(row);
				CommonUtil.getPersistence().add(dObj);
				// The generated DOMAIN_DASHBOARD_ID becomes available only after add has stored
				// the row.
				statusMap.put("DASHBOARD_ID", (Long) uniqueValueHolder.getValue());
				statusMap.put("IS_ADDED", true);
			} else {
				Row row = dataObj.getRow("FapDomainDashboardGraph");
				statusMap.put("DASHBOARD_ID", row.get("DOMAIN_DASHBOARD_ID"));
				statusMap.put("IS_ADDED", false);
				row.set("ADDITION_INFO", additionalData);
				row.set("DASHBOARD_TIMEPERIOD_ID", timePeriodID);
				// Clearing IS_DELETED brings a graph back that deleteDomainDashBoard had hidden.
				row.set("IS_DELETED", false);
				dataObj.updateRow(row);
				CommonUtil.getPersistence().update(dataObj);
			}
		} catch (DataAccessException e) {
			e.printStackTrace();
			// STATUS is set to false after the failure, and DASHBOARD_ID may still hold -1.
			statusMap.put("STATUS", false);
		}
		return statusMap;
	}

	/**
	 * Removes every domain dashboard graph row whose USER_ID equals the user's, including rows
	 * flagged as deleted. Afterwards only rows with a null USER_ID match this user in the domain
	 * read. Server graphs and stored graph data are left untouched. It returns false only on a
	 * DataAccessException.
	 */
	protected static Boolean resetDomainDashboard(Long userID) {
		Criteria criteria = new Criteria(Column.getColumn("FapDomainDashboardGraph", "USER_ID"), userID,
				QueryConstants.EQUAL);
		DeleteQuery deleteQuery = new DeleteQueryImpl("FapDomainDashboardGraph");
		deleteQuery.setCriteria(criteria);
		try {
			CommonUtil.getPersistence().delete(deleteQuery);
		} catch (DataAccessException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
