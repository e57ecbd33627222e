/*
 * Names the table ADSProductVersions and its four columns at positions 1 to 4: PRODUCT_ID,
 * MIN_BUILD_NUMBER, MAX_BUILD_NUMBER and VERSION.
 */
package com.adventnet.adsf;

//ADSPRODUCTVERSIONS ADS Table

public final class ADSPRODUCTVERSIONS
{
	private ADSPRODUCTVERSIONS()
	{
	}

	public static final String TABLE            = "ADSProductVersions";
	public static final String PRODUCT_ID       = "PRODUCT_ID";
	public static final int    PRODUCT_ID_IDX   = 1;
	/**
	 * Only the names and positions of the build-number columns are fixed here; this class does not
	 * relate the minimum value to the maximum.
	 */
	public static final String MIN_BUILD_NUMBER = "MIN_BUILD_NUMBER";
	public static final int    MIN_BUILD_NUMBER_IDX = 2;
	public static final String MAX_BUILD_NUMBER = "MAX_BUILD_NUMBER";
	public static final int    MAX_BUILD_NUMBER_IDX = 3;
	public static final String VERSION          = "VERSION";
	public static final int    VERSION_IDX      = 4;	
}
