/*
 * Stores and reads file-audit rules for two kinds of configuration: report profiles and exclude
 * settings. A rule is a rule variable, a condition and one or more values. addRules writes one
 * FAPRuleTableNameMapping row to obtain a RULE_ID, a mapping row tying that ID to a profile or to
 * a domain/server, and value rows into the per-variable table named by the static ruleTableMap.
 * getRules walks the same path backwards, then reshapes the values either as saved or, with
 * isAgent, into agent-ready forms such as SAM account IDs or file extensions. The remaining
 * methods read the variable, condition and parameter lookup tables that rules are built from.
 */
package com.calvodex.fileauditplus.modules.rule;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.calvodex.fap.auditing.server.FileServerManager;
import com.calvodex.fap.auditing.server.shares.FAPSharesHandler;
import com.calvodex.fap.common.server.ServerUtil;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.objects.GroupHandler;
import com.calvodex.fap.common.server.objects.OUHandler;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fileauditplus.constants.RuleConstants;
import com.calvodex.fileauditplus.modules.profile.ReportProfileConfigurationManager;
import com.calvodex.fileauditplus.objects.rule.RuleObject;
import com.calvodex.fileauditplus.objects.server.ComputerObject;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class RuleManager {

    /**
     * Resolves the DISPLAY_NAME keys stored in the lookup tables into localized text for every
     * OBJECT_NAME this class returns.
     */
    private static final AdventNetResourceBundle RB= ResourceBundleMgr.getInstance().getBundle();
    private static Logger logger = Logger.getLogger(RuleManager.class.getName());

    protected static final HashMap<Long, String> REPORT_PROFILE_ID_NAME_MAP = new HashMap<Long, String>();

    /**
     * Read without a lock in getInstance, so it must stay volatile for the double-checked locking
     * there to publish a fully built object.
     */
    private static volatile RuleManager instance = null;

    /**
     * Maps a rule variable ID, as a String, to the table that holds that variable's values; filled
     * once by the static block and read by addRules to route value rows.
     */
    private static JSONObject ruleTableMap=new JSONObject();

    /**
     * The three directory object classes a "user" rule can hold, in the order addRules writes
     * them; the same strings are stored in OBJECT_CLASS and read back by getRules.
     */
    private static String objectArray[] = {"userObject","groupObject","oUObject"};

    static{
        // Loads every FAPExcludeRuleVariables row when the class is first used; if the read fails
        // the stack trace is printed and the map stays empty, so addRules then finds no table name
        // for any variable.
        SelectQuery mappingTable = new SelectQueryImpl(new Table("FAPExcludeRuleVariables"));
        mappingTable.addSelectColumn(Column.getColumn(null, "*"));
        Criteria criteria = new Criteria();
        try{
            DataObject obj = CommonUtil.getPersistence().get(mappingTable);
            Iterator it=obj.getRows("FAPExcludeRuleVariables");
            while(it.hasNext()){
                Row r= (Row)it.next();
                // Keys are String.valueOf the ID so that addRules, which has the ID as text from
                // JSON, can look it up directly.
                ruleTableMap.put(String.valueOf(r.get("RULE_VARIABLE_ID")), (String)r.get("TABLE_NAME"));

            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both saw null from each creating one. Every other method shown is static, so the
     * instance carries no state of its own.
     */
    public static RuleManager getInstance() {
        if (instance == null) {
            synchronized (RuleManager.class) {
                if (instance == null) {
                    instance = new RuleManager();
                }
            }
        }
        return instance;
    }

    /**
     * Persists each usable rule in ruleList and returns 1, or 0 if any step throws; the exception
     * is logged, not rethrown. Entries without "condition" or "value", or whose value prints as an
     * empty string, are skipped. configType picks the mapping: PROFILE_CONFIGURATION uses
     * profileID and isInclude, EXCLUDE_CONFIGURATION uses domainID and serverID. All mapping and
     * value rows are collected in finalDataObject and written in a single update at the end.
     */
    public static int addRules(JSONArray ruleList, Long profileID, Long domainID, Long serverID, Long configType, Boolean isInclude)
    throws Exception{
        int status = 1;
        DataObject finalDataObject = new WritableDataObject();
        try {
            for (int i = 0; i < ruleList.length(); i++) {
                JSONObject rule = (JSONObject) ruleList.get(i);
                // A value such as "" or [] prints with length 0 or 2; only the empty string is
                // rejected here, so an empty JSON array still passes.
                if (rule.has("condition") && rule.has("value") && rule.get("value").toString().length() > 0 ) {
                    String ruleVariableID = ((JSONObject) rule.get("rule")).get("OBJECT_ID").toString();
                    String ruleTableName = (String)ruleTableMap.get(ruleVariableID.toString());


                    // Written in its own update right away because the generated UNIQUE_ID is
                    // needed as RULE_ID by every row built below; these rows are therefore stored
                    // before, and apart from, the final batch.
                    Row tableNameMapping = new Row("FAPRuleTableNameMapping");
                    tableNameMapping.set("TABLE_NAME",ruleTableName);
                    DataObject dataObject =  new WritableDataObject();
                    dataObject.addRow(tableNameMapping);
                    CommonUtil.getPersistence().update(dataObject);
                    // UNIQUE_ID is read from the same Row after the update, so it relies on the
                    // persistence layer filling the generated key back into that object.
                    Long ruleID = (Long)tableNameMapping.get("UNIQUE_ID");

                    // With any configType other than the two constants, no mapping row is added,
                    // yet value rows are still written for the new RULE_ID.
                    if(configType == RuleConstants.PROFILE_CONFIGURATION){
                        String mappingTableName = "FAPProfileRuleMapping";
                        Row mappingTable = new Row(mappingTableName);
                        mappingTable.set("RULE_ID", ruleID);
                        mappingTable.set("PROFILE_ID", profileID);
                        mappingTable.set("IS_INCLUDE",isInclude);

                        finalDataObject.addRow(mappingTable);
                    }else if(configType == RuleConstants.EXCLUDE_CONFIGURATION){
                        String mappingTableName = "FAPExcludeConfigRuleMapping";
                        Row mappingTable = new Row(mappingTableName);
                        mappingTable.set("RULE_ID",ruleID);
                        mappingTable.set("DOMAIN_ID",domainID);
                        mappingTable.set("SERVER_ID",serverID);
                        finalDataObject.addRow(mappingTable);
                    }




                    // Default row for a single-valued rule; the multi-valued and "user" paths
                    // replace it with fresh rows per value.
                    Row ruleTable = new Row(ruleTableName);

                    RuleObject rObj = new RuleObject(ruleVariableID);

                    Object valueObj = rule.get("value");
                    JSONArray valueArray = new JSONArray();
                    JSONArray adObjectArray = new JSONArray();



                    // The variable's flag decides how the incoming value is unpacked:
                    // array-holding flags fill valueArray, the enumerated ones reduce valueObj to
                    // its OBJECT_ID, and any other flag (for example "time") leaves valueObj as
                    // given.
                    if(rObj.getFlag() != null) {
                        switch (rObj.getFlag()) {

                            // Writes one row per directory object, tagged with its class. For
                            // value {"userObject":["a","b"],"groupObject":["g"]} three rows are
                            // added with the same RULE_ID: a/userObject, b/userObject and
                            // g/groupObject; empty or absent keys add nothing.
                            case "user":

                                for(int obj = 0; obj< objectArray.length; obj++){
                                    JSONObject tempJobj = ((JSONObject)valueObj);
                                    if(tempJobj.has(objectArray[obj]) && ((JSONArray)tempJobj.get(objectArray[obj])).length()>0) {
                                        adObjectArray = (JSONArray) ((JSONObject) valueObj).get(objectArray[obj]);
                                        for(int k=0; k<adObjectArray.length(); k++){
                                            ruleTable = new Row(ruleTableName);
                                            ruleTable.set("RULE_ID",ruleID);
                                            ruleTable.set("RULE_VARIABLE_ID",ruleVariableID);
                                            ruleTable.set("CONDITION_ID",((JSONObject)rule.get("condition")).get("OBJECT_ID"));
                                            ruleTable.set("VALUE",adObjectArray.get(k));
                                            ruleTable.set("OBJECT_CLASS",objectArray[obj]);
                                            finalDataObject.addRow(ruleTable);
                                        }
                                    }
                                }
                                break;
                            case "filetype":
                                valueArray = (JSONArray) valueObj;
                                break;
                            case "computer":
                                valueArray = (JSONArray) ((JSONObject) valueObj).get("computerObject");
                                break;
                            case "action":
                                valueArray = (JSONArray) ((JSONObject) valueObj).get("actionsList");
                                break;
                            case "monitorObject":
                                valueArray = (JSONArray) ((JSONObject) valueObj).get("sharesList");
                                // Saving a shares rule also pushes the chosen share IDs to the
                                // server's share settings, before the final batch is written; a
                                // later failure in this method does not undo that call.
                                FAPSharesHandler.updateServerSharesFromAlerts(serverID,ServerUtil.getInstance().jsonArrayToLongArrayList(valueArray));
                                break;
                            case "monitorType":
                            case "accessType":
                            case "fileProperty":
                            case "eventGenerated":
                                // Only the ID of the picked parameter is stored; getRules turns it
                                // back into the full parameter row via getNameAndIDFromDB.
                                valueObj = ((JSONObject) valueObj).get("OBJECT_ID");
                                break;
                        }
                    }

                    // User-variable rows were already added by the "user" case, so both branches
                    // exclude that variable ID to avoid a second set of rows. For a multi-valued
                    // variable with valueArray ["3","7"], two rows share RULE_ID and CONDITION_ID
                    // and differ only in VALUE; an empty array writes no value row.
                    if (rObj.isMultiValued() && !ruleVariableID.equals(RuleConstants.USER_VARIABLE_ID.toString())) {
                        for (int j = 0; j < valueArray.length(); j++) {
                            ruleTable = new Row(ruleTableName);
                            ruleTable.set("RULE_ID",ruleID);
                            ruleTable.set("RULE_VARIABLE_ID",ruleVariableID);
                            ruleTable.set("CONDITION_ID",((JSONObject)rule.get("condition")).get("OBJECT_ID"));
                            ruleTable.set("VALUE",valueArray.get(j));
                            finalDataObject.addRow(ruleTable);
                        }
                    } else if(!ruleVariableID.equals(RuleConstants.USER_VARIABLE_ID.toString())){
                        ruleTable.set("RULE_ID",ruleID);
                        ruleTable.set("RULE_VARIABLE_ID",ruleVariableID);
                        ruleTable.set("CONDITION_ID",((JSONObject)rule.get("condition")).get("OBJECT_ID"));
                        ruleTable.set("VALUE",valueObj);
                        finalDataObject.addRow(ruleTable);
                    }
                }
            }
            CommonUtil.getPersistence().update(finalDataObject);

        } catch (Exception e) {
            status = 0;
            logger.log(Level.SEVERE, " Error in adding rules ",e);
        }
        return status;
    }

    /**
     * Returns the rules saved for a profile (reportid with isInclude) or for an exclude scope
     * (domainid and/or serverid) as a JSON array. Non-agent callers get the variables flagged
     * default for that configuration first, with saved rules replacing or following them; agent
     * callers get only saved rules, with values translated for the agent. Any exception inside the
     * main try is printed and whatever was built so far is returned. The final element always
     * carries "last": true when the array is non-empty.
     */
    public static JSONArray getRules(Object reportid, Object domainid, Object serverid, Long configType, Boolean isInclude, Boolean isAgent)throws Exception{
        int ruleIndex = 0;
        JSONArray rules = new JSONArray();
        ArrayList<HashMap<String, Object>> rulelist = new ArrayList<>();
        RelationalAPI relationalAPI = RelationalAPI.getInstance();
        DataSet ruleSelectorDataObj = null;
        Connection connection = null;

        RuleObject rObj = new RuleObject();

        SelectQuery ruleSelector=null;
        Criteria ruleSelectorCriteria = new Criteria();
        Criteria ruleTypeCriteria = new Criteria();
        Criteria serverIDCriteria = null;
        Criteria domainIDCriteria = null;
        Join ruleTableNameJoin = new Join();

        Boolean isDefault = Boolean.FALSE;
        Set tableNamesForCluster=new HashSet();
        ComputerObject cObj = new ComputerObject();
        // Needed for the server type checks later: domain-server membership expansion and the
        // cluster share rule.
        if(serverid !=null) {
        	cObj = FileServerManager.getInstance().getAuditComputerObject(Long.parseLong(serverid.toString()));
        }
        try{
            if(configType ==  RuleConstants.PROFILE_CONFIGURATION) {
                if(!isAgent) {
                	rules = getRuleVariableProperties("IS_PROFILE_DEFAULT");
                }
                ruleSelector = new SelectQueryImpl(new Table("FAPProfileRuleMapping"));
                // Selects the profile's rules of one kind only, include or exclude, by also
                // matching IS_INCLUDE.
                ruleSelectorCriteria = new Criteria(Column.getColumn("FAPProfileRuleMapping","PROFILE_ID"), reportid,QueryConstants.LIKE);
                ruleTypeCriteria = new Criteria(Column.getColumn("FAPProfileRuleMapping","IS_INCLUDE"), isInclude,QueryConstants.EQUAL);
                ruleTableNameJoin = new Join("FAPProfileRuleMapping", "FAPRuleTableNameMapping",new String[]{"RULE_ID"},new String[]{"UNIQUE_ID"},Join.INNER_JOIN);
                ruleSelector.setCriteria(ruleSelectorCriteria.and(ruleTypeCriteria));
            }else if(configType ==  RuleConstants.EXCLUDE_CONFIGURATION) {
                if(!isAgent) {
                	rules = getRuleVariableProperties("IS_EXCLUDE_DEFAULT");
                }
                ruleSelector = new SelectQueryImpl(new Table("FAPExcludeConfigRuleMapping"));
                // Each setCriteria replaces the previous one, so when both IDs are given the
                // domain criteria wins; it matches rules with that DOMAIN_ID and no SERVER_ID,
                // i.e. domain-wide rules.
                if(serverid != null) {
                    serverIDCriteria = new Criteria(Column.getColumn("FAPExcludeConfigRuleMapping", "SERVER_ID"), serverid, QueryConstants.LIKE);
                    ruleSelector.setCriteria(serverIDCriteria);
                }
                if(domainid != null) {
                    domainIDCriteria = new Criteria(Column.getColumn("FAPExcludeConfigRuleMapping", "DOMAIN_ID"), domainid, QueryConstants.LIKE).and(new Criteria(Column.getColumn("FAPExcludeConfigRuleMapping", "SERVER_ID"), null, QueryConstants.LIKE));
                    ruleSelector.setCriteria(domainIDCriteria);
                }
                // An agent needs both its server's own rules and the domain-wide ones, so the two
                // criteria are combined with OR; this reads both, so both IDs are expected to be
                // set on this path.
                if(isAgent)
                	ruleSelector.setCriteria(serverIDCriteria.or(domainIDCriteria));
                ruleTableNameJoin = new Join("FAPExcludeConfigRuleMapping", "FAPRuleTableNameMapping",new String[]{"RULE_ID"},new String[]{"UNIQUE_ID"},Join.INNER_JOIN);
            }

            connection = relationalAPI.getConnection();
            // The inner join keeps only mapping rows that have a FAPRuleTableNameMapping row,
            // giving each RULE_ID its value-table name.
            ruleSelector.addJoin(ruleTableNameJoin);
            ruleSelector.addSelectColumn(Column.getColumn(null,"*"));
            ruleSelectorDataObj = relationalAPI.executeQuery(ruleSelector,connection);

            while(ruleSelectorDataObj.next()) {
                HashMap<String, Object> ruleEntry = new HashMap<>();
                ruleEntry.put("RULE_ID",ruleSelectorDataObj.getValue("RULE_ID"));
                ruleEntry.put("TABLE_NAME", ruleSelectorDataObj.getValue("TABLE_NAME"));
                // Remembers which value tables occur so the cluster branch after the loop can tell
                // whether a share rule was already saved.
                tableNamesForCluster.add(ruleSelectorDataObj.getValue("TABLE_NAME"));
                rulelist.add(ruleEntry);
            }

            // The default list from getRuleVariableProperties marks its final entry "last"; since
            // saved rules will follow, that mark is cleared and set again on the real final entry
            // at the end.
            if (rulelist.size()> 0 && rules.length() > 0) {
                int lastRule = rules.length();
                rules.getJSONObject(lastRule - 1).put("last", Boolean.FALSE);
            }

            for (int i = 0; i < rulelist.size(); i++){
                String tableName = (String) rulelist.get(i).get("TABLE_NAME");
                SelectQuery ruleSelectQuery = new SelectQueryImpl(new Table(tableName));
                // All rows of one rule share its RULE_ID, so this query returns every stored value
                // of that single rule.
                Criteria ruleCriteria = new Criteria(Column.getColumn(tableName,"RULE_ID"),rulelist.get(i).get("RULE_ID"),QueryConstants.EQUAL);
                ruleSelectQuery.setCriteria(ruleCriteria);
                ruleSelectQuery.addSelectColumn(Column.getColumn(null,"*"));
                DataObject ruleObj = CommonUtil.getPersistence().get(ruleSelectQuery);

                JSONArray tempValue = new JSONArray();
                Iterator iterator = ruleObj.getRows(tableName);
                // The first row supplies the variable, condition and first value; the nested loop
                // below then drains the remaining rows, so this outer loop runs at most once per
                // rule and yields one JSON rule per RULE_ID.
                while (iterator.hasNext()) {
                    Row row = (Row) iterator.next();
                    List columns = row.getColumns();
                    JSONObject ruleTemp = new JSONObject();
                    JSONObject rule = new JSONObject();
                    for (int j = 0; j < columns.size(); j++) {

                        ruleTemp.put((String) columns.get(j), row.get((String) columns.get(j)));

                    }

                    // RULE_VARIABLE_ID is read back as a Long, which is why the comparisons with
                    // USER_VARIABLE_ID below use equals on Long values.
                    Long ruleVariableID = (Long) ruleTemp.get("RULE_VARIABLE_ID");

                    rObj = new RuleObject(String.valueOf(ruleVariableID));
                    rule.put("is_unique_entry", rObj.isUnique());

                    JSONObject ruleJSON = new JSONObject();
                    JSONObject conditionJSON = new JSONObject();
                    ruleJSON.put("OBJECT_ID", ruleVariableID);
                    ruleJSON.put("OBJECT_NAME", RB.getString(rObj.getRuleVariableName()));
                    ruleJSON.put("RULE_VARIABLE_NAME", rObj.getRuleVariableNameForAgent()); 

                    rule.put("rule", ruleJSON);

                    conditionJSON.put("OBJECT_ID", ruleTemp.get("CONDITION_ID"));
                    conditionJSON.put("OBJECT_NAME", RB.getString(rObj.getConditionName(String.valueOf(ruleTemp.get("CONDITION_ID")))));

                    // For agents a multi-valued rule's condition ID is sent as 0, replacing the
                    // stored CONDITION_ID.
                    if(rObj.isMultiValued() && isAgent)
                    	conditionJSON.put("OBJECT_ID", 0);
                    rule.put("condition", conditionJSON);

                    String flag = rObj.getFlag();
                    if (flag != null) {
                        // The flag is added as a boolean key, e.g. "filetype": true, mirroring the
                        // keys getRuleVariableProperties sets on default entries.
                        rule.put(flag, true);
                    }

                    // User-variable values keep their OBJECT_CLASS, since the "user" case below
                    // must sort them into users, groups and OUs; other variables keep just the raw
                    // VALUE.
                    if (!ruleVariableID.equals(RuleConstants.USER_VARIABLE_ID) && ruleTemp.has("VALUE")) {
                        tempValue.put(ruleTemp.get("VALUE"));
                    } else if(ruleVariableID.equals(RuleConstants.USER_VARIABLE_ID)){
                    	JSONObject adObject = new JSONObject();
                    	adObject.put("VALUE", ruleTemp.get("VALUE"));
                    	adObject.put("OBJECT_CLASS", ruleTemp.get("OBJECT_CLASS"));
                    	tempValue.put(adObject);
                    }

                    // Only the VALUE and OBJECT_CLASS of later rows are used; their CONDITION_ID
                    // is ignored, so all values of a rule share the first row's condition.
                    while (iterator.hasNext()) {
                        Row rowN = (Row) iterator.next();
                        if(!ruleVariableID.equals(RuleConstants.USER_VARIABLE_ID)){
                            tempValue.put(rowN.get("VALUE"));
                        } else {
                        	JSONObject adObject = new JSONObject();
                        	adObject.put("VALUE", rowN.get("VALUE"));
                        	adObject.put("OBJECT_CLASS", rowN.get("OBJECT_CLASS"));
                        	tempValue.put(adObject);
                        }
                    }
                    // Starting point only: flags handled in the switch overwrite this with their
                    // own shape, while a rule without a flag keeps this first stored value.
                    rule.put("value", ruleTemp.has("VALUE") ? ruleTemp.get("VALUE") : null);

                    JSONObject valueObj = new JSONObject();
                    int adObjectCount;
                    if (flag != null) {
                        switch (flag) {
                            case "user":
                                adObjectCount = tempValue.length();
                                ArrayList<Object> userArrayList = new ArrayList<>();
                                ArrayList<Object> groupArrayList = new ArrayList<>();
                                ArrayList<Object> ouArrayList = new ArrayList<>();
                                JSONArray userJSONArray = new JSONArray();
                                JSONArray groupJSONArray = new JSONArray();
                                JSONArray ouJSONArray = new JSONArray();

                                for(int ctr = 0; ctr < adObjectCount; ctr++){
                                    // Both the class names written by addRules and shorter forms
                                    // ("user", "group", "ou", "oU") are accepted; any other class
                                    // is ignored.
                                    String objectClass = ((JSONObject) tempValue.get(ctr)).getString("OBJECT_CLASS");
                                    switch (objectClass) {
                                        case "userObject":
                                        case "user":
                                            userArrayList.add(((JSONObject) tempValue.get(ctr)).get("VALUE").toString());
                                            userJSONArray.put(((JSONObject) tempValue.get(ctr)).get("VALUE").toString());
                                            break;
                                        case "groupObject":
                                        case "group":
                                            groupArrayList.add(((JSONObject) tempValue.get(ctr)).get("VALUE").toString());
                                            groupJSONArray.put(((JSONObject) tempValue.get(ctr)).get("VALUE").toString());
                                            break;
                                        case "oUObject":
                                        case "ou":
                                        case "oU":
                                            ouArrayList.add(((JSONObject) tempValue.get(ctr)).get("VALUE").toString());
                                            ouJSONArray.put(((JSONObject) tempValue.get(ctr)).get("VALUE").toString());
                                            break;
                                    }
                                }

                                // Agents receive one flat list under "userObject": the chosen
                                // users as SAM account IDs, plus group and OU member IDs when a
                                // domain is given or the server is a domain server. Otherwise only
                                // group member GUIDs are added, unconverted. Non-agent callers get
                                // the three lists back in the same shape addRules accepts.
                                if (isAgent) {
                                    ArrayList<Object> userSIDList = ReportProfileConfigurationManager.getSAMAccountDetails(userArrayList, "SAMACCOUNT_ID", "USER_ID");
                                    if (domainid != null || (serverid != null && cObj.isDomainServer())) {
									    if (groupArrayList.size() > 0) {
									        ArrayList<Object> groupUserIDList = ReportProfileConfigurationManager.getSAMAccountDetails(GroupHandler.getMemberUserGUID(groupArrayList), "SAMACCOUNT_ID", "OBJECT_GUID");
									        userSIDList.addAll(groupUserIDList);
									    }
									    if (ouArrayList.size() > 0) {
									        ArrayList<Object> ouUserIDList = OUHandler.getMemberUserID(ouArrayList);
									        userSIDList.addAll(ouUserIDList);
									    }
									} else {
									    if(groupArrayList.size() >0){
									        userSIDList.addAll(GroupHandler.getMemberUserGUID(groupArrayList));
									    }
									}
                                    valueObj.put("userObject", userSIDList);
                                } else {
                                    valueObj.put("userObject", userJSONArray);
                                    valueObj.put("groupObject", groupJSONArray);
                                    valueObj.put("oUObject", ouJSONArray);
                                }
                                rule.put("value", valueObj);
                                break;
                            case "filetype":
                                if(isAgent){
                                    JSONArray tempArray = new JSONArray();
                                    for(int k=0; k<tempValue.length();k++){
                                        // Each stored FILETYPE_ID becomes its FILETYPE_EXTENSION;
                                        // IDs with no matching row return null and are dropped, so
                                        // the array can be shorter than the saved list.
                                        String convertedValueForAgent = convertValueForAgent("FAPFileTypeDetails", "FILETYPE_EXTENSION", "FILETYPE_ID", tempValue.get(k));
                                        if(convertedValueForAgent != null)
                                            tempArray.put(convertedValueForAgent);
                                    }
                                    rule.put("value", tempArray);
                                } else
                                    rule.put("value", tempValue);
                                break;
                            case "computer":
                                if(isAgent){
                                    JSONArray tempArray = new JSONArray();
                                    for(int k=0; k<tempValue.length();k++){
                                        // Same conversion for computers: each COMPUTER_ID becomes
                                        // its SID_STRING, and unmatched IDs are left out.
                                        String convertedValueForAgent = convertValueForAgent("ADSMComputerGeneralDetails", "SID_STRING", "COMPUTER_ID", tempValue.get(k));
                                        if(convertedValueForAgent != null)
                                            tempArray.put(convertedValueForAgent);
                                    }
                                    rule.put("value", tempArray);
                                } else {
                                    valueObj.put("computerObject", tempValue);
                                    rule.put("value", valueObj);
                                }
                                break;
                            case "action":
                                valueObj.put("actionsList", tempValue);
                                rule.put("value", valueObj);
                                break;
                            case "monitorObject":
                                valueObj.put("sharesList", tempValue);
                                rule.put("value", valueObj);
                                break;
                            case "monitorType":
                                // Expands the stored parameter ID into its full table row by
                                // taking the first match; if no row has that OBJECT_ID, get(0)
                                // throws and the outer catch ends processing of any further rules.
                                rule.put("value", getNameAndIDFromDB(Long.parseLong(ruleTemp.get("VALUE").toString()), "FAPMonitorTypeParameters").get(0));
                                break;
                            case "accessType":
                                rule.put("value", getNameAndIDFromDB(Long.parseLong(ruleTemp.get("VALUE").toString()), "FAPAccessTypeParameters").get(0));
                                break;
                            case "fileProperty":
                                rule.put("value", getNameAndIDFromDB(Long.parseLong(ruleTemp.get("VALUE").toString()), "FAPFilePropertyParameters").get(0));
                                break;
                            case "time":
                                // The stored VALUE is JSON object text; wrapping it in brackets
                                // parses it as a one-element array whose first item is the object
                                // returned.
                                String jsonString = '['+(String)ruleTemp.get("VALUE")+']';
                                JSONArray valueJSON = new JSONArray(jsonString);
                                rule.put("value", valueJSON.getJSONObject(0));
                                break;
                            case "eventGenerated":
                                rule.put("value", getNameAndIDFromDB(Long.parseLong(ruleTemp.get("VALUE").toString()), "FAPEventGeneratorParameters").get(0));
                                break;
                        }
                    }
                    if(configType ==  RuleConstants.PROFILE_CONFIGURATION) {
                        isDefault = rObj.isProfileDefault();
                        rule.put("is_profile_default", isDefault);
                        if(isDefault) {
                            rule.put("readonly", isDefault);
                        }
                    }else if(configType ==  RuleConstants.EXCLUDE_CONFIGURATION) {
                        isDefault = rObj.isExcludeDefault();
                        rule.put("is_exclude_default", isDefault);
                        if(isDefault){
                            rule.put("readonly",isDefault);
                        }
                    }//If rule exists in DB and if it is default for that configration then the rule should be added in that index
                    // A saved default rule takes the slot of the default placeholder whose
                    // variable ID matches, overwriting it rather than appending. ruleIndex is
                    // declared outside the loop, so with no match it keeps the index found for an
                    // earlier rule, or 0.
                    if( isDefault && !isAgent){
                        for (int k = 0; k < rules.length(); k++) {
                            JSONObject currentRuleVariable = rules.getJSONObject(k).getJSONObject("rule");

                            if (currentRuleVariable.get("OBJECT_ID").equals(ruleVariableID)) {
                                ruleIndex = k;
                            }
                        }
                        rules.put(ruleIndex,rule);
                    } else {
                        rules.put(rule);
                    }

                }

            }

        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            try{
                if(connection != null) {
                    try {
                        // The inner finally still closes the connection when closing the data set
                        // throws.
                        if(ruleSelectorDataObj != null) {
                            ruleSelectorDataObj.close();
                        }
                    } finally {
                        connection.close();
                    }
                }
            }catch (SQLException se) {
                se.printStackTrace();
            }
        }
        // Agents on cluster CAP servers or cluster nodes receive an extra include rule for
        // variable ID 15 (the same ID deleteDeletedSharesFromRules matches), listing every share
        // ID of the server, unless a saved share rule (held in FAPMonitorObjectBasedRules) is
        // already in the list. This path reads serverid, so it needs serverid to be set.
        if(configType ==  RuleConstants.PROFILE_CONFIGURATION && isAgent && (cObj.isClusterCAPServer() || cObj.isClusterNode()) && !tableNamesForCluster.contains("FAPMonitorObjectBasedRules") && isInclude) {
            // The synthetic rule carries condition 0 and no OBJECT_NAME, the same agent shape used
            // for multi-valued rules above.
            JSONObject ruleJSON = new JSONObject();
            JSONObject conditionJSON = new JSONObject();
            JSONObject rule = new JSONObject();
            JSONObject valueObj = new JSONObject();
            JSONArray tempValue = new JSONArray();

            ruleJSON.put("OBJECT_ID", 15L);
            ruleJSON.put("RULE_VARIABLE_NAME", (new RuleObject(String.valueOf(15L))).getRuleVariableNameForAgent());
            rule.put("rule", ruleJSON);
            conditionJSON.put("OBJECT_ID", 0);
            rule.put("condition", conditionJSON);

            ArrayList<HashMap<String, Object>> sharesList = FAPSharesHandler.getObjects(Long.parseLong(serverid.toString()));
            for(int shCtr = 0; shCtr < sharesList.size(); shCtr++){
                tempValue.put(sharesList.get(shCtr).get("SHARE_ID"));
            }

            valueObj.put("sharesList", tempValue);
            rule.put("value", valueObj);
            rules.put(rule);
        }

        // Marks the final element, whether it came from defaults, saved rules or the cluster rule,
        // so the caller can detect the end of the list.
        int finalLength = rules.length();

        if (finalLength > 0){
            JSONObject tempLast = (JSONObject)rules.get(finalLength-1);
            tempLast.put("last",true);
        }
        return rules;
    }


    /**
     * Removes deleted share IDs from saved share rules (variable 15 in
     * FAPMonitorObjectBasedRules). Returns true only when the delete ran without a
     * DataAccessException; a null or empty list returns false without touching the database. Only
     * value rows are removed; the rule's mapping rows are not touched here.
     */
    public static boolean deleteDeletedSharesFromRules(ArrayList<Long> deletedList) {
        if(deletedList!=null && deletedList.size()>0) {
            Criteria criteria = new Criteria(Column.getColumn("FAPMonitorObjectBasedRules", "RULE_VARIABLE_ID"), Integer.valueOf(15), QueryConstants.EQUAL);
            criteria = criteria.and(new Criteria(Column.getColumn("FAPMonitorObjectBasedRules", "VALUE"), deletedList.toArray(), QueryConstants.IN));
            try {
                CommonUtil.getPersistence().delete(criteria);
                return Boolean.TRUE;
            } catch (DataAccessException e) {
                e.printStackTrace();
            }
        }
        return Boolean.FALSE;
    }

    /**
     * Returns rows of a parameter table as JSON objects with every column copied; with a non-null
     * objectID only rows with that OBJECT_ID, with null the whole table. getRules uses the first
     * match, getParameterLists the full lists.
     */
    private static JSONArray getNameAndIDFromDB(Long objectID, String tableName)throws Exception{
        JSONArray tempArray = new JSONArray();
        Table table = Table.getTable(tableName);
        SelectQuery sq = new SelectQueryImpl(table);
        sq.addSelectColumn(Column.getColumn(null, "*"));
        if(objectID != null) {
            Criteria c = new Criteria(new Column(tableName, "OBJECT_ID"), objectID, QueryConstants.EQUAL);
            sq.setCriteria(c);
        }
        DataObject dObj = CommonUtil.getPersistence().get(sq);

        Iterator iterator = dObj.getRows(tableName);
        while (iterator.hasNext()) {
            Row valueRow = (Row) iterator.next();
            List columns = valueRow.getColumns();
            JSONObject value = new JSONObject();
            for (int j = 0; j < columns.size(); j++) {

                value.put((String) columns.get(j), valueRow.get((String) columns.get(j)));
            }
            tempArray.put(value);

        }

        return tempArray;
    }

    /**
     * Looks up the row whose valueColumnName equals value and returns its resultColumnName as a
     * String, or null when nothing matches; with several matches the row returned by getRow is
     * used. For example, "FAPFileTypeDetails", "FILETYPE_EXTENSION", "FILETYPE_ID", 7 maps file
     * type ID 7 to its extension.
     */
    public static String convertValueForAgent(String tableName, String resultColumnName, String valueColumnName, Object value)throws Exception{
        String convertedValue = null;
        Table table = Table.getTable(tableName);
        SelectQuery sq = new SelectQueryImpl(table);
        sq.addSelectColumn(Column.getColumn(null, "*"));
        Criteria criteria = new Criteria(Column.getColumn(tableName,valueColumnName),value,QueryConstants.EQUAL);
        sq.setCriteria(criteria);
        DataObject dObj = CommonUtil.getPersistence().get(sq);

        if(!dObj.isEmpty()){
            Row resultRow = dObj.getRow(tableName);
            convertedValue = resultRow.get(resultColumnName).toString();
        }

        return convertedValue;
    }

    /**
     * Lists rule variables as default rule entries: with a column name such as
     * "IS_PROFILE_DEFAULT", only variables where it is true, with null every variable. Each entry
     * gets its flags, conditions and the first condition preselected; the final row is marked
     * "last". Errors are printed and the entries built so far are returned.
     */
    public static JSONArray getRuleVariableProperties(String defaultColumn)
    throws Exception{
        JSONArray rulelist = new JSONArray();
        try {
            Table one = Table.getTable("FAPExcludeRuleVariables");
            SelectQuery sq = new SelectQueryImpl(one);
            sq.addSelectColumn(Column.getColumn(null, "*"));
            if(defaultColumn != null){
                Criteria criteria = new Criteria(Column.getColumn("FAPExcludeRuleVariables", defaultColumn),true,QueryConstants.EQUAL);
                sq.setCriteria(criteria);
            }
            DataObject dataObj = CommonUtil.getPersistence().get(sq);

            Iterator iterator = dataObj.getRows("FAPExcludeRuleVariables");
            while (iterator.hasNext()) {
                Row row = (Row) iterator.next();
                JSONObject rule_variable = new JSONObject();
                JSONObject tempRule = new JSONObject();
                JSONObject ruleDetails = new JSONObject();

                tempRule.put("OBJECT_ID", row.get("RULE_VARIABLE_ID"));
                tempRule.put("OBJECT_NAME", RB.getString((String) row.get("DISPLAY_NAME")));
                rule_variable.put("rule",tempRule);
                rule_variable.put("is_profile_default",row.get("IS_PROFILE_DEFAULT"));
                rule_variable.put("is_exclude_default",row.get("IS_EXCLUDE_DEFAULT"));
                rule_variable.put("is_unique_entry", row.get("IS_UNIQUE_ENTRY"));
                rule_variable.put("is_multi_valued",row.get("IS_MULTI_VALUED"));
                // Checked before the row is added, so "last" lands on the final row the iterator
                // returns.
                if(!iterator.hasNext()){
                    rule_variable.put("last",Boolean.TRUE);
                }
                if(defaultColumn != null) {
                    // For the default lists this is always true, making default rules read-only
                    // when shown.
                    rule_variable.put("readonly",row.get(defaultColumn));
                }
                if(row.get("FLAG") != null) {
                    rule_variable.put((String)row.get("FLAG"),true);
                }
                // The mapping is queried twice per variable, once for the full list and once for
                // its first element; a variable with no conditions makes get(0) throw, which ends
                // the loop through the catch below.
                rule_variable.put("conditionsMap",getRuleAndConditionVariableMapping((Long)row.get("RULE_VARIABLE_ID")));
                rule_variable.put("condition",getRuleAndConditionVariableMapping((Long)row.get("RULE_VARIABLE_ID")).get(0));

                rulelist.put(rule_variable);

            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return rulelist;
    }

    /**
     * Returns just the ID and localized name of every rule variable, without flags or conditions;
     * on error the list built so far is returned.
     */
    public static JSONArray getRuleVariables(){
        JSONArray rulelist = new JSONArray();
        try {
            Table one = Table.getTable("FAPExcludeRuleVariables");
            SelectQuery sq = new SelectQueryImpl(one);
            sq.addSelectColumn(Column.getColumn(null, "*"));
            DataObject dataObj = CommonUtil.getPersistence().get(sq);

            Iterator iterator = dataObj.getRows("FAPExcludeRuleVariables");
            while (iterator.hasNext()) {
                Row row = (Row) iterator.next();
                JSONObject rule_variable = new JSONObject();
                JSONObject tempRule = new JSONObject();
                JSONObject ruleDetails = new JSONObject();

                rule_variable.put("OBJECT_ID", row.get("RULE_VARIABLE_ID"));
                rule_variable.put("OBJECT_NAME", RB.getString((String) row.get("DISPLAY_NAME")));
                rulelist.put(rule_variable);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return rulelist;
    }

    /**
     * Returns the conditions allowed for one rule variable as ID/localized-name pairs. The
     * variable filter sits inside the inner join's criteria, so only conditions mapped to
     * ruleVariableID are joined and returned; on error an empty or partial list comes back.
     */
    public static JSONArray getRuleAndConditionVariableMapping(Long ruleVariableID) throws Exception {

        JSONArray rulelist = new JSONArray();

        Table base = Table.getTable("FAPConditionVariables");
        SelectQuery sq1 = new SelectQueryImpl(base);
        Criteria c1 = new Criteria(Column.getColumn("FAPExcludeRuleAndConditionMapping", "RULE_VARIABLE_ID"), ruleVariableID, QueryConstants.EQUAL);
        Criteria c2 = new Criteria(Column.getColumn("FAPConditionVariables", "CONDITION_ID"), Column.getColumn("FAPExcludeRuleAndConditionMapping","CONDITION_ID"), QueryConstants.EQUAL);
        Criteria c = c2.and(c1);
        Join ruleConditionMappingJoin = new Join("FAPConditionVariables", "FAPExcludeRuleAndConditionMapping", c, Join.INNER_JOIN);
        try {
            sq1.addJoin(ruleConditionMappingJoin);
            sq1.addSelectColumn(Column.getColumn("FAPConditionVariables", "CONDITION_ID"));
            sq1.addSelectColumn(Column.getColumn("FAPConditionVariables", "DISPLAY_NAME"));
            DataObject dobj = CommonUtil.getPersistence().get(sq1);

            Iterator iterator = dobj.getRows("FAPConditionVariables");
            while (iterator.hasNext()) {
                Row row = (Row) iterator.next();
                JSONObject rule_variable = new JSONObject();
                rule_variable.put("OBJECT_ID", row.get("CONDITION_ID"));
                rule_variable.put("OBJECT_NAME", RB.getString((String) row.get("DISPLAY_NAME")));
                rulelist.put(rule_variable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rulelist;
    }


    /**
     * Bundles every row of five parameter tables in one object, each list under its own key, by
     * calling getNameAndIDFromDB with a null ID; any failure propagates to the caller.
     */
    public static JSONObject getParameterLists()throws Exception{
        JSONObject temp = new JSONObject();

        temp.put("monitorTypeList",getNameAndIDFromDB(null, "FAPMonitorTypeParameters"));
        temp.put("accessTypeList",getNameAndIDFromDB(null, "FAPAccessTypeParameters"));
        temp.put("filePropertyList",getNameAndIDFromDB(null, "FAPFilePropertyParameters"));
        temp.put("timePeriodList",getNameAndIDFromDB(null, "FAPTimePeriodParameters"));
        temp.put("eventGeneratorList",getNameAndIDFromDB(null, "FAPEventGeneratorParameters"));

        return temp;
    }

}
