package com.adventnet.adsf;

/**
 * Column names and 1-based positions for ADSTFAProviderModes, eight columns from MODE_ID at 1 to
 * HELP_URL at 8.
 */
public final class ADSTFAPROVIDERMODES
{
	private ADSTFAPROVIDERMODES() {
	}

	/**
	 * The same MODE_ID name sits at 1 here, 2 in ADSTFAENROLLMENT, 3 in ADSTFAUSERENROLLMENT and 4
	 * in ADSTFATRUST. A position is only valid with its own table class.
	 */
	public static final String TABLE = "ADSTFAProviderModes";

	/**
	 * The unique identifier for Provider modes.
	 */
	public static final String MODE_ID = "MODE_ID";
	/**
	 * The table index position for the column {@link #MODE_ID}
	 */
	public static final int MODE_ID_IDX = 1;
	/**
	 * The unique name of the MFA provider mode.
	 */
	public static final String MODE_NAME = "MODE_NAME";
	/**
	 * The table index position for the column {@link #MODE_NAME}
	 */
	public static final int MODE_NAME_IDX = 2;
	/**
	 * Display name of the provider modes.
	 */
	public static final String MODE_DISPLAY_NAME = "MODE_DISPLAY_NAME";
	/**
	 * The table index position for the column {@link #MODE_DISPLAY_NAME}
	 */
	public static final int MODE_DISPLAY_NAME_IDX = 3;
	/**
	 * unique identifier for providers which includes modes.
	 */
	public static final String PROVIDER_ID = "PROVIDER_ID";
	/**
	 * The table index position for the column {@link #PROVIDER_ID}
	 */
	public static final int PROVIDER_ID_IDX = 4;
	/**
	 * display name of the provider.
	 */
	public static final String PROVIDER_DISPLAY_NAME = "PROVIDER_DISPLAY_NAME";
	/**
	 * The table index position for the column {@link #PROVIDER_DISPLAY_NAME}
	 */
	public static final int PROVIDER_DISPLAY_NAME_IDX = 5;
	/**
	 * Whether the provider is enabled.
	 */
	public static final String ENABLED = "ENABLED";
	/**
	 * The table index position for the column {@link #ENABLED}
	 */
	public static final int ENABLED_IDX = 6;
	/**
	 * URL for configuration.
	 */
	public static final String CONFIG_URL = "CONFIG_URL";
	/**
	 * The table index position for the column {@link #CONFIG_URL}
	 */
	public static final int CONFIG_URL_IDX = 7;
	/**
	 * For help links for the provider modes.
	 */
	public static final String HELP_URL = "HELP_URL";
	/**
	 * The table index position for the column {@link #HELP_URL}
	 */
	public static final int HELP_URL_IDX = 8;

}
