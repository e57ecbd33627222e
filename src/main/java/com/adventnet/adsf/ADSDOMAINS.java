package com.adventnet.adsf;

/**
 *This class is used to represent the table structure for ADSDomains table.
 *</p>
 */
public final class ADSDOMAINS
{

	/**
	 * This class cannot be instantiated, so only its static constants are used. DOMAIN_NAME_IDX is
	 * 2 here but 1 in ADSDOMAINPSOBJECTS, so an index belongs to one table only.
	 */
	private ADSDOMAINS()
	{
	}

/**
 * Use this constant to specify the table name.
 */
	public static final String TABLE = "ADSDomains";

/**
 * Use this constant to represent the column DOMAIN_UID of the table ADSDomains.
 */
	public static final String DOMAIN_UID = "DOMAIN_UID";

/**
 * Use this constant to represent the column index of the column DOMAIN_UID in the table ADSDomains.
 */
	public static final int DOMAIN_UID_IDX = 1;

/**
 * Use this constant to represent the column DOMAIN_NAME of the table ADSDomains.
 */
	public static final String DOMAIN_NAME = "DOMAIN_NAME";

/**
 * Use this constant to represent the column index of the column DOMAIN_NAME in the table ADSDomains.
 */
	public static final int DOMAIN_NAME_IDX = 2;
	
}
