/*
 * Names the FapTechnicianModules table and its three columns as string constants, each paired with
 * a 1-based index.
 */
package com.adventnet.fap;

public final class FAPTECHNICIANMODULES
{
  private FAPTECHNICIANMODULES(){}
  public static final String TABLE="FapTechnicianModules";
//Columns
  public static final String MODULE_ID="MODULE_ID";
  public static final int MODULE_ID_IDX=1;
  public static final String MODULE_NAME="MODULE_NAME";
  public static final int MODULE_NAME_IDX=2;
  /**
   * DESCRIPTION is also index 3 in FAPTECHNICIANACTIONS.
   */
  public static final String DESCRIPTION="DESCRIPTION";
  public static final int DESCRIPTION_IDX=3;
}
