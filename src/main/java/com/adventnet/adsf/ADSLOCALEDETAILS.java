/*
 * Constants for the ADSLocaleDetails table: four column names, each with an _IDX position counted
 * from 1, running from LOCALE_ID at 1 to DISPLAY_NAME at 4.
 */
package com.adventnet.adsf;

public final class ADSLOCALEDETAILS
{
    /**
     * Private constructor; only the static constants are used.
     */
    private ADSLOCALEDETAILS(){}

    public static final String TABLE = "ADSLocaleDetails";

    public static final String LOCALE_ID = "LOCALE_ID";

    public static final int LOCALE_ID_IDX = 1;

    public static final String LANGUAGE = "LANGUAGE";

    public static final int LANGUAGE_IDX = 2;

    public static final String COUNTRY = "COUNTRY";

    public static final int COUNTRY_IDX = 3;

    public static final String DISPLAY_NAME = "DISPLAY_NAME";

    public static final int DISPLAY_NAME_IDX = 4;
}
