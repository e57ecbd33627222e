/*
 * Holds the DLPScanExclusionDetails table name and its four columns with indices 1 to 4;
 * SCHEDULE_ID is at index 2 here, while DLPSchedule puts it at 1.
 */
package com.adventnet.fap;

public final class DLPSCANEXCLUSIONDETAILS
{
	private DLPSCANEXCLUSIONDETAILS() {}      
	public static final String TABLE = "DLPScanExclusionDetails";
	public static final String RECORD_ID = "RECORD_ID";
	public static final int RECORD_ID_IDX = 1;
	public static final String SCHEDULE_ID = "SCHEDULE_ID";
	public static final int SCHEDULE_ID_IDX = 2;
	public static final String FREQUENCY = "FREQUENCY";
	public static final int FREQUENCY_IDX = 3;
	public static final String DETAILS_JSON = "DETAILS_JSON";
	public static final int DETAILS_JSON_IDX = 4;
}
