/*
 * Names the FAPWorkstationConfiguration table and its two columns as string constants, indexed 1
 * and 2.
 */
package com.adventnet.fap;

public final class FAPWORKSTATIONCONFIGURATION
{
  private FAPWORKSTATIONCONFIGURATION(){}
  public static final String TABLE="FAPWorkstationConfiguration";
//Columns
  public static final String WORKSTATION_ID="WORKSTATION_ID";
  public static final int WORKSTATION_ID_IDX=1;
  public static final String WORKSTATION_NAME="WORKSTATION_NAME";
  public static final int WORKSTATION_NAME_IDX=2;
}
