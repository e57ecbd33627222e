/*
 * Caches a CustomQuery for each custom view ID, loaded once from storage before the singleton is
 * first returned. Each entry combines the view's base SQL and count query, plus an optional graph
 * query, with the union queries stored under that base query's ID. Callers receive clones, so the
 * cached queries stay as loaded for the life of the process.
 */
package com.calvodex.fileauditplus.modules.reports;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fileauditplus.objects.reports.querybuilder.CustomQuery;
import com.calvodex.fileauditplus.objects.reports.querybuilder.Query;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CustomQueryManager {

    /**
     * Written only while loading inside the class lock in getInstance; after that it is only read.
     */
    private static Map<Long, CustomQuery> cvIdClassMap = new HashMap<Long, CustomQuery>();
    public static volatile CustomQueryManager customQueryManager = null;

    public static CustomQueryManager getInstance() {
        if (customQueryManager == null) {
            synchronized (CustomQueryManager.class) {
                if (customQueryManager == null) {
                    // The map is filled before the instance is published, so no caller sees it half loaded.
                    loadCvIdClasses();
                    customQueryManager = new CustomQueryManager();
                }

            }
        }
        return customQueryManager;
    }

    private CustomQueryManager() {
    }

    /**
     * Hands out a clone so callers can change their copy without altering the cached query. A view
     * with no cached entry gives null.
     */
    public CustomQuery getCustomQuery(Long cvId) {
        try {
            CustomQuery query = cvIdClassMap.get(cvId);
            if (query == null) {
                return null;
            }
            return query.clone();
        } catch (CloneNotSupportedException e) {
            // A failed clone is printed and reported as null, the same result as an unknown view.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the FAPCVConfig rows whose CV_ID is compared not equal to null. A view gets an entry
     * only when it has a FAPSQLQuery row and that query's ID has a FAPUnionQuery row; otherwise it
     * is skipped, and getCustomQuery later returns null for it.
     */
    private static void loadCvIdClasses() {
        try {
            Criteria criteria = new Criteria(Column.getColumn("FAPCVConfig", "CV_ID"), null, QueryConstants.NOT_EQUAL);
            DataObject dataObject = CommonUtil.getPersistence().get("FAPCVConfig", criteria);
            Iterator iter = dataObject.getRows("FAPCVConfig");
            while (iter.hasNext()) {
                // A fresh map for each view, so the queries of one view never carry over to the
                // next.
                Map<String, Query> customQueryMap = new HashMap<String, Query>();
                Row row = (Row) iter.next();
                Long cvId = (Long) row.get("CV_ID");
                DataObject sqlDataObject = CommonUtil.getPersistence().get("FAPSQLQuery",new Criteria(Column.getColumn("FAPSQLQuery", "CV_ID"),cvId,QueryConstants.EQUAL));
                if(!sqlDataObject.isEmpty()){
                    Row sqlRow = sqlDataObject.getRow("FAPSQLQuery");
                    Long queryId = (Long)sqlRow.get("QUERY_ID");
                    customQueryMap.put("BASE_SQL_QUERY", new Query((String) sqlRow.get("SQL_STRING")));
                    customQueryMap.put("BASE_COUNT_QUERY", new Query((String) sqlRow.get("COUNT_SQL_STRING")));
                    // Graph SQL is optional; a null column leaves BASE_GRAPH_QUERY out of the map.
                    if ((String) sqlRow.get("GRAPH_SQL_STRING") != null) {
                        customQueryMap.put("BASE_GRAPH_QUERY", new Query((String) sqlRow.get("GRAPH_SQL_STRING")));
                    }
                    DataObject unionDataObject = CommonUtil.getPersistence().get("FAPUnionQuery",new Criteria(Column.getColumn("FAPUnionQuery", "QUERY_ID"),queryId,QueryConstants.EQUAL));
                    if(!unionDataObject.isEmpty()){
                       Row sqlUnionRow = unionDataObject.getRow("FAPUnionQuery");
                        customQueryMap.put("UNION_QUERY", new Query((String) sqlUnionRow.get("UNION_QUERY")));
                        customQueryMap.put("UNION_COUNT_QUERY", new Query((String) sqlUnionRow.get("UNION_COUNT_QUERY")));
                        if(sqlUnionRow.get("UNION_GRAPH_QUERY") != null){
                            customQueryMap.put("UNION_GRAPH_QUERY", new Query((String) sqlUnionRow.get("UNION_GRAPH_QUERY")));
                        }
                        cvIdClassMap.put(cvId,new CustomQuery(customQueryMap));
                    }

                }
            }
        } catch (Exception ex) {
            // Any exception ends the whole load: views read before it stay cached and the rest
            // stay missing, since loading runs only once per process.
            ex.printStackTrace();
        }

    }
}
