package com.adventnet.adsf;

/**
 * Column names and 1-based positions for ADSTabs.
 */
public final class ADSTABS
{
	private ADSTABS() {
	}

	public static final String TABLE = "ADSTabs";

	public static final String TAB_ID = "TAB_ID";
	/**
	 * The table index position for the column {@link #TAB_ID}
	 */
	public static final int TAB_ID_IDX = 1;
	public static final String TAB_NAME = "TAB_NAME";
	/**
	 * The table index position for the column {@link #TAB_NAME}
	 */
	public static final int TAB_NAME_IDX = 2;
	public static final String TAB_DISPLAY_NAME = "TAB_DISPLAY_NAME";
	/**
	 * The table index position for the column {@link #TAB_DISPLAY_NAME}
	 */
	public static final int TAB_DISPLAY_NAME_IDX = 3;
	public static final String TAB_URL = "TAB_URL";
	/**
	 * The table index position for the column {@link #TAB_URL}
	 */
	public static final int TAB_URL_IDX = 4;
	/**
	 * PRIORITY reuses the name string of ADSSTATUSMSGMODULES.PRIORITY, but it sits at 5 here and
	 * at 4 there. Positions must come from this class.
	 */
	public static final String PRIORITY = "PRIORITY";
	/**
	 * The table index position for the column {@link #PRIORITY}
	 */
	public static final int PRIORITY_IDX = 5;

}
