package com.adventnet.adsf;

/**
 * Column names and 1-based positions for ADSVPNProvider, five columns from VPN_PROVIDER_ID at 1.
 */
public final class ADSVPNPROVIDER
{
	private ADSVPNPROVIDER() {
	}

	public static final String TABLE = "ADSVPNProvider";

	/**
	 * Unique identifier for the table.
	 */
	public static final String VPN_PROVIDER_ID = "VPN_PROVIDER_ID";
	/**
	 * The table index position for the column {@link #VPN_PROVIDER_ID}
	 */
	public static final int VPN_PROVIDER_ID_IDX = 1;
	/**
	 * unique name of the vpn provider.
	 */
	public static final String VPN_NAME = "VPN_NAME";
	/**
	 * The table index position for the column {@link #VPN_NAME}
	 */
	public static final int VPN_NAME_IDX = 2;
	/**
	 * Display name of the vpn provider.
	 */
	public static final String VPN_DISPLAY_NAME = "VPN_DISPLAY_NAME";
	/**
	 * The table index position for the column {@link #VPN_DISPLAY_NAME}
	 */
	public static final int VPN_DISPLAY_NAME_IDX = 3;
	/**
	 * Type of the vpn provider.
	 */
	public static final String VPN_TYPE = "VPN_TYPE";
	/**
	 * The table index position for the column {@link #VPN_TYPE}
	 */
	public static final int VPN_TYPE_IDX = 4;
	/**
	 * PRIORITY is the last column at 5. ADSTABS also uses this name at 5, but ADSSTATUSMSGMODULES
	 * uses it at 4.
	 */
	public static final String PRIORITY = "PRIORITY";
	/**
	 * The table index position for the column {@link #PRIORITY}
	 */
	public static final int PRIORITY_IDX = 5;

}
