package com.calvodex.fap.common.server.sql.query;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * It is an interface for QuerySelectors which is used to construct query for
 * various platform and reports.
 *
 */
public interface QuerySelector {
    /**
     * Return reports data.
     */
    public ArrayList getReportsQuery(HashMap queryParams) throws Exception;
    /**
     * Return reports count.
     */
    public int getReportsQueryCount(HashMap<String, Object> queryParams);

    /**
     * Return reports search criteria.
     */
    public String getReportsQueryString(HashMap queryParams) throws Exception;

    /**
     * Graph variant of the report queries. graphKey chooses the graph, and failures reach the
     * caller as exceptions.
     */
    public ArrayList getReportsGraphQuery(Object graphKey, HashMap<String, Object> queryParams) throws Exception;
}
