/*
 * Names the table FapScheduleFoldersMapping and its five columns, numbered 1 to 5 in declaration
 * order.
 */
package com.adventnet.fap;

public final class FAPSCHEDULEFOLDERSMAPPING
{
 private FAPSCHEDULEFOLDERSMAPPING(){}

  public static final String TABLE = "FapScheduleFoldersMapping";
  public static final String SCHEDULE_FOLDERS_ID = "SCHEDULE_FOLDERS_ID";
  public static final int SCHEDULE_FOLDERS_ID_IDX = 1;
  /**
   * OD_FILTER_ID has index 2 here, 5 in FAPSCHEDULEINPUTMAPPING and 1 in
   * FAPSCHEDULEONDEMANDINPUTMAPPING.
   */
  public static final String OD_FILTER_ID = "OD_FILTER_ID";
  public static final int OD_FILTER_ID_IDX = 2;
  public static final String SHARE_ID = "SHARE_ID";
  public static final int SHARE_ID_IDX = 3;
  public static final String CUSTOM_FOLDER_ID = "CUSTOM_FOLDER_ID";
  public static final int CUSTOM_FOLDER_ID_IDX = 4;
  public static final String LOCAL_PATH = "LOCAL_PATH";
  public static final int LOCAL_PATH_IDX = 5;

}
