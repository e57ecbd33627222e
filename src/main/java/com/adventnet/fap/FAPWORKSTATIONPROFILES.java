/*
 * Names the FAPWorkstationProfiles table and its three columns as string constants, each paired
 * with a 1-based index.
 */
package com.adventnet.fap;

public final class FAPWORKSTATIONPROFILES
{
  private FAPWORKSTATIONPROFILES(){}
  public static final String TABLE="FAPWorkstationProfiles";
//Columns
  public static final String UNIQUE_ID="UNIQUE_ID";
  public static final int UNIQUE_ID_IDX=1;
  public static final String PROFILE_NAME="PROFILE_NAME";
  public static final int PROFILE_NAME_IDX=2;
  /**
   * PROFILE_TYPE is index 3 here but index 4 in FAPWORKSTATIONPROFILEMAPPING.
   */
  public static final String PROFILE_TYPE="PROFILE_TYPE";
  public static final int PROFILE_TYPE_IDX=3;
}
