package com.adventnet.adsf;

/**
 * Column names and positions for ADSTFAModeParams. MODE_ID is at 1 here, the same position it has
 * in ADSTFAPROVIDERMODES.
 */
public final class ADSTFAMODEPARAMS
{
	private ADSTFAMODEPARAMS() {
	}

	public static final String TABLE = "ADSTFAModeParams";

	public static final String MODE_ID = "MODE_ID";
	/**
	 * The table index position for the column {@link #MODE_ID}
	 */
	public static final int MODE_ID_IDX = 1;
	public static final String PARAM_NAME = "PARAM_NAME";
	/**
	 * The table index position for the column {@link #PARAM_NAME}
	 */
	public static final int PARAM_NAME_IDX = 2;
	public static final String PARAM_DISPLAY_NAME = "PARAM_DISPLAY_NAME";
	/**
	 * The table index position for the column {@link #PARAM_DISPLAY_NAME}
	 */
	public static final int PARAM_DISPLAY_NAME_IDX = 3;
	public static final String PARAM_VALUE = "PARAM_VALUE";
	/**
	 * The table index position for the column {@link #PARAM_VALUE}
	 */
	public static final int PARAM_VALUE_IDX = 4;

}
