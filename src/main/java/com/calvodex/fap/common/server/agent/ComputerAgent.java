/*
 * Wraps one monitored file server, identified by its server id, as a handle for managing the agent
 * installed on it and reporting on that agent. The constructor loads the agent's install row and
 * the server's computer details into one shared map. Install, uninstall, service control and every
 * configuration sync then hand that same map to AgentUtil or SyncAgent. The report methods each
 * left-join a catalogue table with a per-server status table and turn the result into a list of
 * display rows. Each display row carries a BOOLEAN flag that marks whether the agent side agrees
 * with the server side.
 */
package com.calvodex.fap.common.server.agent;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.auditing.server.FileServerManager;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fap.common.server.util.TimeUtil;
import com.calvodex.fileauditplus.objects.server.ComputerObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ComputerAgent{
    
	/**
	 * Shared by all instances. It records constructor, install and sync failures instead of
	 * throwing them to callers.
	 */
	private static Logger logger = Logger.getLogger(ComputerAgent.class.getName());
	
	/**
	 * Resolves the display-name keys stored in the catalogue tables, and the fixed status labels,
	 * into localized text.
	 */
	private static AdventNetResourceBundle rb  = ResourceBundleMgr.getInstance().getBundle();
    /**
     * Both the key for every per-server query and update here, and the value stored under AGENT_ID
     * in the shared map.
     */
    public Long         serverId=null;
    /**
     * Context passed to every AgentUtil and SyncAgent call. Methods add keys to it over time, such
     * as installAction, so a later call sees values left by an earlier one.
     */
    private HashMap <String, Object> userCredientialsHashMap = new HashMap();
    /**
     * The AgentMSIDetails row for this server. It stays null when no such row exists, and install
     * reads AGENT_UID from it.
     */
    private Row agentRow = null;
    
    /**
     * Fills the shared map in a fixed order. Any exception, including a lookup failure, is only
     * logged, so the object is still built and the map keeps just the entries put before the
     * failure.
     */
    public ComputerAgent(Long serverID){
        this.serverId = serverID;
        try{
            Criteria agentID = new Criteria(Column.getColumn("AgentMSIDetails", "FILE_SERVER_ID"),serverID,QueryConstants.EQUAL);
            // Only the first matching row is kept, so one install record per FILE_SERVER_ID is
            // assumed.
            DataObject dObj =  CommonUtil.getPersistence().get("AgentMSIDetails",agentID);
            if(!dObj.isEmpty()){
                agentRow =  dObj.getFirstRow("AgentMSIDetails");  
            }
            ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serverID);
            userCredientialsHashMap.put("SERVER_ID", serverID);
            userCredientialsHashMap.put("SERVER_NAME",cObj.getComputerName()); 
            userCredientialsHashMap.put("DOMAIN_NAME",cObj.getDomainName());
            userCredientialsHashMap.put("COMPUTER_OBJECT",cObj);
            userCredientialsHashMap.put("DOMAIN_ID", cObj.getDomainID());
            userCredientialsHashMap.put("AGENT_ID", serverId);
            // Read last, because it depends on agentRow having been found above.
            userCredientialsHashMap.put("AGENT_UID", agentRow.get("AGENT_UID")); 
        }catch(Exception e){
            logger.log(Level.SEVERE, "Error in initialising agent",e);
        }
    }
          
    /**
     * Returns null if the constructor failed before SERVER_NAME was stored.
     */
    public String getServerName(){
        return (String)userCredientialsHashMap.get("SERVER_NAME");
    }
    
    /**
     * Returns the package result alone. A failed service restart or a failed version update is not
     * reflected in the returned value.
     */
    public boolean install(){
        userCredientialsHashMap.put("installAction", "install");
        // AGENT_UID is re-read from the cached row before each install, so the map carries the
        // current install identity.
        userCredientialsHashMap.put("AGENT_UID", agentRow.get("AGENT_UID"));
        boolean installStatus = AgentUtil.installPackage(userCredientialsHashMap);
        if(installStatus){
            logger.log(Level.INFO,"install looks success starting service again to confirm");
            // Starting the service doubles as a check that the install really worked. The version
            // is recorded only when that start reports SUCCESS.
            HashMap <String, Object> updateStatusRow=startAgentService();
            if((Boolean)updateStatusRow.get("SUCCESS")){
                UpdateQuery agentRowUpdateQuery = new UpdateQueryImpl("AgentMSIDetails");
                Criteria c = new Criteria(Column.getColumn("AgentMSIDetails", "FILE_SERVER_ID"),serverId,QueryConstants.EQUAL);
                agentRowUpdateQuery.setCriteria(c);
                logger.log(Level.INFO,"Successfully installed new version");
                // The build number becomes the INSTALLED_VERSION, while INSTALLATION_TIME is
                // stored as the millisecond clock rendered as a string.
                Long newVersion =Long.valueOf(CommonUtil.getAgentBuildNumber());      
                agentRowUpdateQuery.setUpdateColumn("INSTALLED_VERSION", newVersion);
                agentRowUpdateQuery.setUpdateColumn("INSTALLATION_TIME", String.valueOf(System.currentTimeMillis()));
                try{
                    // A failed update is only logged. The install is still reported as successful.
                    CommonUtil.getPersistence().update(agentRowUpdateQuery);
                }
                catch(DataAccessException e){
                    logger.log(Level.SEVERE,"Error while updating agent msi details for serverID "+serverId+" update query "+agentRowUpdateQuery,e);
                }
            }
        }
        return installStatus;
    }
    
    /**
     * Overwrites installAction in the shared map, so any install issued afterwards first has to
     * set its own action again.
     */
    public boolean uninstall(){
        userCredientialsHashMap.put("installAction", "uninstall");
        return AgentUtil.installPackage(userCredientialsHashMap);
    }
   
    public HashMap<String, Object> stopAgentService(){
        return AgentUtil.agentServiceAction("STOP",userCredientialsHashMap);
    }
    
    public HashMap<String, Object> startAgentService(){
        return AgentUtil.agentServiceAction("START",userCredientialsHashMap);
    }
    
    /**
     * Public entry point that delegates to the private overload below, passing FALSE for its
     * second flag.
     */
    public HashMap<Object,Object> syncConfiguration(Long configurationID){
        return syncConfiguration(configurationID,Boolean.FALSE);
    }
    
    /**
     * The modification time is recorded before the sync runs. A successful sync then stamps a sync
     * time that is no earlier than it, and that order is what the config report compares.
     */
    public Boolean notifyConfigChangeToAgent(Long configurationID,Long modificationTime){
       SyncAgent.getInstance().updateModifiedTime(serverId,configurationID,modificationTime);
       return (Boolean)syncConfiguration(configurationID).get("status");
    }
    
    /**
     * Records the change time without pushing anything to the agent.
     */
    public void updateModifiedTime(Long configurationID,Long modificationTime){
		SyncAgent.getInstance().updateModifiedTime(serverId,configurationID,modificationTime);
    }
    
    /**
     * Uses a server-info sync as the probe for RPC. A side effect is that the sync also writes the
     * RPC communication status and, when it succeeds, the sync time.
     */
    public Boolean testRPCCommunication(){
        return (Boolean)syncConfiguration(ComputerAgentUtil.SERVER_CONF).get("status");
    }
    
    public Boolean testHTTPCommunication(){
        return  SyncAgent.getInstance().testAgentHttpCommunication(userCredientialsHashMap);
    }
    
    /**
     * Builds one entry per known connection type, with NAME, last sync time, last attempt time and
     * status. The defaults are "-" and FALSE when this server has no status row.
     */
    public ArrayList<HashMap<String, Object>> getCommunicationTimeAndStatus()throws DataAccessException{
        
        String baseTable = "FapTestConnection";
        String referenceTable = "FapTestConnectionStatus";
       
        
        Table table = new Table(baseTable);
        SelectQuery selectQuery = new SelectQueryImpl(table);
       
        
        Criteria serverCriteria = new Criteria(Column.getColumn(referenceTable, "SERVER_ID"),serverId, QueryConstants.EQUAL);
        
        // The null branch also accepts status rows that carry no SERVER_ID.
        serverCriteria = serverCriteria.or((new Criteria(Column.getColumn(referenceTable, "SERVER_ID"),null, QueryConstants.EQUAL)));
       
        
        // This join has no criteria of its own, so status rows for every server are fetched. The
        // server filter is applied later, row by row in memory.
        Join join = new Join(baseTable,referenceTable, new String[] { "CONNECTION_ID" },
        new String[] { "CONNECTION_ID" }, Join.LEFT_JOIN);
        ArrayList<HashMap<String, Object>> communticationTimeAndStatus =  new ArrayList<HashMap<String, Object>>();
      
        
       
        selectQuery.addJoin(join); 

     
        SortColumn sortColumn = new SortColumn("FapTestConnection","CONNECTION_ID",true);
        selectQuery.addSortColumn(sortColumn);
       
        Column column = Column.getColumn(null, "*");
        selectQuery.addSelectColumn(column);
        
        
        DataObject dataObject = CommonUtil.getPersistence().get(selectQuery);
        if(!dataObject.isEmpty()){
            Iterator baseItrerator = dataObject.getRows(baseTable);
                while(baseItrerator.hasNext()){
                    HashMap<String, Object> communication = new HashMap<String, Object>();
                    Row baseRow = (Row)baseItrerator.next();

                    Criteria criteria = new Criteria(Column.getColumn(referenceTable, "CONNECTION_ID"),(baseRow.get("CONNECTION_ID")), QueryConstants.EQUAL);

                    // Combines the connection match with the server filter, picking this server's
                    // status row, or one with no SERVER_ID, for the current connection.
                    Row referenceRow  = dataObject.getRow(referenceTable,criteria.and(serverCriteria));
                    communication.put("NAME",rb.getObject((String)baseRow.get("CONNECTION_DISPLAY_NAME")));
                    communication.put("time","-");
                    communication.put("status",Boolean.FALSE);
                    communication.put("attempt_time","-");

                    if(referenceRow!=null){
                        // values shorter than 13 digits are stored in seconds
                        if(referenceRow.get("LAST_SYNC_TIME")!=null){

                            Long timeInMillis = (Long)referenceRow.get("LAST_SYNC_TIME");
                            // The digit count picks the unit. For example, 1700000000 has 10
                            // digits, so it is read as seconds and becomes 1700000000000 ms, while
                            // a 13-digit value is already in milliseconds.
                            if(referenceRow.get("LAST_SYNC_TIME").toString().length()<13){
                                 timeInMillis = (Long)referenceRow.get("LAST_SYNC_TIME")*1000;
                            }

                            communication.put("time",TimeUtil.formatDate(timeInMillis));

                                                       }
						// Same seconds-or-milliseconds rule as the sync time, applied to the last
						// attempt.
						if(referenceRow.get("LAST_ATTEMPT_TIME")!=null){

                            Long timeInMillis = (Long)referenceRow.get("LAST_ATTEMPT_TIME");
                            if(referenceRow.get("LAST_ATTEMPT_TIME").toString().length()<13){
                                 timeInMillis = (Long)referenceRow.get("LAST_ATTEMPT_TIME")*1000;
                            }

                            communication.put("attempt_time",TimeUtil.formatDate(timeInMillis));

                                                       }

                        // Status is filled only when a status row was found. Otherwise the FALSE
                        // default stays.
                        communication.put("status",(Boolean)referenceRow.get("CONNECTION_STATUS")?Boolean.TRUE:Boolean.FALSE);
                        
                    }
                   
                    communticationTimeAndStatus.add(communication);
                }

        }

    return communticationTimeAndStatus;
    }
    /**
     * Returns FALSE when no status row exists for this server and connection.
     */
    public Boolean getCommunicationStatus(Long communicationId) throws DataAccessException{
        Boolean status = Boolean.FALSE; 
        Criteria criteria = new Criteria(Column.getColumn("FapTestConnectionStatus", "SERVER_ID"),serverId, QueryConstants.EQUAL);
        criteria =criteria.and(new Criteria(Column.getColumn("FapTestConnectionStatus", "CONNECTION_ID"),communicationId, QueryConstants.EQUAL));
        DataObject dobj = CommonUtil.getPersistence().get("FapTestConnectionStatus", criteria);
        if(!dobj.isEmpty()){
            Row row = dobj.getRow("FapTestConnectionStatus");
            if(row!=null)
            {
                status =(Boolean)row.get("CONNECTION_STATUS")?Boolean.TRUE:Boolean.FALSE;
            }
         }
         return status;
    }

    /**
     * Lists each known agent property with the value the server expects (IN_SERVER) next to the
     * value the agent reported (IN_AGENT). BOOLEAN is set when the two agree.
     */
    public ArrayList<HashMap<String, Object>> getServerAndAgentPropertyList() throws  DataAccessException{
       
        
        ArrayList<HashMap<String, Object>> agentTableData =  new ArrayList<HashMap<String, Object>>();
        
        // Server-side expected values, looked up below by PROPERTY_ID.
        HashMap<Object,Object> agentPropertyInServer = ComputerAgentUtil.getComputerAgentDetails(serverId);
        
        
        
       
        String baseTable = "FapAgentPropertyName";
        String referenceTable = "FapAgentProperties";
       
        
        Table table = new Table(baseTable);
        Row baseRow = null;
	Row referenceRow = null;
        SelectQuery selectQuery = new SelectQueryImpl(table);
        
        
        Criteria serverCriteria = new Criteria(Column.getColumn(referenceTable, "SERVER_ID"),serverId, QueryConstants.EQUAL);
        
        serverCriteria = serverCriteria.or((new Criteria(Column.getColumn(referenceTable, "SERVER_ID"),null, QueryConstants.EQUAL)));
        
        Join join = new Join(baseTable,referenceTable, new String[] { "PROPERTY_ID" },
        new String[] { "PROPERTY_ID" }, Join.LEFT_JOIN);
        
        // The join itself is limited to this server's rows, or rows with no SERVER_ID, so the
        // later per-property lookup needs only the PROPERTY_ID match.
        join.setCriteria(serverCriteria);
     
        
       
        selectQuery.addJoin(join);
       

     
        SortColumn sortColumn = new SortColumn("FapAgentPropertyName","PROPERTY_ID",Boolean.TRUE);
        selectQuery.addSortColumn(sortColumn);
       
        Column column = Column.getColumn(null, "*");
        selectQuery.addSelectColumn(column);
        
        
        DataObject dataObject = CommonUtil.getPersistence().get(selectQuery);
		
        if(dataObject!=null){
            Iterator baseItrerator = dataObject.getRows(baseTable);
                while(baseItrerator.hasNext()){
                    HashMap<String, Object> tableRow = new HashMap<String, Object>();
                    baseRow = (Row)baseItrerator.next();
                    
                    
                    Criteria criteria = new Criteria(Column.getColumn(referenceTable, "PROPERTY_ID"),(baseRow.get("PROPERTY_ID")), QueryConstants.EQUAL);
		    
		     referenceRow = dataObject.getRow(referenceTable,criteria);
                    
                    
                    tableRow.put("PROPERTY_NAME",rb.getObject( (String)baseRow.get("PROPERTY_DISPLAY_NAME")));
                    tableRow.put("IN_AGENT","-");
                    // IN_SERVER is filled even when the agent has reported nothing, so unmatched
                    // properties still show the expected value.
                    tableRow.put("IN_SERVER",agentPropertyInServer.get(baseRow.get("PROPERTY_ID")));
                    tableRow.put("BOOLEAN",Boolean.FALSE);
                    
                    if(referenceRow!=null)
                    {
                        tableRow.put("IN_AGENT",referenceRow.get("PROPERTY_VALUE"));
		      	if((agentPropertyInServer.get(baseRow.get("PROPERTY_ID")))!=null && !(referenceRow.get("PROPERTY_VALUE")==null))
		      	{
				// The server value is compared through its string form, ignoring case. For
				// example, a server value 5 and an agent value "5" give "5" against "5", which is
				// a match.
				if((agentPropertyInServer.get(baseRow.get("PROPERTY_ID"))).toString().equalsIgnoreCase((String)referenceRow.get("PROPERTY_VALUE")))
				{
						  tableRow.put("BOOLEAN",Boolean.TRUE);
				}
				else{
						  tableRow.put("BOOLEAN",Boolean.FALSE);
				}
			}
			
				
				// A DOMAIN_ID that the agent reports as "0" is shown as 0 on the server side and
				// marked as matching, whatever the server map holds.
				if((baseRow.get("PROPERTY_NAME").equals("DOMAIN_ID") && referenceRow.get("PROPERTY_VALUE")!=null && referenceRow.get("PROPERTY_VALUE").equals("0")))
		              {
				  tableRow.put("IN_SERVER",0);
						  tableRow.put("BOOLEAN",Boolean.TRUE);
				}
                    }
                    agentTableData.add(tableRow);
		}
        }
    return agentTableData;
    }
    
    /**
     * Lists each configuration with its last modified and last sync times for this server. BOOLEAN
     * is true when the agent holds the latest version.
     */
    public ArrayList<HashMap<String, Object>> getConfigModificationAndSyncDetails() throws DataAccessException{
    
		ArrayList<HashMap<String, Object>> configTableData =  new ArrayList<HashMap<String, Object>>();
        
       
        
        String baseTable = "FAPConfigurations";
        String referenceTable = "FapSyncConfigurationDetails";
       
        
        Table table = new Table(baseTable);
        Row baseRow = null;
        Row referenceRow = null;
        SelectQuery selectQuery = new SelectQueryImpl(table);
       
        
        Criteria serverCriteria = new Criteria(Column.getColumn(referenceTable, "SERVER_ID"),serverId, QueryConstants.EQUAL);
        
        serverCriteria = serverCriteria.or((new Criteria(Column.getColumn(referenceTable, "SERVER_ID"),null, QueryConstants.EQUAL)));
        
        Join join = new Join(baseTable,referenceTable, new String[] { "CONFIG_ID" },
        new String[] { "CONFIG_ID" }, Join.LEFT_JOIN);
        // As in the property report, the join criteria keep only this server's sync rows, or rows
        // with no SERVER_ID.
        join.setCriteria(serverCriteria);
     
        
       
        selectQuery.addJoin(join); 

     
        SortColumn sortColumn = new SortColumn("FAPConfigurations","CONFIG_ID",Boolean.TRUE);
        selectQuery.addSortColumn(sortColumn);
       
        Column column = Column.getColumn(null, "*");
        selectQuery.addSelectColumn(column);
        
        
        DataObject dataObject = CommonUtil.getPersistence().get(selectQuery);
        
		
        if(dataObject!=null){
            Iterator baseItrerator = dataObject.getRows(baseTable);
            while(baseItrerator.hasNext()){
                HashMap<String, Object> tableRow = new HashMap<String, Object>();
                baseRow = (Row)baseItrerator.next();
                
                Criteria criteria = new Criteria(Column.getColumn(referenceTable, "CONFIG_ID"),(baseRow.get("CONFIG_ID")), QueryConstants.EQUAL);
                referenceRow  = dataObject.getRow(referenceTable,criteria);
               
				// ACTIONS holds the CONFIG_ID, the same id that syncConfiguration takes.
				tableRow.put("ACTIONS",baseRow.get("CONFIG_ID"));
                tableRow.put("CONFIGURATION",rb.getObject((String)baseRow.get("CONFIGURATION_DISPLAY_NAME")));
                tableRow.put("LAST_MODIFIED_TIME",null);
                tableRow.put("LAST_SYNC_TIME",null);
                tableRow.put("BOOLEAN",Boolean.FALSE);
                
                if(referenceRow!=null)
                {
                    tableRow.put("LAST_MODIFIED_TIME",referenceRow.get("LAST_MODIFIED_TIME"));
                    tableRow.put("LAST_SYNC_TIME",referenceRow.get("LAST_SYNC_TIME"));

					// A row counts as in sync only when both times exist and the modification is
					// not later than the sync. For example, modified 100 and synced 150 is TRUE,
					// while modified 200 and synced 150 stays FALSE.
					if(((Long)referenceRow.get("LAST_MODIFIED_TIME")!=null) && ((Long)referenceRow.get("LAST_SYNC_TIME")!=null)){
						if((Long)referenceRow.get("LAST_MODIFIED_TIME")<=(Long)referenceRow.get("LAST_SYNC_TIME"))
							tableRow.put("BOOLEAN",Boolean.TRUE);
					}
                }
                configTableData.add(tableRow);
            }
        }
        return configTableData;
    }
    
    
	
    /**
     * Splits the status messages for this server into two-row driver and agent tables. The raw
     * message map is also returned as overallStatus.
     */
    public HashMap <String, Object> getDriverAndAgentStatus(){
        
        HashMap <String, Object> allStatusMessages =  new HashMap <String, Object>();
        
        ArrayList<HashMap<String, Object>> agentData =  new ArrayList<HashMap<String, Object>>();
        ArrayList<HashMap<String, Object>> driverData =  new ArrayList<HashMap<String, Object>>();
        // Each of the four flags read below is cast and unboxed directly, so this map is expected
        // to hold all of them.
        HashMap <String, Object> configurationNames = ComputerAgentUtil.getInstance().getAllAgentStatusMessage(serverId);
        HashMap<String, Object> tableRow = new HashMap<String, Object>();
        tableRow.put("PROPERTIES",rb.getObject("fap.config.manage_agent.agent.installed"));
        tableRow.put("BOOLEAN",(Boolean)configurationNames.get("driverInstallStatus")?Boolean.TRUE:Boolean.FALSE);
        driverData.add(tableRow);
        
        tableRow = new HashMap<String, Object>();
        tableRow.put("PROPERTIES",rb.getObject("fap.config.manage_agent.driver.running"));
        tableRow.put("BOOLEAN",(Boolean)configurationNames.get("DriverRunning")?Boolean.TRUE:Boolean.FALSE);
        driverData.add(tableRow);
        
        tableRow = new HashMap<String, Object>();
        tableRow.put("PROPERTIES", rb.getObject("fap.config.manage_agent.agent.installed"));
        tableRow.put("BOOLEAN",(Boolean)configurationNames.get("installStatus")?Boolean.TRUE:Boolean.FALSE);
        agentData.add(tableRow);
        
        tableRow = new HashMap<String, Object>();
        tableRow.put("PROPERTIES",rb.getObject("fap.config.manage_agent.agent.running"));
        tableRow.put("BOOLEAN",(Boolean)configurationNames.get("AgentRunning")?Boolean.TRUE:Boolean.FALSE);
        agentData.add(tableRow);
      
        allStatusMessages.put("agentData", agentData);
        allStatusMessages.put("driverData", driverData);
        allStatusMessages.put("overallStatus", configurationNames);
        return allStatusMessages;
        
    }
    
    /**
     * Runs all seven configuration syncs in a fixed order and does not stop at the first failure.
     * The returned map holds the overall status and the labels of the syncs that failed.
     */
    public HashMap<Object,Object> SyncAllConfiguration() throws Exception{
       
        Boolean status = Boolean.TRUE;
        String error= new String ("");
        HashMap<Object, Object> syncAllStatus = new HashMap();
        if(!(Boolean)syncConfiguration(ComputerAgentUtil.REPORT_CONF).get("status"))
        {
            // The report label is added with a leading space and every later label with ", ". For
            // example, if only the alert and exclude syncs fail, the string starts with ", "
            // followed by those two labels.
            error += " "+ rb.getString("fap.config.manage_agent.config.report_config");
			status = Boolean.FALSE;
        }
        if(!(Boolean)syncConfiguration(ComputerAgentUtil.ALERT_CONF).get("status"))
        {
            error += ", "+ rb.getString("fap.config.manage_agent.config.alert_config");
			status = Boolean.FALSE;
        }
        if(!(Boolean)syncConfiguration(ComputerAgentUtil.SERVER_CONF).get("status"))
        {
            error += ", "+ rb.getString("fap.config.manage_agent.config.server_info_config");
			status = Boolean.FALSE;
        }
        if(!(Boolean)syncConfiguration(ComputerAgentUtil.EXCLUDE_CONF).get("status"))
        {
            error += ", "+ rb.getString("fap.config.manage_agent.config.exclude_config");
			status = Boolean.FALSE;
        }
        if(!(Boolean)syncConfiguration(ComputerAgentUtil.PROTOCOL_CONF).get("status"))
        {
            error += ", "+ rb.getString("fap.config.manage_agent.config.port_config");
			status = Boolean.FALSE;
        }
        if(!(Boolean)syncConfiguration(ComputerAgentUtil.SERVER_REPORT_CONF).get("status"))
        {
            error += ", "+ rb.getString("fap.config.manage_agent.config.server_report_config");
			status = Boolean.FALSE;
        }
        if(!(Boolean)syncConfiguration(ComputerAgentUtil.GENERAL_CONF).get("status"))
        {
            error += ", "+ rb.getString("fap.config.manage_agent.config.general_config");
			status = Boolean.FALSE;
        }
        syncAllStatus.put("status", status);
		syncAllStatus.put("configuration", error);
        return syncAllStatus;
    }
    
    
    /**
     * Dispatches on the configuration id to the matching SyncAgent call. The label stored under
     * configuration names the configuration that was attempted.
     */
    private HashMap<Object, Object> syncConfiguration(Long configurationId,Boolean isAsyn){
        boolean status    	 	= Boolean.FALSE;
        String error 	 	= new String ("");
        HashMap<Object, Object> syncAllStatus = new HashMap();
        
        try{
            // Each test is Long.equals on the boxed ids, so the check compares values, not
            // identity.
            if(ComputerAgentUtil.REPORT_CONF.equals(configurationId))
            {
                error 	 	=  rb.getString("fap.config.manage_agent.config.report_config");;
                status=SyncAgent.getInstance().syncReportProfile(userCredientialsHashMap);
            }
            else if(ComputerAgentUtil.ALERT_CONF.equals(configurationId))
            {
                error 	 	=  rb.getString("fap.config.manage_agent.config.alert_config");
                status=SyncAgent.getInstance().syncAlertProfile(userCredientialsHashMap);
            }
            else if(ComputerAgentUtil.SERVER_CONF.equals(configurationId))
            {
                error 	 	=rb.getString("fap.config.manage_agent.config.server_info_config");
                status=SyncAgent.getInstance().syncServerInfo(userCredientialsHashMap);
            }
            else if(ComputerAgentUtil.EXCLUDE_CONF.equals(configurationId))
            {
                error 	 	=rb.getString("fap.config.manage_agent.config.exclude_config");
                status=SyncAgent.getInstance().syncExcludeProfile(userCredientialsHashMap);
            }
            else if(ComputerAgentUtil.PROTOCOL_CONF.equals(configurationId))
            {
                error 	 	=  rb.getString("fap.config.manage_agent.config.port_config");
                status=SyncAgent.getInstance().syncProtocolInfo(userCredientialsHashMap);
            }
            else if(ComputerAgentUtil.SERVER_REPORT_CONF.equals(configurationId))
            {
                error 	 	=  rb.getString("fap.config.manage_agent.config.server_report_config");;
                status=SyncAgent.getInstance().syncServerReportConf(userCredientialsHashMap);
            }
            else if(ComputerAgentUtil.GENERAL_CONF.equals(configurationId))
            {
                error 	 	=  rb.getString("fap.config.manage_agent.config.general_config");;
                status=SyncAgent.getInstance().syncGeneralConf(userCredientialsHashMap);
            }
            else
                logger.log(Level.INFO, "select Valid configuration");
            
            // An id that matches none of the known configurations yields status false with an
            // empty label, and is still recorded as a failed RPC attempt below.
            syncAllStatus.put("status", status);
            syncAllStatus.put("configuration", error);
             
            Long time = System.currentTimeMillis();
            // The sync time only moves forward on success, which keeps the modified-versus-synced
            // check in the config report meaningful.
            if(status)
            {
                SyncAgent.getInstance().updateSyncTime(serverId,configurationId,time);
            }
            // Every attempt, successful or not, updates the RPC communication status with the same
            // timestamp. If a call above throws, the exception is logged and the map is returned
            // with whatever entries were already set.
            SyncAgent.getInstance().updateLastCommunicationStatus(serverId,ComputerAgentUtil.RPC_COMMUNICATION,time,status);
        }
        catch(Exception e){
            logger.log(Level.SEVERE,"Error while syncing data",e);
        }
        return syncAllStatus;
    }
    
    /**
     * HTTP contact is always recorded as successful at the given time.
     */
    public boolean updateLastHTTPComunication(Long communicationTime){
        return SyncAgent.getInstance().updateLastCommunicationStatus(serverId,ComputerAgentUtil.HTTP_COMMUNICATION,communicationTime,Boolean.TRUE);
    }

    /**
     * Unlike the HTTP variant, the caller supplies the outcome here.
     */
    public boolean updateLastRPCComunication(Long communicationTime,Boolean status){
        return SyncAgent.getInstance().updateLastCommunicationStatus(serverId,ComputerAgentUtil.RPC_COMMUNICATION,communicationTime,status);
    }
    
    

    /**
     * Delegates to AgentUtil with this server's id and the shared context map.
     */
    public Boolean updateAgentRegEditProperities(){
        return AgentUtil.getAgentRegEditProperities(serverId, userCredientialsHashMap);
    }
    public Row updateAgentDriverStatus(){
		return SyncAgent.getInstance().updateAgentDriverStatus(serverId, userCredientialsHashMap);
    }
    /**
     * Stamps the current time as the sync time for one configuration. A database failure is logged
     * and reported as FALSE instead of being thrown.
     */
    public Boolean updateSyncTime(Long configurationID){
        
        try {
        return SyncAgent.getInstance().updateSyncTime(serverId,configurationID,System.currentTimeMillis());
	} catch (DataAccessException e) {
		logger.log(Level.SEVERE,"error in updating sync time",e);
		return Boolean.FALSE;
	}
    }

     
}
