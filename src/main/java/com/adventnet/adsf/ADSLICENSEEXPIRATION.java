/*
 * Holds the ADSLicenseExpiration table name and its six column names as constants, each paired
 * with an _IDX int giving the column's position, numbered from 1 in declaration order.
 */
package com.adventnet.adsf;

public final class ADSLICENSEEXPIRATION
{
    private ADSLICENSEEXPIRATION(){}

    public static final String TABLE = "ADSLicenseExpiration";

    public static final String UNIQUE_ID = "UNIQUE_ID";

    public static final int UNIQUE_ID_IDX = 1;

    public static final String DAYS = "DAYS";

    public static final int DAYS_IDX = 2;

    public static final String SUBJECT = "SUBJECT";

    public static final int SUBJECT_IDX = 3;

    public static final String CONTENT = "CONTENT";

    public static final int CONTENT_IDX = 4;

    /**
     * SUBJECT_AMS and CONTENT_AMS follow SUBJECT and CONTENT, at positions 5 and 6.
     */
    public static final String SUBJECT_AMS = "SUBJECT_AMS";

    public static final int SUBJECT_AMS_IDX = 5;

    public static final String CONTENT_AMS = "CONTENT_AMS";

    public static final int CONTENT_AMS_IDX = 6;
}
