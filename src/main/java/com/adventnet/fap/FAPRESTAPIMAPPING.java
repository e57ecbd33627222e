/*
 * Names the table FapRestApiMapping and its eight columns, numbered 1 to 8 in declaration order.
 */
package com.adventnet.fap;

public final class FAPRESTAPIMAPPING
{
 private FAPRESTAPIMAPPING(){}

  public static final String TABLE = "FapRestApiMapping";
  /**
   * UNIQUE_ID is also the first column name of FAPREPORTSCRITERIAANDCOLUMNS and
   * FAPRULETABLENAMEMAPPING, so the string alone does not identify a table.
   */
  public static final String UNIQUE_ID = "UNIQUE_ID";
  public static final int UNIQUE_ID_IDX = 1;
  public static final String TAB_NAME = "TAB_NAME";
  public static final int TAB_NAME_IDX = 2;
  public static final String URL_PATH = "URL_PATH";
  public static final int URL_PATH_IDX = 3;
  /**
   * CLASS_NAME is position 4 here but position 7 in FAPREPORTSMAPPING.
   */
  public static final String CLASS_NAME = "CLASS_NAME";
  public static final int CLASS_NAME_IDX = 4;
  public static final String METHOD_NAME = "METHOD_NAME";
  public static final int METHOD_NAME_IDX = 5;
  public static final String DESCRIPTION = "DESCRIPTION";
  public static final int DESCRIPTION_IDX = 6;
  public static final String IS_BLOCKED = "IS_BLOCKED";
  public static final int IS_BLOCKED_IDX = 7;
  public static final String ME_TRACKER_FEATURE_ID = "ME_TRACKER_FEATURE_ID";
  public static final int ME_TRACKER_FEATURE_ID_IDX = 8;

}
