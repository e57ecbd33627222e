/*
 * Names the table ADSProductParams and its three columns, PRODUCT_ID, PARAM_NAME and PARAM_VALUE,
 * each paired with its position from 1 to 3.
 */
package com.adventnet.adsf;

//ADSPRODUCTPARAMS ADS Table

public final class ADSPRODUCTPARAMS
{
	private ADSPRODUCTPARAMS()
	{
	}

	public static final String TABLE          = "ADSProductParams";
	public static final String PRODUCT_ID     = "PRODUCT_ID";
	public static final int    PRODUCT_ID_IDX = 1;
	public static final String PARAM_NAME     = "PARAM_NAME";
	public static final int    PARAM_NAME_IDX = 2;
	public static final String PARAM_VALUE    = "PARAM_VALUE";
	public static final int    PARAM_VALUE_IDX = 3;
}
