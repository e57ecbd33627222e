/*
 * Names the table FAPReportInputMapping and its four columns, numbered 1 to 4 in declaration
 * order.
 */
package com.adventnet.fap;

public final class FAPREPORTINPUTMAPPING
{
 private FAPREPORTINPUTMAPPING(){}

  public static final String TABLE = "FAPReportInputMapping";
  public static final String MAPPING_ID = "MAPPING_ID";
  public static final int MAPPING_ID_IDX = 1;
  public static final String REPORT_ID = "REPORT_ID";
  public static final int REPORT_ID_IDX = 2;
  /**
   * REPORT_INPUT_ID is also the column at position 1 of FAPREPORTINPUTS, so the same string has
   * index 1 there and 3 here.
   */
  public static final String REPORT_INPUT_ID = "REPORT_INPUT_ID";
  public static final int REPORT_INPUT_ID_IDX = 3;
  public static final String PRIORITY_ORDER = "PRIORITY_ORDER";
  public static final int PRIORITY_ORDER_IDX = 4;

}
