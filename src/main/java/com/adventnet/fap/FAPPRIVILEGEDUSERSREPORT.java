/*
 * Names the FAPPrivilegedUsersReport table and its eleven columns, pairing each column string with
 * a 1-based position from UNIQUE_ID at 1 to SECURITY_PERMISSIONS at 11.
 */
package com.adventnet.fap;

public final   class FAPPRIVILEGEDUSERSREPORT
{
    private FAPPRIVILEGEDUSERSREPORT(){}

	public static final String TABLE = "FAPPrivilegedUsersReport";
	public static final String UNIQUE_ID = "UNIQUE_ID";
	public static final int UNIQUE_ID_IDX = 1;
	public static final String SERVER_ID = "SERVER_ID";
	public static final int SERVER_ID_IDX = 2;
	public static final String DOMAIN_ID = "DOMAIN_ID";
	public static final int DOMAIN_ID_IDX = 3;
	public static final String SERVERNAME = "SERVERNAME";
	public static final int SERVERNAME_IDX = 4;
	public static final String REPORT_GENERATION_ID = "REPORT_GENERATION_ID";
	public static final int REPORT_GENERATION_ID_IDX = 5;
	public static final String FILE_FOLDER_NAME = "FILE_FOLDER_NAME";
	public static final int FILE_FOLDER_NAME_IDX = 6;
	public static final String SHARE_PATH = "SHARE_PATH";
	public static final int SHARE_PATH_IDX = 7;
	/**
	 * USER_NAME, SID and USER_ID are three separate columns at 8, 9 and 10; USER_NAME is at 8 here
	 * but at 7 in the net files and net sessions reports, so a position is valid only for its own
	 * table.
	 */
	public static final String USER_NAME = "USER_NAME";
	public static final int USER_NAME_IDX = 8;
	public static final String SID = "SID";
	public static final int SID_IDX = 9;
	public static final String USER_ID = "USER_ID";
	public static final int USER_ID_IDX = 10;
	public static final String SECURITY_PERMISSIONS = "SECURITY_PERMISSIONS";
	public static final int SECURITY_PERMISSIONS_IDX = 11;
}
