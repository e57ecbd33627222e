/*
 * Keeps the exclusion settings for file auditing in four tables (excluded file types, users,
 * computer accounts and generic rules); a row with a SERVER_ID belongs to one server, and a row
 * without one applies to a whole domain. updateExcludeConfiguration clears the rows of one scope
 * first. It then writes new rows through the four set methods, chosen per rule by OBJECT_ID, and
 * tells the affected agents that the exclude configuration changed.
 * getExcludeConfigurationForAgent reads a domain's shared rows plus one server's rows and flattens
 * them into RULE/CONDITION/VALUE objects, resolving names and SIDs from lookup tables. The get
 * methods feed a caller with server entries first and domain entries after them, while
 * getRuleVariables and getRuleAndConditionVariableMapping supply the selectable choices with
 * localized names.
 */
package com.calvodex.fap.config.exclude;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.calvodex.fap.auditing.server.FileServerManager;
import com.calvodex.fap.common.server.ServerUtil;
import com.calvodex.fap.common.server.agent.ComputerAgent;
import com.calvodex.fap.common.server.agent.ComputerAgentUtil;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fileauditplus.objects.server.ComputerObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Only updateExcludeConfiguration and notifyAllServers need an instance; every other method is
 * static and can be called without getInstance.
 */
public class ExcludeConfigurationManager {
	
	private static Logger logger = Logger.getLogger(ExcludeConfigurationManager.class.getName());

	/**
	 * Shared bundle that turns the DISPLAY_NAME keys stored in the variable tables into localized
	 * labels for getRuleVariables and getRuleAndConditionVariableMapping.
	 */
	private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();
	
	/**
	 * Arrays.asList gives a fixed-size list, so add or remove calls on it throw
	 * UnsupportedOperationException.
	 */
	private List<String> object_list = Arrays.asList("file_type", "process_name", "user_guid", "folder_path");
	
	/**
	 * volatile is what lets the double-checked locking in getInstance hand other threads a fully
	 * constructed instance.
	 */
	private static volatile ExcludeConfigurationManager instance = null;	
	
	public static ExcludeConfigurationManager getInstance() {
		// The first null check avoids taking the lock once the instance exists; the second check
		// inside the lock stops two threads that both saw null from each creating an instance.
		if (instance == null) {
			synchronized (ExcludeConfigurationManager.class) {
				if (instance == null) {
					instance = new ExcludeConfigurationManager();
				}
			}
		}
		return instance;
	}
	
	// Exclude configuration Generic Code
	
	/**
	 * @desc Updates the exclude configuration and notifies the servers
	 * @param JSONObject jsonData
	 * @return boolean 
	 */	
	public boolean updateExcludeConfiguration(JSONObject jsonData) throws Exception{
		// Each flag starts true and keeps only the result of the last store call of its kind.
		// An exception caught in the rule loop clears entriesStored, so it shows in the
		// return value.
		boolean update;
		boolean excludeusers = true;
		boolean excludefiletypes = true;
		boolean excluderules = true;
		boolean excludecomputeraccounts = true;
		boolean entriesStored = true;

		// A value of 0 means no domain; the set methods then leave DOMAIN_ID unset on the rows
		// they write.
		Long domainId = 0L;
		if(jsonData.has("DOMAIN_ID")) {
			domainId = jsonData.getLong("DOMAIN_ID");
		}

		// 0 selects domain-level configuration; any other value narrows both the delete and the
		// insert to that one server.
		int serverId = 0;
		if (jsonData.has("SERVER_ID")){
			serverId = jsonData.getInt("SERVER_ID");
		}
		
		Criteria criteria_file = null;
		Criteria criteria_user = null;
		Criteria criteria_rule = null;	
		Criteria criteria_computeraccount = null;
		try{
			// With a server, only that server's rows are cleared, whatever their domain; without
			// one, only the domain's rows with no SERVER_ID are cleared, so server-specific rows
			// in that domain survive. Example: SERVER_ID 7 clears rows where SERVER_ID = 7, while
			// DOMAIN_ID 3 alone clears rows with DOMAIN_ID 3 and SERVER_ID null.
			if(serverId != 0){
				criteria_file = new Criteria(Column.getColumn("FAPExcludedFileTypes", "SERVER_ID"), serverId, QueryConstants.EQUAL);
				criteria_user = new Criteria(Column.getColumn("FAPExcludedUsers", "SERVER_ID"), serverId, QueryConstants.EQUAL);
				criteria_computeraccount = new Criteria(Column.getColumn("FAPExcludedComputerAccounts", "SERVER_ID"), serverId, QueryConstants.EQUAL);
				criteria_rule = new Criteria(Column.getColumn("FAPExcludeRules", "SERVER_ID"), serverId, QueryConstants.EQUAL);
			} else {
				criteria_file = new Criteria(Column.getColumn("FAPExcludedFileTypes", "DOMAIN_ID"), domainId, QueryConstants.EQUAL).
						and(new Criteria(Column.getColumn("FAPExcludedFileTypes", "SERVER_ID"), null , QueryConstants.EQUAL));
				criteria_user = new Criteria(Column.getColumn("FAPExcludedUsers", "DOMAIN_ID"), domainId, QueryConstants.EQUAL).
						and(new Criteria(Column.getColumn("FAPExcludedUsers", "SERVER_ID"), null, QueryConstants.EQUAL));
				criteria_computeraccount = new Criteria(Column.getColumn("FAPExcludedComputerAccounts", "DOMAIN_ID"), domainId, QueryConstants.EQUAL).
						and(new Criteria(Column.getColumn("FAPExcludedComputerAccounts", "SERVER_ID"), null, QueryConstants.EQUAL));
				criteria_rule = new Criteria(Column.getColumn("FAPExcludeRules", "DOMAIN_ID"), domainId, QueryConstants.EQUAL).
						and(new Criteria(Column.getColumn("FAPExcludeRules", "SERVER_ID"), null, QueryConstants.EQUAL));
			}
			// All old rows are deleted before any new row is written. A delete failure is
			// logged and the method returns false without writing any new row.
			Persistence pers = CommonUtil.getPersistence();
			// The deletes run in this order; when one throws, the ones before it have already been
			// issued by the time the method returns false.
			pers.delete(criteria_file);
			pers.delete(criteria_user);
			pers.delete(criteria_computeraccount);
			pers.delete(criteria_rule);
			
		}catch(Exception e){
			logger.log(Level.SEVERE, "Delete exclude objects Error", e);
			return false;
		}
		
		
		// Without RULES nothing is written and no agent is notified, yet the deletes above have
		// already run, so the scope ends up empty and the method returns true.
		JSONArray rules = new JSONArray();
		if (jsonData.has("RULES")){
			rules = (JSONArray)jsonData.get("RULES");
			Long newDomainID = domainId;
			
			// In server mode the domain written into new rows comes from the server's audit
			// computer object, not from DOMAIN_ID in the input; a server with no domain maps to 0,
			// so its rows get no DOMAIN_ID.
			if(serverId != 0) {
				Long serverID = jsonData.getLong("SERVER_ID");
				ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serverID);
				newDomainID = cObj.getDomainID();
				if(newDomainID == null) {
					newDomainID = 0L;
				}
			}
			
			// Each element is handled in its own try, so one bad element is logged, clears
			// entriesStored and does not stop the elements after it.
			for(int i = 0; i < rules.length(); i++){
				try{
					// Each element must hold 'rule' and 'condition' objects. OBJECT_ID 1, 2 and 6
					// route to the list tables and take their entries from the top-level USERS,
					// FILETYPES or COMPUTER_ACCOUNTS arrays, not from the element; any other id
					// stores the element's own 'val' as one FAPExcludeRules row.
					JSONObject temp = (JSONObject)rules.get(i);
					JSONObject temprule = (JSONObject)temp.get("rule");
					JSONObject tempcondition = (JSONObject)temp.get("condition");
					//code to set exclude users is called if rule id == 1
					if (temprule.getInt("OBJECT_ID") == 1) {
						// The cast needs USERS to be a JSONArray, so a missing or non-array value
						// throws and counts as a failed element; an empty array writes nothing and
						// leaves excludeusers untouched. Each element with id 1 inserts the whole
						// USERS list again.
						if(((JSONArray)jsonData.get("USERS")).length() > 0){
							Object users = jsonData.get("USERS");
							excludeusers = setExcludedUsers(newDomainID, serverId, users);
						}
					}
					//code to set exclude filetypes is called if rule id == 2
					else if (temprule.getInt("OBJECT_ID") == 2) {
						// Same handling as for users, using FILETYPES; setExcludedFileTypes writes
						// RULE_VARIABLE_ID 2, matching this id.
						if(((JSONArray)jsonData.get("FILETYPES")).length() > 0){
							Object files = jsonData.get("FILETYPES");
							excludefiletypes = setExcludedFileTypes(newDomainID, serverId, files);    
						}
					}
					//code to set exclude computer accounts is called if rule id == 6
					else if(temprule.getInt("OBJECT_ID") == 6){
						// Same handling, using COMPUTER_ACCOUNTS; setExcludedComputerAccounts
						// writes RULE_VARIABLE_ID 6, matching this id.
						if(((JSONArray)jsonData.get("COMPUTER_ACCOUNTS")).length() > 0){
							Object computer_accounts = jsonData.get("COMPUTER_ACCOUNTS");
							excludecomputeraccounts = setExcludedComputerAccounts(newDomainID, serverId, computer_accounts);
						}
					}
					//code to set exclude rules
					else {
						// 'val' must be a JSON string, or the cast throws and the element is
						// counted as failed; the text is stored as given.
						String tempvalue = (String)temp.get("val");
						excluderules = setExcludeRules(newDomainID, serverId, temprule, tempcondition, tempvalue);
					}
				}catch(Exception e){
					logger.log(Level.SEVERE, "Add exclude objects Error", e);
					int failed = 0;
					entriesStored = false;
				}
			}
			
			// In domain mode newDomainID equals domainId, so a nonzero domain goes to
			// notifyAllServers; every other case notifies the single agent for serverId. The
			// current time is sent as the change stamp. Exceptions here are not caught, so they
			// reach the caller after the rows are already written.
			if(serverId == 0 && newDomainID != 0){
				notifyAllServers(domainId);
			} else {
				ComputerAgent serverAgent = ComputerAgentUtil.getServerAgent((long) serverId);
				serverAgent.notifyConfigChangeToAgent(ComputerAgentUtil.EXCLUDE_CONF, System.currentTimeMillis());
			}
			
		}
		
		if(excludeusers && excludefiletypes && excluderules && excludecomputeraccounts && entriesStored){
			update = true;
		} else {
			update = false;
		}
		
		return update;
	
	}
	
	
	// Notify All Audit Servers
	
	/**
	 * @desc Notifies the audit servers (except cluster CAP servers) about the new exclude configuration
	 * @param long domainId
	 * @return void 
	 */	
	private void notifyAllServers(long domainId)  throws Exception{

		// Each audit server id is resolved to its computer object. Cluster CAP servers are
		// skipped, and every other server gets an EXCLUDE_CONF notice stamped with the time of its
		// own call. An exception for one server ends the loop, so the servers after it are not
		// told.
		Long[] serversList = FileServerManager.getInstance().getAuditServerIds();
		for(int i =0; i < serversList.length; i++){
			ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serversList[i]);
			if(!cObj.isClusterCAPServer()){
				ComputerAgent serverAgent = ComputerAgentUtil.getServerAgent(serversList[i]);
				serverAgent.notifyConfigChangeToAgent(ComputerAgentUtil.EXCLUDE_CONF, System.currentTimeMillis());
			}
		}
		
	}
	
	// Exclude configuration JSONArray Code for agent
	
	/**
	 * @desc Initializes the exclude configuration object for agent communication and returns the object
	 * @param String serverID
	 * @param Object domainID
	 * @return JSONArray 
	 */	
	public static JSONArray getExcludeConfigurationForAgent(String serverID, Object domainID) throws Exception{
		// The catch only prints the trace, so a failing query yields the entries built up to that
		// point, or an empty array.
		JSONArray all_rule_list= new JSONArray();
		try{
			Table rules= Table.getTable("FAPExcludeRules");
			Table rules_name= Table.getTable("FAPExcludeRuleVariables");
			Table filetypes=  Table.getTable("FAPExcludedFileTypes");
			Table filetypes_name=  Table.getTable("FAPFileTypeDetails");
			Table users=  Table.getTable("FAPExcludedUsers");
			Table users_SID=  Table.getTable("ADSMUserGeneralDetails");
			Table computer_accounts = Table.getTable("FAPExcludedComputerAccounts");
			Table computer_accounts_SID=  Table.getTable("ADSMComputerGeneralDetails");
	
			// The variable and file type lookup tables are read in full with no criteria and
			// searched in memory per row; the user and computer SID tables are queried once per
			// row inside the loops instead.
			SelectQuery rulesQuery = new SelectQueryImpl(rules);
			SelectQuery rules_nameQuery = new SelectQueryImpl(rules_name);
			SelectQuery filetypesQuery = new SelectQueryImpl(filetypes);
			SelectQuery filetypes_nameQuery = new SelectQueryImpl(filetypes_name);
			SelectQuery usersQuery = new SelectQueryImpl(users);
			SelectQuery users_SIDQuery = new SelectQueryImpl(users_SID);
			SelectQuery computer_accountsQuery = new SelectQueryImpl(computer_accounts);
			SelectQuery computer_accounts_SIDQuery = new SelectQueryImpl(computer_accounts_SID);	
			
			rulesQuery.addSelectColumn(Column.getColumn(null,"*"));
			rules_nameQuery.addSelectColumn(Column.getColumn(null,"*"));
			filetypesQuery.addSelectColumn(Column.getColumn(null,"*"));
			filetypes_nameQuery.addSelectColumn(Column.getColumn(null,"*"));
			usersQuery.addSelectColumn(Column.getColumn(null,"*"));
			users_SIDQuery.addSelectColumn(Column.getColumn(null,"*"));
			computer_accountsQuery.addSelectColumn(Column.getColumn(null,"*"));
			computer_accounts_SIDQuery.addSelectColumn(Column.getColumn(null,"*"));
			
			
			// A row qualifies when it belongs to domainID and has either no SERVER_ID or serverID,
			// so an agent gets its domain's shared exclusions plus its own. Example: domain 3 with
			// server '12' returns rows (3, null) and (3, 12) but not (3, 15).
			Criteria rulesCriteria = new Criteria(Column.getColumn("FAPExcludeRules", "DOMAIN_ID"), domainID, QueryConstants.EQUAL);
			Criteria filetypesCriteria = new Criteria(Column.getColumn("FAPExcludedFileTypes", "DOMAIN_ID"), domainID, QueryConstants.EQUAL);
			Criteria usersCriteria = new Criteria(Column.getColumn("FAPExcludedUsers", "DOMAIN_ID"), domainID, QueryConstants.EQUAL);
			Criteria computer_accountsCriteria = new Criteria(Column.getColumn("FAPExcludedComputerAccounts", "DOMAIN_ID"), domainID, QueryConstants.EQUAL);
			Criteria rulesCriteria_server = new Criteria(Column.getColumn("FAPExcludeRules", "SERVER_ID"), null, QueryConstants.EQUAL);
			Criteria filetypesCriteria_server = new Criteria(Column.getColumn("FAPExcludedFileTypes", "SERVER_ID"), null, QueryConstants.EQUAL);
			Criteria usersCriteria_server = new Criteria(Column.getColumn("FAPExcludedUsers", "SERVER_ID"), null, QueryConstants.EQUAL);
			Criteria computer_accountsCriteria_server = new Criteria(Column.getColumn("FAPExcludedComputerAccounts", "SERVER_ID"), null, QueryConstants.EQUAL);
					
			if(serverID.toString()!= null){
				rulesCriteria_server =  rulesCriteria_server.or(new Criteria(Column.getColumn("FAPExcludeRules", "SERVER_ID"), serverID, QueryConstants.EQUAL));
				filetypesCriteria_server =  filetypesCriteria_server.or(new Criteria(Column.getColumn("FAPExcludedFileTypes", "SERVER_ID"), serverID, QueryConstants.EQUAL));
				usersCriteria_server =  usersCriteria_server.or(new Criteria(Column.getColumn("FAPExcludedUsers", "SERVER_ID"), serverID, QueryConstants.EQUAL));
				computer_accountsCriteria_server =  computer_accountsCriteria_server.or(new Criteria(Column.getColumn("FAPExcludedComputerAccounts", "SERVER_ID"), serverID, QueryConstants.EQUAL));
			}
			
			rulesQuery.setCriteria(rulesCriteria.and(rulesCriteria_server));
			filetypesQuery.setCriteria(filetypesCriteria.and(filetypesCriteria_server));
			usersQuery.setCriteria(usersCriteria.and(usersCriteria_server));
			computer_accountsQuery.setCriteria(computer_accountsCriteria.and(computer_accountsCriteria_server));
	
			// The SID tables are not fetched here; their queries get their criteria per row in the
			// loops below.
			DataObject do_rules = CommonUtil.getPersistence().get(rulesQuery);
			DataObject do_rules_name = CommonUtil.getPersistence().get(rules_nameQuery);
			DataObject do_filetypes = CommonUtil.getPersistence().get(filetypesQuery);
			DataObject do_filetypes_name = CommonUtil.getPersistence().get(filetypes_nameQuery);
			DataObject do_users = CommonUtil.getPersistence().get(usersQuery);
			DataObject do_computer_accounts = CommonUtil.getPersistence().get(computer_accountsQuery);
	
			// Processing rules
			Iterator iterator = do_rules.getRows("FAPExcludeRules");
			while(iterator.hasNext()) {
				Row row = (Row) iterator.next();
				HashMap exclude_rules = new HashMap();
				Row name = do_rules_name.getRow("FAPExcludeRuleVariables", new Criteria(Column.getColumn("FAPExcludeRuleVariables", "RULE_VARIABLE_ID"), row.get("RULE_VARIABLE_ID"), QueryConstants.EQUAL));
				// RULE carries the variable's internal RULE_VARIABLE_NAME, not its display name,
				// while CONDITION and VALUE are copied straight from the rule row.
				exclude_rules.put("RULE", name.get("RULE_VARIABLE_NAME"));
				exclude_rules.put("CONDITION", row.get("CONDITION_ID"));
				exclude_rules.put("VALUE", row.get("VALUE"));
				all_rule_list.put(ServerUtil.getInstance().mapToJSONObject(exclude_rules));
			}
			
			// Processing FileTypes
			Iterator iterator1 = do_filetypes.getRows("FAPExcludedFileTypes");
			while(iterator1.hasNext()) {
				Row row = (Row) iterator1.next();
				HashMap exclude_filetypes = new HashMap();
				// File types go out under the fixed rule name FileTypeExtension, with the
				// extension looked up in FAPFileTypeDetails by FILETYPE_ID as VALUE.
				exclude_filetypes.put("RULE","FileTypeExtension");
				exclude_filetypes.put("CONDITION",row.get("CONDITION_ID"));
				Row name = do_filetypes_name.getRow("FAPFileTypeDetails", new Criteria(Column.getColumn("FAPFileTypeDetails", "FILETYPE_ID"), row.get("FILETYPE_ID"), QueryConstants.EQUAL));
				exclude_filetypes.put("VALUE", name.get("FILETYPE_EXTENSION"));
				all_rule_list.put(ServerUtil.getInstance().mapToJSONObject(exclude_filetypes));
			}
			
			// Processing Users
			Iterator iterator2 = do_users.getRows("FAPExcludedUsers");
			while(iterator2.hasNext()) {
				Row row = (Row) iterator2.next();
				HashMap exclude_users = new HashMap();
				// Users go out as UserSID entries whose VALUE is the SID_STRING found by USER_ID;
				// the same query object is reused, and each iteration replaces its criteria before
				// the fetch.
				exclude_users.put("RULE", "UserSID");
				exclude_users.put("CONDITION", row.get("CONDITION_ID"));
				Criteria users_SID_criteria = new Criteria(Column.getColumn("ADSMUserGeneralDetails", "USER_ID"), row.get("USER_ID"), QueryConstants.EQUAL);
				users_SIDQuery.setCriteria(users_SID_criteria);
	
				DataObject do_users_SID = CommonUtil.getPersistence().get(users_SIDQuery);
	
				Row sid = do_users_SID.getRow("ADSMUserGeneralDetails");
				// A user with no details row is logged and left out, so the agent never receives
				// an entry without a SID.
				if(sid == null){
					logger.log(Level.WARNING, "Excluded user details not found: " + row.get("USER_ID"));
					continue;
				}
				exclude_users.put("VALUE", sid.get("SID_STRING"));
				all_rule_list.put(ServerUtil.getInstance().mapToJSONObject(exclude_users));
			}
			
			// Processing Computer Accounts
			Iterator iterator3 = do_computer_accounts.getRows("FAPExcludedComputerAccounts");
			while(iterator3.hasNext()) {
				Row row = (Row) iterator3.next();
				HashMap exclude_computer_accounts = new HashMap();
				// Computer accounts are sent with the same UserSID rule name as users; ACCOUNT_ID
				// is matched against COMPUTER_ID to find the SID.
				exclude_computer_accounts.put("RULE", "UserSID");
				exclude_computer_accounts.put("CONDITION", row.get("CONDITION_ID"));
				Criteria computer_accounts_SID_criteria = new Criteria(Column.getColumn("ADSMComputerGeneralDetails", "COMPUTER_ID"), row.get("ACCOUNT_ID"), QueryConstants.EQUAL);
				computer_accounts_SIDQuery.setCriteria(computer_accounts_SID_criteria);
	
				DataObject do_computer_accounts_SID = CommonUtil.getPersistence().get(computer_accounts_SIDQuery);
	
				Row sid = do_computer_accounts_SID.getRow("ADSMComputerGeneralDetails");
				// Same skip as for users when the account has no details row.
				if(sid == null){
					logger.log(Level.WARNING, "Excluded computer account details not found: " + row.get("ACCOUNT_ID"));
					continue;
				}
				exclude_computer_accounts.put("VALUE", sid.get("SID_STRING"));
				all_rule_list.put(ServerUtil.getInstance().mapToJSONObject(exclude_computer_accounts));
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return all_rule_list;
	}
	
	
	// Exclude configuration Rule Variables
	
	/**
	 * Retrieves the exclude configuration rule variables
	 * @return array of object_id and object_name
	 */	

	public static ArrayList<HashMap<String, Object>> getRuleVariables() throws Exception{
		ArrayList<HashMap<String, Object>> rulelist= new ArrayList<HashMap<String, Object>>();
		try{
			Table one= Table.getTable("FAPExcludeRuleVariables");
			// These three variables are filtered out with NOT_IN, so only the variables that can
			// be picked for a FAPExcludeRules row remain in the list.
			String[] rules = {"UserSID", "FileTypeExtension", "ComputerAccount"};
			
			SelectQuery sq = new SelectQueryImpl(one);
			sq.addSelectColumn(Column.getColumn("FAPExcludeRuleVariables","RULE_VARIABLE_ID"));
			sq.addSelectColumn(Column.getColumn("FAPExcludeRuleVariables","DISPLAY_NAME"));
			Criteria c = new Criteria(Column.getColumn("FAPExcludeRuleVariables", "RULE_VARIABLE_NAME"), rules, QueryConstants.NOT_IN);
			sq.setCriteria(c);
			DataObject dataObj = CommonUtil.getPersistence().get(sq);
	
			Iterator iterator = dataObj.getRows("FAPExcludeRuleVariables");
			while(iterator.hasNext()) {
				Row row = (Row) iterator.next();
				HashMap<String, Object> rule_variable = new HashMap<String, Object>();
				rule_variable.put("OBJECT_ID", row.get("RULE_VARIABLE_ID"));
				// DISPLAY_NAME is used as a bundle key, so OBJECT_NAME is the localized label,
				// while OBJECT_ID stays the raw RULE_VARIABLE_ID.
				rule_variable.put("OBJECT_NAME", rb.getString((String) row.get("DISPLAY_NAME")));
				rulelist.add(rule_variable);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return rulelist;
	}
	
	/**
	 * @desc Retrieves the rule and condition mapping
	 * @param void 
	 * @return ArrayList
	 */	

	public static ArrayList<HashMap<String,Object>> getRuleAndConditionVariableMapping() throws Exception{
		
		ArrayList<HashMap<String, Object>> rulelist= new ArrayList<HashMap<String, Object>>();
		
		Table base = Table.getTable("FAPConditionVariables");
		SelectQuery sq1 = new SelectQueryImpl(base);
		// The inner join keeps only conditions that appear in FAPExcludeRuleAndConditionMapping.
		// No rule column is selected or filtered, so the result is one flat list of conditions
		// with localized names, not grouped per rule.
		Criteria c2 = new Criteria(Column.getColumn("FAPConditionVariables", "CONDITION_ID"), Column.getColumn("FAPExcludeRuleAndConditionMapping", "CONDITION_ID"), QueryConstants.EQUAL);
	    // Building the join happens outside the try, so a failure here propagates instead of being
	    // printed.
	    Join ruleConditionMappingJoin =  new Join("FAPConditionVariables","FAPExcludeRuleAndConditionMapping",c2,Join.INNER_JOIN);
		try{
	    	    	
	    	sq1.addJoin(ruleConditionMappingJoin);
	    	sq1.addSelectColumn(Column.getColumn("FAPConditionVariables", "CONDITION_ID"));
	    	sq1.addSelectColumn(Column.getColumn("FAPConditionVariables", "DISPLAY_NAME"));
	    	DataObject dobj = CommonUtil.getPersistence().get(sq1);	    
	    	
	    	Iterator iterator = dobj.getRows("FAPConditionVariables");
	    	
			while(iterator.hasNext()) {
				Row row1 = (Row) iterator.next();
				HashMap<String, Object> rule_variable = new HashMap<String, Object>();
				rule_variable.put("OBJECT_ID", row1.get("CONDITION_ID"));
				rule_variable.put("OBJECT_NAME", rb.getString((String) row1.get("DISPLAY_NAME")));
				rulelist.add(rule_variable);
			}
	    	
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return rulelist;
	}
	
	// Exclude filetypes data retrieve
	/*   actually returns filelist
	 *   FileType Data are retrieved from database and returned as Array List
	 */
	public static ArrayList<HashMap<String,Object>> getExcludedFileTypes(Object domainID, Object serverID){
		ArrayList<HashMap<String,Object>> filelist = new ArrayList<HashMap<String,Object>>();
		
		try
		{	
			Table one=Table.getTable("FAPExcludedFileTypes");
			
	        SelectQuery sq=new SelectQueryImpl(one);
	        sq.addSelectColumn(Column.getColumn(null,"*"));			
	        
	        // DOMAIN_ID is matched with LIKE and SERVER_ID with EQUAL; the fetched set holds the
	        // domain's shared rows plus rows of the given server.
	        Criteria criteria_domain = new Criteria(Column.getColumn("FAPExcludedFileTypes", "DOMAIN_ID"), domainID, QueryConstants.LIKE);
	        Criteria criteria_server_given = new Criteria(Column.getColumn("FAPExcludedFileTypes", "SERVER_ID"), serverID, QueryConstants.EQUAL);
	        Criteria criteria_server_null = new Criteria(Column.getColumn("FAPExcludedFileTypes", "SERVER_ID"), null, QueryConstants.EQUAL);
	        sq.setCriteria(criteria_domain.and((criteria_server_given.or(criteria_server_null))));
	        
	        DataObject dataObj=CommonUtil.getPersistence().get(sq);
			
			//  since server and domain rows are mixed, server rows and domain rows are filtered separately
			//  and added to the same list
			
	        Iterator iterator = dataObj.getRows("FAPExcludedFileTypes",new Criteria(Column.getColumn("FAPExcludedFileTypes", "SERVER_ID"), serverID, QueryConstants.LIKE));
			// The first pass keeps rows whose SERVER_ID matches serverID and the second pass keeps
			// SERVER_ID-null rows, so server entries always come first. Example: a server row for
			// type 5 and a domain row for type 9 give [{exclude_filetypes_server:{filetype_id:5}},
			// {exclude_filetypes_domain:{filetype_id:9}}].
			while(iterator.hasNext())
			{ 
				Row row = (Row) iterator.next();
				HashMap<String,Object> exclude_map = new HashMap<String,Object>();
				HashMap<String,Object> exclude_map_server = new HashMap<String,Object>();
				exclude_map.put("filetype_id",row.get("FILETYPE_ID"));
				exclude_map_server.put("exclude_filetypes_server", exclude_map);
				filelist.add(exclude_map_server);
			}

			Iterator iterator1 = dataObj.getRows("FAPExcludedFileTypes",new Criteria(Column.getColumn("FAPExcludedFileTypes", "SERVER_ID"), null, QueryConstants.LIKE));
			while(iterator1.hasNext()){ 
				Row row = (Row) iterator1.next();
		
				HashMap<String,Object> exclude_map = new HashMap<String,Object>();
				HashMap<String,Object> exclude_map_domain = new HashMap<String,Object>();
				exclude_map.put("filetype_id",row.get("FILETYPE_ID"));
				exclude_map_domain.put("exclude_filetypes_domain", exclude_map);
				filelist.add(exclude_map_domain);
			}
			
		}
		catch(Exception ex)
		{
			// Entries added before a failure are still returned.
			logger.log(Level.SEVERE, "Get exclude configuration file types Error", ex);
		}
	
		return filelist;
	}
	
	/**
	 * @desc Stores the excluded filetypes in the database
	 * @param long domainId, long serverId, Object value
	 * @return boolean 
	 */	
	
	public static boolean setExcludedFileTypes(long domainId, long serverId, Object value){
		// value must be a JSONArray of numeric ids; the cast sits in the loop header outside the
		// try, so a non-array throws to the caller. Each id is inserted as its own row in its own
		// update, so a failing id only clears success while the other ids are still written.
		Boolean success = true;
		for(int i=0;i<((JSONArray)value).length();i++){
			Row r = new Row("FAPExcludedFileTypes");
			try {
				r.set("RULE_VARIABLE_ID", Long.valueOf(2L));
				r.set("CONDITION_ID", Long.valueOf(1L));
				r.set("FILETYPE_ID", Long.valueOf(((JSONArray)value).getLong(i)));
				// A zero domain or server leaves that column unset; a row without SERVER_ID is
				// what the readers treat as domain-wide.
				if(domainId != 0){
					r.set("DOMAIN_ID", Long.valueOf(domainId));
				}
				if(serverId != 0){
					r.set("SERVER_ID", Long.valueOf(serverId));
				}
				DataObject dataObject = new WritableDataObject();
				dataObject.addRow(r);
				CommonUtil.getPersistence().update(dataObject);
							
			} catch (Exception e) {
				e.printStackTrace();
				success = false;
			}
			
		}
		
		return success;
	}
	
	
	//** Exclude filetypes data retrieve End
	
	
	
	// Exclude Users data retrieve
	
	/*   actually returns userlist
	 *   Users Data are retrieved from database and returned as Array List
	 */
	
	public static ArrayList<HashMap<String,Object>> getExcludedUsers(Object domainID, Object serverID){
		ArrayList<HashMap<String,Object>> userlist= new ArrayList<HashMap<String,Object>>();
		
		try
		{	
			Table one=Table.getTable("FAPExcludedUsers");
			
	        SelectQuery sq=new SelectQueryImpl(one);
	        sq.addSelectColumn(Column.getColumn(null,"*"));			
	        
	        Criteria criteria_domain = new Criteria(Column.getColumn("FAPExcludedUsers", "DOMAIN_ID"), domainID, QueryConstants.LIKE);
	        Criteria criteria_server_given = new Criteria(Column.getColumn("FAPExcludedUsers", "SERVER_ID"), serverID, QueryConstants.EQUAL);
	        Criteria criteria_server_null = new Criteria(Column.getColumn("FAPExcludedUsers", "SERVER_ID"), null, QueryConstants.EQUAL);
	        sq.setCriteria(criteria_domain.and((criteria_server_given.or(criteria_server_null))));
	        
	        DataObject dataObj=CommonUtil.getPersistence().get(sq);
			
			//  since server and domain rows are mixed, server rows and domain rows are filtered separately
			//  and added to the same list
			
	        Iterator iterator = dataObj.getRows("FAPExcludedUsers",new Criteria(Column.getColumn("FAPExcludedUsers", "SERVER_ID"), serverID, QueryConstants.LIKE));
			while(iterator.hasNext())
			{ 
				Row row = (Row) iterator.next();
				HashMap<String,Object> exclude_map = new HashMap<String,Object>();
				HashMap<String,Object> exclude_map_server = new HashMap<String,Object>();
				
				// USER_ID is turned into a String here, while the file type and account readers
				// pass their ids through as stored; a null USER_ID would throw and end the read
				// with the entries built so far.
				exclude_map.put("user_id",row.get("USER_ID").toString());
				exclude_map_server.put("exclude_users_server", exclude_map);
				userlist.add(exclude_map_server);
			}
	        
			
			Iterator iterator1 = dataObj.getRows("FAPExcludedUsers",new Criteria(Column.getColumn("FAPExcludedUsers", "SERVER_ID"), null, QueryConstants.LIKE));
			while(iterator1.hasNext())
			{ 
				Row row = (Row) iterator1.next();
	
				HashMap<String,Object> exclude_map = new HashMap<String,Object>();
				HashMap<String,Object> exclude_map_domain = new HashMap<String,Object>();
				exclude_map.put("user_id",row.get("USER_ID").toString());
				exclude_map_domain.put("exclude_users_domain", exclude_map);
				userlist.add(exclude_map_domain);
			}
			
		}
		catch(Exception ex)
		{
			logger.log(Level.SEVERE, "Get exclude configuration users Error", ex);
		}
	
		return userlist;
	
	}
	
	/**
	 * @desc Stores the excluded users in the database
	 * @param long domainId, long serverId, Object value
	 * @return boolean 
	 */	
	
	public static boolean setExcludedUsers(long domainId, long serverId, Object value){
		// Same per-id insert as for file types, with RULE_VARIABLE_ID 1 and the ids written to
		// USER_ID; a non-array value throws from the loop header.
		Boolean success = true;
		for(int i=0;i<((JSONArray)value).length();i++){
			Row r = new Row("FAPExcludedUsers");
			try {
				r.set("RULE_VARIABLE_ID", Long.valueOf(1L));
				r.set("CONDITION_ID", Long.valueOf(1L));
				r.set("USER_ID", Long.valueOf(((JSONArray)value).getLong(i)));
				if(domainId != 0){
					r.set("DOMAIN_ID", Long.valueOf(domainId));
				}
				if(serverId != 0){
					r.set("SERVER_ID", Long.valueOf(serverId));
				}
				DataObject dataObject = new WritableDataObject();
				dataObject.addRow(r);
				CommonUtil.getPersistence().update(dataObject);
				
			} catch (Exception e) {
				e.printStackTrace();
				success = false;
			}
			
		}
		
		return success;
	}
	
	//** Exclude Users data retrieve End
	
	
	//**Exclude Computer Accounts data retrieve
	
	/*   actually returns computeraccountlist
	 *   Computer Account Data are retrieved from database and returned as Array List
	 */
	
	public static ArrayList<HashMap<String,Object>> getExcludedComputerAccounts(Object domainID, Object serverID){
	ArrayList<HashMap<String,Object>> computeraccountlist= new ArrayList<HashMap<String,Object>>();
		
		try
		{	
			Table one=Table.getTable("FAPExcludedComputerAccounts");
			
	        SelectQuery sq=new SelectQueryImpl(one);
	        sq.addSelectColumn(Column.getColumn(null,"*"));			
	        
	        // Same two-scope selection as for file types and users, applied to
	        // FAPExcludedComputerAccounts.
	        Criteria criteria_domain = new Criteria(Column.getColumn("FAPExcludedComputerAccounts", "DOMAIN_ID"), domainID, QueryConstants.LIKE);
	        Criteria criteria_server_given = new Criteria(Column.getColumn("FAPExcludedComputerAccounts", "SERVER_ID"), serverID, QueryConstants.EQUAL);
	        Criteria criteria_server_null = new Criteria(Column.getColumn("FAPExcludedComputerAccounts", "SERVER_ID"), null, QueryConstants.EQUAL);
	        sq.setCriteria(criteria_domain.and((criteria_server_given.or(criteria_server_null))));
	        
	        DataObject dataObj=CommonUtil.getPersistence().get(sq);
			
			//  since server and domain rows are mixed, server rows and domain rows are filtered separately
			//  and added to the same list
			
	        Iterator iterator = dataObj.getRows("FAPExcludedComputerAccounts", new Criteria(Column.getColumn("FAPExcludedComputerAccounts", "SERVER_ID"), serverID, QueryConstants.LIKE));
			while(iterator.hasNext())
			{ 
				Row row = (Row) iterator.next();
				HashMap<String,Object> exclude_map = new HashMap<String,Object>();
				HashMap<String,Object> exclude_map_server = new HashMap<String,Object>();
				// The account id is returned under the key user_id, the same key the user list
				// uses, inside the exclude_computer_accounts_server and
				// exclude_computer_accounts_domain wrappers.
				exclude_map.put("user_id",row.get("ACCOUNT_ID"));
				exclude_map_server.put("exclude_computer_accounts_server", exclude_map);
				computeraccountlist.add(exclude_map_server);
			}
	        
			
			Iterator iterator1 = dataObj.getRows("FAPExcludedComputerAccounts",new Criteria(Column.getColumn("FAPExcludedComputerAccounts", "SERVER_ID"), null, QueryConstants.LIKE));
			while(iterator1.hasNext())
			{ 
				Row row = (Row) iterator1.next();
	
				HashMap<String,Object> exclude_map = new HashMap<String,Object>();
				HashMap<String,Object> exclude_map_domain = new HashMap<String,Object>();
				exclude_map.put("user_id",row.get("ACCOUNT_ID"));
				exclude_map_domain.put("exclude_computer_accounts_domain", exclude_map);
				computeraccountlist.add(exclude_map_domain);
			}
			
		}
		catch(Exception ex)
		{
			logger.log(Level.SEVERE, "Get exclude configuration cpmputer accounts Error", ex);
		}
	
		return computeraccountlist;
	}
	
	/*
	 * Stores the Excluded Computer Accounts selected in the configuration in the database 
	 * */
	
	public static boolean setExcludedComputerAccounts(long domainId, long serverId, Object value){

		// Same per-id insert with RULE_VARIABLE_ID 6 and the ids written to ACCOUNT_ID; success is
		// false if any single insert failed.
		Boolean success = true;
		for(int i=0;i<((JSONArray)value).length();i++){
			Row r = new Row("FAPExcludedComputerAccounts");
			try {
				r.set("RULE_VARIABLE_ID", Long.valueOf(6L));
				r.set("CONDITION_ID", Long.valueOf(1L));
				r.set("ACCOUNT_ID", Long.valueOf(((JSONArray)value).getLong(i)));
				if(domainId != 0){
					r.set("DOMAIN_ID", Long.valueOf(domainId));
				}
				if(serverId != 0){
					r.set("SERVER_ID", Long.valueOf(serverId));
				}
				DataObject dataObject = new WritableDataObject();
				dataObject.addRow(r);
				CommonUtil.getPersistence().update(dataObject);
				
			} catch (Exception e) {
				e.printStackTrace();
				success = false;
			}
			
		}
		
		return success;
	}
		
	//** Exclude computer accounts data retrieve End
	
	//**Exclude Rules data retrieve
		
	/*                 actually returns excludelist
	 *   Excluded Rules are retrieved from database and returned as Array List
	 */

	public static ArrayList<HashMap<String,Object>> getExcludeRules(Object domainID, Object serverID){
		
		ArrayList<HashMap<String,Object>> excludelist= new ArrayList<HashMap<String,Object>>();
	
		try
		{	
			Table one=Table.getTable("FAPExcludeRules");
			Table two = Table.getTable("FAPExcludeRuleVariables");
			Table three = Table.getTable("FAPConditionVariables");
	        SelectQuery sq=new SelectQueryImpl(one);
	        sq.addSelectColumn(Column.getColumn(null,"*"));			
			// The variable and condition tables are read whole and searched in memory per rule
			// row, which avoids a join for the name lookups.
			SelectQuery sqrule = new SelectQueryImpl(two);
			sqrule.addSelectColumn(Column.getColumn(null,"*"));
			SelectQuery sqcondition = new SelectQueryImpl(three);
			sqcondition.addSelectColumn(Column.getColumn(null,"*"));
			
	        
	        Criteria criteria_domain = new Criteria(Column.getColumn("FAPExcludeRules", "DOMAIN_ID"), domainID, QueryConstants.LIKE);
	        Criteria criteria_server_given = new Criteria(Column.getColumn("FAPExcludeRules", "SERVER_ID"), serverID, QueryConstants.EQUAL);
	        Criteria criteria_server_null = new Criteria(Column.getColumn("FAPExcludeRules", "SERVER_ID"), null, QueryConstants.EQUAL);
	        sq.setCriteria(criteria_domain.and((criteria_server_given.or(criteria_server_null))));
	        DataObject dataObj = CommonUtil.getPersistence().get(sq);
			DataObject ruledataObj = CommonUtil.getPersistence().get(sqrule);
			DataObject conditiondataObj = CommonUtil.getPersistence().get(sqcondition);
		    
			Iterator iterator = dataObj.getRows("FAPExcludeRules",new Criteria(Column.getColumn("FAPExcludeRules", "SERVER_ID"), serverID, QueryConstants.LIKE));
			while(iterator.hasNext())
			{ 
				Row row = (Row) iterator.next();
				HashMap<String,Object> exclude_map = new HashMap<String,Object>();
				HashMap<String,Object> exclude_map_server = new HashMap<String,Object>();
				
				HashMap<String,Object> rule = new HashMap<String,Object>();
				HashMap<String,Object> cdt = new HashMap<String,Object>();
				// Each row gets its rule's DISPLAY_NAME as stored, without bundle lookup, and its
				// condition's CONDITION_VALUE; both are found by id with LIKE in the in-memory
				// data.
				Row rule_name = ruledataObj.getRow("FAPExcludeRuleVariables",new Criteria(Column.getColumn("FAPExcludeRuleVariables", "RULE_VARIABLE_ID"), row.get("RULE_VARIABLE_ID"), QueryConstants.LIKE));
				Row condition_name = conditiondataObj.getRow("FAPConditionVariables",new Criteria(Column.getColumn("FAPConditionVariables", "CONDITION_ID"), row.get("CONDITION_ID"), QueryConstants.LIKE));
				rule.put("OBJECT_ID", row.get("RULE_VARIABLE_ID"));
				rule.put("OBJECT_NAME",rule_name.get("DISPLAY_NAME"));
						
				cdt.put("OBJECT_ID", row.get("CONDITION_ID"));
				cdt.put("OBJECT_NAME",condition_name.get("CONDITION_VALUE"));
				exclude_map.put("rule_id", rule);
				exclude_map.put("condition_id", cdt);
				
				// The stored VALUE text goes out unchanged as exclude_list.
				exclude_map.put("exclude_list", row.get("VALUE"));
				exclude_map_server.put("exclude_rules_server", exclude_map);
				excludelist.add(exclude_map_server);
			}
	        
			
			// Domain rows follow the server rows, in the same order as the other readers, and get
			// the same rule and condition maps.
			Iterator iterator1 = dataObj.getRows("FAPExcludeRules",new Criteria(Column.getColumn("FAPExcludeRules", "SERVER_ID"), null, QueryConstants.LIKE));
			while(iterator1.hasNext())
			{ 
				Row row = (Row) iterator1.next();
	
				HashMap<String,Object> exclude_map = new HashMap<String,Object>();
				HashMap<String,Object> exclude_map_domain = new HashMap<String,Object>();
				
				HashMap<String,Object> rule = new HashMap<String,Object>();
				HashMap<String,Object> cdt = new HashMap<String,Object>();

				Row rule_name = ruledataObj.getRow("FAPExcludeRuleVariables",new Criteria(Column.getColumn("FAPExcludeRuleVariables", "RULE_VARIABLE_ID"), row.get("RULE_VARIABLE_ID"), QueryConstants.LIKE));
				Row condition_name = conditiondataObj.getRow("FAPConditionVariables",new Criteria(Column.getColumn("FAPConditionVariables", "CONDITION_ID"), row.get("CONDITION_ID"), QueryConstants.LIKE));
				rule.put("OBJECT_ID", row.get("RULE_VARIABLE_ID"));
				rule.put("OBJECT_NAME",rule_name.get("DISPLAY_NAME"));
						
				cdt.put("OBJECT_ID", row.get("CONDITION_ID"));
				cdt.put("OBJECT_NAME",condition_name.get("CONDITION_VALUE"));
				
				exclude_map.put("rule_id", rule);
				exclude_map.put("condition_id", cdt);
				exclude_map.put("exclude_list", row.get("VALUE"));
				// domain level rules are marked read-only when a server is given
				if(serverID != null){
					exclude_map.put("readonly", Boolean.TRUE);
				}
				exclude_map_domain.put("exclude_rules_domain", exclude_map);
				excludelist.add(exclude_map_domain);
			}
			
		}
		catch(Exception ex)
		{
			logger.log(Level.SEVERE, "Get exclude configuration rules Error", ex);
		}
	
		return excludelist;
	
	}

	/**
	 * Writes one FAPExcludeRules row from the rule and condition OBJECT_IDs, read with getInt and
	 * widened to Long, plus the raw value string. A missing OBJECT_ID or a failed insert only
	 * makes the result false, because the exception is caught and printed here.
	 */
	public static boolean setExcludeRules(long domainId, long serverId, JSONObject rule, JSONObject condition, String value){
		Boolean success = true;
		Row r = new Row("FAPExcludeRules");
		try {
			r.set("RULE_VARIABLE_ID", Long.valueOf(rule.getInt("OBJECT_ID")));
			r.set("CONDITION_ID", Long.valueOf(condition.getInt("OBJECT_ID")));
			r.set("VALUE", value);
			if(domainId != 0){
				r.set("DOMAIN_ID", Long.valueOf(domainId));
			}
			if(serverId != 0){
				r.set("SERVER_ID", Long.valueOf(serverId));
			}
			DataObject dataObject = new WritableDataObject();
			dataObject.addRow(r);
			CommonUtil.getPersistence().update(dataObject);
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}
	
		
		return success;
	}
	
}
