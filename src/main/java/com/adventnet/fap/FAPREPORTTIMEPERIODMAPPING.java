/*
 * Names the table FAPReportTimePeriodMapping and its four columns, numbered 1 to 4 in declaration
 * order.
 */
package com.adventnet.fap;

public final class FAPREPORTTIMEPERIODMAPPING
{
 private FAPREPORTTIMEPERIODMAPPING(){}

  public static final String TABLE = "FAPReportTimePeriodMapping";
  public static final String TIMEPERIOD_MAPPING_ID = "TIMEPERIOD_MAPPING_ID";
  public static final int TIMEPERIOD_MAPPING_ID_IDX = 1;
  public static final String REPORT_ID = "REPORT_ID";
  public static final int REPORT_ID_IDX = 2;
  /**
   * This string has an underscore in TIME_PERIOD, so it differs from TIMEPERIOD_ID in
   * FAPREPORTSTIMEPERIOD.
   */
  public static final String TIME_PERIOD_ID = "TIME_PERIOD_ID";
  public static final int TIME_PERIOD_ID_IDX = 3;
  /**
   * IS_DEFAULT is a separate name from IS_DEFAULT_TIMEPERIOD in FAPREPORTSTIMEPERIOD.
   */
  public static final String IS_DEFAULT = "IS_DEFAULT";
  public static final int IS_DEFAULT_IDX = 4;

}
