/*
 * Names the table ADSRUMPatchDetails and its five columns, each paired with an int position from 1
 * to 5 in declaration order.
 */
package com.adventnet.adsf;

//ADSRUMPATCHDETAILS ADS Table

public final class ADSRUMPATCHDETAILS
{
	private ADSRUMPATCHDETAILS()
	{
	}

	public static final String TABLE        = "ADSRUMPatchDetails";
	public static final String PRODUCT_ID   = "PRODUCT_ID";
	public static final int    PRODUCT_ID_IDX = 1;
	/**
	 * VERSION and BUILD_NO use the same names, and the same positions 2 and 3, as in ADSRUMAudit.
	 */
	public static final String VERSION      = "VERSION";
	public static final int    VERSION_IDX  = 2;
	public static final String BUILD_NO     = "BUILD_NO";
	public static final int    BUILD_NO_IDX = 3;
	public static final String PATCH_FILE   = "PATCH_FILE";
	public static final int    PATCH_FILE_IDX = 4;
	public static final String STATUS_FLAG  = "STATUS_FLAG";
	public static final int    STATUS_FLAG_IDX =5;
}
