/*
 * Names the DLPInterimShareList table and its six columns with indices 1 to 6 in declaration
 * order. EXECUTION_SCHEDULE_ID is at index 2 here but at 1 in DLPScanScheduleDetails, so the same
 * column name maps to different positions in the two tables.
 */
package com.adventnet.fap;

public final class DLPINTERIMSHARELIST
{
	private DLPINTERIMSHARELIST() {}      
	public static final String TABLE = "DLPInterimShareList";
	public static final String RECORD_ID = "RECORD_ID";
	public static final int RECORD_ID_IDX = 1;
	public static final String EXECUTION_SCHEDULE_ID = "EXECUTION_SCHEDULE_ID";
	public static final int EXECUTION_SCHEDULE_ID_IDX = 2;
	public static final String SHARE_NAME = "SHARE_NAME";
	public static final int SHARE_NAME_IDX = 3;
	public static final String HOST_COMPUTER = "HOST_COMPUTER";
	public static final int HOST_COMPUTER_IDX = 4;
	public static final String DOMAIN_ID = "DOMAIN_ID";
	public static final int DOMAIN_ID_IDX = 5;
	public static final String EXECUTION_STATUS = "EXECUTION_STATUS";
	public static final int EXECUTION_STATUS_IDX = 6;
}
