/*
 * Names the table FAPReportFoldersMapping and its three columns, with positions 1 to 3 in
 * declaration order.
 */
package com.adventnet.fap;

public final class FAPREPORTFOLDERSMAPPING
{
 private FAPREPORTFOLDERSMAPPING(){}

  public static final String TABLE = "FAPReportFoldersMapping";
  public static final String FOLDER_MAP_ID = "FOLDER_MAP_ID";
  public static final int FOLDER_MAP_ID_IDX = 1;
  public static final String FOLDER_ID = "FOLDER_ID";
  public static final int FOLDER_ID_IDX = 2;
  /**
   * This is the same column string as position 1 of FAPREPORTPROFILEDETAILS.
   */
  public static final String REPORTPROFILE_ID = "REPORTPROFILE_ID";
  public static final int REPORTPROFILE_ID_IDX = 3;

}
