package com.adventnet.fap;

/**
 * <p>
 * Clustering related table.
 * </p>
 * 
 * 
 */
public final class FAPCLUSTERCAPDETAILS
{
	/**
	 * <p>
	 * Table name
	 * </p>
	 */
	public static final String TABLE = "FAPClusterCAPDetails";

	/**
	 * Private; the class holds constants only.
	 */
	private FAPCLUSTERCAPDETAILS()
	{

	}

	/**
	 * <p>
	 * CLUSTER_CAP_ID
	 * </p>
	 * 
	 */

	public static final String CLUSTER_CAP_ID = "CLUSTER_CAP_ID";

	/**
	 * <p>
	 * CLUSTER_ID
	 * </p>
	 * 
	 */
	public static final String CLUSTER_ID = "CLUSTER_ID";

	/**
	 * <p>
	 * CLUSTER_CAP_NAME
	 * </p>
	 * 
	 */

	public static final String CLUSTER_CAP_NAME = "CLUSTER_CAP_NAME";

	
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

	public static final int CLUSTER_CAP_ID_IDX = 1;

	/**
	 * CLUSTER_CAP_ID is the first column here but the third in FAPCLUSTERCAPCONFIGURATION.
	 */
	public static final int CLUSTER_ID_IDX = 2;

	public static final int CLUSTER_CAP_NAME_IDX = 3;

	/**
	 * MESSAGE is 4 here; across the cluster tables its position is 3, 4 or 5.
	 */
	public static final int MESSAGE_IDX = 4;
}
