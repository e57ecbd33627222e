/*
 * Holds the name of the FapInternalAuditing table and its twenty-seven columns as string
 * constants. Each column string is paired with an int giving that column's 1-based position. There
 * is no state or behaviour, and each position follows the order in which the columns are declared
 * here.
 */
package com.adventnet.fap;

public final   class FAPINTERNALAUDITING
{
    /**
     * The private constructor and the final modifier together mean the class is never instantiated
     * or extended and serves only as a namespace for constants.
     */
    private FAPINTERNALAUDITING(){}

	/**
	 * The table name is mixed case, while each column value below is upper case and equal to its
	 * constant's name, so case-sensitive name comparisons must use these literals exactly as
	 * written.
	 */
	public static final String TABLE = "FapInternalAuditing";
	public static final String UNIQUE_ID = "UNIQUE_ID";
	/**
	 * Positions count from 1, so UNIQUE_ID is 1 and ADDITIONAL_INFO is 27; a zero-based array
	 * lookup would need each value minus one.
	 */
	public static final int UNIQUE_ID_IDX = 1;
	public static final String TECHNICIAN_NAME = "TECHNICIAN_NAME";
	public static final int TECHNICIAN_NAME_IDX = 2;
	public static final String CLIENT_IP = "CLIENT_IP";
	public static final int CLIENT_IP_IDX = 3;
	public static final String CLIENT_HOST = "CLIENT_HOST";
	public static final int CLIENT_HOST_IDX = 4;
	public static final String USER_ID = "USER_ID";
	public static final int USER_ID_IDX = 5;
	public static final String USER_LOGIN_ID = "USER_LOGIN_ID";
	public static final int USER_LOGIN_ID_IDX = 6;
	public static final String USER_SESSION_ID = "USER_SESSION_ID";
	public static final int USER_SESSION_ID_IDX = 7;
	public static final String TECHNICIAN_DOMAIN_NAME = "TECHNICIAN_DOMAIN_NAME";
	public static final int TECHNICIAN_DOMAIN_NAME_IDX = 8;
	public static final String TIME_GENERATED = "TIME_GENERATED";
	public static final int TIME_GENERATED_IDX = 9;
	public static final String MODULE_NAME = "MODULE_NAME";
	public static final int MODULE_NAME_IDX = 10;
	public static final String MODULE_ID = "MODULE_ID";
	public static final int MODULE_ID_IDX = 11;
	public static final String MESSAGE = "MESSAGE";
	public static final int MESSAGE_IDX = 12;
	public static final String SEVERITY_LEVEL = "SEVERITY_LEVEL";
	public static final int SEVERITY_LEVEL_IDX = 13;
	/**
	 * SEVERITY and SEVERITY_LEVEL are separate columns at 14 and 13; inserting a column between
	 * existing ones would shift every later _IDX value by one.
	 */
	public static final String SEVERITY = "SEVERITY";
	public static final int SEVERITY_IDX = 14;
	public static final String TECHNICIAN_ACTION_TYPE = "TECHNICIAN_ACTION_TYPE";
	public static final int TECHNICIAN_ACTION_TYPE_IDX = 15;
	public static final String TECHNICIAN_ACTION_ID = "TECHNICIAN_ACTION_ID";
	public static final int TECHNICIAN_ACTION_ID_IDX = 16;
	public static final String SUB_TARGET_NAME = "SUB_TARGET_NAME";
	public static final int SUB_TARGET_NAME_IDX = 17;
	public static final String TARGET_NAME = "TARGET_NAME";
	public static final int TARGET_NAME_IDX = 18;
	public static final String SERVER_NAME = "SERVER_NAME";
	public static final int SERVER_NAME_IDX = 19;
	public static final String DOMAIN_NAME = "DOMAIN_NAME";
	public static final int DOMAIN_NAME_IDX = 20;
	public static final String SOURCE = "SOURCE";
	public static final int SOURCE_IDX = 21;
	public static final String BROWSER_TYPE = "BROWSER_TYPE";
	public static final int BROWSER_TYPE_IDX = 22;
	public static final String BROWSER_VERSION = "BROWSER_VERSION";
	public static final int BROWSER_VERSION_IDX = 23;
	public static final String OS_NAME = "OS_NAME";
	public static final int OS_NAME_IDX = 24;
	public static final String OS_VERSION = "OS_VERSION";
	public static final int OS_VERSION_IDX = 25;
	public static final String DEVICE_TYPE = "DEVICE_TYPE";
	public static final int DEVICE_TYPE_IDX = 26;
	public static final String ADDITIONAL_INFO = "ADDITIONAL_INFO";
	public static final int ADDITIONAL_INFO_IDX = 27;
}
