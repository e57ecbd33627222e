/*
 * Names the table ADSSmartCardVsDomain, with SMARTCARD_ID at position 1, named as in
 * ADSSmartCardDetails, and DOMAIN_ID at position 2.
 */
package com.adventnet.adsf;

//ADSSMARTCARDVSDOMAIN ADS Table

public final class ADSSMARTCARDVSDOMAIN
{
	private ADSSMARTCARDVSDOMAIN()
	{
	}

	public static final String TABLE        = "ADSSmartCardVsDomain";
	public static final String SMARTCARD_ID = "SMARTCARD_ID";
	public static final int    SMARTCARD_ID_IDX = 1;
	public static final String DOMAIN_ID    = "DOMAIN_ID";
	public static final int    DOMAIN_ID_IDX = 2;
}
