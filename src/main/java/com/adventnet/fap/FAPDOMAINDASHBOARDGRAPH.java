/*
 * Names the FapDomainDashboardGraph table and its eight columns, pairing each column string with a
 * 1-based index in declaration order.
 */
package com.adventnet.fap;

public final class FAPDOMAINDASHBOARDGRAPH 					
{								
	private FAPDOMAINDASHBOARDGRAPH(){}				
	public static final  String TABLE = "FapDomainDashboardGraph";
	/**
	 * DOMAIN_DASHBOARD_ID also names the first column of FapDomainDashboardGraphPosition.
	 */
	public static final java.lang.String DOMAIN_DASHBOARD_ID = "DOMAIN_DASHBOARD_ID";
	public static final int DOMAIN_DASHBOARD_ID_IDX = 1;
	public static final java.lang.String USER_ID = "USER_ID";
	public static final int USER_ID_IDX = 2;
	public static final java.lang.String DOMAIN_ID = "DOMAIN_ID";
	public static final int DOMAIN_ID_IDX = 3;
	public static final java.lang.String REPORT_GRAPH_ID = "REPORT_GRAPH_ID";
	public static final int REPORT_GRAPH_ID_IDX = 4;
	/**
	 * DASHBOARD_TIMEPERIOD_ID is the same column string declared in FAPDASHBOARDTIMEPERIOD, where
	 * its index is 1 rather than 5.
	 */
	public static final java.lang.String DASHBOARD_TIMEPERIOD_ID = "DASHBOARD_TIMEPERIOD_ID";
	public static final int DASHBOARD_TIMEPERIOD_ID_IDX = 5;
	public static final java.lang.String ADDITION_INFO = "ADDITION_INFO";
	public static final int ADDITION_INFO_IDX = 6;
	public static final java.lang.String MACHINE_TYPE = "MACHINE_TYPE";
	public static final int MACHINE_TYPE_IDX = 7;
	public static final java.lang.String IS_DELETED = "IS_DELETED";
	public static final int IS_DELETED_IDX = 8;
}
