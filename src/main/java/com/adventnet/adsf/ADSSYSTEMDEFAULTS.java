package com.adventnet.adsf;

/**
 * Column names and 1-based positions for ADSSystemDefaults. They run from UNIQUE_ID at 1 to
 * ENABLE_FORGOT_PWD at 10 with no gaps.
 */
public final class ADSSYSTEMDEFAULTS
{
	/**
	 * Private so the class only carries constants and is never instantiated.
	 */
	private ADSSYSTEMDEFAULTS() {
	}

	public static final String TABLE = "ADSSystemDefaults";

	public static final String UNIQUE_ID = "UNIQUE_ID";
	/**
	 * The table index position for the column {@link #UNIQUE_ID}
	 */
	public static final int UNIQUE_ID_IDX = 1;
	public static final String BROWSER_TITLE = "BROWSER_TITLE";
	/**
	 * The table index position for the column {@link #BROWSER_TITLE}
	 */
	public static final int BROWSER_TITLE_IDX = 2;
	public static final String LOGO_PATH = "LOGO_PATH";
	/**
	 * The table index position for the column {@link #LOGO_PATH}
	 */
	public static final int LOGO_PATH_IDX = 3;
	public static final String LOGO_WIDTH = "LOGO_WIDTH";
	/**
	 * The table index position for the column {@link #LOGO_WIDTH}
	 */
	public static final int LOGO_WIDTH_IDX = 4;
	public static final String LOGO_HEIGHT = "LOGO_HEIGHT";
	/**
	 * The table index position for the column {@link #LOGO_HEIGHT}
	 */
	public static final int LOGO_HEIGHT_IDX = 5;
	public static final String FAVICON_PATH = "FAVICON_PATH";
	/**
	 * The table index position for the column {@link #FAVICON_PATH}
	 */
	public static final int FAVICON_PATH_IDX = 6;
	public static final String THEME_COLOR = "THEME_COLOR";
	/**
	 * The table index position for the column {@link #THEME_COLOR}
	 */
	public static final int THEME_COLOR_IDX = 7;
	public static final String TIME_ZONE = "TIME_ZONE";
	/**
	 * The table index position for the column {@link #TIME_ZONE}
	 */
	public static final int TIME_ZONE_IDX = 8;
	public static final String DATE_TIME_FORMAT = "DATE_TIME_FORMAT";
	/**
	 * The table index position for the column {@link #DATE_TIME_FORMAT}
	 */
	public static final int DATE_TIME_FORMAT_IDX = 9;
	/**
	 * ENABLE_FORGOT_PWD is last at 10, so an appended column would take 11. Inserting one earlier
	 * means renumbering every later index.
	 */
	public static final String ENABLE_FORGOT_PWD = "ENABLE_FORGOT_PWD";
	/**
	 * The table index position for the column {@link #ENABLE_FORGOT_PWD}
	 */
	public static final int ENABLE_FORGOT_PWD_IDX = 10;

}
