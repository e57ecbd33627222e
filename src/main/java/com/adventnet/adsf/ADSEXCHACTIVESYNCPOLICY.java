package com.adventnet.adsf;

/**
 *This class is used to represent the table structure for ADSExchActiveSyncPolicy table.
 *</p>
 */ 
public final class ADSEXCHACTIVESYNCPOLICY
{

	/**
	 * No instances are possible, and only the constants are meant to be read. This table shares
	 * its five column names and their order with ADSEXCHOWAMAILBOXPOLICY, ADSEXCHRBACPOLICY,
	 * ADSEXCHRETENSIONPOLICY and ADSEXCHSHARINGPOLICY. In each, POLICY_ID is at 1 and
	 * POLICY_DISTINGUISHED_NAME at 5. Each class keeps its own copy, so a change to this layout is
	 * not reflected in the others.
	 */
	private ADSEXCHACTIVESYNCPOLICY()
	{
	}

/**
 * Use this constant to specify the table name.
 */
	public static final String TABLE = "ADSExchActiveSyncPolicy";

/**
 * Use this constant to represent the column POLICY_ID of the table ADSExchActiveSyncPolicy.
 */
	public static final String POLICY_ID = "POLICY_ID";

/**
 * Use this constant to represent the column index of the column POLICY_ID in the table ADSExchActiveSyncPolicy.
 */
	public static final int POLICY_ID_IDX = 1;	
	
/**
 * Use this constant to represent the column OBJECT_GUID of the table ADSExchActiveSyncPolicy.
 */
	public static final String OBJECT_GUID = "OBJECT_GUID";

/**
 * Use this constant to represent the column index of the column OBJECT_GUID in the table ADSExchActiveSyncPolicy.
 */
	public static final int OBJECT_GUID_IDX = 2;	
	
/**
 * Use this constant to represent the column DOMAIN_NAME of the table ADSExchActiveSyncPolicy.
 */
	public static final String DOMAIN_NAME = "DOMAIN_NAME";

/**
 * Use this constant to represent the column index of the column DOMAIN_NAME in the table ADSExchActiveSyncPolicy.
 */
	public static final int DOMAIN_NAME_IDX = 3;

/**
 * Use this constant to represent the column POLICY_NAME of the table ADSExchActiveSyncPolicy.
 */
	public static final String POLICY_NAME = "POLICY_NAME";

/**
 * Use this constant to represent the column index of the column POLICY_NAME in the table ADSExchActiveSyncPolicy.
 */
	public static final int POLICY_NAME_IDX = 4;	
	
/**
 * Use this constant to represent the column POLICY_DISTINGUISHED_NAME of the table ADSExchActiveSyncPolicy.
 */
	public static final String POLICY_DISTINGUISHED_NAME = "POLICY_DISTINGUISHED_NAME";

/**
 * Use this constant to represent the column index of the column POLICY_DISTINGUISHED_NAME in the table ADSExchActiveSyncPolicy.
 */
	public static final int POLICY_DISTINGUISHED_NAME_IDX = 5;	

}
