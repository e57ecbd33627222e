package com.adventnet.adsf;

/**
 * Column names and positions for ADSVPNProviderSettings. ADSVPNPROVIDER_ID carries the same
 * mixed-case value and the same position 2 as in ADSVPNPROVIDERPARAMS.
 */
public final class ADSVPNPROVIDERSETTINGS
{
	/**
	 * Private so the class is never instantiated and only its constants are used.
	 */
	private ADSVPNPROVIDERSETTINGS() {
	}

	public static final String TABLE = "ADSVPNProviderSettings";

	/**
	 * Unique identifier for the table.
	 */
	public static final String PROVIDER_CONFIG_ID = "PROVIDER_CONFIG_ID";
	/**
	 * The table index position for the column {@link #PROVIDER_CONFIG_ID}
	 */
	public static final int PROVIDER_CONFIG_ID_IDX = 1;
	/**
	 * Unique identifier of the provider.
	 */
	public static final String ADSVPNPROVIDER_ID = "ADSVPNProvider_ID";
	/**
	 * The table index position for the column {@link #ADSVPNPROVIDER_ID}
	 */
	public static final int ADSVPNPROVIDER_ID_IDX = 2;
	/**
	 * Name of the vpn server.
	 */
	public static final String VPN_SERVER_NAME = "VPN_SERVER_NAME";
	/**
	 * The table index position for the column {@link #VPN_SERVER_NAME}
	 */
	public static final int VPN_SERVER_NAME_IDX = 3;
	/**
	 * port number of the vpn server.
	 */
	public static final String VPN_PORT_NO = "VPN_PORT_NO";
	/**
	 * The table index position for the column {@link #VPN_PORT_NO}
	 */
	public static final int VPN_PORT_NO_IDX = 4;
	/**
	 * is vpn enabled for this provider.
	 */
	public static final String IS_VPN_ENABLED = "IS_VPN_ENABLED";
	/**
	 * The table index position for the column {@link #IS_VPN_ENABLED}
	 */
	public static final int IS_VPN_ENABLED_IDX = 5;

}
