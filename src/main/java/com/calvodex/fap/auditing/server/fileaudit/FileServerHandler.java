/*
 * Static helpers over the FAPServerConfig table and the audit computer objects held by
 * FileServerManager. They enforce the file server license limit and build server lists and lookups
 * for callers. The two license methods walk the audit servers in the order FileServerManager
 * returns them. They count enabled non-cluster servers and disable each server met after the limit
 * is reached, so that order decides which servers stay enabled. The listing methods query
 * FAPServerConfig with a domain filter plus optional caller criteria and sort, then turn each row
 * into a map whose machine type and agent status text come from the shared resource bundle.
 */
package com.calvodex.fap.auditing.server.fileaudit;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.auditing.server.FileServerManager;
import com.calvodex.fap.common.server.DomainDetailsAPI;
import com.calvodex.fap.common.server.agent.ComputerAgent;
import com.calvodex.fap.common.server.agent.ComputerAgentUtil;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fap.common.server.util.LicenseUtil;
import com.calvodex.fileauditplus.objects.server.ComputerObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileServerHandler {
	private static Logger logger = Logger.getLogger("ReportLogger");
	
	/**
	 * Bundle fetched once at class load and shared by every call; the listing methods look up
	 * machine type labels and agent status text through it.
	 */
	private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();
	
	
	
	
	/**
	 * Caps enabled servers at the licensed count and reports whether there is room for one more.
	 * With a limit of 2 and three enabled non-cluster servers A, B, C: A makes the count 1, B
	 * makes it 2, and C is disabled because 2 <= 2; the result is false since 2 is not below 2.
	 * The limit test comes before the enabled check, so every server after the limit is disabled
	 * whether or not it was counted, and a limit of 0 disables them all. The license property must
	 * parse as an integer or parseInt throws.
	 */
	public static boolean checkFileServerLicense() {
		String noOfServers = LicenseUtil.getLicenseProperty("FileServer","NumberOfFileServers");
		int licenseCount = Integer.parseInt(noOfServers);
		Integer licensedServers = new Integer(0);
		Long[] serverIDLongArray = FileServerManager.getInstance().getAuditServerIds();
		 if( serverIDLongArray != null ) {
			 for (Long serverID :serverIDLongArray) { 
				 ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serverID);
				 if( licenseCount <= licensedServers.intValue() ){ 
					cObj.disableFileServer();
				 }else if( cObj.isEnabled() && !cObj.isClusterCAPServer() ){
					licensedServers = licensedServers.intValue()+1;
				 }
			  }
		 }
		// True only while the counted servers stay strictly below the limit, meaning another
		// server could still be enabled.
		if(licensedServers.intValue() < licenseCount) {
			return Boolean.TRUE;
		}
          return Boolean.FALSE;
	}
	
	/**
	 * Runs the same capping pass as checkFileServerLicense, preceded by a re-enable step. That
	 * step runs only when the license allows at least one server and the call stack shows an
	 * upgradeLicense method in a class whose name contains TabsHandler. Because re-enabling comes
	 * first and capping second, servers from getEnabledServersForLicense are switched back on and
	 * then trimmed to the new limit in one call. The result is always true, so callers learn
	 * nothing about remaining capacity from it.
	 */
	public static boolean updateFileServerLicense() {
		//For upgradeLicense case
		String noOfServers = LicenseUtil.getLicenseProperty("FileServer","NumberOfFileServers");
		int licenseCount = Integer.parseInt(noOfServers);
		Integer licensedServers = new Integer(0);
		
		Boolean isUpgradeLicense = Boolean.FALSE;
		// The upgrade path is detected from the current thread's stack frames rather than a
		// parameter, so it depends on the caller's class and method names matching the strings
		// tested here.
		StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
		for( StackTraceElement ste : stackTrace){
			if(ste.getClassName().contains("TabsHandler") && ste.getMethodName().equals("upgradeLicense")){
				isUpgradeLicense = Boolean.TRUE;
				break;
			}
		}
		 //If we have Licence and state in upgrade license
		if( licenseCount > 0 && isUpgradeLicense ){
			ArrayList<Long> serverIDLongArray = FileServerManager.getInstance().getEnabledServersForLicense();
			if(serverIDLongArray != null){
				for (Long serverID :serverIDLongArray) {
					ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serverID);
					cObj.enableFileServer();
				}
			}
		}
		//existing normal check
		Long[] serverIDLongArray = FileServerManager.getInstance().getAuditServerIds();
		 if( serverIDLongArray != null ) {
			 for (Long serverID :serverIDLongArray) { 
				 ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serverID);
				 
				 if( licenseCount <= licensedServers.intValue() ){ 
					cObj.disableFileServer();
				 }else if( cObj.isEnabled() && !cObj.isClusterCAPServer() ){
					licensedServers = licensedServers.intValue()+1;
				 }
			  }
		 }
		 // Called only for a positive license count; with a count of 0 the capping pass above
		 // still disables every server, but this step does not run.
		 if(licenseCount > 0){
			 FileServerManager.getInstance().updateEnabledServersForLicense();
		 }
          return Boolean.TRUE;
	}
	
	/**
	 * Builds a details map from the cached audit computer object. Returns null only for a null id.
	 * If a step throws after the map is created, for example when the id has no computer object,
	 * the exception is logged and the entries added so far, possibly none, are returned.
	 */
	public static HashMap<String, Object> getServerInfo(Long serverID){
		HashMap<String, Object> serverMap = null;
		try{
			if( serverID != null){
				ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serverID);
				serverMap = new HashMap<String, Object>();
				serverMap.put("isDomainServer", cObj.isDomainServer());
				// Only for machine type 7, which the listings label as a workgroup server, the
				// stored credential user name is added.
				if(cObj.getMachineType() == 7)
				{
					serverMap.put("USER_NAME", cObj.getCredentialsMapFromDB().getProperty("USER_NAME"));
				}
				serverMap.put("SERVER_NAME", cObj.getComputerName());
				serverMap.put("FILE_SERVER_ID", cObj.getComputerID());
				serverMap.put("DOMAIN_ID", cObj.getDomainID());
				serverMap.put("IS_ENABLED",cObj.isEnabled());
				serverMap.put("DNS_NAME", cObj.getserverDNSName());
				serverMap.put("AGENT_UID", cObj.getAgentUID());
			}
		}
		catch(Exception ex)
		{
			logger.log( Level.SEVERE,"Exception in Gettind File Server Info", ex);			
		}
		 return serverMap;
	}
	
	/**
	 * Lists a domain's servers with agent status text. The try block encloses the whole loop, so
	 * an exception on one row, such as a null AGENT_INSTALLED being unboxed, stops the loop and
	 * returns the servers collected before it.
	 */
	public static ArrayList<HashMap<String, Object>> getConfiguredServers(Long domainId, Criteria searchCriteria, SortColumn sortColumn){
		ArrayList<HashMap<String, Object>> serversList = new ArrayList<HashMap<String,Object>>();
		try{
			SelectQuery configuredServerQuery = new SelectQueryImpl(Table.getTable("FAPServerConfig"));
			// Caller criteria are ANDed onto this domain filter and never replace it.
			Criteria criteria = new Criteria(Column.getColumn("FAPServerConfig", "DOMAIN_ID"), domainId, QueryConstants.EQUAL);
			if(searchCriteria != null)
			{
				criteria = criteria.and(searchCriteria);
			}
			configuredServerQuery.setCriteria(criteria);
			if(sortColumn != null)
			{
				configuredServerQuery.addSortColumn(sortColumn);
			}
			configuredServerQuery.addSelectColumn(Column.getColumn(null, "*"));
			DataObject fsObj = CommonUtil.getPersistence().get(configuredServerQuery);
			Iterator rowItr = fsObj.getRows("FAPServerConfig"); 
			while( rowItr.hasNext() )
			{
				Row serverRow = (Row)rowItr.next();
				HashMap<String, Object> serverMap = new HashMap<String, Object>();
				serverMap.put("SERVER_NAME", serverRow.get("SERVER_NAME"));
				serverMap.put("FILE_SERVER_ID", serverRow.get("FILE_SERVER_ID"));
				serverMap.put("OBJECT_GUID", serverRow.get("OBJECT_GUID"));
				boolean agentInstalled = (boolean)serverRow.get("AGENT_INSTALLED");
				serverMap.put("MONITOR_TYPE", agentInstalled?"agent":"agentless");
				serverMap.put("STATUS", serverRow.get("STATUS"));
				serverMap.put("EVENT_FETCH_TIME", serverRow.get("EVENT_FETCH_TIME"));
				serverMap.put("FAP_SERVER_SYNC", serverRow.get("FAP_SERVER_SYNC"));
				serverMap.put("IS_ENABLED", serverRow.get("IS_ENABLED"));
				serverMap.put("AGENT_UID", serverRow.get("AGENT_UID"));
				Integer currentMachineType = (Integer) serverRow.get("MACHINE_TYPE");
				String machineType = null;
				
				 // Skip machine types that are not multiples of 2, 7 or 11
				 if(currentMachineType % 2 != 0 && currentMachineType % 7 != 0 && currentMachineType % 11 != 0)
				 {
					 continue;
				 }
				 // Only values divisible by 2, 7 or 11 reach this chain, so the 3 and 5 branches
				 // are not reached from here. A passing value other than 2, 7 or 11, such as 4 or
				 // 14, matches no branch and is stored with a null MACHINE_TYPE.
				 if((int)serverRow.get("MACHINE_TYPE") == 2)
				 {
					 machineType = rb.getString("fap.config.server.machine_type.file_server");
				 }
				 else if((int)serverRow.get("MACHINE_TYPE") == 3)
				 {
					 machineType = rb.getString("fap.config.server.machine_type.cluster_node");
					 continue;
				 }
				 else if((int)serverRow.get("MACHINE_TYPE") == 5)
				 {
					 machineType = rb.getString("fap.config.server.machine_type.cluster_server");
				 }
				 else if((int)serverRow.get("MACHINE_TYPE") == 7)
				 {
					 machineType = rb.getString("fap.config.server.machine_type.workgroup_server");
				 }
				 else if((int)serverRow.get("MACHINE_TYPE") == 11)
				 {
					 machineType = rb.getString("fap.config.server.machine_type.workstation");
				 }
				 serverMap.put("MACHINE_TYPE", machineType);
				 
				 // Status comes from the server's agent rather than the table; the overallStatus
				 // entry must be present, or the cast and unboxing below throw and end the
				 // listing.
				 ComputerAgent serverAgent = ComputerAgentUtil.getServerAgent((Long)serverRow.get("FILE_SERVER_ID"));
				 HashMap<String, Object> allServerStatus =  serverAgent.getDriverAndAgentStatus();
				 
				 String status = new String();
				 Integer severity = new Integer(0);	
				 HashMap<String, Object> agentStatus = (HashMap<String, Object>) allServerStatus.get("overallStatus");
				 // Checks run in order, so the first failing condition sets the message. A running
				 // agent that fails both the RPC and HTTP checks reports the RPC warning with
				 // severity 1. Severity 0 covers a stopped agent and, through the initial value,
				 // an agent that is not installed; 2 means running. For a stopped agent,
				 // AgentDetail is itself used as a bundle key.
				 if((boolean)agentStatus.get("installStatus")){
					 if(!(boolean)agentStatus.get("AgentRunning")){
						 status = (String) rb.getObject((String)agentStatus.get("AgentDetail"));
						 severity =  0;
					 }else if(!(boolean)agentStatus.get("LastOneDayRPCstatus")){
						 status = (String) rb.getObject("fap.config.manage_agent.warning.agent_RPC_communication");
						 severity =  1;
					 }else if(!(boolean)agentStatus.get("LastOneDayHTTPstatus")){
						 status = (String) rb.getObject("fap.config.manage_agent.warning.agent_HTTP_communication");
						 severity =  1;
					 }else{
						 status = (String) rb.getObject("fap.agent.status.running");
						 severity = 2;
					 }
				 }else{
					 status = (String) rb.getObject("fap.config.manage_agent.error.agent_not_installed");
				 }
				 
				 serverMap.put("AGENT_INFO", status);
				 serverMap.put("SEVERITY", severity);
				 
				serversList.add(serverMap);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return serversList;
	}
	/**
	 * It is to fetch the configured servers/domains
	 * @param domainId
	 * @param searchCriteria
	 * @param sortColumn
	 * @return serverslist: containing the Array list of all the configured domains/servers
	 */
	public static ArrayList<HashMap<String,Object>> getServerDetails(Long domainId, Criteria searchCriteria, SortColumn sortColumn){
		SelectQuery selectQuery;
		ArrayList<HashMap<String, Object>> serversList = new ArrayList<HashMap<String, Object>>();
		try{
			Table serverConfigTable = new Table("FAPServerConfig");
			selectQuery = new SelectQueryImpl(serverConfigTable);
			Criteria domainCriteria = null;
			// A null domainId leaves the domain unfiltered, 0 selects rows with a null DOMAIN_ID,
			// and any other value matches that domain.
			if(domainId != null){
				if(domainId == 0L){
					domainCriteria =  new Criteria(Column.getColumn("FAPServerConfig", "DOMAIN_ID"), null,QueryConstants.EQUAL);
				}else{
					domainCriteria =  new Criteria(Column.getColumn("FAPServerConfig", "DOMAIN_ID"), domainId,QueryConstants.EQUAL);
				}
			}
			// The left join keeps servers that have no ADSMComputerGeneralDetails row with the
			// same OBJECT_GUID; those fall back to SERVER_NAME as the canonical name below.
			Join serverJoinCritria = new Join("FAPServerConfig", "ADSMComputerGeneralDetails", new String[]{"OBJECT_GUID"}, new String[]{"OBJECT_GUID"}, Join.LEFT_JOIN);
			selectQuery.addJoin(serverJoinCritria);
			if(sortColumn != null){
				selectQuery.addSortColumn(sortColumn);
			}
			// Caller criteria are ANDed onto the domain filter, or used alone when there is none;
			// with neither, no criteria is set and every configured server is returned.
			if (searchCriteria != null) {
				if(domainCriteria != null){
					domainCriteria = domainCriteria.and(searchCriteria);
				}else{
					domainCriteria = searchCriteria;
				}
			}
			if(domainCriteria != null){
				selectQuery.setCriteria(domainCriteria);
			}
			Column column = Column.getColumn(null, "*");	
			selectQuery.addSelectColumn(column);
			DataObject fsObj = CommonUtil.getPersistence().get(selectQuery);
			if(!fsObj.isEmpty()){
				Iterator<Row> serveriterator = fsObj.getRows("FAPServerConfig");
				while(serveriterator.hasNext()){
					HashMap<String, Object> server_map = new HashMap<String, Object>();
					Row serverrow = serveriterator.next();
					Row maprow = null;
					 server_map.put("FILE_SERVER_ID",  serverrow.get("FILE_SERVER_ID"));
					 server_map.put("SERVER_NAME",  serverrow.get("SERVER_NAME"));
					 server_map.put("MESSAGE",  serverrow.get("MESSAGE"));	
					 String machineType = null;
				 	 // Unlike getConfiguredServers, this chain tests evenness first, so any even
				 	 // type such as 4 is labelled a file server. Type 3 drops the row, and a type
				 	 // matching no branch, such as 9, keeps a null label.
				 	 if(((int)serverrow.get("MACHINE_TYPE") % 2 == 0)){
						 machineType = rb.getString("fap.config.server.machine_type.file_server");
					 }
					 else if((int)serverrow.get("MACHINE_TYPE") == 3){
						 machineType = rb.getString("fap.config.server.machine_type.cluster_node");
						 continue;
					 }
					 else if((int)serverrow.get("MACHINE_TYPE") == 5){
						 machineType = rb.getString("fap.config.server.machine_type.cluster_server");
					 }
					 else if((int)serverrow.get("MACHINE_TYPE") == 7){
						 machineType = rb.getString("fap.config.server.machine_type.workgroup_server");
					 }
					 else if((int)serverrow.get("MACHINE_TYPE") == 11){
						 machineType = rb.getString("fap.config.server.machine_type.workstation");
					 }
					 server_map.put("MACHINE_TYPE", machineType);
					 if(domainId != null){
						 server_map.put("DOMAIN_ID", domainId);
					 }
					 server_map.put("AGENT_UID", serverrow.get("AGENT_UID"));
					// For domain 0 the joined details are not looked up, so those servers always
					// use SERVER_NAME as CANONICAL_NAME.
					if(domainId == null || (domainId != null && domainId != 0L)){
						maprow = fsObj.getRow("ADSMComputerGeneralDetails", new Criteria(Column.getColumn("ADSMComputerGeneralDetails", "OBJECT_GUID"), serverrow.get("OBJECT_GUID"), QueryConstants.EQUAL));
					}
					if(maprow != null){
						server_map.put("CANONICAL_NAME",  maprow.get("CANONICAL_NAME"));
					}else{
						server_map.put("CANONICAL_NAME",  serverrow.get("SERVER_NAME"));
					}
					serversList.add(server_map);
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return serversList;
	}
	/**
	 *Gets serverrow based on serverid
	 */
	public static Row getFileserverRow(Object serverId)
	{
		// The argument must be a Long or null, since any other type fails this cast with
		// ClassCastException. Null comes back when the manager has no computer object for the id.
		ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject((Long)serverId);
		if( cObj != null){
			return cObj.getComputerObjectRow();
		}
		return null;
	}
	/**
	 * Returns the rows of the FapReports table in json format
	 * @return array of report id and report name objects
	 */
	public static JSONArray getReportConf(){
		JSONArray reportInfo = new JSONArray();
		try{
			// A null criteria reads every FapReports row; on failure the error is logged and the
			// array built so far is returned.
			DataObject dataObject = CommonUtil.getPersistence().get("FapReports", (Criteria) null);
			if(!dataObject.isEmpty()) {	
				Iterator<Row> iterator = dataObject.getRows("FapReports");
					while(iterator.hasNext()){
						Row row  =  iterator.next();
						JSONObject reports = new JSONObject();
						reports.put("report_id", row.get("REPORT_ID")); 
						reports.put("report_name", row.get("REPORT_NAME")); 	
						reportInfo.put(reports);
					}
				logger.log(Level.INFO, reportInfo.toString());
			}
		} catch(Exception e){
			logger.log(Level.SEVERE, "Get Report Conf", e);
		}
		return reportInfo;
	}
	
	/**
	 * Finds a server by name, narrowed to a domain only when the domain name resolves to an id. An
	 * unknown or null domain name falls back to a match on the name alone, and when several rows
	 * match, the first row is used. Returns an empty map if no row matches or the lookup throws
	 * before a row is found.
	 */
	public static HashMap getServerInfo(String serverName, String domainName){
		HashMap<String, Object> serverInfo = new HashMap<String, Object>();
		try{
			Criteria servercriteria = new Criteria(Column.getColumn("FAPServerConfig", "SERVER_NAME"), serverName, QueryConstants.EQUAL);
			if(domainName != null){
				Long domainid = DomainDetailsAPI.getDomainID(domainName);
				if(domainid != null){
					Criteria domaincriteria = new Criteria(Column.getColumn("FAPServerConfig", "DOMAIN_ID"), domainid, QueryConstants.EQUAL);
					servercriteria = servercriteria.and(domaincriteria);
				}
			}
			DataObject dataObject = CommonUtil.getPersistence().get("FAPServerConfig", servercriteria);
			if(!dataObject.isEmpty()){
				Row row =  dataObject.getFirstRow("FAPServerConfig");
				// Delegates to the id-based overload, so the result carries that overload's keys
				// rather than the raw table columns.
				serverInfo = getServerInfo((Long)row.get("FILE_SERVER_ID"));
				logger.log(Level.INFO, serverInfo.toString());
			}else{
				logger.log( Level.INFO, serverName+"not configured but installed agent manually");
			}
		}catch(Exception ex){
				ex.printStackTrace();
		}
		return serverInfo;
	}
	
	/**
	 * Returns the id of an enabled server of the domain that is not only a cluster node.
	 */
	public static Long getDefaultFileServer(Object domainId) 
	{	
		Long fileserverid = null;
		Criteria domaincriteria = null;
		// This compares references. Integer.valueOf caches small values, so an Integer zero
		// obtained by boxing or valueOf takes the null-domain branch, while a Long zero is
		// compared as an ordinary domain id.
		if(domainId == Integer.valueOf(0)){
			domaincriteria = new Criteria(Column.getColumn("FAPServerConfig", "DOMAIN_ID"), null, QueryConstants.EQUAL);
		}else{
			domaincriteria = new Criteria(Column.getColumn("FAPServerConfig", "DOMAIN_ID"), domainId, QueryConstants.EQUAL);
		}
		domaincriteria = domaincriteria.and(new Criteria(Column.getColumn("FAPServerConfig", "IS_ENABLED"), (Boolean)true, QueryConstants.EQUAL));
		try{
			DataObject dataObject = CommonUtil.getPersistence().get("FAPServerConfig", domaincriteria);	
			if(!dataObject.isEmpty()){
				// The database filter selects enabled servers of the domain, and machine type 3 is
				// excluded afterwards in memory. Null is returned when no enabled server remains
				// after that.
				Criteria notOnlyClusterNode = new Criteria(Column.getColumn("FAPServerConfig", "MACHINE_TYPE"), Integer.valueOf(3),  QueryConstants.NOT_EQUAL);
				Row fileserverRow = dataObject.getRow("FAPServerConfig", notOnlyClusterNode);
				fileserverid = fileserverRow != null ? (Long)fileserverRow.get("FILE_SERVER_ID") : null;
			}
		}catch(DataAccessException e){
			logger.log(Level.SEVERE, "Get default server exception", e);
		}
		return  fileserverid;
	}
	
	/**
	 * Reports whether any enabled server exists for the domain. A null domainId checks all
	 * domains, and a String other than "0" or a nonzero Long matches that DOMAIN_ID. "0", a zero
	 * Long and any other type, such as an Integer 5, match rows with a null DOMAIN_ID. Database
	 * errors yield false.
	 */
	public static boolean hasFileServers(Object domainId){
		Criteria domaincriteria = null;
		if(domainId!=null){
		if((domainId instanceof String && !"0".equals(domainId)) || (domainId instanceof Long && ((Long)domainId)!=0)){
			domaincriteria = new Criteria(Column.getColumn("FAPServerConfig", "DOMAIN_ID"), domainId, QueryConstants.EQUAL);
		}else{
			domaincriteria = new Criteria(Column.getColumn("FAPServerConfig", "DOMAIN_ID"), null, QueryConstants.EQUAL);
		}
		domaincriteria =domaincriteria.and(new Criteria(Column.getColumn("FAPServerConfig", "IS_ENABLED"), (Boolean)true, QueryConstants.EQUAL));
			
		}else{
			domaincriteria= new Criteria(Column.getColumn("FAPServerConfig", "IS_ENABLED"), (Boolean)true, QueryConstants.EQUAL);
		}
	    try{
		   DataObject dataObject = CommonUtil.getPersistence().get("FAPServerConfig", domaincriteria);
		   return !(dataObject.isEmpty());
	   }catch(DataAccessException e){
		   e.printStackTrace();
		   return false;
	   }
	}
	/**
	 * To return agent uid for particular server
	 * @param serverId
	 * @return agent uid of the server
	 */
	public static Long getAgentUid(long serverId)
	{
		// The server must have an audit computer object, since a null row here throws
		// NullPointerException. The long argument is boxed to a Long, which getFileserverRow casts
		// back.
		Row row = FileServerHandler.getFileserverRow(serverId);
		return (Long) row.get("AGENT_UID");	  
	}
	/**
	 * To return agent uid for particular server
	 * @param agentName
	 * @param domainName
	 * @return agent uid of the server
	 */
	public static Long getAgentUid(String agentName,String domainName){
		// When the server is not configured, getServerInfo returns an empty map, so this yields
		// null rather than throwing.
		HashMap fsDetails= FileServerHandler.getServerInfo(agentName, domainName);
		return (Long) fsDetails.get("AGENT_UID");
	}
	
	/**
	 * Returns configured servers keyed by FILE_SERVER_ID. Workgroup mode selects rows whose
	 * DOMAIN_ID is null, and the other mode selects rows that have a domain. Unlike the other
	 * lookups, failures are printed and then rethrown.
	 */
	public static HashMap getConfiguredServers(boolean isWorkgroup) throws Exception
	{
		HashMap servers= new HashMap();
		Criteria criteria=null;
		try {

			if (isWorkgroup) {
				criteria = new Criteria(Column.getColumn("FAPServerConfig",
						"DOMAIN_ID"), null, QueryConstants.EQUAL);

			} else {
				criteria = new Criteria(Column.getColumn("FAPServerConfig",
						"DOMAIN_ID"), null, QueryConstants.NOT_EQUAL);
			}
			DataObject dataObj = CommonUtil.getPersistence().get(
					"FAPServerConfig", criteria);
			Iterator it = dataObj.getRows("FAPServerConfig");

			while (it.hasNext()) {
				Row r = (Row) it.next();
				// Properties is a Hashtable and rejects null values, so a row with a null
				// FILE_SERVER_ID or SERVER_NAME ends the call with a NullPointerException.
				// DOMAIN_ID is added only in domain mode, where the criteria select rows that have
				// a domain.
				Properties p = new Properties();

				if (!isWorkgroup) {
					p.put("DOMAIN_ID", r.get("DOMAIN_ID"));
				}
				p.put("SERVER_ID", r.get("FILE_SERVER_ID"));
				p.put("SERVER_NAME", r.get("SERVER_NAME"));
				Long serverId = (Long) r.get("FILE_SERVER_ID");
				// A later row with the same id replaces the earlier entry.
				servers.put(serverId, p);

			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return servers;
	}
}
