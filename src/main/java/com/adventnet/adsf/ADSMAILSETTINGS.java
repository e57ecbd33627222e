/*
 * Constants for the ADSMailSettings table: nine column names, each paired with an _IDX int for the
 * column's position, counted from 1, from UNIQUE_ID at 1 to ENABLE_HTML_FORMAT at 9.
 */
package com.adventnet.adsf;

public final class ADSMAILSETTINGS
{
    private ADSMAILSETTINGS(){}

    public static final String TABLE = "ADSMailSettings";

    public static final String UNIQUE_ID = "UNIQUE_ID";

    public static final int UNIQUE_ID_IDX = 1;

    public static final String SERVER_NAME = "SERVER_NAME";

    public static final int SERVER_NAME_IDX = 2;

    public static final String PORT = "PORT";

    public static final int PORT_IDX = 3;

    public static final String USER_NAME = "USER_NAME";

    public static final int USER_NAME_IDX = 4;

    /**
     * Only the column name is defined here; no password value is held by this class.
     */
    public static final String PASSWORD = "PASSWORD";

    public static final int PASSWORD_IDX = 5;

    /**
     * CONNECTION_SECURITY_ID, at 6, sits between the login pair and the two mail address columns.
     */
    public static final String CONNECTION_SECURITY_ID = "CONNECTION_SECURITY_ID";

    public static final int CONNECTION_SECURITY_ID_IDX = 6;

    public static final String FROM_MAIL_ID = "FROM_MAIL_ID";

    public static final int FROM_MAIL_ID_IDX = 7;

    public static final String ADMIN_MAIL_ID = "ADMIN_MAIL_ID";

    public static final int ADMIN_MAIL_ID_IDX = 8;

    public static final String ENABLE_HTML_FORMAT = "ENABLE_HTML_FORMAT";

    public static final int ENABLE_HTML_FORMAT_IDX = 9;
}
