package com.adventnet.adsf;

/**
 *This class is used to represent the table structure for ADSGCConfiguration table.
 *</p>
 */
public final class ADSGCCONFIGURATION
{

	/**
	 * This class cannot be instantiated and only holds constants. FOREST_ID is column 1 here, as
	 * in ADSFORESTCONFIGURATION, and GC_NAME is column 2, the last one.
	 */
	private ADSGCCONFIGURATION()
	{
	}

/**
 * Use this constant to specify the table name.
 */
	public static final String TABLE = "ADSGCConfiguration";

/**
 * Use this constant to represent the column FOREST_ID of the table ADSGCConfiguration.
 */
	public static final String FOREST_ID = "FOREST_ID";

/**
 * Use this constant to represent the column index of the column FOREST_ID in the table ADSGCConfiguration.
 */
	public static final int FOREST_ID_IDX = 1;

/**
 * Use this constant to represent the column GC_NAME of the table ADSGCConfiguration.
 */
	public static final String GC_NAME = "GC_NAME";

/**
 * Use this constant to represent the column index of the column GC_NAME in the table ADSGCConfiguration.
 */
	public static final int GC_NAME_IDX = 2;
	
}
