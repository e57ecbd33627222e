/*
 * Represents one node server of a Windows cluster and links it to the cluster servers it belongs
 * to. The constructor loads the IDs of those cluster servers once, and deleteServer chooses
 * between removing the node entirely and removing only its cluster role.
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
import com.calvodex.fileauditplus.modules.cluster.ClusterUtil;
import com.calvodex.fileauditplus.objects.notification.AdminNotification;

import java.util.ArrayList;
import java.util.HashMap;

public class WinClusterNode extends ComputerObject
{
	ArrayList<Long> clusterCAPServerIDList = null;

	public WinClusterNode(Row computerObjRow)
	{
		super(computerObjRow);
		clusterCAPServerIDList = ClusterUtil.getClusterCAPsFromNodeServerID(getComputerID());
	}

	public Long[] getCAPServersList()
	{
		Long[] arr= null;
		arr= new Long[clusterCAPServerIDList.size()];
		clusterCAPServerIDList.toArray(arr);
		return arr;
	}
	
	public ArrayList<HashMap<Object, Object>> getClusterCAPDetails() 
	{
		ArrayList<HashMap<Object, Object>> capDetailsInfo = new ArrayList<HashMap<Object, Object>>();
		for(Long clusterCAPID:clusterCAPServerIDList)
		{
			// Each listed ID must resolve to a WinClusterCAPServer; any other computer object type
			// makes this cast throw.
			WinClusterCAPServer capServer = (WinClusterCAPServer) FileServerManager.getInstance().getAuditComputerObject(clusterCAPID);
			capDetailsInfo.add(capServer.getClusterInfo());
		}
		return capDetailsInfo;
	}

	@Override
	public int deleteServer() throws DataAccessException 
	{
		if(!isFileServer())
		{
			// A node that is not also a file server is removed entirely: its agent is uninstalled,
			// its agent object and config row are deleted, and the removal is reported.
			ComputerAgent agentObj = ComputerAgentUtil.getServerAgent(getComputerID());
			agentObj.uninstall();
			ComputerAgentUtil.deleteAgentObject(getComputerID());
			CommonUtil.getPersistence().delete(new Criteria(Column.getColumn("FAPServerConfig", "FILE_SERVER_ID"),getComputerID(), QueryConstants.EQUAL));
			AdminNotification.getInstance().addAddedOrRemovedServer(getComputerID(),getComputerName(),Boolean.FALSE);
			return 1;
		}
		// A node that is also a file server keeps its record and agent installation. Only its
		// cluster configuration is removed, and a report configuration sync follows. For example,
		// a MACHINE_TYPE of 6 becomes 2, and the result of that update is returned.
		ClusterUtil.deleteClusterNodeConfigurationForCluster(getComputerID());
		syncAgent(ComputerAgentUtil.REPORT_CONF);
		ComputerAgentUtil.deleteAgentObject(getComputerID());
		// removes the cluster node factor from the machine type
		return updateMachineType(getMachineType()/3);
	}
}
