/*
 * Serves the policies stored in DLPPolicies, each linked through DLPPolicyToRulesMapping to its
 * DLPRules. It builds table payloads with sorting, paging and actions through FrameworkTableUtil,
 * and it creates, updates and deletes policies. Each servlet entry point parses the DATA_OBJECT
 * request parameter, hands it to a JSONObject-taking or static method, and sends the resulting map
 * as JSON through JsonResponse. Add and delete also record an internal audit entry, with one
 * severity on success and another on failure. A save always runs checkForErrors before it writes
 * the policy row and replaces that policy's rule mappings.
 */
package com.calvodex.fap.api.handler;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.api.APIUtil;
import com.calvodex.fap.api.JsonResponse;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.sql.QueryUtil;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fap.common.server.util.DBObjectUtil;
import com.calvodex.fap.common.server.util.FrameworkTableUtil;
import com.calvodex.fileauditplus.constants.AuditingModuleConstants;
import com.calvodex.fileauditplus.constants.TechnicianActionsConstants;
import com.calvodex.fileauditplus.objects.internalauditing.InternalAuditing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps no per-request state in fields, so the single instance from getInstance can be shared by
 * all callers; every value lives in locals of each call.
 */
public class PolicyHandler {

	private static Logger logger = Logger.getLogger(PolicyHandler.class.getName());

	private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();

	/**
	 * Declared volatile so that the double-checked locking in getInstance publishes a fully
	 * constructed instance to other threads.
	 */
	private static volatile PolicyHandler instance = null;

	/**
	 * The outer null check avoids taking the lock once the instance exists, and the inner check
	 * under the lock ensures that two threads racing on the first call create only one instance.
	 */
	public static PolicyHandler getInstance() {
		if (instance == null) {
			synchronized (PolicyHandler.class) {
				if (instance == null) {
					instance = new PolicyHandler();
				}
			}
		}
		return instance;
	}

	/**
	 * Private, so getInstance is the only way to obtain an instance.
	 */
	private PolicyHandler() {
	}

	/**
	 * Builds the policy table for the request's DATA_OBJECT and sends it as JSON.
	 *
	 * @param request
	 * @param response
	 */
	public void getPolicyTable(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// DATA_OBJECT must hold JSON object text; if it does not, the constructor throws and no
		// response is written by this method.
		JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
		HashMap returnListMap = getPolicyTable(jsonData);
		JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(returnListMap));
	}

	/**
	 * Passes an empty JSONObject, so no optional key is present: no search, the table's configured
	 * sort, default paging and the full list.
	 */
	public HashMap getPolicyTable() throws Exception {
		return getPolicyTable(new JSONObject());
	}

	public HashMap getPolicyTable(JSONObject jsonData) throws Exception {
		// Resolves the framework table id from the REST API mapping row with this fixed key; the
		// popup variant differs only in its key, and both share the private builder.
		Object apId = DBObjectUtil.getUVHValues("FapRestApiMapping", "FapRestApiMapping:UNIQUE_ID:" + 4065);
		Long tableID = (Long) FrameworkTableUtil.getTableID(apId);
		return getPolicyTable(tableID, jsonData);
	}

	public void getPolicyTableForPopup(HttpServletRequest request, HttpServletResponse response) throws Exception {
		JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
		HashMap returnListMap = getPolicyTableForPopup(jsonData);
		JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(returnListMap));
	}

	public HashMap getPolicyTableForPopup() throws Exception {
		return getPolicyTableForPopup(new JSONObject());
	}

	public HashMap getPolicyTableForPopup(JSONObject jsonData) throws Exception {
		Object apId = DBObjectUtil.getUVHValues("FapRestApiMapping", "FapRestApiMapping:UNIQUE_ID:" + 4077);
		Long tableID = (Long) FrameworkTableUtil.getTableID(apId);
		return getPolicyTable(tableID, jsonData);
	}

	/**
	 * Reads the optional keys POLICY_ID, SEARCH_DATA, SORT_DATA, IS_EMPTY_REQUEST,
	 * navigationObject and PAGE_CRITERIA from jsonData. With POLICY_ID it returns only
	 * POLICY_DETAILS; otherwise it returns the paged table payload.
	 */
	private HashMap getPolicyTable(Long tableID, JSONObject jsonData) throws Exception {
		Row tableRow = FrameworkTableUtil.getTableInfo(tableID);
		ArrayList<HashMap<String, Object>> tableConfigList = FrameworkTableUtil.getTableColumn(tableID);
		Long policyID = null;
		if (jsonData.has("POLICY_ID")) {
			policyID = jsonData.getLong("POLICY_ID");
		}
		Criteria searchCriteria = null;
		JSONObject searchData = null;
		if (jsonData.has("SEARCH_DATA")) {
			searchData = jsonData.getJSONObject("SEARCH_DATA");
			// Search criteria are built against DLPPolicies columns; without SEARCH_DATA,
			// searchCriteria stays null and is passed to getConfiguredPolicyList as null.
			searchCriteria = FrameworkTableUtil.getSearchCriteria(searchData, "DLPPolicies");
			FrameworkTableUtil.getSearchMap(jsonData.getJSONObject("SEARCH_DATA"), tableConfigList);
		}

		// Defaults come from the table's configured SORTCOLUMN and SORTORDER; SORT_DATA overrides
		// both, e.g. isAscSorted false gives "DESC".
		String sortColumn = tableRow.get("SORTCOLUMN").toString();
		String sortOrder = tableRow.get("SORTORDER").toString();
		if (jsonData.has("SORT_DATA")) {
			JSONObject sortObject = jsonData.getJSONObject("SORT_DATA");
			sortColumn = sortObject.getString("column_value");
			sortOrder = sortObject.getBoolean("isAscSorted") ? "ASC" : "DESC";
		}
		// Any order other than "ASC" (case ignored) sorts descending, and the column is always
		// resolved in DLPPolicies, so column_value must name a column of that table.
		SortColumn sortColumnObject = new SortColumn(
				Column.getColumn("DLPPolicies", sortColumn),
				(sortOrder.equalsIgnoreCase("ASC")) ? true : false);

		HashMap returnListMap = new HashMap();

		// Only a true IS_EMPTY_REQUEST short-circuits here, before any policy query, returning one
		// blank template entry under POLICY_DETAILS.
		if (jsonData.has("IS_EMPTY_REQUEST") && jsonData.getBoolean("IS_EMPTY_REQUEST")) {
			ArrayList<HashMap<String, Object>> policyList = getEmptyPolicyTableDetails();
			returnListMap.put("POLICY_DETAILS", policyList);
			return returnListMap;
		}

		ArrayList<HashMap<String, Object>> policyList = getConfiguredPolicyList(policyID, searchCriteria, sortColumnObject);

		// A single policy was requested, so only its details are returned
		// without the table and paging data
		if (policyID != null) {
			returnListMap.put("POLICY_DETAILS", policyList);
			return returnListMap;
		}

		JSONObject navigationObject = null;
		if (jsonData.has("navigationObject")) {
			navigationObject = jsonData.getJSONObject("navigationObject");
		}

		HashMap actionList = FrameworkTableUtil.getActionsMethodList(tableID);
		// count is the size of the whole filtered list before paging, which getNavigationInfo uses
		// for the page totals.
		int count = (policyList.size());
		Properties navigationProp = FrameworkTableUtil.getNavigationInfo(tableID, navigationObject, count);

		// PAGE_CRITERIA overrides the range and start values that getNavigationInfo produced, and
		// SORT_DATA is echoed back below so the client sees the order actually used.
		if (jsonData.has("PAGE_CRITERIA")) {
			JSONObject pageData = jsonData.getJSONObject("PAGE_CRITERIA");
			navigationProp.put("start_range_value", pageData.getInt("rangeValue"));
			navigationProp.put("start_value", pageData.getInt("startValue"));
		}
		if (jsonData.has("SORT_DATA")) {
			JSONObject sortObject = jsonData.getJSONObject("SORT_DATA");
			navigationProp.put("sort_column", sortObject.getString("column_value"));
			navigationProp.put("sort_order", sortObject.getBoolean("isAscSorted") ? "ASC" : "DESC");
		}

		// Runs after the overrides, so it receives navigationProp with the final paging and sort
		// values.
		FrameworkTableUtil.getNavigationActionInfo(tableID, navigationProp);

		// start_value is 1-based and both values must be stored as Integer for these casts.
		// Example: count 25, start 11, range 10 gives 21, not above 25, so subList(10, 20) keeps
		// items 11 to 20. Start 21, range 10 gives 31 > 25, so the end becomes 26 and subList(20,
		// 25) keeps items 21 to 25.
		int startValue = (int) navigationProp.get("start_value");
		int endPageRange = (((int) navigationProp.get("start_range_value") + startValue) > count) ? (count + 1) : ((int) navigationProp.get("start_range_value") + startValue);

		// A start of zero or less keeps the whole list; a start beyond count + 1 makes subList
		// throw IndexOutOfBoundsException.
		if (startValue > 0) {
			policyList = new ArrayList<>(policyList.subList(startValue - 1, endPageRange - 1));
		}

		navigationProp.put("TABLE_NAME", "PolicyList");

		// TABLE_DATA is the paged list shaped by the column configuration and the table's
		// configured SELECTCOLUMN.
		returnListMap.put("TABLE_DATA", FrameworkTableUtil.getConfiguredDataList(tableConfigList, policyList, tableRow.get("SELECTCOLUMN").toString()));
		returnListMap.put("TABLE_CONFIG_LIST", tableConfigList);
		returnListMap.put("TABLE_ACTIONS", FrameworkTableUtil.getDataActionsList(tableID));
		returnListMap.put("NavigationObject", navigationProp);
		returnListMap.put("TABLE_METHOD", FrameworkTableUtil.getActionsMethodList(tableID));

		return returnListMap;
	}

	/**
	 * Builds a one-entry list holding a blank policy with empty strings and a nested
	 * INCLUSION_RULES_TABLE for the rules table, whose RULES_LIST comes from an empty rules list,
	 * so only its configuration, actions and navigation carry data.
	 */
	public static ArrayList<HashMap<String, Object>> getEmptyPolicyTableDetails() {
		ArrayList ret = new ArrayList();
		try {
			HashMap p = new HashMap();
			p.put("POLICY_ID", "");
			p.put("POLICY_DESCRIPTION", "");
			p.put("DETAILS", "");
			p.put("POLICY_NAME", "");

			HashMap includeRulesListMap = new HashMap();

			Object apId = DBObjectUtil.getUVHValues("FapRestApiMapping", "FapRestApiMapping:UNIQUE_ID:" + 4066);
			Object tableID = FrameworkTableUtil.getTableID(apId);

			Row tableRow = FrameworkTableUtil.getTableInfo(tableID);
			ArrayList<HashMap<String, Object>> tableConfigList = FrameworkTableUtil.getTableColumn(tableID);

			ArrayList rulesList = new ArrayList();
			HashMap p1 = new HashMap();
			p1.put("RULE_NAME", "Rule 1");
			// These keys are set on the policy entry p, so the blank template carries them
			// alongside the policy fields.
			p.put("RULE_DESCRIPTION", "");
			p.put("RULE_TYPE", "");
			p.put("THRESHOLD", "Temporary details value for testing..");

			JSONObject navigationObject = null;
			HashMap actionList = FrameworkTableUtil.getActionsMethodList(tableID);
			Properties navigationProp = FrameworkTableUtil.getNavigationInfo(tableID, navigationObject, rulesList.size());

			FrameworkTableUtil.getNavigationActionInfo(tableID, navigationProp);

			navigationProp.put("TABLE_NAME", "RulesList");

			includeRulesListMap.put("RULES_LIST", FrameworkTableUtil.getConfiguredDataList(tableConfigList, rulesList, tableRow.get("SELECTCOLUMN").toString()));
			includeRulesListMap.put("TABLE_CONFIG_LIST", tableConfigList);
			includeRulesListMap.put("TABLE_ACTIONS", FrameworkTableUtil.getDataActionsList(tableID));
			includeRulesListMap.put("NavigationObject", navigationProp);
			includeRulesListMap.put("TABLE_METHOD", FrameworkTableUtil.getActionsMethodList(tableID));

			p.put("INCLUSION_RULES_TABLE", includeRulesListMap);

			ret.add(p);

		} catch (Exception e) {
			// The stack trace is printed and ret is returned; if the failure happened before
			// ret.add, the list is empty.
			e.printStackTrace();
		}

		return ret;

	}

	/**
	 * Runs one query in which policies are left-joined to their mappings and those to rules, so a
	 * policy without rules still yields a row. Each policy's mappings and rules are then read back
	 * from the same DataObject, split by IS_INCLUDE_RULE, and summarised with a per-policy
	 * schedule count. On any exception the stack trace is printed and the policies gathered so far
	 * are returned.
	 */
	public static ArrayList<HashMap<String, Object>> getConfiguredPolicyList(Long policyID, Criteria searchCriteria, SortColumn sortColumn) {
		Table baseTable = Table.getTable("DLPPolicies");
		Table joinTable = Table.getTable("DLPPolicyToRulesMapping");
		Table joinTable2 = Table.getTable("DLPRules");
		Criteria crit = null;

		ArrayList ret = new ArrayList();
		try {
			Properties logonUserProps = null;

			SelectQuery sq = new SelectQueryImpl(baseTable);

			Join join = new Join(baseTable, joinTable, new String[] { "POLICY_ID" }, new String[] { "POLICY_ID" }, Join.LEFT_JOIN);
			sq.addJoin(join);

			Join join2 = new Join(joinTable, joinTable2, new String[] { "RULE_ID" }, new String[] { "RULE_ID" }, Join.LEFT_JOIN);
			sq.addJoin(join2);
			if (policyID != null) {
				crit = new Criteria(Column.getColumn("DLPPolicies", "POLICY_ID"), policyID, QueryConstants.EQUAL);
			}

			// With only policyID the filter is the id equality, with both it is their AND, and
			// with neither it is searchCriteria as given, possibly null.
			if (crit == null) {
				crit = searchCriteria;
			} else {
				crit = crit.and(searchCriteria);
			}
			sq.setCriteria(crit);
			sq.addSortColumn(sortColumn);
			// Selecting "*" across the joins loads rows of all three tables into dataObj, which
			// the later getRows and getRow calls on the mapping and rule tables depend on.
			sq.addSelectColumn(Column.getColumn(null, "*"));
			DataObject dataObj = CommonUtil.getPersistence().get(sq);

			Iterator it = dataObj.getRows("DLPPolicies");
			// The loop condition policyID == null means that, when a single policy is requested,
			// the body runs at most once; otherwise it runs until the policy rows are exhausted.
			do {
				if (!it.hasNext()) {
					break;
				}
				Row r = (Row) it.next();
				String policyName = (String) r.get("POLICY_NAME");
				long policyId = (Long) r.get("POLICY_ID");

				HashMap p = new HashMap();
				p.put("POLICY_ID", policyId);
				if (r.get("POLICY_DESCRIPTION") != null) {
					p.put("POLICY_DESCRIPTION", (String) r.get("POLICY_DESCRIPTION"));
				} else {
					p.put("POLICY_DESCRIPTION", "");
				}
				p.put("POLICY_NAME", policyName);

				ArrayList inclusionList = new ArrayList();
				ArrayList exclusionList = new ArrayList();
				Iterator mappingIter = dataObj.getRows("DLPPolicyToRulesMapping", new Criteria(Column.getColumn("DLPPolicyToRulesMapping", "POLICY_ID"), policyId, QueryConstants.EQUAL));
				while (mappingIter.hasNext()) {
					Row mappingRow = (Row) mappingIter.next();
					Long ruleId = (Long) mappingRow.get("RULE_ID");
					Row ruleRow = dataObj.getRow("DLPRules", new Criteria(Column.getColumn("DLPRules", "RULE_ID"), ruleId, QueryConstants.EQUAL));
					Map<Object, Object> jsonObj = new HashMap<Object, Object>();
					jsonObj.put("ruleId", ruleRow.get("RULE_ID"));
					jsonObj.put("ruleName", ruleRow.get("RULE_NAME"));
					jsonObj.put("description", ruleRow.get("RULE_DESCRIPTION"));
					jsonObj.put("ruleType", ruleRow.get("RULE_TYPE"));
					// The threshold text is derived from OCCURRENCE_FROM, e.g. 5 gives "Occurring
					// more than 5".
					jsonObj.put("threshold", "Occurring more than " + ruleRow.get("OCCURRENCE_FROM"));
					// The flag is unboxed, so a null IS_INCLUDE_RULE throws NullPointerException,
					// which the outer catch turns into an early return of the list built so far.
					if ((Boolean) mappingRow.get("IS_INCLUDE_RULE")) {
						inclusionList.add(jsonObj);
					} else {
						exclusionList.add(jsonObj);
					}
				}
				// Counts how many DLPScheduleToPolicyMapping entries exist for
				// current policy ID. That is, in how many schedule, the current
				// policy is used
				SelectQuery countSQ = new SelectQueryImpl(Table.getTable("DLPScheduleToPolicyMapping"));
				countSQ.setCriteria(new Criteria(Column.getColumn("DLPScheduleToPolicyMapping", "POLICY_ID"), policyId, QueryConstants.EQUAL));
				countSQ.addSelectColumn(Column.getColumn(null, "*").count());
				// Issued as a separate count query for every policy, so a list of n policies costs
				// n extra queries.
				int scheduleCount = QueryUtil.getCount(countSQ);

				// Example: 3 inclusions, 1 exclusion and 2 schedules give "Includes 3 rules ,
				// Excludes 1 rules and configured in 2 schedules. ", while 3 inclusions with no
				// exclusions and no schedules give just "Includes 3 rules ".
				StringBuilder detailsString = new StringBuilder();
				detailsString.append("Includes " + inclusionList.size() + " rules ");
				if (exclusionList.size() > 0) {
					detailsString.append(", Excludes " + exclusionList.size() + " rules ");
				}

				if (scheduleCount > 0) {
					detailsString.append("and configured in " + scheduleCount + " schedules. ");
				}

				p.put("INCLUSION_RULE_DETAILS", inclusionList);
				p.put("EXCLUSION_RULE_DETAILS", exclusionList);
				p.put("DETAILS", detailsString.toString());

				ret.add(p);

			}
			while (policyID == null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;

	}

	/**
	 * Fills a rules table payload from the DLPRules rows already loaded in dataObj, then adds the
	 * same table configuration, actions, navigation and methods as the other builders.
	 */
	private static HashMap getInclusionRulesTable(DataObject dataObj) {
		// The table id is resolved outside the try block, so an unchecked exception here
		// propagates instead of being printed.
		Object apId = DBObjectUtil.getUVHValues("FapRestApiMapping", "FapRestApiMapping:UNIQUE_ID:" + 4066);
		Object tableID = FrameworkTableUtil.getTableID(apId);

		HashMap returnListMap = new HashMap();

		try {

			Row tableRow = FrameworkTableUtil.getTableInfo(tableID);
			ArrayList<HashMap<String, Object>> tableConfigList = FrameworkTableUtil.getTableColumn(tableID);

			Long domainID = null;

			ArrayList rulesList = new ArrayList();

			// assuming that, rules list for all policies are same because we
			// are fetching all rules from DLPRules table
			Iterator it = dataObj.getRows("DLPRules");

			// The map p is reused across iterations, so after the loop it holds only the last
			// rule's fields, or nothing if there are no DLPRules rows.
			HashMap p = new HashMap();
			while (it.hasNext()) {
				Row r = (Row) it.next();
				p.put("RULE_NAME", (String) r.get("RULE_NAME"));
				long ruleId = (Long) r.get("RULE_ID");

				p.put("RULE_ID", ruleId);
				if (r.get("RULE_DESCRIPTION") != null) {
					p.put("RULE_DESCRIPTION", (String) r.get("RULE_DESCRIPTION"));
				} else {
					p.put("RULE_DESCRIPTION", "");
				}
				if (r.get("RULE_TYPE") != null) {
					p.put("RULE_TYPE", (String) r.get("RULE_TYPE"));
				} else {
					p.put("RULE_TYPE", "");
				}
				p.put("THRESHOLD", "Temporary details value for testing..");
			}

			// Each shallow clone of p differs only in RULE_NAME, so rulesList ends up with seven
			// entries named Rule 1 to Rule 7.
			HashMap p1 = (HashMap) p.clone();
			p1.put("RULE_NAME", "Rule 1");
			rulesList.add(p1);

			p1 = (HashMap) p.clone();
			p1.put("RULE_NAME", "Rule 2");
			rulesList.add(p1);

			p1 = (HashMap) p.clone();
			p1.put("RULE_NAME", "Rule 3");
			rulesList.add(p1);

			p1 = (HashMap) p.clone();
			p1.put("RULE_NAME", "Rule 4");
			rulesList.add(p1);

			p1 = (HashMap) p.clone();
			p1.put("RULE_NAME", "Rule 5");
			rulesList.add(p1);

			p1 = (HashMap) p.clone();
			p1.put("RULE_NAME", "Rule 6");
			rulesList.add(p1);

			p1 = (HashMap) p.clone();
			p1.put("RULE_NAME", "Rule 7");
			rulesList.add(p1);

			JSONObject navigationObject = null;
			HashMap actionList = FrameworkTableUtil.getActionsMethodList(tableID);
			Properties navigationProp = FrameworkTableUtil.getNavigationInfo(tableID, navigationObject, rulesList.size());

			FrameworkTableUtil.getNavigationActionInfo(tableID, navigationProp);

			navigationProp.put("TABLE_NAME", "RulesList");

			returnListMap.put("RULES_LIST", FrameworkTableUtil.getConfiguredDataList(tableConfigList, rulesList, tableRow.get("SELECTCOLUMN").toString()));
			returnListMap.put("TABLE_CONFIG_LIST", tableConfigList);
			returnListMap.put("TABLE_ACTIONS", FrameworkTableUtil.getDataActionsList(tableID));
			returnListMap.put("NavigationObject", navigationProp);
			returnListMap.put("TABLE_METHOD", FrameworkTableUtil.getActionsMethodList(tableID));

		} catch (Exception e) {
			e.printStackTrace();
		}

		return returnListMap;

	}

	/**
	 * Adds new Risk assessment policy to DLPPolicies table.
	 *
	 * @throws Exception
	 */
	public void addPolicy(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Any exception from addPolicyToDB becomes a FAILURE whose statusMessage is the exception
		// message, a resource key for validation errors. A response is sent either way, but a
		// malformed DATA_OBJECT throws before the try block, so it gets no response or audit
		// entry.
		HashMap returnListMap = new HashMap();
		JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
		HashMap resultMap = new HashMap();
		try {
			String resultStatus = addPolicyToDB(jsonData);
			resultMap.put("ExecutionStatus", "SUCCESS");
			resultMap.put("statusMessage", resultStatus);
			InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.RISK_ASS_MODULE, InternalAuditing.SEVERITY_ATTENTION, TechnicianActionsConstants.CREATE, "fap.auditing.risk.policy_create",
					null, null, null, null, "DATASECURITY PLUS", request);
		} catch (Exception e) {
			e.printStackTrace();
			resultMap.put("ExecutionStatus", "FAILURE");
			resultMap.put("statusMessage", e.getMessage());
			InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.RISK_ASS_MODULE, InternalAuditing.SEVERITY_CRITICAL, TechnicianActionsConstants.CREATE_FAIL, "fap.auditing.risk.policy_create_fail",
					null, null, null, null, "DATASECURITY PLUS", request);
		}

		JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(resultMap));

	}

	/**
	 * A true isUpdatePolicy selects an update of the existing policy row; otherwise a new row is
	 * added. Validation runs first, so a rejected request writes nothing.
	 */
	public static String addPolicyToDB(JSONObject policyData) throws Exception {
		boolean isUpdate = false;
		if (policyData.has("isUpdatePolicy") && policyData.getBoolean("isUpdatePolicy")) {
			isUpdate = true;
		}
		checkForErrors(policyData, isUpdate);

		Long policyId = null;

		DataObject dataObj = null;
		DataObject ruleMappingDO = null;

		Row mainRow = null;

		if (isUpdate) {
			// On update, POLICY_ID must arrive as a JSON string, since it is cast to String before
			// parsing.
			policyId = Long.parseLong((String) policyData.get("POLICY_ID"));
			dataObj = CommonUtil.getPersistence().get("DLPPolicies", new Criteria(Column.getColumn("DLPPolicies", "POLICY_ID"), policyId, QueryConstants.EQUAL));
			mainRow = dataObj.getFirstRow("DLPPolicies");
		} else {
			dataObj = CommonUtil.getPersistence().constructDataObject();
			mainRow = new Row("DLPPolicies");
		}

		mainRow.set("POLICY_NAME", policyData.getString("POLICY_NAME"));
		mainRow.set("POLICY_DESCRIPTION", policyData.getString("DESCRIPTION"));

		// On create, policyId is still null at this point, so the mapping lookup uses a null
		// POLICY_ID value.
		Criteria criteria = new Criteria(Column.getColumn("DLPPolicyToRulesMapping", "POLICY_ID"), policyId, QueryConstants.EQUAL);

		ruleMappingDO = CommonUtil.getPersistence().get("DLPPolicyToRulesMapping", criteria);
		// Existing mappings of the policy are deleted and persisted first, so the lists below
		// replace the old mappings rather than merging with them.
		if (!ruleMappingDO.isEmpty()) {
			ruleMappingDO.deleteRows("DLPPolicyToRulesMapping", criteria);
			CommonUtil.getPersistence().update(ruleMappingDO);
		}

		// INCLUSION_RULES_LIST must be present. As in checkForErrors, an absent
		// EXCLUSION_RULES_LIST is accepted and treated as an empty list.
		JSONArray jsonArr = (JSONArray) policyData.get("INCLUSION_RULES_LIST");
		for (int i = 0; i < jsonArr.length(); i++) {
			JSONObject jsonObj = (JSONObject) jsonArr.get(i);
			Row mappingRow = new Row("DLPPolicyToRulesMapping");
			mappingRow.set("POLICY_ID", mainRow.get("POLICY_ID"));
			// ruleId must be a JSON integer; checkForErrors applies the same Integer cast, so any
			// other type has already thrown before this point.
			Long ruleId = new Long(((Integer) jsonObj.get("ruleId")).intValue());
			mappingRow.set("RULE_ID", ruleId);
			mappingRow.set("IS_INCLUDE_RULE", true);
			// A row that addRow rejects is skipped, and the loop continues with the next rule.
			try {
				ruleMappingDO.addRow(mappingRow);
			} catch (Exception e) {
				boolean dummy = true;
			}
		}

		jsonArr = policyData.has("EXCLUSION_RULES_LIST") ? (JSONArray) policyData.get("EXCLUSION_RULES_LIST") : new JSONArray();
		for (int i = 0; i < jsonArr.length(); i++) {
			JSONObject jsonObj = (JSONObject) jsonArr.get(i);
			Row mappingRow = new Row("DLPPolicyToRulesMapping");
			mappingRow.set("POLICY_ID", mainRow.get("POLICY_ID"));
			Long ruleId = new Long(((Integer) jsonObj.get("ruleId")).intValue());
			mappingRow.set("RULE_ID", ruleId);
			mappingRow.set("IS_INCLUDE_RULE", false);
			try {
				ruleMappingDO.addRow(mappingRow);
			} catch (Exception e) {
				boolean dummy = true;
			}
		}

		// The mapping rows carry mainRow's POLICY_ID and are persisted only after the policy row
		// has been written.
		if (isUpdate) {
			dataObj.updateRow(mainRow);
			CommonUtil.getPersistence().update(dataObj);

		} else {
			dataObj.addRow(mainRow);
			CommonUtil.getPersistence().add(dataObj);
		}

		CommonUtil.getPersistence().update(ruleMappingDO);

		// Returns a resource key rather than display text; addPolicy forwards it as statusMessage.
		return "fap.risk_assessment.policy.successfully_saved";
	}

	/**
	 * Throws an Exception whose message is a resource key at the first broken rule and returns
	 * true otherwise. The rules are: a default policy keeps its fixed name; the name is not blank;
	 * on create, the name is not already used; a non-empty inclusion list is present; and no rule
	 * is on both lists.
	 */
	private static boolean checkForErrors(JSONObject jsonData, boolean isUpdate) throws Exception {

		String policyName = (String) jsonData.get("POLICY_NAME");

		if (isUpdate) {
			Long policyId = Long.parseLong((String) jsonData.get("POLICY_ID"));

			DataObject dataObject = CommonUtil.getPersistence().get("DLPPolicies", new Criteria(Column.getColumn("DLPPolicies", "POLICY_ID"), policyId, QueryConstants.EQUAL));

			Row mainRow = dataObject.getFirstRow("DLPPolicies");

			Boolean isDefault = (Boolean) mainRow.get("IS_DEFAULT");

			// A default policy may only carry the one name compared here, so any rename of it is
			// rejected.
			if (isDefault && !"GDPR Policy".equals(policyName)) {
				throw new Exception("fap.risk_assessment.policy.name_cant_be_updated_for_default_policy");
			}
		}

		// The name is trimmed first, so a name of only spaces counts as empty.
		if (policyName.trim().equals("")) {
			throw new Exception("fap.risk_assessment.policy.empty_policy_name");
		}
		if (!isUpdate) {

			// Uniqueness is checked only when creating, by exact match on POLICY_NAME.
			DataObject dataDO = CommonUtil.getPersistence().get("DLPPolicies", new Criteria(Column.getColumn("DLPPolicies", "POLICY_NAME"), policyName, QueryConstants.EQUAL));

			if (!dataDO.isEmpty()) {
				throw new Exception("fap.risk_assessment.policy.duplicate_policy_name");
			}
		}

		HashMap<Long, Boolean> selectedRuleMap = null;

		if (jsonData.has("INCLUSION_RULES_LIST")) {
			selectedRuleMap = new HashMap<Long, Boolean>();
			JSONArray selectedList = (JSONArray) jsonData.get("INCLUSION_RULES_LIST");
			if (selectedList.length() == 0) {
				throw new Exception("fap.risk_assessment.policy.policy_should_have_atleast_one_inclusion_rule");
			}
			for (int i = 0; i < selectedList.length(); i++) {
				JSONObject jsonObj = (JSONObject) selectedList.get(i);

				Long ruleId = new Long(((Integer) jsonObj.get("ruleId")).intValue());
				// Duplicate ids within the inclusion list collapse into a single map key.
				selectedRuleMap.put(ruleId, true);
			}

			if (jsonData.has("EXCLUSION_RULES_LIST")) {
				JSONArray selectedList1 = (JSONArray) jsonData.get("EXCLUSION_RULES_LIST");
				for (int i = 0; i < selectedList1.length(); i++) {
					JSONObject jsonObj = (JSONObject) selectedList1.get(i);
					Long exclusionRuleId = new Long(((Integer) jsonObj.get("ruleId")).intValue());
					// Example: inclusion ids 3 and 7 with exclusion id 7 throw
					// same_rule_on_both_sides, while exclusion id 4 passes.
					if (selectedRuleMap.get(exclusionRuleId) != null) {
						throw new Exception("fap.risk_assessment.policy.same_rule_on_both_sides");
					}
				}
			}

		} else {
			throw new Exception("fap.risk_assessment.policy.policy_should_have_atleast_one_inclusion_rule");
		}

		return true;

	}

	/**
	 * Delete Risk assessment policy from the DLPPolicies table.
	 *
	 * @throws Exception
	 */
	public void deletePolicy(HttpServletRequest request, HttpServletResponse response) throws Exception {
		HashMap returnListMap = new HashMap();
		JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));

		HashMap resultMap = new HashMap();
		try {
			// Here POLICY_ID must be a JSON integer, unlike the save path, which expects a string.
			Long policyId = new Long(((Integer) jsonData.get("POLICY_ID")).intValue());
			String resultStatus = deletePolicy(policyId);
			resultMap.put("ExecutionStatus", "SUCCESS");
			resultMap.put("statusMessage", resultStatus);
			InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.RISK_ASS_MODULE, InternalAuditing.SEVERITY_ATTENTION, TechnicianActionsConstants.DELETE, "fap.auditing.risk.policy_delete",
					null, null, null, null, "DATASECURITY PLUS", request);
		} catch (Exception e) {
			e.printStackTrace();
			resultMap.put("ExecutionStatus", "FAILURE");
			resultMap.put("statusMessage", e.getMessage());
			InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.RISK_ASS_MODULE, InternalAuditing.SEVERITY_CRITICAL, TechnicianActionsConstants.DELETE_FAIL, "fap.auditing.risk.policy_delete_fail",
					null, null, null, null, "DATASECURITY PLUS", request);
		}
		JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(resultMap));

	}

	/**
	 * Deletes the first DLPPolicies row matching the id. A missing policy still returns the
	 * success key, and any failure is printed and replaced by a generic message.
	 */
	private static String deletePolicy(Long policyId) throws Exception {

		try {
			DataObject dataObj = CommonUtil.getPersistence().get("DLPPolicies", new Criteria(Column.getColumn("DLPPolicies", "POLICY_ID"), policyId, QueryConstants.EQUAL));
			if (!dataObj.isEmpty()) {
				Row row = dataObj.getRow("DLPPolicies");
				dataObj.deleteRow(row);
				CommonUtil.getPersistence().update(dataObj);
			} else {
				boolean dummy = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw (new Exception("Coudn't able to delete. Some internal errors occurred"));

		}

		return "fap.risk_assessment.policy.policy_deleted_successfully";
	}
}
