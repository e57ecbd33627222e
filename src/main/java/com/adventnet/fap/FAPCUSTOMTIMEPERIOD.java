/*
 * Names the FAPCustomTimePeriod table and its six columns, pairing each column string with a
 * 1-based index; TIME_FROM through TIME_DIFFERENCE occupy positions 3 to 5.
 */
package com.adventnet.fap;

public final class FAPCUSTOMTIMEPERIOD 					
{								
	private FAPCUSTOMTIMEPERIOD(){}				
	/**
	 * These are compile-time constants that Java inlines into the classes using them, so changing
	 * one needs those classes recompiled.
	 */
	public static final  String TABLE = "FAPCustomTimePeriod";
	public static final java.lang.String CUSTOM_TIMEPERIOD_ID = "CUSTOM_TIMEPERIOD_ID";
	public static final int CUSTOM_TIMEPERIOD_ID_IDX = 1;
	public static final java.lang.String TIME_PERIOD_ID = "TIME_PERIOD_ID";
	public static final int TIME_PERIOD_ID_IDX = 2;
	public static final java.lang.String TIME_FROM = "TIME_FROM";
	public static final int TIME_FROM_IDX = 3;
	public static final java.lang.String TIME_TO = "TIME_TO";
	public static final int TIME_TO_IDX = 4;
	public static final java.lang.String TIME_DIFFERENCE = "TIME_DIFFERENCE";
	public static final int TIME_DIFFERENCE_IDX = 5;
	public static final java.lang.String IS_LAST_SELECTED = "IS_LAST_SELECTED";
	public static final int IS_LAST_SELECTED_IDX = 6;
}
