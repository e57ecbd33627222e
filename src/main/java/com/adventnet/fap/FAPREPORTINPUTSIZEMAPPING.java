/*
 * Names the table FAPReportInputSizeMapping and its three columns, with positions 1 to 3 in
 * declaration order.
 */
package com.adventnet.fap;

public final class FAPREPORTINPUTSIZEMAPPING
{
 private FAPREPORTINPUTSIZEMAPPING(){}

  public static final String TABLE = "FAPReportInputSizeMapping";
  public static final String SIZE_MAPPING_ID = "SIZE_MAPPING_ID";
  public static final int SIZE_MAPPING_ID_IDX = 1;
  public static final String REPORT_ID = "REPORT_ID";
  public static final int REPORT_ID_IDX = 2;
  /**
   * SIZE is also a column name in FAPSCHEDULEINPUTMAPPING, where its index is 9 rather than 3.
   */
  public static final String SIZE = "SIZE";
  public static final int SIZE_IDX = 3;

}
