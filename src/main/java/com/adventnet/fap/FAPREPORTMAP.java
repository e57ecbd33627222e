/*
 * Names the table FAPReportMap and its three columns at positions 1 to 3.
 */
package com.adventnet.fap;

public final class FAPREPORTMAP
{
 private FAPREPORTMAP(){}

  public static final String TABLE = "FAPReportMap";
  public static final String REPORTPROFILE_ID = "REPORTPROFILE_ID";
  public static final int REPORTPROFILE_ID_IDX = 1;
  /**
   * The string is mixed case, Object_GUID, unlike the constant name, and Object_Class below
   * follows the same pattern, so use the constants rather than retyping them.
   */
  public static final String OBJECT_GUID = "Object_GUID";
  public static final int OBJECT_GUID_IDX = 2;
  public static final String OBJECT_CLASS = "Object_Class";
  public static final int OBJECT_CLASS_IDX = 3;

}
