/*
 * Holds the table name FAPReportCustomViews and its four column names, each paired with a position
 * numbered 1 to 4 in declaration order; the private constructor blocks instances.
 */
package com.adventnet.fap;

public final class FAPREPORTCUSTOMVIEWS
{
 private FAPREPORTCUSTOMVIEWS(){}

  public static final String TABLE = "FAPReportCustomViews";
  public static final String REPORT_ID = "REPORT_ID";
  public static final int REPORT_ID_IDX = 1;
  public static final String CV_ID = "CV_ID";
  public static final int CV_ID_IDX = 2;
  public static final String GRAPH_ID = "GRAPH_ID";
  public static final int GRAPH_ID_IDX = 3;
  public static final String TABLE_ID = "TABLE_ID";
  public static final int TABLE_ID_IDX = 4;

}
