/*
 * Names the SchedulerMailSettings table and its eight columns, pairing each column string with a
 * 1-based index in declaration order.
 */
package com.adventnet.fap;

public final class SCHEDULERMAILSETTINGS
{
    private SCHEDULERMAILSETTINGS()
    {
        // Avoid instantiation
    }

    public static final String TABLE = "SchedulerMailSettings";
    /**
     * The indexes run without gaps from MAIL_SETTINGS_ID at 1 to SENDING_OPTIONS at 8, so a column
     * added at the end would take 9 to keep that sequence.
     */
    public static final String MAIL_SETTINGS_ID = "MAIL_SETTINGS_ID";
    public static final int MAIL_SETTINGS_ID_IDX = 1;
    public static final String SCHEDULER_ID = "SCHEDULER_ID";
    public static final int SCHEDULER_ID_IDX = 2;
    public static final String TO_MAIL_ADDRESS = "TO_MAIL_ADDRESS";
    public static final int TO_MAIL_ADDRESS_IDX = 3;
    public static final String MAIL_SUBJECT = "MAIL_SUBJECT";
    public static final int MAIL_SUBJECT_IDX = 4;
    public static final String MAIL_CONTENT = "MAIL_CONTENT";
    public static final int MAIL_CONTENT_IDX = 5;
    public static final String ATTACH_EMPTY_REPORTS = "ATTACH_EMPTY_REPORTS";
    public static final int ATTACH_EMPTY_REPORTS_IDX = 6;
    public static final String SEND_AS_ZIP = "SEND_AS_ZIP";
    public static final int SEND_AS_ZIP_IDX = 7;
    public static final String SENDING_OPTIONS = "SENDING_OPTIONS";
    public static final int SENDING_OPTIONS_IDX = 8;
}
