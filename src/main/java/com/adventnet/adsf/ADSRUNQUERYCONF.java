/*
 * Names the table ADSRunQueryConf, with UNIQUE_ID, SQL_TASK and IS_ENABLED at positions 1 to 3;
 * UNIQUE_ID is spelled as in ADSRunQueryParams.
 */
package com.adventnet.adsf;

//ADSRUNQUERYCONF ADS Table

public final class ADSRUNQUERYCONF
{
	private ADSRUNQUERYCONF()
	{
	}

	public static final String TABLE        = "ADSRunQueryConf";
	public static final String UNIQUE_ID    = "UNIQUE_ID";
	public static final int    UNIQUE_ID_IDX = 1;
	public static final String SQL_TASK     = "SQL_TASK";
	public static final int    SQL_TASK_IDX = 2;
	public static final String IS_ENABLED   = "IS_ENABLED";
	public static final int    IS_ENABLED_IDX =3;
}
