/*
 * Names the FAPDefaultLeftTreeHeaders table and its five columns, pairing each column string with
 * a 1-based index in declaration order.
 */
package com.adventnet.fap;

public final class FAPDEFAULTLEFTTREEHEADERS 					
{								
	private FAPDEFAULTLEFTTREEHEADERS(){}				
	public static final  String TABLE = "FAPDefaultLeftTreeHeaders";
	/**
	 * HEADER_ID is also declared in the FAPDEFAULTLEFTTREESUBLINKS holder, where its index is 4
	 * rather than 1.
	 */
	public static final java.lang.String HEADER_ID = "HEADER_ID";
	public static final int HEADER_ID_IDX = 1;
	public static final java.lang.String TAB_ID = "TAB_ID";
	public static final int TAB_ID_IDX = 2;
	public static final java.lang.String HEADER_NAME = "HEADER_NAME";
	public static final int HEADER_NAME_IDX = 3;
	public static final java.lang.String PRIORITY_ORDER = "PRIORITY_ORDER";
	public static final int PRIORITY_ORDER_IDX = 4;
	public static final java.lang.String EXPAND_HEADER = "EXPAND_HEADER";
	public static final int EXPAND_HEADER_IDX = 5;
}
