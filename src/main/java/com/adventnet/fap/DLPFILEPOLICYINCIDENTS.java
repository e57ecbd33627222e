/*
 * Holds the DLPFilePolicyIncidents table name and its four columns, RECORD_ID through RULE_NAME at
 * indices 1 to 4; RULE_ID and RULE_NAME are at 3 and 4 here but at 1 and 2 in DLPRules.
 */
package com.adventnet.fap;

public final class DLPFILEPOLICYINCIDENTS
{
	private DLPFILEPOLICYINCIDENTS() {}      
	public static final String TABLE = "DLPFilePolicyIncidents";
	public static final String RECORD_ID = "RECORD_ID";
	public static final int RECORD_ID_IDX = 1;
	public static final String MAIN_INCIDENT_ID = "MAIN_INCIDENT_ID";
	public static final int MAIN_INCIDENT_ID_IDX = 2;
	public static final String RULE_ID = "RULE_ID";
	public static final int RULE_ID_IDX = 3;
	public static final String RULE_NAME = "RULE_NAME";
	public static final int RULE_NAME_IDX = 4;
}
