/*
 * Collects text extracted from one entity and checks the policy list against it in chunks. It also
 * tracks, for that entity, which policies and rules are still to be checked and which violations
 * were found. A caller obtains an instance through getInstance, feeds characters through
 * updateContents, and ends with processLastSet so that buffered text is also checked.
 * Rule.checkandUpdateViolation reports each match back through updateViolationEntry, and the
 * matches are read out per policy and rule with getRecords. When exclusions leave no policy
 * active, ExclusionSatisfiedException is thrown to stop work on the entity.
 */
package com.calvodex.fap.common.server.dlp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PolicyBroker {
    private static Logger logger = Logger.getLogger(PolicyBroker.class.getName());
    private String entityName;
    private String fileName;
    private String serverName;
    private String sharePath;
    private String fileType;
    private ArrayList<Policy> policies;
    /**
     * Pending text not yet checked; it is replaced with a fresh builder after each check, so
     * chunks never overlap.
     */
    private StringBuilder stringBuilder = null;
    /**
     * Collected matches keyed by policy id and rule id joined with an underscore, e.g. policy 5
     * and rule 12 give "5_12".
     */
    private HashMap<String, ViolationRecordsSet> violationMap;
    /**
     * Rules switched off for this entity, keyed by policy id and rule id concatenated with no
     * separator. Only false is ever stored, and a missing key means the rule may still be checked.
     */
    private HashMap<String, Boolean> isRuleAllowedForCheck;
    /**
     * Policies switched off for this entity; a missing key means the policy may still be checked.
     */
    private HashMap<Long, Boolean> isPolicyAllowedForCheck;

    private PolicyBroker(String entityName, ArrayList<Policy> policies) throws ExclusionSatisfiedException
    {
        this.entityName = entityName;
        this.policies = policies;
        this.violationMap = new HashMap<String, ViolationRecordsSet>();
        this.stringBuilder = new StringBuilder(2000);
        this.isPolicyAllowedForCheck = new HashMap<Long, Boolean>();
        this.isRuleAllowedForCheck = new HashMap<String, Boolean>();

        // The fields are derived from the entity name by Policy.getFileDetails, and a key absent
        // from the returned map leaves its field null.
        HashMap<String, String> fileProps = Policy.getFileDetails(entityName);
        this.fileName = fileProps.get("fileName");
        this.sharePath = fileProps.get("sharePath");
        this.fileType = fileProps.get("fileType");
        this.serverName = fileProps.get("serverName");
    }

    public String getFilename()
    {
        return this.fileName;
    }
    
    public String getSharePath()
    {
        return this.sharePath;
    }
    
    public String getFileType()
    {
        return this.fileType;
    }

    public String getServerName()
    {
        return this.serverName;
    }
    
    private void checkFileTypeExclusion() throws ExclusionSatisfiedException
    {
        String fileExtension = this.fileType;
        boolean isPoliciesExcluded = true;
        
        for(Policy policy : policies)
        {
            boolean isAllRulesExcluded = true;
            for(Rule rule : policy.getRules())
            {
                if(rule.isExcludedFileType(fileExtension))
                {
                    this.isRuleAllowedForCheck.put(policy.getId().toString() + rule.getId().toString(), false);
                }
                else
                {
                    isAllRulesExcluded = false;
                }
            }
            if(isAllRulesExcluded || policy.isExcludedFileType(fileExtension))
                this.isPolicyAllowedForCheck.put(policy.getId(), false);
            else
            {
                isPoliciesExcluded = false;
            }
        }
        if(isPoliciesExcluded)
            throw new ExclusionSatisfiedException();
    }

    public static PolicyBroker getInstance(String entityName, ArrayList<Policy> policies) throws ExclusionSatisfiedException
    {
        return new PolicyBroker(entityName, policies);
    }

    /**
     * Checks the buffered text only once more than 1024 characters are pending. For example,
     * chunks of 600 and then 500 give 1100 characters and trigger one check of all 1100.
     */
    public void updateContents(char[] ch, int start, int length) throws ExclusionSatisfiedException
    {
        this.stringBuilder.append(ch, start, length);
        if(this.stringBuilder.length() > 1024){
            try{
            // Pauses 50 ms before each check; an interruption is ignored and the check still runs.
            Thread.sleep(50);
            }
            catch(Exception e)
            {
                
            }              
            Policy.checkPolicy(policies, this, this.stringBuilder.toString());
            this.stringBuilder = new StringBuilder(2000);
        }
    }

    /**
     * Must follow the last updateContents so that the tail left in the buffer, at most 1024
     * characters, is checked; an empty buffer is skipped.
     */
    public void processLastSet() throws ExclusionSatisfiedException
    {
        if(stringBuilder.length() > 0)
            Policy.checkPolicy(policies, this, this.stringBuilder.toString());
    }

    public void updateViolationEntry(Long policyId, Long ruleId, String violationText, String displayText)
    {
        this.storeViolatedText(policyId, ruleId, violationText, displayText);
    }
    
    /**
     * Creates the record set on the first violation for a policy and rule pair, then appends each
     * later match to it.
     */
    private void storeViolatedText(Long policyId, Long ruleId, String violationText, String displayText)
    {
        ViolationRecordsSet recordsSet = this.violationMap.get(policyId + "_" + ruleId);
        if(recordsSet == null)
        {
            recordsSet = new ViolationRecordsSet();
            this.violationMap.put(policyId + "_" + ruleId, recordsSet);
        }
        recordsSet.addViolationRecord(violationText, displayText);
    }
    
    /**
     * Returns null when nothing was stored for the pair or its records were dropped by an
     * exclusion.
     */
    public ViolationRecordsSet getRecords(Long policyId, Long ruleId)
    {
        return this.violationMap.get(policyId + "_" + ruleId);
    }

    public ArrayList<Policy> getPolicies()
    {
        return this.policies;
    }

    /**
     * Marks one rule as done and discards its matches, then reads the policy's rule ids from the
     * database. The policy stays active only if one of those ids has an explicit true entry,
     * because an absent entry counts as excluded here; otherwise the whole policy is excluded,
     * which may throw.
     */
    public void excludeRuleForFurtherOperations(Long policyId, Long ruleId) throws ExclusionSatisfiedException
    {
        this.isRuleAllowedForCheck.put(policyId.toString() + ruleId.toString(), false);
        
        this.violationMap.remove(policyId + "_" + ruleId);
        
        ArrayList<Long> ruleIds = Policy.getRulesIDsFromDB(policyId);
        boolean isRulesExcluded = true;
        for(Long eachRuleId : ruleIds)
        {
            if((this.isRuleAllowedForCheck.get(policyId.toString() + eachRuleId.toString()) != null) && (this.isRuleAllowedForCheck.get(policyId.toString() + eachRuleId.toString()).booleanValue() == true))
            {
                isRulesExcluded = false;
                break;
            }
        }
        if(isRulesExcluded)
        {
            this.excludePolicyForFurtherOperations(policyId);
        }
    }
    
    /**
     * Rule-level check consulted by Rule.checkandUpdateViolation; pairs never excluded default to
     * true.
     */
    public boolean isAllowedToCheck(Long policyId, Long ruleId)
    {
        if(this.isRuleAllowedForCheck.get(policyId.toString() + ruleId.toString()) != null)
            return this.isRuleAllowedForCheck.get(policyId.toString() + ruleId.toString()).booleanValue();
        else
            return true;
    }
    
    /**
     * Marks the policy as done and drops the stored matches of every rule the database lists for
     * it. It throws once every policy in the list has an explicit false entry, and here an absent
     * entry counts as still active. With an empty policy list nothing is found active, so it
     * throws.
     */
    public void excludePolicyForFurtherOperations(Long policyId) throws ExclusionSatisfiedException
    {
        logger.log(Level.CONFIG, "Policy - " + policyId + " excluded for " + this.entityName);
        this.isPolicyAllowedForCheck.put(policyId, false);
        ArrayList<Long> ruleIDs = Policy.getRulesIDsFromDB(policyId);
        for(Long ruleId: ruleIDs)
            this.violationMap.remove(policyId + "_" + ruleId);
        boolean isPoliciesExcluded = true;
        for(Policy eachPolicy : this.policies)
        {
            if((this.isPolicyAllowedForCheck.get(eachPolicy.getId()) == null) || (this.isPolicyAllowedForCheck.get(eachPolicy.getId()).booleanValue() == true))
            {
                isPoliciesExcluded = false;
                break;
            }
        }
        if(isPoliciesExcluded){
            logger.log(Level.INFO, "All Policy excluded for " + this.entityName);
            throw new ExclusionSatisfiedException();
        }
    }
    
    /**
     * Policy-level counterpart; policies never excluded default to true.
     */
    public boolean isAllowedToCheck(Long policyId)
    {
        if(this.isPolicyAllowedForCheck.get(policyId) != null)
            return this.isPolicyAllowedForCheck.get(policyId);
        else
            return true;
    }
}
