/*
 * Maps each custom view ID to the query object that serves it, filled once before the singleton is
 * returned. SQL-backed views get a CustomQuery built from their base and union SQL, in the same
 * way as CustomQueryManager. Reports of query type 1 are then mapped to the shared LuceneQuery and
 * type 2 to the shared FacetsQuery. Because that second load runs last, a CV_ID found by both
 * loads ends up with the Lucene or Facets entry. getCustomQuery hands out clones.
 */
package com.calvodex.fileauditplus.modules.reports;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fileauditplus.objects.reports.querybuilder.CustomQuery;
import com.calvodex.fileauditplus.objects.reports.querybuilder.FAPQuery;
import com.calvodex.fileauditplus.objects.reports.querybuilder.Query;
import com.calvodex.fileauditplus.objects.reports.querybuilder.lucene.FacetsQuery;
import com.calvodex.fileauditplus.objects.reports.querybuilder.lucene.LuceneQuery;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FAPQueryManager {

    /**
     * Holds both kinds of FAPQuery under the same ID keys; it is written only during the locked
     * first getInstance call.
     */
    private static Map<Long, FAPQuery> cvIdClassMap = new HashMap<>();
    public static volatile FAPQueryManager fapQueryManager = null;

    public static FAPQueryManager getInstance() {
        if (fapQueryManager == null) {
            synchronized (FAPQueryManager.class) {
                if (fapQueryManager == null) {
                    // Order matters: the NoSQL entries are put last and replace any SQL entry with
                    // the same CV_ID.
                    loadCvIdClasses();
                    loadNoSQLCVClasses();
                    fapQueryManager = new FAPQueryManager();
                }

            }
        }
        return fapQueryManager;
    }

    private FAPQueryManager() {
    }

    /**
     * Returns a clone of the cached query, including for the shared Lucene and Facets instances.
     * It returns null for an unmapped ID or a failed clone.
     */
    public FAPQuery getCustomQuery(Long cvId) {
        try {
            FAPQuery query = cvIdClassMap.get(cvId);
            if (query == null) {
                return null;
            }
            return query.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A view is mapped only if it has both a FAPSQLQuery row and a union row for that query's ID;
     * views without a union row get no entry.
     */
    private static void loadCvIdClasses() {
        try {
            Criteria criteria = new Criteria(Column.getColumn("FAPCVConfig", "CV_ID"), null, QueryConstants.NOT_EQUAL);
            DataObject dataObject = CommonUtil.getPersistence().get("FAPCVConfig", criteria);
            Iterator iter = dataObject.getRows("FAPCVConfig");
            while (iter.hasNext()) {
                Map<String, Query> customQueryMap = new HashMap<String, Query>();
                Row row = (Row) iter.next();
                Long cvId = (Long) row.get("CV_ID");
                DataObject sqlDataObject = CommonUtil.getPersistence().get("FAPSQLQuery",new Criteria(Column.getColumn("FAPSQLQuery", "CV_ID"),cvId, QueryConstants.EQUAL));
                if(!sqlDataObject.isEmpty()){
                    Row sqlRow = sqlDataObject.getRow("FAPSQLQuery");
                    Long queryId = (Long)sqlRow.get("QUERY_ID");
                    customQueryMap.put("BASE_SQL_QUERY", new Query((String) sqlRow.get("SQL_STRING")));
                    customQueryMap.put("BASE_COUNT_QUERY", new Query((String) sqlRow.get("COUNT_SQL_STRING")));
                    // A null graph SQL column leaves BASE_GRAPH_QUERY out of the map.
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
            // A failure stops this load only, and getInstance still runs the NoSQL load and
            // publishes the instance.
            ex.printStackTrace();
        }

    }
    /**
     * Every row of a query type maps to the same singleton, so all such views share one query
     * object in the map. Type 1 is read before type 2, and a failure while reading type 1 skips
     * type 2 entirely.
     */
    private static void loadNoSQLCVClasses() {
        try {
            Criteria criteria = new Criteria(Column.getColumn("FapReports", "QUERY_TYPE"), Integer.valueOf(1), QueryConstants.EQUAL);
            DataObject dataObject = CommonUtil.getPersistence().get("FapReports", criteria);
            Iterator iter = dataObject.getRows("FapReports");
            while (iter.hasNext()) {
                Row row = (Row) iter.next();
                cvIdClassMap.put((Long) row.get("CV_ID"),LuceneQuery.getInstance());
            }
            criteria = new Criteria(Column.getColumn("FapReports", "QUERY_TYPE"), Integer.valueOf(2), QueryConstants.EQUAL);
            dataObject = CommonUtil.getPersistence().get("FapReports", criteria);
            Iterator iter1 = dataObject.getRows("FapReports");
            while (iter1.hasNext()) {
                Row row = (Row) iter1.next();
                cvIdClassMap.put((Long) row.get("CV_ID"),FacetsQuery.getInstance());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
