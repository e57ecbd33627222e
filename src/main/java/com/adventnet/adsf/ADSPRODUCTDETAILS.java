/*
 * Names the table ADSProductDetails and its eleven columns as string constants, each paired with
 * an int position numbered 1 through 11 in declaration order. All of these are compile-time
 * constants, so Java copies their values into every class that reads them. A changed string or
 * index therefore reaches those classes only after they are recompiled.
 */
package com.adventnet.adsf;

//ADSPRODUCTDETAILS ADS Table

public final class ADSPRODUCTDETAILS
{
	/**
	 * Private and empty, so no code outside this class can create an instance; the class exists
	 * only to hold its static constants.
	 */
	private ADSPRODUCTDETAILS()
	{
	}

	public static final String TABLE               = "ADSProductDetails";
	/**
	 * The name PRODUCT_ID also appears at position 1 in ADSProducts, ADSProductParams,
	 * ADSProductsVsTypes, ADSProductVersions, ADSRUMPatchDetails and ADSRUMServerDetails.
	 */
	public static final String PRODUCT_ID          = "PRODUCT_ID";
	public static final int    PRODUCT_ID_IDX      = 1;
	public static final String PROTOCOL            = "PROTOCOL";
	public static final int    PROTOCOL_IDX        = 2;
	public static final String HOST                = "HOST";
	public static final int    HOST_IDX            = 3;
	public static final String PORT                = "PORT";
	public static final int    PORT_IDX            = 4;
	public static final String CONTEXT             = "CONTEXT";
	public static final int    CONTEXT_IDX         = 5;
	public static final String USERNAME            = "USERNAME";
	public static final int    USERNAME_IDX        = 6;
	public static final String PASSWORD            = "PASSWORD";
	public static final int    PASSWORD_IDX        = 7;
	public static final String IS_REMOTELY_HOSTED  = "IS_REMOTELY_HOSTED";
	public static final int    IS_REMOTELY_HOSTED_IDX = 8;
	public static final String IS_INTEGRATED       = "IS_INTEGRATED";
	public static final int    IS_INTEGRATED_IDX   = 9;
	public static final String SEQUENCE_ID         = "SEQUENCE_ID";
	public static final int    SEQUENCE_ID_IDX     = 10;
	public static final String INTEGRATED_PRODUCT_NAME = "INTEGRATED_PRODUCT_NAME";
	public static final int    INTEGRATED_PRODUCT_NAME_IDX = 11;
}
