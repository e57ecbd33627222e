package com.adventnet.adsf;

/**
 *This class is used to represent the table structure for ADSFeatures table.
 *</p>
 */ 
public final class ADSFEATURES
{

	/**
	 * The constructor is private, so the class is used only through its static fields. It has five
	 * columns, indexed 1 to 5 from PRODUCT_ID to IS_DB_SYNC_ENABLED. IS_ENABLED is column 3 here,
	 * not 6 as in ADSDOMAINSUBMODULES or 4 as in ADSDOWNTIMESETTINGS. When reading this table, the
	 * index must come from this class.
	 */
	private ADSFEATURES()
	{
	}

/**
 * Use this constant to specify the table name.
 */
	public static final String TABLE = "ADSFeatures";

/**
 * Use this constant to represent the column PRODUCT_ID of the table ADSFeatures.
 */
	public static final String PRODUCT_ID = "PRODUCT_ID";

/**
 * Use this constant to represent the column index of the column PRODUCT_ID in the table ADSFeatures.
 */
	public static final int PRODUCT_ID_IDX = 1;

/**
 * Use this constant to represent the column FEATURE_NAME of the table ADSFeatures.
 */
	public static final String FEATURE_NAME = "FEATURE_NAME";

/**
 * Use this constant to represent the column index of the column FEATURE_NAME in the table ADSFeatures.
 */
	public static final int FEATURE_NAME_IDX = 2;

/**
 * Use this constant to represent the column IS_ENABLED of the table ADSFeatures.
 */
	public static final String IS_ENABLED = "IS_ENABLED";

/**
 * Use this constant to represent the column index of the column IS_ENABLED in the table ADSFeatures.
 */
	public static final int IS_ENABLED_IDX = 3;

/**
 * Use this constant to represent the column DB_SYNC_MODULE_NAME of the table ADSFeatures.
 */
	public static final String DB_SYNC_MODULE_NAME = "DB_SYNC_MODULE_NAME";

/**
 * Use this constant to represent the column index of the column DB_SYNC_MODULE_NAME in the table ADSFeatures.
 */
	public static final int DB_SYNC_MODULE_NAME_IDX = 4;

/**
 * Use this constant to represent the column IS_DB_SYNC_ENABLED of the table ADSFeatures.
 */
	public static final String IS_DB_SYNC_ENABLED = "IS_DB_SYNC_ENABLED";

/**
 * Use this constant to represent the column index of the column IS_DB_SYNC_ENABLED in the table ADSFeatures.
 */
	public static final int IS_DB_SYNC_ENABLED_IDX = 5;	
}
