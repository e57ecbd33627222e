package com.calvodex.fileauditplus.objects.reports.querybuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * The Query class which will be used to get and manipulate in memory objects from db.
 */
public class CustomQuery implements Cloneable,FAPQuery
{
    private static Logger logger = Logger.getLogger(CustomQuery.class.getName());

    private Query baseSQLQuery = null;
    private Query baseCountQuery = null;
    private Query unionQuery = null;
    private Query unionCountQuery = null;
    private Query basegraphQuery=null;
    private Query unionGraphQuery = null;

    /**********************************************************
     * Initializes the Query class
     * The queryMap holds the base SQL query, the count query and the graph query,
     * along with their union counterparts which are formed for each of the result tables.
     **********************************************************/
    public CustomQuery(Map<String,Query> queryMap)
    {
        try
        {
            baseSQLQuery = queryMap.get("BASE_SQL_QUERY");
            baseCountQuery = queryMap.get("BASE_COUNT_QUERY");
            basegraphQuery = queryMap.get( "BASE_GRAPH_QUERY");
            unionQuery = queryMap.get("UNION_QUERY");
            unionCountQuery = queryMap.get("UNION_COUNT_QUERY");
            unionGraphQuery = queryMap.get("UNION_GRAPH_QUERY");
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**********************************************************
     * Create and return a copy of this object
     * The query templates are copied so that the copy can be amended with new criteria
     * without changing the saved templates.
     **********************************************************/
    @Override
    public CustomQuery clone() throws CloneNotSupportedException
    {
        CustomQuery copy = (CustomQuery)super.clone();
        copy.baseSQLQuery = baseSQLQuery.clone();
        copy.baseCountQuery = baseCountQuery.clone();
        copy.unionQuery = unionQuery.clone();
        copy.unionCountQuery = unionCountQuery.clone();
        if (basegraphQuery!=null){
            copy.basegraphQuery = basegraphQuery.clone();
        }
        return copy;
    }

    /**********************************************************
     * This method is used to get the result of the base SQL query
     **********************************************************/
    @Override
    public ArrayList<HashMap<String, Object>> getReports(Map<String,Object> reportConfigMap) throws Exception
    {
        reportConfigMap.put("UNION_QUERY",unionQuery.formUnionQuery((List)reportConfigMap.get("TABLE_LIST"),reportConfigMap));
        return baseSQLQuery.execute(reportConfigMap);
    }

    /**********************************************************
     * This method is used to get the sql string of the supplied baseSQL query
     **********************************************************/
    public String getSQLString(Map<String,Object> reportConfigMap) throws Exception
    {
        reportConfigMap.put("UNION_QUERY",unionQuery.formUnionQuery((List)reportConfigMap.get("TABLE_LIST"),reportConfigMap));
    	return baseSQLQuery.getQueryString(reportConfigMap);
    }

    @Override
    public String getExportSQLString(Map<String,Object> reportMap) throws Exception{
        unionQuery.formExportCriteria();
        baseSQLQuery.formExportCriteria();
        reportMap.put("UNION_QUERY",unionQuery.formUnionQuery((List)reportMap.get("TABLE_LIST"),reportMap));
        return baseSQLQuery.getQueryString(reportMap);
    }

    /**********************************************************
     * This method is used to get the result of the count SQL query
     **********************************************************/
    @Override
    public int getCount(Map<String,Object> reportConfigMap) throws Exception
    {
        reportConfigMap.put("UNION_COUNT_QUERY",unionCountQuery.formUnionQuery((List)reportConfigMap.get("TABLE_LIST"),reportConfigMap));
        return baseCountQuery.getCount(reportConfigMap);
    }
    @Override
    public ArrayList<HashMap<String, Object>> getGraph(Map<String,Object> reportConfigMap) throws Exception
    {
        reportConfigMap.put("UNION_GRAPH_QUERY",unionGraphQuery.formUnionQuery((List)reportConfigMap.get("TABLE_LIST"),reportConfigMap));
        return basegraphQuery.getGraph(reportConfigMap);
    }

    /**********************************************************
     * This method is used to get the sql string of the supplied baseSQL query
     **********************************************************/
    @Override
    public String getQueryString(Map<String,Object> reportConfigMap) throws Exception
    {
        return null;
    }
}
