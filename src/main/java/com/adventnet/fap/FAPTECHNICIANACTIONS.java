/*
 * Names the FapTechnicianActions table and its three columns as string constants, each paired with
 * a 1-based index.
 */
package com.adventnet.fap;

public final class FAPTECHNICIANACTIONS
{
  private FAPTECHNICIANACTIONS(){}
  /**
   * This value starts "Fap", which does not match the class name's capitals.
   */
  public static final String TABLE="FapTechnicianActions";
//Columns
  public static final String TECHNICIAN_ACTION_ID="TECHNICIAN_ACTION_ID";
  public static final int TECHNICIAN_ACTION_ID_IDX=1;
  public static final String TECHNICIAN_ACTION_NAME="TECHNICIAN_ACTION_NAME";
  public static final int TECHNICIAN_ACTION_NAME_IDX=2;
  public static final String DESCRIPTION="DESCRIPTION";
  public static final int DESCRIPTION_IDX=3;
}
