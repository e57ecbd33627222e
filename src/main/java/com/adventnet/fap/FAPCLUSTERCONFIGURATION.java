package com.adventnet.fap;

/**
 * <p>
 * Clustering related table.
 * </p>
 * 
 * 
 */
public final class FAPCLUSTERCONFIGURATION
{
	/**
	 * <p>
	 * Table name
	 * </p>
	 */
	public static final String TABLE = "FAPClusterConfiguration";

	/**
	 * Private; the class holds constants only.
	 */
	private FAPCLUSTERCONFIGURATION()
	{

	}

	/**
	 * <p>
	 * CLUSTER_CONFIG_ID
	 * </p>
	 * 
	 */
	public static final String CLUSTER_CONFIG_ID = "CLUSTER_CONFIG_ID";

	/**
	 * <p>
	 * CLUSTER_ID
	 * </p>
	 * 
	 */
	public static final String CLUSTER_ID = "CLUSTER_ID";

	/**
	 * <p>
	 *  MESSAGE
	 * </p>
	 * 
	 */

	public static final String MESSAGE = "MESSAGE";
	/**
	 * Table field index
	 */

	public static final int CLUSTER_CONFIG_ID_IDX = 1;

	/**
	 * There are only three columns: CLUSTER_CONFIG_ID at 1, CLUSTER_ID at 2 and MESSAGE at 3.
	 */
	public static final int CLUSTER_ID_IDX = 2;

	public static final int MESSAGE_IDX = 3;
}
