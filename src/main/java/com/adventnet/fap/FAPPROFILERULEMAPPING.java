/*
 * Names the FAPProfileRuleMapping table and its four columns, UNIQUE_ID, RULE_ID, PROFILE_ID and
 * IS_INCLUDE, at positions 1 to 4 in that order.
 */
package com.adventnet.fap;

public final   class FAPPROFILERULEMAPPING
{
    private FAPPROFILERULEMAPPING(){}

	public static final String TABLE = "FAPProfileRuleMapping";
	public static final String UNIQUE_ID = "UNIQUE_ID";
	public static final int UNIQUE_ID_IDX = 1;
	public static final String RULE_ID = "RULE_ID";
	public static final int RULE_ID_IDX = 2;
	public static final String PROFILE_ID = "PROFILE_ID";
	public static final int PROFILE_ID_IDX = 3;
	public static final String IS_INCLUDE = "IS_INCLUDE";
	public static final int IS_INCLUDE_IDX = 4;
}
