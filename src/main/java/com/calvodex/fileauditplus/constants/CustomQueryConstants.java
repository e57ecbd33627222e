/*
 * Defines tokens in ${name} form that mark places in query text to be filled with criteria,
 * columns, limits and ordering, plus three plain keys. A token matches only when its text is
 * identical, braces and case included. The camelCase tokens and the upper-case tokens therefore
 * cannot be swapped for one another.
 */
package com.calvodex.fileauditplus.constants;

public class CustomQueryConstants
{
	public static final String ACTION_CRITERIA ="${actionCriteria}";
	
	public static final String SHARE_CRITERIA ="${shareCriteria}";
	
	public static final String USER_CRITERIA ="${userCriteria}";
	
	public static final String SEARCH_CRITERIA = "${searchCriteria}";
	
	/**
	 * The token text is ${businesHour} exactly as spelled here, and templates must contain that
	 * same text.
	 */
	public static final String BUSINESS_HOUR_CRITERIA = "${businesHour}";
	
	public static final String FILE_SYSTEM_CRITERIA = "${fileSystemCriteria}";
	
	/**
	 * ${LIMIT} does not occur inside ${INNERLIMIT}, because INNER sits between the opening brace
	 * and LIMIT. Replacing one token therefore leaves the other untouched.
	 */
	public static final String LIMIT_CRITERIA = "${LIMIT}";
	
	public static final String INNERLIMIT_CRITERIA = "${INNERLIMIT}";
	
	public static final String COLUMNS_CRITERIA = "${COLUMNS}";
	
	public static final String GROUPBY_CRITERIA = "${GROUP_BY}";
	
	public static final String ORDERBY_CRITERIA = "${ORDER_BY}";
	
	public static final String TIMEGENERATED_CRITERIA = "${TIME_GENERATED}";
	
	public static final String SELECT_COLUMN = "${SELECT_COLUMN}";
	
	public static final String CUSTOM_CRITERIA = "${CUSTOM_CRITERIA}";
	
	/**
	 * days and size are plain values, not ${} tokens, so they are never matched as placeholders.
	 */
	public static final String DAYS_VALUE = "days";
	
	public static final String SIZE_VALUE = "size";
	
	public static final String GENERATION_ID_CRITERIA = "${GENERATION_ID_CRITERIA}";
	
	public static final String OLD_FILE_USAGE_CRITERIA = "${OLD_FILE_USAGE_CRITERIA}";
	
	public static final String IS_SHARE_CRITERIA = "${IS_SHARE_CRITERIA}";
	
	/**
	 * This is also a plain upper-case string without ${ }, unlike the two AGGREGATED_COLUMN tokens
	 * that follow it.
	 */
	public static final String HAS_SUM_ASSOCIATION = "HAS_SUM_ASSOCIATION";
	
	public static final String SQL_AGGREGATED_COLUMN = "${SQL_AGGREGATED_COLUMN}";
	
	public static final String UNION_AGGREGATED_COLUMN = "${UNION_AGGREGATED_COLUMN}";
	
	public static final String FILTER_CRITERIA = "${filterCriteria}";
	
	public static final String FILETYPE_CRITERIA = "${fileTypeCriteria}";
	
	public static final String TUID_CRITERIA = "${tuidCriteria}";
	
	public static final String ALERT_CRITERIA = "${alertCriteria}";
	
	public static final String TECHINICIAN_CRITERIA = "${technicianCriteria}";
	
	
	
	
}
