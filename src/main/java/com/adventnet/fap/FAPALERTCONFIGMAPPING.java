/*
 * Names the FAPAlertConfigMapping table and its fourteen columns with 1-based positions, held as
 * compile-time constants that the compiler copies into callers.
 */
package com.adventnet.fap;

public final class FAPALERTCONFIGMAPPING
{
    private FAPALERTCONFIGMAPPING(){}

	public static final String TABLE="FAPAlertConfigMapping";

	public static final String ALERT_CONFIG_ID="ALERT_CONFIG_ID";

	public static final int ALERT_CONFIG_ID_IDX=1;

	public static final String ALERTPROFILE_ID="ALERTPROFILE_ID";

	public static final int ALERTPROFILE_ID_IDX=2;

	/**
	 * SEVERITY is position 3 here but 27 in FAPAlert, so the same name maps to a different
	 * position in each table.
	 */
	public static final String SEVERITY="SEVERITY";

	public static final int SEVERITY_IDX=3;

	public static final String SCRIPT_PATH="SCRIPT_PATH";

	public static final int SCRIPT_PATH_IDX=4;

	public static final String SCRIPT_PARAMS_USED="SCRIPT_PARAMS_USED";

	public static final int SCRIPT_PARAMS_USED_IDX=5;

	public static final String IS_THRESHOLD_ENABLED="IS_THRESHOLD_ENABLED";

	public static final int IS_THRESHOLD_ENABLED_IDX=6;

	public static final String IS_EMAIL_NOTIFY="IS_EMAIL_NOTIFY";

	public static final int IS_EMAIL_NOTIFY_IDX=7;

	public static final String IS_TEXT_MESSAGE_NOTIFY="IS_TEXT_MESSAGE_NOTIFY";

	public static final int IS_TEXT_MESSAGE_NOTIFY_IDX=8;

	public static final String BATCH_COMMAND="BATCH_COMMAND";

	public static final int BATCH_COMMAND_IDX=9;

	public static final String TO_ADDRESS="TO_ADDRESS";

	public static final int TO_ADDRESS_IDX=10;

	/**
	 * THRESH_COUNT is spelled differently from FAPAlert's THRESHOLD_COUNT, so a lookup by name
	 * must use the exact string of the table being read.
	 */
	public static final String THRESH_COUNT="THRESH_COUNT";

	public static final int THRESH_COUNT_IDX=11;

	public static final String TIME_INTERVAL="TIME_INTERVAL";

	public static final int TIME_INTERVAL_IDX=12;

	public static final String SOURCE_TYPE="SOURCE_TYPE";

	public static final int SOURCE_TYPE_IDX=13;

	/**
	 * Positions follow declaration order, not name grouping: IS_HIGH_PRIORITY_EMAIL is 14, after
	 * SOURCE_TYPE, while IS_EMAIL_NOTIFY is 7.
	 */
	public static final String IS_HIGH_PRIORITY_EMAIL="IS_HIGH_PRIORITY_EMAIL";

	public static final int IS_HIGH_PRIORITY_EMAIL_IDX=14;

}
