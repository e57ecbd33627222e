/*
 * Names the DLPScanScheduleDetails table and its six columns with indices 1 to 6 in declaration
 * order. EXECUTION_SCHEDULE_ID leads at index 1, and LAST_EXECUTION_SCHEDULE_ID follows
 * SCAN_SCHEDULE_ID at 3, before the START_DATE and END_DATE pair at 4 and 5.
 */
package com.adventnet.fap;

public final class DLPSCANSCHEDULEDETAILS
{
	private DLPSCANSCHEDULEDETAILS() {}      
	public static final String TABLE = "DLPScanScheduleDetails";
	public static final String EXECUTION_SCHEDULE_ID = "EXECUTION_SCHEDULE_ID";
	public static final int EXECUTION_SCHEDULE_ID_IDX = 1;
	public static final String SCAN_SCHEDULE_ID = "SCAN_SCHEDULE_ID";
	public static final int SCAN_SCHEDULE_ID_IDX = 2;
	public static final String LAST_EXECUTION_SCHEDULE_ID = "LAST_EXECUTION_SCHEDULE_ID";
	public static final int LAST_EXECUTION_SCHEDULE_ID_IDX = 3;
	public static final String START_DATE = "START_DATE";
	public static final int START_DATE_IDX = 4;
	public static final String END_DATE = "END_DATE";
	public static final int END_DATE_IDX = 5;
	/**
	 * EXECUTION_INTERRUPT_COUNT is the last column at index 6; a column added after it takes 7.
	 */
	public static final String EXECUTION_INTERRUPT_COUNT = "EXECUTION_INTERRUPT_COUNT";
	public static final int EXECUTION_INTERRUPT_COUNT_IDX = 6;
}
