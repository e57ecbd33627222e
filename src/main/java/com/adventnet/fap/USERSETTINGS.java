/*
 * Names the UserSettings table and its two columns, USER_ACCOUNT_ID at index 1 and
 * SESSION_EXPIRY_TIME at index 2.
 */
package com.adventnet.fap;

public final class USERSETTINGS
{
    private USERSETTINGS()
    {
        // Avoid instantiation
    }

    public static final String TABLE = "UserSettings";
    public static final String USER_ACCOUNT_ID = "USER_ACCOUNT_ID";
    public static final int USER_ACCOUNT_ID_IDX = 1;
    public static final String SESSION_EXPIRY_TIME = "SESSION_EXPIRY_TIME";
    public static final int SESSION_EXPIRY_TIME_IDX = 2;
}
