package com.adventnet.adsf;

/**
 *This class is used to represent the table structure for ADSExchRBACPolicy table.
 *</p>
 */ 
public final class ADSEXCHRBACPOLICY
{

	/**
	 * No instance can be created, so read the static fields directly. This table has the same five
	 * columns in the same order as the other Exchange policy classes, indexed from 1.
	 * POLICY_DISTINGUISHED_NAME_IDX is therefore 5, and there is no column 0. Changing a value
	 * here does not change the matching constant in any of those classes.
	 */
	private ADSEXCHRBACPOLICY()
	{
	}

/**
 * Use this constant to specify the table name.
 */
	public static final String TABLE = "ADSExchRBACPolicy";

/**
 * Use this constant to represent the column POLICY_ID of the table ADSExchRBACPolicy.
 */
	public static final String POLICY_ID = "POLICY_ID";

/**
 * Use this constant to represent the column index of the column POLICY_ID in the table ADSExchRBACPolicy.
 */
	public static final int POLICY_ID_IDX = 1;		
	
/**
 * Use this constant to represent the column OBJECT_GUID of the table ADSExchRBACPolicy.
 */
	public static final String OBJECT_GUID = "OBJECT_GUID";

/**
 * Use this constant to represent the column index of the column OBJECT_GUID in the table ADSExchRBACPolicy.
 */
	public static final int OBJECT_GUID_IDX = 2;	
	
/**
 * Use this constant to represent the column DOMAIN_NAME of the table ADSExchRBACPolicy.
 */
	public static final String DOMAIN_NAME = "DOMAIN_NAME";

/**
 * Use this constant to represent the column index of the column DOMAIN_NAME in the table ADSExchRBACPolicy.
 */
	public static final int DOMAIN_NAME_IDX = 3;

/**
 * Use this constant to represent the column POLICY_NAME of the table ADSExchRBACPolicy.
 */
	public static final String POLICY_NAME = "POLICY_NAME";

/**
 * Use this constant to represent the column index of the column POLICY_NAME in the table ADSExchRBACPolicy.
 */
	public static final int POLICY_NAME_IDX = 4;

/**
 * Use this constant to represent the column POLICY_DISTINGUISHED_NAME of the table ADSExchRBACPolicy.
 */
	public static final String POLICY_DISTINGUISHED_NAME = "POLICY_DISTINGUISHED_NAME";

/**
 * Use this constant to represent the column index of the column POLICY_DISTINGUISHED_NAME in the table ADSExchRBACPolicy.
 */
	public static final int POLICY_DISTINGUISHED_NAME_IDX = 5;	
}
