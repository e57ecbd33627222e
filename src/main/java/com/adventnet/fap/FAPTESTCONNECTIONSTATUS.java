/*
 * Names the FapTestConnectionStatus table and its six columns as string constants, each paired
 * with a 1-based index running from 1 to 6.
 */
package com.adventnet.fap;

public final class FAPTESTCONNECTIONSTATUS
{
  private FAPTESTCONNECTIONSTATUS(){}
  public static final String TABLE="FapTestConnectionStatus";
//Columns
  public static final String UNIQUE_ID="UNIQUE_ID";
  public static final int UNIQUE_ID_IDX=1;
  public static final String SERVER_ID="SERVER_ID";
  public static final int SERVER_ID_IDX=2;
  /**
   * CONNECTION_ID is index 1 in FAPTESTCONNECTION but index 3 here, so take the index from the
   * class that names the table being read.
   */
  public static final String CONNECTION_ID="CONNECTION_ID";
  public static final int CONNECTION_ID_IDX=3;
  public static final String LAST_ATTEMPT_TIME="LAST_ATTEMPT_TIME";
  public static final int LAST_ATTEMPT_TIME_IDX=4;
  public static final String LAST_SYNC_TIME="LAST_SYNC_TIME";
  public static final int LAST_SYNC_TIME_IDX=5;
  public static final String CONNECTION_STATUS="CONNECTION_STATUS";
  public static final int CONNECTION_STATUS_IDX=6;
}
