/*
 * Names the FAPEventRuleVariableMapping table and its five columns, each paired with a 1-based
 * index in declaration order.
 */
package com.adventnet.fap;

public final class FAPEVENTRULEVARIABLEMAPPING 					
{								
	private FAPEVENTRULEVARIABLEMAPPING(){}				
	public static final  String TABLE = "FAPEventRuleVariableMapping";
	public static final java.lang.String EVENT_VARIABLE_MAPPING_ID = "EVENT_VARIABLE_MAPPING_ID";
	public static final int EVENT_VARIABLE_MAPPING_ID_IDX = 1;
	/**
	 * EVENT_KEY is the same column string used in FAPEVENTRULEVARIABLES, where its index is also
	 * 2.
	 */
	public static final java.lang.String EVENT_KEY = "EVENT_KEY";
	public static final int EVENT_KEY_IDX = 2;
	public static final java.lang.String COLUMN_VALUE = "COLUMN_VALUE";
	public static final int COLUMN_VALUE_IDX = 3;
	public static final java.lang.String DISPLAY_NAME = "DISPLAY_NAME";
	public static final int DISPLAY_NAME_IDX = 4;
	/**
	 * TRANSFORMER_METHOD is last, at 5.
	 */
	public static final java.lang.String TRANSFORMER_METHOD = "TRANSFORMER_METHOD";
	public static final int TRANSFORMER_METHOD_IDX = 5;
}
