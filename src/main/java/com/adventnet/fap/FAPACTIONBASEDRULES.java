/*
 * Names the FAPActionBasedRules table and its five columns, with positions counted from 1.
 */
package com.adventnet.fap;

public final class FAPACTIONBASEDRULES
{
    private FAPACTIONBASEDRULES(){}

	public static final String TABLE="FAPActionBasedRules";

	/**
	 * Only column names and positions are defined here; this class expresses no types, keys or
	 * relations between the columns.
	 */
	public static final String UNIQUE_ID="UNIQUE_ID";

	public static final int UNIQUE_ID_IDX=1;

	public static final String RULE_ID="RULE_ID";

	public static final int RULE_ID_IDX=2;

	public static final String RULE_VARIABLE_ID="RULE_VARIABLE_ID";

	public static final int RULE_VARIABLE_ID_IDX=3;

	public static final String CONDITION_ID="CONDITION_ID";

	public static final int CONDITION_ID_IDX=4;

	public static final String VALUE="VALUE";

	public static final int VALUE_IDX=5;

}
