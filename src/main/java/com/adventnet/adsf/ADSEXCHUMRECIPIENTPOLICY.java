package com.adventnet.adsf;

/**
 *This class is used to represent the table structure for ADSExchUMRecipientPolicy table.
 *</p>
 */ 
public final class ADSEXCHUMRECIPIENTPOLICY
{

	/**
	 * This class has no instances, and only its constants matter. The first five columns repeat
	 * the policy layout, from POLICY_ID at 1 to POLICY_DISTINGUISHED_NAME at 5. Two more follow:
	 * DIAL_PLAN_LINK at 6 and MIN_PASSWORD_LENGTH at 7. MIN_PASSWORD_LENGTH is a different name
	 * from MIN_PWD_LENGTH in ADSDOMAINPSOBJECTS, where that column is at 6, so neither constant
	 * can stand in for the other. Indexes start at 1 and have no gaps.
	 */
	private ADSEXCHUMRECIPIENTPOLICY()
	{
	}

/**
 * Use this constant to specify the table name.
 */
	public static final String TABLE = "ADSExchUMRecipientPolicy";

/**
 * Use this constant to represent the column POLICY_ID of the table ADSExchUMRecipientPolicy.
 */
	public static final String POLICY_ID = "POLICY_ID";

/**
 * Use this constant to represent the column index of the column POLICY_ID in the table ADSExchUMRecipientPolicy.
 */
	public static final int POLICY_ID_IDX = 1;		
	
/**
 * Use this constant to represent the column OBJECT_GUID of the table ADSExchUMRecipientPolicy.
 */
	public static final String OBJECT_GUID = "OBJECT_GUID";

/**
 * Use this constant to represent the column index of the column OBJECT_GUID in the table ADSExchUMRecipientPolicy.
 */
	public static final int OBJECT_GUID_IDX = 2;	
	
/**
 * Use this constant to represent the column DOMAIN_NAME of the table ADSExchUMRecipientPolicy.
 */
	public static final String DOMAIN_NAME = "DOMAIN_NAME";

/**
 * Use this constant to represent the column index of the column DOMAIN_NAME in the table ADSExchUMRecipientPolicy.
 */
	public static final int DOMAIN_NAME_IDX = 3;

/**
 * Use this constant to represent the column POLICY_NAME of the table ADSExchUMRecipientPolicy.
 */
	public static final String POLICY_NAME = "POLICY_NAME";

/**
 * Use this constant to represent the column index of the column POLICY_NAME in the table ADSExchUMRecipientPolicy.
 */
	public static final int POLICY_NAME_IDX = 4;

/**
 * Use this constant to represent the column POLICY_DISTINGUISHED_NAME of the table ADSExchUMRecipientPolicy.
 */
	public static final String POLICY_DISTINGUISHED_NAME = "POLICY_DISTINGUISHED_NAME";

/**
 * Use this constant to represent the column index of the column POLICY_DISTINGUISHED_NAME in the table ADSExchUMRecipientPolicy.
 */
	public static final int POLICY_DISTINGUISHED_NAME_IDX = 5;	
/**
 * Use this constant to represent the column DIAL_PLAN_LINK of the table ADSExchUMRecipientPolicy.
 */
 public static final String DIAL_PLAN_LINK = "DIAL_PLAN_LINK";
 /**
  * Use this constant to represent the column index of the column DIAL_PLAN_LINK in the table ADSExchUMRecipientPolicy.
  */
  public static final int DIAL_PLAN_LINK_IDX = 6;
  /**
   * Use this constant to represent the column MIN_PASSWORD_LENGTH of the table ADSExchUMRecipientPolicy.
   */
  public static final String MIN_PASSWORD_LENGTH = "MIN_PASSWORD_LENGTH";
  
  /**
   * Use this constant to represent the column index of the column MIN_PASSWORD_LENGTH in the table ADSExchUMRecipientPolicy.
   */
  public static final int MIN_PASSWORD_LENGTH_IDX = 7;
}
