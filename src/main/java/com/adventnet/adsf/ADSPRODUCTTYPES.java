/*
 * Names the table ADSProductTypes, with PRODUCT_TYPE at position 1 and DESCRIPTION at position 2;
 * PRODUCT_TYPE is spelled as in ADSProductsVsTypes.
 */
package com.adventnet.adsf;

// ADSPRODUCTTYPES ADS Table

public final class ADSPRODUCTTYPES
{
	private ADSPRODUCTTYPES()
	{
	}

	public static final String TABLE        = "ADSProductTypes";
	public static final String PRODUCT_TYPE = "PRODUCT_TYPE";
	public static final int    PRODUCT_TYPE_IDX = 1;
	public static final String DESCRIPTION  = "DESCRIPTION";
	public static final int    DESCRIPTION_IDX = 2;
}
