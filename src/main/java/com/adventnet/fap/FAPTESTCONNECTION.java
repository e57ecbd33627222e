/*
 * Names the FapTestConnection table and its three columns as string constants, each paired with a
 * 1-based index.
 */
package com.adventnet.fap;

public final class FAPTESTCONNECTION
{
  private FAPTESTCONNECTION(){}
  /**
   * The value's capitals ("Fap") differ from the class name.
   */
  public static final String TABLE="FapTestConnection";
//Columns
  public static final String CONNECTION_ID="CONNECTION_ID";
  public static final int CONNECTION_ID_IDX=1;
  public static final String CONNECTION_NAME="CONNECTION_NAME";
  public static final int CONNECTION_NAME_IDX=2;
  public static final String CONNECTION_DISPLAY_NAME="CONNECTION_DISPLAY_NAME";
  public static final int CONNECTION_DISPLAY_NAME_IDX=3;
}
