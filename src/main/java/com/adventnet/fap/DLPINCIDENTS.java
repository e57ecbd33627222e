/*
 * Names the DLPIncidents table and its nine columns with 1-based indices in declaration order.
 * Indices 2 to 5 match DLPFileAuditDetails by name and position, and POLICY_ID and POLICY_NAME sit
 * at 6 and 7 rather than the 1 and 2 used in DLPPolicies.
 */
package com.adventnet.fap;

public final class DLPINCIDENTS
{
	private DLPINCIDENTS() {}      
	public static final String TABLE = "DLPIncidents";
	public static final String INCIDENT_ID = "INCIDENT_ID";
	public static final int INCIDENT_ID_IDX = 1;
	public static final String FILE_NAME = "FILE_NAME";
	public static final int FILE_NAME_IDX = 2;
	public static final String FILE_TYPE = "FILE_TYPE";
	public static final int FILE_TYPE_IDX = 3;
	public static final String LOCATION = "LOCATION";
	public static final int LOCATION_IDX = 4;
	public static final String SERVER_NAME = "SERVER_NAME";
	public static final int SERVER_NAME_IDX = 5;
	public static final String POLICY_ID = "POLICY_ID";
	public static final int POLICY_ID_IDX = 6;
	public static final String POLICY_NAME = "POLICY_NAME";
	public static final int POLICY_NAME_IDX = 7;
	/**
	 * SCAN_TIME is pushed to index 8 by the two policy columns before it, while it is at 6 in
	 * DLPFileAuditDetails.
	 */
	public static final String SCAN_TIME = "SCAN_TIME";
	public static final int SCAN_TIME_IDX = 8;
	public static final String NO_OF_OCCURRENCES = "NO_OF_OCCURRENCES";
	public static final int NO_OF_OCCURRENCES_IDX = 9;
}
