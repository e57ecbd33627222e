/*
 * Names the table ADSRUMAudit and its seven columns, each paired with an int position from 1 to 7
 * in declaration order.
 */
package com.adventnet.adsf;

// ADSRUMAUDIT ADS Table

public final class ADSRUMAUDIT
{
	private ADSRUMAUDIT()
	{
	}

	public static final String TABLE        = "ADSRUMAudit";
	public static final String AUDIT_ID     = "AUDIT_ID";
	public static final int    AUDIT_ID_IDX = 1;
	public static final String VERSION      = "VERSION";
	public static final int    VERSION_IDX  = 2;
	public static final String BUILD_NO     = "BUILD_NO";
	public static final int    BUILD_NO_IDX = 3;
	public static final String UPDATED_TIME = "UPDATED_TIME";
	public static final int    UPDATED_TIME_IDX     = 4;
	public static final String STATUS       = "STATUS";
	public static final int    STATUS_IDX   = 5;
	public static final String STATUS_MESSAGE = "STATUS_MESSAGE";
	public static final int    STATUS_MESSAGE_IDX = 6;
	/**
	 * PRODUCT_ID comes last here, at 7, whereas every other table in this package that has it puts
	 * it at position 1. Its index therefore depends on the table.
	 */
	public static final String PRODUCT_ID   = "PRODUCT_ID";
	public static final int    PRODUCT_ID_IDX =7;	
}
