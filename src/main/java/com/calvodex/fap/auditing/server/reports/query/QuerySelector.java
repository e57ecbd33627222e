/*
 * Defines how report queries and their row counts are produced from input parameters and the
 * resolved table names.
 */
package com.calvodex.fap.auditing.server.reports.query;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public interface QuerySelector {

    public int getSQLCountQuery(List tableNames, String constructedSQL, HashMap inputParamsMap);

    public ArrayList getReportsQuery(HashMap inputParamsMap) throws Exception;

}
