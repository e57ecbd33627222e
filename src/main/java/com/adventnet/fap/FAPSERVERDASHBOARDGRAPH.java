/*
 * Names the FapServerDashboardGraph table and its nine columns, pairing each column string with a
 * position from 1 to 9.
 */
package com.adventnet.fap;

public final class FAPSERVERDASHBOARDGRAPH 
{
 private FAPSERVERDASHBOARDGRAPH(){}
public static final String TABLE ="FapServerDashboardGraph";

/**
 * SERVER_DASHBOARD_ID is also column 1 of FapServerDashboardGraphPosition, the only column name
 * the two tables share.
 */
public static final String SERVER_DASHBOARD_ID ="SERVER_DASHBOARD_ID";

public static final int SERVER_DASHBOARD_ID_IDX=1;

	public static final String USER_ID ="USER_ID";

public static final int USER_ID_IDX=2;

	public static final String SERVER_ID ="SERVER_ID";

public static final int SERVER_ID_IDX=3;

	public static final String REPORT_GRAPH_ID ="REPORT_GRAPH_ID";

public static final int REPORT_GRAPH_ID_IDX=4;

	public static final String VIEW_ID ="VIEW_ID";

public static final int VIEW_ID_IDX=5;

	/**
	 * The time period column is named DASHBOARD_TIMEPERIOD_ID here but TIME_PERIOD_ID in
	 * FapServerDashboardGraphData.
	 */
	public static final String DASHBOARD_TIMEPERIOD_ID ="DASHBOARD_TIMEPERIOD_ID";

public static final int DASHBOARD_TIMEPERIOD_ID_IDX=6;

	public static final String ADDITION_INFO ="ADDITION_INFO";

public static final int ADDITION_INFO_IDX=7;

	public static final String MACHINE_TYPE ="MACHINE_TYPE";

public static final int MACHINE_TYPE_IDX=8;

	public static final String IS_DELETED ="IS_DELETED";

public static final int IS_DELETED_IDX=9;

	}
