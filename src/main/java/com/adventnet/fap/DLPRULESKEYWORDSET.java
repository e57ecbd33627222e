/*
 * Holds the DLPRulesKeywordSet table name and its two columns, RULE_ID at index 1 and
 * KEYWORD_VALUE at index 2.
 */
package com.adventnet.fap;

public final class DLPRULESKEYWORDSET
{
	private DLPRULESKEYWORDSET() {}      
	public static final String TABLE = "DLPRulesKeywordSet";
	public static final String RULE_ID = "RULE_ID";
	public static final int RULE_ID_IDX = 1;
	public static final String KEYWORD_VALUE = "KEYWORD_VALUE";
	public static final int KEYWORD_VALUE_IDX = 2;
}
