package com.adventnet.fap;

/**
 * <p>
 * This table will save the informations from the backup configuration page.
 * </p>
 * 
 * 
 */
public final class FAPBACKUPDATACONFIG
{
	/**
	 * <p>
	 * Table name
	 * </p>
	 */
	public static final String TABLE = "FAPBackupDataConfig";

	/**
	 * Private; the class holds constants only.
	 */
	private FAPBACKUPDATACONFIG()
	{
	}

	/**
	 * <p>
	 * Primary key for the table.
	 * </p>
	 * 
	 */
	public static final String DATACONFIG_ID = "DATACONFIG_ID";

	/**
	 * <p>
	 * To save the back up interval.The values are 1 (1 month). 3 (3 months). 6(
	 * 6 months).
	 * </p>
	 * 
	 */
	public static final String TIME_PERIOD = "TIME_PERIOD";

	/**
	 * <p>
	 * TO indicate whether the back up option is enabled or not.
	 * </p>
	 * 
	 */
	public static final String IS_BACKUP = "IS_BACKUP";

	/**
	 * Table field index
	 */

	public static final int DATACONFIG_ID_IDX = 1;

	/**
	 * TIME_PERIOD counts months; the described values are 1, 3 and 6.
	 */
	public static final int TIME_PERIOD_IDX = 2;

	/**
	 * IS_BACKUP at 3 switches the backup on or off.
	 */
	public static final int IS_BACKUP_IDX = 3;
}
