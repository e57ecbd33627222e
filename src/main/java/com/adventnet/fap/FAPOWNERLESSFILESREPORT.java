/*
 * Names the FAPOwnerlessFilesReport table and its nine columns, pairing each column string with a
 * 1-based position from UNIQUE_ID at 1 to OWNER_SID at 9.
 */
package com.adventnet.fap;

public final   class FAPOWNERLESSFILESREPORT
{
    private FAPOWNERLESSFILESREPORT(){}

	public static final String TABLE = "FAPOwnerlessFilesReport";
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
	/**
	 * FILE_FOLDER_NAME and SHARE_PATH at 6 and 7 match FAPPrivilegedUsersReport, while FILE_OWNER
	 * and OWNER_SID at 8 and 9 appear only in this table.
	 */
	public static final String FILE_FOLDER_NAME = "FILE_FOLDER_NAME";
	public static final int FILE_FOLDER_NAME_IDX = 6;
	public static final String SHARE_PATH = "SHARE_PATH";
	public static final int SHARE_PATH_IDX = 7;
	public static final String FILE_OWNER = "FILE_OWNER";
	public static final int FILE_OWNER_IDX = 8;
	public static final String OWNER_SID = "OWNER_SID";
	public static final int OWNER_SID_IDX = 9;
}
