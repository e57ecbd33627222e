/*
 * Names the FAPWorkgroupServerConfiguration table and its four columns as string constants, each
 * paired with a 1-based index.
 */
package com.adventnet.fap;

public final class FAPWORKGROUPSERVERCONFIGURATION
{
  private FAPWORKGROUPSERVERCONFIGURATION(){}
  public static final String TABLE="FAPWorkgroupServerConfiguration";
//Columns
  public static final String WORKGROUP_SERVER_ID="WORKGROUP_SERVER_ID";
  public static final int WORKGROUP_SERVER_ID_IDX=1;
  public static final String SERVER_NAME="SERVER_NAME";
  public static final int SERVER_NAME_IDX=2;
  public static final String USER_NAME="USER_NAME";
  public static final int USER_NAME_IDX=3;
  /**
   * Only the column name is held here, at index 4, the last column.
   */
  public static final String PASSWORD="PASSWORD";
  public static final int PASSWORD_IDX=4;
}
