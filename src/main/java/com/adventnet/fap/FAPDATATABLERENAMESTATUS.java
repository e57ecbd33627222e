/*
 * Names the FAPDataTableRenameStatus table and its three columns, UNIQUE_ID, OLD_TABLE_NAME and
 * NEW_TABLE_NAME, at 1-based positions 1 to 3 in the order declared.
 */
package com.adventnet.fap;

public final class FAPDATATABLERENAMESTATUS 					
{								
	private FAPDATATABLERENAMESTATUS(){}				
	public static final  String TABLE = "FAPDataTableRenameStatus";
	public static final java.lang.String UNIQUE_ID = "UNIQUE_ID";
	public static final int UNIQUE_ID_IDX = 1;
	public static final java.lang.String OLD_TABLE_NAME = "OLD_TABLE_NAME";
	public static final int OLD_TABLE_NAME_IDX = 2;
	public static final java.lang.String NEW_TABLE_NAME = "NEW_TABLE_NAME";
	public static final int NEW_TABLE_NAME_IDX = 3;
}
