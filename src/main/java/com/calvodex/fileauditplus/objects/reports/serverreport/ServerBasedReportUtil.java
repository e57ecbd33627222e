/*
 * Caches per-report query settings in static maps keyed by report ID and copies them into criteria
 * maps on request. The static initializer loads them once from the persistence layer: action
 * values, the aggregated value string and the aggregated column come from
 * FapReportsCriteriaAndColumns, and the select column comes from FapReportsMapping joined to
 * FAPEmberTableDetails. The set methods write or clear placeholder keys in a caller's map, and the
 * get methods return the cached values, or null when a report has none. No code here reloads the
 * maps after class loading.
 */
package com.calvodex.fileauditplus.objects.reports.serverreport;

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
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.util.CommonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

public class ServerBasedReportUtil {

    private static final AdventNetResourceBundle RB = ResourceBundleMgr.getInstance().getBundle();
    private static Logger logger = Logger.getLogger(ServerBasedReportUtil.class.getName());
    /**
     * Maps a report ID to the action values split from CRITERIA_COLUMN_VALUE, kept as strings.
     */
    private static HashMap<Long, ArrayList<Object>> reportActionCriteria = new HashMap<>();
    /**
     * Maps a report ID to the raw comma-separated AGGREGATED_COLUMN_VALUE string;
     * getAggregatedColumnValue splits it on each call.
     */
    private static HashMap<Long, String> reportAggregatedValue = new HashMap<>();
    private static HashMap<Long, String> reportAggregatedColumn = new HashMap<>();
    /**
     * Maps a report ID to the SELECTCOLUMN text of the table detail row matched through the
     * report's TABLE_ID.
     */
    private static HashMap<Long, String> reportselectedColumn = new HashMap<>();
    
    static {
        // Runs once when the class is initialized. A DataAccessException during either load is
        // logged and leaves the maps as far as they got.
        ServerBasedReportUtil.loadReportActionCriteria();
        ServerBasedReportUtil.loadSelectedColumn();
    }
    
    /**
     * Reads every row of FapReportsCriteriaAndColumns with no filter. Each of the three columns is
     * optional per row, so a report can have an action list but no aggregation. If two rows share
     * a REPORT_ID, the later row's non-null values replace the earlier ones. Only
     * DataAccessException is caught here, unlike loadSelectedColumn, which also catches any other
     * exception.
     */
    private static void loadReportActionCriteria() {
        try {
            DataObject dObj = CommonUtil.getPersistence().get("FapReportsCriteriaAndColumns",(Criteria) null);
            if (!dObj.isEmpty()) {
                final Iterator iter = dObj.getRows("FapReportsCriteriaAndColumns");
                while (iter.hasNext()) {
                    final Row row = (Row) iter.next();
                    final Long reportID = (Long) row.get("REPORT_ID");
                    if (row.get("CRITERIA_COLUMN_VALUE") != null) {
                        final String actions = row.get("CRITERIA_COLUMN_VALUE").toString();
                        // Example: "3,5,9" becomes the list ["3", "5", "9"]. The pieces stay
                        // strings, and any spaces around the commas are kept.
                        final ArrayList<Object> actionList = new ArrayList<>(Arrays.asList(actions.split(",")));
                        ServerBasedReportUtil.reportActionCriteria.put(reportID, actionList);
                    }
                    if (row.get("AGGREGATED_COLUMN_VALUE") != null) {
                        final String actions = row.get("AGGREGATED_COLUMN_VALUE").toString();
                        ServerBasedReportUtil.reportAggregatedValue.put(reportID, actions);
                    }
                    if (row.get("AGGREGATED_COLUMN") != null) {
                        final String aggregatedColumn = row.get("AGGREGATED_COLUMN").toString();
                        ServerBasedReportUtil.reportAggregatedColumn.put(reportID, aggregatedColumn);
                    }
                }
            }
        }
        catch (DataAccessException e) {
            ServerBasedReportUtil.logger.log(Level.SEVERE, "Exception while loading report actions aggregated column and value", (Throwable)e);
        }
    }
    
    /**
     * The inner join fetches only mappings that have a matching FAPEmberTableDetails row. The
     * joined rows are then matched again in memory, by EMBER_TABLE_ID equal to the mapping's
     * TABLE_ID. When several rows match, the last one's SELECTCOLUMN is the one kept for the
     * report.
     */
    private static void loadSelectedColumn() {
        try {
            Join join = new Join("FapReportsMapping", "FAPEmberTableDetails", new String[] { "TABLE_ID" }, new String[] { "EMBER_TABLE_ID" }, Join.INNER_JOIN);	//NO I18N
           SelectQuery selectQuery = new SelectQueryImpl(new Table("FapReportsMapping"));
	    selectQuery.addSelectColumn(Column.getColumn( null, "*")); 
	    selectQuery.addJoin(join);
	    DataObject dObj = CommonUtil.getPersistence().get(selectQuery);
            if (!dObj.isEmpty()) {
            	final Iterator baseRowIter = dObj.getRows("FapReportsMapping");
	            while (baseRowIter.hasNext()) {
	                Row baseRow = (Row) baseRowIter.next();
	                if(baseRow.get("TABLE_ID") != null){
	                	// Filters the already fetched DataObject rather than running a new query.
	                	Criteria criteria = new Criteria(Column.getColumn("FAPEmberTableDetails", "EMBER_TABLE_ID"), baseRow.get("TABLE_ID"), QueryConstants.EQUAL);//NO I18N
	                	Iterator referenceRowIter = dObj.getRows("FAPEmberTableDetails",criteria);
	                	while(referenceRowIter.hasNext()){
	                		final Row referenceRow = (Row)referenceRowIter.next();
	                		 Long reportId = (Long) baseRow.get("REPORT_ID");
	                		 final String selectedColumn = (String) referenceRow.get("SELECTCOLUMN");
	                		 ServerBasedReportUtil.reportselectedColumn.put(reportId, selectedColumn);
	                	}
	                }
	                

            }	
            }
        }
        
        catch (DataAccessException e) {
            ServerBasedReportUtil.logger.log(Level.SEVERE, "Exception while loading report actions aggregated column and value", (Throwable)e);
        }
        catch(Exception e) {
        ServerBasedReportUtil.logger.log(Level.SEVERE, "Exception while loading report actions aggregated column and value", (Throwable)e);
        }
    }
   
    /**
     * When the report has actions, for example ["3", "5", "9"], the filter becomes {QUERY_TYPE:
     * IN, actionIdList: "3,5,9"}.
     */
    protected static void setActionCriteria(final Long reportID, final HashMap<String, Object> inputParams) {
        if (ServerBasedReportUtil.reportActionCriteria.containsKey(reportID)) {
            final ArrayList<Object> actionCriteria = ServerBasedReportUtil.reportActionCriteria.get(reportID);
            final HashMap<String, String> filterMap = new HashMap<>();
            filterMap.put("QUERY_TYPE", "IN");
            filterMap.put("actionIdList", StringUtils.join(actionCriteria, ","));
            inputParams.put("${actionCriteria}", filterMap);
        }
        else {
            // Removing the key keeps a filter left by an earlier report out of a reused map.
            inputParams.remove("${actionCriteria}");
        }
    }
    
    /**
     * Both the column and its value string must be cached. The same map object is then stored
     * under both keys.
     */
    protected static void setAggregatedColumn(final Long reportID, final HashMap<String, Object> inputParams) {
        if (ServerBasedReportUtil.reportAggregatedColumn.containsKey(reportID) && ServerBasedReportUtil.reportAggregatedValue.containsKey(reportID)) {
            final String aggregatedColumn = ServerBasedReportUtil.reportAggregatedColumn.get(reportID);
            final String aggregatedValue = ServerBasedReportUtil.reportAggregatedValue.get(reportID);
            final HashMap<String, String> aggregatedMap = new HashMap<>();
            aggregatedMap.put("columnName", aggregatedColumn);
            aggregatedMap.put("columnValue", aggregatedValue);
            inputParams.put("${UNION_AGGREGATED_COLUMN}", aggregatedMap);
            inputParams.put("${SQL_AGGREGATED_COLUMN}", aggregatedMap);
        }
        else {
            inputParams.remove("${UNION_AGGREGATED_COLUMN}");
            // The SQL key is always present after this call, as an empty map when the report has
            // no aggregation, while the UNION key is dropped.
            inputParams.put("${SQL_AGGREGATED_COLUMN}", new HashMap<String, String>());
        }
    }
    
    protected static void setSelectColumn(final Long reportID, final HashMap<String, Object> inputParams) {
        if (ServerBasedReportUtil.reportselectedColumn.containsKey(reportID)) {
            final String selectColumn = ServerBasedReportUtil.reportselectedColumn.get(reportID);
            
            inputParams.put("${SELECT_COLUMN}", selectColumn);
        }
        else {
            inputParams.remove("${SELECT_COLUMN}");
        }
    }
    
    public static String getSelectColumn(final Long reportID) {
        if (ServerBasedReportUtil.reportselectedColumn.containsKey(reportID)) {
            return ServerBasedReportUtil.reportselectedColumn.get(reportID);
        }
        return null;
    }
    
    public static String getAggregatedColumn(final Long reportID) {
        if (ServerBasedReportUtil.reportAggregatedColumn.containsKey(reportID)) {
            return ServerBasedReportUtil.reportAggregatedColumn.get(reportID);
        }
        return null;
    }
    
    /**
     * Builds a new list from the cached string on each call, so the caller may change it without
     * touching the cache.
     */
    public static ArrayList<Object> getAggregatedColumnValue(final Long reportID) {
        if (ServerBasedReportUtil.reportAggregatedValue.containsKey(reportID)) {
            final String value = ServerBasedReportUtil.reportAggregatedValue.get(reportID);
            if (value != null) {
                return new ArrayList<>(Arrays.asList(value.split(",")));
            }
        }
        return null;
    }
    
    /**
     * Returns the cached list itself, not a copy. Returns null when the report has no actions or
     * the list is empty.
     */
    public static ArrayList<Object> getActionCriteria(final Long reportID) {
        if (ServerBasedReportUtil.reportActionCriteria.containsKey(reportID)) {
            final ArrayList<Object> actionCriteria = ServerBasedReportUtil.reportActionCriteria.get(reportID);
            if (actionCriteria != null && actionCriteria.size() > 0) {
                return actionCriteria;
            }
        }
        return null;
    }
}
