/*
 * Names the table ADSSecretKeys, with SECRET_ID, SECRET_KEY and SECRET_VALUE at positions 1 to 3;
 * SECRET_KEY also names the fourth column of ADSPSAgentSettings.
 */
package com.adventnet.adsf;

//ADSSECRETKEYS ADS Table

public final class ADSSECRETKEYS
{
	private ADSSECRETKEYS()
	{
	}

	public static final String TABLE        = "ADSSecretKeys";
	public static final String SECRET_ID    = "SECRET_ID";
	public static final int    SECRET_ID_IDX = 1;
	public static final String SECRET_KEY   = "SECRET_KEY";
	public static final int    SECRET_KEY_IDX = 2;
	public static final String SECRET_VALUE = "SECRET_VALUE";
	public static final int    SECRET_VALUE_IDX =3;
}
