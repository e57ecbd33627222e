/*
 * Names the GDPRPrivacySettings table and its six columns, each column name paired with a 1-based
 * index in declaration order, from UNIQUE_ID at 1 to DB_PASSWORD at 6.
 */
package com.adventnet.fap;

public final class GDPRPRIVACYSETTINGS
{
    private GDPRPRIVACYSETTINGS()
    {
        // Avoid instantiation
    }

    /**
     * The table string is mixed case, while every column string is upper case and equal to its
     * constant's identifier.
     */
    public static final String TABLE = "GDPRPrivacySettings";
    public static final String UNIQUE_ID = "UNIQUE_ID";
    public static final int UNIQUE_ID_IDX = 1;
    public static final String IS_GDPR_ENABLED = "IS_GDPR_ENABLED";
    public static final int IS_GDPR_ENABLED_IDX = 2;
    public static final String IS_ANONYMIZE_ENABLED = "IS_ANONYMIZE_ENABLED";
    public static final int IS_ANONYMIZE_ENABLED_IDX = 3;
    public static final String IS_TECH_BASED_PASS_ENABLED = "IS_TECH_BASED_PASS_ENABLED";
    public static final int IS_TECH_BASED_PASS_ENABLED_IDX = 4;
    public static final String EXPORT_PASSWORD = "EXPORT_PASSWORD";
    public static final int EXPORT_PASSWORD_IDX = 5;
    public static final String DB_PASSWORD = "DB_PASSWORD";
    public static final int DB_PASSWORD_IDX = 6;
}
