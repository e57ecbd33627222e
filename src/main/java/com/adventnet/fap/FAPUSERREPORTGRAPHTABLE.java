/*
 * Names the FapUserReportGraphTable table and its four columns as string constants, each paired
 * with a 1-based index.
 */
package com.adventnet.fap;

public final class FAPUSERREPORTGRAPHTABLE
{
  private FAPUSERREPORTGRAPHTABLE(){}
  public static final String TABLE="FapUserReportGraphTable";
//Columns
  public static final String UNIQUE_ID="UNIQUE_ID";
  public static final int UNIQUE_ID_IDX=1;
  /**
   * REPORT_GRAPH_ID is index 2 here, as in FAPUSERREPORTGRAPH, but index 1 in
   * FAPUSERREPORTPOPUPTABLEDETAIL.
   */
  public static final String REPORT_GRAPH_ID="REPORT_GRAPH_ID";
  public static final int REPORT_GRAPH_ID_IDX=2;
  public static final String VIEW_ID="VIEW_ID";
  public static final int VIEW_ID_IDX=3;
  public static final String POPUP_TABLE_ID="POPUP_TABLE_ID";
  public static final int POPUP_TABLE_ID_IDX=4;
}
