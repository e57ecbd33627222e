/*
 * Keeps the latest event time reported for each file server and applies those times to the
 * in-memory server objects on a background thread. updateEventTime records the time in a map
 * guarded by the instance lock and starts the thread on its first call. About every 100 seconds,
 * run copies the map under the same lock. For each server it finds, it updates the last event time
 * and, unless the server is a cluster CAP server, stamps the agent's last HTTP communication with
 * the current time.
 */
package com.calvodex.fap.auditing.server.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.calvodex.fap.auditing.server.FileServerManager;
import com.calvodex.fap.common.server.agent.ComputerAgent;
import com.calvodex.fap.common.server.agent.ComputerAgentUtil;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fileauditplus.objects.server.ComputerObject;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UpdateServerEventTime extends Thread {
	private static volatile UpdateServerEventTime updateServerTime = null;
	private static Logger logger = Logger.getLogger("ReportLogger");
	
	public static UpdateServerEventTime getInstance() 
	{
		if(updateServerTime == null)
		{
			synchronized(UpdateServerEventTime.class){
				if(updateServerTime == null) {
					updateServerTime = new UpdateServerEventTime();
				}
			}
		}
		return updateServerTime;
	}
	
	/**
	 * Maps a server ID string to its latest event time; a new report for the same ID overwrites
	 * the old one, and entries are never removed, so each pass reapplies every known server.
	 */
	HashMap<String,Long> serverEventTime = new HashMap<String,Long>();
	private UpdateServerEventTime ()
	{
		logger.log(Level.INFO, "Started thread Update ServerEventTime");	
	}
	/**
	 * Writes the given time to EVENT_FETCH_TIME of the FAPServerConfig row whose FILE_SERVER_ID
	 * matches; it either returns true or throws.
	 */
	private synchronized boolean updateDB(Object serverid, Object lastEventTime) throws Exception {
		
		UpdateQuery serverEvtTimeUpdateQuery = new UpdateQueryImpl("FAPServerConfig");
		serverEvtTimeUpdateQuery.setUpdateColumn("EVENT_FETCH_TIME", lastEventTime);
		Criteria criteria = new Criteria(Column.getColumn("FAPServerConfig", "FILE_SERVER_ID"), serverid, QueryConstants.EQUAL);
		serverEvtTimeUpdateQuery.setCriteria(criteria);
		CommonUtil.getPersistence().update(serverEvtTimeUpdateQuery);
		
		return true;
	}
	public synchronized void updateEventTime(String serverid, Long eventTime)
	{
		// Thread.start may be called only once, so the thread is started only while it is still
		// NEW; the method's lock keeps two first callers from both starting it.
		if (this.getState().equals(Thread.State.NEW)){
			this.setName("Update Event Time Thread");
			this.start();
		}
		serverEventTime.put(serverid, eventTime);
	}
	public void run() {
		while (true) {
			try {
				HashMap<String,Long> snapshot;
				synchronized (this) {
					// Copying under the lock lets the loop below run without blocking callers of
					// updateEventTime.
					snapshot = new HashMap<String,Long>(serverEventTime);
				}
				for(Map.Entry<String,Long> entry : snapshot.entrySet()) {
					
					// Keys must be numeric; a non-numeric key throws and ends this pass in the
					// catch below.
					Long serverID = new Long(entry.getKey());
					// Servers unknown to FileServerManager give null and are skipped.
					ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serverID);
					if(cObj != null){
					cObj.updateLastEventTime(entry.getValue());
					//Updating in RAM.
					if(!cObj.isClusterCAPServer()){
					ComputerAgent serverAgent = ComputerAgentUtil.getServerAgent(serverID);
					serverAgent.updateLastHTTPComunication(System.currentTimeMillis());
					}	//CAP Computer agent wouldn't have been initialized.
					}
				}
				// Passes run about 100 seconds apart, so a reported time can take that long to
				// reach the server object.
				sleep(100000);
			} catch (Exception e) {
				synchronized (this) {
					// The log runs under the lock because the message prints the shared map.
					logger.log(Level.SEVERE, "Error in Updating Last Event Time DB "+serverEventTime, e);
				}
			}
		}
	}

}
