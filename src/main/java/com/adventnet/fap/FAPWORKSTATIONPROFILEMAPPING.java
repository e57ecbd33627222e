/*
 * Names the FAPWorkstationProfileMapping table and its four columns as string constants, each
 * paired with a 1-based index.
 */
package com.adventnet.fap;

public final class FAPWORKSTATIONPROFILEMAPPING
{
  private FAPWORKSTATIONPROFILEMAPPING(){}
  public static final String TABLE="FAPWorkstationProfileMapping";
//Columns
  public static final String UNIQUE_ID="UNIQUE_ID";
  public static final int UNIQUE_ID_IDX=1;
  /**
   * WORKSTATION_ID is index 1 in FAPWORKSTATIONCONFIGURATION but index 2 here.
   */
  public static final String WORKSTATION_ID="WORKSTATION_ID";
  public static final int WORKSTATION_ID_IDX=2;
  public static final String PROFILE_ID="PROFILE_ID";
  public static final int PROFILE_ID_IDX=3;
  public static final String PROFILE_TYPE="PROFILE_TYPE";
  public static final int PROFILE_TYPE_IDX=4;
}
