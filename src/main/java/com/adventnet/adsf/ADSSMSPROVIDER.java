/*
 * Names the table ADSSMSProvider, with PROVIDER_ID, PROVIDER_NAME and CLASS_NAME at positions 1 to
 * 3; PROVIDER_ID is spelled as in the other two SMS tables of this package.
 */
package com.adventnet.adsf;

//ADSSMSPROVIDER ADS Table

public final class ADSSMSPROVIDER
{
	private ADSSMSPROVIDER()
	{
	}

	public static final String TABLE        = "ADSSMSProvider";
	public static final String PROVIDER_ID  = "PROVIDER_ID";
	public static final int    PROVIDER_ID_IDX = 1;
	public static final String PROVIDER_NAME = "PROVIDER_NAME";
	public static final int    PROVIDER_NAME_IDX = 2;
	public static final String CLASS_NAME   = "CLASS_NAME";
	public static final int    CLASS_NAME_IDX =3;
}
