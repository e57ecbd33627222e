/*
 * Names the FAPTechnicianTopLevelConfig table and its seven columns as string constants, each
 * paired with a 1-based index running from 1 to 7.
 */
package com.adventnet.fap;

public final class FAPTECHNICIANTOPLEVELCONFIG
{
  private FAPTECHNICIANTOPLEVELCONFIG(){}
  public static final String TABLE="FAPTechnicianTopLevelConfig";
//Columns
  public static final String UNIQUE_ID="UNIQUE_ID";
  public static final int UNIQUE_ID_IDX=1;
  public static final String OBJECT_GUID="OBJECT_GUID";
  public static final int OBJECT_GUID_IDX=2;
  /**
   * OBJECT_CLASS is index 3 here but index 6 in FAPUSERBASEDRULES.
   */
  public static final String OBJECT_CLASS="OBJECT_CLASS";
  public static final int OBJECT_CLASS_IDX=3;
  /**
   * DOMAIN_ID is index 4 here but index 3 in FAP_DISKUSAGE_REPORT, so the two indexes cannot be
   * swapped.
   */
  public static final String DOMAIN_ID="DOMAIN_ID";
  public static final int DOMAIN_ID_IDX=4;
  public static final String DESCRIPTION="DESCRIPTION";
  public static final int DESCRIPTION_IDX=5;
  public static final String STATUS="STATUS";
  public static final int STATUS_IDX=6;
  public static final String ROLE_ID="ROLE_ID";
  public static final int ROLE_ID_IDX=7;
}
