/*
 * Names the User_Locale table and its two columns, LOGIN_ID at index 1 and LOCALE_ID at index 2.
 */
package com.adventnet.fap;

public final class USER_LOCALE
{
    private USER_LOCALE()
    {
        // Avoid instantiation
    }

    public static final String TABLE = "User_Locale";
    public static final String LOGIN_ID = "LOGIN_ID";
    public static final int LOGIN_ID_IDX = 1;
    public static final String LOCALE_ID = "LOCALE_ID";
    public static final int LOCALE_ID_IDX = 2;
}
