/*
 * Names the table FAPReportSubTabs and its five columns at positions 1 to 5.
 */
package com.adventnet.fap;

public final class FAPREPORTSUBTABS
{
 private FAPREPORTSUBTABS(){}

  public static final String TABLE = "FAPReportSubTabs";
  /**
   * SUB_TAB_ID has index 1 here, 8 in FAPREPORTSMAPPING and 11 in FAPSCHEDULEINPUTMAPPING, so each
   * index only holds within its own class.
   */
  public static final String SUB_TAB_ID = "SUB_TAB_ID";
  public static final int SUB_TAB_ID_IDX = 1;
  public static final String SUB_TAB_NAME = "SUB_TAB_NAME";
  public static final int SUB_TAB_NAME_IDX = 2;
  public static final String DISPLAY_NAME = "DISPLAY_NAME";
  public static final int DISPLAY_NAME_IDX = 3;
  public static final String ROUTE_PATH = "ROUTE_PATH";
  public static final int ROUTE_PATH_IDX = 4;
  public static final String TAB_PRIORITY_ID = "TAB_PRIORITY_ID";
  public static final int TAB_PRIORITY_ID_IDX = 5;

}
