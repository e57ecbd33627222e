/*
 * Names the table ADSSMSServerConfig and its seven columns, each paired with an int position from
 * 1 to 7 in declaration order.
 */
package com.adventnet.adsf;

//ADSSMSSERVERCONFIG ADS Table

public final class ADSSMSSERVERCONFIG
{
	private ADSSMSSERVERCONFIG()
	{
	}

	public static final String TABLE        = "ADSSMSServerConfig";
	public static final String PROVIDER_ID  = "PROVIDER_ID";
	public static final int    PROVIDER_ID_IDX = 1;
	public static final String NO_OF_SMS_SENT = "NO_OF_SMS_SENT";
	public static final int    NO_OF_SMS_SENT_IDX = 2;
	/**
	 * NOTIFY_ADMIN is also a column of ADSRoboUpdateManager, where its index is 5 rather than 3.
	 */
	public static final String NOTIFY_ADMIN   = "NOTIFY_ADMIN";
	public static final int    NOTIFY_ADMIN_IDX = 3;
	public static final String ACCOUNT_THRESHOLD = "ACCOUNT_THRESHOLD";
	public static final int    ACCOUNT_THRESHOLD_IDX =4;
	public static final String EMAIL_ID     = "EMAIL_ID";
	public static final int    EMAIL_ID_IDX = 5;
	public static final String MOBILE_NO    = "MOBILE_NO";
	public static final int    MOBILE_NO_IDX= 6;
	public static final String IS_SELECTED  = "IS_SELECTED";
	public static final int    IS_SELECTED_IDX =7;
}
