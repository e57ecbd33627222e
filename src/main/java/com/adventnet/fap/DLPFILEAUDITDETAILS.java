/*
 * Names the DLPFileAuditDetails table and its nine columns with 1-based indices. FILE_NAME,
 * FILE_TYPE, LOCATION and SERVER_NAME hold indices 2 to 5 here, just as in DLPIncidents.
 */
package com.adventnet.fap;

public final class DLPFILEAUDITDETAILS
{
	private DLPFILEAUDITDETAILS() {}      
	public static final String TABLE = "DLPFileAuditDetails";
	public static final String RECORD_ID = "RECORD_ID";
	public static final int RECORD_ID_IDX = 1;
	public static final String FILE_NAME = "FILE_NAME";
	public static final int FILE_NAME_IDX = 2;
	public static final String FILE_TYPE = "FILE_TYPE";
	public static final int FILE_TYPE_IDX = 3;
	public static final String LOCATION = "LOCATION";
	public static final int LOCATION_IDX = 4;
	public static final String SERVER_NAME = "SERVER_NAME";
	public static final int SERVER_NAME_IDX = 5;
	/**
	 * SCAN_TIME is at index 6 here but at 8 in DLPIncidents, so the shared column names do not
	 * imply shared positions past SERVER_NAME.
	 */
	public static final String SCAN_TIME = "SCAN_TIME";
	public static final int SCAN_TIME_IDX = 6;
	public static final String IS_VIOLATED = "IS_VIOLATED";
	public static final int IS_VIOLATED_IDX = 7;
	public static final String IS_FILE_READ = "IS_FILE_READ";
	public static final int IS_FILE_READ_IDX = 8;
	public static final String STATUS_MESSAGE = "STATUS_MESSAGE";
	public static final int STATUS_MESSAGE_IDX = 9;
}
