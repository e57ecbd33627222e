package com.adventnet.adsf;

/**
 *This class is used to represent the table structure for ADSExchOWAMailboxPolicy table.
 *</p>
 */ 
public final class ADSEXCHOWAMAILBOXPOLICY
{

	/**
	 * The private constructor keeps this class from being instantiated. Its columns and indexes
	 * are the same as in ADSEXCHACTIVESYNCPOLICY: POLICY_ID 1, OBJECT_GUID 2, DOMAIN_NAME 3,
	 * POLICY_NAME 4, POLICY_DISTINGUISHED_NAME 5. Each class holds its own copy, so editing one
	 * leaves the others as they were. As compile-time constants, the values are inlined wherever
	 * they are referenced.
	 */
	private ADSEXCHOWAMAILBOXPOLICY()
	{
	}

/**
 * Use this constant to specify the table name.
 */
	public static final String TABLE = "ADSExchOWAMailboxPolicy";

/**
 * Use this constant to represent the column POLICY_ID of the table ADSExchOWAMailboxPolicy.
 */
	public static final String POLICY_ID = "POLICY_ID";

/**
 * Use this constant to represent the column index of the column POLICY_ID in the table ADSExchOWAMailboxPolicy.
 */
	public static final int POLICY_ID_IDX = 1;		
	
/**
 * Use this constant to represent the column OBJECT_GUID of the table ADSExchOWAMailboxPolicy.
 */
	public static final String OBJECT_GUID = "OBJECT_GUID";

/**
 * Use this constant to represent the column index of the column OBJECT_GUID in the table ADSExchOWAMailboxPolicy.
 */
	public static final int OBJECT_GUID_IDX = 2;	
	
/**
 * Use this constant to represent the column DOMAIN_NAME of the table ADSExchOWAMailboxPolicy.
 */
	public static final String DOMAIN_NAME = "DOMAIN_NAME";

/**
 * Use this constant to represent the column index of the column DOMAIN_NAME in the table ADSExchOWAMailboxPolicy.
 */
	public static final int DOMAIN_NAME_IDX = 3;

/**
 * Use this constant to represent the column POLICY_NAME of the table ADSExchOWAMailboxPolicy.
 */
	public static final String POLICY_NAME = "POLICY_NAME";

/**
 * Use this constant to represent the column index of the column POLICY_NAME in the table ADSExchOWAMailboxPolicy.
 */
	public static final int POLICY_NAME_IDX = 4;

/**
 * Use this constant to represent the column POLICY_DISTINGUISHED_NAME of the table ADSExchOWAMailboxPolicy.
 */
	public static final String POLICY_DISTINGUISHED_NAME = "POLICY_DISTINGUISHED_NAME";

/**
 * Use this constant to represent the column index of the column POLICY_DISTINGUISHED_NAME in the table ADSExchOWAMailboxPolicy.
 */
	public static final int POLICY_DISTINGUISHED_NAME_IDX = 5;	
}
