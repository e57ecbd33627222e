/*
 * Names the FapMailNotification table and its ten columns as strings paired with 1-based
 * positions, from NOTIFICATION_ID at 1 through VALUE at 10.
 */
package com.adventnet.fap;

public final   class FAPMAILNOTIFICATION
{
    private FAPMAILNOTIFICATION(){}

	public static final String TABLE = "FapMailNotification";
	public static final String NOTIFICATION_ID = "NOTIFICATION_ID";
	public static final int NOTIFICATION_ID_IDX = 1;
	/**
	 * MAIL_ID has the same column name as the first column of FapMailSettings; these constants
	 * hold only names and positions, so any link between the two tables is kept by the code that
	 * uses them.
	 */
	public static final String MAIL_ID = "MAIL_ID";
	public static final int MAIL_ID_IDX = 2;
	public static final String NOTIFICATION_NAME = "NOTIFICATION_NAME";
	public static final int NOTIFICATION_NAME_IDX = 3;
	public static final String ALERT_MESSAGE = "ALERT_MESSAGE";
	public static final int ALERT_MESSAGE_IDX = 4;
	public static final String ALERT_TYPE = "ALERT_TYPE";
	public static final int ALERT_TYPE_IDX = 5;
	public static final String IS_ALERT_ENABLED = "IS_ALERT_ENABLED";
	public static final int IS_ALERT_ENABLED_IDX = 6;
	public static final String IS_MAIL_ENABLED = "IS_MAIL_ENABLED";
	public static final int IS_MAIL_ENABLED_IDX = 7;
	public static final String HAS_VALUE = "HAS_VALUE";
	public static final int HAS_VALUE_IDX = 8;
	public static final String DESCRIPTION = "DESCRIPTION";
	public static final int DESCRIPTION_IDX = 9;
	public static final String VALUE = "VALUE";
	public static final int VALUE_IDX = 10;
}
