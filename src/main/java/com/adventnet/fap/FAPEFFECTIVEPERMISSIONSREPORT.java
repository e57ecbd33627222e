/*
 * Names the FAPEffectivePermissionsReport table and its eleven columns, pairing each column string
 * with a 1-based index that follows declaration order, from UNIQUE_ID at 1 to
 * EFFECTIVE_PERMISSIONS at 11.
 */
package com.adventnet.fap;

public final class FAPEFFECTIVEPERMISSIONSREPORT 					
{								
	private FAPEFFECTIVEPERMISSIONSREPORT(){}				
	public static final  String TABLE = "FAPEffectivePermissionsReport";
	public static final java.lang.String UNIQUE_ID = "UNIQUE_ID";
	public static final int UNIQUE_ID_IDX = 1;
	/**
	 * SERVER_ID at index 2 and SERVERNAME at index 4 are separate columns whose strings differ
	 * only by an underscore.
	 */
	public static final java.lang.String SERVER_ID = "SERVER_ID";
	public static final int SERVER_ID_IDX = 2;
	public static final java.lang.String DOMAIN_ID = "DOMAIN_ID";
	public static final int DOMAIN_ID_IDX = 3;
	public static final java.lang.String SERVERNAME = "SERVERNAME";
	public static final int SERVERNAME_IDX = 4;
	/**
	 * REPORT_GENERATION_ID sits at 5, between the server columns and the path columns.
	 */
	public static final java.lang.String REPORT_GENERATION_ID = "REPORT_GENERATION_ID";
	public static final int REPORT_GENERATION_ID_IDX = 5;
	public static final java.lang.String FILE_FOLDER_NAME = "FILE_FOLDER_NAME";
	public static final int FILE_FOLDER_NAME_IDX = 6;
	public static final java.lang.String SHARE_PATH = "SHARE_PATH";
	public static final int SHARE_PATH_IDX = 7;
	/**
	 * USER_NAME, SID and USER_ID occupy indexes 8, 9 and 10.
	 */
	public static final java.lang.String USER_NAME = "USER_NAME";
	public static final int USER_NAME_IDX = 8;
	public static final java.lang.String SID = "SID";
	public static final int SID_IDX = 9;
	public static final java.lang.String USER_ID = "USER_ID";
	public static final int USER_ID_IDX = 10;
	public static final java.lang.String EFFECTIVE_PERMISSIONS = "EFFECTIVE_PERMISSIONS";
	public static final int EFFECTIVE_PERMISSIONS_IDX = 11;
}
