/*
 * Names the table FapScheduleOndemandInputMapping and its seven columns, numbered 1 to 7 in
 * declaration order.
 */
package com.adventnet.fap;

public final class FAPSCHEDULEONDEMANDINPUTMAPPING
{
 private FAPSCHEDULEONDEMANDINPUTMAPPING(){}

  public static final String TABLE = "FapScheduleOndemandInputMapping";
  /**
   * OD_FILTER_ID is position 1 here. FAPSCHEDULEFOLDERSMAPPING and FAPSCHEDULEINPUTMAPPING also
   * declare it, at 2 and 5.
   */
  public static final String OD_FILTER_ID = "OD_FILTER_ID";
  public static final int OD_FILTER_ID_IDX = 1;
  public static final String REPORT_ID = "REPORT_ID";
  public static final int REPORT_ID_IDX = 2;
  /**
   * Columns 3 to 6 come in name-and-value pairs: SUBLEVEL with SUBLEVEL_VALUE and PERMISSION with
   * PERMISSION_VALUE.
   */
  public static final String SUBLEVEL = "SUBLEVEL";
  public static final int SUBLEVEL_IDX = 3;
  public static final String SUBLEVEL_VALUE = "SUBLEVEL_VALUE";
  public static final int SUBLEVEL_VALUE_IDX = 4;
  public static final String PERMISSION = "PERMISSION";
  public static final int PERMISSION_IDX = 5;
  public static final String PERMISSION_VALUE = "PERMISSION_VALUE";
  public static final int PERMISSION_VALUE_IDX = 6;
  public static final String MONITOR_TYPE = "MONITOR_TYPE";
  public static final int MONITOR_TYPE_IDX = 7;

}
