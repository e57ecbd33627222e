/*
 * Names the FapUserReportPopupTableDetail table and its two columns as string constants, indexed 1
 * and 2.
 */
package com.adventnet.fap;

public final class FAPUSERREPORTPOPUPTABLEDETAIL
{
  private FAPUSERREPORTPOPUPTABLEDETAIL(){}
  public static final String TABLE="FapUserReportPopupTableDetail";
//Columns
  public static final String REPORT_GRAPH_ID="REPORT_GRAPH_ID";
  public static final int REPORT_GRAPH_ID_IDX=1;
  public static final String TABLE_ID="TABLE_ID";
  public static final int TABLE_ID_IDX=2;
}
