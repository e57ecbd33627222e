/*
 * Names the table ADSStatusMessages and its nine columns, each paired with an int position from 1
 * to 9 in declaration order.
 */
package com.adventnet.adsf;

//ADSSTATUSMESSAGES  ADS Table

public final class ADSSTATUSMESSAGES
{
	private ADSSTATUSMESSAGES()
	{
	}

	public static final String TABLE        = "ADSStatusMessages";
	public static final String MESSAGE_ID   = "MESSAGE_ID";
	public static final int    MESSAGE_ID_IDX = 1;
	public static final String MODULE_ID    = "MODULE_ID";
	public static final int    MODULE_ID_IDX =2;
	/**
	 * BOX_ID sits at position 3 here but at 1 in ADSStatusBoxes, so the _IDX constant must come
	 * from the class of the table actually being read.
	 */
	public static final String BOX_ID       = "BOX_ID";
	public static final int    BOX_ID_IDX    = 3;
	public static final String MESSAGE      = "MESSAGE";
	public static final int    MESSAGE_IDX   = 4;
	public static final String MESSAGE_TAG  = "MESSAGE_TAG";
	public static final int    MESSAGE_TAG_IDX =5;
	public static final String ELEMENT_ID   = "ELEMENT_ID";
	public static final int    ELEMENT_ID_IDX= 6;
	public static final String REQUEST_PARAM_NAME = "REQUEST_PARAM_NAME";
	public static final int    REQUEST_PARAM_NAME_IDX = 7;
	public static final String IS_VISIBLE   = "IS_VISIBLE";
	public static final int    IS_VISIBLE_IDX =8;
	/**
	 * PRIORITY is the last column, at 9; ADSProducts uses the differently named PRIORITY_ID, so
	 * the two constants are not interchangeable.
	 */
	public static final String PRIORITY     = "PRIORITY";
	public static final int    PRIORITY_IDX = 9;
}
