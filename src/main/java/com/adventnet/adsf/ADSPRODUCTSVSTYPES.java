/*
 * Names the table ADSProductsVsTypes and its two columns: PRODUCT_ID at position 1, named as in
 * ADSProducts, and PRODUCT_TYPE at position 2, named as in ADSProductTypes.
 */
package com.adventnet.adsf;

//ADSPRODUCTSVSTYPES ADS Table

public final class ADSPRODUCTSVSTYPES
{
	private ADSPRODUCTSVSTYPES()
	{
	}

	public static final String TABLE        = "ADSProductsVsTypes";
	public static final String PRODUCT_ID   = "PRODUCT_ID";
	public static final int    PRODUCT_ID_IDX =1;
	public static final String PRODUCT_TYPE = "PRODUCT_TYPE";
	public static final int    PRODUCT_TYPE_IDX =2;
}
