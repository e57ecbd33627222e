/*
 * Reads and writes per-server agent data through the persistence layer. A shared static map caches
 * one ComputerAgent per server id. Agent properties are stored in FapAgentProperties, keyed by
 * server id and by property ids read from FapAgentPropertyName. getComputerAgentDetails describes
 * this host's address, protocol and port as a map keyed by property id. getAllAgentStatusMessage
 * merges rows from AgentMSIDetails, FapTestConnectionStatus and FAPServerConfig into a map keyed
 * by ComputerAgentConstants names. The configuration and connection ids below are resolved once,
 * when the class loads, and shared by every caller.
 */
package com.calvodex.fap.common.server.agent;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.util.CommonUtil;
import com.calvodex.fap.auditing.server.FileServerManager;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.util.DBObjectUtil;
import com.calvodex.fap.common.server.util.FAPPersUtil;
import com.calvodex.fap.start.util.SDInstallUtil;
import com.calvodex.fileauditplus.objects.server.ComputerObject;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ComputerAgentUtil {

	
	private static Logger logger = Logger.getLogger(ComputerAgentUtil.class.getName());
	private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();
	
	// Instance
	private static volatile ComputerAgentUtil instance = null;
	
	/**
	 * Each id comes from a UVH lookup made during class initialisation, so the lookup runs only
	 * once per class loader.
	 */
	public static final Long REPORT_CONF = DBObjectUtil.getUVHValues("FAPConfigurations", "FAPConfigurations:CONFIG_ID:1");
	public static final Long ALERT_CONF = DBObjectUtil.getUVHValues("FAPConfigurations", "FAPConfigurations:CONFIG_ID:2");
	public static final Long SERVER_CONF =  DBObjectUtil.getUVHValues("FAPConfigurations", "FAPConfigurations:CONFIG_ID:6");
	public static final Long EXCLUDE_CONF = DBObjectUtil.getUVHValues("FAPConfigurations", "FAPConfigurations:CONFIG_ID:3");
	public static final Long PROTOCOL_CONF = DBObjectUtil.getUVHValues("FAPConfigurations", "FAPConfigurations:CONFIG_ID:4");
	public static final Long SERVER_REPORT_CONF = DBObjectUtil.getUVHValues("FAPConfigurations", "FAPConfigurations:CONFIG_ID:5");
	public static final Long GENERAL_CONF = DBObjectUtil.getUVHValues("FAPConfigurations", "FAPConfigurations:CONFIG_ID:7");
	
	/**
	 * These two connection ids select the RPC row and the HTTP row in FapTestConnectionStatus when
	 * getAllAgentStatusMessage computes the last-day flags.
	 */
	public static final Long RPC_COMMUNICATION = DBObjectUtil.getUVHValues("FapTestConnection", "FapTestConnection:CONNECTION_ID:1");
	public static final Long HTTP_COMMUNICATION = DBObjectUtil.getUVHValues("FapTestConnection", "FapTestConnection:CONNECTION_ID:2");
	
	public static final Long CLUSTER_CONF = 10000l;
	
	/**
	 * Double-checked locking. The field is volatile so that a thread skipping the synchronized
	 * block still sees a fully constructed instance.
	 */
	public static ComputerAgentUtil getInstance(){
		if(instance == null) {
			synchronized (ComputerAgentUtil.class) {
				if(instance == null) {
					instance = new ComputerAgentUtil();
					
				}
			}
		}
			return instance;
	}
	
	// ComputerAgent instances per server
		public static HashMap<Long,ComputerAgent> agentHashmap = new HashMap<Long,ComputerAgent>();
		
		/**
		 * Creates a ComputerAgent the first time a server id is asked for and returns the cached
		 * one afterwards. The class-level lock makes the check-then-put atomic, so two callers
		 * asking for the same id get the same object.
		 */
		public static synchronized ComputerAgent getServerAgent(Long serverID)
		{
			if(agentHashmap.get(serverID) == null){
				ComputerAgent sObj = new ComputerAgent(serverID);
				agentHashmap.put(serverID, sObj);
			}
			return agentHashmap.get(serverID);
			
		}
	 
		/**
		 * Drops the cached agent so the next getServerAgent call builds a new one. It returns 1
		 * whether or not an entry existed.
		 */
		public static synchronized int deleteAgentObject(Long agentID){
			agentHashmap.remove(agentID);
			return 1;
		}
		
		/**
		 * Writes one row per known property name for this server. For each name it looks for an
		 * existing row matching the server id and property id, updates that row if one is found,
		 * and otherwise adds a new row. Every property named in FapAgentPropertyName is written,
		 * even when agentDetails lacks it.
		 */
		protected Boolean addOrUpdateAgentRegEditProperties(Long serverID,Hashtable<String,Object> agentDetails, String tableName)throws DataAccessException{
			HashMap<String,Long> agentPropertyName = getAgentPropertyName();
			for(String agentName : agentPropertyName.keySet()){
				Criteria ServerIdCriteria = new Criteria(Column.getColumn("FapAgentProperties", "SERVER_ID"), serverID,QueryConstants.EQUAL);
				Criteria criteria = ServerIdCriteria.and(new Criteria(Column.getColumn(tableName, "PROPERTY_ID"), agentPropertyName.get(agentName),QueryConstants.EQUAL));
				DataObject dbj = CommonUtil.getPersistence().get("FapAgentProperties", criteria);
				Row row = null;
				Boolean status = true;
				if(dbj != null){
					row = dbj.getRow(tableName);
					status = false;
				}
				// No existing row for this server and property, so a new row is built and later
				// added rather than updated.
				if(row== null){
					row = new Row(tableName);
					status = true;
				}
				row.set("SERVER_ID", serverID);
				row.set("PROPERTY_ID", agentPropertyName.get(agentName));
				// Keys missing from agentDetails are stored as "-" instead of null.
				row.set("PROPERTY_VALUE",agentDetails.get(agentName) != null ? agentDetails.get(agentName): "-");
				// The "ServerId" property is not taken from its own key; its value comes from the
				// "AgentId" entry.
				if(agentName.equals("ServerId")){
					row.set("PROPERTY_VALUE",agentDetails.get("AgentId") != null ? agentDetails.get("AgentId"):"-");
				}
				if(status){
					dbj.addRow(row);
					CommonUtil.getPersistence().add(dbj);
				}else{
					dbj.updateRow(row);
					CommonUtil.getPersistence().update(dbj);
				}
			}
			
			// Returns true whenever the loop completes; persistence failures surface as
			// DataAccessException instead.
			return true;
		}
		
		/**
		 * Maps AGENT_NAME to PROPERTY_ID across all rows. If two rows share an AGENT_NAME, the
		 * last one read wins.
		 */
		private HashMap<String,Long> getAgentPropertyName()throws DataAccessException{
			HashMap<String,Long> agentPropertyName = new HashMap<>();
			DataObject dataObject = CommonUtil.getPersistence().get("FapAgentPropertyName", (Criteria)null);
			Iterator rows = dataObject.getRows("FapAgentPropertyName");
			while(rows.hasNext()){
				Row row = (Row)rows.next();
				agentPropertyName.put((String)row.get("AGENT_NAME"), (Long)row.get("PROPERTY_ID"));
			}
			return agentPropertyName;
		}
		
		/**
		 * Builds a map keyed by property id, resolved here by PROPERTY_NAME rather than
		 * AGENT_NAME. Host address, name and canonical name come from InetAddress.getLocalHost. A
		 * name absent from the table gives a null key, and several absent names overwrite each
		 * other under that key. Because the map is created before anything can fail, an exception
		 * returns the entries added so far, not null.
		 */
		public static HashMap<Object,Object> getComputerAgentDetails(Long serverId){
			HashMap<Object,Object> AgentDetail = null;
			try{
				AgentDetail = new HashMap<>();
				HashMap<String,Long> PropertyId = new HashMap<>();
				DataObject dobj = CommonUtil.getPersistence().get("FapAgentPropertyName", (Criteria)null);
				Iterator<Row> rows = dobj.getRows("FapAgentPropertyName");
				while(rows.hasNext()){
					Row row = rows.next();
					PropertyId.put((String)row.get("PROPERTY_NAME"), (Long)row.get("PROPERTY_ID"));
				}
				AgentDetail.put(PropertyId.get("AGENT_ID"), serverId);
				AgentDetail.put(PropertyId.get("SERVER_IP"), InetAddress.getLocalHost().getHostAddress());
				AgentDetail.put(PropertyId.get("SERVER_NAME"), InetAddress.getLocalHost().getHostName());
				AgentDetail.put(PropertyId.get("SERVER_ID"), serverId);
				AgentDetail.put(PropertyId.get("SERVER_DNS_NAME"), InetAddress.getLocalHost().getCanonicalHostName());
				// With SSL the protocol is HTTPS and the SSL port is used. When getSSLPort reports
				// -1, the port is derived from the web server port instead.
				if(FAPPersUtil.checkSSL()){
					AgentDetail.put(PropertyId.get("PROTOCOL"), "HTTPS");
					Integer sslPort=SDInstallUtil.getSSLPort();
					if(sslPort==-1){
				    sslPort=SDInstallUtil.getSSLPortForWebServerPort(SDInstallUtil.getWebServerPort());
					}
					// Port numbers are stored as strings in both branches.
					AgentDetail.put(PropertyId.get("PORT_NUMBER"), sslPort.toString()); 
				}
			    else{
			    	AgentDetail.put(PropertyId.get("PROTOCOL"), "HTTP");
					AgentDetail.put(PropertyId.get("PORT_NUMBER"), Integer.valueOf(SDInstallUtil.getWebServerPort()).toString());
			    }
				ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serverId);
				if(cObj!=null){
					AgentDetail.put(PropertyId.get("Agent_UID"), cObj.getAgentUID());
					// A computer whose machine type is 7 is reported with domain id 0 instead of
					// its own domain id.
					AgentDetail.put(PropertyId.get("DOMAIN_ID"),cObj.getMachineType()!=7?cObj.getDomainID():0L);
				}
				String buildNumber = com.calvodex.fap.common.server.util.CommonUtil.getAgentBuildNumber();
				if(buildNumber != null) {
					AgentDetail.put(PropertyId.get("BUILD_NUMBER"), buildNumber.toString());
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			return AgentDetail;
		}
		
		/**
		 * Builds the agent and driver status map for one server. Every key is first set to a "not
		 * installed" or false default, so all keys are present even when no rows exist. Each table
		 * then overrides only the keys it has data for. Any exception is printed and the map is
		 * returned as filled so far.
		 */
		HashMap<String, Object> getAllAgentStatusMessage(Long serverID){
			HashMap<String,Object> agentStatus = null;
	    	String tableName  = "FapTestConnectionStatus";
	    	try{
		    	agentStatus = new HashMap<>();
		    	Criteria criteria = new Criteria(Column.getColumn("AgentMSIDetails", "FILE_SERVER_ID"), serverID,QueryConstants.EQUAL);
				DataObject dataObject = CommonUtil.getPersistence().get("AgentMSIDetails", criteria);
				agentStatus.put(ComputerAgentConstants.INSTALLSTATUS,Boolean.FALSE);
				agentStatus.put(ComputerAgentConstants.AGENTRUNNING,Boolean.FALSE);
				agentStatus.put(ComputerAgentConstants.AGENTDETAIL,AgentAndDriverStatus.AGENT_NOT_INSTALLED.toString());
				agentStatus.put(ComputerAgentConstants.DRIVERRUNNING,Boolean.FALSE);
				agentStatus.put(ComputerAgentConstants.DRIVERDETAIL,AgentAndDriverStatus.DRIVER_NOT_INSTALLED.toString());
			    agentStatus.put(ComputerAgentConstants.LASTONEDAYRPCSTATUS,Boolean.FALSE);
				agentStatus.put(ComputerAgentConstants.LASTONEDAYHTTPSTATUS,Boolean.FALSE);
			    agentStatus.put(ComputerAgentConstants.DRIVERINSTALLSTATUS,Boolean.FALSE);
				agentStatus.put(ComputerAgentConstants.ENABLEDISBALESTAUS, Boolean.FALSE);
			    if(!dataObject.isEmpty()){
					Row row = dataObject.getRow("AgentMSIDetails");
					if(row.get("AGENT_STATUS") != null){
						// A status made only of digits is a numeric code and is turned into
						// localised text by getI18nString. Any other text is shown as stored.
						if(((String)row.get("AGENT_STATUS")).matches("^[0-9]*$")){
							agentStatus.put(ComputerAgentConstants.AGENTDETAIL,AgentAndDriverStatus.getI18nString(Integer.valueOf((String)row.get("AGENT_STATUS"))));
						}else{
							agentStatus.put(ComputerAgentConstants.AGENTDETAIL,(String)row.get("AGENT_STATUS"));
						}
						
					}
					if(row.get("DRIVER_STATUS") != null){
							if(((String)row.get("DRIVER_STATUS")).matches("^[0-9]*$")){
								agentStatus.put(ComputerAgentConstants.DRIVERDETAIL,AgentAndDriverStatus.getI18nString(Integer.valueOf((String)row.get("DRIVER_STATUS"))));
							}else{
								agentStatus.put(ComputerAgentConstants.DRIVERDETAIL,(String)row.get("DRIVER_STATUS"));
							}		
					}
					if((Boolean)row.get("INSTALL_STATUS")){
						agentStatus.put(ComputerAgentConstants.INSTALLSTATUS,Boolean.TRUE);
					}else{
						agentStatus.put(ComputerAgentConstants.INSTALLSTATUS,Boolean.FALSE);
					}
					if((Boolean)row.get("DRIVER_INSTALL_STATUS")){
						agentStatus.put(ComputerAgentConstants.DRIVERINSTALLSTATUS,Boolean.TRUE);
					}
				    // The agent counts as running when its stored status string equals the numeric
				    // code of AGENT_RUNNING or AGENT_STARTING, converted to text.
				    if(row.get("AGENT_STATUS") != null && (row.get("AGENT_STATUS").equals(AgentAndDriverStatus.AGENT_RUNNING.toValue()+"") || row.get("AGENT_STATUS").equals(AgentAndDriverStatus.AGENT_STARTING.toValue()+""))){
						agentStatus.put(ComputerAgentConstants.AGENTRUNNING, Boolean.TRUE);
					}else{
						agentStatus.put(ComputerAgentConstants.AGENTRUNNING, Boolean.FALSE);
					}
					if(row.get("DRIVER_STATUS") != null &&  (row.get("DRIVER_STATUS").equals(AgentAndDriverStatus.DRIVER_RUNNING.toValue()+"") || row.get("DRIVER_STATUS").equals(AgentAndDriverStatus.DRIVER_RUNNING.toValue()+""))){
						agentStatus.put(ComputerAgentConstants.DRIVERRUNNING ,Boolean.TRUE);
					}else{
						agentStatus.put(ComputerAgentConstants.DRIVERRUNNING ,Boolean.FALSE);
					}
				}
				criteria = new Criteria(Column.getColumn(tableName, "SERVER_ID"), (Object)serverID,QueryConstants.EQUAL);
				DataObject dobj = CommonUtil.getPersistence().get(tableName, criteria);
				if(!dobj.isEmpty()){
					// One day in milliseconds: 24 × 60 × 60 × 1000 = 86400000.
					Long oneDay = new Long(86400000);
					criteria = new Criteria(Column.getColumn(tableName, "CONNECTION_ID"), (Object)RPC_COMMUNICATION,QueryConstants.EQUAL);
					Row row = dobj.getRow(tableName, criteria);
					if(row != null){
						if(row.get("LAST_SYNC_TIME") != null){
							Long time = (Long)row.get("LAST_SYNC_TIME");
							// Times with fewer than 13 digits are in seconds
							if(time.toString().length() < 13){
								time = time * 1000L;
							}
							// The flag is true when the last sync happened no more than 24 hours
							// before now.
							if(time+oneDay >= System.currentTimeMillis()){
								agentStatus.put(ComputerAgentConstants.LASTONEDAYRPCSTATUS, Boolean.TRUE);
							}else{
								agentStatus.put(ComputerAgentConstants.LASTONEDAYRPCSTATUS, Boolean.FALSE);
							}
						}else{
							agentStatus.put(ComputerAgentConstants.LASTONEDAYHTTPSTATUS, Boolean.FALSE);
						}
					}
					// The same freshness check is repeated for the HTTP connection row, written
					// under the HTTP key.
					criteria = new Criteria(Column.getColumn(tableName, "CONNECTION_ID"), (Object)HTTP_COMMUNICATION,QueryConstants.EQUAL);
					row = dobj.getRow(tableName, criteria);
					if(row != null){
						if(row.get("LAST_SYNC_TIME") != null){
						 	Long time = (Long)row.get("LAST_SYNC_TIME");
						 	if(time.toString().length() < 13){
						 		time = time * 1000L;
						 	}
							if(time+oneDay >= System.currentTimeMillis()){
								agentStatus.put(ComputerAgentConstants.LASTONEDAYHTTPSTATUS, Boolean.TRUE);
							}else{
								agentStatus.put(ComputerAgentConstants.LASTONEDAYHTTPSTATUS, Boolean.FALSE);
							}
						}else{
							agentStatus.put(ComputerAgentConstants.LASTONEDAYHTTPSTATUS, Boolean.FALSE);
						}
					}
				}
				// Reports whether auditing is enabled for this server. The default false stays
				// when no FAPServerConfig row exists.
				criteria = new Criteria(Column.getColumn("FAPServerConfig", "FILE_SERVER_ID"), serverID,QueryConstants.EQUAL);
				dataObject = CommonUtil.getPersistence().get("FAPServerConfig", criteria);
					if(!dataObject.isEmpty()){
						Row row = dataObject.getRow("FAPServerConfig");
						if((Boolean)row.get("IS_ENABLED")){
							agentStatus.put(ComputerAgentConstants.ENABLEDISBALESTAUS,Boolean.TRUE);
						}else{
							agentStatus.put(ComputerAgentConstants.ENABLEDISBALESTAUS,Boolean.FALSE);
						}		
					}
		    }catch(Exception e){
		    	e.printStackTrace();
		    }
		    return agentStatus;
		}
	
		/**
		 * Resolves the property id from its UVH name, then fetches the FapAgentProperties row for
		 * that property and agent. It returns the first row's PROPERTY_VALUE, or null when no row
		 * matches or the query fails; a failure is logged.
		 */
		public static String getAgentProperty(Long agentID,String propertyUVHValue){
			Object propertyId = DBObjectUtil.getUVHValues("FapAgentPropertyName", propertyUVHValue);
		    Criteria criteria = new Criteria(Column.getColumn("FapAgentProperties", "PROPERTY_ID"), propertyId,QueryConstants.EQUAL);
		    Criteria agentcriteria = new Criteria(Column.getColumn("FapAgentProperties", "SERVER_ID"), agentID,QueryConstants.EQUAL);
		    DataObject dataObject = null;
		    Row agentPropRow = null;
		    String agentPropValue = null;
		    try {
		        dataObject = CommonUtil.getPersistence().get("FapAgentProperties", criteria.and(agentcriteria));
		        if(!dataObject.isEmpty()){
		        	agentPropRow = dataObject.getFirstRow("FapAgentProperties");
		        	agentPropValue = (String)agentPropRow.get("PROPERTY_VALUE");
		        }
		    }catch (DataAccessException e) {
		        logger.log(Level.SEVERE, "error while getting agent properties", e);
		    }
		return agentPropValue;
	    }
}
