package com.adventnet.adsf;

/**
 *This class is used to represent the table structure for ADSDownTimeSettings table.
 *</p>
 */
public final class ADSDOWNTIMESETTINGS
{

	/**
	 * The private constructor blocks instantiation, since the class only carries constants. Its
	 * four indexes run 1 to 4 from PRODUCT_ID to IS_ENABLED. PRODUCT_ID_IDX is 1 here, in
	 * ADSFEATURES and in ADSFILTERPARAMS, but 2 in ADSHACONFIGURATION, so equal names do not imply
	 * equal indexes.
	 */
	private ADSDOWNTIMESETTINGS()
	{
	}

/**
 * Use this constant to specify the table name.
 */
	public static final String TABLE = "ADSDownTimeSettings";

/**
 * Use this constant to represent the column PRODUCT_ID of the table ADSDownTimeSettings.
 */
	public static final String PRODUCT_ID = "PRODUCT_ID";

/**
 * Use this constant to represent the column index of the column PRODUCT_ID in the table ADSDownTimeSettings.
 */
	public static final int PRODUCT_ID_IDX = 1;

/**
 * Use this constant to represent the column SUBJECT of the table ADSDownTimeSettings.
 */
	public static final String SUBJECT = "SUBJECT";

/**
 * Use this constant to represent the column index of the column SUBJECT in the table ADSDownTimeSettings.
 */
	public static final int SUBJECT_IDX = 2;

/**
 * Use this constant to represent the column CONTENT of the table ADSDownTimeSettings.
 */
	public static final String CONTENT = "CONTENT";

/**
 * Use this constant to represent the column index of the column CONTENT in the table ADSDownTimeSettings.
 */
	public static final int CONTENT_IDX = 3;

/**
 * Use this constant to represent the column IS_ENABLED of the table ADSDownTimeSettings.
 */
	public static final String IS_ENABLED = "IS_ENABLED";

/**
 * Use this constant to represent the column index of the column IS_ENABLED in the table ADSDownTimeSettings.
 */
	public static final int IS_ENABLED_IDX = 4;
	
}
