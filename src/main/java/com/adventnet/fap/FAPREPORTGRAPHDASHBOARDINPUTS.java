/*
 * Names the table FapReportGraphDashBoardInputs, with REPORT_GRAPH_ID at position 1 and INPUT_ID
 * at position 2; the class cannot be instantiated.
 */
package com.adventnet.fap;

public final class FAPREPORTGRAPHDASHBOARDINPUTS
{
 private FAPREPORTGRAPHDASHBOARDINPUTS(){}

  public static final String TABLE = "FapReportGraphDashBoardInputs";
  public static final String REPORT_GRAPH_ID = "REPORT_GRAPH_ID";
  public static final int REPORT_GRAPH_ID_IDX = 1;
  public static final String INPUT_ID = "INPUT_ID";
  public static final int INPUT_ID_IDX = 2;

}
