/*
 * Holds the DLPViolatedFileTypeSummary table name and its four columns with indices 1 to 4. It has
 * the same layout as DLPViolatedPolicySummary except that FILE_TYPE takes index 1 in place of
 * POLICY_NAME.
 */
package com.adventnet.fap;

public final class DLPVIOLATEDFILETYPESUMMARY
{
	private DLPVIOLATEDFILETYPESUMMARY() {}      
	public static final String TABLE = "DLPViolatedFileTypeSummary";
	public static final String FILE_TYPE = "FILE_TYPE";
	public static final int FILE_TYPE_IDX = 1;
	public static final String DATA_FILTER_NAME = "DATA_FILTER_NAME";
	public static final int DATA_FILTER_NAME_IDX = 2;
	public static final String COUNT = "COUNT";
	public static final int COUNT_IDX = 3;
	public static final String LAST_SCAN_TIME = "LAST_SCAN_TIME";
	public static final int LAST_SCAN_TIME_IDX = 4;
}
