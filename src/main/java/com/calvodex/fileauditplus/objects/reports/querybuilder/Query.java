package com.calvodex.fileauditplus.objects.reports.querybuilder;

import com.calvodex.fap.common.server.sql.QueryUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Query class which will be used to store the database queries in the form of objects in the memory.
 */
public class Query implements Cloneable
{
    private String queryString = null; //string that contains the database query. It can be normal sql query or a special string query which needs to be processed before use
    private static Logger logger = Logger.getLogger(Query.class.getName());

    private ArrayList<String> criteriaList = new ArrayList<>();


    /**********************************************************
     * Initialize the Query class
     * The queryString is the not the sql query as yet, instead it can be a special query string which will be used to form the sql query
     **********************************************************/
    public Query(String queryString)
    {
        this.queryString = queryString;
        Pattern criteriaPattern = Pattern.compile("\\$\\{(\\w+)\\}");
        Matcher criteriaMatched = criteriaPattern.matcher(queryString);
        while(criteriaMatched.find())
        {
            criteriaList.add(criteriaMatched.group());
        }
    }

    /**********************************************************
     * Create and return a copy of this object
     * The copy gets its own criteria list, so it can be amended without changing this query template.
     **********************************************************/
    @Override
    protected Query clone() throws CloneNotSupportedException
    {
        Query copy = (Query)super.clone();
        copy.criteriaList = (ArrayList)criteriaList.clone();
        return copy;
    }

    /**********************************************************
     * This method is used to execute the query string of an object to retrieve data from db and return as output.
     **********************************************************/
    protected ArrayList<HashMap<String,Object>> execute(Map<String,Object> reportConfigMap) throws Exception
    {
        queryString = queryString.replace("${UNION_QUERY}", (String)reportConfigMap.get("UNION_QUERY"));
        queryString = CriteriaUtil.setCriteria(queryString, criteriaList, reportConfigMap);
        return QueryUtil.getRows(queryString, Arrays.asList(reportConfigMap.get("${COLUMNS}").toString().split(",")));
    }

    /**********************************************************
     * This method is used to execute the query string of an object to retrieve count from db which will be useful for paging and other details.
     **********************************************************/
    protected int getCount(Map<String,Object> reportConfigMap) throws Exception
    {
        queryString = queryString.replace("${UNION_COUNT_QUERY}", (String)reportConfigMap.get("UNION_COUNT_QUERY"));
        queryString = CriteriaUtil.setCriteria(queryString, criteriaList, reportConfigMap);
        int count=0;
            count=QueryUtil.getRowsCount(queryString);
        return count;
    }
    public ArrayList<HashMap<String,Object>> getGraph(Map<String,Object> reportConfigMap) throws Exception
    {
        queryString = queryString.replace("${UNION_GRAPH_QUERY}", (String)reportConfigMap.get("UNION_GRAPH_QUERY"));
        queryString = CriteriaUtil.setCriteria(queryString,criteriaList,reportConfigMap);
        List columnList = new ArrayList();
        String columns = reportConfigMap.get("${COLUMNS}").toString();
        columnList.addAll(Arrays.asList(columns.split(",")));
        return QueryUtil.getRows(queryString, columnList);

    }

    /**********************************************************
     * This method is used to generate and return the sql query string of an object.
     **********************************************************/
    protected String getQueryString(Map<String,Object> reportConfigMap) throws Exception
    {
        queryString = queryString.replace("${UNION_QUERY}", (String)reportConfigMap.get("UNION_QUERY"));
        queryString = CriteriaUtil.setCriteria(queryString, criteriaList, reportConfigMap);
        return queryString;
    }

    protected void formExportCriteria()
    {
        if(criteriaList.contains("${INNERLIMIT}"))
        {
            criteriaList.remove("${INNERLIMIT}");
        }
        if(criteriaList.contains("${LIMIT}"))
        {
            criteriaList.remove("${LIMIT}");
        }
    }


    protected String formUnionQuery(List<String> tableList,Map<String,Object> reportConfigMap) throws Exception
    {
        String result = "";
        for(String tableName : tableList)
        {
            String tempQuery = "( "+queryString;
            tempQuery = tempQuery.replace("${resultTable}", tableName);
            if(result.length() > 0)
            {
                tempQuery = ") UNION ALL "+tempQuery;
            }
            result+= tempQuery;
        }
        if(result.length() > 0)
        {
            result+=")";
        }
        result = CriteriaUtil.setCriteria(result,criteriaList,reportConfigMap);
        return result;
    }

    /**********************************************************
     * This method is used to get the criteria list which is used within for this query
     **********************************************************/
    protected ArrayList<String> getCriteriaList()
    {
        return criteriaList;
    }
}
