/*
 * Names the FapServerDashboardGraphData table and its nine columns, each paired with a position
 * numbered 1 to 9 in declaration order.
 */
package com.adventnet.fap;

public final class FAPSERVERDASHBOARDGRAPHDATA 
{
 private FAPSERVERDASHBOARDGRAPHDATA(){}
public static final String TABLE ="FapServerDashboardGraphData";

public static final String UNIQUE_ID ="UNIQUE_ID";

public static final int UNIQUE_ID_IDX=1;

	/**
	 * SERVER_ID, REPORT_GRAPH_ID and VIEW_ID sit at positions 2, 4 and 5 here but at 3, 4 and 5 in
	 * FapServerDashboardGraph, so read each index from the class of the table being accessed.
	 */
	public static final String SERVER_ID ="SERVER_ID";

public static final int SERVER_ID_IDX=2;

	public static final String TIME_PERIOD_ID ="TIME_PERIOD_ID";

public static final int TIME_PERIOD_ID_IDX=3;

	public static final String REPORT_GRAPH_ID ="REPORT_GRAPH_ID";

public static final int REPORT_GRAPH_ID_IDX=4;

	public static final String VIEW_ID ="VIEW_ID";

public static final int VIEW_ID_IDX=5;

	public static final String QUERY_START_TIME ="QUERY_START_TIME";

public static final int QUERY_START_TIME_IDX=6;

	public static final String QUERY_END_TIME ="QUERY_END_TIME";

public static final int QUERY_END_TIME_IDX=7;

	public static final String QUERY_STATUS ="QUERY_STATUS";

public static final int QUERY_STATUS_IDX=8;

	public static final String GRAPH_DATA ="GRAPH_DATA";

public static final int GRAPH_DATA_IDX=9;

	}
