/*
 * Names the DLPRules table and its seven columns, each with a 1-based index in declaration order.
 * RULE_ID and RULE_NAME sit at 1 and 2, as they do not in DLPFilePolicyIncidents, where they are
 * at 3 and 4.
 */
package com.adventnet.fap;

public final class DLPRULES
{
	private DLPRULES() {}      
	public static final String TABLE = "DLPRules";
	public static final String RULE_ID = "RULE_ID";
	public static final int RULE_ID_IDX = 1;
	public static final String RULE_NAME = "RULE_NAME";
	public static final int RULE_NAME_IDX = 2;
	public static final String RULE_DESCRIPTION = "RULE_DESCRIPTION";
	public static final int RULE_DESCRIPTION_IDX = 3;
	public static final String RULE_TYPE = "RULE_TYPE";
	public static final int RULE_TYPE_IDX = 4;
	/**
	 * OCCURRENCE_FROM and OCCURRENCE_TO are adjacent at indices 5 and 6, so inserting a column
	 * between them would shift every later index.
	 */
	public static final String OCCURRENCE_FROM = "OCCURRENCE_FROM";
	public static final int OCCURRENCE_FROM_IDX = 5;
	public static final String OCCURRENCE_TO = "OCCURRENCE_TO";
	public static final int OCCURRENCE_TO_IDX = 6;
	public static final String IS_DEFAULT = "IS_DEFAULT";
	public static final int IS_DEFAULT_IDX = 7;
}
