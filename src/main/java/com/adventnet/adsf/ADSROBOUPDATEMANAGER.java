/*
 * Names the table ADSRoboUpdateManager and its six columns, each paired with an int position from
 * 1 to 6 in declaration order.
 */
package com.adventnet.adsf;

//ADSROBOUPDATEMANAGER ADS Table

public final class ADSROBOUPDATEMANAGER
{
	private ADSROBOUPDATEMANAGER()
	{
	}

	public static final String TABLE                   = "ADSRoboUpdateManager";
	/**
	 * RUM_ID is the same column name used in ADSRUMScheduler, where it also sits at position 1.
	 */
	public static final String RUM_ID                  = "RUM_ID";
	public static final int    RUM_ID_IDX              = 1;
	public static final String CONFIGURED_PRODUCTS     = "CONFIGURED_PRODUCTS";
	public static final int    CONFIGURED_PRODUCTS_IDX = 2;
	public static final String ENABLE_UPDATE           = "ENABLE_UPDATE";
	public static final int    ENABLE_UPDATE_IDX       = 3;
	public static final String UPDATE_MY_SELF          = "UPDATE_MY_SELF";
	public static final int    UPDATE_MY_SELF_IDX      = 4;
	/**
	 * NOTIFY_ADMIN also names a column of ADSSMSServerConfig, at position 3 there and 5 here, so
	 * the two index constants are not interchangeable.
	 */
	public static final String NOTIFY_ADMIN            = "NOTIFY_ADMIN";
	public static final int    NOTIFY_ADMIN_IDX        = 5;
	public static final String NOTIFY_AFTER_UPGRADE    = "NOTIFY_AFTER_UPGRADE";
	public static final int    NOTIFY_AFTER_UPGRADE_IDX=6;
}
