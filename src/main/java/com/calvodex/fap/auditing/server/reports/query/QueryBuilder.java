/*
 * Defines how a report query gets its business search criteria and range placeholder
 * substitutions.
 */
package com.calvodex.fap.auditing.server.reports.query;

public interface QueryBuilder {

    public String getBusinessSearchCriteria(String businessKey, boolean isPageSplittingQuery);

    public String replaceRangeValues(String constructedQuery, String rangeType, String replaceString);
}
