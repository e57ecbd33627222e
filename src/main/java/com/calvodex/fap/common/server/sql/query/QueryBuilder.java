package com.calvodex.fap.common.server.sql.query;

/**
 * It is an Interface for QueryBuilders which is used to construct query for
 * various platform and reports.
 *
 */
public interface QueryBuilder {

    /**
     * Used to build the query depending upon the given business time range
     * settings for the given log source.
     *
     * @param businessParams String - Business Range mode
     * @return String - Returns the constructed business search query
     *
     */
    public String getBusinessSearchCriteria(String businessParams);

    /**
     * Each implementation fills its own row-limit placeholders and strips the other database's
     * placeholders from the same template.
     */
    public String replaceRangeValues(String constructedSQL, String rangeString, String innerRangeString);

    /**
     * Both shown implementations return null.
     */
    public String getConstructedSQL(String constructedSQL) throws Exception;
}
