/*
 * Names the FapMETrackerClicks table and its nine columns, pairing each column string with a
 * 1-based position from URL_ID at 1 to UVH_TABLE_NAME at 9.
 */
package com.adventnet.fap;

public final   class FAPMETRACKERCLICKS
{
    private FAPMETRACKERCLICKS(){}

	public static final String TABLE = "FapMETrackerClicks";
	public static final String URL_ID = "URL_ID";
	public static final int URL_ID_IDX = 1;
	public static final String URL_STRING = "URL_STRING";
	public static final int URL_STRING_IDX = 2;
	public static final String FEATURE_ID = "FEATURE_ID";
	public static final int FEATURE_ID_IDX = 3;
	public static final String NAME = "NAME";
	public static final int NAME_IDX = 4;
	public static final String PARAMETER_NAME = "PARAMETER_NAME";
	public static final int PARAMETER_NAME_IDX = 5;
	/**
	 * PARAMETER_UVH_VALUE and UVH_TABLE_NAME have values identical to their constant names and sit
	 * at positions 6 and 9.
	 */
	public static final String PARAMETER_UVH_VALUE = "PARAMETER_UVH_VALUE";
	public static final int PARAMETER_UVH_VALUE_IDX = 6;
	public static final String NO_OF_CLICKS = "NO_OF_CLICKS";
	public static final int NO_OF_CLICKS_IDX = 7;
	public static final String GROUP_TYPE = "GROUP_TYPE";
	public static final int GROUP_TYPE_IDX = 8;
	public static final String UVH_TABLE_NAME = "UVH_TABLE_NAME";
	public static final int UVH_TABLE_NAME_IDX = 9;
}
