/*
 * Names the FAPJunctionPointsReport table and its seven columns, pairing each column string with
 * its 1-based position from UNIQUE_ID at 1 to TARGET_PATH at 7.
 */
package com.adventnet.fap;

public final   class FAPJUNCTIONPOINTSREPORT
{
    private FAPJUNCTIONPOINTSREPORT(){}

	public static final String TABLE = "FAPJunctionPointsReport";
	public static final String UNIQUE_ID = "UNIQUE_ID";
	/**
	 * The columns at positions 1 to 5 repeat, name for name and position for position, in the net
	 * files, net sessions, ownerless files and privileged users report classes.
	 */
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
	public static final String TARGET_PATH = "TARGET_PATH";
	public static final int TARGET_PATH_IDX = 7;
}
