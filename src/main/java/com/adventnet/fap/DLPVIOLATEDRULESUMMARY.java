/*
 * Names the DLPViolatedRuleSummary table and its four columns, pairing each column name string
 * with its 1-based position; the class holds no state and cannot be instantiated.
 */
package com.adventnet.fap;

public final class DLPVIOLATEDRULESUMMARY
{
    private DLPVIOLATEDRULESUMMARY(){}

	public static final String TABLE="DLPViolatedRuleSummary";

	public static final String RULE_NAME="RULE_NAME";

	public static final int RULE_NAME_IDX=1;

	public static final String DATA_FILTER_NAME="DATA_FILTER_NAME";

	public static final int DATA_FILTER_NAME_IDX=2;

	public static final String COUNT="COUNT";

	public static final int COUNT_IDX=3;

	public static final String LAST_SCAN_TIME="LAST_SCAN_TIME";

	public static final int LAST_SCAN_TIME_IDX=4;

}
