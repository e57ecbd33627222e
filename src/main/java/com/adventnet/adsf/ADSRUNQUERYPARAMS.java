/*
 * Names the table ADSRunQueryParams, with UNIQUE_ID, PARAM_NAME and PARAM_VALUE at positions 1 to
 * 3. This matches the layout ADSProductParams uses with PRODUCT_ID first.
 */
package com.adventnet.adsf;

//ADSRUNQUERYPARAMS ADS Table

public final class ADSRUNQUERYPARAMS
{
	private ADSRUNQUERYPARAMS()
	{
	}

	public static final String TABLE        = "ADSRunQueryParams";
	public static final String UNIQUE_ID    = "UNIQUE_ID";
	public static final int    UNIQUE_ID_IDX = 1;
	public static final String PARAM_NAME   = "PARAM_NAME";
	public static final int    PARAM_NAME_IDX = 2;
	public static final String PARAM_VALUE  = "PARAM_VALUE";
	public static final int    PARAM_VALUE_IDX = 3;
}
