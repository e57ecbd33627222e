package com.adventnet.adsf;

/**
 * Column names and positions for ADSUserVsNotification. NOTIFICATION_ID comes first at 1 and
 * USER_ID second at 2, the reverse of the order in ADSUSERVSLOCALE.
 */
public final class ADSUSERVSNOTIFICATION
{
	private ADSUSERVSNOTIFICATION() {
	}

	public static final String TABLE = "ADSUserVsNotification";

	public static final String NOTIFICATION_ID = "NOTIFICATION_ID";
	/**
	 * The table index position for the column {@link #NOTIFICATION_ID}
	 */
	public static final int NOTIFICATION_ID_IDX = 1;
	public static final String USER_ID = "USER_ID";
	/**
	 * The table index position for the column {@link #USER_ID}
	 */
	public static final int USER_ID_IDX = 2;
	public static final String IS_ENABLED = "IS_ENABLED";
	/**
	 * The table index position for the column {@link #IS_ENABLED}
	 */
	public static final int IS_ENABLED_IDX = 3;

}
