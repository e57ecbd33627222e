/*
 * Static entry points for setting up failover clusters: checking a cluster name against the local
 * store and AD, pulling nodes and client access points from AD into the database, recording the
 * chosen access point and nodes, reviewing, deleting, and pushing configuration to node agents.
 * Stored data is read and written through ClusterUtil, while live cluster data comes from
 * ADHandler.getClusterInfo with an MSCluster_* class name. validateClusterName stores a new
 * cluster and returns its clusterID, the key the other methods take. Delete methods remove servers
 * through FileServerManager and then call its initialize once. Most read methods log
 * DataAccessException and return null rather than throwing.
 */
package com.calvodex.fileauditplus.modules.cluster;

import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.persistence.DataAccessException;
import com.calvodex.fap.auditing.server.FileServerManager;
import com.calvodex.fap.common.server.ADHandler;
import com.calvodex.fap.common.server.DBObjectsManager;
import com.calvodex.fap.common.server.ServerUtil;
import com.calvodex.fap.common.server.agent.ComputerAgent;
import com.calvodex.fap.common.server.agent.ComputerAgentUtil;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.util.TableUtil;
import com.calvodex.fileauditplus.objects.server.ComputerObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClusterManager {
	
	private static Logger logger = Logger.getLogger(ClusterManager.class.getName());
	private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();
	
	public static ArrayList<HashMap<String,Object>> getAllClusterInfo(Long domainID)
	{
		
		// Always returns null.
		return null;
	}
	
	/**
	 * An already configured name gives status false; otherwise status is true even when AD returns
	 * no entries, in which case the map carries no clusterID. Any lookup or store failure turns
	 * status false with the not-available message.
	 */
	public static HashMap<Object,Object> validateClusterName(String clusterName, Long domainID)
	{
		HashMap<Object,Object> returnListMap = new HashMap<Object,Object>();
		
		boolean status = ClusterUtil.isClusterConfigured(clusterName,domainID);
		if(status)
		{
			returnListMap.put("status", false);
			returnListMap.put("MESSAGE",rb.getString("fap.config.cluster.already_configured"));
		}
		else
		{
			try
			{
				ArrayList clusterNameDetails = ADHandler.getClusterInfo(domainID, clusterName, "MSCluster_Cluster");
				returnListMap.put("status", true);
				returnListMap.put("MESSAGE",rb.getString("fap.config.cluster.available"));
				if(clusterNameDetails != null && clusterNameDetails.size() > 0 && !clusterNameDetails.isEmpty())
				{
					// Only the first entry AD returns is used to store the cluster row.
					Properties clusterNameProperty = (Properties) clusterNameDetails.get(0);
					// Validation itself persists the cluster, so a successful check already
					// creates the row whose id is returned.
					Long clusterId = ClusterUtil.addClusterDetails(domainID,clusterName,clusterNameProperty);
					returnListMap.put("clusterID",clusterId);
					returnListMap.put("clusterName", clusterName);
					returnListMap.put("DOMAIN_ID", domainID);
				}
			}
			catch(Exception e)
			{
				returnListMap.put("status", false);
				returnListMap.put("MESSAGE",rb.getString("fap.config.cluster.not_available"));				
				logger.log(Level.SEVERE,"Error while getting cluster name",e);
			}
		}
		return returnListMap;
	}

	/**
	 * Starts from the stored count and re-reads nodes from AD only when an unfiltered view finds
	 * no rows or isRefresh is true; a filtered search with zero hits never triggers AD. isRefresh
	 * must exist, and DOMAIN_ID and clusterName are needed only on a refresh.
	 */
	public static int getClusterNodeDetailsCount(Long clusterID, JSONObject jsonData, Criteria searchCriteria)throws Exception
	{
	    int count = ClusterUtil.getClusterNodeDetailsCount(clusterID, searchCriteria);
	    try
        {
	        Boolean isRefresh = jsonData.getBoolean("isRefresh");
	        if((count == 0 && searchCriteria == null) || isRefresh)
	        {
	            // get details from AD
	            Long domainID = jsonData.getLong("DOMAIN_ID");
	            String clusterName = jsonData.getString("clusterName");
	            ArrayList<Properties> clusterNodeListNative = ADHandler.getClusterInfo(domainID, clusterName, "MSCluster_Node");
	            // When AD returns nothing, stored rows stay as they are and the first count is
	            // returned.
	            if(clusterNodeListNative != null && clusterNodeListNative.size() > 0)
	            {
    	            //get node guid
	                ArrayList<Properties> clusterNodeProcessedList = getClusterNodeGuid(domainID ,clusterName ,clusterNodeListNative);
                    //if the above code works fine then add node details to backend DB
    	            logger.log(Level.INFO, "clusterNodeList after got GUID"+clusterNodeProcessedList);
                    ClusterUtil.updateClusterNodes(domainID, clusterID, clusterNodeProcessedList);
                    // Recounted after the update so the caller sees the rows just written.
                    count = ClusterUtil.getClusterNodeDetailsCount(clusterID, searchCriteria);
	            }
	        }
	        
        }
	    catch(Exception e)
	    {
	        logger.log(Level.SEVERE,"error while refreshing node details",e);
	        throw e;
	    }
	    return count;
	}
	
	/**
	 * Each AD node's "Name" is resolved to a node name and GUID; nodes whose lookup lacks either
	 * are left out, so three AD nodes with one unresolved give two entries.
	 */
	private static ArrayList<Properties> getClusterNodeGuid(Long domainID ,String clusterName ,ArrayList clusterNodeList)throws Exception {
	       ArrayList<Properties> clusterNodeDetails = new ArrayList<Properties>();
	       for(int i = 0; i < clusterNodeList.size(); i++){
	           Properties nodeProps;
	           Properties clusterNodeTempProp = (Properties) clusterNodeList.get(i);
	           String netBiosName = (String) clusterNodeTempProp.get("Name");
	           nodeProps = ClusterUtil.getNodeGuid(domainID ,netBiosName);
	           if(nodeProps != null && nodeProps.getProperty("nodeName") != null && nodeProps.getProperty("nodeGUID") != null){
        	           Properties clusterNodeProp = new Properties();
        	           clusterNodeProp.put("CLUSTER_NAME", clusterName);
        	           clusterNodeProp.put("CLUSTER_NODE_NAME", nodeProps.getProperty("nodeName"));
        	           clusterNodeProp.put("OBJECT_GUID", nodeProps.getProperty("nodeGUID"));
        	           clusterNodeDetails.add(clusterNodeProp);
	           }
	       }
	       return clusterNodeDetails;
	    }


	public static ArrayList<HashMap<String,Object>> getClusterNodeDetails(Long clusterID,JSONObject jsonData, Criteria searchCriteria)
	{
		try {
			// Returns null on a DataAccessException, so callers must check for null.
			return ClusterUtil.getClusterNodeDetails(clusterID, searchCriteria);
		}
		catch(DataAccessException e)
		{
			logger.log(Level.SEVERE,"error while getting node details",e);	
			return null;
		}
	}

	public static ArrayList<HashMap<String,Object>> getClusterCAPDetails(Long clusterID,JSONObject jsonData, Criteria searchCriteria)
	{
		try
		{
			return  ClusterUtil.getClusterCAPDetails(clusterID, searchCriteria);
		}
		catch(DataAccessException e)
		{
			logger.log(Level.SEVERE,"error while getting node details",e);	
			return null;
		}
	}
	
	/**
	 * Same refresh rule as the node count, but resource entries from AD are stored as returned,
	 * without the GUID lookup step.
	 */
	public static int getClusterCAPDetailsCount(Long clusterID, JSONObject jsonData,Criteria searchCriteria)throws Exception
	{
	    int count = ClusterUtil.getClusterCAPDetailsCount(clusterID, searchCriteria);
        try
        {
            Boolean isRefresh = jsonData.getBoolean("isRefresh");
            if((count == 0 && searchCriteria == null) || isRefresh)
            {
                Long domainID = jsonData.getLong("DOMAIN_ID");
                String clusterName = jsonData.getString("clusterName");
                // get details from AD
                ArrayList<Properties> clusterCAPListNative = ADHandler.getClusterInfo(domainID, clusterName, "MSCluster_Resource");
                if(clusterCAPListNative != null && clusterCAPListNative.size() > 0)
                {
                    //if the above code works fine then add resource details to backend DB
                    logger.log(Level.INFO,"clusterResourceList "+clusterCAPListNative);
                    ClusterUtil.updateClusterResources(domainID, clusterID, clusterCAPListNative);
                    count = ClusterUtil.getClusterCAPDetailsCount(clusterID, searchCriteria);
                }
            }
        }
        catch(Exception e)
        {
            logger.log(Level.SEVERE,"error while refreshing node details",e);   
            throw e;
        }
        return count;
	}
	
	
	
	/**
	 * Runs in order: marks the cluster row, then the access point, then each node. Only the first
	 * object in clusterCAPList is configured, and clusterNodeList holds node IDs as longs.
	 */
	public static void addClusterConfig(JSONObject jsonData)throws Exception
	{
		Long clusterID = jsonData.getLong("clusterID");
		Long domainID = jsonData.getLong("DOMAIN_ID");
		
		// configure cluster
		ClusterUtil.configureClusterRow(clusterID);
		
		//configure CAP
		if(jsonData.has("clusterCAPList")){
		    JSONArray capArray = jsonData.getJSONArray("clusterCAPList");
		    ClusterUtil.configureClusterCAP(domainID, clusterID,capArray.getJSONObject(0));
		}
		
		//configure node
		if(jsonData.has("clusterNodeList")){
		    JSONArray nodeArray = jsonData.getJSONArray("clusterNodeList");
		    int nodeLength = nodeArray.length();
	
		    for(int i=0;i<nodeLength;i++) {
			   Long nodeID = nodeArray.getLong(i);
			   ClusterUtil.configureClusterNode(domainID, clusterID,nodeID);
		    }
		}
	}

	public static int getConfiguredCAPCount(Long clusterID) {
		return ClusterUtil.getConfiguredCAPCount(clusterID);
	}
	
	public static ArrayList<HashMap<String,Object>> getConfiguredCAPInfo(Long clusterID, SortColumn sortColumn) {
		try {
			// Returns null on a DataAccessException.
			return ClusterUtil.getConfiguredCAPInfo(clusterID, sortColumn);
		}
		catch(DataAccessException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static int getConfiguredNodeCount(Long clusterID) {
		return ClusterUtil.getConfiguredNodeCount(clusterID);
	}

	public static ArrayList<HashMap<String, Object>> getConfiguredNodeInfo(Long clusterID, SortColumn sortColumn) {
		try {
			return ClusterUtil.getConfiguredNodeInfo(clusterID, sortColumn);
		}
		catch(DataAccessException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static JSONArray getClusterDetailsList(Long domainID) {
		try {
			// Converts the stored cluster list to a JSONArray; null if the database read fails.
			return ServerUtil.getInstance().listToJSONArray(ClusterUtil.getClusterDetails(domainID));
		}
		catch(DataAccessException e) {
			logger.log(Level.SEVERE,"error while getting cluster details",e);	
			return null;
		}
	}

	public static JSONArray getClusterNodeReviewInfo(Long clusterID, JSONArray nodeListJSONArray) throws JSONException {
		// A non-numeric node ID throws JSONException to the caller before any lookup; a failure
		// during the review itself returns null.
		int size = nodeListJSONArray.length();
		Long[] nodeListArray = new Long[size];
		for(int i=0;i<size;i++){
			nodeListArray[i] = nodeListJSONArray.getLong(i);
		}
		try{
			return ClusterUtil.reviewClusterNodeInfo(clusterID, nodeListArray);
		}
		catch(Exception e) {
			logger.log(Level.SEVERE,"cluster review details",e);
			return null;
		}
	}
		
	/**
	 * Needs clusterCAPID and clusterCAPShares. Any failure is only logged, so the result may be
	 * empty or hold the review data without clusterCAPSharesInfo.
	 */
	public static JSONObject getClusterCAPReviewInfo(Long clusterID, JSONObject capInfo) throws JSONException {
		JSONObject capObject = new JSONObject();
		try{
			capObject = ClusterUtil.reviewClusterCAPInfo(clusterID,capInfo.getLong("clusterCAPID"));
			JSONArray capShareArray = capInfo.getJSONArray("clusterCAPShares");	
			int size = capShareArray.length();
			ArrayList<Long> shareList = new ArrayList<Long>();

			for(int i=0;i<size;i++) {
				shareList.add(capShareArray.getLong(i));
			}

			DBObjectsManager.getInstance();
			// Share IDs are resolved to ID and name pairs using the "shareid" object type.
			ArrayList<HashMap<String,Object>> shareArrayList = DBObjectsManager.getObjectsIDName(shareList,"shareid");
			capObject.put("clusterCAPSharesInfo",ServerUtil.getInstance().listToJSONArray(shareArrayList));
		}
		catch(Exception e) {
			logger.log(Level.SEVERE,"cluster review details",e);	
		}
		
		return capObject;
	}
	public static HashMap<String,Object> getClusterInfo(Long clusterID){
		try{
			return ClusterUtil.getClusterInfo(clusterID);
		}
		catch(Exception e){
			logger.log(Level.SEVERE,"error while getting cluster info details",e);	
			return null;
		}
	}
	
    /**
     * The success status is set before deleting, so any exception from a delete or a bad ID
     * propagates instead of a failure result. initialize runs once after all deletions.
     */
    public static JSONObject deleteClusterCAP(List<String> list) throws JSONException {
    	JSONObject jObj = new JSONObject();
    	jObj.put("status", Boolean.TRUE);
    	jObj.put("MESSAGE",rb.getString("fap.cluster.config.cluster_cap_deleted_successfully"));
    	for(String serveridString : list){
    		FileServerManager.getInstance().deleteClusterCAPServer(Long.parseLong(serveridString));
    	}
    	FileServerManager.getInstance().initialize();
        return jObj;
    }

    
    /**
     * Same pattern as deleteClusterCAP, applied to node servers.
     */
    public static JSONObject deleteClusterNode(List<String> list) throws JSONException {
    	JSONObject jObj = new JSONObject();
    	jObj.put("status", Boolean.TRUE);
    	jObj.put("MESSAGE",rb.getString("fap.cluster.config.cluster_node_deleted_successfully"));
    	for(String serveridString : list){
    		FileServerManager.getInstance().deleteClusterNode(Long.parseLong(serveridString));
    	}
    	FileServerManager.getInstance().initialize();    	
    	return jObj;
    }
    
    /**
     * Deletes node servers, then access-point servers, then the FAPClusterConfiguration row, then
     * reloads. Both server lists are looked up by clusterID before the row is removed.
     */
    public static JSONObject deleteCluster(Long clusterID) throws JSONException {
    	JSONObject jObj = new JSONObject();
    	jObj.put("status", Boolean.TRUE);
    	jObj.put("MESSAGE",rb.getString("fap.cluster.config.cluster_deleted_successfully"));
    	
    	ArrayList<Long> nodeServerIDList = ClusterUtil.getNodeServersFromClusterID(clusterID);
    	for(Long nodeServerID : nodeServerIDList) {
    		FileServerManager.getInstance().deleteClusterNode(nodeServerID);
    	}
    	 
    	ArrayList<Long> clusterCAPList = ClusterUtil.getCAPServersFromClusterID(clusterID);
    	for(Long capServerID : clusterCAPList) {
    		FileServerManager.getInstance().deleteClusterCAPServer(capServerID);
    	}
    	
    	TableUtil.deleteRowFromTable("FAPClusterConfiguration", "CLUSTER_ID", clusterID);
    	FileServerManager.getInstance().initialize();
    	return jObj;
    }

    /**
     * Skips nodes with no audit computer object. Any exception from a node's sync, including one
     * from a missing agent, is logged and the loop goes on to the next node.
     */
    static public void syncClusterConfiguration(Long clusterID) {
    	
    	ArrayList<Long> nodeServerList = ClusterUtil.getNodeServersFromClusterID(clusterID);
    	for(Long nodeServeID : nodeServerList) {
    		ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(nodeServeID);
    		   if (cObj != null) {
    	            ComputerAgent agentObj = ComputerAgentUtil.getServerAgent(nodeServeID);
    	            try {
						agentObj.SyncAllConfiguration();
					} catch (Exception e) {
			    		logger.log(Level.SEVERE,"error while syncing cluster configuration when configuring cluster",e);	
					}
    	        }
    	}
    }   
}
