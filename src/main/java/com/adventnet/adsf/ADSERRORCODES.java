package com.adventnet.adsf;

/**
 *This class is used to represent the table structure for ADSErrorCodes table.
 *</p>
 */
public final class ADSERRORCODES
{

	/**
	 * The private constructor means no instance can be made, so use the static fields. Indexes
	 * count from 1, so TEXT_KEY_IDX, the fifth and last column, is 5 rather than 4. Because these
	 * are compile-time constants, a changed index or name only reaches other classes once they are
	 * recompiled as well.
	 */
	private ADSERRORCODES()
	{
	}

/**
 * Use this constant to specify the table name.
 */
	public static final String TABLE = "ADSErrorCodes";

/**
 * Use this constant to represent the column ERROR_CODE of the table ADSErrorCodes.
 */
	public static final String ERROR_CODE = "ERROR_CODE";

/**
 * Use this constant to represent the column index of the column ERROR_CODE in the table ADSErrorCodes.
 */
	public static final int ERROR_CODE_IDX = 1;

/**
 * Use this constant to represent the column ERROR_KEY of the table ADSErrorCodes.
 */
	public static final String ERROR_KEY = "ERROR_KEY";

/**
 * Use this constant to represent the column index of the column ERROR_KEY in the table ADSErrorCodes.
 */
	public static final int ERROR_KEY_IDX = 2;

/**
 * Use this constant to represent the column SEVERITY of the table ADSErrorCodes.
 */
	public static final String SEVERITY = "SEVERITY";

/**
 * Use this constant to represent the column index of the column SEVERITY in the table ADSErrorCodes.
 */
	public static final int SEVERITY_IDX = 3;

/**
 * Use this constant to represent the column DISPLAY_TEXT of the table ADSErrorCodes.
 */
	public static final String DISPLAY_TEXT = "DISPLAY_TEXT";

/**
 * Use this constant to represent the column index of the column DISPLAY_TEXT in the table ADSErrorCodes.
 */
	public static final int DISPLAY_TEXT_IDX = 4;

/**
 * Use this constant to represent the column TEXT_KEY of the table ADSErrorCodes.
 */
	public static final String TEXT_KEY = "TEXT_KEY";

/**
 * Use this constant to represent the column index of the column TEXT_KEY in the table ADSErrorCodes.
 */
	public static final int TEXT_KEY_IDX = 5;
	
}
