package com.adventnet.adsf;

/**
 * Only two columns, TAB_ID at 1 and MODULE_ID at 2. Positions start at 1 here as in every other
 * table class.
 */
public final class ADSSTATUSMSGMODULEVSTAB
{
	private ADSSTATUSMSGMODULEVSTAB() {
	}

	public static final String TABLE = "ADSStatusMsgModuleVsTab";

	public static final String TAB_ID = "TAB_ID";
	/**
	 * The table index position for the column {@link #TAB_ID}
	 */
	public static final int TAB_ID_IDX = 1;
	public static final String MODULE_ID = "MODULE_ID";
	/**
	 * The table index position for the column {@link #MODULE_ID}
	 */
	public static final int MODULE_ID_IDX = 2;

}
