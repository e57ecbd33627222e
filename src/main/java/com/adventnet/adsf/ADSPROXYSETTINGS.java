/*
 * Names the table ADSProxySettings and its six columns, each paired with an int position from 1 to
 * 6 in declaration order.
 */
package com.adventnet.adsf;

//AdsProxySettings ADS Table

public final class ADSPROXYSETTINGS
{
	private ADSPROXYSETTINGS()
	{
	}

	public static final String TABLE        = "ADSProxySettings";
	public static final String UNIQUE_ID    = "UNIQUE_ID";
	public static final int    UNIQUE_ID_IDX = 1;
	public static final String SERVER_NAME  = "SERVER_NAME";
	public static final int    SERVER_NAME_IDX = 2;
	public static final String PORT         = "PORT";
	public static final int    PORT_IDX     = 3;
	/**
	 * This table spells its user column USER_NAME, while ADSProductDetails uses USERNAME, so a
	 * query against each table needs that table's own constant.
	 */
	public static final String USER_NAME    = "USER_NAME";
	public static final int    USER_NAME_IDX =4;
	public static final String PASSWORD     = "PASSWORD";
	public static final int    PASSWORD_IDX = 5;
	public static final String USE_IN_RESTAPI   = "USE_IN_RESTAPI";
	public static final int    USE_IN_RESTAPI_IDX = 6;
}
