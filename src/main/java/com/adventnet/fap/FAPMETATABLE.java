/*
 * Names the FAPMetaTable table and its nine columns as strings with 1-based positions.
 */
package com.adventnet.fap;

public final   class FAPMETATABLE
{
    private FAPMETATABLE(){}

	public static final String TABLE = "FAPMetaTable";
	/**
	 * TABLE_NAME is a column name and is distinct from the TABLE constant, which holds the table's
	 * own name.
	 */
	public static final String TABLE_NAME = "TABLE_NAME";
	public static final int TABLE_NAME_IDX = 1;
	public static final String START_TIME = "START_TIME";
	public static final int START_TIME_IDX = 2;
	public static final String END_TIME = "END_TIME";
	public static final int END_TIME_IDX = 3;
	/**
	 * START_TIME and END_TIME are at 2 and 3, and START_INDEX and END_INDEX are at 4 and 5; each
	 * position follows declaration order.
	 */
	public static final String START_INDEX = "START_INDEX";
	public static final int START_INDEX_IDX = 4;
	public static final String END_INDEX = "END_INDEX";
	public static final int END_INDEX_IDX = 5;
	public static final String LOOKUP_TABLENAME = "LOOKUP_TABLENAME";
	public static final int LOOKUP_TABLENAME_IDX = 6;
	public static final String STATUS = "STATUS";
	public static final int STATUS_IDX = 7;
	public static final String IMPORT_TABLE = "IMPORT_TABLE";
	public static final int IMPORT_TABLE_IDX = 8;
	public static final String ACTIVE_TABLE = "ACTIVE_TABLE";
	public static final int ACTIVE_TABLE_IDX = 9;
}
