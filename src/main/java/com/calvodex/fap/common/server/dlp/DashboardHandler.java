/*
 * Keeps three dashboard summary tables in step with the incident data and reads them back for
 * display. updateSummaryForDashBoard recounts incidents by file type, by policy and by rule with
 * grouped SQL. It then reconciles each summary table in memory: matching rows get the new count
 * and scan time, missing ones are added, and rows whose key no longer appears are deleted, before
 * one update commits that table. getDashboardData reads the highest-count summary rows of each
 * table plus three file counts from the audit table, so it shows whatever the last refresh stored.
 */
package com.calvodex.fap.common.server.dlp;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.Range;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.sql.QueryUtil;
import com.calvodex.fap.common.server.util.CommonUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class DashboardHandler {

	/**
	 * Each step has its own try block and commits on its own, so a failure in one summary still
	 * lets the later ones run; no step reads what an earlier one wrote.
	 */
	public static void updateSummaryForDashBoard() {
		updateFileTypeSummary();
		updatePolicySummary();
		updateRuleSummary();
	}

	/**
	 * Counts incidents per file type and writes that count over the matching summary row, adding
	 * the row if needed. File types with no incidents left are not in the query result, so their
	 * summary rows are deleted.
	 */
	private static void updateFileTypeSummary() {
		String queryForFileType = "select count(*),file_type from DLPIncidents group by file_type";
		ArrayList columnList = new ArrayList();
		columnList.add("file_type");
		columnList.add("count");
		ArrayList<HashMap<String,Object>> fileTypeList = QueryUtil.getRows(queryForFileType, columnList);

		DataObject dataObj;
		try{
			// Loading the whole summary table with a null criteria lets getRow below search it in
			// memory and lets deleteRowsNotIn see every existing row.
			dataObj = CommonUtil.getPersistence().get("DLPViolatedFileTypeSummary", (Criteria)null);
			HashSet<String> seenFileTypes = new HashSet<>();
			for (HashMap<String,Object> fileTypeObject : fileTypeList){
				String fileType = fileTypeObject.get("file_type").toString();
				seenFileTypes.add(fileType);
				// The grouped count is expected as a Long and narrowed to int; the readers below
				// cast COUNT back to Integer.
				Integer count = ((Long)fileTypeObject.get("count")).intValue();
				// Matching is by the exact file type string: if the query yields a count of 3 for
				// pdf and a pdf row exists, its COUNT becomes 3; otherwise a new pdf row with
				// COUNT 3 is added.
				Row fileTypeRow = dataObj.getRow("DLPViolatedFileTypeSummary",new Criteria(Column.getColumn("DLPViolatedFileTypeSummary", "FILE_TYPE"), fileType, QueryConstants.EQUAL));
				if(fileTypeRow==null){
					Row newFileTypeRow = new Row("DLPViolatedFileTypeSummary");
					newFileTypeRow.set("FILE_TYPE", fileType);
					newFileTypeRow.set("COUNT", count);
					newFileTypeRow.set("LAST_SCAN_TIME", new Timestamp(new Date().getTime()));
					dataObj.addRow(newFileTypeRow);
				}else{
					fileTypeRow.set("COUNT", count);
					fileTypeRow.set("LAST_SCAN_TIME", new Timestamp(new Date().getTime()));
					dataObj.updateRow(fileTypeRow);
				}
			}
			// Deletes run before the commit, so this table's adds, updates and deletes all go out
			// in the single update call; an empty query result deletes every existing row.
			deleteRowsNotIn(dataObj, "DLPViolatedFileTypeSummary", "FILE_TYPE", seenFileTypes);
			CommonUtil.getPersistence().update(dataObj);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private static void updatePolicySummary() {
		// Groups by policy id but keys the summary by policy name, so two policies sharing a name
		// land on one summary row, with the later group setting its count; incidents whose policy
		// id has no DLPPolicies row are dropped by the join.
		String queryString = "select count(*),b.policy_name " +
				"from DLPIncidents a,DLPPolicies b " +
				"where a.policy_id=b.policy_id " +
				"group by b.policy_id";
		ArrayList columnList = new ArrayList();
		columnList.add("policy_name");
		columnList.add("count");
		ArrayList<HashMap<String,Object>> policyList = QueryUtil.getRows(queryString, columnList);
		DataObject dataObj;
		try{
			dataObj = CommonUtil.getPersistence().get("DLPViolatedPolicySummary", (Criteria)null);
			HashSet<String> seenPolicies = new HashSet<>();
			for (HashMap<String,Object> policyObject : policyList){
				String policyName = policyObject.get("policy_name").toString();
				seenPolicies.add(policyName);
				Integer count = ((Long)policyObject.get("count")).intValue();
				Row policyRow = dataObj.getRow("DLPViolatedPolicySummary",new Criteria(Column.getColumn("DLPViolatedPolicySummary", "POLICY_NAME"), policyName, QueryConstants.EQUAL));
				if(policyRow==null){
					Row newPolicyRow = new Row("DLPViolatedPolicySummary");
					newPolicyRow.set("POLICY_NAME", policyName);
					newPolicyRow.set("COUNT", count);
					newPolicyRow.set("LAST_SCAN_TIME", new Timestamp(new Date().getTime()));
					dataObj.addRow(newPolicyRow);
				}else{
					policyRow.set("COUNT", count);
					policyRow.set("LAST_SCAN_TIME", new Timestamp(new Date().getTime()));
					dataObj.updateRow(policyRow);
				}
			}
			deleteRowsNotIn(dataObj, "DLPViolatedPolicySummary", "POLICY_NAME", seenPolicies);
			CommonUtil.getPersistence().update(dataObj);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private static void updateRuleSummary() {
		// Counts DLPFilePolicyIncidents rows, one per qualifying rule within an incident, so a
		// single incident can add to several rule counts.
		String queryString = "select count(*),b.rule_name " +
				"from DLPFilePolicyIncidents a,DLPRules b " +
				"where a.rule_id=b.rule_id " +
				"group by b.rule_id";
		ArrayList columnList = new ArrayList();
		columnList.add("rule_name");
		columnList.add("count");
		ArrayList<HashMap<String,Object>> ruleList = QueryUtil.getRows(queryString, columnList);
		DataObject dataObj;
		try{
			dataObj = CommonUtil.getPersistence().get("DLPViolatedRuleSummary", (Criteria)null);
			HashSet<String> seenRules = new HashSet<>();
			for (HashMap<String,Object> ruleObject : ruleList){
				String ruleName = ruleObject.get("rule_name").toString();
				seenRules.add(ruleName);
				Integer count = ((Long)ruleObject.get("count")).intValue();
				Row ruleRow = dataObj.getRow("DLPViolatedRuleSummary",new Criteria(Column.getColumn("DLPViolatedRuleSummary", "RULE_NAME"), ruleName, QueryConstants.EQUAL));
				if(ruleRow==null){
					Row newRuleRow = new Row("DLPViolatedRuleSummary");
					newRuleRow.set("RULE_NAME", ruleName);
					newRuleRow.set("COUNT", count);
					newRuleRow.set("LAST_SCAN_TIME", new Timestamp(new Date().getTime()));
					dataObj.addRow(newRuleRow);
				}else{
					ruleRow.set("COUNT", count);
					ruleRow.set("LAST_SCAN_TIME", new Timestamp(new Date().getTime()));
					dataObj.updateRow(ruleRow);
				}
			}
			deleteRowsNotIn(dataObj, "DLPViolatedRuleSummary", "RULE_NAME", seenRules);
			CommonUtil.getPersistence().update(dataObj);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Collects stale rows first and deletes them after the walk, so the table is not changed while
	 * its iterator is still in use. A row is kept only if String.valueOf of its key is in
	 * keptNames, so a null key becomes the text null and its row is removed unless that text was
	 * seen.
	 */
	private static void deleteRowsNotIn(DataObject dataObj, String tableName, String columnName, HashSet<String> keptNames) throws Exception {
		ArrayList<Row> staleRows = new ArrayList<>();
		Iterator iter = dataObj.getRows(tableName);
		while(iter.hasNext()){
			Row row = (Row) iter.next();
			if(!keptNames.contains(String.valueOf(row.get(columnName)))){
				staleRows.add(row);
			}
		}
		for (Row row : staleRows){
			dataObj.deleteRow(row);
		}
	}

	/**
	 * Returns four entries: three lists of categoryName/value maps for policies, rules and file
	 * types, and a map of file counts; a list is empty if its read fails.
	 */
	public static HashMap<Object,Object> getDashboardData(){
		HashMap<Object,Object> resultMap = new HashMap<>();
		resultMap.put("POLICY_DATA",getPolicySummary());
		resultMap.put("RULE_DATA",getRuleSummary());
		resultMap.put("FILE_TYPE_DATA",getFileTypeSummary());
		resultMap.put("VIOLATION_FILES_DATA",getViolationFilesSummary());
		return resultMap;
	}

	private static ArrayList<Map> getPolicySummary(){
		Table baseTable = Table.getTable("DLPViolatedPolicySummary");
		SelectQuery sq = new SelectQueryImpl(baseTable);
		sq.addSelectColumn(Column.getColumn(null, "*"));
		// The false flag sorts COUNT descending, and the range starting at 0 with size 5 then
		// limits the list to the top counts; ties keep whatever order the database returns.
		sq.addSortColumn(new SortColumn("DLPViolatedPolicySummary", "COUNT", false));
		sq.setRange(new Range(0, 5));
		ArrayList<Map>resultList = new ArrayList<>();
		try{
			DataObject dataObj = CommonUtil.getPersistence().get(sq);
			Iterator iter = dataObj.getRows("DLPViolatedPolicySummary");
			while(iter.hasNext()){
				Map<String,Object>returnListMap = new HashMap<>();
				Row policyRow = (Row) iter.next();
				String policyName = (String) policyRow.get("POLICY_NAME");
				// Rows are appended in the order the sorted DataObject yields them, so the list
				// stays highest count first.
				Integer count = (Integer) policyRow.get("COUNT");
				returnListMap.put("categoryName", policyName);
				returnListMap.put("value", count);
				resultList.add(returnListMap);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return resultList;
	}
	private static ArrayList<Map> getRuleSummary(){
		Table baseTable = Table.getTable("DLPViolatedRuleSummary");
		SelectQuery sq = new SelectQueryImpl(baseTable);
		sq.addSelectColumn(Column.getColumn(null, "*"));
		sq.addSortColumn(new SortColumn("DLPViolatedRuleSummary", "COUNT", false));
		sq.setRange(new Range(0, 5));
		ArrayList<Map>resultList = new ArrayList<>();
		try{
			DataObject dataObj = CommonUtil.getPersistence().get(sq);
			Iterator iter = dataObj.getRows("DLPViolatedRuleSummary");
			while(iter.hasNext()){
				Map<String,Object>returnListMap = new HashMap<>();
				Row ruleRow = (Row) iter.next();
				String ruleName = (String) ruleRow.get("RULE_NAME");
				Integer count = (Integer) ruleRow.get("COUNT");
				returnListMap.put("categoryName", ruleName);
				returnListMap.put("value", count);
				resultList.add(returnListMap);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return resultList;
	}
	private static ArrayList<Map> getFileTypeSummary(){
		Table baseTable = Table.getTable("DLPViolatedFileTypeSummary");
		SelectQuery sq = new SelectQueryImpl(baseTable);
		sq.addSelectColumn(Column.getColumn(null, "*"));
		sq.addSortColumn(new SortColumn("DLPViolatedFileTypeSummary", "COUNT", false));
		sq.setRange(new Range(0, 5));
		ArrayList<Map>resultList = new ArrayList<>();
		try{
			DataObject dataObj = CommonUtil.getPersistence().get(sq);
			Iterator iter = dataObj.getRows("DLPViolatedFileTypeSummary");
			while(iter.hasNext()){
				Map<String,Object>returnListMap = new HashMap<>();
				Row fileTypeRow = (Row) iter.next();
				String fileTypeName = (String) fileTypeRow.get("FILE_TYPE");
				Integer count = (Integer) fileTypeRow.get("COUNT");
				returnListMap.put("categoryName", fileTypeName);
				returnListMap.put("value", count);
				resultList.add(returnListMap);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return resultList;
	}
	/**
	 * Reuses one count query and swaps only its criteria, so each setCriteria replaces the
	 * previous filter rather than adding to it.
	 */
	private static Map<Object,Object> getViolationFilesSummary(){
		Map<Object,Object> returnListMap = new HashMap<>();
		SelectQuery sq = new SelectQueryImpl(Table.getTable("DLPFileAuditDetails"));
		sq.setCriteria(new Criteria(Column.getColumn("DLPFileAuditDetails", "IS_VIOLATED"), true, QueryConstants.EQUAL));
		sq.addSelectColumn(Column.getColumn(null, "*").count());
		int violatedCount = QueryUtil.getCount(sq);
		returnListMap.put("violatedFiles", violatedCount);
		sq.setCriteria(new Criteria(Column.getColumn("DLPFileAuditDetails", "IS_VIOLATED"), false, QueryConstants.EQUAL));
		int nonViolatedCount = QueryUtil.getCount(sq);
		returnListMap.put("nonViolatedFiles", nonViolatedCount);
		// This count filters on IS_FILE_READ alone, so unread files are counted whether or not
		// they are flagged as violated, and the three numbers need not add up to the table total.
		sq.setCriteria(new Criteria(Column.getColumn("DLPFileAuditDetails", "IS_FILE_READ"), false, QueryConstants.EQUAL));
		int noFileReadCount = QueryUtil.getCount(sq);
		returnListMap.put("nonProcessesFiles", noFileReadCount);
		return returnListMap;
	}
}
