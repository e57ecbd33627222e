/*
 * Names the FapUserReportGraph table and its nine columns as string constants, each paired with a
 * 1-based index running from 1 to 9.
 */
package com.adventnet.fap;

public final class FAPUSERREPORTGRAPH
{
  private FAPUSERREPORTGRAPH(){}
  public static final String TABLE="FapUserReportGraph";
//Columns
  public static final String UNIQUE_ID="UNIQUE_ID";
  public static final int UNIQUE_ID_IDX=1;
  public static final String REPORT_GRAPH_ID="REPORT_GRAPH_ID";
  public static final int REPORT_GRAPH_ID_IDX=2;
  /**
   * USER_ID is index 3 here, while FAPTECHUSERMAPPING and FAPUSERSELECTEDGRAPHTYPEMAPPING give it
   * index 2.
   */
  public static final String USER_ID="USER_ID";
  public static final int USER_ID_IDX=3;
  public static final String VIEW_ID="VIEW_ID";
  public static final int VIEW_ID_IDX=4;
  /**
   * The column name is just the word LIMIT.
   */
  public static final String LIMIT="LIMIT";
  public static final int LIMIT_IDX=5;
  public static final String XLABEL="XLABEL";
  public static final int XLABEL_IDX=6;
  public static final String YLABEL="YLABEL";
  public static final int YLABEL_IDX=7;
  public static final String GRAPH_TITLE="GRAPH_TITLE";
  public static final int GRAPH_TITLE_IDX=8;
  public static final String SORT_ORDER="SORT_ORDER";
  public static final int SORT_ORDER_IDX=9;
}
