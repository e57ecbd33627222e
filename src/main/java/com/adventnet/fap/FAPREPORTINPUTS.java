/*
 * Names the table FAPReportInputs and its three columns at positions 1 to 3. Its REPORT_INPUT_ID
 * string also appears in FAPREPORTINPUTMAPPING.
 */
package com.adventnet.fap;

public final class FAPREPORTINPUTS
{
 private FAPREPORTINPUTS(){}

  public static final String TABLE = "FAPReportInputs";
  public static final String REPORT_INPUT_ID = "REPORT_INPUT_ID";
  public static final int REPORT_INPUT_ID_IDX = 1;
  public static final String INPUT_TYPE = "INPUT_TYPE";
  public static final int INPUT_TYPE_IDX = 2;
  public static final String JAVA_CLASS_NAME = "JAVA_CLASS_NAME";
  public static final int JAVA_CLASS_NAME_IDX = 3;

}
