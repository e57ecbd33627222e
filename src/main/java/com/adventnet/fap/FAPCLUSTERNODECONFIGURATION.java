package com.adventnet.fap;

/**
 * <p>
 * Clustering related table.
 * </p>
 * 
 * 
 */
public final class FAPCLUSTERNODECONFIGURATION
{
	/**
	 * <p>
	 * Table name
	 * </p>
	 */
	public static final String TABLE = "FAPClusterNodeConfiguration";

	/**
	 * Private; the class holds constants only.
	 */
	private FAPCLUSTERNODECONFIGURATION()
	{

	}

	/**
	 * <p>
	 * CLUSTER_NODE_CONFIG_ID
	 * </p>
	 * 
	 */
	public static final String CLUSTER_NODE_CONFIG_ID = "CLUSTER_NODE_CONFIG_ID";

	/**
	 * <p>
	 * CLUSTER_ID
	 * </p>
	 * 
	 */
	public static final String CLUSTER_ID = "CLUSTER_ID";

	/**
	 * <p>
	 * NODE_SERVER_ID
	 * </p>
	 * 
	 */
	public static final String NODE_SERVER_ID = "NODE_SERVER_ID";

	/**
	 * <p>
	 * CLUSTER_NODE_ID
	 * </p>
	 * 
	 */
	public static final String CLUSTER_NODE_ID = "CLUSTER_NODE_ID";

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

	public static final int CLUSTER_NODE_CONFIG_ID_IDX = 1;

	public static final int CLUSTER_ID_IDX = 2;

	/**
	 * NODE_SERVER_ID at 3 and CLUSTER_NODE_ID at 4 are different columns. CLUSTER_NODE_ID is the
	 * first column of FAPCLUSTERNODEDETAILS.
	 */
	public static final int NODE_SERVER_ID_IDX = 3;

	public static final int CLUSTER_NODE_ID_IDX = 4;

	/**
	 * Positions 1 to 5 follow declaration order.
	 */
	public static final int MESSAGE_IDX = 5;
}
