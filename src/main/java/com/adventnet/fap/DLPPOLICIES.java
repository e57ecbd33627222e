/*
 * Names the DLPPolicies table and its five columns with indices 1 to 5. POLICY_ID and POLICY_NAME
 * open the table at 1 and 2, and IS_DEFAULT is at 5 here but at 7 in DLPRules.
 */
package com.adventnet.fap;

public final class DLPPOLICIES
{
	private DLPPOLICIES() {}      
	public static final String TABLE = "DLPPolicies";
	public static final String POLICY_ID = "POLICY_ID";
	public static final int POLICY_ID_IDX = 1;
	public static final String POLICY_NAME = "POLICY_NAME";
	public static final int POLICY_NAME_IDX = 2;
	public static final String POLICY_DESCRIPTION = "POLICY_DESCRIPTION";
	public static final int POLICY_DESCRIPTION_IDX = 3;
	public static final String CURRENT_STATE = "CURRENT_STATE";
	public static final int CURRENT_STATE_IDX = 4;
	public static final String IS_DEFAULT = "IS_DEFAULT";
	public static final int IS_DEFAULT_IDX = 5;
}
