package com.adventnet.adsf;

/**
 *This class is used to represent the table structure for ADSExchAdminGroups table.
 *</p>
 */ 
public final class ADSEXCHADMINGROUPS
{

	/**
	 * The constructor is private so this constant holder cannot be instantiated.
	 * DOMAIN_EXCH_ADMIN_GRP_ID is column 1 here and also column 1 in ADSEXCHANGESERVERS.
	 * DOMAIN_NAME, however, sits at 2 here but at 3 there, so always take an index from the class
	 * of the table in use. Indexes run from 1 to 5 without gaps.
	 */
	private ADSEXCHADMINGROUPS()
	{
	}

/**
 * Use this constant to specify the table name.
 */
	public static final String TABLE = "ADSExchAdminGroups";

/**
 * Use this constant to represent the column DOMAIN_EXCH_ADMIN_GRP_ID of the table ADSExchAdminGroups.
 */
	public static final String DOMAIN_EXCH_ADMIN_GRP_ID = "DOMAIN_EXCH_ADMIN_GRP_ID";

/**
 * Use this constant to represent the column index of the column DOMAIN_EXCH_ADMIN_GRP_ID in the table ADSExchAdminGroups.
 */
	public static final int DOMAIN_EXCH_ADMIN_GRP_ID_IDX = 1;	
	
/**
 * Use this constant to represent the column DOMAIN_NAME of the table ADSExchAdminGroups.
 */
	public static final String DOMAIN_NAME = "DOMAIN_NAME";

/**
 * Use this constant to represent the column index of the column DOMAIN_NAME in the table ADSExchAdminGroups.
 */
	public static final int DOMAIN_NAME_IDX = 2;

/**
 * Use this constant to represent the column ADMIN_GROUP_NAME of the table ADSExchAdminGroups.
 */
	public static final String ADMIN_GROUP_NAME = "ADMIN_GROUP_NAME";

/**
 * Use this constant to represent the column index of the column ADMIN_GROUP_NAME in the table ADSExchAdminGroups.
 */
	public static final int ADMIN_GROUP_NAME_IDX = 3;	
	
/**
 * Use this constant to represent the column ADMIN_GROUP_DN of the table ADSExchAdminGroups.
 */
	public static final String ADMIN_GROUP_DN = "ADMIN_GROUP_DN";

/**
 * Use this constant to represent the column index of the column ADMIN_GROUP_DN in the table ADSExchAdminGroups.
 */
	public static final int ADMIN_GROUP_DN_IDX = 4;	

/**
 * Use this constant to represent the column ADMIN_GRP_LEGACYDN of the table ADSExchAdminGroups.
 */
	public static final String ADMIN_GRP_LEGACYDN = "ADMIN_GRP_LEGACYDN";

/**
 * Use this constant to represent the column index of the column ADMIN_GRP_LEGACYDN in the table ADSExchAdminGroups.
 */
	public static final int ADMIN_GRP_LEGACYDN_IDX = 5;	
}
