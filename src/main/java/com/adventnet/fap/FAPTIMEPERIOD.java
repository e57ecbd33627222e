/*
 * Names the FAPTimePeriod table and its four columns as string constants, each paired with a
 * 1-based index.
 */
package com.adventnet.fap;

public final class FAPTIMEPERIOD
{
  private FAPTIMEPERIOD(){}
  public static final String TABLE="FAPTimePeriod";
//Columns
  public static final String TIME_PERIOD_ID="TIME_PERIOD_ID";
  public static final int TIME_PERIOD_ID_IDX=1;
  public static final String DISPLAY_NAME="DISPLAY_NAME";
  public static final int DISPLAY_NAME_IDX=2;
  public static final String ALIAS_NAME="ALIAS_NAME";
  public static final int ALIAS_NAME_IDX=3;
  /**
   * IS_VISIBLE is index 4 here but index 8 in FAPTABLECOLUMNCONFIGURATION.
   */
  public static final String IS_VISIBLE="IS_VISIBLE";
  public static final int IS_VISIBLE_IDX=4;
}
