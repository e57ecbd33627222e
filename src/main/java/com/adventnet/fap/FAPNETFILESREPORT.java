/*
 * Names the FAPNetFilesReport table and its eight columns, each string paired with a 1-based
 * position from UNIQUE_ID at 1 to FILE_FOLDER_NAME at 8.
 */
package com.adventnet.fap;

public final   class FAPNETFILESREPORT
{
    private FAPNETFILESREPORT(){}

	public static final String TABLE = "FAPNetFilesReport";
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
	 * CLIENT_HOST, USER_NAME and FILE_FOLDER_NAME follow the five leading columns shared with the
	 * other report classes, but their positions differ elsewhere; FILE_FOLDER_NAME, for example,
	 * is at 6 in the ownerless files report.
	 */
	public static final String CLIENT_HOST = "CLIENT_HOST";
	public static final int CLIENT_HOST_IDX = 6;
	public static final String USER_NAME = "USER_NAME";
	public static final int USER_NAME_IDX = 7;
	public static final String FILE_FOLDER_NAME = "FILE_FOLDER_NAME";
	public static final int FILE_FOLDER_NAME_IDX = 8;
}
