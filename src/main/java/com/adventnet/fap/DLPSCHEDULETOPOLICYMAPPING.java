/*
 * Holds the DLPScheduleToPolicyMapping table name and its two columns, with POLICY_ID first at
 * index 1 and SCHEDULE_ID at index 2.
 */
package com.adventnet.fap;

public final class DLPSCHEDULETOPOLICYMAPPING
{
	private DLPSCHEDULETOPOLICYMAPPING() {}      
	public static final String TABLE = "DLPScheduleToPolicyMapping";
	public static final String POLICY_ID = "POLICY_ID";
	public static final int POLICY_ID_IDX = 1;
	public static final String SCHEDULE_ID = "SCHEDULE_ID";
	public static final int SCHEDULE_ID_IDX = 2;
}
