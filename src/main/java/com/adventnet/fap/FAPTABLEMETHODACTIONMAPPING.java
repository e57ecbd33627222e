/*
 * Names the FAPTableMethodActionMapping table and its four columns as string constants, each
 * paired with a 1-based index.
 */
package com.adventnet.fap;

public final class FAPTABLEMETHODACTIONMAPPING
{
  private FAPTABLEMETHODACTIONMAPPING(){}
  public static final String TABLE="FAPTableMethodActionMapping";
//Columns
  public static final String TABLE_ID="TABLE_ID";
  /**
   * TABLE_ACTION_ID is index 1 in FAPTABLEACTIONS but 2 here, so each index only applies to its
   * own class.
   */
  public static final int TABLE_ID_IDX=1;
  public static final String TABLE_ACTION_ID="TABLE_ACTION_ID";
  public static final int TABLE_ACTION_ID_IDX=2;
  public static final String TABLE_ACTION_DESCRIPTION="TABLE_ACTION_DESCRIPTION";
  public static final int TABLE_ACTION_DESCRIPTION_IDX=3;
  public static final String TABLE_ACTION_METHOD_NAME="TABLE_ACTION_METHOD_NAME";
  public static final int TABLE_ACTION_METHOD_NAME_IDX=4;
}
