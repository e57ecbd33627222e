/*
 * Names the FAPTimePeriodParameters table and its three columns as string constants, each paired
 * with a 1-based index running from 1 to 3.
 */
package com.adventnet.fap;

public final class FAPTIMEPERIODPARAMETERS
{
  private FAPTIMEPERIODPARAMETERS(){}
  public static final String TABLE="FAPTimePeriodParameters";
//Columns
  public static final String OBJECT_ID="OBJECT_ID";
  public static final int OBJECT_ID_IDX=1;
  public static final String OBJECT_NAME="OBJECT_NAME";
  public static final int OBJECT_NAME_IDX=2;
  public static final String OBJECT_VALUE="OBJECT_VALUE";
  public static final int OBJECT_VALUE_IDX=3;
}
