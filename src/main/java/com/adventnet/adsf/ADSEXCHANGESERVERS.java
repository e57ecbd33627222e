package com.adventnet.adsf;

/**
 *This class is used to represent the table structure for ADSExchangeServers table.
 *</p>
 */ 
public final class ADSEXCHANGESERVERS
{

	/**
	 * The constructor is private so that the class is never instantiated; it only exposes static
	 * constants. Its nine indexes run from DOMAIN_EXCH_ADMIN_GRP_ID_IDX = 1 to CONNECTION_URI_IDX
	 * = 9 in declaration order, with no gaps. Indexes start at 1, so reading VERSION by a
	 * zero-based position would need 7 - 1 = 6. DOMAIN_EXCH_ADMIN_GRP_ID has the same name and
	 * index, 1, as in ADSEXCHADMINGROUPS. Each name constant's string is identical to its field
	 * name. All values are compile-time constants copied into referencing classes, so an edit here
	 * needs those classes rebuilt.
	 */
	private ADSEXCHANGESERVERS()
	{
	}

/**
 * Use this constant to specify the table name.
 */
	public static final String TABLE = "ADSExchangeServers";

/**
 * Use this constant to represent the column DOMAIN_EXCH_ADMIN_GRP_ID of the table ADSExchangeServers.
 */
	public static final String DOMAIN_EXCH_ADMIN_GRP_ID = "DOMAIN_EXCH_ADMIN_GRP_ID";

/**
 * Use this constant to represent the column index of the column DOMAIN_EXCH_ADMIN_GRP_ID in the table ADSExchangeServers.
 */
	public static final int DOMAIN_EXCH_ADMIN_GRP_ID_IDX = 1;	
	
/**
 * Use this constant to represent the column DOMAIN_EXCHANGE_SERVER_ID of the table ADSExchangeServers.
 */
	public static final String DOMAIN_EXCHANGE_SERVER_ID = "DOMAIN_EXCHANGE_SERVER_ID";

/**
 * Use this constant to represent the column index of the column DOMAIN_EXCHANGE_SERVER_ID in the table ADSExchangeServers.
 */
	public static final int DOMAIN_EXCHANGE_SERVER_ID_IDX = 2;	
	
/**
 * Use this constant to represent the column DOMAIN_NAME of the table ADSExchangeServers.
 */
	public static final String DOMAIN_NAME = "DOMAIN_NAME";

/**
 * Use this constant to represent the column index of the column DOMAIN_NAME in the table ADSExchangeServers.
 */
	public static final int DOMAIN_NAME_IDX = 3;

/**
 * Use this constant to represent the column SERVER_NAME of the table ADSExchangeServers.
 */
	public static final String SERVER_NAME = "SERVER_NAME";

/**
 * Use this constant to represent the column index of the column SERVER_NAME in the table ADSExchangeServers.
 */
	public static final int SERVER_NAME_IDX = 4;

/**
 * Use this constant to represent the column SERVER_DISTINGUISHED_NAME of the table ADSExchangeServers.
 */
	public static final String SERVER_DISTINGUISHED_NAME = "SERVER_DISTINGUISHED_NAME";

/**
 * Use this constant to represent the column index of the column SERVER_DISTINGUISHED_NAME in the table ADSExchangeServers.
 */
	public static final int SERVER_DISTINGUISHED_NAME_IDX = 5;	
	
/**
 * Use this constant to represent the column LEGACY_EXCHANGE_DN of the table ADSExchangeServers.
 */
	public static final String LEGACY_EXCHANGE_DN = "LEGACY_EXCHANGE_DN";

/**
 * Use this constant to represent the column index of the column LEGACY_EXCHANGE_DN in the table ADSExchangeServers.
 */
	public static final int LEGACY_EXCHANGE_DN_IDX = 6;

/**
 * Use this constant to represent the column VERSION of the table ADSExchangeServers.
 */
	public static final String VERSION = "VERSION";

/**
 * Use this constant to represent the column index of the column VERSION in the table ADSExchangeServers.
 */
	public static final int VERSION_IDX = 7;

/**
 * Use this constant to represent the column EXCH_TYPE of the table ADSExchangeServers.
 */
	public static final String EXCH_TYPE = "EXCH_TYPE";

/**
 * Use this constant to represent the column index of the column EXCH_TYPE in the table ADSExchangeServers.
 */
	public static final int EXCH_TYPE_IDX = 8;

/**
 * Use this constant to represent the column CONNECTION_URI of the table ADSExchangeServers.
 */
	public static final String CONNECTION_URI = "CONNECTION_URI";

/**
 * Use this constant to represent the column index of the column CONNECTION_URI in the table ADSExchangeServers.
 */
	public static final int CONNECTION_URI_IDX = 9;

}
