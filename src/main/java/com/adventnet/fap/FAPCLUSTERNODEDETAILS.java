package com.adventnet.fap;

/**
 * <p>
 * Clustering related table.
 * </p>
 * 
 * 
 */
public final class FAPCLUSTERNODEDETAILS
{
	/**
	 * <p>
	 * Table name
	 * </p>
	 */
	public static final String TABLE = "FAPClusterNodeDetails";

	/**
	 * Private; the class holds constants only.
	 */
	private FAPCLUSTERNODEDETAILS()
	{

	}

	/**
	 * <p>
	 * CLUSTER_NODE_ID
	 * </p>
	 * 
	 */
	public static final String CLUSTER_NODE_ID = "CLUSTER_NODE_ID";

	/**
	 * <p>
	 * CLUSTER_ID
	 * </p>
	 * 
	 */
	public static final String CLUSTER_ID = "CLUSTER_ID";

	/**
	 * <p>
	 * CLUSTER_NODE_NAME
	 * </p>
	 * 
	 */

	public static final String CLUSTER_NODE_NAME = "CLUSTER_NODE_NAME";

	/**
	 * <p>
	 * OBJECT_GUID
	 * </p>
	 * 
	 */
	public static final String OBJECT_GUID = "OBJECT_GUID";
	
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

	public static final int CLUSTER_NODE_ID_IDX = 1;

	/**
	 * CLUSTER_NODE_ID at 1 is the same column that FAPCLUSTERNODECONFIGURATION holds at 4.
	 */
	public static final int CLUSTER_ID_IDX = 2;

	public static final int CLUSTER_NODE_NAME_IDX = 3;

	/**
	 * OBJECT_GUID sits at 4, just before MESSAGE at 5.
	 */
	public static final int OBJECT_GUID_IDX = 4;

	public static final int MESSAGE_IDX = 5;
}
