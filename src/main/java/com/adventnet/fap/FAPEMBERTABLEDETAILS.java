/*
 * Names the FAPEmberTableDetails table and its eleven columns, pairing each column string with a
 * 1-based index in declaration order, from EMBER_TABLE_ID at 1 to SELECTCOLUMN at 11.
 */
package com.adventnet.fap;

public final class FAPEMBERTABLEDETAILS 					
{								
	private FAPEMBERTABLEDETAILS(){}				
	public static final  String TABLE = "FAPEmberTableDetails";
	public static final java.lang.String EMBER_TABLE_ID = "EMBER_TABLE_ID";
	public static final int EMBER_TABLE_ID_IDX = 1;
	public static final java.lang.String API_METHOD_ID = "API_METHOD_ID";
	public static final int API_METHOD_ID_IDX = 2;
	/**
	 * TABLE_NAME is a column of this table, not the table itself; the table's own name is in
	 * TABLE.
	 */
	public static final java.lang.String TABLE_NAME = "TABLE_NAME";
	public static final int TABLE_NAME_IDX = 3;
	public static final java.lang.String USER_RIGHTS_PERMISSION = "USER_RIGHTS_PERMISSION";
	public static final int USER_RIGHTS_PERMISSION_IDX = 4;
	public static final java.lang.String LICENSE_TYPE = "LICENSE_TYPE";
	public static final int LICENSE_TYPE_IDX = 5;
	public static final java.lang.String TABLE_TYPE = "TABLE_TYPE";
	public static final int TABLE_TYPE_IDX = 6;
	public static final java.lang.String EMPTY_TABLE_MESSAGE = "EMPTY_TABLE_MESSAGE";
	public static final int EMPTY_TABLE_MESSAGE_IDX = 7;
	/**
	 * PAGELENGTH, SORTCOLUMN, SORTORDER and SELECTCOLUMN fill indexes 8 to 11 and have no
	 * underscores in their strings.
	 */
	public static final java.lang.String PAGELENGTH = "PAGELENGTH";
	public static final int PAGELENGTH_IDX = 8;
	public static final java.lang.String SORTCOLUMN = "SORTCOLUMN";
	public static final int SORTCOLUMN_IDX = 9;
	public static final java.lang.String SORTORDER = "SORTORDER";
	public static final int SORTORDER_IDX = 10;
	public static final java.lang.String SELECTCOLUMN = "SELECTCOLUMN";
	public static final int SELECTCOLUMN_IDX = 11;
}
