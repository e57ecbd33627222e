/*
 * Names the FAPDefaultReportProfiles table and its seven columns, pairing each column string with
 * a 1-based index in declaration order.
 */
package com.adventnet.fap;

public final class FAPDEFAULTREPORTPROFILES 					
{								
	private FAPDEFAULTREPORTPROFILES(){}				
	public static final  String TABLE = "FAPDefaultReportProfiles";
	/**
	 * REPORTPROFILE_ID matches the column string of the same name in FAPDEFAULTREPORTACTIONMAP,
	 * where it also sits at index 1.
	 */
	public static final java.lang.String REPORTPROFILE_ID = "REPORTPROFILE_ID";
	public static final int REPORTPROFILE_ID_IDX = 1;
	public static final java.lang.String REPORT_NAME = "REPORT_NAME";
	public static final int REPORT_NAME_IDX = 2;
	public static final java.lang.String REPORTPROFILE_DESCRIPTION = "REPORTPROFILE_DESCRIPTION";
	public static final int REPORTPROFILE_DESCRIPTION_IDX = 3;
	public static final java.lang.String MONITOR_TYPE = "MONITOR_TYPE";
	public static final int MONITOR_TYPE_IDX = 4;
	/**
	 * IS_ENABLED, ALL_USERS and ALL_FILETYPES hold positions 5 to 7.
	 */
	public static final java.lang.String IS_ENABLED = "IS_ENABLED";
	public static final int IS_ENABLED_IDX = 5;
	public static final java.lang.String ALL_USERS = "ALL_USERS";
	public static final int ALL_USERS_IDX = 6;
	public static final java.lang.String ALL_FILETYPES = "ALL_FILETYPES";
	public static final int ALL_FILETYPES_IDX = 7;
}
