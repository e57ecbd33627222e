/*
 * Names the FAPUserSelectedGraphTypeMapping table and its four columns as string constants, each
 * paired with a 1-based index.
 */
package com.adventnet.fap;

public final class FAPUSERSELECTEDGRAPHTYPEMAPPING
{
  private FAPUSERSELECTEDGRAPHTYPEMAPPING(){}
  public static final String TABLE="FAPUserSelectedGraphTypeMapping";
//Columns
  public static final String USER_GRAPHTYPE_MAPPING_ID="USER_GRAPHTYPE_MAPPING_ID";
  public static final int USER_GRAPHTYPE_MAPPING_ID_IDX=1;
  public static final String USER_ID="USER_ID";
  public static final int USER_ID_IDX=2;
  public static final String AUDIT_REPORT_VIEW_ID="AUDIT_REPORT_VIEW_ID";
  public static final int AUDIT_REPORT_VIEW_ID_IDX=3;
  /**
   * GRAPHTYPE_MAPPING_ID is the last column, at index 4, following AUDIT_REPORT_VIEW_ID at 3.
   */
  public static final String GRAPHTYPE_MAPPING_ID="GRAPHTYPE_MAPPING_ID";
  public static final int GRAPHTYPE_MAPPING_ID_IDX=4;
}
