package com.adventnet.adsf;

/**
 *This class is used to represent the table structure for ADSFileServers table.
 *</p>
 */
public final class ADSFILESERVERS
{

	/**
	 * The constructor is private so nothing can instantiate this holder of constants. OBJECT_GUID
	 * is column 1 here but column 2 in the Exchange policy tables, and DOMAIN_NAME is 4 here, so
	 * an index only has meaning with its own table. Indexes run 1 to 5 and begin at 1, not 0.
	 */
	private ADSFILESERVERS()
	{
	}

/**
 * Use this constant to specify the table name.
 */
	public static final String TABLE = "ADSFileServers";

/**
 * Use this constant to represent the column OBJECT_GUID of the table ADSFileServers.
 */
	public static final String OBJECT_GUID = "OBJECT_GUID";

/**
 * Use this constant to represent the column index of the column OBJECT_GUID in the table ADSFileServers.
 */
	public static final int OBJECT_GUID_IDX = 1;

/**
 * Use this constant to represent the column NAME of the table ADSFileServers.
 */
	public static final String NAME = "NAME";

/**
 * Use this constant to represent the column index of the column NAME in the table ADSFileServers.
 */
	public static final int NAME_IDX = 2;

/**
 * Use this constant to represent the column DNS_NAME of the table ADSFileServers.
 */
	public static final String DNS_NAME = "DNS_NAME";

/**
 * Use this constant to represent the column index of the column DNS_NAME in the table ADSFileServers.
 */
	public static final int DNS_NAME_IDX = 3;

/**
 * Use this constant to represent the column DOMAIN_NAME of the table ADSFileServers.
 */
	public static final String DOMAIN_NAME = "DOMAIN_NAME";

/**
 * Use this constant to represent the column index of the column DOMAIN_NAME in the table ADSFileServers.
 */
	public static final int DOMAIN_NAME_IDX = 4;

/**
 * Use this constant to represent the column OBJECT_CLASS of the table ADSFileServers.
 */
	public static final String OBJECT_CLASS = "OBJECT_CLASS";

/**
 * Use this constant to represent the column index of the column OBJECT_CLASS in the table ADSFileServers.
 */
	public static final int OBJECT_CLASS_IDX = 5;
	
}
