/*
 * Names the FAPCustomTableConfigurations table and its five columns, each with a 1-based index in
 * declaration order.
 */
package com.adventnet.fap;

public final class FAPCUSTOMTABLECONFIGURATIONS 					
{								
	private FAPCUSTOMTABLECONFIGURATIONS(){}				
	public static final  String TABLE = "FAPCustomTableConfigurations";
	public static final java.lang.String USER_ID = "USER_ID";
	public static final int USER_ID_IDX = 1;
	public static final java.lang.String TABLE_ID = "TABLE_ID";
	public static final int TABLE_ID_IDX = 2;
	public static final java.lang.String COLUMN_CONF_ID = "COLUMN_CONF_ID";
	public static final int COLUMN_CONF_ID_IDX = 3;
	/**
	 * COLUMN_INDEX is a column name; its own position is COLUMN_INDEX_IDX, which is 4, not the
	 * value stored in that column.
	 */
	public static final java.lang.String COLUMN_INDEX = "COLUMN_INDEX";
	public static final int COLUMN_INDEX_IDX = 4;
	public static final java.lang.String IS_VISIBLE = "IS_VISIBLE";
	public static final int IS_VISIBLE_IDX = 5;
}
