/*
 * Names the table FapReportsCriteriaAndColumns and its eight columns, numbered 1 to 8 in
 * declaration order. The class only holds these constants, and being final with a private
 * constructor it cannot be extended or instantiated.
 */
package com.adventnet.fap;

public final class FAPREPORTSCRITERIAANDCOLUMNS
{
 private FAPREPORTSCRITERIAANDCOLUMNS(){}

  public static final String TABLE = "FapReportsCriteriaAndColumns";
  public static final String UNIQUE_ID = "UNIQUE_ID";
  public static final int UNIQUE_ID_IDX = 1;
  /**
   * REPORT_ID has index 2 here but index 1 in FAPREPORTS. Take an index from the same class as the
   * TABLE it goes with.
   */
  public static final String REPORT_ID = "REPORT_ID";
  public static final int REPORT_ID_IDX = 2;
  public static final String AGGREGATED_COLUMN = "AGGREGATED_COLUMN";
  public static final int AGGREGATED_COLUMN_IDX = 3;
  public static final String AGGREGATED_COLUMN_VALUE = "AGGREGATED_COLUMN_VALUE";
  public static final int AGGREGATED_COLUMN_VALUE_IDX = 4;
  public static final String CUSTOM_CRITERIA_COLUMN = "CUSTOM_CRITERIA_COLUMN";
  public static final int CUSTOM_CRITERIA_COLUMN_IDX = 5;
  public static final String CRITERIA_COLUMN_VALUE = "CRITERIA_COLUMN_VALUE";
  public static final int CRITERIA_COLUMN_VALUE_IDX = 6;
  public static final String QUERY_TYPE = "QUERY_TYPE";
  public static final int QUERY_TYPE_IDX = 7;
  public static final String MACHINE_TYPE = "MACHINE_TYPE";
  public static final int MACHINE_TYPE_IDX = 8;

}
