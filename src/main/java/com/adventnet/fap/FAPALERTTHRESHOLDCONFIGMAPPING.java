package com.adventnet.fap;

/**
 * Constants for FAPAlertThresholdConfigMapping, with four indexed columns at positions 1 to 4.
 */
public final class FAPALERTTHRESHOLDCONFIGMAPPING

{
	/**
	 * <p>
	 * Table name
	 * </p>
	 */
	public static final String TABLE = "FAPAlertThresholdConfigMapping";

	/**
	 * Private; there are no instances.
	 */
	private FAPALERTTHRESHOLDCONFIGMAPPING()
	{
	}

	/**
	 * <p>
	 * ALERTPROFILE_ID is a field of AlertProfile table(fap). This Field
	 * Used to Associate Alert Information with its Actual Details. Information
	 * saved in AlertProfile table is populated when the user choose properties of
	 * alerts(threshold).
	 * </p>
	 * <br>
	 */
	public static final String ALERTPROFILE_ID = "ALERTPROFILE_ID";

	/**
	 * <p>
	 * It holds the value of the field that user configures for the logs count
	 * threshold. Ex: storing 10 in the field givers a result of thresholding the
	 * count based on 10.
	 * </p>
	 * 
	 */

	public static final String THRESH_COUNT = "THRESH_COUNT";
	/**
	 * <p>
	 * By defaut it's value should be -1.
	 * </p>
	 * 
	 */

	public static final String TIME_INTERVAL = "TIME_INTERVAL";

	/**
	 * This is the fourth and last indexed column of this table.
	 */
	public static final String SOURCE_TYPE = "SOURCE_TYPE";

	/**
	 * Table field index
	 */

	public static final int ALERTPROFILE_ID_IDX = 1;

	public static final int THRESH_COUNT_IDX = 2;

	/**
	 * Positions follow the declaration order of the names above.
	 */
	public static final int TIME_INTERVAL_IDX = 3;

	public static final int SOURCE_TYPE_IDX = 4;
}
