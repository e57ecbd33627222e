package com.adventnet.adsf;

/**
 *This class is used to represent the table structure for ADSDomainSubModules table.
 *</p>
 */
public final class ADSDOMAINSUBMODULES
{

	/**
	 * The private constructor leaves this class with no instances, only static constants. The
	 * eight indexes run from SUB_MODULE_ID_IDX = 1 to ORDER_ID_IDX = 8 with no gaps, following
	 * declaration order, so inserting a column in the middle means renumbering every index after
	 * it. IS_ENABLED_IDX is 6 here but 4 in ADSDOWNTIMESETTINGS and 3 in ADSFEATURES, so an index
	 * must always be taken from the class of the table being read. The constants are inlined at
	 * compile time into code that references them.
	 */
	private ADSDOMAINSUBMODULES()
	{
	}

/**
 * Use this constant to specify the table name.
 */
	public static final String TABLE = "ADSDomainSubModules";

/**
 * Use this constant to represent the column SUB_MODULE_ID of the table ADSDomainSubModules.
 */
	public static final String SUB_MODULE_ID = "SUB_MODULE_ID";

/**
 * Use this constant to represent the column index of the column SUB_MODULE_ID in the table ADSDomainSubModules.
 */
	public static final int SUB_MODULE_ID_IDX = 1;

/**
 * Use this constant to represent the column MODULE_ID of the table ADSDomainSubModules.
 */
	public static final String MODULE_ID = "MODULE_ID";

/**
 * Use this constant to represent the column index of the column MODULE_ID in the table ADSDomainSubModules.
 */
	public static final int MODULE_ID_IDX = 2;

/**
 * Use this constant to represent the column SUB_MODULE_NAME of the table ADSDomainSubModules.
 */
	public static final String SUB_MODULE_NAME = "SUB_MODULE_NAME";

/**
 * Use this constant to represent the column index of the column SUB_MODULE_NAME in the table ADSDomainSubModules.
 */
	public static final int SUB_MODULE_NAME_IDX = 3;

/**
 * Use this constant to represent the column DB_IMPL_CLASS_NAME of the table ADSDomainSubModules.
 */
	public static final String DB_IMPL_CLASS_NAME = "DB_IMPL_CLASS_NAME";

/**
 * Use this constant to represent the column index of the column DB_IMPL_CLASS_NAME in the table ADSDomainSubModules.
 */
	public static final int DB_IMPL_CLASS_NAME_IDX = 4;

/**
 * Use this constant to represent the column IMPL_CLASS_NAME of the table ADSDomainSubModules.
 */
	public static final String IMPL_CLASS_NAME = "IMPL_CLASS_NAME";

/**
 * Use this constant to represent the column index of the column IMPL_CLASS_NAME in the table ADSDomainSubModules.
 */
	public static final int IMPL_CLASS_NAME_IDX = 5;

/**
 * Use this constant to represent the column IS_ENABLED of the table ADSDomainSubModules.
 */
	public static final String IS_ENABLED = "IS_ENABLED";

/**
 * Use this constant to represent the column index of the column IS_ENABLED in the table ADSDomainSubModules.
 */
	public static final int IS_ENABLED_IDX = 6;

/**
 * Use this constant to represent the column IS_DEL_UPDATE_ENABLED of the table ADSDomainSubModules.
 */
	public static final String IS_DEL_UPDATE_ENABLED = "IS_DEL_UPDATE_ENABLED";

/**
 * Use this constant to represent the column index of the column IS_DEL_UPDATE_ENABLED in the table ADSDomainSubModules.
 */
	public static final int IS_DEL_UPDATE_ENABLED_IDX = 7;

/**
 * Use this constant to represent the column ORDER_ID of the table ADSDomainSubModules.
 */
	public static final String ORDER_ID = "ORDER_ID";

/**
 * Use this constant to represent the column index of the column ORDER_ID in the table ADSDomainSubModules.
 */
	public static final int ORDER_ID_IDX = 8;
	
}
