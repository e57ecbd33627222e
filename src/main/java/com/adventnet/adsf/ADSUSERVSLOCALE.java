package com.adventnet.adsf;

/**
 * Two columns only, USER_ID at 1 and LOCALE_ID at 2.
 */
public final class ADSUSERVSLOCALE
{
	private ADSUSERVSLOCALE() {
	}

	public static final String TABLE = "ADSUserVsLocale";

	/**
	 * <p>User ID</p>
	 */
	public static final String USER_ID = "USER_ID";
	/**
	 * The table index position for the column {@link #USER_ID}
	 */
	public static final int USER_ID_IDX = 1;
	/**
	 * Locale ID
	 */
	public static final String LOCALE_ID = "LOCALE_ID";
	/**
	 * The table index position for the column {@link #LOCALE_ID}
	 */
	public static final int LOCALE_ID_IDX = 2;

}
