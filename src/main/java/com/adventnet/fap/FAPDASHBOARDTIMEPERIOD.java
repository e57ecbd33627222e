/*
 * Names the FapDashboardTimePeriod table and its four columns, each with a 1-based index.
 */
package com.adventnet.fap;

public final class FAPDASHBOARDTIMEPERIOD 					
{								
	private FAPDASHBOARDTIMEPERIOD(){}				
	/**
	 * The table string begins with Fap rather than FAP, so it does not mirror the class name's
	 * case.
	 */
	public static final  String TABLE = "FapDashboardTimePeriod";
	public static final java.lang.String DASHBOARD_TIMEPERIOD_ID = "DASHBOARD_TIMEPERIOD_ID";
	public static final int DASHBOARD_TIMEPERIOD_ID_IDX = 1;
	public static final java.lang.String TIMEPERIOD_NAME = "TIMEPERIOD_NAME";
	public static final int TIMEPERIOD_NAME_IDX = 2;
	public static final java.lang.String TIME_PERIOD_ID_1 = "TIME_PERIOD_ID_1";
	public static final int TIME_PERIOD_ID_1_IDX = 3;
	public static final java.lang.String TIME_PERIOD_ID_2 = "TIME_PERIOD_ID_2";
	public static final int TIME_PERIOD_ID_2_IDX = 4;
}
