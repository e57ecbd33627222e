/*
 * Caches report-graph metadata and graph option templates in memory and hands callers per-user
 * copies of those templates. Building the singleton fills two static maps: reportDetail holds row
 * details keyed by report graph id, and graphOptions holds a ReportGraph for each option id from
 * ReportGraphUtil. Lookups resolve a report graph id to its report, graph, popup table or size
 * through reportDetail. Graph objects are deep-copied from graphOptions before user settings are
 * applied, so callers never change the cached entry. Saves and per-view queries go straight to
 * ReportGraphUtil or the database.
 */
package com.calvodex.fileauditplus.modules.graph;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccessException;
import com.calvodex.fap.common.server.util.DBObjectUtil;
import com.calvodex.fileauditplus.objects.graph.reports.ReportGraph;
import com.calvodex.fileauditplus.utils.CommonDBUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportGraphManager {

    /**
     * Double-checked locking: the volatile write makes a fully built instance visible to threads
     * that skip the synchronized block.
     */
    public static volatile ReportGraphManager instance = null;
    /**
     * Replaced as a whole each time a manager is constructed. Every getter below reads it through
     * a static reference.
     */
    public static HashMap<Long, HashMap<String, Object>> reportDetail = new HashMap<Long, HashMap<String, Object>>();
    private static final Long AUDIT_REPORT_ID = DBObjectUtil.getUVHValues("FapReports", "FapReports:REPORT_ID:9");
    private static final Long ALERT_REPORT_ID = DBObjectUtil.getUVHValues("FapReports", "FapReports:REPORT_ID:10");

    private static Logger logger = Logger.getLogger("com.adventnet");

    /**
     * Holds the shared option templates. getGraphObject hands out copies, so entries should never
     * be changed directly.
     */
    private static HashMap<Long, ReportGraph> graphOptions = new HashMap<Long, ReportGraph>();

    public static ReportGraphManager getInstance() {

        if (instance == null) {
            synchronized (ReportGraphManager.class) {
                if (instance == null) {
                    instance = new ReportGraphManager();
                }
            }
        }
        return instance;
    }

    /**
     * On an exception it keeps the entries already put, stops loading the rest and returns false.
     */
    private Boolean LoadAllGraphs() {
        Boolean status = true;
        try {
            ArrayList<Long> graphIds = ReportGraphUtil.getGraphOptionIds();
            for (Iterator iter = graphIds.iterator(); iter.hasNext();) {
                Long graphOptId = (Long) iter.next();
                graphOptions.put(graphOptId, new ReportGraph(graphOptId));
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = false;
        }
        return status;
    }

    public ReportGraphManager() {

        // Report details load first, then graph templates. Each call replaces reportDetail and
        // adds to or overwrites graphOptions.
        loadAllReportsDetail();
        LoadAllGraphs();
    }

    private void loadAllReportsDetail() {
        reportDetail = ReportGraphUtil.getReportsDetail();
    }

    /**
     * The whole cached detail row is returned, not a copy, so changes made by callers reach the
     * shared cache.
     */
    public HashMap<String, Object> getReportGraphDetails(Long reportGraphId) {
        if (reportDetail.containsKey(reportGraphId)) {
            return reportDetail.get(reportGraphId);
        } else {
            return null;
        }
    }

    /**
     * Returns -1 for an unknown id. It returns null if the row exists but has no REPORT_ID entry.
     * The GRAPH_ID, POPUP_TABLE_ID and GRAPH_SIZE getters follow the same pattern.
     */
    public Long getReportIdFromReportGraphId(Long reportGraphId) {
        if (reportDetail.containsKey(reportGraphId)) {
            return (Long) reportDetail.get(reportGraphId).get("REPORT_ID");
        } else {
            return -1l;
        }
    }

    public Long getGraphIdFromReportGraphId(Long reportGraphId) {
        if (reportDetail.containsKey(reportGraphId)) {
            return (Long) reportDetail.get(reportGraphId).get("GRAPH_ID");
        } else {
            return -1l;
        }
    }

    public Long getPopupTableIdFromReportGraphId(Long reportGraphId) {
        if (reportDetail.containsKey(reportGraphId)) {
            return (Long) reportDetail.get(reportGraphId).get("POPUP_TABLE_ID");
        } else {
            return -1l;
        }
    }

    /**
     * A per-view table id takes precedence over the default. For example, a custom id of 5 returns
     * 5. A custom id of 0 or null falls back to the cached POPUP_TABLE_ID. An unknown report graph
     * with no custom row returns -1.
     */
    public Long getPopupTableIdFromReportGraphId(Long reportGraphId, Long viewId) {
        Long tableId = this.getCustomPopupTableId(reportGraphId, viewId);
        if (tableId == null || tableId.equals(0l)) {
            if (reportDetail.containsKey(reportGraphId)) {
                return (Long) reportDetail.get(reportGraphId).get("POPUP_TABLE_ID");
            }
        } else {
            return tableId;
        }
        return -1l;
    }

    public Long getGraphSizeFromReportGraphId(Long reportGraphId) {
        if (reportDetail.containsKey(reportGraphId)) {
            return (Long) reportDetail.get(reportGraphId).get("GRAPH_SIZE");
        } else {
            return -1l;
        }
    }

    public Long getReportGraphID(Long reportID, Long graphID) {
        return ReportGraphUtil.getReportGraphID(reportID, graphID);
    }

    /**
     * User-defined options are read before the cache lookup. They are applied only to the copy
     * returned by getGraphObject(graphOptId), which may be null.
     */
    public ReportGraph getGraphObject(Long graphOptId, Long userId, Long viewId, Long reportGraphId) {
        HashMap<String, Object> userReportGraph = ReportGraphUtil.getUserDefinedGraphOptions(userId, viewId, reportGraphId);
        ReportGraph graphObject = getGraphObject(graphOptId);
        if (graphObject == null) {
            return null;
        }
        graphObject.setGraphParamsValue(userReportGraph);
        return graphObject;
    }

    /**
     * One entry per report graph of the report whose graph option is cached, in the order returned by ReportGraphUtil;
     * OBJECT_ID holds the graph option id, not the report graph id.
     */
    public ArrayList<HashMap<String, Object>> getAllGraphTitleForReport(Long reportID, Long viewId, Long userID) {
        ArrayList<HashMap<String, Object>> allGraphTitle = new ArrayList<HashMap<String, Object>>();
        ArrayList<Long> reportGraphIds = ReportGraphUtil.getReportGraphID(reportID);
        for (Iterator iter = reportGraphIds.iterator(); iter.hasNext();) {
            Long reporGraph = (Long) iter.next();
            // An unknown report graph gives -1 here. That misses the cache, logs a SEVERE message
            // and skips the entry.
            Long graphId = getGraphIdFromReportGraphId(reporGraph);
            ReportGraph gp = getGraphObject(graphId, userID, viewId, reporGraph);
            if (gp == null) {
                continue;
            }
            HashMap<String, Object> titleDetail = new HashMap<String, Object>();
            titleDetail.put("OBJECT_NAME", gp.getGraphTitle());
            titleDetail.put("OBJECT_ID", gp.getGraphOptId());
            allGraphTitle.add(titleDetail);
        }
        return allGraphTitle;
    }

    public ArrayList<HashMap<String, Object>> getDashBoardTimePeriod(Long reportViewID) {
        return ReportGraphUtil.getReportGraphTimePeriod(reportViewID);
    }

    public ArrayList<Object> getDashboardInputs(Long reportViewID) {
        return ReportGraphUtil.getReportGraphInputs(reportViewID);
    }

    /**
     * Returns whatever ReportGraphUtil reports; the local status is not used.
     */
    public Boolean saveEditedGraph(Long reportGraphId, String xLabel, String yLabel, String title, Long limit, Long viewID, Long userID) {
        Boolean status = false;
        return ReportGraphUtil.saveEditedGraph(reportGraphId, xLabel, yLabel, title, limit, viewID, userID);

    }

    /**
     * Returns 0, not null, when no row matches, the first matching row has no POPUP_TABLE_ID, or
     * the query throws DataAccessException. Only the first matching row is read.
     */
    public Long getCustomPopupTableId(Long reportGraphId, Long viewId) {
        Long tableId = 0l;
        Criteria criteria = new Criteria(Column.getColumn("FapUserReportGraphTable", "REPORT_GRAPH_ID"), reportGraphId, QueryConstants.EQUAL);
        criteria = criteria.and(new Criteria(Column.getColumn("FapUserReportGraphTable", "VIEW_ID"), viewId, QueryConstants.EQUAL));
        try {
            ArrayList<HashMap<String, Object>> tableValue = CommonDBUtils.getTableValues("FapUserReportGraphTable", criteria);
            if (tableValue != null && tableValue.size() > 0) {
                HashMap<String, Object> value = tableValue.get(0);
                if (value.get("POPUP_TABLE_ID") != null) {
                    tableId = (Long) value.get("POPUP_TABLE_ID");
                }
            }
        } catch (DataAccessException e) {
            e.printStackTrace();
        }
        return tableId;
    }

    public ReportGraph getGraphObject(Long graphOptId) {
        ReportGraph graphObject = graphOptions.get(graphOptId);
        if (graphObject != null) {
            // What clone copies is left to ReportGraph. Its option map is replaced below.
            ReportGraph clonedObject = graphObject.clone();
            // copy each option JSON so the cached graph stays untouched
            HashMap<Long, JSONObject> graphData = graphObject.getGraphOptions();
            HashMap<Long, JSONObject> cloneGraphData = new HashMap<Long, JSONObject>();

            for (Iterator iter = graphData.keySet().iterator(); iter.hasNext();) {
                Long id = (Long) iter.next();
                try {
                    // Serializing to a string and parsing it back gives a copy that shares no
                    // nested objects with the cached JSON.
                    JSONObject object = new JSONObject(graphData.get(id).toString());
                    cloneGraphData.put(id, object);
                } catch (JSONException e) {
                    // An entry that fails to reparse is left out of the copy, so the returned
                    // graph may have fewer options than the cached one.
                    e.printStackTrace();
                }
            }
            clonedObject.setGraphOptions(cloneGraphData);
            return clonedObject;
        } else {
            logger.log(Level.SEVERE, "GraphObject is empty for graph Option Id -{0}", graphOptId);
        }
        return null;
    }

    public Boolean savePopupTableId(Long reportGraphId, Long viewId, Long popupTableId) {
        // Delegates entirely. The cached reportDetail is not updated, but the two-argument popup
        // lookup queries the table directly, so it still sees the new value.
        return ReportGraphUtil.savePopupTableId(reportGraphId, viewId, popupTableId);
    }
}
