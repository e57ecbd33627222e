package com.adventnet.adsf;

/**
 *This class is used to represent the table structure for ADSExchSharingPolicy table.
 *</p>
 */ 
public final class ADSEXCHSHARINGPOLICY
{

	/**
	 * The constructor is private to make the class uninstantiable; it exists only for its
	 * constants. The layout matches the other Exchange policy classes, from POLICY_ID at 1 through
	 * POLICY_DISTINGUISHED_NAME at 5. These ints are constant expressions, so they can serve as
	 * case labels in a switch. Callers compiled against them keep the old values until they are
	 * rebuilt.
	 */
	private ADSEXCHSHARINGPOLICY()
	{
	}

/**
 * Use this constant to specify the table name.
 */
	public static final String TABLE = "ADSExchSharingPolicy";

/**
 * Use this constant to represent the column POLICY_ID of the table ADSExchSharingPolicy.
 */
	public static final String POLICY_ID = "POLICY_ID";

/**
 * Use this constant to represent the column index of the column POLICY_ID in the table ADSExchSharingPolicy.
 */
	public static final int POLICY_ID_IDX = 1;		
	
/**
 * Use this constant to represent the column OBJECT_GUID of the table ADSExchSharingPolicy.
 */
	public static final String OBJECT_GUID = "OBJECT_GUID";

/**
 * Use this constant to represent the column index of the column OBJECT_GUID in the table ADSExchSharingPolicy.
 */
	public static final int OBJECT_GUID_IDX = 2;	
	
/**
 * Use this constant to represent the column DOMAIN_NAME of the table ADSExchSharingPolicy.
 */
	public static final String DOMAIN_NAME = "DOMAIN_NAME";

/**
 * Use this constant to represent the column index of the column DOMAIN_NAME in the table ADSExchSharingPolicy.
 */
	public static final int DOMAIN_NAME_IDX = 3;

/**
 * Use this constant to represent the column POLICY_NAME of the table ADSExchSharingPolicy.
 */
	public static final String POLICY_NAME = "POLICY_NAME";

/**
 * Use this constant to represent the column index of the column POLICY_NAME in the table ADSExchSharingPolicy.
 */
	public static final int POLICY_NAME_IDX = 4;

/**
 * Use this constant to represent the column POLICY_DISTINGUISHED_NAME of the table ADSExchSharingPolicy.
 */
	public static final String POLICY_DISTINGUISHED_NAME = "POLICY_DISTINGUISHED_NAME";

/**
 * Use this constant to represent the column index of the column POLICY_DISTINGUISHED_NAME in the table ADSExchSharingPolicy.
 */
	public static final int POLICY_DISTINGUISHED_NAME_IDX = 5;	
}
