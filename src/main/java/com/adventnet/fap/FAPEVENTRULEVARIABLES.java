/*
 * Names the FAPEventRuleVariables table and its two columns, EVENT_RULE_VARIABLE_ID at index 1 and
 * EVENT_KEY at index 2.
 */
package com.adventnet.fap;

public final class FAPEVENTRULEVARIABLES 					
{								
	private FAPEVENTRULEVARIABLES(){}				
	public static final  String TABLE = "FAPEventRuleVariables";
	public static final java.lang.String EVENT_RULE_VARIABLE_ID = "EVENT_RULE_VARIABLE_ID";
	public static final int EVENT_RULE_VARIABLE_ID_IDX = 1;
	public static final java.lang.String EVENT_KEY = "EVENT_KEY";
	public static final int EVENT_KEY_IDX = 2;
}
