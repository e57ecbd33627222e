package com.calvodex.fileauditplus.objects.reports.querybuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public interface FAPQuery {


    /**********************************************************
     * This method is used to create and return a copy of this object.
     **********************************************************/
    public FAPQuery clone() throws CloneNotSupportedException;

    /**********************************************************
     * This method is used to get the result of this query
     **********************************************************/
    public ArrayList<HashMap<String,Object>> getReports(Map<String,Object> reportConfigMap) throws Exception;

    public String getQueryString(Map<String,Object> reportConfigMap) throws Exception;

    public String getExportSQLString(Map<String,Object> reportConfigMap) throws Exception;

    public int getCount(Map<String,Object> reportConfigMap) throws Exception;

    public ArrayList<HashMap<String,Object>> getGraph(Map<String,Object> reportConfigMap) throws Exception;
}
