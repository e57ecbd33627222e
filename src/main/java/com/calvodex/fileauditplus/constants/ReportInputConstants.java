/*
 * Holds keys for report input: time periods, custom ranges, and folder, user, permission and
 * monitor-type selections. The class is final and has a private constructor, so it can be neither
 * instantiated nor subclassed. It serves only to hold static keys.
 */
package com.calvodex.fileauditplus.constants;

public final class ReportInputConstants 
{
	private ReportInputConstants()
	{
		
	}
	
	public static final String TIME_PERIOD ="TIME_PERIOD";
	
	public static final String INPUT_TYPE ="INPUT_TYPE";
	
	public static final String CUSTOM_RANGE ="CUSTOM_RANGE";
	
	public static final String DISPLAY_NAME ="DISPLAY_NAME";
	
	public static final String DEFAULT_TIME_PERIOD_ID ="DEFAULT_TIME_PERIOD_ID";
	
	/**
	 * The period labels differ in case: Last_7_days ends in lower-case days, while LAST_2_DAYS
	 * holds Last_2_Days. Because matching is case-sensitive, each label must be used exactly as
	 * written.
	 */
	public static final String LAST_7_DAYS = "Last_7_days";
	
	/**
	 * The value is Last_24_hours, so it matches only that label.
	 */
	public static final String LAST_24_DAYS = "Last_24_hours";
	

	public static final String LAST_2_DAYS = "Last_2_Days";
	
	public static final String NORMAL_LIST = "NORMAL_LIST";
	
	public static final String CUSTOM_LIST = "CUSTOM_LIST";
	
	public static final String TIME_PERIOD_LIST = "TIME_PERIOD_LIST";
	
	public static final String DAYS = "DAYS";
	
	public static final String REPORT_INPUT = "REPORT_INPUT";
	
	public static final String CUSTOM_PERIOD_NAME = "CUSTOM_PERIOD_NAME";
	
	public static final String MESSAGE = "MESSAGE";
	
	public static final String FROM = "FROM";
	
	public static final String TO = "TO";

	/**
	 * From here the object keys switch to camelCase, then return to upper case at TIME_PERIOD_ID.
	 */
	public static final String TIMEOBJECT = "timeObject";

	public static final String CUSTOMTIMEPERIOD = "customTimePeriod";

	public static final String INPUTOBJECT = "inputObject";

	public static final String TIME_PERIOD_ID = "TIME_PERIOD_ID";

	public static final String CUSTOM_TIME_PERIOD = "CUSTOM_TIME_PERIOD";

	public static final String SIZE = "SIZE";

	public static final String IS_SELECTED = "IS_SELECTED";

	public static final String FOLDERS = "FOLDERS";
	
	public static final String CUSTOMFOLDERS = "CUSTOMFOLDERS";
	
	public static final String SUBLEVEL = "SUBLEVEL";
	
	public static final String USERS = "USERS";

	public static final String PERMISSION = "PERMISSION";
	
	public static final String MONITORTYPE = "MONITORTYPE";
	
	/**
	 * The value has no underscores (EMPTYREPORTIDS), unlike the constant name.
	 */
	public static final String EMPTY_REPORT_IDS = "EMPTYREPORTIDS";

	public static final String OBJECT_NAME = "OBJECT_NAME";
}
