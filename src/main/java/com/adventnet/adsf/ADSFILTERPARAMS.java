package com.adventnet.adsf;

/**
 *This class is used to represent the table structure for ADSFilterParams table.
 *</p>
 */
public final class ADSFILTERPARAMS
{

	/**
	 * No instances are allowed; the class only groups constants. The three columns are indexed 1
	 * to 3, from PRODUCT_ID to PARAM_VALUE. Each name string equals its field name, so a renamed
	 * field keeps its old string unless both are edited.
	 */
	private ADSFILTERPARAMS()
	{
	}

/**
 * Use this constant to specify the table name.
 */
	public static final String TABLE = "ADSFilterParams";

/**
 * Use this constant to represent the column PRODUCT_ID of the table ADSFilterParams.
 */
	public static final String PRODUCT_ID = "PRODUCT_ID";

/**
 * Use this constant to represent the column index of the column PRODUCT_ID in the table ADSFilterParams.
 */
	public static final int PRODUCT_ID_IDX = 1;

/**
 * Use this constant to represent the column PARAM_NAME of the table ADSFilterParams.
 */
	public static final String PARAM_NAME = "PARAM_NAME";

/**
 * Use this constant to represent the column index of the column PARAM_NAME in the table ADSFilterParams.
 */
	public static final int PARAM_NAME_IDX = 2;

/**
 * Use this constant to represent the column PARAM_VALUE of the table ADSFilterParams.
 */
	public static final String PARAM_VALUE = "PARAM_VALUE";

/**
 * Use this constant to represent the column index of the column PARAM_VALUE in the table ADSFilterParams.
 */
	public static final int PARAM_VALUE_IDX = 3;
	
}
