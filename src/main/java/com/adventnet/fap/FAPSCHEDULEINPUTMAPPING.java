/*
 * Names the table FapscheduleInputMapping, which has a lowercase s after Fap unlike
 * FapScheduleOndemandInputMapping, and its eleven columns numbered 1 to 11. Because the case
 * differs between sibling tables, use the TABLE constant rather than retyping the name.
 */
package com.adventnet.fap;

public final class FAPSCHEDULEINPUTMAPPING
{
 private FAPSCHEDULEINPUTMAPPING(){}

  public static final String TABLE = "FapscheduleInputMapping";
  /**
   * The constant and its string are spelled identically as SCDRPT_TIMEMPING_ID, so any rename must
   * change both together.
   */
  public static final String SCDRPT_TIMEMPING_ID = "SCDRPT_TIMEMPING_ID";
  public static final int SCDRPT_TIMEMPING_ID_IDX = 1;
  public static final String FAP_SCHEDULE_ID = "FAP_SCHEDULE_ID";
  public static final int FAP_SCHEDULE_ID_IDX = 2;
  public static final String REPORT_ID = "REPORT_ID";
  public static final int REPORT_ID_IDX = 3;
  public static final String REPORT_VIEW_ID = "REPORT_VIEW_ID";
  public static final int REPORT_VIEW_ID_IDX = 4;
  public static final String OD_FILTER_ID = "OD_FILTER_ID";
  public static final int OD_FILTER_ID_IDX = 5;
  public static final String SERVER_ID = "SERVER_ID";
  public static final int SERVER_ID_IDX = 6;
  /**
   * TIME_PERIOD_ID, DAYS and SIZE sit at 7, 8 and 9 here. They also name columns of
   * FAPREPORTTIMEPERIODMAPPING, FAPREPORTINPUTDAYSMAPPING and FAPREPORTINPUTSIZEMAPPING, each at
   * index 3.
   */
  public static final String TIME_PERIOD_ID = "TIME_PERIOD_ID";
  public static final int TIME_PERIOD_ID_IDX = 7;
  public static final String DAYS = "DAYS";
  public static final int DAYS_IDX = 8;
  public static final String SIZE = "SIZE";
  public static final int SIZE_IDX = 9;
  public static final String INDEX_NUMBER = "INDEX_NUMBER";
  public static final int INDEX_NUMBER_IDX = 10;
  public static final String SUB_TAB_ID = "SUB_TAB_ID";
  public static final int SUB_TAB_ID_IDX = 11;

}
