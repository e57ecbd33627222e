/*
 * Holds keys for graph definitions and their options (axis columns, labels, sort order, limit) and
 * for adding graphs to views and dashboards. Most values are upper-case. A few, such as isDomain,
 * isDashBoard, isSaved and additionalInfo, are camelCase, and IsAddOrDelete starts with a capital.
 * Each matches only in its exact case.
 */
package com.calvodex.fileauditplus.constants;

public class GraphConstants
{
	public static final String GRAPH_ID = "GRAPH_ID";

	public static final String GRAPH_NAME = "GRAPH_NAME";

	public static final String GRAPH_OPTIONS = "GRAPH_OPTIONS";

	public static final String DEFAULT_GRAPH_ID = "DEFAULT_GRAPH_ID";

	public static final String GRAPH_OPT_ID = "GRAPH_OPT_ID";

	public static final String GRAPH_TITLE = "GRAPH_TITLE";

	/**
	 * The value is LIMIT_VALUE, not LIMIT.
	 */
	public static final String LIMIT = "LIMIT_VALUE";

	public static final String GROUP_BY = "GROUP_BY";

	public static final String XCOLUMN = "XCOLUMN";

	public static final String YCOLUMN = "YCOLUMN";

	public static final String XLABEL = "XLABEL";

	public static final String YLABEL = "YLABEL";

	public static final String SORT_ORDER = "SORT_ORDER";

	public static final String IS_ADDED = "IS_ADDED";

	public static final String IS_DOMAIN = "isDomain";

	public static final String ADD_OR_DELETE_STATUS = "addOrDeleteStatus";

	public static final String STATUS = "STATUS";

	public static final String IS_ADD_OR_DELETE = "IsAddOrDelete";

	public static final String REPORT_GRAPH_ID = "REPORT_GRAPH_ID";

	public static final String IS_DASHBOARD = "isDashBoard";

	public static final String VIEW_ID = "VIEW_ID";

	public static final String IS_SAVED = "isSaved";

	public static final String POPUP_TABLE_ID = "POPUP_TABLE_ID";
	
	public static final String TABLE_ID = "TABLE_ID";
	
	public static final String TIMEPERIOD_ID="TIMEPERIOD_ID";
	
	public static final String ADDITIONAL_INFO="additionalInfo";
}
