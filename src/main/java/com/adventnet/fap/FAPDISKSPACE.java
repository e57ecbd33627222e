/*
 * Names the FAPDISKSPACE table and its five columns, each paired with a 1-based index.
 */
package com.adventnet.fap;

public final class FAPDISKSPACE 					
{								
	private FAPDISKSPACE(){}				
	/**
	 * Here the table string is all capitals and equals the class name.
	 */
	public static final  String TABLE = "FAPDISKSPACE";
	public static final java.lang.String SNO = "SNO";
	public static final int SNO_IDX = 1;
	public static final java.lang.String CONFIGURE_SPACE = "CONFIGURE_SPACE";
	public static final int CONFIGURE_SPACE_IDX = 2;
	public static final java.lang.String FREE_DISK_SPACE = "FREE_DISK_SPACE";
	public static final int FREE_DISK_SPACE_IDX = 3;
	/**
	 * IS_CONFIGURED and IS_NOTIFICATION_ENABLED follow the two space columns at positions 4 and 5.
	 */
	public static final java.lang.String IS_CONFIGURED = "IS_CONFIGURED";
	public static final int IS_CONFIGURED_IDX = 4;
	public static final java.lang.String IS_NOTIFICATION_ENABLED = "IS_NOTIFICATION_ENABLED";
	public static final int IS_NOTIFICATION_ENABLED_IDX = 5;
}
