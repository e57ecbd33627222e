package com.adventnet.adsf;

/**
 *This class is used to represent the table structure for ADSExchRetensionPolicy table.
 *</p>
 */ 
public final class ADSEXCHRETENSIONPOLICY
{

	/**
	 * Only static constants live here, so the constructor is private to stop instantiation. TABLE
	 * must hold the table name exactly as written, and each column name string equals its field
	 * name. The five indexes run 1 to 5 in declaration order. Adding a column between two others
	 * would shift every index after it.
	 */
	private ADSEXCHRETENSIONPOLICY()
	{
	}

/**
 * Use this constant to specify the table name.
 */
	public static final String TABLE = "ADSExchRetensionPolicy";

/**
 * Use this constant to represent the column POLICY_ID of the table ADSExchRetensionPolicy.
 */
	public static final String POLICY_ID = "POLICY_ID";

/**
 * Use this constant to represent the column index of the column POLICY_ID in the table ADSExchRetensionPolicy.
 */
	public static final int POLICY_ID_IDX = 1;		
	
/**
 * Use this constant to represent the column OBJECT_GUID of the table ADSExchRetensionPolicy.
 */
	public static final String OBJECT_GUID = "OBJECT_GUID";

/**
 * Use this constant to represent the column index of the column OBJECT_GUID in the table ADSExchRetensionPolicy.
 */
	public static final int OBJECT_GUID_IDX = 2;	
	
/**
 * Use this constant to represent the column DOMAIN_NAME of the table ADSExchRetensionPolicy.
 */
	public static final String DOMAIN_NAME = "DOMAIN_NAME";

/**
 * Use this constant to represent the column index of the column DOMAIN_NAME in the table ADSExchRetensionPolicy.
 */
	public static final int DOMAIN_NAME_IDX = 3;

/**
 * Use this constant to represent the column POLICY_NAME of the table ADSExchRetensionPolicy.
 */
	public static final String POLICY_NAME = "POLICY_NAME";

/**
 * Use this constant to represent the column index of the column POLICY_NAME in the table ADSExchRetensionPolicy.
 */
	public static final int POLICY_NAME_IDX = 4;

/**
 * Use this constant to represent the column POLICY_DISTINGUISHED_NAME of the table ADSExchRetensionPolicy.
 */
	public static final String POLICY_DISTINGUISHED_NAME = "POLICY_DISTINGUISHED_NAME";

/**
 * Use this constant to represent the column index of the column POLICY_DISTINGUISHED_NAME in the table ADSExchRetensionPolicy.
 */
	public static final int POLICY_DISTINGUISHED_NAME_IDX = 5;	
}
