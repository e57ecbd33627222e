/*
 * Names the FAPSQLQueryColumnPattern table and its five columns, each paired with a position from
 * 1 to 5.
 */
package com.adventnet.fap;

public final class FAPSQLQUERYCOLUMNPATTERN 
{
 private FAPSQLQUERYCOLUMNPATTERN(){}
public static final String TABLE ="FAPSQLQueryColumnPattern";

public static final String PATTERN_ID ="PATTERN_ID";

public static final int PATTERN_ID_IDX=1;

	public static final String PATTERN_NAME ="PATTERN_NAME";

public static final int PATTERN_NAME_IDX=2;

	/**
	 * There is one value column per database, MySQL, MSSQL and PostgreSQL, at positions 3, 4 and
	 * 5, after PATTERN_ID and PATTERN_NAME.
	 */
	public static final String MYSQL_COLUMN_VALUE ="MYSQL_COLUMN_VALUE";

public static final int MYSQL_COLUMN_VALUE_IDX=3;

	public static final String MSSQL_COLUMN_VALUE ="MSSQL_COLUMN_VALUE";

public static final int MSSQL_COLUMN_VALUE_IDX=4;

	public static final String POSTGRES_COLUMN_VALUE ="POSTGRES_COLUMN_VALUE";

public static final int POSTGRES_COLUMN_VALUE_IDX=5;

	}
