/*
 * Names the table FapReportsMapping and its eight columns, numbered 1 to 8 in declaration order.
 */
package com.adventnet.fap;

public final class FAPREPORTSMAPPING
{
 private FAPREPORTSMAPPING(){}

  public static final String TABLE = "FapReportsMapping";
  /**
   * MAPPING_ID is also position 1 of FAPREPORTINPUTMAPPING. The string alone does not say which
   * table is meant, so pair it with this class's TABLE.
   */
  public static final String MAPPING_ID = "MAPPING_ID";
  public static final int MAPPING_ID_IDX = 1;
  public static final String CATEGORY_ID = "CATEGORY_ID";
  public static final int CATEGORY_ID_IDX = 2;
  public static final String TABLE_ID = "TABLE_ID";
  public static final int TABLE_ID_IDX = 3;
  public static final String REPORT_ID = "REPORT_ID";
  public static final int REPORT_ID_IDX = 4;
  public static final String DISPLAY_NAME = "DISPLAY_NAME";
  public static final int DISPLAY_NAME_IDX = 5;
  /**
   * DISPLAY_NAME and ROUTE_PATH also name columns of FAPREPORTSUBTABS, where they sit at positions
   * 3 and 4 rather than 5 and 6.
   */
  public static final String ROUTE_PATH = "ROUTE_PATH";
  public static final int ROUTE_PATH_IDX = 6;
  public static final String CLASS_NAME = "CLASS_NAME";
  public static final int CLASS_NAME_IDX = 7;
  public static final String SUB_TAB_ID = "SUB_TAB_ID";
  public static final int SUB_TAB_ID_IDX = 8;

}
