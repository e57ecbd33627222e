/*
 * Names the LocaleDetails table and its four columns, each with a 1-based index in declaration
 * order.
 */
package com.adventnet.fap;

public final class LOCALEDETAILS
{
    private LOCALEDETAILS()
    {
        // Avoid instantiation
    }

    public static final String TABLE = "LocaleDetails";
    /**
     * LOCALE_ID sits at index 1 here, whereas the same column name in USER_LOCALE sits at index 2.
     */
    public static final String LOCALE_ID = "LOCALE_ID";
    public static final int LOCALE_ID_IDX = 1;
    public static final String LOCALE_LANGUAGE = "LOCALE_LANGUAGE";
    public static final int LOCALE_LANGUAGE_IDX = 2;
    public static final String LOCALE_COUNTRY = "LOCALE_COUNTRY";
    public static final int LOCALE_COUNTRY_IDX = 3;
    public static final String LOCALE_DISPLAY = "LOCALE_DISPLAY";
    public static final int LOCALE_DISPLAY_IDX = 4;
}
