/*
 * Names the ADSMSchedulerValues table and its six columns as string constants, each paired with an
 * int index that counts from 1 in declaration order, so code can refer to a column by name or by
 * position.
 */
package com.adventnet.fap;

public final class ADSMSCHEDULERVALUES
{
	/**
	 * The private constructor stops instances from being created, so the class serves only as a
	 * holder of constants.
	 */
	private ADSMSCHEDULERVALUES() {}      
	public static final String TABLE = "ADSMSchedulerValues";
	public static final String UNIQUE_VALUE_MAPPING = "UNIQUE_VALUE_MAPPING";
	public static final int UNIQUE_VALUE_MAPPING_IDX = 1;
	public static final String REPORT_VALUE_ID = "REPORT_VALUE_ID";
	public static final int REPORT_VALUE_ID_IDX = 2;
	public static final String REPORT_ID = "REPORT_ID";
	public static final int REPORT_ID_IDX = 3;
	public static final String PROPERTIES = "PROPERTIES";
	public static final int PROPERTIES_IDX = 4;
	public static final String VALUE = "VALUE";
	public static final int VALUE_IDX = 5;
	public static final String SCHEDULE_TEMP_ID = "SCHEDULE_TEMP_ID";
	public static final int SCHEDULE_TEMP_ID_IDX = 6;
}
