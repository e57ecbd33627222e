/*
 * Names the FAPEvents table and its four columns, pairing each column string with a 1-based index
 * in declaration order.
 */
package com.adventnet.fap;

public final class FAPEVENTS 					
{								
	private FAPEVENTS(){}				
	public static final  String TABLE = "FAPEvents";
	public static final java.lang.String EVENT_ID = "EVENT_ID";
	public static final int EVENT_ID_IDX = 1;
	public static final java.lang.String EVENT_NAME = "EVENT_NAME";
	public static final int EVENT_NAME_IDX = 2;
	public static final java.lang.String EVENT_DESCRIPTION = "EVENT_DESCRIPTION";
	public static final int EVENT_DESCRIPTION_IDX = 3;
	/**
	 * IS_ACTION_VISIBLE is the last column, at index 4.
	 */
	public static final java.lang.String IS_ACTION_VISIBLE = "IS_ACTION_VISIBLE";
	public static final int IS_ACTION_VISIBLE_IDX = 4;
}
