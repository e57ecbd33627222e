/*
 * Names the table ADSSSOConfig and its six columns, each paired with an int position from 1 to 6
 * in declaration order.
 */
package com.adventnet.adsf;

//ADSSSOCONFIG ADS Table

public final class ADSSSOCONFIG
{
	private ADSSSOCONFIG()
	{
	}

	public static final String TABLE        = "ADSSSOConfig";
	/**
	 * Most tables of this package lead with a column ending in _ID, but this one leads with
	 * DOMAIN_DNS_NAME at position 1.
	 */
	public static final String DOMAIN_DNS_NAME = "DOMAIN_DNS_NAME";
	public static final int    DOMAIN_DNS_NAME_IDX = 1;
	public static final String ACCOUNT_NAME = "ACCOUNT_NAME";
	public static final int    ACCOUNT_NAME_IDX =2;
	public static final String ACCOUNT_PASSWORD = "ACCOUNT_PASSWORD";
	public static final int    ACCOUNT_PASSWORD_IDX =3;
	public static final String DNS_SERVER   = "DNS_SERVER";
	public static final int    DNS_SERVER_IDX =4;
	public static final String DNS_SITE     = "DNS_SITE";
	public static final int    DNS_SITE_IDX = 5;
	public static final String IS_ENABLED   = "IS_ENABLED";
	public static final int    IS_ENABLED_IDX = 6;
}
