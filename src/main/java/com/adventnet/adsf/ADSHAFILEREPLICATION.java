package com.adventnet.adsf;

/**
 *This class is used to represent the table structure for ADSHAFileReplication table.
 *</p>
 */
public final class ADSHAFILEREPLICATION
{

	/**
	 * The constructor is private so the class is never instantiated and is read only through its
	 * constants. Its seven indexes run from CONFIG_ID_IDX = 1 to COPY_EXCLUDE_FILES_LIST_IDX = 7,
	 * one per column in declaration order, with no gaps. CONFIG_ID has the same index, 1, as in
	 * ADSHACONFIGURATION. Indexes start at 1, so MIRROR_DIR_LIST, the fourth column, is 4. The
	 * values are compile-time constants, so classes using them see a changed value only after they
	 * are recompiled.
	 */
	private ADSHAFILEREPLICATION()
	{
	}

/**
 * Use this constant to specify the table name.
 */
	public static final String TABLE = "ADSHAFileReplication";

/**
 * Use this constant to represent the column CONFIG_ID of the table ADSHAFileReplication.
 */
	public static final String CONFIG_ID = "CONFIG_ID";

/**
 * Use this constant to represent the column index of the column CONFIG_ID in the table ADSHAFileReplication.
 */
	public static final int CONFIG_ID_IDX = 1;

/**
 * Use this constant to represent the column IS_REPLICATION_ENABLED of the table ADSHAFileReplication.
 */
	public static final String IS_REPLICATION_ENABLED = "IS_REPLICATION_ENABLED";

/**
 * Use this constant to represent the column index of the column IS_REPLICATION_ENABLED in the table ADSHAFileReplication.
 */
	public static final int IS_REPLICATION_ENABLED_IDX = 2;

/**
 * Use this constant to represent the column REPLICATION_SCHEDULE of the table ADSHAFileReplication.
 */
	public static final String REPLICATION_SCHEDULE = "REPLICATION_SCHEDULE";

/**
 * Use this constant to represent the column index of the column REPLICATION_SCHEDULE in the table ADSHAFileReplication.
 */
	public static final int REPLICATION_SCHEDULE_IDX = 3;

/**
 * Use this constant to represent the column MIRROR_DIR_LIST of the table ADSHAFileReplication.
 */
	public static final String MIRROR_DIR_LIST = "MIRROR_DIR_LIST";

/**
 * Use this constant to represent the column index of the column MIRROR_DIR_LIST in the table ADSHAFileReplication.
 */
	public static final int MIRROR_DIR_LIST_IDX = 4;

/**
 * Use this constant to represent the column COPY_DIR_LIST of the table ADSHAFileReplication.
 */
	public static final String COPY_DIR_LIST = "COPY_DIR_LIST";

/**
 * Use this constant to represent the column index of the column COPY_DIR_LIST in the table ADSHAFileReplication.
 */
	public static final int COPY_DIR_LIST_IDX = 5;

/**
 * Use this constant to represent the column COPY_EXCLUDE_DIR_LIST of the table ADSHAFileReplication.
 */
	public static final String COPY_EXCLUDE_DIR_LIST = "COPY_EXCLUDE_DIR_LIST";

/**
 * Use this constant to represent the column index of the column COPY_EXCLUDE_DIR_LIST in the table ADSHAFileReplication.
 */
	public static final int COPY_EXCLUDE_DIR_LIST_IDX = 6;

/**
 * Use this constant to represent the column COPY_EXCLUDE_FILES_LIST of the table ADSHAFileReplication.
 */
	public static final String COPY_EXCLUDE_FILES_LIST = "COPY_EXCLUDE_FILES_LIST";

/**
 * Use this constant to represent the column index of the column COPY_EXCLUDE_FILES_LIST in the table ADSHAFileReplication.
 */
	public static final int COPY_EXCLUDE_FILES_LIST_IDX = 7;
	
}
