package com.adventnet.fap;

/**
 * <p>
 * This is used to store all filterable parameters which will be considered
 * for script file.
 * </p>
 * 
 * 
 */
public final class FAPBATCHFILEPARAMETERMAPPING
{
	/**
	 * <p>
	 * Table name
	 * </p>
	 */
	public static final String TABLE = "FapBatchFileParameterMapping";

	/**
	 * Private; the class holds constants only.
	 */
	private FAPBATCHFILEPARAMETERMAPPING()
	{
	}

	/**
	 * <p>
	 * Auto-generated key
	 * </p>
	 * 
	 */
	public static final String UNIQUE_ID = "UNIQUE_ID";

	/**
	 * <p>
	 * To save the server value property name.
	 * </p>
	 * 
	 */
	public static final String PARAMETER_NAME = "PARAMETER_NAME";

	/**
	 * <p>
	 * To hold the translated name of the parameter name.
	 * </p>
	 * 
	 */

	public static final String TRANSLATED_PARAMETER_NAME = "TRANSLATED_PARAMETER_NAME";
	/**
	 * <p>
	 * Parameter description
	 * </p>
	 * 
	 */

	public static final String DESCRIPTION = "DESCRIPTION";
	/**
	 * <p>
	 * To check whether custom property.
	 * </p>
	 * 
	 */

	public static final String IS_CUSTOM = "IS_CUSTOM";

	/**
	 * Table field index
	 */

	public static final int UNIQUE_ID_IDX = 1;

	/**
	 * PARAMETER_NAME (2) is the property name and TRANSLATED_PARAMETER_NAME (3) is its translated
	 * form. They are distinct columns.
	 */
	public static final int PARAMETER_NAME_IDX = 2;

	public static final int TRANSLATED_PARAMETER_NAME_IDX = 3;

	public static final int DESCRIPTION_IDX = 4;

	/**
	 * IS_CUSTOM, last at 5, marks custom properties.
	 */
	public static final int IS_CUSTOM_IDX = 5;
}
