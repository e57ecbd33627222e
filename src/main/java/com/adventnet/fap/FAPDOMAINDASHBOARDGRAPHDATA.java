/*
 * Names the FapDomainDashboardGraphData table and its eight columns, each with a 1-based index;
 * QUERY_START_TIME, QUERY_END_TIME and QUERY_STATUS sit at positions 5 to 7.
 */
package com.adventnet.fap;

public final class FAPDOMAINDASHBOARDGRAPHDATA 					
{								
	private FAPDOMAINDASHBOARDGRAPHDATA(){}				
	public static final  String TABLE = "FapDomainDashboardGraphData";
	public static final java.lang.String UNIQUE_ID = "UNIQUE_ID";
	public static final int UNIQUE_ID_IDX = 1;
	public static final java.lang.String DOMAIN_ID = "DOMAIN_ID";
	public static final int DOMAIN_ID_IDX = 2;
	/**
	 * This table has TIME_PERIOD_ID, while FapDomainDashboardGraph has DASHBOARD_TIMEPERIOD_ID;
	 * the two strings differ and are not interchangeable.
	 */
	public static final java.lang.String TIME_PERIOD_ID = "TIME_PERIOD_ID";
	public static final int TIME_PERIOD_ID_IDX = 3;
	public static final java.lang.String REPORT_GRAPH_ID = "REPORT_GRAPH_ID";
	public static final int REPORT_GRAPH_ID_IDX = 4;
	public static final java.lang.String QUERY_START_TIME = "QUERY_START_TIME";
	public static final int QUERY_START_TIME_IDX = 5;
	public static final java.lang.String QUERY_END_TIME = "QUERY_END_TIME";
	public static final int QUERY_END_TIME_IDX = 6;
	public static final java.lang.String QUERY_STATUS = "QUERY_STATUS";
	public static final int QUERY_STATUS_IDX = 7;
	/**
	 * GRAPH_DATA is the last column, at index 8.
	 */
	public static final java.lang.String GRAPH_DATA = "GRAPH_DATA";
	public static final int GRAPH_DATA_IDX = 8;
}
