package com.adventnet.fap;

/**
 * <p>
 * Holds the script parameter configuration of the alert profiles.
 * </p>
 * 
 */
public final class FAPALERTSCRIPTPARAMETERMAPPING
{
	/**
	 * <p>
	 * Table name
	 * </p>
	 */
	public static final String TABLE = "FapAlertScriptParameterMapping";

	/**
	 * Private; the class only carries static names and positions.
	 */
	private FAPALERTSCRIPTPARAMETERMAPPING()
	{
	}

	/**
	 * <p>
	 * ALERTPROFILE_ID is a field of FapAlertProfile. This Field Used to
	 * Associate Alert Information with its Actual Details. Information saved in
	 * AlertProfile table is populated when the user choose properties of
	 * alerts(threshold).
	 * </p>
	 * <br>
	 */
	public static final String ALERTPROFILE_ID = "ALERTPROFILE_ID";

	/**
	 * <p>
	 * PARAMETER_ID allocated for the script parameter in the
	 * FapAlertScriptParams table.
	 * </p>
	 * 
	 */

	public static final String PARAMETER_ID = "PARAMETER_ID";

	/**
	 * <p>
	 * Priority of the script parameter. This is used to specify the order of the
	 * parameter to be passed to the script.
	 * </p>
	 * 
	 */

	public static final String PRIORITY = "PRIORITY";
	/**
	 * Table field index
	 */

	public static final int ALERTPROFILE_ID_IDX = 1;

	/**
	 * Positions 1 to 3 follow declaration order.
	 */
	public static final int PARAMETER_ID_IDX = 2;

	/**
	 * This PRIORITY orders the arguments passed to a script. It is a different column from the
	 * PRIORITY in the mail tables, even though the name is the same.
	 */
	public static final int PRIORITY_IDX = 3;
}
