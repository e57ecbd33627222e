/*
 * Names the FAP_DISKUSAGE_REPORT table and its thirteen columns as string constants, each paired
 * with a 1-based index running from 1 to 13 with no gaps.
 */
package com.adventnet.fap;

public final class FAP_DISKUSAGE_REPORT
{
  private FAP_DISKUSAGE_REPORT(){}
  /**
   * Unlike the other tables, this value is spelled exactly like the class name.
   */
  public static final String TABLE="FAP_DISKUSAGE_REPORT";
//Columns
  public static final String UNIQUE_ID="UNIQUE_ID";
  public static final int UNIQUE_ID_IDX=1;
  public static final String REPORT_GENERATION_ID="REPORT_GENERATION_ID";
  public static final int REPORT_GENERATION_ID_IDX=2;
  /**
   * DOMAIN_ID is index 3 here but index 4 in FAPTECHNICIANTOPLEVELCONFIG.
   */
  public static final String DOMAIN_ID="DOMAIN_ID";
  public static final int DOMAIN_ID_IDX=3;
  public static final String SERVER_ID="SERVER_ID";
  public static final int SERVER_ID_IDX=4;
  public static final String SERVERNAME="SERVERNAME";
  public static final int SERVERNAME_IDX=5;
  /**
   * DATE at index 6 and DAY at index 13 are separate columns.
   */
  public static final String DATE="DATE";
  public static final int DATE_IDX=6;
  public static final String DRIVE="DRIVE";
  public static final int DRIVE_IDX=7;
  public static final String DRIVE_NAME="DRIVE_NAME";
  public static final int DRIVE_NAME_IDX=8;
  public static final String FILE_SYSTEM="FILE_SYSTEM";
  public static final int FILE_SYSTEM_IDX=9;
  /**
   * TOTAL_SPACE, USED_SPACE and FREE_SPACE follow in order at indexes 10, 11 and 12.
   */
  public static final String TOTAL_SPACE="TOTAL_SPACE";
  public static final int TOTAL_SPACE_IDX=10;
  public static final String USED_SPACE="USED_SPACE";
  public static final int USED_SPACE_IDX=11;
  public static final String FREE_SPACE="FREE_SPACE";
  public static final int FREE_SPACE_IDX=12;
  /**
   * DAY has the highest index, so a new column would take 14.
   */
  public static final String DAY="DAY";
  public static final int DAY_IDX=13;
}
