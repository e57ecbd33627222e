/*
 * Names the table FAPReportFileTypeMAP and its two columns, REPORTPROFILE_ID at position 1 and
 * FILETYPE_ID at position 2.
 */
package com.adventnet.fap;

public final class FAPREPORTFILETYPEMAP
{
 private FAPREPORTFILETYPEMAP(){}

  public static final String TABLE = "FAPReportFileTypeMAP";
  public static final String REPORTPROFILE_ID = "REPORTPROFILE_ID";
  public static final int REPORTPROFILE_ID_IDX = 1;
  public static final String FILETYPE_ID = "FILETYPE_ID";
  public static final int FILETYPE_ID_IDX = 2;

}
