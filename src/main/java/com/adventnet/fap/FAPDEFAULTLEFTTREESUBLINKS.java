/*
 * Names the FAPDefaultLeftTreeSubLinks table and its seven columns, each paired with a 1-based
 * index that follows declaration order.
 */
package com.adventnet.fap;

public final class FAPDEFAULTLEFTTREESUBLINKS 					
{								
	private FAPDEFAULTLEFTTREESUBLINKS(){}				
	public static final  String TABLE = "FAPDefaultLeftTreeSubLinks";
	public static final java.lang.String SUB_LINK_ID = "SUB_LINK_ID";
	public static final int SUB_LINK_ID_IDX = 1;
	public static final java.lang.String DISPLAY_NAME = "DISPLAY_NAME";
	public static final int DISPLAY_NAME_IDX = 2;
	public static final java.lang.String SUB_LINK = "SUB_LINK";
	public static final int SUB_LINK_IDX = 3;
	/**
	 * HEADER_ID uses the same column string as in FAPDEFAULTLEFTTREEHEADERS, but its index here is
	 * 4; indexes belong to one table and cannot be shared between holders.
	 */
	public static final java.lang.String HEADER_ID = "HEADER_ID";
	public static final int HEADER_ID_IDX = 4;
	public static final java.lang.String PRIORITY_ORDER = "PRIORITY_ORDER";
	public static final int PRIORITY_ORDER_IDX = 5;
	public static final java.lang.String IS_SELECTED = "IS_SELECTED";
	public static final int IS_SELECTED_IDX = 6;
	public static final java.lang.String IS_USER_LINK = "IS_USER_LINK";
	public static final int IS_USER_LINK_IDX = 7;
}
