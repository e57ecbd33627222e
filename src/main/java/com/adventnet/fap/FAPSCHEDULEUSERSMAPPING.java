/*
 * Column-name and position constants for the FapscheduleUsersMapping table, with four columns
 * numbered 1 to 4.
 */
package com.adventnet.fap;

public final class FAPSCHEDULEUSERSMAPPING 
{
 private FAPSCHEDULEUSERSMAPPING(){}
/**
 * The casing here differs from the class name, so exact string matches must use this constant
 * rather than the class name.
 */
public static final String TABLE ="FapscheduleUsersMapping";

public static final String SCHEDULE_USER_ID ="SCHEDULE_USER_ID";

public static final int SCHEDULE_USER_ID_IDX=1;

	public static final String OD_FILTER_ID ="OD_FILTER_ID";

public static final int OD_FILTER_ID_IDX=2;

	public static final String USER_ID ="USER_ID";

public static final int USER_ID_IDX=3;

	public static final String USER_SID ="USER_SID";

public static final int USER_SID_IDX=4;

	}
