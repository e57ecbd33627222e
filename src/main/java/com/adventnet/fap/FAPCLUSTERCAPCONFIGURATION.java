package com.adventnet.fap;

/**
 * <p>
 * Clustering related table.
 * </p>
 * 
 * 
 */
public final class FAPCLUSTERCAPCONFIGURATION
{
	/**
	 * <p>
	 * Table name
	 * </p>
	 */
	public static final String TABLE = "FAPClusterCAPConfiguration";

	/**
	 * Private; there are no instances.
	 */
	private FAPCLUSTERCAPCONFIGURATION()
	{

	}

	/**
	 * <p>
	 * CLUSTER_CAP_CONFIG_ID
	 * </p>
	 * 
	 */
	public static final String CLUSTER_CAP_CONFIG_ID = "CLUSTER_CAP_CONFIG_ID";

	/**
	 * <p>
	 * CLUSTER_ID
	 * </p>
	 * 
	 */
	public static final String CLUSTER_ID = "CLUSTER_ID";

	/**
	 * <p>
	 * CLUSTER_CAP_ID
	 * </p>
	 * 
	 */

	public static final String CLUSTER_CAP_ID = "CLUSTER_CAP_ID";

	
	/**
	 * <p>
	 * CAP_SERVER_ID
	 * </p>
	 * 
	 */
	public static final String CAP_SERVER_ID = "CAP_SERVER_ID";
	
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

	public static final int CLUSTER_CAP_CONFIG_ID_IDX = 1;

	/**
	 * CLUSTER_ID is 2 here but 1 in FAPCLUSTERDETAILS, so take each index from its own table
	 * class.
	 */
	public static final int CLUSTER_ID_IDX = 2;

	public static final int CLUSTER_CAP_ID_IDX = 3;

	/**
	 * Positions 1 to 5 follow declaration order, with MESSAGE last at 5.
	 */
	public static final int CAP_SERVER_ID_IDX = 4;

	public static final int MESSAGE_IDX = 5;
}
