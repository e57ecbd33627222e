/*
 * Holds the ADSPersonalizeSettings table name and its ten column names as constants, each paired
 * with an _IDX int giving the column's position, counted from 1 in declaration order.
 */
package com.adventnet.adsf;

public final class ADSPERSONALIZESETTINGS
{
    /**
     * Private constructor; the class holds constants only.
     */
    private ADSPERSONALIZESETTINGS(){}

    public static final String TABLE = "ADSPersonalizeSettings";

    public static final String USER_ID = "USER_ID";

    public static final int USER_ID_IDX = 1;

    public static final String BROWSER_TITLE = "BROWSER_TITLE";

    public static final int BROWSER_TITLE_IDX = 2;

    public static final String LOGO_PATH = "LOGO_PATH";

    public static final int LOGO_PATH_IDX = 3;

    /**
     * LOGO_WIDTH and LOGO_HEIGHT follow LOGO_PATH at positions 4 and 5, before FAVICON_PATH at 6.
     */
    public static final String LOGO_WIDTH = "LOGO_WIDTH";

    public static final int LOGO_WIDTH_IDX = 4;

    public static final String LOGO_HEIGHT = "LOGO_HEIGHT";

    public static final int LOGO_HEIGHT_IDX = 5;

    public static final String FAVICON_PATH = "FAVICON_PATH";

    public static final int FAVICON_PATH_IDX = 6;

    public static final String THEME_COLOR = "THEME_COLOR";

    public static final int THEME_COLOR_IDX = 7;

    public static final String TIME_ZONE = "TIME_ZONE";

    public static final int TIME_ZONE_IDX = 8;

    public static final String DATE_TIME_FORMAT = "DATE_TIME_FORMAT";

    public static final int DATE_TIME_FORMAT_IDX = 9;

    /**
     * ENABLE_FORGOT_PWD is the tenth and last column.
     */
    public static final String ENABLE_FORGOT_PWD = "ENABLE_FORGOT_PWD";

    public static final int ENABLE_FORGOT_PWD_IDX = 10;
}
