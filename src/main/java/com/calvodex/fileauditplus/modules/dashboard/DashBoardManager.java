/*
 * Serves two kinds of dashboard, one per domain and one per server. It builds chart payloads from
 * graph data cached in database tables, refreshes that cache by rerunning reports, and passes add,
 * delete and reset requests on to DashBoardUtil. The refresh path (run...DashBoardSchedule then
 * update...DashBoardGraph) runs a report for each configured graph over both time periods of its
 * dashboard period. It serializes the rows with getJsonFormattedString and stores them. The read
 * path (get...DashBoardData, get...DashBoardGraphData, getGraphData) parses those stored rows back
 * and converts them through a ReportGraph. Until a refresh has stored rows for a time period, the
 * graph is built from an empty list. The class is a lazily created singleton whose instances hold
 * no state.
 */
package com.calvodex.fileauditplus.modules.dashboard;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccessException;
import com.calvodex.fap.auditing.server.FileServerManager;
import com.calvodex.fap.common.server.ServerUtil;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fileauditplus.modules.graph.ReportGraphManager;
import com.calvodex.fileauditplus.modules.reports.ServerReportManager;
import com.calvodex.fileauditplus.objects.graph.reports.ReportGraph;
import com.calvodex.fileauditplus.objects.reports.audit.AuditReportView;
import com.calvodex.fileauditplus.objects.reports.serverreport.ServerBasedReportUtil;
import com.calvodex.fileauditplus.objects.reports.serverreport.ServerReport;
import com.calvodex.fileauditplus.objects.server.ComputerObject;
import com.calvodex.fileauditplus.utils.CommonDBUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashBoardManager {

    private final static AdventNetResourceBundle RB = ResourceBundleMgr.getInstance().getBundle();
    private static Logger logger = Logger.getLogger(DashBoardManager.class.getName());
    /**
     * Set only by getInstance. It is volatile so that a thread passing the unlocked first check
     * with a non-null value also sees a fully constructed object.
     */
    private static volatile DashBoardManager instance = null;

    public static DashBoardManager getInstance() {

        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (DashBoardManager.class) {
                if (instance == null) {
                    instance = new DashBoardManager();
                }
            }
        }
        return instance;
    }

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private DashBoardManager() {
    }

    /**
     * Returns one map per configured domain graph, enriched with two chart payloads (Data1 and
     * Data2) and layout flags. On any exception the loop stops and only the rows finished so far
     * are returned, so callers get a list and never an exception.
     */
    public ArrayList<HashMap<String, Object>> getDomainDashBoardData(Long domainID, Long dashboardID, Long user_id) {
        ArrayList<HashMap<String, Object>> dashBoardDataArrayList = new ArrayList<>();
        try {
            ArrayList<HashMap<String, Object>> domainData = DashBoardUtil.getDomainDashBoardDataFromDb(domainID, user_id, dashboardID);
            if (domainData != null && !domainData.isEmpty()) {
                Iterator iter = domainData.iterator();
                while (iter.hasNext()) {
                    HashMap<String, Object> domainGraphDetail = (HashMap<String, Object>) iter.next();
                    // Copies the domain key to DASHBOARD_ID, so rows from this method and from
                    // getServerDashBoardData expose the same key.
                    domainGraphDetail.put("DASHBOARD_ID", domainGraphDetail.get("DOMAIN_DASHBOARD_ID"));
                    Long reportGraphid = (Long) domainGraphDetail.get("REPORT_GRAPH_ID");
                    ReportGraphManager reportGraphManager = ReportGraphManager.getInstance();
                    // Data1 is built from the cached rows for TIME_PERIOD_ID_1 and Data2 from
                    // those for TIME_PERIOD_ID_2. View id and server id are passed as null, so
                    // getGraphData keeps the report-level action criteria.
                    HashMap<String, Object> graphData = getGraphData(reportGraphManager, getDomainDashBoardGraphData((Long) domainGraphDetail.get("REPORT_GRAPH_ID"), (Long) domainGraphDetail.get("TIME_PERIOD_ID_1"), (Long) domainGraphDetail.get("DOMAIN_ID")), reportGraphid, null, user_id, null);
                    graphData.put("DASHBOARD_TIMEPERIOD_ID", domainGraphDetail.get("DASHBOARD_TIMEPERIOD_ID"));
                    domainGraphDetail.put("Data1", graphData);
                    graphData = new HashMap<>();
                    graphData = getGraphData(reportGraphManager, getDomainDashBoardGraphData((Long) domainGraphDetail.get("REPORT_GRAPH_ID"), (Long) domainGraphDetail.get("TIME_PERIOD_ID_2"), (Long) domainGraphDetail.get("DOMAIN_ID")), reportGraphid, null, user_id, null);

                    graphData.put("DASHBOARD_TIMEPERIOD_ID", domainGraphDetail.get("DASHBOARD_TIMEPERIOD_ID"));
                    domainGraphDetail.put("Data2", graphData);
                    Long size = reportGraphManager.getGraphSizeFromReportGraphId(reportGraphid);
                    domainGraphDetail.put("size", size);
                    // Maps the graph size to one layout flag: 1 gives oneThird, 2 gives halfSize,
                    // and any other value, such as 3, gives fullSize. Exactly one flag is put on
                    // each row.
                    if (size == 1L) {
                        domainGraphDetail.put("oneThird", true);
                    } else if (size == 2L) {
                        domainGraphDetail.put("halfSize", true);
                    } else {
                        domainGraphDetail.put("fullSize", true);
                    }
                    dashBoardDataArrayList.add(domainGraphDetail);
                }
            } else {
                logger.log(Level.SEVERE, "No graph configured for domain id {0}", domainID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dashBoardDataArrayList;
    }

    /**
     * Reads cached chart rows for one domain, graph and time period. When no row matches, the
     * result is an empty list.
     */
    public ArrayList<HashMap<String, Object>> getDomainDashBoardGraphData(Long reportGraphId, Long timePeriodId, Long domainId) throws Exception {
        ArrayList<HashMap<String, Object>> graphData = new ArrayList<>();
        Criteria criteria = new Criteria(Column.getColumn("FapDomainDashboardGraphData", "DOMAIN_ID"), domainId, QueryConstants.EQUAL);
        criteria = criteria.and(new Criteria(Column.getColumn("FapDomainDashboardGraphData", "REPORT_GRAPH_ID"), reportGraphId, QueryConstants.EQUAL));
        criteria = criteria.and(new Criteria(Column.getColumn("FapDomainDashboardGraphData", "TIME_PERIOD_ID"), timePeriodId, QueryConstants.EQUAL));
        try {
            ArrayList<HashMap<String, Object>> graphDataFromDb = CommonDBUtils.getTableValues("FapDomainDashboardGraphData", criteria);
            // Only the first matching row is read, even if the criteria match several.
            if (!graphDataFromDb.isEmpty()) {
                Iterator iter = graphDataFromDb.iterator();
                if (iter.hasNext()) {
                    HashMap<String, Object> value = (HashMap<String, Object>) iter.next();
                    // GRAPH_DATA holds text written by getJsonFormattedString, for example
                    // [{"A"=10, "B"="x"}]. org.json's parser accepts = as well as : between key
                    // and value, so that text parses back into maps.
                    JSONArray values = new JSONArray(value.get("GRAPH_DATA").toString());
                    ArrayList<Object> data = (ArrayList<Object>) ServerUtil.JsonObjectArrayToList(values);
                    if (data != null) {
                        Iterator dataIter = data.iterator();
                        while (dataIter.hasNext()) {
                            HashMap<String, Object> mapObject = (HashMap<String, Object>) dataIter.next();
                            graphData.add(mapObject);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return graphData;
    }

    /**
     * Refreshes the cached data of every graph on a domain's dashboards, or only on one dashboard
     * when dashBoardId is given. Returns FALSE only if an exception escapes the loop.
     */
    public Boolean runDomainDashBoardSchedule(Long domainId, Long dashBoardId) {
        // An id of 0 is turned into null. The null then goes into the DOMAIN_ID criteria and into
        // each updateDomainDashBoardGraph call.
        if (domainId != null && domainId.equals(0l)) {
            domainId = null;
        }
        Criteria criteria = new Criteria(Column.getColumn("FapDomainDashboardGraph", "DOMAIN_ID"), domainId, QueryConstants.EQUAL);
        if (dashBoardId != null) {
            criteria = criteria.and(new Criteria(Column.getColumn("FapDomainDashboardGraph", "DOMAIN_DASHBOARD_ID"), dashBoardId, QueryConstants.EQUAL));
        }
        try {
            ArrayList<HashMap<String, Object>> tableDetails = CommonDBUtils.getTableValues("FapDomainDashboardGraph", criteria);
            Iterator iter = tableDetails.iterator();
            while (iter.hasNext()) {
                HashMap<String, Object> domainData = (HashMap<String, Object>) iter.next();
                Long timePeriodId = (Long) domainData.get("DASHBOARD_TIMEPERIOD_ID");
                Long reportGraphId = (Long) domainData.get("REPORT_GRAPH_ID");
                // A dashboard time period names a pair of report time periods. Both are refreshed,
                // matching the Data1 and Data2 payloads read by getDomainDashBoardData.
                HashMap<String, Object> timePeriodDetails = DashBoardUtil.getDashBoardTimePeriod(timePeriodId);
                Long timePeriod = (Long) timePeriodDetails.get("TIME_PERIOD_ID_1");
                // The Boolean results of the two update calls are not checked, so TRUE means only
                // that the loop finished.
                updateDomainDashBoardGraph(domainId, timePeriod, reportGraphId);
                timePeriod = (Long) timePeriodDetails.get("TIME_PERIOD_ID_2");
                updateDomainDashBoardGraph(domainId, timePeriod, reportGraphId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return Boolean.FALSE;
        }
        return Boolean.TRUE;

    }

    /**
     * Reruns the report behind reportGraphId for one domain and time period, and stores the
     * resulting rows as GRAPH_DATA. Returns FALSE if any step throws, in which case nothing is
     * stored by this call.
     */
    public Boolean updateDomainDashBoardGraph(Long domainID, Long timePeriodId, Long reportGraphId) {
        HashMap<String, Object> graphDetails = new HashMap<>();
        // new ArrayList<>().toString() is "[]". So when the report returns no graphData key, an
        // empty array is stored over any earlier data.
        String graphData = new ArrayList<>().toString();
        try {
            ReportGraphManager reportGraphManager = ReportGraphManager.getInstance();
            Long reportId = reportGraphManager.getReportIdFromReportGraphId(reportGraphId);
            Long graphID = reportGraphManager.getGraphIdFromReportGraphId(reportGraphId);
            ServerReport serverReport = ServerReportManager.getInstance().getReportObject(reportId, domainID);
            JSONObject inputParams = new JSONObject();
            // REPORT_INPUT carries the time period built by getInputParamsJson. It is {} when the
            // period id has no FAPTimePeriod row.
            inputParams.put("REPORT_INPUT", getInputParamsJson(timePeriodId));
            inputParams.put("REPORT_ID", reportId);
            inputParams.put("DOMAIN_ID", domainID);
            inputParams.put("graphID", graphID);
            graphDetails = serverReport.getDashBoardGraphData(inputParams);

            if (graphDetails != null && graphDetails.containsKey("graphData")) {
                graphData = getJsonFormattedString((ArrayList<HashMap<String, Object>>) graphDetails.get("graphData"));
            }
            DashBoardUtil.UpdateDomainGraphDataInDB(domainID, timePeriodId, reportGraphId, graphData, 1L);
        } catch (Exception e) {
            e.printStackTrace();
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    /**
     * Builds the report input for one time period. For example, id 3 with alias A gives
     * {"TIME_PERIOD": {"ALIAS_NAME": "A", "TIME_PERIOD_ID": 3, "INPUT_TYPE": "TIME_PERIOD"}}.
     */
    private JSONObject getInputParamsJson(Long timePeriodId) {
        JSONObject inputParams = new JSONObject();
        Criteria criteria = new Criteria(Column.getColumn("FAPTimePeriod", "TIME_PERIOD_ID"), timePeriodId, QueryConstants.EQUAL);
        try {
            ArrayList<HashMap<String, Object>> timePerioddetails = CommonDBUtils.getTableValues("FAPTimePeriod", criteria);
            // With no matching row, or after a database or JSON error (which is only printed), the
            // empty object is returned.
            if (!timePerioddetails.isEmpty()) {
                HashMap<String, Object> details = timePerioddetails.get(0);
                String aliasName = (String) details.get("ALIAS_NAME");
                JSONObject timePeriodObject = new JSONObject();
                timePeriodObject.put("ALIAS_NAME", aliasName);
                timePeriodObject.put("TIME_PERIOD_ID", timePeriodId);
                timePeriodObject.put("INPUT_TYPE", "TIME_PERIOD");
                inputParams.put("TIME_PERIOD", timePeriodObject);
            }
        } catch (DataAccessException | JSONException e) {
            e.printStackTrace();
        }

        return inputParams;
    }

    /**
     * Server counterpart of getDomainDashBoardData. Each payload also carries the row's
     * ADDITION_INFO, and each graph can be tied to a view. Any exception stops the loop and
     * returns the rows finished so far.
     */
    public ArrayList<HashMap<String, Object>> getServerDashBoardData(Long serverID, Long dashboardID, Long user_id, Long viewId) {
        ArrayList<HashMap<String, Object>> dashBoardDataArrayList = new ArrayList<>();
        try {
            // The viewId argument is used only in this query. Inside the loop it is replaced by
            // each row's own VIEW_ID.
            ArrayList<HashMap<String, Object>> serverData = DashBoardUtil.getServerDashBoardDataFromDb(serverID, user_id, dashboardID, viewId);
            if (serverData != null && !serverData.isEmpty()) {
                Iterator iter = serverData.iterator();
                while (iter.hasNext()) {
                    HashMap<String, Object> domainGraphDetail = (HashMap<String, Object>) iter.next();
                    domainGraphDetail.put("DASHBOARD_ID", domainGraphDetail.get("SERVER_DASHBOARD_ID"));
                    Long reportGraphid = (Long) domainGraphDetail.get("REPORT_GRAPH_ID");
                    JSONObject additionalInfo = new JSONObject();
                    // ADDITION_INFO is stored as JSON text. Rows without it get an empty object,
                    // so both payloads always carry the key.
                    if (domainGraphDetail.get("ADDITION_INFO") != null) {
                        additionalInfo = new JSONObject(domainGraphDetail.get("ADDITION_INFO").toString());
                    }
                    viewId = (Long) domainGraphDetail.get("VIEW_ID");
                    ReportGraphManager reportGraphManager = ReportGraphManager.getInstance();
                    // Cached rows are looked up by the row's SERVER_ID, while view criteria in
                    // getGraphData use the serverID argument.
                    HashMap<String, Object> graphData = getGraphData(reportGraphManager, getServerDashBoardGraphData((Long) domainGraphDetail.get("REPORT_GRAPH_ID"), (Long) domainGraphDetail.get("TIME_PERIOD_ID_1"), (Long) domainGraphDetail.get("SERVER_ID"), viewId), reportGraphid, viewId, user_id, serverID);
                    graphData.put("DASHBOARD_TIMEPERIOD_ID", domainGraphDetail.get("DASHBOARD_TIMEPERIOD_ID"));
                    graphData.put("ADDITION_INFO", additionalInfo);
                    domainGraphDetail.put("Data1", graphData);
                    graphData = new HashMap<>();
                    graphData = getGraphData(reportGraphManager, getServerDashBoardGraphData((Long) domainGraphDetail.get("REPORT_GRAPH_ID"), (Long) domainGraphDetail.get("TIME_PERIOD_ID_2"), (Long) domainGraphDetail.get("SERVER_ID"), viewId), reportGraphid, viewId, user_id, serverID);
                    graphData.put("DASHBOARD_TIMEPERIOD_ID", domainGraphDetail.get("DASHBOARD_TIMEPERIOD_ID"));
                    graphData.put("ADDITION_INFO", additionalInfo);
                    domainGraphDetail.put("Data2", graphData);
                    Long size = reportGraphManager.getGraphSizeFromReportGraphId(reportGraphid);
                    domainGraphDetail.put("size", size);
                    if (size == 1L) {
                        domainGraphDetail.put("oneThird", true);
                    } else if (size == 2L) {
                        domainGraphDetail.put("halfSize", true);
                    } else {
                        domainGraphDetail.put("fullSize", true);
                    }
                    dashBoardDataArrayList.add(domainGraphDetail);
                }
            } else {
                logger.log(Level.SEVERE, "No graph configured for server id {0}", serverID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dashBoardDataArrayList;
    }

    /**
     * Turns cached rows into a chart payload for one report graph, then adds the ids, titles and
     * inputs the dashboard needs. If no graph object exists, an empty map is returned, and callers
     * still add their time period (and, for servers, ADDITION_INFO) to it.
     */
    private HashMap<String, Object> getGraphData(ReportGraphManager graphManager, ArrayList<HashMap<String, Object>> data, Long reportGraphId, Long viewId, Long userID, Long serverOrDomainID) {
        HashMap<String, Object> graphData = new HashMap<>();
        ReportGraph graphObject = graphManager.getGraphObject(graphManager.getGraphIdFromReportGraphId(reportGraphId), userID, viewId, reportGraphId);
        if (graphObject == null) {
            return graphData;
        }
        Long reportId = graphManager.getReportIdFromReportGraphId(reportGraphId);

        // Get View Based Criteria for report
        ArrayList actionList = ServerBasedReportUtil.getActionCriteria(reportId);
        // With a view, the action list comes from that view's AuditReportView on the server's
        // ComputerObject instead of from the report. Any exception there is printed and the
        // report-level list from the previous line stays in use.
        if (viewId != null) {
            // pass input for view based criteria
            JSONObject inputParams = new JSONObject();
            try {
                inputParams.put("REPORT_ID", reportId);
                inputParams.put("SERVER_ID", serverOrDomainID);
                inputParams.put("viewID", viewId);
                inputParams.put("viewServerID", serverOrDomainID);
                ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serverOrDomainID);
                AuditReportView arv = cObj.getOrCreateAuditReportView(viewId, null, inputParams);
                actionList = new ArrayList(arv.getActionIDList());
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The graph object is filled with the rows, the report's aggregated column and value, and
        // the action list before generateHighChartGraph is called. The map it returns is the base
        // of the payload.
        graphObject.convertDataToHighChartFormat(data,
                ServerBasedReportUtil.getAggregatedColumn(reportId),
                ServerBasedReportUtil.getAggregatedColumnValue(reportId),
                actionList);
        graphData = graphObject.generateHighChartGraph();
        graphData.put("REPORT_ID", reportId);
        graphData.put("VIEW_ID", viewId);
        graphData.put("GRAPH_ID", graphManager.getGraphIdFromReportGraphId(reportGraphId));
        graphData.put("TABLE_ID", graphManager.getPopupTableIdFromReportGraphId(reportGraphId, viewId));
        graphData.put("REPORT_GRAPH_ID", reportGraphId);
        graphData.put("TITLE", graphManager.getAllGraphTitleForReport(reportId, viewId, userID));
        graphData.put("REPORT_INPUT_LIST", graphManager.getDashboardInputs(reportGraphId));
        graphData.put("REPORT_INPUT_MAP", graphManager.getDashBoardTimePeriod(reportGraphId));
        return graphData;
    }

    /**
     * Server counterpart of getDomainDashBoardGraphData, with the same first-row-only rule and the
     * same handling of unparsable GRAPH_DATA.
     */
    public ArrayList<HashMap<String, Object>> getServerDashBoardGraphData(Long reportGraphId, Long timePeriodId, Long serverId, Long viewId) throws Exception {
        ArrayList<HashMap<String, Object>> graphData = new ArrayList<>();
        Criteria criteria = new Criteria(Column.getColumn("FapServerDashboardGraphData", "SERVER_ID"), serverId, QueryConstants.EQUAL);
        criteria = criteria.and(new Criteria(Column.getColumn("FapServerDashboardGraphData", "REPORT_GRAPH_ID"), reportGraphId, QueryConstants.EQUAL));
        criteria = criteria.and(new Criteria(Column.getColumn("FapServerDashboardGraphData", "TIME_PERIOD_ID"), timePeriodId, QueryConstants.EQUAL));
        // With a null viewId, VIEW_ID is not filtered, so the first matching row of any view is
        // read.
        if (viewId != null) {
            criteria = criteria.and(new Criteria(Column.getColumn("FapServerDashboardGraphData", "VIEW_ID"), viewId, QueryConstants.EQUAL));
        }
        try {
            ArrayList<HashMap<String, Object>> graphDataFromDb = CommonDBUtils.getTableValues("FapServerDashboardGraphData", criteria);
            if (!graphDataFromDb.isEmpty()) {
                Iterator iter = graphDataFromDb.iterator();
                if (iter.hasNext()) {
                    HashMap<String, Object> value = (HashMap<String, Object>) iter.next();
                    JSONArray values = new JSONArray(value.get("GRAPH_DATA").toString());
                    ArrayList<Object> data = (ArrayList<Object>) ServerUtil.JsonObjectArrayToList(values);
                    if (data != null) {
                        Iterator dataIter = data.iterator();
                        while (dataIter.hasNext()) {
                            HashMap<String, Object> mapObject = (HashMap<String, Object>) dataIter.next();
                            graphData.add(mapObject);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return graphData;
    }

    /**
     * Refreshes the cached data of every graph on a server's dashboards, or on one dashboard when
     * dashBoardID is given. Unlike the domain version, it does not map an id of 0 to null.
     */
    public Boolean runServerDashBoardSchedule(Long serverID, Long dashBoardID) {
        Criteria criteria = new Criteria(Column.getColumn("FapServerDashboardGraph", "SERVER_ID"), serverID, QueryConstants.EQUAL);
        if (dashBoardID != null) {
            criteria = criteria.and(new Criteria(Column.getColumn("FapServerDashboardGraph", "SERVER_DASHBOARD_ID"), dashBoardID, QueryConstants.EQUAL));
        }
        try {
            ArrayList<HashMap<String, Object>> tableDetails = CommonDBUtils.getTableValues("FapServerDashboardGraph", criteria);
            Iterator iter = tableDetails.iterator();
            while (iter.hasNext()) {
                HashMap<String, Object> domainData = (HashMap<String, Object>) iter.next();
                Long timePeriodId = (Long) domainData.get("DASHBOARD_TIMEPERIOD_ID");
                Long reportGraphId = (Long) domainData.get("REPORT_GRAPH_ID");
                Long viewID = (Long) domainData.get("VIEW_ID");
                Integer days = null;
                // A days entry in ADDITION_INFO is parsed from its text, for example {"days":7}
                // gives 7. A non-numeric value throws, which ends the whole loop with FALSE.
                if(domainData.get("ADDITION_INFO") != null){
                  JSONObject additionalData = new JSONObject(domainData.get("ADDITION_INFO").toString());
                  if(additionalData != null && additionalData.has("days")){
                       days =Integer.parseInt(additionalData.get("days").toString());
                  }
                }
                HashMap<String, Object> timePeriodDetails = DashBoardUtil.getDashBoardTimePeriod(timePeriodId);
                Long timePeriod = (Long) timePeriodDetails.get("TIME_PERIOD_ID_1");
                // Both time periods of the pair are refreshed with the row's view and days value.
                // The update results are not checked.
                updateServerDashBoardGraph(serverID, timePeriod, reportGraphId, viewID,days);
                timePeriod = (Long) timePeriodDetails.get("TIME_PERIOD_ID_2");
                updateServerDashBoardGraph(serverID, timePeriod, reportGraphId, viewID,days);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return Boolean.FALSE;
        }
        return Boolean.TRUE;

    }

    /**
     * Reruns the report for one server graph and stores the rows as GRAPH_DATA, with "[]" stored
     * when no graphData key is returned. Returns FALSE if any step throws.
     */
    public Boolean updateServerDashBoardGraph(Long serverID, Long timePeriodId, Long reportGraphId, Long viewID,Integer days) {
        HashMap<String, Object> graphDetails;
        String graphData = new ArrayList<>().toString();
        try {
            ReportGraphManager reportGraphManager = ReportGraphManager.getInstance();
            Long reportId = reportGraphManager.getReportIdFromReportGraphId(reportGraphId);
            Long graphID = reportGraphManager.getGraphIdFromReportGraphId(reportGraphId);
            JSONObject inputParams = new JSONObject();
            JSONObject reportInput = new JSONObject();
            // A null time period leaves REPORT_INPUT without TIME_PERIOD. With days 7 and period 3
            // it becomes {"TIME_PERIOD": {...}, "DAYS": 7}.
            if(timePeriodId != null){
                reportInput = getInputParamsJson(timePeriodId);
            }
            if(days!= null){
                reportInput.put("DAYS", days);
            }
            inputParams.put("REPORT_INPUT", reportInput);
            inputParams.put("REPORT_ID", reportId);
            inputParams.put("SERVER_ID", serverID);
            inputParams.put("graphID", graphID);
            inputParams.put("viewID", viewID);
            inputParams.put("viewServerID", serverID);

            // A graph tied to a view gets its data from the view's AuditReportView, created if
            // needed from the same inputParams. Otherwise it comes from the server's ServerReport
            // object.
            if (viewID != null) {
                ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serverID);
                AuditReportView arv = cObj.getOrCreateAuditReportView(viewID, null, inputParams);
                graphDetails = arv.getDashBoardGraphData(inputParams);
            } else {
                ServerReport serverReport = ServerReportManager.getInstance().getReportObject(reportId, serverID);
                graphDetails = serverReport.getDashBoardGraphData(inputParams);
            }
            if (graphDetails != null && graphDetails.containsKey("graphData")) {
                graphData = getJsonFormattedString((ArrayList<HashMap<String, Object>>) graphDetails.get("graphData"));
            }
            // The time period id is passed twice, once as the key and once as the last argument.
            DashBoardUtil.UpdateServerGraphDataInDB(serverID, timePeriodId, reportGraphId, viewID, graphData, timePeriodId);
        } catch (Exception e) {
            e.printStackTrace();
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    /**
     * Builds the GRAPH_DATA text for domain and server graphs by hand. Long and Integer values are written
     * bare and every other value is quoted after its backslashes are doubled and its double quotes
     * are escaped. For example, [{A=10,
     * B=x\y}] becomes [{"A"=10, "B"="x\\y"}], with keys in HashMap iteration order. A null or
     * empty list gives "[]". A null value in a map throws at toString, so
     * updateDomainDashBoardGraph and updateServerDashBoardGraph return FALSE and store nothing.
     */
    private String getJsonFormattedString(ArrayList<HashMap<String, Object>> listData) {
        // The text is built by string concatenation, with ", " placed only between entries, so no
        // separator trails the last one.
        String stringData = "[";
        if (listData != null && !listData.isEmpty()) {
            Iterator iter = listData.iterator();
            while (iter.hasNext()) {
                String data = "{";
                HashMap<String, Object> mapData = (HashMap<String, Object>) iter.next();
                Iterator mapIter = mapData.keySet().iterator();
                while (mapIter.hasNext()) {
                    String key = (String) mapIter.next();
                    // Only Long and Integer are left unquoted. Other numbers and booleans go
                    // through the quoted branch, so a Double 1.5 is written as "1.5" and true as
                    // "true".
                    if (mapData.get(key) instanceof Long) {
                        data += "\"" + key + "\"=" + mapData.get(key);// eg. "A"=10
                    } else if (mapData.get(key) instanceof Integer) {
                        data += "\"" + key + "\"=" + mapData.get(key);// eg. "A"=10
                    } else {
                        Object value = mapData.get(key);
                        String stringValue = value.toString();
                        stringValue = stringValue.replace("\\", "\\\\"); // escape backslashes
                        stringValue = stringValue.replace("\"", "\\\""); // escape double quotes
                        data += "\"" + key + "\"=\"" + stringValue + "\"";
                    }
                    // A comma goes only between keys, so a map with no keys is written as {}.
                    if (mapIter.hasNext()) {
                        data += ", ";
                    }
                }
                data += "}";
                stringData += data;
                if (iter.hasNext()) {
                    stringData += ", ";
                }
            }
        }
        stringData += "]";
        return stringData;
    }

    /**
     * Converts each JSONObject element of the array into a HashMap, copying only the top level.
     * Nested objects and arrays stay org.json types, and a JSON null stays JSONObject.NULL. Other
     * elements are logged and skipped, so [{"a":1}, 5] gives one map.
     */
    public ArrayList<HashMap<String, Object>> jsonArrayToArrayListOfHashmap(JSONArray jsonArray) throws JSONException {
        ArrayList<HashMap<String, Object>> data = new ArrayList<>();
        int length = jsonArray.length();
        for (int index = 0; index < length; index++) {
            if (jsonArray.get(index) instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(index);
                Iterator iter = jsonObject.keys();
                HashMap<String, Object> mapData = new HashMap<>();
                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    Object value = jsonObject.get(key);
                    mapData.put(key, value);
                }
                data.add(mapData);
            } else {
                logger.log(Level.INFO, "Not an JSON Object");
            }
        }
        return data;
    }

    /**
     * Reads optional ids from the request, and any missing id is passed as null. On success the
     * result comes straight from DashBoardUtil. The local map is returned only after an exception,
     * holding STATUS FALSE and DASHBOARD_ID -1.
     */
    public HashMap<String, Object> deleteServerDashBoard(JSONObject jsonData, Long userID) {
        HashMap<String, Object> statusMap = new HashMap<>();
        try {

            statusMap.put("STATUS", Boolean.TRUE);
            statusMap.put("DASHBOARD_ID", -1L);
            Long dashBoardID = null;
            Long serverId = null;
            Long viewId = null;
            Long reportGraphId = null;
            // getLong throws JSONException when the value cannot be read as a number, which yields
            // the FALSE status map.
            if (jsonData.has("DASHBOARD_ID")) {
                dashBoardID = jsonData.getLong("DASHBOARD_ID");
            }
            if (jsonData.has("SERVER_ID")) {
                serverId = jsonData.getLong("SERVER_ID");
            }
            if (jsonData.has("VIEW_ID")) {
                viewId = jsonData.getLong("VIEW_ID");
            }
            if (jsonData.has("REPORT_GRAPH_ID")) {
                reportGraphId = jsonData.getLong("REPORT_GRAPH_ID");
            }
            return DashBoardUtil.deleteServerDashBoard(serverId, reportGraphId, viewId,  userID, dashBoardID);
        } catch (JSONException ex) {
            statusMap.put("STATUS", Boolean.FALSE);
            ex.printStackTrace();
        } catch (Exception e) {
            statusMap.put("STATUS", Boolean.FALSE);
            e.printStackTrace();
        }
        return statusMap;
    }

    /**
     * Adds a graph to a server dashboard. The result comes from DashBoardUtil on success, and the
     * local map with STATUS FALSE and DASHBOARD_ID -1 is returned on any exception.
     */
    public HashMap<String, Object> addServerDashBoard(JSONObject jsonData, Long userID) {
        HashMap<String, Object> statusMap = new HashMap<>();
        try {

            statusMap.put("STATUS", Boolean.TRUE);
            statusMap.put("DASHBOARD_ID", -1L);
            // The dashboard time period defaults to 1 when the request has no TIMEPERIOD_ID.
            Long timePeriodID = 1L;
            Long serverId = null;
            Long viewId = null;
            Long reportGraphId = null;
            String additionalData = null;
            if (jsonData.has("SERVER_ID")) {
                serverId = jsonData.getLong("SERVER_ID");
            }
            if (jsonData.has("VIEW_ID")) {
                viewId = jsonData.getLong("VIEW_ID");
            }
            if (jsonData.has("REPORT_GRAPH_ID")) {
                reportGraphId = jsonData.getLong("REPORT_GRAPH_ID");
            }
            if (jsonData.has("TIMEPERIOD_ID")) {
                timePeriodID = jsonData.getLong("TIMEPERIOD_ID");
            }
            if (jsonData.has("additionalInfo")) {
                // additionalInfo must be a JSON object. Any other type fails the cast, and the
                // generic catch returns STATUS FALSE. It is stored as its JSON text, which
                // runServerDashBoardSchedule and getServerDashBoardData read back.
                JSONObject additonalInfo = (JSONObject)jsonData.get("additionalInfo");
                additionalData = additonalInfo.toString();
            }
            return DashBoardUtil.addServerDashBoard(serverId, reportGraphId, viewId,  userID, timePeriodID,additionalData);
        } catch (JSONException ex) {
            statusMap.put("STATUS", Boolean.FALSE);
            ex.printStackTrace();
        } catch (Exception e) {
            statusMap.put("STATUS", Boolean.FALSE);
            e.printStackTrace();
        }
        return statusMap;
    }
    
    /**
     * Removes a graph from a domain dashboard using the optional ids in the request. It returns
     * DashBoardUtil's map, or the local STATUS FALSE map after an exception. DashBoardUtil takes
     * the dashboard id first here.
     */
    public HashMap<String, Object> deleteDomainDashBoard(JSONObject jsonData, Long userID) {
        HashMap<String, Object> statusMap = new HashMap<>();
        try {
            statusMap.put("STATUS", Boolean.TRUE);
            statusMap.put("DASHBOARD_ID", -1L);
            Long dashBoardID = null;
            Long domainID = null;
            Long reportGraphId = null;
            if (jsonData.has("DASHBOARD_ID")) {
                dashBoardID = jsonData.getLong("DASHBOARD_ID");
            }
            if (jsonData.has("DOMAIN_ID")) {
                domainID = jsonData.getLong("DOMAIN_ID");
            }
            if (jsonData.has("REPORT_GRAPH_ID")) {
                reportGraphId = jsonData.getLong("REPORT_GRAPH_ID");
            }
            return DashBoardUtil.deleteDomainDashBoard(dashBoardID, domainID, reportGraphId, userID);
        } catch (JSONException ex) {
            statusMap.put("STATUS", Boolean.FALSE);
            ex.printStackTrace();
        } catch (Exception e) {
            statusMap.put("STATUS", Boolean.FALSE);
            e.printStackTrace();
        }
        return statusMap;
    }
    
    /**
     * Domain counterpart of addServerDashBoard, with no view id. It uses the same default time
     * period of 1 and the same JSON-object rule for additionalInfo.
     */
    public HashMap<String, Object> addDomainDashBoard(JSONObject jsonData, Long userID) {
        HashMap<String, Object> statusMap = new HashMap<>();
        try {
            statusMap.put("STATUS", Boolean.TRUE);
            statusMap.put("DASHBOARD_ID", -1L);
            Long timePeriodID = 1L;
            Long domainID = null;
            Long reportGraphId = null;
            String additionalData = null;
            if (jsonData.has("DOMAIN_ID")) {
                domainID = jsonData.getLong("DOMAIN_ID");
            }
            if (jsonData.has("REPORT_GRAPH_ID")) {
                reportGraphId = jsonData.getLong("REPORT_GRAPH_ID");
            }
            if (jsonData.has("TIMEPERIOD_ID")) {
                timePeriodID = jsonData.getLong("TIMEPERIOD_ID");
            }
            if (jsonData.has("additionalInfo")) {
                JSONObject additonalInfo = (JSONObject)jsonData.get("additionalInfo");
                additionalData = additonalInfo.toString();
            }
            return DashBoardUtil.addDomainDashBoard(domainID, reportGraphId, userID, timePeriodID,additionalData);
        } catch (JSONException ex) {
            statusMap.put("STATUS", Boolean.FALSE);
            ex.printStackTrace();
        } catch (Exception e) {
            statusMap.put("STATUS", Boolean.FALSE);
            e.printStackTrace();
        }
        return statusMap;
    }
    

     /**
      * Delegates to DashBoardUtil. No exception handling is done here, so any unchecked exception
      * reaches the caller.
      */
     public void resetDomainDashBoard(Long userID){
         DashBoardUtil.resetDomainDashboard(userID);
                 
    }
  
}
