/*
 * Models one DLP policy with its include rules, exclusion rules and name, all loaded from the
 * database in the constructor, and checks text against them. checkViolation first asks the broker
 * whether the policy may still be checked. A matching exclusion rule then removes the policy from
 * further checks; only otherwise do the include rules run. Static helpers read rule mappings for a
 * policy and split a backslash file path into name, folder, type and server.
 */
package com.calvodex.fap.common.server.dlp;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

public class Policy {
	
	private Long policyId;
	private String policyName;
	private ArrayList<Rule> rules;
	private ArrayList<Rule> exclusionRules;
	
	/**
	 * Rules load before the name lookup, so a failed lookup leaves policyName null with the rule
	 * lists still set; an id with no DLPPolicies row gets an empty name.
	 */
	public Policy(Long policyId) {
		this.policyId = policyId;
		rules = Policy.getRulesListFromDB(policyId);
		exclusionRules = Policy.getExclusionRulesListFromDB(policyId);
		try{
			DataObject policyDO = CommonUtil.getPersistence().get("DLPPolicies", new Criteria(Column.getColumn("DLPPolicies", "POLICY_ID"),policyId,QueryConstants.EQUAL));
			if(!policyDO.isEmpty()){
				Row policyRow = policyDO.getFirstRow("DLPPolicies");
				this.policyName = (String)policyRow.get("POLICY_NAME");
			}else{
				this.policyName = "";
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	public Long getId() {
		return this.policyId;
	}
	
	public String getName(){
		return this.policyName;
	}
	
	public ArrayList<Rule> getRules() {
		return this.rules;
	}
	
	public boolean checkViolation(PolicyBroker policyBrokerObject, String text) throws ExclusionSatisfiedException {
		boolean isViolated = false;
		if(!policyBrokerObject.isAllowedToCheck(policyId))
				return isViolated;
		
		// The first matching exclusion rule ends the check with false and has the broker skip this
		// policy from then on, so include rules never run for that text.
		if ( exclusionRules != null ) {
			for (Rule rule:exclusionRules) {
				if( rule.checkViolation(policyBrokerObject, text) ) {
					policyBrokerObject.excludePolicyForFurtherOperations(policyId);
					return isViolated;
				}
			}
		}
		// No early exit: every include rule is called even after one returns true, and the result
		// is true if any did.
		for (Rule rule:rules) {
			if(rule.checkandUpdateViolation(policyId,policyBrokerObject, text))
				isViolated = true;
		}
		return isViolated;
	}
	public boolean checkFileTypeViolation(Properties fileProperties){
		return false;
	}
	
	/**
	 * Every policy is checked even after a violation is found; an ExclusionSatisfiedException from
	 * any of them stops the loop and propagates.
	 */
	public static boolean checkPolicy(ArrayList<Policy> policyList, PolicyBroker policyBrokerObject, String text) throws ExclusionSatisfiedException {
		boolean isViolated = false;
		for (Policy policy:policyList) {
			if(policy.checkViolation(policyBrokerObject, text))
				isViolated = true;
		}
		return isViolated;
	}
	public boolean isExcludedFileType(String fileType){
		return false;
	}
	/**
	 * Returns every mapped rule id regardless of IS_INCLUDE_RULE; an empty list means no mappings
	 * or a failed read.
	 */
	public static ArrayList<Long> getRulesIDsFromDB(Long policyId){
		ArrayList<Long> rulesIdList = new ArrayList<Long>();
		try{
			Criteria criteria = new Criteria(Column.getColumn("DLPPolicyToRulesMapping","POLICY_ID"), policyId, QueryConstants.EQUAL);
			DataObject sharesDO = CommonUtil.getPersistence().get("DLPPolicyToRulesMapping",criteria);
			Iterator iter = sharesDO.getRows("DLPPolicyToRulesMapping");
			while(iter.hasNext()){
				Row eachRow = (Row) iter.next();
				Long ruleId = (Long)eachRow.get("RULE_ID");
				rulesIdList.add(ruleId);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return rulesIdList;
	}
	
	/**
	 * Selects mappings with IS_INCLUDE_RULE true; the exclusion loader below differs only by
	 * selecting false.
	 */
	public static ArrayList<Rule> getRulesListFromDB(Long policyId){
		ArrayList<Rule> rulesList = new ArrayList<Rule>();
		try{
			Criteria criteria = new Criteria(Column.getColumn("DLPPolicyToRulesMapping","POLICY_ID"), policyId, QueryConstants.EQUAL);
			criteria = criteria.and(new Criteria(Column.getColumn("DLPPolicyToRulesMapping","IS_INCLUDE_RULE"), true, QueryConstants.EQUAL));
			DataObject sharesDO = CommonUtil.getPersistence().get("DLPPolicyToRulesMapping",criteria);
			Iterator iter = sharesDO.getRows("DLPPolicyToRulesMapping");
			while(iter.hasNext()){
				Row eachRow = (Row) iter.next();
				Long ruleId = (Long)eachRow.get("RULE_ID");
				Rule rule = new Rule(ruleId);
				rulesList.add(rule);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return rulesList;
	}
	
	public static ArrayList<Rule> getExclusionRulesListFromDB(Long policyId){
		ArrayList<Rule> rulesList = new ArrayList<Rule>();
		try{
			Criteria criteria = new Criteria(Column.getColumn("DLPPolicyToRulesMapping","POLICY_ID"), policyId, QueryConstants.EQUAL);
			criteria = criteria.and(new Criteria(Column.getColumn("DLPPolicyToRulesMapping","IS_INCLUDE_RULE"), false, QueryConstants.EQUAL));
			DataObject sharesDO = CommonUtil.getPersistence().get("DLPPolicyToRulesMapping",criteria);
			Iterator iter = sharesDO.getRows("DLPPolicyToRulesMapping");
			while(iter.hasNext()){
				Row eachRow = (Row) iter.next();
				Long ruleId = (Long)eachRow.get("RULE_ID");
				Rule rule = new Rule(ruleId);
				rulesList.add(rule);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return rulesList;
	}
	/**
	 * Each part defaults to an empty string and is filled in its own try block, so one failing
	 * part leaves the others set; entityname must not be null. For the path two backslashes, srv,
	 * backslash, dir, backslash, a.txt the result is fileName a.txt, sharePath everything up to
	 * and including the last backslash, fileType txt and serverName srv.
	 */
	public static HashMap<String,String> getFileDetails(String entityname){
		HashMap<String,String> resultMap = new HashMap<String, String>();
		resultMap.put("fileName", "");
		resultMap.put("sharePath", "");
		resultMap.put("fileType", "");
		resultMap.put("serverName", "");
		Integer idx = entityname.lastIndexOf("\\")+1;
		try{
			String filename = entityname.substring(idx);
			resultMap.put("fileName", filename);
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			String sharePath = entityname.substring(0, idx);
			resultMap.put("sharePath", sharePath);
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			// A path with no dot gives dotIdx 0, so fileType becomes the whole path.
			Integer dotIdx = entityname.lastIndexOf(".")+1;
			String fileType = entityname.substring(dotIdx);
			resultMap.put("fileType", fileType);
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			// server name sits between the leading "\\" and the next "\"
			Integer shareIdx = entityname.indexOf("\\\\")+2;
			Integer shareIdx2 = entityname.indexOf("\\",shareIdx);
			// If no backslash follows the server name, shareIdx2 is -1, substring throws, and
			// serverName stays empty.
			String serverName = entityname.substring(shareIdx,shareIdx2);
			resultMap.put("serverName", serverName);
		}catch(Exception e){
			e.printStackTrace();
		}
		return resultMap;
	}
}
