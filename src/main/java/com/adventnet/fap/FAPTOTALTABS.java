/*
 * Names the FAPTotalTabs table and its five columns as string constants, each paired with a
 * 1-based index.
 */
package com.adventnet.fap;

public final class FAPTOTALTABS
{
  private FAPTOTALTABS(){}
  public static final String TABLE="FAPTotalTabs";
//Columns
  public static final String TAB_ID="TAB_ID";
  public static final int TAB_ID_IDX=1;
  public static final String TAB_NAME="TAB_NAME";
  public static final int TAB_NAME_IDX=2;
  public static final String TAB_DISPLAY_NAME="TAB_DISPLAY_NAME";
  public static final int TAB_DISPLAY_NAME_IDX=3;
  public static final String TAB_URL="TAB_URL";
  public static final int TAB_URL_IDX=4;
  /**
   * PRIORITY_ID has the highest index, 5, so a new column would take 6.
   */
  public static final String PRIORITY_ID="PRIORITY_ID";
  public static final int PRIORITY_ID_IDX=5;
}
