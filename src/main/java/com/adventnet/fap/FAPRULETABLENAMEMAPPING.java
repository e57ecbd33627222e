/*
 * Names the table FAPRuleTableNameMapping and its two columns. TABLE_NAME is a column name, while
 * TABLE holds the name of the table itself.
 */
package com.adventnet.fap;

public final class FAPRULETABLENAMEMAPPING
{
 private FAPRULETABLENAMEMAPPING(){}

  public static final String TABLE = "FAPRuleTableNameMapping";
  public static final String UNIQUE_ID = "UNIQUE_ID";
  public static final int UNIQUE_ID_IDX = 1;
  public static final String TABLE_NAME = "TABLE_NAME";
  public static final int TABLE_NAME_IDX = 2;

}
