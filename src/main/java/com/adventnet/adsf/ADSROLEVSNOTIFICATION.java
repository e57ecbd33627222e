/*
 * Names the table ADSRoleVsNotification, with NOTIFICATION_ID, ROLE_ID and IS_ENABLED at positions
 * 1 to 3; ROLE_ID also names the first column of ADSRoleVsTab.
 */
package com.adventnet.adsf;

//ADSROLEVSNOTIFICATION ADS Table

public final class ADSROLEVSNOTIFICATION
{
	private ADSROLEVSNOTIFICATION()
	{
	}

	public static final String TABLE           = "ADSRoleVsNotification";
	public static final String NOTIFICATION_ID = "NOTIFICATION_ID";
	public static final int    NOTIFICATION_ID_IDX = 1;
	public static final String ROLE_ID         = "ROLE_ID";
	public static final int    ROLE_ID_IDX     = 2;
	public static final String IS_ENABLED      = "IS_ENABLED";
	public static final int    IS_ENABLED_IDX  = 3;
}
