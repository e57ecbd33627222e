/*
 * Names the table FapReportGraphDashBoardTimePeriods and its two columns at positions 1 and 2.
 */
package com.adventnet.fap;

public final class FAPREPORTGRAPHDASHBOARDTIMEPERIODS
{
 private FAPREPORTGRAPHDASHBOARDTIMEPERIODS(){}

  public static final String TABLE = "FapReportGraphDashBoardTimePeriods";
  /**
   * This is the same column string as position 1 of FAPREPORTSGRAPH.
   */
  public static final String REPORT_GRAPH_ID = "REPORT_GRAPH_ID";
  public static final int REPORT_GRAPH_ID_IDX = 1;
  public static final String DASHBOARD_TIMEPERIOD_ID = "DASHBOARD_TIMEPERIOD_ID";
  public static final int DASHBOARD_TIMEPERIOD_ID_IDX = 2;

}
