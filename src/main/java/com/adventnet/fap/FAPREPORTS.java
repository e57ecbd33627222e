/*
 * Names the table FapReports and its five columns, numbered 1 to 5 in declaration order.
 */
package com.adventnet.fap;

public final class FAPREPORTS
{
 private FAPREPORTS(){}

  public static final String TABLE = "FapReports";
  public static final String REPORT_ID = "REPORT_ID";
  public static final int REPORT_ID_IDX = 1;
  public static final String REPORT_NAME = "REPORT_NAME";
  public static final int REPORT_NAME_IDX = 2;
  /**
   * CV_ID is position 3 here but position 2 in FAPREPORTCUSTOMVIEWS. Index constants are therefore
   * per table and can't be swapped between classes.
   */
  public static final String CV_ID = "CV_ID";
  public static final int CV_ID_IDX = 3;
  public static final String TABLE_PREFIX = "TABLE_PREFIX";
  public static final int TABLE_PREFIX_IDX = 4;
  /**
   * QUERY_TYPE is also a column in FAPREPORTSCRITERIAANDCOLUMNS, at position 7.
   */
  public static final String QUERY_TYPE = "QUERY_TYPE";
  public static final int QUERY_TYPE_IDX = 5;

}
