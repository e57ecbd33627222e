package com.adventnet.adsf;

/**
 *This class is used to represent the table structure for ADSExchUMDialPlan table.
 *</p>
 */ 
public final class ADSEXCHUMDIALPLAN
{

	/**
	 * The private constructor stops instantiation of this constant holder. Unlike the policy
	 * tables, its fifth column is DISTINGUISHED_NAME, and this class has no
	 * POLICY_DISTINGUISHED_NAME constant. Three more columns follow, giving eight indexes from
	 * POLICY_ID_IDX = 1 to DIAL_PLAN_URI_TYPE_IDX = 8. The indexes are one-based and consecutive,
	 * so a zero-based slot for PHONE_CONTEXT_NAME would be 6 - 1 = 5.
	 */
	private ADSEXCHUMDIALPLAN()
	{
	}

/**
 * Use this constant to specify the table name.
 */
	public static final String TABLE = "ADSExchUMDialPlan";

/**
 * Use this constant to represent the column POLICY_ID of the table ADSExchUMDialPlan.
 */
	public static final String POLICY_ID = "POLICY_ID";

/**
 * Use this constant to represent the column index of the column POLICY_ID in the table ADSExchUMDialPlan.
 */
	public static final int POLICY_ID_IDX = 1;		
	
/**
 * Use this constant to represent the column OBJECT_GUID of the table ADSExchUMDialPlan.
 */
	public static final String OBJECT_GUID = "OBJECT_GUID";

/**
 * Use this constant to represent the column index of the column OBJECT_GUID in the table ADSExchUMDialPlan.
 */
	public static final int OBJECT_GUID_IDX = 2;	
	
/**
 * Use this constant to represent the column DOMAIN_NAME of the table ADSExchUMDialPlan.
 */
	public static final String DOMAIN_NAME = "DOMAIN_NAME";

/**
 * Use this constant to represent the column index of the column DOMAIN_NAME in the table ADSExchUMDialPlan.
 */
	public static final int DOMAIN_NAME_IDX = 3;

/**
 * Use this constant to represent the column POLICY_NAME of the table ADSExchUMDialPlan.
 */
	public static final String POLICY_NAME = "POLICY_NAME";

/**
 * Use this constant to represent the column index of the column POLICY_NAME in the table ADSExchUMDialPlan.
 */
	public static final int POLICY_NAME_IDX = 4;

/**
 * Use this constant to represent the column DISTINGUISHED_NAME of the table ADSExchUMDialPlan.
 */
	public static final String DISTINGUISHED_NAME = "DISTINGUISHED_NAME";

/**
 * Use this constant to represent the column index of the column DISTINGUISHED_NAME in the table ADSExchUMDialPlan.
 */
	public static final int DISTINGUISHED_NAME_IDX = 5;

/**
 * Use this constant to represent the column PHONE_CONTEXT_NAME of the table ADSExchUMDialPlan.
 */
	public static final String PHONE_CONTEXT_NAME = "PHONE_CONTEXT_NAME";

/**
 * Use this constant to represent the column index of the column PHONE_CONTEXT_NAME in the table ADSExchUMDialPlan.
 */
	public static final int PHONE_CONTEXT_NAME_IDX = 6;

/**
 * Use this constant to represent the column EXTENSION_MIN_COUNT of the table ADSExchUMDialPlan.
 */
	public static final String EXTENSION_MIN_COUNT = "EXTENSION_MIN_COUNT";

/**
 * Use this constant to represent the column index of the column EXTENSION_MIN_COUNT in the table ADSExchUMDialPlan.
 */
	public static final int EXTENSION_MIN_COUNT_IDX = 7;

/**
 * Use this constant to represent the column DIAL_PLAN_URI_TYPE of the table ADSExchUMDialPlan.
 */
	public static final String DIAL_PLAN_URI_TYPE = "DIAL_PLAN_URI_TYPE";

/**
 * Use this constant to represent the column index of the column DIAL_PLAN_URI_TYPE in the table ADSExchUMDialPlan.
 */
	public static final int DIAL_PLAN_URI_TYPE_IDX = 8;
}
