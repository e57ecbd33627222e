/*
 * Names the table FapReportsGraph and its seven columns, numbered 1 to 7 in declaration order.
 */
package com.adventnet.fap;

public final class FAPREPORTSGRAPH
{
 private FAPREPORTSGRAPH(){}

  public static final String TABLE = "FapReportsGraph";
  /**
   * REPORT_GRAPH_ID is position 1 here and is also the first column of both
   * FAPREPORTGRAPHDASHBOARDINPUTS and FAPREPORTGRAPHDASHBOARDTIMEPERIODS.
   */
  public static final String REPORT_GRAPH_ID = "REPORT_GRAPH_ID";
  public static final int REPORT_GRAPH_ID_IDX = 1;
  public static final String REPORT_ID = "REPORT_ID";
  public static final int REPORT_ID_IDX = 2;
  /**
   * GRAPH_ID is also a column name in FAPREPORTCUSTOMVIEWS, where its index is likewise 3.
   */
  public static final String GRAPH_ID = "GRAPH_ID";
  public static final int GRAPH_ID_IDX = 3;
  public static final String POPUP_TABLE_ID = "POPUP_TABLE_ID";
  public static final int POPUP_TABLE_ID_IDX = 4;
  public static final String GRAPH_SIZE = "GRAPH_SIZE";
  public static final int GRAPH_SIZE_IDX = 5;
  public static final String CAN_ADDED_TO_DASHBOARD = "CAN_ADDED_TO_DASHBOARD";
  public static final int CAN_ADDED_TO_DASHBOARD_IDX = 6;
  public static final String CAN_STORE_DATA = "CAN_STORE_DATA";
  public static final int CAN_STORE_DATA_IDX = 7;

}
