/*
 * Names the table ADSProducts and its eleven columns, each string paired with an int position from
 * 1 to 11 in declaration order. Every column string equals its constant's identifier letter for
 * letter. Every _IDX value is one more than the one declared before it, so inserting a column in
 * the middle means renumbering each later index.
 */
package com.adventnet.adsf;

//ADSPRODUCTS ADS Table

public final class ADSPRODUCTS
{
	private ADSPRODUCTS()
	{
	}

	public static final String TABLE               = "ADSProducts";
	/**
	 * PRODUCT_ID carries the same name, and the same position 1, as the PRODUCT_ID column of the
	 * other product tables in this package.
	 */
	public static final String PRODUCT_ID          = "PRODUCT_ID";
	public static final int    PRODUCT_ID_IDX      = 1;
	public static final String PRODUCT_NAME        = "PRODUCT_NAME";
	public static final int    PRODUCT_NAME_IDX    = 2;
	public static final String TAG_NAME            = "TAG_NAME";
	public static final int    TAG_NAME_IDX        = 3;
	public static final String DISPLAY_NAME        = "DISPLAY_NAME";
	public static final int    DISPLAY_NAME_IDX    = 4;
	public static final String ICON_STYLE          = "ICON_STYLE";
	public static final int    ICON_STYLE_IDX      = 5;
	public static final String IS_CUSTOM_APP       = "IS_CUSTOM_APP";
	public static final int    IS_CUSTOM_APP_IDX   = 6;
	public static final String IS_PRIMARY_PRODUCT  = "IS_PRIMARY_PRODUCT";
	/**
	 * At 7, IS_PRIMARY_PRODUCT_IDX falls between IS_CUSTOM_APP_IDX at 6 and PRIORITY_ID_IDX at 8,
	 * which keeps the sequence unbroken.
	 */
	public static final int    IS_PRIMARY_PRODUCT_IDX =7;
	public static final String PRIORITY_ID         = "PRIORITY_ID";
	public static final int    PRIORITY_ID_IDX     = 8;
	public static final String IS_ENABLED          = "IS_ENABLED";
	public static final int    IS_ENABLED_IDX      = 9;
	public static final String COMPONENT_NAME      = "COMPONENT_NAME";
	public static final int    COMPONENT_NAME_IDX  = 10;
	public static final String ICON_DISPLAY_NAME   = "ICON_DISPLAY_NAME";
	public static final int    ICON_DISPLAY_NAME_IDX = 11;	
}
