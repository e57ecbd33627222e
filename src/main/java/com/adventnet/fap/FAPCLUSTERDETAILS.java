package com.adventnet.fap;

/**
 * <p>
 * Clustering related table.
 * </p>
 * 
 * 
 */
public final class FAPCLUSTERDETAILS
{
	/**
	 * <p>
	 * Table name
	 * </p>
	 */
	public static final String TABLE = "FAPClusterDetails";

	/**
	 * Private; there are no instances.
	 */
	private FAPCLUSTERDETAILS()
	{

	}

	/**
	 * <p>
	 * CLUSTER_ID
	 * </p>
	 * 
	 */
	public static final String CLUSTER_ID = "CLUSTER_ID";

	/**
	 * <p>
	 * CLUSTER_NAME
	 * </p>
	 * 
	 */
	public static final String CLUSTER_NAME = "CLUSTER_NAME";

	/**
	 * <p>
	 * DOMAIN_ID
	 * </p>
	 * 
	 */

	public static final String DOMAIN_ID = "DOMAIN_ID";

	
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

	public static final int CLUSTER_ID_IDX = 1;

	/**
	 * CLUSTER_ID is at position 1 only in this table; the other cluster tables put it at 2.
	 */
	public static final int CLUSTER_NAME_IDX = 2;

	public static final int DOMAIN_ID_IDX = 3;

	public static final int MESSAGE_IDX = 4;
}
