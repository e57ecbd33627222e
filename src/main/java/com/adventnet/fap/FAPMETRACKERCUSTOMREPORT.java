/*
 * Names the FapMETrackerCustomReport table and its four columns, UNIQUE_ID, TRACKER_ID,
 * PARAMS_NAME and PARAMS_VALUE, at positions 1 to 4 in that order.
 */
package com.adventnet.fap;

public final   class FAPMETRACKERCUSTOMREPORT
{
    private FAPMETRACKERCUSTOMREPORT(){}

	public static final String TABLE = "FapMETrackerCustomReport";
	public static final String UNIQUE_ID = "UNIQUE_ID";
	public static final int UNIQUE_ID_IDX = 1;
	public static final String TRACKER_ID = "TRACKER_ID";
	public static final int TRACKER_ID_IDX = 2;
	public static final String PARAMS_NAME = "PARAMS_NAME";
	public static final int PARAMS_NAME_IDX = 3;
	public static final String PARAMS_VALUE = "PARAMS_VALUE";
	public static final int PARAMS_VALUE_IDX = 4;
}
