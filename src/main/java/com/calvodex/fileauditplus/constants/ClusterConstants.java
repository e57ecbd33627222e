/*
 * Holds the keys for cluster, node and CAP configuration requests and responses. Values mix
 * upper-case spellings such as NODE_ID and CAP_NAME with camelCase ones such as nodeName and
 * clusterID. Each key matches only in its exact case.
 */
package com.calvodex.fileauditplus.constants;

public class ClusterConstants
{
	public static final String CLUSTER_REQ_PARAM = "CLUSTER_REQ_PARAM";
	
	/**
	 * This has the same value as AdminNotificationConstants.DOMAIN_ID, so either constant reads
	 * the same entry.
	 */
	public static final String DOMAIN_ID = "DOMAIN_ID";
	
	public static final String NODE_NAME = "nodeName";
	
	public static final String NODE_ID = "NODE_ID";
	
	public static final String CAP_NAME = "CAP_NAME";
	
	public static final String CAP_ID = "CAP_ID";
	
	public static final String CAP_STATUS = "CAP_STATUS";
	
	public static final String CAP_LIST_IDS = "CAP_STATUS";
	
	public static final String NODECONFIGTABLE = "nodeConfigTable";
	
	public static final String CAPCONFIGTABLE = "capConfigTable";

	public static final String CLUSTER_NAME = "clusterName";

	public static final String CLUSTER_ID = "clusterID";

	public static final String STATUS = "status";
	
	/**
	 * Like SUCCESS_MSG, this is declared as Object rather than String. It still works as a map key
	 * because String equality applies. It cannot be passed where a String is required without a
	 * cast.
	 */
	public static final Object CLUSTER_INFO = "clusterInfo";
	
	public static final Object SUCCESS_MSG = "success_msg";
	
	/**
	 * The value is upper-case MESSAGE, unlike the lower-case error_msg and success_msg keys.
	 */
	public static final String MESSAGE = "MESSAGE";
	
	public static final String IS_REFRESH = "isRefresh";
	
	public static final String NODE_GUID = "nodeGUID";
	
	public static final String OS_NAME = "osName";
	
	/**
	 * The value is mixed-case Name, unlike both the upper-case and the camelCase keys around it.
	 */
	public static final String NATIVE_PROP_NAME  = "Name";
	
	public static final String ERROR_MSG = "error_msg";
	
	public static final String CLUSTER_NODE_LIST = "clusterNodeList";
	
	public static final String CLUSTER_CAP_LIST = "clusterCAPList";
	
	public static final String CLUSTER_CAP_ID = "clusterCAPID";
	
	public static final String CLUSTER_CAP_SHARES = "clusterCAPShares";
	
	public static final String CLUSTER_CONF_PARAM = "clusterConf";
	
	public static final String CLUSTER_DETAILS_LIST = "clusterDetailsList";
	
	public static final String CLUSTER_CAP_SHARES_INFO = "clusterCAPSharesInfo";
	
	public static final String CAP_REVIEW_INFO = "capReviewInfo";
	
	public static final String NODE_REVIEW_INFO = "nodeReviewInfo";
	
	public static final String CLUSTER_CAP_INFO = "clusterCAPInfo";
	
	public static final String CLUSTER_CAP_SERVER_ID = "clusterCAPServerID";
	
	public static final String DELETE_TYPE = "deleteType";
	
	public static final String CLUSTER_CAP_DELETE = "clusterCAPDelete";
	
	public static final String CLUSTER_NODE_DELETE = "clusterNodeDelete";
	
	public static final String CLUSTER_DELETE = "clusterDelete";
	
	public static final String SELECTED_LIST = "SELECTED_LIST";
	
}
