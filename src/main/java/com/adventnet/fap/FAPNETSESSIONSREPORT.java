/*
 * Names the FAPNetSessionsReport table and its ten columns, pairing each column string with a
 * 1-based position from UNIQUE_ID at 1 to IDLE_TIME at 10.
 */
package com.adventnet.fap;

public final   class FAPNETSESSIONSREPORT
{
    private FAPNETSESSIONSREPORT(){}

	public static final String TABLE = "FAPNetSessionsReport";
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
	 * Positions 1 to 7 match FAPNetFilesReport name for name; from 8 onward the tables diverge,
	 * with OPEN_FILES_COUNT here where that table has FILE_FOLDER_NAME.
	 */
	public static final String CLIENT_HOST = "CLIENT_HOST";
	public static final int CLIENT_HOST_IDX = 6;
	public static final String USER_NAME = "USER_NAME";
	public static final int USER_NAME_IDX = 7;
	public static final String OPEN_FILES_COUNT = "OPEN_FILES_COUNT";
	public static final int OPEN_FILES_COUNT_IDX = 8;
	public static final String CONNECTED_TIME = "CONNECTED_TIME";
	public static final int CONNECTED_TIME_IDX = 9;
	public static final String IDLE_TIME = "IDLE_TIME";
	public static final int IDLE_TIME_IDX = 10;
}
