/*
 * Names the FAPDefaultReportActionMAP table and its two columns, REPORTPROFILE_ID at index 1 and
 * ACTION_ID at index 2.
 */
package com.adventnet.fap;

public final class FAPDEFAULTREPORTACTIONMAP 					
{								
	private FAPDEFAULTREPORTACTIONMAP(){}				
	public static final  String TABLE = "FAPDefaultReportActionMAP";
	public static final java.lang.String REPORTPROFILE_ID = "REPORTPROFILE_ID";
	public static final int REPORTPROFILE_ID_IDX = 1;
	public static final java.lang.String ACTION_ID = "ACTION_ID";
	public static final int ACTION_ID_IDX = 2;
}
