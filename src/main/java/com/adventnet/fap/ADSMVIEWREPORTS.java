/*
 * Holds the ADSMViewReports table name and its columns; REPORT_ID and ATTRIB_ID carry the same
 * names and indices as in ADSMTotalReports, with PRIORITY_ID added at index 3.
 */
package com.adventnet.fap;

public final class ADSMVIEWREPORTS
{
	private ADSMVIEWREPORTS() {}      
	public static final String TABLE = "ADSMViewReports";
	public static final String REPORT_ID = "REPORT_ID";
	public static final int REPORT_ID_IDX = 1;
	public static final String ATTRIB_ID = "ATTRIB_ID";
	public static final int ATTRIB_ID_IDX = 2;
	public static final String PRIORITY_ID = "PRIORITY_ID";
	public static final int PRIORITY_ID_IDX = 3;
}
