/*
 * Holds the DLPRulesRegEx table name and its three columns; RULE_ID is at index 2 here, behind
 * MAPPING_ID, but at 1 in DLPRulesRegExMapping.
 */
package com.adventnet.fap;

public final class DLPRULESREGEX
{
	private DLPRULESREGEX() {}      
	public static final String TABLE = "DLPRulesRegEx";
	public static final String MAPPING_ID = "MAPPING_ID";
	public static final int MAPPING_ID_IDX = 1;
	public static final String RULE_ID = "RULE_ID";
	public static final int RULE_ID_IDX = 2;
	public static final String REGULAR_EXPRESSION = "REGULAR_EXPRESSION";
	public static final int REGULAR_EXPRESSION_IDX = 3;
}
