package com.adventnet.adsf;

/**
 *This class is used to represent the table structure for ADSExchOfflineAddress table.
 *</p>
 */
public final class ADSEXCHOFFLINEADDRESS
{

	/**
	 * The private constructor prevents instances, so only the constants are used. The table has
	 * four columns, indexed 1 to 4 from EXCHANGE_OFFLINE_ADDRESS_ID to OFFLINE_ADDLIST_DN.
	 * DOMAIN_NAME is column 2 here, unlike column 3 in the Exchange policy tables, so indexes
	 * cannot be swapped between these classes even where names match.
	 */
	private ADSEXCHOFFLINEADDRESS()
	{
	}

/**
 * Use this constant to specify the table name.
 */
	public static final String TABLE = "ADSExchOfflineAddress";

/**
 * Use this constant to represent the column EXCHANGE_OFFLINE_ADDRESS_ID of the table ADSExchOfflineAddress.
 */
	public static final String EXCHANGE_OFFLINE_ADDRESS_ID = "EXCHANGE_OFFLINE_ADDRESS_ID";

/**
 * Use this constant to represent the column index of the column EXCHANGE_OFFLINE_ADDRESS_ID in the table ADSExchOfflineAddress.
 */
	public static final int EXCHANGE_OFFLINE_ADDRESS_ID_IDX = 1;

/**
 * Use this constant to represent the column DOMAIN_NAME of the table ADSExchOfflineAddress.
 */
	public static final String DOMAIN_NAME = "DOMAIN_NAME";

/**
 * Use this constant to represent the column index of the column DOMAIN_NAME in the table ADSExchOfflineAddress.
 */
	public static final int DOMAIN_NAME_IDX = 2;

/**
 * Use this constant to represent the column OFFLINE_ADDLIST_NAME of the table ADSExchOfflineAddress.
 */
	public static final String OFFLINE_ADDLIST_NAME = "OFFLINE_ADDLIST_NAME";

/**
 * Use this constant to represent the column index of the column OFFLINE_ADDLIST_NAME in the table ADSExchOfflineAddress.
 */
	public static final int OFFLINE_ADDLIST_NAME_IDX = 3;

/**
 * Use this constant to represent the column OFFLINE_ADDLIST_DN of the table ADSExchOfflineAddress.
 */
	public static final String OFFLINE_ADDLIST_DN = "OFFLINE_ADDLIST_DN";

/**
 * Use this constant to represent the column index of the column OFFLINE_ADDLIST_DN in the table ADSExchOfflineAddress.
 */
	public static final int OFFLINE_ADDLIST_DN_IDX = 4;

}
