/*
 * Holds the ADSMUserReportResult table name and its two columns, REPORT_GENERATION_ID at index 1
 * and OBJECT_GUID at index 2.
 */
package com.adventnet.fap;

public final class ADSMUSERREPORTRESULT
{
	private ADSMUSERREPORTRESULT() {}      
	public static final String TABLE = "ADSMUserReportResult";
	public static final String REPORT_GENERATION_ID = "REPORT_GENERATION_ID";
	public static final int REPORT_GENERATION_ID_IDX = 1;
	public static final String OBJECT_GUID = "OBJECT_GUID";
	public static final int OBJECT_GUID_IDX = 2;
}
