/*
 * Holds the DLPTempKeywordSet table name and its two columns, KEYWORD_SET_ID at index 1 and
 * KEYWORD_VALUE at index 2.
 */
package com.adventnet.fap;

public final class DLPTEMPKEYWORDSET
{
	private DLPTEMPKEYWORDSET() {}      
	public static final String TABLE = "DLPTempKeywordSet";
	public static final String KEYWORD_SET_ID = "KEYWORD_SET_ID";
	public static final int KEYWORD_SET_ID_IDX = 1;
	public static final String KEYWORD_VALUE = "KEYWORD_VALUE";
	public static final int KEYWORD_VALUE_IDX = 2;
}
