/*
 * Names the FAPTablePrefixes table and its five columns as string constants, each paired with a
 * 1-based index.
 */
package com.adventnet.fap;

public final class FAPTABLEPREFIXES
{
  private FAPTABLEPREFIXES(){}
  public static final String TABLE="FAPTablePrefixes";
//Columns
  public static final String PREFIX_ID="PREFIX_ID";
  public static final int PREFIX_ID_IDX=1;
  public static final String TABLE_PREFIX="TABLE_PREFIX";
  public static final int TABLE_PREFIX_IDX=2;
  /**
   * Indexes count from 1, so TEMPLATE_TABLE_NAME at 3 is position 2 when counted from zero.
   */
  public static final String TEMPLATE_TABLE_NAME="TEMPLATE_TABLE_NAME";
  public static final int TEMPLATE_TABLE_NAME_IDX=3;
  public static final String ON_SERVER_DELETE="ON_SERVER_DELETE";
  public static final int ON_SERVER_DELETE_IDX=4;
  public static final String META_TABLE="META_TABLE";
  public static final int META_TABLE_IDX=5;
}
