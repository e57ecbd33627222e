/*
 * Names the table ADSRUMServerDetails and its five columns, each paired with an int position from
 * 1 to 5 in declaration order.
 */
package com.adventnet.adsf;

//ADSRUMSERVERDETAILS ADS Table

public final class ADSRUMSERVERDETAILS
{
	private ADSRUMSERVERDETAILS()
	{
	}

	public static final String TABLE          = "ADSRUMServerDetails";
	public static final String PRODUCT_ID     = "PRODUCT_ID";
	public static final int    PRODUCT_ID_IDX = 1;
	/**
	 * The two URL columns are SERVER_URL at 2 and UPDATE_URL at 5, with the IS_PATCH_AVAILABLE and
	 * IS_CONNECTION_FAILED columns between them.
	 */
	public static final String SERVER_URL     = "SERVER_URL";
	public static final int    SERVER_URL_IDX = 2;
	public static final String IS_PATCH_AVAILABLE = "IS_PATCH_AVAILABLE";
	public static final int    IS_PATCH_AVAILABLE_IDX = 3;
	public static final String IS_CONNECTION_FAILED = "IS_CONNECTION_FAILED";
	public static final int    IS_CONNECTION_FAILED_IDX = 4;
	public static final String UPDATE_URL    = "UPDATE_URL";
	public static final int    UPDATE_URL_IDX =5;
}
