/*
 * Holds the DLPRulesRegExMapping table name and its two columns, RULE_ID at index 1 and REG_EX_ID
 * at index 2.
 */
package com.adventnet.fap;

public final class DLPRULESREGEXMAPPING
{
	private DLPRULESREGEXMAPPING() {}      
	public static final String TABLE = "DLPRulesRegExMapping";
	public static final String RULE_ID = "RULE_ID";
	public static final int RULE_ID_IDX = 1;
	public static final String REG_EX_ID = "REG_EX_ID";
	public static final int REG_EX_ID_IDX = 2;
}
