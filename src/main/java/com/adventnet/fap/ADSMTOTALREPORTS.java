/*
 * Holds the ADSMTotalReports table name and its two columns, REPORT_ID at index 1 and ATTRIB_ID at
 * index 2.
 */
package com.adventnet.fap;

public final class ADSMTOTALREPORTS
{
	private ADSMTOTALREPORTS() {}      
	public static final String TABLE = "ADSMTotalReports";
	public static final String REPORT_ID = "REPORT_ID";
	public static final int REPORT_ID_IDX = 1;
	public static final String ATTRIB_ID = "ATTRIB_ID";
	public static final int ATTRIB_ID_IDX = 2;
}
