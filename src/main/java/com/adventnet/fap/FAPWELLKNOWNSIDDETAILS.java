/*
 * Names the FAPWellKnownSIDDetails table and its three columns as string constants, each paired
 * with a 1-based index running from 1 to 3.
 */
package com.adventnet.fap;

public final class FAPWELLKNOWNSIDDETAILS
{
  private FAPWELLKNOWNSIDDETAILS(){}
  public static final String TABLE="FAPWellKnownSIDDetails";
//Columns
  public static final String UNIQUE_ID="UNIQUE_ID";
  public static final int UNIQUE_ID_IDX=1;
  public static final String SID_STRING="SID_STRING";
  public static final int SID_STRING_IDX=2;
  public static final String NAME="NAME";
  public static final int NAME_IDX=3;
}
