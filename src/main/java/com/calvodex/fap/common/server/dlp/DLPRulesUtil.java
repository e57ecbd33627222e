/*
 * Creates, updates, reads, lists and deletes DLP rules. Each rule is a DLPRules row with child
 * rows in DLPRulesRegEx or DLPRulesKeywordSet, and RULE_TYPE decides which table. Saving runs
 * checkForErrors before any database write; it throws an Exception whose message is mostly a
 * resource key, then addRuleToDB writes the main row and replaces the child rows. getRuleDetails
 * returns the child values in the same regExValue / keywordValue entry shape that saving accepts.
 * getAllRulesTableCount and getAllRulesTableData take the same optional search criteria, so a
 * paged table can show a total and one page of rows from matching queries.
 */
package com.calvodex.fap.common.server.dlp;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.Range;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.sql.QueryUtil;
import com.calvodex.fap.common.server.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class DLPRulesUtil {
    private static Logger logger = Logger.getLogger("DLPScanLogger");
    private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();
    
    /**
     * Add/update the Rule details to database.
     */
    public static String addRuleToDB(JSONObject ruleData) throws Exception {
        // Only an isUpdateRule key that is present and true makes this an update; otherwise a new
        // rule is inserted. Validation runs before any read or write below, so input that fails a
        // check leaves the database untouched.
        boolean isUpdate  = false;
        if (ruleData.has("isUpdateRule") && ruleData.getBoolean("isUpdateRule")) {
            isUpdate = true;
        }
         
        //checking for any non-trivial errors ..  
        checkForErrors(ruleData,isUpdate);
        Long ruleId = null;
        DataObject dataObj = null;
        DataObject ruleTypeDO = null;
        Row mainRow = null;

        if (isUpdate) {
            // On update RULE_ID must arrive as a JSON string, because it is cast to String and
            // then parsed to a Long.
            ruleId = Long.parseLong((String)ruleData.get("RULE_ID"));
            dataObj = CommonUtil.getPersistence().get("DLPRules",new Criteria(Column.getColumn("DLPRules", "RULE_ID"), ruleId,QueryConstants.EQUAL));
            mainRow = dataObj.getFirstRow("DLPRules");
        } else {
            dataObj = CommonUtil.getPersistence().constructDataObject();
            mainRow = new Row("DLPRules");
        }

        // These values are stored as given; checkForErrors has already rejected a blank name and a
        // non-positive or non-numeric OCCURRENCE_FROM.
        mainRow.set("RULE_NAME", ruleData.getString("RULE_NAME"));
        mainRow.set("RULE_DESCRIPTION",ruleData.getString("DESCRIPTION"));
        mainRow.set("OCCURRENCE_FROM",ruleData.getString("OCCURRENCE_FROM"));
        String ruleType = ruleData.getString("RULE_TYPE");
        
        // Only the exact string "RegularExpression" selects regex storage; every other value,
        // including a misspelling, is saved as KeywordsSet.
        if (ruleType.equals("RegularExpression")) {
            mainRow.set("RULE_TYPE","RegularExpression");
            Criteria criteria = new Criteria(Column.getColumn("DLPRulesRegEx", "RULE_ID"), ruleId,QueryConstants.EQUAL);
            ruleTypeDO = CommonUtil.getPersistence().get("DLPRulesRegEx",criteria);
            // The rule's existing regex rows are deleted and committed before the new ones are
            // added, so the submitted list replaces the old one instead of merging with it.
            if(!ruleTypeDO.isEmpty()){
                ruleTypeDO.deleteRows("DLPRulesRegEx", criteria);
                CommonUtil.getPersistence().update(ruleTypeDO);
            }
            JSONArray jsonArr = (JSONArray) ruleData.get("REG_EX_LIST");
            for (int i = 0 ; i<jsonArr.length() ; i++) {
                JSONObject jsonObj = (JSONObject) jsonArr.get(i);
                Row regExRow = new Row("DLPRulesRegEx");
                // Each child row takes RULE_ID from the main row, so regex rows point at the rule
                // being saved on both the insert and the update path.
                regExRow.set("RULE_ID", mainRow.get("RULE_ID"));
                regExRow.set("REGULAR_EXPRESSION",jsonObj.get("regExValue"));
                // If one entry cannot be added, only that entry is skipped and the loop goes on;
                // with three entries where the second fails, the rule is saved with the first and
                // third.
                try {
                    ruleTypeDO.addRow(regExRow);
                } catch (Exception e) {
                    boolean dummy = true; //Entries that cannot be added are skipped.
                }
            }
        
        } else {
            //keywords set 
            mainRow.set("RULE_TYPE","KeywordsSet");
            Criteria criteria = new Criteria(Column.getColumn("DLPRulesKeywordSet", "RULE_ID"), ruleId,QueryConstants.EQUAL);
            ruleTypeDO = CommonUtil.getPersistence().get("DLPRulesKeywordSet",criteria);
            // Works like the regex branch: the old keyword rows are removed and committed first,
            // so the new KEYWORDS_LIST fully replaces them.
            if(!ruleTypeDO.isEmpty()){
                ruleTypeDO.deleteRows("DLPRulesKeywordSet", criteria);
                CommonUtil.getPersistence().update(ruleTypeDO);
            }
            // checkForErrors only confirms this list exists and is not empty; the keyword text in
            // each entry is not inspected.
            JSONArray jsonArr = (JSONArray) ruleData.get("KEYWORDS_LIST");
            for (int i = 0 ; i<jsonArr.length() ; i++) {
                JSONObject jsonObj = (JSONObject) jsonArr.get(i);
                Row keywordRow = new Row("DLPRulesKeywordSet");
                keywordRow.set("RULE_ID", mainRow.get("RULE_ID"));
                keywordRow.set("KEYWORD_VALUE",jsonObj.get("keywordValue"));
                
                try {
                    ruleTypeDO.addRow(keywordRow);
                } catch (Exception e) {
                    boolean dummy = true; //Entries that cannot be added are skipped.
                }
            }
        }
        
        // The main rule row is written before the child rows are committed at the end, so the
        // parent exists when its regex or keyword rows are stored.
        if (isUpdate) {
            //updation  
            dataObj.updateRow(mainRow);
            CommonUtil.getPersistence().update(dataObj);
        } else {
            //adding the entry
            dataObj.addRow(mainRow);
            CommonUtil.getPersistence().add(dataObj);
        }
        // Commits the child rows gathered in ruleTypeDO by whichever branch ran above.
        CommonUtil.getPersistence().update(ruleTypeDO);
        // Returns a resource key instead of display text, matching the keys used in the validation
        // exceptions.
        return "fap.risk_assessment.rule.successfully_saved";
    }
    
    /**
     * Looks up RARegularExpressions by exact text and returns the stored REG_EX_ID. If no row
     * matches, it inserts one and reads the id back from the same data object after update, so
     * each distinct expression text maps to one id.
     */
    private static Long getRegularExpressionId(String regularExpression) throws Exception {
        Criteria crit = new Criteria(Column.getColumn("RARegularExpressions","REGULAR_EXPRESSION"),regularExpression,QueryConstants.EQUAL);
        DataObject dataObj = CommonUtil.getPersistence().get("RARegularExpressions",crit);
        if (!dataObj.isEmpty()) {
            Row row = dataObj.getRow("RARegularExpressions");
            return (Long)row.get("REG_EX_ID");
        } else {
            Row row = new Row("RARegularExpressions");
            row.set("REGULAR_EXPRESSION",regularExpression);
            dataObj.addRow(row);
            CommonUtil.getPersistence().update(dataObj);
            Row row1 = dataObj.getFirstRow("RARegularExpressions");
            return (Long)row1.get("REG_EX_ID");
        }
    }
    
    // Perform error logic like validations of inputs and other logics required for successful insertions
    private static boolean checkForErrors(JSONObject ruleData,boolean isUpdate) throws Exception {
        // Default rules (IS_DEFAULT true) may not be edited. The checks below run in order and
        // throw at the first failure, so the caller sees only one error per attempt.
        if (isUpdate) {
            Long ruleId = Long.parseLong((String)ruleData.get("RULE_ID"));
            DataObject dataObj = CommonUtil.getPersistence().get("DLPRules",new Criteria(Column.getColumn("DLPRules", "RULE_ID"), ruleId,QueryConstants.EQUAL));
            Row mainRow = dataObj.getFirstRow("DLPRules");
            Boolean isDefault = (Boolean)mainRow.get("IS_DEFAULT");
            if(isDefault) {
                throw new Exception("fap.risk_assessment.rule.this_operation_not_allowed_for_default"); 
            } 
        }
        
        String ruleName = (String)ruleData.get("RULE_NAME");
        
        // A name of only spaces is rejected, though the name that passes is stored untrimmed by
        // addRuleToDB.
        if (ruleName.trim().equals("")) {
            throw new Exception("fap.risk_assessment.rule.empty_rule_name"); 
        }
        
        // Rule names are checked for duplicates against other rules, so an update may keep its
        // current name.
        Criteria nameCriteria = new Criteria(Column.getColumn("DLPRules","RULE_NAME"),ruleName,QueryConstants.EQUAL);
        if (isUpdate) {
            // For example, rule 5 may keep its own name, but renaming it to the name held by rule
            // 7 fails.
            nameCriteria = nameCriteria.and(new Criteria(Column.getColumn("DLPRules","RULE_ID"), Long.parseLong((String)ruleData.get("RULE_ID")), QueryConstants.NOT_EQUAL));
        }
        {
            DataObject dataDO = CommonUtil.getPersistence().get("DLPRules", nameCriteria);
            if (!dataDO.isEmpty()) {
                throw new Exception("fap.risk_assessment.rule.duplicate_rule_name");
            }
        }
        
        //check for rule type and validate the inputs related to it.
        String ruleType = ruleData.getString("RULE_TYPE");
        // Uses the same exact-string test as addRuleToDB, so the list validated here is the list
        // that gets stored.
        if (ruleType.equals("RegularExpression")) {
            if (!ruleData.has("REG_EX_LIST")) {
                throw new Exception("fap.risk_assessment.rule.empty_regular_expression"); 
            }
            
            JSONArray jsonArr = (JSONArray) ruleData.get("REG_EX_LIST");
            
            if (jsonArr.length()==0) {
                throw new Exception("fap.risk_assessment.rule.empty_regular_expression"); 
            }
            
            for (int i = 0 ; i<jsonArr.length() ; i++) {
                JSONObject jsonObj = (JSONObject) jsonArr.get(i);
                String regExValue = (String)jsonObj.get("regExValue");
                try {
                    // Pattern.compile throws on bad syntax. The first bad entry stops validation
                    // and its text goes into the message, so "a(b" yields "Invalid regular
                    // expression - a(b", which is not a resource key.
                    Pattern.compile(regExValue);
                } catch (Exception e) {
                    throw new Exception("Invalid regular expression - " + regExValue); 
                }
            }
            
        } else {
            //keyword set value processing 
            if (!ruleData.has("KEYWORDS_LIST")) {
                throw new Exception("fap.risk_assessment.rule.empty_keywords_list"); 
            }
            
            JSONArray jsonArr = (JSONArray) ruleData.get("KEYWORDS_LIST");
            // Only an empty list is refused; blank keyword entries pass this check.
            if (jsonArr.length()==0) {
                throw new Exception("fap.risk_assessment.rule.empty_keywords_list"); 
            } 
        }
        
        if (!ruleData.has("OCCURRENCE_FROM")) {
            throw new Exception("fap.risk_assessment.rule.threshold_value_cant_be_empty"); 
        }
        
        String occurrenceFrom = ruleData.getString("OCCURRENCE_FROM");
        
        if (occurrenceFrom.trim().equals("")) {
            throw new Exception("fap.risk_assessment.rule.threshold_value_cant_be_empty");
        }
        
        Integer num = null;
        try {
            // The untrimmed string is parsed, so " 3" and "3.5" both fail here and report
            // invalid_threshold_value.
            num = Integer.parseInt(occurrenceFrom);
        } catch (Exception e) {
           e.printStackTrace();
           throw new Exception("fap.risk_assessment.rule.invalid_threshold_value"); 
        }
        
        // Zero is tested before negatives, so "0" reports the zero message and "-2" the negative
        // one; only values from 1 up to Integer.MAX_VALUE pass.
        if (num == null || num == 0) {
            throw new Exception("fap.risk_assessment.rule.threshold_value_cant_be_zero");
        }
        
        if (num == null || num < 0) {
            throw new Exception("fap.risk_assessment.rule.threshold_value_cant_be_negative");
        }
        // The method either returns true or throws, and addRuleToDB ignores the return value.
        return true;
   }
    
    /**
     * To get the rule details using the corresponding ruleId.
     */
    public static Map<Object,Object> getRuleDetails(Long ruleId) {
        // Any exception while reading is printed and the map is returned as filled so far, so
        // callers may get an empty or partial map.
        Map<Object,Object> returnListMap = new HashMap<Object, Object>();
        
        //first get the main row details using ruleId
        Table baseTable = Table.getTable("DLPRules");
        SelectQuery sq = new SelectQueryImpl(baseTable);
        sq.setCriteria(new Criteria(Column.getColumn("DLPRules","RULE_ID"), ruleId, QueryConstants.EQUAL));
        
        //joining the table which contains regular expressions info 
        Table joinTable = Table.getTable("DLPRulesRegEx");
        // Both joins are left joins, so the DLPRules row comes back even when the rule has no
        // regex or keyword rows.
        sq.addJoin(new Join(baseTable,joinTable,new String[]{"RULE_ID"},new String[]{"RULE_ID"},Join.LEFT_JOIN));
        
         //joining the table which contains keywordssets info 
        Table keywordsTable = Table.getTable("DLPRulesKeywordSet");
        sq.addJoin(new Join(baseTable,keywordsTable,new String[]{"RULE_ID"},new String[]{"RULE_ID"},Join.LEFT_JOIN));
        
        // The "*" column with a null table selects the columns of all joined tables, so the child
        // rows load in this one query.
        sq.addSelectColumn(Column.getColumn(null, "*"));
        
        try {
            DataObject dataObj = CommonUtil.getPersistence().get(sq);
            Row mainRow = dataObj.getFirstRow("DLPRules");
            returnListMap.put("RULE_NAME",mainRow.get("RULE_NAME"));
            returnListMap.put("RULE_ID",ruleId);
            returnListMap.put("DESCRIPTION",mainRow.get("RULE_DESCRIPTION"));
            String ruleType = (String)mainRow.get("RULE_TYPE");
            // The stored RULE_TYPE is returned under the key MATCH_TYPE, which differs from the
            // RULE_TYPE key that addRuleToDB reads.
            returnListMap.put("MATCH_TYPE",ruleType);
            returnListMap.put("OCCURRENCE_FROM",mainRow.get("OCCURRENCE_FROM"));
            returnListMap.put("OCCURRENCE_TO",mainRow.get("OCCURRENCE_TO"));
            // Only the child table matching the rule's type is read back, even though both tables
            // were joined.
            if (ruleType.equals("RegularExpression")) {
                ArrayList<Map> regExList = new ArrayList<Map>();
                Iterator regExIter = dataObj.getRows("DLPRulesRegEx",new Criteria(Column.getColumn("DLPRulesRegEx","RULE_ID"), ruleId, QueryConstants.EQUAL));
                while (regExIter.hasNext()) {
                    Row regExRow = (Row)regExIter.next();
                    String regEx = (String)regExRow.get("REGULAR_EXPRESSION");
                    Map<String,Object> currentMap = new HashMap<String, Object>();
                    currentMap.put("regExValue",regEx);
                    regExList.add(currentMap);
                }
                returnListMap.put("REG_EX_LIST",regExList);
            } else {
                ArrayList<Map> keywordsList = new ArrayList<Map>();
                Iterator keywordsIter = dataObj.getRows("DLPRulesKeywordSet",new Criteria(Column.getColumn("DLPRulesKeywordSet","RULE_ID"), ruleId, QueryConstants.EQUAL));
                while (keywordsIter.hasNext()) {
                    Row keywordRow = (Row)keywordsIter.next();
                    String keyword = (String)keywordRow.get("KEYWORD_VALUE");
                    Map<String,Object> currentMap = new HashMap<String, Object>();
                    currentMap.put("keywordValue",keyword);
                    keywordsList.add(currentMap);
                }
                returnListMap.put("KEYWORDS_LIST",keywordsList);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } 
        return returnListMap;
    }
    
    public static String deleteRule(Long ruleId) throws Exception {
        DataObject dataObject = CommonUtil.getPersistence().get("DLPRules",new Criteria(Column.getColumn("DLPRules", "RULE_ID"), ruleId,QueryConstants.EQUAL));
        Row mainRow = dataObject.getFirstRow("DLPRules");
        // A missing rule is treated as non-default, so the delete goes on to the lookup below.
        Boolean isDefault = mainRow != null ? (Boolean)mainRow.get("IS_DEFAULT") : Boolean.FALSE;
        if(isDefault) {
            // This throw sits outside the try, so callers still get the resource key and not the
            // generic message.
            throw new Exception("fap.risk_assessment.rule.this_operation_not_allowed_for_default"); 
        }
        try {
            DataObject dataObj = CommonUtil.getPersistence().get("DLPRules",new Criteria(Column.getColumn("DLPRules", "RULE_ID"), ruleId,QueryConstants.EQUAL));
            // If no row matches, nothing is deleted and the success key is still returned.
            if (!dataObj.isEmpty()) {
                Row row = dataObj.getRow("DLPRules");
                dataObj.deleteRow(row);
                CommonUtil.getPersistence().update(dataObj);
            } else {
                boolean dummy = true;
            }
        } catch (Exception e) {  
            e.printStackTrace();
            // Any persistence failure during the delete is replaced by this fixed English message,
            // and the stack trace is printed.
            throw new Exception("Coudn't able to delete. Some internal errors occurred");
        }
        return "fap.risk_assessment.rule.rule_deleted_successfully";
    }
    
    /**
     * A null criteria counts every rule. Passing the same criteria as getAllRulesTableData gives
     * the total that pages through its results.
     */
    public static Integer getAllRulesTableCount (Criteria searchCriteria) {
        int count = 0;
        Table baseTable = Table.getTable("DLPRules");
        SelectQuery sq = new SelectQueryImpl(baseTable);
        
        if(searchCriteria != null ) {
            sq.setCriteria(searchCriteria);
        }
        
        sq.addSelectColumn(Column.getColumn(null, "*").count());
        count = QueryUtil.getCount(sq);
        return count;
    }
    
    public static ArrayList getAllRulesTableData(Criteria searchCriteria, String sortColumn, Boolean isAscending, int startIndex, int rangeValue) {
        ArrayList<Map> resultList = new ArrayList<Map>();
        
        Table baseTable = Table.getTable("DLPRules");
        SelectQuery sq = new SelectQueryImpl(baseTable);
        
        if (searchCriteria != null) {
            sq.setCriteria(searchCriteria);
        }

        //sq to retrive the data which satisfies the clause
        sq.addSelectColumn(Column.getColumn(null, "*"));
        
        // A null sortColumn leaves the order to the database; otherwise the name must be a
        // DLPRules column.
        if (sortColumn != null) {
            sq.addSortColumn(new SortColumn("DLPRules",sortColumn,isAscending));
        }
        
        // Restricts the result to the page window given by startIndex and rangeValue.
        sq.setRange(new Range(startIndex, rangeValue));
        
        try {
            DataObject dataObj = CommonUtil.getPersistence().get(sq);
            Iterator iter = dataObj.getRows("DLPRules");
            while (iter.hasNext()) {
                Map<String,Object> returnListMap = new HashMap<String, Object>();
                Row dataRow = (Row)iter.next();
                returnListMap.put("RULE_ID",dataRow.get("RULE_ID"));    
                returnListMap.put("RULE_DESCRIPTION",dataRow.get("RULE_DESCRIPTION"));  
                returnListMap.put("RULE_TYPE",dataRow.get("RULE_TYPE"));
                returnListMap.put("RULE_NAME",dataRow.get("RULE_NAME"));
                Integer occurrenceFrom = (Integer)dataRow.get("OCCURRENCE_FROM");
                // The threshold is shown as English text built from the number; an OCCURRENCE_FROM
                // of 5 becomes "Number of occurrences from 5".
                returnListMap.put("THRESHOLD","Number of occurrences from "+occurrenceFrom);
                resultList.add(returnListMap);
             }
         } catch (Exception ex) {
             // On failure the rows collected so far are returned instead of an exception.
             ex.printStackTrace(); 
         } 
        return resultList;
     }
}
