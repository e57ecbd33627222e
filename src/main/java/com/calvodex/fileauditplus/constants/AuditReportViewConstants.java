/*
 * Names the request and result keys for saving, overwriting, deleting and listing custom audit
 * report views. It also holds integer status codes and three mapping descriptors. The camelCase
 * keys such as viewID and saveView differ in case from upper-case filter names such as ALL_SHARES,
 * and matching is case-sensitive.
 */
package com.calvodex.fileauditplus.constants;

public class AuditReportViewConstants
{
	public static final String VIEW_ID = "viewID";

	public static final String SERVER_ID = "viewServerID";

	public static final String TABLE_ID = "viewTableID";

	public static final String GRAPH_ID = "viewGraphID";

	public static final String USER_ID = "viewUserID";

	public static final String ACTIONS_LIST = "actionsList";

	public static final String SHARES_LIST = "sharesList";

	public static final String USERS_LIST = "usersList";

	public static final String BUSINESS_HOUR_TYPE = "businessHourType";

	public static final String MONITOR_TYPE = "monitorType";

	public static final String VIEW_NAME = "viewName";

	public static final String SAVE_BOOLEAN = "saveView";

	public static final String OVERWRITE_BOOLEAN = "overWriteView";

	public static final String OVERWRITE_VIEW_ID = "overWriteViewID";

	public static final String IS_ALL_SHARES = "isAllShares";

	public static final String IS_ALL_USERS = "isAllUsers";

	public static final String IS_ALL_ACTIONS = "isAllActions";

	public static final String IS_BUSINESS_HOUR = "isBusinessHour";

	public static final String IS_MONITOR_TYPE = "isMonitorType";

	public static final String VIEW_DESCRIPTION = "viewDescription";

	public static final String REPORT_VIEW_LIST = "reportViewList";

	public static final String REPORT_VIEW_OBJECT = "auditReportViewObject";

	public static final String DELETE_BOOLEAN = "deleteView";

	public static final String ACTION_QUERY_TYPE = "actionQueryType";

	public static final String SHARE_QUERY_TYPE = "shareQueryType";

	public static final String USER_QUERY_TYPE = "userQueryType";

	/**
	 * Save and update outcomes use four distinct codes. Success is odd (1 for save, 3 for update)
	 * and failure is even (2 for save, 4 for update), so a code tells both the operation and its
	 * result.
	 */
	public static final int UPDATE_SUCCESS = 3;

	public static final int UPDATE_FAILURE = 4;

	public static final int SAVE_SUCCESS = 1;

	public static final int SAVE_FAILURE = 2;

	/**
	 * This code is negative, so it cannot collide with any of the four positive save or update
	 * codes.
	 */
	public static final int GENERAL_EXCEPTION = -1;

	/**
	 * The three descriptor arrays hold three strings in the same positions: a mapping name at
	 * index 0, AUDIT_REPORT_VIEW_ID at index 1 and an item ID column at index 2. Code that reads
	 * them by index relies on that order. final fixes only the array reference, so every user
	 * shares the same element array.
	 */
	public static final String[] ACTION_OBJECT = { "FAPAuditViewActionMapping", "AUDIT_REPORT_VIEW_ID", "ACTION_ID" };

	public static final String[] USER_OBJECT = { "FAPAuditViewUserMapping", "AUDIT_REPORT_VIEW_ID", "USER_ID" };

	public static final String[] SHARE_OBJECT = { "FAPAuditViewShareMapping", "AUDIT_REPORT_VIEW_ID", "SHARE_ID" };

	public static final String AVAILABLE_GRAPHS = "availableGraphList";

	public static final String TIMEPERIOD_LIST = "timePeriodList";

	public static final String IS_DEFAULT_VIEW = "isDefaultView";

	public static final String STATUS ="editStatus";
	
	public static final String OVERWRITE_VIEW_NAME ="overWriteViewName";

	public static final String HAS_CUSTOM_VIEW ="hasCustomReportViews";
	
	public static final String REPORT_ID = "reportID";

	public static final String TABLE_LIST = "TABLE_LIST";
	
	/**
	 * Filter names are upper-case, unlike the camelCase request keys above such as isAllShares, so
	 * the two sets never match each other.
	 */
	public static final String ALL_SHARES_FILTER ="ALL_SHARES";
	
	public static final String ALL_ACTIONS_FILTER ="ALL_ACTIONS";
	
	public static final String ALL_USERS_FILTER ="ALL_USERS";
	
	public static final String MONITOR_TYPE_FILTER ="MONITOR_TYPE";
	
	public static final String BUSINESS_HOUR_TYPE_FILTER ="BUSINESS_HOUR_TYPE";
	
	public static final String OLD_FILE_USAGE_REPORT_ID = "oldFileUsageReportId";
}
