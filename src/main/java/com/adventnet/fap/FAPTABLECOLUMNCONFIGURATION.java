/*
 * Names the FAPTableColumnConfiguration table and its thirteen columns as string constants, each
 * paired with its index. The indexes run from 1 to 13 with no gaps.
 */
package com.adventnet.fap;

public final class FAPTABLECOLUMNCONFIGURATION
{
  private FAPTABLECOLUMNCONFIGURATION(){}
  public static final String TABLE="FAPTableColumnConfiguration";
//Columns
  public static final String FAP_COLUMN_CONF_ID="FAP_COLUMN_CONF_ID";
  public static final int FAP_COLUMN_CONF_ID_IDX=1;
  /**
   * The same column name, TABLE_ID, appears in FAPTABLEMETHODACTIONMAPPING and
   * FAPUSERREPORTPOPUPTABLEDETAIL, but its index there is 1, not 2, so always use this class's own
   * index constant.
   */
  public static final String TABLE_ID="TABLE_ID";
  public static final int TABLE_ID_IDX=2;
  public static final String COLUMN_INDEX="COLUMN_INDEX";
  public static final int COLUMN_INDEX_IDX=3;
  public static final String COLUMN_DISPLAY_NAME="COLUMN_DISPLAY_NAME";
  public static final int COLUMN_DISPLAY_NAME_IDX=4;
  public static final String COLUMN_VALUE="COLUMN_VALUE";
  public static final int COLUMN_VALUE_IDX=5;
  public static final String RETURN_TYPE="RETURN_TYPE";
  public static final int RETURN_TYPE_IDX=6;
  public static final String RETURN_TYPE_COLUMN_VALUE="RETURN_TYPE_COLUMN_VALUE";
  public static final int RETURN_TYPE_COLUMN_VALUE_IDX=7;
  /**
   * The five IS_ columns sit in sequence at indexes 8 through 12.
   */
  public static final String IS_VISIBLE="IS_VISIBLE";
  public static final int IS_VISIBLE_IDX=8;
  public static final String IS_SORT_ENABLED="IS_SORT_ENABLED";
  public static final int IS_SORT_ENABLED_IDX=9;
  public static final String IS_BUILTIN="IS_BUILTIN";
  public static final int IS_BUILTIN_IDX=10;
  public static final String IS_MANDATORY="IS_MANDATORY";
  public static final int IS_MANDATORY_IDX=11;
  public static final String IS_SEARCH_ENABLED="IS_SEARCH_ENABLED";
  public static final int IS_SEARCH_ENABLED_IDX=12;
  public static final String DEFAULT_TEXT="DEFAULT_TEXT";
  /**
   * DEFAULT_TEXT is the highest index, so a column appended after it would take 14.
   */
  public static final int DEFAULT_TEXT_IDX=13;
}
