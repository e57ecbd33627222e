/*
 * Names the FAPObjectIDConverter table and its five columns, each string paired with a 1-based
 * position.
 */
package com.adventnet.fap;

public final   class FAPOBJECTIDCONVERTER
{
    private FAPOBJECTIDCONVERTER(){}

	public static final String TABLE = "FAPObjectIDConverter";
	/**
	 * The first two column names repeat the class name as a prefix, and TABLE_NAME, ID_COLUMN_NAME
	 * and VALUE_COLUMN_NAME follow at positions 3 to 5.
	 */
	public static final String FAPOBJECTIDCONVERTER_ID = "FAPOBJECTIDCONVERTER_ID";
	public static final int FAPOBJECTIDCONVERTER_ID_IDX = 1;
	public static final String FAPOBJECTIDCONVERTER_ALIAS = "FAPOBJECTIDCONVERTER_ALIAS";
	public static final int FAPOBJECTIDCONVERTER_ALIAS_IDX = 2;
	public static final String TABLE_NAME = "TABLE_NAME";
	public static final int TABLE_NAME_IDX = 3;
	public static final String ID_COLUMN_NAME = "ID_COLUMN_NAME";
	public static final int ID_COLUMN_NAME_IDX = 4;
	public static final String VALUE_COLUMN_NAME = "VALUE_COLUMN_NAME";
	public static final int VALUE_COLUMN_NAME_IDX = 5;
}
