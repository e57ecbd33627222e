/*
 * Names the table ADSRUMScheduler, whose two columns sit at positions 1 and 2: RUM_ID, named as in
 * ADSRoboUpdateManager, and SCHEDULE_ID.
 */
package com.adventnet.adsf;

//ADSRUMSCHEDULER ADS Table

public final class ADSRUMSCHEDULER
{
	private ADSRUMSCHEDULER()
	{
	}

	public static final String TABLE      = "ADSRUMScheduler";
	public static final String RUM_ID     = "RUM_ID";
	public static final int    RUM_ID_IDX = 1;
	public static final String SCHEDULE_ID = "SCHEDULE_ID";
	public static final int    SCHEDULE_ID_IDX = 2;
}
