/*
 * Names the FAPTechUserMapping table and its three columns as string constants, each paired with a
 * 1-based index.
 */
package com.adventnet.fap;

public final class FAPTECHUSERMAPPING
{
  private FAPTECHUSERMAPPING(){}
  public static final String TABLE="FAPTechUserMapping";
//Columns
  public static final String UNIQUE_ID="UNIQUE_ID";
  public static final int UNIQUE_ID_IDX=1;
  /**
   * USER_ID is index 2 here but index 3 in FAPUSERREPORTGRAPH.
   */
  public static final String USER_ID="USER_ID";
  public static final int USER_ID_IDX=2;
  public static final String STATUS="STATUS";
  public static final int STATUS_IDX=3;
}
