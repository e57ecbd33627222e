/*
 * Constants for the single-column FAPServerTables table, whose TABLE_NAME column is position 1.
 */
package com.adventnet.fap;

public final class FAPSERVERTABLES 
{
 private FAPSERVERTABLES(){}
public static final String TABLE ="FAPServerTables";

public static final String TABLE_NAME ="TABLE_NAME";

public static final int TABLE_NAME_IDX=1;

	}
