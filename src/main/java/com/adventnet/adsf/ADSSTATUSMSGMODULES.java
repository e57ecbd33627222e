package com.adventnet.adsf;

/**
 * Column names and 1-based positions for ADSStatusMsgModules. Positions follow the order of the
 * constants, so inserting a column shifts every later _IDX value.
 */
public final class ADSSTATUSMSGMODULES
{
	private ADSSTATUSMSGMODULES() {
	}

	public static final String TABLE = "ADSStatusMsgModules";

	public static final String MODULE_ID = "MODULE_ID";
	/**
	 * The table index position for the column {@link #MODULE_ID}
	 */
	public static final int MODULE_ID_IDX = 1;
	public static final String MODULE_NAME = "MODULE_NAME";
	/**
	 * The table index position for the column {@link #MODULE_NAME}
	 */
	public static final int MODULE_NAME_IDX = 2;
	public static final String MODULE_CLASS = "MODULE_CLASS";
	/**
	 * The table index position for the column {@link #MODULE_CLASS}
	 */
	public static final int MODULE_CLASS_IDX = 3;
	public static final String PRIORITY = "PRIORITY";
	/**
	 * The table index position for the column {@link #PRIORITY}
	 */
	public static final int PRIORITY_IDX = 4;

}
