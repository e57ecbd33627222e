/*
 * Holds the DLPViolatedPolicySummary table name and its four columns with indices 1 to 4.
 * DATA_FILTER_NAME, COUNT and LAST_SCAN_TIME occupy 2 to 4, as they do in
 * DLPViolatedFileTypeSummary.
 */
package com.adventnet.fap;

public final class DLPVIOLATEDPOLICYSUMMARY
{
	private DLPVIOLATEDPOLICYSUMMARY() {}      
	public static final String TABLE = "DLPViolatedPolicySummary";
	public static final String POLICY_NAME = "POLICY_NAME";
	public static final int POLICY_NAME_IDX = 1;
	public static final String DATA_FILTER_NAME = "DATA_FILTER_NAME";
	public static final int DATA_FILTER_NAME_IDX = 2;
	public static final String COUNT = "COUNT";
	public static final int COUNT_IDX = 3;
	public static final String LAST_SCAN_TIME = "LAST_SCAN_TIME";
	public static final int LAST_SCAN_TIME_IDX = 4;
}
