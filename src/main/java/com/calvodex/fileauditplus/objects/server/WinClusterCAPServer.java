/*
 * Represents the server object of a Windows cluster and fans operations out to the node servers of
 * its cluster. The constructor resolves the cluster ID from this server's ID and loads the node
 * list once, and every later sync or delete walks that list.
 */
package com.calvodex.fileauditplus.objects.server;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.Row;
import com.calvodex.fap.auditing.server.FileServerManager;
import com.calvodex.fap.common.server.agent.ComputerAgent;
import com.calvodex.fap.common.server.agent.ComputerAgentUtil;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fap.common.server.util.DataTableUtil;
import com.calvodex.fileauditplus.modules.cluster.ClusterUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;

import org.json.JSONException;
import org.json.JSONObject;

public class WinClusterCAPServer extends ComputerObject
{
	Long clusterID = null;
	ArrayList<Long> nodeServerList= new ArrayList<Long>();
	public WinClusterCAPServer(Row computerObjRow)
	{
		super(computerObjRow);
		// The node list is read only here, so nodes added to or removed from the cluster
		// afterwards are not seen by this object.
		clusterID = ClusterUtil.getClusterIDFromCAPServerID(getComputerID());
		nodeServerList = ClusterUtil.getNodeServersFromClusterID(clusterID);
	}

	public void syncClusterConfiguration(Long configID) {
		for(Long nodeServeID:nodeServerList)
		{
			ComputerAgent agentObj = ComputerAgentUtil.getServerAgent(nodeServeID);	
			// Each node is first notified that the configuration changed and then pushed the
			// configuration itself.
			agentObj.notifyConfigChangeToAgent(configID, System.currentTimeMillis());
			agentObj.syncConfiguration(configID);
		}
	}
	
	@Override
	public JSONObject syncAgent(Long configID) 
	{
		JSONObject jObj = new JSONObject();
		for(Long nodeServeID:nodeServerList)
		{
			ComputerAgent agentObj = ComputerAgentUtil.getServerAgent(nodeServeID);
			try
			{
				// Every node writes the same SYNC_STATUS key, so the result holds only the last
				// node's status, and an empty node list returns an empty object.
				jObj.put("SYNC_STATUS", agentObj.notifyConfigChangeToAgent(configID, System.currentTimeMillis()));
			}
			catch (JSONException e)
			{
				logger.log(Level.SEVERE, "Error putting into json", e);
			}
		
		}
		return jObj;
	}

	public JSONObject getClusterConf()
	{
		return ComputerObjectUtil.getClusterConf(getDomainID(), getComputerID(), isEnabled());
	}
	
	public HashMap<Object, Object> getClusterInfo()
	{
		HashMap<Object, Object> clusterInfo = new HashMap<Object, Object>();
		clusterInfo.put("CAP_ID" ,getComputerID());
		clusterInfo.put("CAP_NAME", getComputerName());
		clusterInfo.put("DOMAIN_ID", getDomainID());
		return clusterInfo;
	}

	@Override
	public int deleteServer() throws DataAccessException
	{
		boolean prefixDelete = DataTableUtil.deletePrefixTables(this);
		// After this server's own tables and config row are removed, each node that the server
		// manager still knows receives a fresh report configuration.
		CommonUtil.getPersistence().delete(new Criteria(Column.getColumn("FAPServerConfig", "FILE_SERVER_ID"),getComputerID(), QueryConstants.EQUAL));
		for(Long nodeServeID:nodeServerList)
		{
			ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(nodeServeID);
			if(cObj != null)
			{
				ComputerAgent agentObj = ComputerAgentUtil.getServerAgent(nodeServeID);	
				agentObj.syncConfiguration(ComputerAgentUtil.REPORT_CONF);
			}
		}
		// The return value reflects only the prefix-table deletion: 1 if it succeeded, otherwise
		// 0.
		return (prefixDelete? 1:0);
	}
	
	public Long[] getNodeServerList()
	{
		Long[] arr=null;
		arr= new Long[nodeServerList.size()];
		nodeServerList.toArray(arr);
		return arr;
		
	}

	@Override
	public void toggleProfileConfiguration() 
	{
		// Alert configuration is synced to every node before report configuration.
		syncClusterConfiguration(ComputerAgentUtil.ALERT_CONF);
		syncClusterConfiguration(ComputerAgentUtil.REPORT_CONF);
	}
}
