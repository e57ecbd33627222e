/*
 * Names the FAPReportActionMAP table and its three columns, REPORTPROFILE_ID, ACTION_ID and
 * REPORT_ID, at positions 1 to 3.
 */
package com.adventnet.fap;

public final   class FAPREPORTACTIONMAP
{
    private FAPREPORTACTIONMAP(){}

	public static final String TABLE = "FAPReportActionMAP";
	public static final String REPORTPROFILE_ID = "REPORTPROFILE_ID";
	public static final int REPORTPROFILE_ID_IDX = 1;
	public static final String ACTION_ID = "ACTION_ID";
	public static final int ACTION_ID_IDX = 2;
	public static final String REPORT_ID = "REPORT_ID";
	public static final int REPORT_ID_IDX = 3;
}
