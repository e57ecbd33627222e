/*
 * Task-engine job that pushes the protocol configuration to the agent of each file server returned
 * by FileServerHandler. A standalone server's own agent is synced. For a cluster server, each
 * node's agent is synced and then its HTTP communication tested.
 */
package com.calvodex.fap.common.server.wengine;

import com.adventnet.taskengine.Task;
import com.adventnet.taskengine.TaskContext;
import com.adventnet.taskengine.TaskExecutionException;
import com.calvodex.fap.auditing.server.FileServerManager;
import com.calvodex.fap.auditing.server.fileaudit.FileServerHandler;
import com.calvodex.fap.common.server.agent.ComputerAgent;
import com.calvodex.fap.common.server.agent.ComputerAgentUtil;
import com.calvodex.fileauditplus.objects.server.ComputerObject;
import com.calvodex.fileauditplus.objects.server.WinClusterCAPServer;

import java.util.ArrayList;
import java.util.HashMap;

public class ServerPortSyncTask implements Task {

	@Override
	public void executeTask(TaskContext taskContext) throws TaskExecutionException {
		 // Each server has its own try, so a failure on one server does not skip the servers after it
		 // in this run.
		 try {
			 // The outer try only matters when fetching the server list fails, in which case
			 // nothing is synced in this run.
			 ArrayList<HashMap<String, Object>> serverDetailsList = FileServerHandler.getServerDetails(null, null, null);
			 for (HashMap<String, Object> serverDetail : serverDetailsList) {
				 try {
				 Long serverID = (Long) serverDetail.get("FILE_SERVER_ID");
				 ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serverID);
				 // If no computer object comes back, this call throws NullPointerException, which
				 // the per-server catch prints before moving to the next server.
				 if(!cObj.isClusterCAPServer())
				 {
					 ComputerAgent serverAgent = ComputerAgentUtil.getServerAgent(serverID);
					 serverAgent.syncConfiguration(ComputerAgentUtil.PROTOCOL_CONF);
				 }
				 else
				 {
					 // Relies on isClusterCAPServer objects being WinClusterCAPServer; a
					 // ClassCastException lands in the per-server catch.
					 WinClusterCAPServer capServer = (WinClusterCAPServer)cObj;
					 Long[] nodeList = capServer.getNodeServerList();
					 // The try wraps the whole server, so one node's failure skips the remaining
					 // nodes of that same cluster.
					 for(Long node : nodeList)
					 {
						 ComputerAgent serverAgent = ComputerAgentUtil.getServerAgent(node);
						 serverAgent.syncConfiguration(ComputerAgentUtil.PROTOCOL_CONF);
						 // Only cluster nodes get the HTTP test. Standalone servers are synced
						 // without it.
						 serverAgent.testHTTPCommunication();
					 }
				 }
				 } catch (Exception e) {
					 e.printStackTrace();
				 }
			 }
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
	}

	@Override
	public void stopTask() throws TaskExecutionException {
	}

}
