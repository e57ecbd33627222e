/*
 * Holds the DLPScheduleToShareMapping table name and its three columns; SCHEDULE_ID is at index 1
 * here, ahead of SHARE_ID at 2 and IS_DISABLED at 3.
 */
package com.adventnet.fap;

public final class DLPSCHEDULETOSHAREMAPPING
{
	private DLPSCHEDULETOSHAREMAPPING() {}      
	public static final String TABLE = "DLPScheduleToShareMapping";
	public static final String SCHEDULE_ID = "SCHEDULE_ID";
	public static final int SCHEDULE_ID_IDX = 1;
	public static final String SHARE_ID = "SHARE_ID";
	public static final int SHARE_ID_IDX = 2;
	public static final String IS_DISABLED = "IS_DISABLED";
	public static final int IS_DISABLED_IDX = 3;
}
