package com.adventnet.adsf;

/**
 *This class is used to represent the table structure for ADSHAConfiguration table.
 *</p>
 */
public final class ADSHACONFIGURATION
{

	/**
	 * The private constructor prevents instances, since the class only carries static constants.
	 * Seven columns are indexed 1 to 7, from CONFIG_ID to VIRTUAL_HOST_NAME. CONFIG_ID is column 1
	 * here and in ADSHAFILEREPLICATION. PRODUCT_ID, however, is 2 here while it is 1 in
	 * ADSFEATURES, ADSFILTERPARAMS and ADSDOWNTIMESETTINGS, so an index from one of those classes
	 * would read the wrong column of this table.
	 */
	private ADSHACONFIGURATION()
	{
	}

/**
 * Use this constant to specify the table name.
 */
	public static final String TABLE = "ADSHAConfiguration";

/**
 * Use this constant to represent the column CONFIG_ID of the table ADSHAConfiguration.
 */
	public static final String CONFIG_ID = "CONFIG_ID";

/**
 * Use this constant to represent the column index of the column CONFIG_ID in the table ADSHAConfiguration.
 */
	public static final int CONFIG_ID_IDX = 1;

/**
 * Use this constant to represent the column PRODUCT_ID of the table ADSHAConfiguration.
 */
	public static final String PRODUCT_ID = "PRODUCT_ID";

/**
 * Use this constant to represent the column index of the column PRODUCT_ID in the table ADSHAConfiguration.
 */
	public static final int PRODUCT_ID_IDX = 2;

/**
 * Use this constant to represent the column MASTER_SERVER_NAME of the table ADSHAConfiguration.
 */
	public static final String MASTER_SERVER_NAME = "MASTER_SERVER_NAME";

/**
 * Use this constant to represent the column index of the column MASTER_SERVER_NAME in the table ADSHAConfiguration.
 */
	public static final int MASTER_SERVER_NAME_IDX = 3;

/**
 * Use this constant to represent the column SLAVE_SERVER_NAME of the table ADSHAConfiguration.
 */
	public static final String SLAVE_SERVER_NAME = "SLAVE_SERVER_NAME";

/**
 * Use this constant to represent the column index of the column SLAVE_SERVER_NAME in the table ADSHAConfiguration.
 */
	public static final int SLAVE_SERVER_NAME_IDX = 4;

/**
 * Use this constant to represent the column COMMON_DB_NAME of the table ADSHAConfiguration.
 */
	public static final String COMMON_DB_NAME = "COMMON_DB_NAME";

/**
 * Use this constant to represent the column index of the column COMMON_DB_NAME in the table ADSHAConfiguration.
 */
	public static final int COMMON_DB_NAME_IDX = 5;

/**
 * Use this constant to represent the column PUBLIC_IP of the table ADSHAConfiguration.
 */
	public static final String PUBLIC_IP = "PUBLIC_IP";

/**
 * Use this constant to represent the column index of the column PUBLIC_IP in the table ADSHAConfiguration.
 */
	public static final int PUBLIC_IP_IDX = 6;

/**
 * Use this constant to represent the column VIRTUAL_HOST_NAME of the table ADSHAConfiguration.
 */
	public static final String VIRTUAL_HOST_NAME = "VIRTUAL_HOST_NAME";

/**
 * Use this constant to represent the column index of the column VIRTUAL_HOST_NAME in the table ADSHAConfiguration.
 */
	public static final int VIRTUAL_HOST_NAME_IDX = 7;
	
}
