/*
 * Names the FAPMonitorObjectBasedRules table and its five columns, each string paired with a
 * 1-based position.
 */
package com.adventnet.fap;

public final   class FAPMONITOROBJECTBASEDRULES
{
    private FAPMONITOROBJECTBASEDRULES(){}

	public static final String TABLE = "FAPMonitorObjectBasedRules";
	public static final String UNIQUE_ID = "UNIQUE_ID";
	public static final int UNIQUE_ID_IDX = 1;
	/**
	 * RULE_ID is at 2 here and also at 2 in FAPProfileRuleMapping, but each class sets its
	 * positions separately, and the two agree only through their declarations.
	 */
	public static final String RULE_ID = "RULE_ID";
	public static final int RULE_ID_IDX = 2;
	public static final String RULE_VARIABLE_ID = "RULE_VARIABLE_ID";
	public static final int RULE_VARIABLE_ID_IDX = 3;
	public static final String CONDITION_ID = "CONDITION_ID";
	public static final int CONDITION_ID_IDX = 4;
	public static final String VALUE = "VALUE";
	public static final int VALUE_IDX = 5;
}
