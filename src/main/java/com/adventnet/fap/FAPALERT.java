/*
 * Lists the FAPAlert table name and its fifty column names, each paired with an int position
 * counted from 1 in declaration order. Most names repeat columns of FAP, but their positions drift
 * apart in the middle of the list and meet again at 42. An index from one class read against the
 * other table's rows therefore picks the wrong column there. The values are compile-time constants
 * copied into callers, so any change needs those callers recompiled.
 */
package com.adventnet.fap;

public final class FAPALERT
{
    /**
     * The private constructor means the class exists only for its constants.
     */
    private FAPALERT(){}

	public static final String TABLE="FAPAlert";

	/**
	 * UNIQUE_ID and TIME_GENERATED keep positions 1 and 2, the same as in FAP.
	 */
	public static final String UNIQUE_ID="UNIQUE_ID";

	public static final int UNIQUE_ID_IDX=1;

	public static final String TIME_GENERATED="TIME_GENERATED";

	public static final int TIME_GENERATED_IDX=2;

	/**
	 * SERVER_ID is 3 here and 4 in FAP, because FAP has COMPLETION_TIME at 3 and this table has no
	 * such column.
	 */
	public static final String SERVER_ID="SERVER_ID";

	public static final int SERVER_ID_IDX=3;

	public static final String DOMAIN_ID="DOMAIN_ID";

	public static final int DOMAIN_ID_IDX=4;

	public static final String USER_SID="USER_SID";

	public static final int USER_SID_IDX=5;

	public static final String PROCESS_ID="PROCESS_ID";

	public static final int PROCESS_ID_IDX=6;

	public static final String LAST_ACCESS_TIME="LAST_ACCESS_TIME";

	public static final int LAST_ACCESS_TIME_IDX=7;

	public static final String CREATION_TIME="CREATION_TIME";

	public static final int CREATION_TIME_IDX=8;

	public static final String LAST_WRITE_TIME="LAST_WRITE_TIME";

	public static final int LAST_WRITE_TIME_IDX=9;

	public static final String FILE_ATTRIBUTES="FILE_ATTRIBUTES";

	public static final int FILE_ATTRIBUTES_IDX=10;

	public static final String USERNAME="USERNAME";

	public static final int USERNAME_IDX=11;

	/**
	 * MODIFIED_BY has no FAP counterpart; taking position 12 realigns SERVERNAME at 13 with FAP.
	 */
	public static final String MODIFIED_BY="MODIFIED_BY";

	public static final int MODIFIED_BY_IDX=12;

	public static final String SERVERNAME="SERVERNAME";

	public static final int SERVERNAME_IDX=13;

	public static final String UNC_NAME="UNC_NAME";

	public static final int UNC_NAME_IDX=14;

	public static final String LOCATION="LOCATION";

	public static final int LOCATION_IDX=15;

	public static final String MESSAGE="MESSAGE";

	public static final int MESSAGE_IDX=16;

	public static final String FILE_FOLDER_NAME="FILE_FOLDER_NAME";

	public static final int FILE_FOLDER_NAME_IDX=17;

	public static final String NEW_FILE_NAME="NEW_FILE_NAME";

	public static final int NEW_FILE_NAME_IDX=18;

	public static final String IMAGE_FILE_NAME="IMAGE_FILE_NAME";

	public static final int IMAGE_FILE_NAME_IDX=19;

	public static final String OLD_SHARE_PATH="OLD_SHARE_PATH";

	public static final int OLD_SHARE_PATH_IDX=20;

	public static final String NEW_SHARE_PATH="NEW_SHARE_PATH";

	public static final int NEW_SHARE_PATH_IDX=21;

	public static final String SHARE_ID="SHARE_ID";

	public static final int SHARE_ID_IDX=22;

	public static final String IS_SUCCESS_EVENT="IS_SUCCESS_EVENT";

	public static final int IS_SUCCESS_EVENT_IDX=23;

	public static final String IS_DIRECTORY="IS_DIRECTORY";

	public static final int IS_DIRECTORY_IDX=24;

	/**
	 * ACTION_ID is 25 here, one below FAP, because this table lacks FAP's IS_TRANSACTION column.
	 */
	public static final String ACTION_ID="ACTION_ID";

	public static final int ACTION_ID_IDX=25;

	public static final String ACCESS_MASK="ACCESS_MASK";

	public static final int ACCESS_MASK_IDX=26;

	/**
	 * SEVERITY sits where FAP keeps THREAD_ID, and FAP's two CALLBACK columns are absent here, so
	 * PROFILE_ID lands at 28 instead of 31. SEVERITY is also a column of FAPAlertConfigMapping, at
	 * position 3 there.
	 */
	public static final String SEVERITY="SEVERITY";

	public static final int SEVERITY_IDX=27;

	public static final String PROFILE_ID="PROFILE_ID";

	public static final int PROFILE_ID_IDX=28;

	public static final String USER_ID="USER_ID";

	public static final int USER_ID_IDX=29;

	public static final String OLD_SACL="OLD_SACL";

	public static final int OLD_SACL_IDX=30;

	public static final String NEW_SACL="NEW_SACL";

	public static final int NEW_SACL_IDX=31;

	public static final String DIFF_SACL="DIFF_SACL";

	public static final int DIFF_SACL_IDX=32;

	public static final String FILE_SIZE="FILE_SIZE";

	public static final int FILE_SIZE_IDX=33;

	public static final String CLIENT_IP="CLIENT_IP";

	public static final int CLIENT_IP_IDX=34;

	public static final String CLIENT_HOST="CLIENT_HOST";

	public static final int CLIENT_HOST_IDX=35;

	public static final String OWNER_INFO="OWNER_INFO";

	public static final int OWNER_INFO_IDX=36;

	public static final String OTHERINFO_1="OTHERINFO_1";

	public static final int OTHERINFO_1_IDX=37;

	public static final String OTHERINFO_2="OTHERINFO_2";

	public static final int OTHERINFO_2_IDX=38;

	/**
	 * ALERT_DISPLAY, THRESHOLD_COUNT and TUID, at 39 to 41, appear only in this table. They bring
	 * the count back in step with FAP, so IS_SENSITIVE_DATA is 42 in both.
	 */
	public static final String ALERT_DISPLAY="ALERT_DISPLAY";

	public static final int ALERT_DISPLAY_IDX=39;

	public static final String THRESHOLD_COUNT="THRESHOLD_COUNT";

	public static final int THRESHOLD_COUNT_IDX=40;

	public static final String TUID="TUID";

	public static final int TUID_IDX=41;

	public static final String IS_SENSITIVE_DATA="IS_SENSITIVE_DATA";

	public static final int IS_SENSITIVE_DATA_IDX=42;

	public static final String FILETYPE_EXTENSION="FILETYPE_EXTENSION";

	public static final int FILETYPE_EXTENSION_IDX=43;

	public static final String FILETYPE_CATEGORY="FILETYPE_CATEGORY";

	public static final int FILETYPE_CATEGORY_IDX=44;

	public static final String ACCESS_FORM="ACCESS_FORM";

	public static final int ACCESS_FORM_IDX=45;

	public static final String EVENT_GENERATED_BY="EVENT_GENERATED_BY";

	public static final int EVENT_GENERATED_BY_IDX=46;

	public static final String LOGIN_ID="LOGIN_ID";

	public static final int LOGIN_ID_IDX=47;

	public static final String LOGIN_NAME="LOGIN_NAME";

	public static final int LOGIN_NAME_IDX=48;

	public static final String OWNER_SID="OWNER_SID";

	public static final int OWNER_SID_IDX=49;

	/**
	 * IS_USB_EVENT at 50 is the last position; every column from 42 to here matches FAP in both
	 * name and position.
	 */
	public static final String IS_USB_EVENT="IS_USB_EVENT";

	public static final int IS_USB_EVENT_IDX=50;

}
