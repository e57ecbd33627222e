/*
 * Names the table FAPReportInputDaysMapping and its three columns, with positions 1 to 3 in
 * declaration order.
 */
package com.adventnet.fap;

public final class FAPREPORTINPUTDAYSMAPPING
{
 private FAPREPORTINPUTDAYSMAPPING(){}

  public static final String TABLE = "FAPReportInputDaysMapping";
  public static final String DAYS_MAPPING_ID = "DAYS_MAPPING_ID";
  public static final int DAYS_MAPPING_ID_IDX = 1;
  public static final String REPORT_ID = "REPORT_ID";
  public static final int REPORT_ID_IDX = 2;
  /**
   * DAYS is also a column name in FAPSCHEDULEINPUTMAPPING, where its index is 8 rather than 3.
   */
  public static final String DAYS = "DAYS";
  public static final int DAYS_IDX = 3;

}
