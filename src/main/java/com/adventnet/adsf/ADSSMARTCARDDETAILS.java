/*
 * Names the table ADSSmartCardDetails and its eleven columns, each string paired with an int
 * position from 1 to 11 in declaration order. SMARTCARD_ID at position 1 shares its name with the
 * first column of ADSSmartCardVsDomain.
 */
package com.adventnet.adsf;

//ADSSMARTCARDDETAILS ADS Table

public final class ADSSMARTCARDDETAILS
{
	private ADSSMARTCARDDETAILS()
	{
	}

	public static final String TABLE                   = "ADSSmartCardDetails";
	public static final String SMARTCARD_ID            = "SMARTCARD_ID";
	public static final int    SMARTCARD_ID_IDX        = 1;
	public static final String CERTIFICATE_NAME        = "CERTIFICATE_NAME";
	public static final int    CERTIFICATE_NAME_IDX    = 2;
	public static final String CERTIFICATE_FILE_NAME   = "CERTIFICATE_FILE_NAME";
	public static final int    CERTIFICATE_FILE_NAME_IDX=3;
	public static final String ALIAS_NAME              = "ALIAS_NAME";
	public static final int    ALIAS_NAME_IDX          = 4;
	public static final String CA_DN                   = "CA_DN";
	public static final int    CA_DN_IDX               =5;
	public static final String EXPIRES_ON              = "EXPIRES_ON";
	public static final int    EXPIRES_ON_IDX          = 6;
	/**
	 * The string reads CRETIFICATE_MAPPING_ATTRIBUTE, letter for letter the same as its constant,
	 * and differs from the CERTIFICATE_NAME spelling above. Code that names this column must use
	 * that exact string, and changing it here alone would leave it out of step with the stored
	 * column name.
	 */
	public static final String CRETIFICATE_MAPPING_ATTRIBUTE = "CRETIFICATE_MAPPING_ATTRIBUTE";
	public static final int    CRETIFICATE_MAPPING_ATTRIBUTE_IDX = 7;
	public static final String AD_MAPPING_ATTRIBUTE    = "AD_MAPPING_ATTRIBUTE";
	public static final int    AD_MAPPING_ATTRIBUTE_IDX = 8;
	public static final String OCSP_SERVER_NAME        = "OCSP_SERVER_NAME";
	public static final int    OCSP_SERVER_NAME_IDX    = 9;
	public static final String OCSP_SERVER_PORT        = "OCSP_SERVER_PORT";
	public static final int    OCSP_SERVER_PORT_IDX    = 10;
	public static final String IS_ENABLED              = "IS_ENABLED";
	public static final int    IS_ENABLED_IDX          = 11;
}
