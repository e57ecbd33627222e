/*
 * Names the DLPSchedule table and its ten columns, each a string constant matching its own name
 * and paired with an int index from 1 to 10 in declaration order. SCHEDULE_ID leads at index 1.
 * The same name sits at 2 in DLPScheduleToPolicyMapping and DLPScanExclusionDetails but at 1 in
 * DLPScheduleToShareMapping.
 */
package com.adventnet.fap;

public final class DLPSCHEDULE
{
	private DLPSCHEDULE() {}      
	public static final String TABLE = "DLPSchedule";
	public static final String SCHEDULE_ID = "SCHEDULE_ID";
	public static final int SCHEDULE_ID_IDX = 1;
	public static final String CREATION_TIME = "CREATION_TIME";
	public static final int CREATION_TIME_IDX = 2;
	public static final String MODIFICATION_TIME = "MODIFICATION_TIME";
	public static final int MODIFICATION_TIME_IDX = 3;
	public static final String DESCRIPTION = "DESCRIPTION";
	public static final int DESCRIPTION_IDX = 4;
	public static final String IS_ENABLED = "IS_ENABLED";
	public static final int IS_ENABLED_IDX = 5;
	public static final String USER_ID = "USER_ID";
	public static final int USER_ID_IDX = 6;
	public static final String SUB_FOLDERS = "SUB_FOLDERS";
	public static final int SUB_FOLDERS_IDX = 7;
	public static final String IS_OVERLAP_EXECUTION_ALLOWED = "IS_OVERLAP_EXECUTION_ALLOWED";
	public static final int IS_OVERLAP_EXECUTION_ALLOWED_IDX = 8;
	public static final String IS_INCREMENTAL_SCAN = "IS_INCREMENTAL_SCAN";
	public static final int IS_INCREMENTAL_SCAN_IDX = 9;
	/**
	 * TIME_FOR_INCREMENTAL_SCAN closes the list at index 10, directly after IS_INCREMENTAL_SCAN at
	 * 9.
	 */
	public static final String TIME_FOR_INCREMENTAL_SCAN = "TIME_FOR_INCREMENTAL_SCAN";
	public static final int TIME_FOR_INCREMENTAL_SCAN_IDX = 10;
}
