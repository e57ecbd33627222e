/*
 * Holds the DLPPolicyToRulesMapping table name and its three columns, POLICY_ID at 1, RULE_ID at 2
 * and IS_INCLUDE_RULE at 3, each a string paired with its index.
 */
package com.adventnet.fap;

public final class DLPPOLICYTORULESMAPPING
{
	private DLPPOLICYTORULESMAPPING() {}      
	public static final String TABLE = "DLPPolicyToRulesMapping";
	public static final String POLICY_ID = "POLICY_ID";
	public static final int POLICY_ID_IDX = 1;
	public static final String RULE_ID = "RULE_ID";
	public static final int RULE_ID_IDX = 2;
	public static final String IS_INCLUDE_RULE = "IS_INCLUDE_RULE";
	public static final int IS_INCLUDE_RULE_IDX = 3;
}
