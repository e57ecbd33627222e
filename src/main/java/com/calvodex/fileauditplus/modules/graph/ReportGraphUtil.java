/*
 * Reads and writes report-graph settings through the persistence layer returned by CommonUtil. It
 * covers graph option ids, per-user graph overrides, report-to-graph links, dashboard time periods
 * and inputs, and merged graph rendering options. A static map of graph-type default options is
 * loaded once, when the class initialises. getGraphDetails layers each mapping's own options over
 * a copy of those defaults using deepMerge. Most read methods catch their exceptions, log them and
 * return an empty or default result. getGraphDetails and deepMerge instead let exceptions reach
 * the caller.
 */
package com.calvodex.fileauditplus.modules.graph;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DeleteQuery;
import com.adventnet.ds.query.DeleteQueryImpl;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.calvodex.fap.common.server.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportGraphUtil {

    /**
     * Cache of GRAPH_OPTIONS JSON per GRAPH_ID from FAPGraphType, filled once by the static block
     * and never refreshed afterwards. A row with null GRAPH_OPTIONS is stored as an empty
     * JSONObject. Readers must copy an entry before merging into it, because deepMerge changes its
     * target in place.
     */
    private static HashMap<Object, JSONObject> basicGraphInfo;

    private static Logger logger = Logger.getLogger(ReportGraphUtil.class.getName());

    static {
        basicGraphInfo = new HashMap<Object, JSONObject>();
        // If loading fails partway, for example on bad JSON in one row, the entries already put
        // stay in the map and the rest are missing.
        loadBasicGraphInfo();
    }

    /**
     * Returns every GRAPH_OPT_ID in FAPGraphOptions. Each value is converted through toString and
     * Long.parseLong, so any numeric column type is accepted. The list is empty if the table is
     * empty or any error occurs.
     */
    public static ArrayList<Long> getGraphOptionIds(){
        ArrayList<Long> graphOptionIds = new ArrayList<Long>();
        try {
            DataObject dObj = CommonUtil.getPersistence().get("FAPGraphOptions", (Criteria) null);
            if (!dObj.isEmpty()) {
                Iterator<Row> iter = dObj.getRows("FAPGraphOptions");
                while (iter.hasNext()) {
                    Row row = iter.next();
                    graphOptionIds.add(Long.parseLong(row.get("GRAPH_OPT_ID").toString()));
                }
            }
        } catch (DataAccessException e) {
            logger.log(Level.SEVERE, "Exception while getting the Data from table FAPGRAPHOPTIONS ids - ",e);
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Exception while getting the Data from table FAPGRAPHOPTIONS ids - ",e);
        }
        return graphOptionIds;
    }

    /**
     * Gets one user's saved overrides for a report graph. The view filter is added only when
     * viewId is non-null, so a null viewId matches that user's rows for every view. The LIMIT
     * column is returned under the key LIMIT_VALUE. The map is empty when nothing matches or on
     * error.
     */
    public static HashMap<String, Object> getUserDefinedGraphOptions(Long userId, Long viewId, Long reportGraphId) {
        HashMap<String, Object> userGraphOption = new HashMap<String, Object>();
        try {
            Criteria criteria = new Criteria(Column.getColumn("FapUserReportGraph", "USER_ID"), userId, QueryConstants.EQUAL);
            criteria = criteria.and(new Criteria(Column.getColumn("FapUserReportGraph", "REPORT_GRAPH_ID"), reportGraphId, QueryConstants.EQUAL));
            if (viewId != null) {
                criteria = criteria.and(new Criteria(Column.getColumn("FapUserReportGraph", "VIEW_ID"), viewId, QueryConstants.EQUAL));
            }
            DataObject dObj = CommonUtil.getPersistence().get("FapUserReportGraph", criteria);
            if (!dObj.isEmpty()) {
                // Only a single row is read, even when the criteria match several rows across
                // views.
                Row row = dObj.getRow("FapUserReportGraph");
                if (row != null) {
                    userGraphOption.put("GRAPH_TITLE", row.get("GRAPH_TITLE"));
                    userGraphOption.put("XLABEL", row.get("XLABEL"));
                    userGraphOption.put("YLABEL", row.get("YLABEL"));
                    userGraphOption.put("LIMIT_VALUE", row.get("LIMIT"));
                    userGraphOption.put("SORT_ORDER", row.get("SORT_ORDER"));
                }
            } else {
                logger.log(Level.FINE, "No User report graph data available for following user id-{0} and report graph id {1}", new Long[]{userId, reportGraphId});
            }
        } catch (DataAccessException e) {
            logger.log(Level.SEVERE, "Exception while getting the user report graph Data from table FAPUSERREPORTGRAPH ", e);
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Exception while getting the user report graph Data from table FAPUSERREPORTGRAPH ", e);
        }
        return userGraphOption;
    }
    /**
     * Finds the REPORT_GRAPH_ID linking one report to one graph. It returns -1 both when no link
     * exists and when the query fails, so callers cannot tell those cases apart. If several rows
     * match, only one is used.
     */
    public static Long getReportGraphID(Long reportID, Long graphID) {
        Long reportGraphId = -1L;
        try {
            Criteria criteria = new Criteria(Column.getColumn("FapReportsGraph", "REPORT_ID"), reportID, QueryConstants.EQUAL);
            criteria = criteria.and(new Criteria(Column.getColumn("FapReportsGraph", "GRAPH_ID"), graphID, QueryConstants.EQUAL));
            DataObject dObj = CommonUtil.getPersistence().get("FapReportsGraph", criteria);
            if (!dObj.isEmpty()) {
                Row row = dObj.getRow("FapReportsGraph");
                if (row != null) {
                    reportGraphId = (Long) row.get("REPORT_GRAPH_ID");
                }
            } else {
                logger.log(Level.INFO, "No reportgraphId found for following report id -{0} and graph Id -{1}", new Long[]{reportID, graphID});
            }
            return reportGraphId;
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Exception while getting reportgraphID for following report id -{0} and graph Id -{1}", new Long[]{reportID, graphID});
            logger.log(Level.SEVERE, "Exception is ->", e);
            return -1L;
        }
    }

    /**
     * Lists every REPORT_GRAPH_ID attached to a report. The list is empty when there are none, and
     * it may hold partial results if an error stops the loop.
     */
    public static ArrayList<Long> getReportGraphID(Long reportID) {
        ArrayList<Long> reportGraphId = new ArrayList<>();
        try {
            Criteria criteria = new Criteria(Column.getColumn("FapReportsGraph", "REPORT_ID"), reportID, QueryConstants.EQUAL);
            DataObject dObj = CommonUtil.getPersistence().get("FapReportsGraph", criteria);
            if (!dObj.isEmpty()) {
                Iterator iter = dObj.getRows("FapReportsGraph");
                while (iter.hasNext()) {
                    Row row = (Row)iter.next();
                    reportGraphId.add((Long) row.get("REPORT_GRAPH_ID"));
                }
            } else {
                logger.log(Level.FINE, "No reportgraphId found for following report id -{0}", new Long[]{reportID});
            }
            return reportGraphId;
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Exception while getting reportgraphID for following report id -{0} ", new Long[]{reportID});
            logger.log(Level.SEVERE, "Exception is ->", e);
            return reportGraphId;
        }
    }

    /**
     * Despite the parameter name, the value is matched against REPORT_GRAPH_ID. Each linked row
     * becomes a map with OBJECT_ID and OBJECT_NAME taken from FapDashboardTimePeriod.
     */
    public static ArrayList<HashMap<String, Object>> getReportGraphTimePeriod(Long reportViewId) {
        ArrayList<HashMap<String, Object>> reportGraphTimePeriods = new ArrayList<>();
        try {
            Criteria criteria = new Criteria(Column.getColumn("FapReportGraphDashBoardTimePeriods", "REPORT_GRAPH_ID"), reportViewId, QueryConstants.EQUAL);
            // The inner join brings the referenced FapDashboardTimePeriod rows into the same
            // DataObject. The loop can then look them up locally instead of making one query per
            // row.
            Join join = new Join("FapReportGraphDashBoardTimePeriods","FapDashboardTimePeriod",new String[ ] {"DASHBOARD_TIMEPERIOD_ID"},new String[ ] {"DASHBOARD_TIMEPERIOD_ID"},Join.INNER_JOIN);
            Column column=new Column(null,"*");
            SelectQuery selectQuery = new SelectQueryImpl(new Table("FapReportGraphDashBoardTimePeriods"));
            selectQuery.addSelectColumn(column);
            selectQuery.addJoin(join);
            selectQuery.setCriteria(criteria);
            DataObject dObj = CommonUtil.getPersistence().get(selectQuery);
            if (!dObj.isEmpty()) {
                Iterator<Row> iter = dObj.getRows("FapReportGraphDashBoardTimePeriods");
                while (iter.hasNext()) {
                    HashMap<String,Object> reportDetail = new HashMap<>();
                    Row row = iter.next();
                    Criteria referenceCriteria = new Criteria(Column.getColumn("FapDashboardTimePeriod", "DASHBOARD_TIMEPERIOD_ID"), row.get("DASHBOARD_TIMEPERIOD_ID"), QueryConstants.EQUAL);
                    Row referenceRow =dObj.getRow("FapDashboardTimePeriod",referenceCriteria);
                    // When no reference row is found, an empty map is still added, so the list
                    // size always equals the number of link rows.
                    if(referenceRow!=null){
                        reportDetail.put("OBJECT_ID",referenceRow.get("DASHBOARD_TIMEPERIOD_ID"));
                        reportDetail.put("OBJECT_NAME",referenceRow.get("TIMEPERIOD_NAME"));
                    }
                    reportGraphTimePeriods.add(reportDetail);
                }
            } else {
                logger.log(Level.FINE, "no reports mapping available for report graph time periods");
            }
            return reportGraphTimePeriods;
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Exception while getting FAPREPORTGRAPHDASHBOARDTIMEPERIODS for following report id -{0} ", new Long[]{reportViewId});
            logger.log(Level.SEVERE, "Exception is ->", e);
            return reportGraphTimePeriods;
        }
    }

    /**
     * Builds one entry per FapReportsGraph row, keyed by REPORT_GRAPH_ID. Each entry holds the
     * graph link columns plus CV_ID, QUERY_TYPE, TABLE_PREFIX and REPORT_NAME from the joined
     * FapReports row. The inner join leaves out links whose report does not exist.
     */
    public static HashMap<Long, HashMap<String, Object>> getReportsDetail() {
        HashMap<Long, HashMap<String, Object>> reportsDetail = new HashMap<>();
        try {
            Join join = new Join("FapReportsGraph", "FapReports", new String[]{"REPORT_ID"}, new String[]{"REPORT_ID"}, Join.INNER_JOIN);
            Column column = new Column(null, "*");
            SelectQuery selectQuery = new SelectQueryImpl(new Table("FapReportsGraph"));
            selectQuery.addSelectColumn(column);
            selectQuery.addJoin(join);
            DataObject dObj = CommonUtil.getPersistence().get(selectQuery);
            if (!dObj.isEmpty()) {
                Iterator<Row> iter = dObj.getRows("FapReportsGraph");
                while (iter.hasNext()) {
                    HashMap<String, Object> reportDetail = new HashMap<>();
                    Row row = iter.next();
                    reportDetail.put("GRAPH_ID", row.get("GRAPH_ID"));
                    reportDetail.put("REPORT_GRAPH_ID", row.get("REPORT_GRAPH_ID"));
                    reportDetail.put("POPUP_TABLE_ID", row.get("POPUP_TABLE_ID"));
                    reportDetail.put("GRAPH_SIZE", row.get("GRAPH_SIZE"));
                    reportDetail.put("REPORT_ID", row.get("REPORT_ID"));
                    // Finds the joined report row inside the already-loaded DataObject by
                    // REPORT_ID, so no extra query is needed.
                    Criteria criteria = new Criteria(Column.getColumn("FapReports", "REPORT_ID"), row.get("REPORT_ID"), QueryConstants.EQUAL);
                    Row referenceRow = dObj.getRow("FapReports", criteria);
                    if (referenceRow != null) {
                        reportDetail.put("CV_ID", referenceRow.get("CV_ID"));
                        reportDetail.put("QUERY_TYPE", referenceRow.get("QUERY_TYPE"));
                        reportDetail.put("TABLE_PREFIX", referenceRow.get("TABLE_PREFIX"));
                        reportDetail.put("REPORT_NAME", referenceRow.get("REPORT_NAME"));
                    }
                    // If two rows shared a REPORT_GRAPH_ID, the later one would replace the
                    // earlier one.
                    reportsDetail.put((Long) row.get("REPORT_GRAPH_ID"), reportDetail);
                }
            } else {
                logger.log(Level.FINE, "no reports mapping available");
            }
        }catch (DataAccessException e) {
            logger.log(Level.SEVERE, "Exception while getting the reports detail ",e);
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Exception while getting the reports detail ",e);
        }
        return reportsDetail;
    }

    /**
     * Runs only from the static initialiser, before any other method of the class can read
     * basicGraphInfo.
     */
    private static void loadBasicGraphInfo() {
        try {
            DataObject dObj = CommonUtil.getPersistence().get("FAPGraphType", (Criteria) null);
            if (!dObj.isEmpty()) {
                Iterator<Row> allGraphDetails = dObj.getRows("FAPGraphType");
                if (allGraphDetails.hasNext()) {
                    while (allGraphDetails.hasNext()) {
                        Row graphDetail = allGraphDetails.next();
                        JSONObject graphInfo = new JSONObject();
                        if (graphDetail.get("GRAPH_OPTIONS")!=null) {
                            graphInfo = new JSONObject(graphDetail.get("GRAPH_OPTIONS").toString());
                        }
                        basicGraphInfo.put(graphDetail.get("GRAPH_ID"), graphInfo);
                    }
                } else {
                    logger.log(Level.INFO, "FAPGraphType table is Empty");
                }
            } else {
                logger.log(Level.INFO, "FAPGraphType table is Empty");
            }
        } catch (DataAccessException e) {
            logger.log(Level.SEVERE, "Exception while getting the Data from table FAPGraphType ", e);
        } catch (JSONException e) {
            logger.log(Level.SEVERE, "Exception while storing json object ", e);
        }
        logger.log(Level.FINE, "Static block for GraphComponentUtil executed successful ->", basicGraphInfo.toString());
    }

    /**
     * Loads the FAPGraphOptions row whose GRAPH_OPT_ID equals graphId, together with its
     * FAPGraphTypeMapping rows. Every column of the options row is copied into the result under
     * its column name. MAPPING_DETAIL holds the merged options for each mapping. The result is an
     * empty map when nothing matches, and database or JSON errors are thrown to the caller.
     */
    public static HashMap<Object, Object> getGraphDetails(Long graphId) throws DataAccessException,JSONException {
        HashMap<Object, Object> graphDetails = new HashMap<>();
        Criteria criteria = new Criteria(Column.getColumn("FAPGraphOptions","GRAPH_OPT_ID"), graphId, QueryConstants.EQUAL);
        // This is an inner join, so an option with no mapping rows returns no rows at all and
        // takes the "invalid" branch.
        Join join = new Join("FAPGraphOptions", "FAPGraphTypeMapping", new String[]{"GRAPH_OPT_ID"}, new String[]{"GRAPH_OPT_ID"}, Join.INNER_JOIN);
        Column column =  Column.getColumn(null,"*");
        Table table = new Table("FAPGraphOptions");
        SelectQuery selectQuery = new SelectQueryImpl(table);
        selectQuery.addJoin(join);
        selectQuery.addSelectColumn(column);
        selectQuery.setCriteria(criteria);
        DataObject dObj = CommonUtil.getPersistence().get(selectQuery);
        if(!dObj.isEmpty()){
            Row graphOption = dObj.getRow("FAPGraphOptions");
            List tableColumns = graphOption.getColumns();
            Iterator tableColumnNames = tableColumns.iterator();
            while(tableColumnNames.hasNext()){
                String columnName = tableColumnNames.next().toString();
                graphDetails.put(columnName, graphOption.get(columnName));
            }
            HashMap<Object, JSONObject> graphMappingDetails = new HashMap<>();
            Iterator<Row> allGraphMappings = dObj.getRows("FAPGraphTypeMapping");
            if(allGraphMappings.hasNext()) {
                while (allGraphMappings.hasNext()) {
                    Row mappingDetails = allGraphMappings.next();
                    JSONObject souceJson = new JSONObject();
                    if (mappingDetails.get("GRAPH_OPTIONS") != null) {
                        souceJson = new JSONObject(mappingDetails.get("GRAPH_OPTIONS").toString());
                    }
                    // Defaults are picked by the mapping's GRAPH_ID, the same key the static
                    // loader used.
                    JSONObject graphDefaults = basicGraphInfo.get(mappingDetails.get("GRAPH_ID"));
                    // The cached defaults are copied through a toString and parse round trip,
                    // because deepMerge writes into its target. Without the copy, one mapping's
                    // options would leak into the shared cache. Mapping options win over defaults.
                    // With no defaults, deepMerge returns the source itself, or an empty object if
                    // the source is also empty.
                    graphMappingDetails.put(mappingDetails.get("GRAPHTYPE_MAPPING_ID"), deepMerge(souceJson, graphDefaults == null ? null : new JSONObject(graphDefaults.toString())));
                }
            }else{
                logger.log(Level.INFO, "Graph mapping not available for graph id ->",graphId);
            }
            graphDetails.put("MAPPING_DETAIL",graphMappingDetails);
        }else{
            logger.log(Level.INFO, "Graph id is invalid -",graphId);
        }
        return graphDetails;
    }

    /**
     * Merges source into target, and source values win. A key missing from target is added. When
     * the source value is an object, the two objects are merged recursively. Otherwise the source
     * value replaces the target value. The target is changed in place and returned. If only one
     * side is non-empty, that side is returned unchanged. If both are null or empty, a new empty
     * object is returned. Example: source {"a":1,"b":{"c":2}} with target
     * {"b":{"c":0,"d":3},"e":4} gives {"b":{"c":2,"d":3},"e":4,"a":1}.
     */
    public static JSONObject deepMerge(JSONObject source, JSONObject target) throws JSONException {
        if((source != null && source.keys().hasNext()) || (target != null && target.keys().hasNext())){
            if(source != null && source.keys().hasNext()){
                if(target != null && target.keys().hasNext()){
                    for(Iterator keys = source.keys(); keys.hasNext();){
                        String key = (String) keys.next();
                        Object value = source.get(key);
                        if(!target.has(key)){
                            target.put(key, value);
                        } else if(value instanceof JSONObject){
                            JSONObject valueJson = (JSONObject)value;
                            // The recursive call reads target's value as an object, so a
                            // non-object value stored there under the same key throws
                            // JSONException.
                            target.put(key, deepMerge(valueJson, target.getJSONObject(key)));
                        } else{
                            target.put(key, value);
                        }
                    }
                    return target;
                } else{
                    return source;
                }
            } else{
                return target;
            }
        }else{
            return new JSONObject();
        }
    }
    /**
     * Deletes every FapUserReportGraph row for this report graph and user, whatever their VIEW_ID.
     */
    private static void deleteUserReportGraph(Long reportGraphId, Long userId) throws DataAccessException {
        Criteria criteria = new Criteria(Column.getColumn("FapUserReportGraph","REPORT_GRAPH_ID"), reportGraphId, QueryConstants.EQUAL);
        criteria = criteria.and(new Criteria(Column.getColumn("FapUserReportGraph","USER_ID"), userId, QueryConstants.EQUAL));
        DeleteQuery dq=new DeleteQueryImpl("FapUserReportGraph");
        dq.setCriteria(criteria);
        CommonUtil.getPersistence().delete(dq);
    }

    /**
     * Replaces the user's override for a report graph. It first deletes all of that user's rows
     * for the graph in every view, then inserts one new row tagged with viewID. SORT_ORDER is not
     * set here. The delete and the insert are separate calls, so if the insert fails after the
     * delete, the old row is already gone and FALSE is returned.
     */
    public static Boolean saveEditedGraph(Long reportGraphId, String xLabel, String yLabel, String title, Long limit,Long viewID,Long userID) {
        try {
            ReportGraphUtil.deleteUserReportGraph(reportGraphId, userID);
            Row row = new Row("FapUserReportGraph");
            row.set("REPORT_GRAPH_ID", reportGraphId);
            row.set("XLABEL", xLabel);
            row.set("YLABEL", yLabel);
            row.set("LIMIT", limit);
            row.set("GRAPH_TITLE", title);
            row.set("USER_ID", userID);
            row.set("VIEW_ID", viewID);
            DataObject dataObject = new WritableDataObject();
            dataObject.addRow(row);
            CommonUtil.getPersistence().add(dataObject);
            return Boolean.TRUE;
        } catch (DataAccessException e) {
            e.printStackTrace();
            return Boolean.FALSE;
        }
    }

    /**
     * Returns the INPUT_TYPE of each dashboard input linked to the given REPORT_GRAPH_ID. The
     * link's INPUT_ID is joined to FAPReportInputs.REPORT_INPUT_ID. Unlike
     * getReportGraphTimePeriod, a row without a reference row adds nothing.
     */
    public static ArrayList<Object> getReportGraphInputs(Long reportViewID) {
        ArrayList<Object> reportGraphTimePeriods = new ArrayList<>();
        try {
            Criteria criteria = new Criteria(Column.getColumn("FapReportGraphDashBoardInputs", "REPORT_GRAPH_ID"), reportViewID, QueryConstants.EQUAL);
            Join join = new Join("FapReportGraphDashBoardInputs","FAPReportInputs",new String[ ] {"INPUT_ID"},new String[ ] {"REPORT_INPUT_ID"},Join.INNER_JOIN);
            Column column=new Column(null,"*");
            SelectQuery selectQuery = new SelectQueryImpl(new Table("FapReportGraphDashBoardInputs"));
            selectQuery.addSelectColumn(column);
            selectQuery.addJoin(join);
            selectQuery.setCriteria(criteria);
            DataObject dObj = CommonUtil.getPersistence().get(selectQuery);
            if (!dObj.isEmpty()) {
                Iterator<Row> iter = dObj.getRows("FapReportGraphDashBoardInputs");
                while (iter.hasNext()) {
                    Row row = iter.next();
                    Criteria referenceCriteria = new Criteria(Column.getColumn("FAPReportInputs", "REPORT_INPUT_ID"), row.get("INPUT_ID"), QueryConstants.EQUAL);
                    // The lookup runs inside the joined DataObject, so it needs no extra database
                    // call.
                    Row referenceRow =dObj.getRow("FAPReportInputs",referenceCriteria);
                    if(referenceRow!=null){
                        reportGraphTimePeriods.add(referenceRow.get("INPUT_TYPE"));
                    }
                }
            } else {
                logger.log(Level.FINE, "no reports mapping available for report graph inputs");
            }
            return reportGraphTimePeriods;
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Exception while getting FAPREPORTGRAPHDASHBOARDINPUTS for following report id -{0} ", new Long[]{reportViewID});
            logger.log(Level.SEVERE, "Exception is ->", e);
            return reportGraphTimePeriods;
        }
    }

    /**
     * Only inserts a row. Unlike saveEditedGraph, existing rows for the same report graph and view
     * are not deleted first. FALSE is returned only when the add throws DataAccessException.
     */
    public static Boolean savePopupTableId(Long reportGraphId, Long viewId, Long popupTableId) {
        try {
            Row row = new Row("FapUserReportGraphTable");
            row.set("REPORT_GRAPH_ID",reportGraphId);
            row.set("VIEW_ID",viewId);
            row.set("POPUP_TABLE_ID",popupTableId);
            DataObject dobj = new WritableDataObject();
            dobj.addRow(row);
            CommonUtil.getPersistence().add(dobj);
            return Boolean.TRUE;
        }catch(DataAccessException e){
            e.printStackTrace();
            return Boolean.FALSE;
        }
    }
}
