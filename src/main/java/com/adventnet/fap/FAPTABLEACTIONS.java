/*
 * Defines the table name FAPTableActions and its five column names as string constants, each
 * paired with a 1-based index; the class exists only to hold these constants.
 */
package com.adventnet.fap;

public final class FAPTABLEACTIONS
{
  /**
   * The private constructor stops other classes from creating instances.
   */
  private FAPTABLEACTIONS(){}
  public static final String TABLE="FAPTableActions";
//Columns
  public static final String TABLE_ACTION_ID="TABLE_ACTION_ID";
  public static final int TABLE_ACTION_ID_IDX=1;
  public static final String TABLE_ACTION_NAME="TABLE_ACTION_NAME";
  public static final int TABLE_ACTION_NAME_IDX=2;
  public static final String METHOD_NAME="METHOD_NAME";
  public static final int METHOD_NAME_IDX=3;
  public static final String DEFAULT_METHOD_VALUE="DEFAULT_METHOD_VALUE";
  public static final int DEFAULT_METHOD_VALUE_IDX=4;
  public static final String ACTION_TYPE="ACTION_TYPE";
  public static final int ACTION_TYPE_IDX=5;
}
