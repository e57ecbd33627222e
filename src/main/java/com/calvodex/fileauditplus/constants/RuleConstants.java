/*
 * Gives numeric IDs for configuration types, a condition operator and rule variables, plus three
 * lower-case keys. The class is final with a private constructor, so it cannot be instantiated or
 * subclassed.
 */
package com.calvodex.fileauditplus.constants;

public final class RuleConstants 
{ 
	private RuleConstants()
	{
		
	}
	
	public static final Long PROFILE_CONFIGURATION = 1L;
	
	public static final Long EXCLUDE_CONFIGURATION = 2L;
	
	public static final String RULE = "rule";
	
	public static final String CONDITION = "condition";

	public static final String VALUE = "value";
	
	public static final String OBJECT_ID = "OBJECT_ID";
	
	/**
	 * EQUALS and USER_VARIABLE_ID are both 1L, so the number alone does not show which one is
	 * meant; it depends on where it is used.
	 */
	public static final Long EQUALS = 1L;
	public static final Long USER_VARIABLE_ID = 1L;

	/**
	 * The variable IDs are not consecutive: they are 1, 2, 6, 7, 14 and 15.
	 */
	public static final Long FILETYPE_VARIABLE_ID = 2L;
	
	public static final Long ACTION_VARIABLE_ID = 7L;
	
	public static final Long OBJECT_VARIABLE_ID = 15L;

	public static final Long COMPUTER_VARIABLE_ID = 6L;
	
	public static final Long MONITOR_TYPE_VARIABLE_ID = 14L;
}
