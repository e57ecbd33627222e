/*
 * Names the table FAPScheduler and its nine columns, numbered 1 to 9 in declaration order; the
 * class holds only these constants.
 */
package com.adventnet.fap;

public final class FAPSCHEDULER
{
 private FAPSCHEDULER(){}

  public static final String TABLE = "FAPScheduler";
  /**
   * SCHEDULER_ID and SCHEDULE_ID differ by a single letter and are separate columns at positions 1
   * and 2.
   */
  public static final String SCHEDULER_ID = "SCHEDULER_ID";
  public static final int SCHEDULER_ID_IDX = 1;
  public static final String SCHEDULE_ID = "SCHEDULE_ID";
  public static final int SCHEDULE_ID_IDX = 2;
  /**
   * CREATION_TIME and MODIFICATION_TIME match the strings in FAPREPORTPROFILEDETAILS but have
   * indices 3 and 4 here instead of 6 and 7.
   */
  public static final String CREATION_TIME = "CREATION_TIME";
  public static final int CREATION_TIME_IDX = 3;
  public static final String MODIFICATION_TIME = "MODIFICATION_TIME";
  public static final int MODIFICATION_TIME_IDX = 4;
  public static final String FILE_FORMAT = "FILE_FORMAT";
  public static final int FILE_FORMAT_IDX = 5;
  public static final String FILE_STORAGE_PATH = "FILE_STORAGE_PATH";
  public static final int FILE_STORAGE_PATH_IDX = 6;
  public static final String DESCRIPTION = "DESCRIPTION";
  public static final int DESCRIPTION_IDX = 7;
  public static final String IS_ZIP_FILE = "IS_ZIP_FILE";
  public static final int IS_ZIP_FILE_IDX = 8;
  /**
   * USER_ID is the last column, so a new one would take index 10.
   */
  public static final String USER_ID = "USER_ID";
  public static final int USER_ID_IDX = 9;

}
