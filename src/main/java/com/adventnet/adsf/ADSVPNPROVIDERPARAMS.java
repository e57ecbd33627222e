package com.adventnet.adsf;

/**
 * Column names and positions for ADSVPNProviderParams. ADSVPNPROVIDER_ID holds the mixed-case
 * string "ADSVPNProvider_ID", not its own upper-case name, so lookups should go through the
 * constant.
 */
public final class ADSVPNPROVIDERPARAMS
{
	private ADSVPNPROVIDERPARAMS() {
	}

	public static final String TABLE = "ADSVPNProviderParams";

	public static final String PROVIDER_PARAM_ID = "PROVIDER_PARAM_ID";
	/**
	 * The table index position for the column {@link #PROVIDER_PARAM_ID}
	 */
	public static final int PROVIDER_PARAM_ID_IDX = 1;
	/**
	 * unique identifier of the provider.
	 */
	public static final String ADSVPNPROVIDER_ID = "ADSVPNProvider_ID";
	/**
	 * The table index position for the column {@link #ADSVPNPROVIDER_ID}
	 */
	public static final int ADSVPNPROVIDER_ID_IDX = 2;
	public static final String PARAM_NAME = "PARAM_NAME";
	/**
	 * The table index position for the column {@link #PARAM_NAME}
	 */
	public static final int PARAM_NAME_IDX = 3;
	public static final String PARAM_VALUE = "PARAM_VALUE";
	/**
	 * The table index position for the column {@link #PARAM_VALUE}
	 */
	public static final int PARAM_VALUE_IDX = 4;

}
