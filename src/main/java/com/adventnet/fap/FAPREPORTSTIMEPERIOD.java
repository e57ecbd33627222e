/*
 * Names the table FAPReportsTimePeriod and its five columns, numbered 1 to 5 in declaration order.
 */
package com.adventnet.fap;

public final class FAPREPORTSTIMEPERIOD
{
 private FAPREPORTSTIMEPERIOD(){}

  public static final String TABLE = "FAPReportsTimePeriod";
  /**
   * TIMEPERIOD_ID has no underscore between TIME and PERIOD, unlike TIME_PERIOD_ID in
   * FAPREPORTTIMEPERIODMAPPING and FAPSCHEDULEINPUTMAPPING. The two strings are therefore
   * different column names.
   */
  public static final String TIMEPERIOD_ID = "TIMEPERIOD_ID";
  public static final int TIMEPERIOD_ID_IDX = 1;
  public static final String TIMEPERIOD_DISPLAY_NAME = "TIMEPERIOD_DISPLAY_NAME";
  public static final int TIMEPERIOD_DISPLAY_NAME_IDX = 2;
  public static final String TIMEPERIOD_ALIAS = "TIMEPERIOD_ALIAS";
  public static final int TIMEPERIOD_ALIAS_IDX = 3;
  public static final String IS_CUSTOM_TIMEPERIOD = "IS_CUSTOM_TIMEPERIOD";
  public static final int IS_CUSTOM_TIMEPERIOD_IDX = 4;
  public static final String IS_DEFAULT_TIMEPERIOD = "IS_DEFAULT_TIMEPERIOD";
  public static final int IS_DEFAULT_TIMEPERIOD_IDX = 5;

}
