package com.adventnet.fap;

/**
 * <p>
 * To save the metadata about the backup file. 
 * </p>
 * 
 * 
 */
public final class FAPBACKUPMETATABLE
{
	/**
	 * <p>
	 * Table name
	 * </p>
	 */
	public static final String TABLE = "FAPBackUpMetaTable";

	/**
	 * Private; the class holds constants only.
	 */
	private FAPBACKUPMETATABLE()
	{
	}

	/**
	 * <p>
	 * Name of the log table. The backup is taken based on the table.
	 * </p>
	 * 
	 */
	public static final String TABLE_NAME = "TABLE_NAME";

	/**
	 * <p>
	 * Start date given by the user to take the back up.
	 * </p>
	 * 
	 */
	public static final String START_TIME = "START_TIME";

	/**
	 * <p>
	 * End date given by the user to take the back up.
	 * </p>
	 * 
	 */
	public static final String END_TIME = "END_TIME";

	/**
	 * <p>
	 * Start index to take the back up.During the purging this value will default
	 * to 1.
	 * </p>
	 * 
	 */
	public static final String START_INDEX = "START_INDEX";

	/**
	 * <p>
	 * End index to take the back up. During the purging this value will default
	 * to 0 meaning we are considering all from start index.
	 * </p>
	 * 
	 */
	public static final String END_INDEX = "END_INDEX";

	/**
	 * <p>
	 * In case of alerts, used to differentiate the type of the alerts
	 * </p>
	 * 
	 */
	public static final String LOOKUP_TABLENAME = "LOOKUP_TABLENAME";

	/**
	 * <p>
	 * This is the back up file name. That name is given by the user.
	 * </p>
	 * 
	 */
	public static final String FILE_NAME = "FILE_NAME";

	/**
	 * <p>
	 * Base directory to store the back up file related files.
	 * </p>
	 * 
	 */
	public static final String BASE_DB_BACKUP_DIRECTORY = "BASE_DB_BACKUP_DIRECTORY";

	/**
	 * <p>
	 * Value to indicate whether the back up has to be regenerated or not.
	 * </p>
	 * 
	 */
	public static final String IS_REGENERATE_DATA = "IS_REGENERATE_DATA";

	/**
	 * <p>
	 * Value to indicate currnet status of the table.
	 * </p>
	 * 
	 */
	public static final String STATUS = "STATUS";

	/**
	 * <p>
	 * Time of the execution. Based on this value we will be segregting the
	 * operations.
	 * </p>
	 * 
	 */
	public static final String DUMP_TIME = "DUMP_TIME";


    /**
     * IMPORT_TABLE and NEW_COL_ADDN_STATUS have no description. They sit at positions 12 and 13,
     * between DUMP_TIME and PASSWORD.
     */
    public static final String IMPORT_TABLE = "IMPORT_TABLE";
    
    public static final String NEW_COL_ADDN_STATUS = "NEW_COL_ADDN_STATUS";
    /**
	  * <p> Password enterd </p>
	  */
	public static final String PASSWORD = "PASSWORD";

	/**
	 * Table field index
	 */

	public static final int TABLE_NAME_IDX = 1;

	/**
	 * START_TIME and END_TIME at 2 and 3 are the user-given dates that bound the backup. The index
	 * pair at 4 and 5 is separate from them.
	 */
	public static final int START_TIME_IDX = 2;

	public static final int END_TIME_IDX = 3;

	/**
	 * During purging START_INDEX is 1 and END_INDEX is 0, and 0 means all rows from the start
	 * index, so 1 and 0 together cover the whole table.
	 */
	public static final int START_INDEX_IDX = 4;

	/**
	 * An END_INDEX of 0 is not an empty range: with START_INDEX 5 and END_INDEX 0, every row from
	 * 5 onward is taken.
	 */
	public static final int END_INDEX_IDX = 5;

	public static final int LOOKUP_TABLENAME_IDX = 6;

	public static final int FILE_NAME_IDX = 7;

	public static final int BASE_DB_BACKUP_DIRECTORY_IDX = 8;

	public static final int IS_REGENERATE_DATA_IDX = 9;

	public static final int STATUS_IDX = 10;

	/**
	 * Operations are grouped by DUMP_TIME, the time of execution.
	 */
	public static final int DUMP_TIME_IDX = 11;
    
    public static final int IMPORT_TABLE_IDX = 12;
    
    public static final int NEW_COL_ADDN_STATUS_IDX = 13;
    
    /**
     * PASSWORD is last at 14; positions 1 to 14 follow declaration order with no gap.
     */
    public static final int PASSWORD_IDX = 14;
}
