/*
 * Manages exclude configuration through a lazily created singleton and static helpers. The helpers
 * push an exclude-config change notice to audit server agents, fetch one agent's exclude rules
 * through RuleManager, and clear a domain and server's rows from FAPExcludeConfigRuleMapping.
 */
package com.calvodex.fileauditplus.modules.exclude;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.Persistence;
import com.calvodex.fap.auditing.server.FileServerManager;
import com.calvodex.fap.common.server.agent.ComputerAgent;
import com.calvodex.fap.common.server.agent.ComputerAgentUtil;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fileauditplus.constants.RuleConstants;
import com.calvodex.fileauditplus.modules.rule.RuleManager;
import com.calvodex.fileauditplus.objects.server.ComputerObject;

import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;

public class ExcludeConfigurationManager {
	private static Logger logger = Logger.getLogger(ExcludeConfigurationManager.class.getName());
	private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();
	
	private List<String> object_list = Arrays.asList("file_type","process_name","user_guid","folder_path");
	
	private static volatile ExcludeConfigurationManager instance = null;
	
	/**
	 * Double-checked locking on a volatile field, so at most one instance is built.
	 */
	public static ExcludeConfigurationManager getInstance() {
		if (instance == null) {
			synchronized (ExcludeConfigurationManager.class) {
				if (instance == null) {
					instance = new ExcludeConfigurationManager();
				}
			}
		}
		return instance;
	}
	
	
	/**
	 * Each audit server ID is looked up, and cluster CAP servers are skipped. Every other server's
	 * agent gets an EXCLUDE_CONF notice stamped with the current time in milliseconds. An
	 * exception from any server ends the loop and propagates, so later servers are not notified.
	 */
	public static void notifyAllServers(long domainId) throws Exception {
		Long[] serversList = FileServerManager.getInstance().getAuditServerIds();
		for (int i = 0; i < serversList.length; i++) {
			ComputerObject cobj = FileServerManager.getInstance().getAuditComputerObject(serversList[i]);
			if (!cobj.isClusterCAPServer()){
				ComputerAgent serverAgent = ComputerAgentUtil.getServerAgent(serversList[i]);
				serverAgent.notifyConfigChangeToAgent(ComputerAgentUtil.EXCLUDE_CONF, System.currentTimeMillis());
			}
		} 
	}
	
	public static JSONArray getExcludeConfigurationForAgent(String serverID,Object domainID) throws Exception{
		// Asks RuleManager for EXCLUDE_CONFIGURATION rules of this server and domain, with null
		// for the other filters and TRUE for the last flag.
		return RuleManager.getRules(null, domainID, serverID, RuleConstants.EXCLUDE_CONFIGURATION, null, Boolean.TRUE);
	}

	/**
	 * Deletes every mapping row whose DOMAIN_ID and SERVER_ID both match. Returns true whenever
	 * the delete call completes, even if no row matched, and false after logging an exception.
	 */
	public static boolean deleteOldConfiguration(Long domainID, Long serverID){
		boolean deleteStatus = Boolean.FALSE;
		try {
			Criteria deleteCriteria1 = new Criteria(Column.getColumn("FAPExcludeConfigRuleMapping", "DOMAIN_ID"), domainID, QueryConstants.EQUAL);
			Criteria deleteCriteria2 = new Criteria(Column.getColumn("FAPExcludeConfigRuleMapping", "SERVER_ID"), serverID, QueryConstants.EQUAL);
			
			Persistence per = CommonUtil.getPersistence();
			per.delete(deleteCriteria1.and(deleteCriteria2));
			deleteStatus = Boolean.TRUE;
		} catch (Exception e) {
			logger.log(Level.SEVERE, "delete row from table error", e);
		}
		return deleteStatus;
	}
}
