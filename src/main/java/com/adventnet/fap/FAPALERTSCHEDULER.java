package com.adventnet.fap;

/**
 * Constants for FAPAlertScheduler; the SCHEDULE_ID range of 1 to 15 is described in the field
 * comment.
 */
public final class FAPALERTSCHEDULER
{
	/**
	 * <p>
	 * Table name
	 * </p>
	 */
	public static final String TABLE = "FAPAlertScheduler";

	/**
	 * Private; the class holds constants only.
	 */
	private FAPALERTSCHEDULER()
	{
	}

	/**
	 * <p>
	 * It holds the values of auto-gernerated ID.
	 * </p>
	 * <br>
	 */
	public static final String UNIQUE_ID = "UNIQUE_ID";

	/**
	 * <p>
	 * In programming manner we have to use this table to get information about
	 * alert and details of the old alerts are configured in the table definition
	 * itself. The values are 1-15 And 1- ALERTS_1, 2- ALERTS_2 etc. </p> <br>
	 */

	public static final String SCHEDULE_ID = "SCHEDULE_ID";

	/**
	 * <p>
	 * Based on the time period value fetch data or delete those data from the data
	 * base.
	 * </p>
	 * 
	 */

	public static final String TIME_PERIOD = "TIME_PERIOD";

	/**
	 * <p>
	 * Unit of the time period.
	 * </p>
	 * 
	 */

	public static final String UNIT_OF_TIME = "UNIT_OF_TIME";
	/**
	 * <p>
	 * Field is used to specify that whether the alert is to be deleted or not
	 * </p>
	 * 
	 */

	public static final String DELETE_ALERTS = "DELETE_ALERTS";

	/**
	 * Table field index
	 */

	public static final int UNIQUE_ID_IDX = 1;

	/**
	 * Positions 1 to 5 follow declaration order.
	 */
	public static final int SCHEDULE_ID_IDX = 2;

	public static final int TIME_PERIOD_IDX = 3;

	/**
	 * UNIT_OF_TIME at 4 gives the unit of TIME_PERIOD at 3, so the two are read together to get a
	 * duration.
	 */
	public static final int UNIT_OF_TIME_IDX = 4;

	public static final int DELETE_ALERTS_IDX = 5;
}
