/*
 * Serves data security incident reports. Each request handler reads its input from a JSON string
 * in the DATA_OBJECT request parameter. getFileScanReportTable and exportReport both pass that
 * JSON to an EmberTable. Both use the same table ID, looked up in FAPEmberTableDetails, and both
 * record an internal audit entry. The static getTableData and getTableCount methods query
 * DLPIncidents, with policy names from DLPPolicies, and return page-sized row maps and a filtered
 * count. getIncidentDetails splits one incident's rule violations into leading, matched and
 * trailing text. updateDoNotShowMsg switches off a stored system flag.
 */
package com.calvodex.fap.api.handler;

import com.adventnet.authentication.util.AuthUtil;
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
import com.calvodex.fap.api.APIUtil;
import com.calvodex.fap.api.JsonResponse;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.sql.QueryUtil;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fap.common.server.util.DBObjectUtil;
import com.calvodex.fileauditplus.constants.AuditingModuleConstants;
import com.calvodex.fileauditplus.constants.TechnicianActionsConstants;
import com.calvodex.fileauditplus.embertable.RAFileScanTable;
import com.calvodex.fileauditplus.embertable.object.EmberTable;
import com.calvodex.fileauditplus.objects.internalauditing.InternalAuditing;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

/**
 * A lazily created singleton with no instance state, so one shared object can serve concurrent
 * requests.
 */
public class DLPReportsHandler {

    private static Logger logger = Logger.getLogger(DLPReportsHandler.class.getName());
    private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();

    /**
     * volatile makes the double-checked locking in getInstance work: another thread never sees a
     * reference to a partly constructed instance.
     */
    private static volatile DLPReportsHandler instance = null;

    /**
     * The first null check skips locking once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static DLPReportsHandler getInstance() {
        if (instance == null) {
            synchronized (DLPReportsHandler.class) {
                if (instance == null) {
                    instance = new DLPReportsHandler();
                }
            }
        }
        return instance;
    }

    private DLPReportsHandler() {
    }

    /**
     * Builds an EmberTable from the request JSON and lets RAFileScanTable write the export into
     * the response. The EXPORT audit entry is recorded only after the export call returns without
     * throwing.
     */
    public void exportReport(HttpServletRequest request, HttpServletResponse response) throws Exception {
        Long userId = AuthUtil.getUserCredential().getUserId();
        Map<Object, Object> returnListMap = new HashMap<>();
        // Uses the same lookup key as getFileScanReportTable, so viewing and exporting work on one
        // table definition. The value is later cast to Long, so the lookup must yield a Long.
        Object tableID = DBObjectUtil.getUVHValues("FAPEmberTableDetails", "FAPEmberTableDetails:EmberTableID:103");
        JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
        EmberTable emberDataTable = new EmberTable((Long) tableID, jsonData);
        RAFileScanTable fileScanTable = RAFileScanTable.getInstance();
        fileScanTable.exportReport(emberDataTable, response);
        InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.RISK_ASS_MODULE, InternalAuditing.SEVERITY_ATTENTION, TechnicianActionsConstants.EXPORT, "fap.auditing.risk.report_export", null, null, null, null, "DATASECURITY PLUS", request);
    }

    public void getFileScanReportTable(HttpServletRequest request, HttpServletResponse response) throws Exception {
        Object tableID = DBObjectUtil.getUVHValues("FAPEmberTableDetails", "FAPEmberTableDetails:EmberTableID:103");
        JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));

        // Turns the client's paging fields into the PAGE_CRITERIA shape. For example,
        // {"start_value":26,"start_range_value":25} becomes {"startValue":26,"rangeValue":25}.
        // getInt throws if either field is missing or not numeric. Without navigationObject, the
        // JSON is passed on unchanged.
        if (jsonData.has("navigationObject")) {
            JSONObject pageCriteria = (JSONObject) jsonData.get("navigationObject");
            JSONObject newPageCriteria = new JSONObject();
            newPageCriteria.put("startValue", pageCriteria.getInt("start_value"));
            newPageCriteria.put("rangeValue", pageCriteria.getInt("start_range_value"));
            jsonData.put("PAGE_CRITERIA", newPageCriteria);
        }
        // Built only after PAGE_CRITERIA is merged in, so the table sees the translated paging
        // values.
        EmberTable emberDataTable = new EmberTable((Long) tableID, jsonData);
        HashMap<Object, Object> returnListMap = new HashMap<>();
        returnListMap.put("DATA_TABLE", emberDataTable.getEmberTableDataFormat());
        // The READ audit entry is written after the table data is built and before the response is
        // sent. If building the data fails, nothing is audited.
        InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.RISK_ASS_MODULE, InternalAuditing.SEVERITY_ATTENTION, TechnicianActionsConstants.READ, "fap.auditing.risk.report_view", null, null, null, null, "DATASECURITY PLUS", request);
        JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(returnListMap));
    }

    /**
     * Returns one map per DLPIncidents row in the requested window. A null searchCriteria applies
     * no filter, and a null sortColumn adds no ordering. If anything throws, the stack trace is
     * printed and the rows gathered so far are returned, so the list may be empty or partial.
     */
    public static ArrayList getTableData(Criteria searchCriteria, String sortColumn, Boolean isAscending, int startIndex, int rangeValue) {
        ArrayList<Map> resultList = new ArrayList<>();
        Table baseTable = Table.getTable("DLPIncidents");
        SelectQuery sq = new SelectQueryImpl(baseTable);
        if (searchCriteria != null) {
            sq.setCriteria(searchCriteria);
        }
        Table joinTable = Table.getTable("DLPPolicies");
        // A left join keeps incidents whose POLICY_ID has no matching DLPPolicies row. The policy
        // lookup below handles that case.
        sq.addJoin(new Join(baseTable, joinTable, new String[]{"POLICY_ID"}, new String[]{"POLICY_ID"}, Join.LEFT_JOIN));
        // Selects every column of both joined tables, so the DLPPolicies rows are also loaded into
        // the DataObject.
        sq.addSelectColumn(Column.getColumn(null, "*"));
        if (sortColumn != null) {
            sq.addSortColumn(new SortColumn("DLPIncidents", sortColumn, isAscending));
        }
        // Range(startIndex, rangeValue) limits the rows fetched to one page. Sort and criteria are
        // applied to the whole set before this window is taken.
        sq.setRange(new Range(startIndex, rangeValue));
        try {
            DataObject dataObj = CommonUtil.getPersistence().get(sq);
            Iterator iter = dataObj.getRows("DLPIncidents");
            while (iter.hasNext()) {
                Map<String, Object> returnListMap = new HashMap<>();
                Row dataRow = (Row) iter.next();
                returnListMap.put("INCIDENT_ID", dataRow.get("INCIDENT_ID"));
                returnListMap.put("FILE_NAME", dataRow.get("FILE_NAME"));

                String fileLocation = (String) dataRow.get("LOCATION");
                String locationText = fileLocation;
                // Locations over 100 characters are shortened for display: a 150-character path
                // becomes its first 100 characters plus " ...", 104 in all. FULL_LOCATION always
                // keeps the whole value. A null LOCATION is passed through as null.
                if (fileLocation != null && fileLocation.length() > 100) {
                    locationText = fileLocation.substring(0, 100) + " ...";
                }
                returnListMap.put("LOCATION", locationText);
                returnListMap.put("FULL_LOCATION", fileLocation);
                Timestamp scanTime = (Timestamp) dataRow.get("SCAN_TIME");
                // Uses day-month-year order with a 24-hour clock, for example "dd-MM-yyyy
                // HH:mm:ss" gives 21 rather than 9 for the evening hour.
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                String scanTimeStr = dateFormat.format(scanTime);
                returnListMap.put("SCAN_TIME", scanTimeStr);
                Long policyId = (Long) dataRow.get("POLICY_ID");
                // Looks up the policy in the rows already fetched, not with a new query. When no
                // policy row matches, the POLICY_NAME column of the incident row is used instead.
                Row policyRow = dataObj.getRow("DLPPolicies", new Criteria(Column.getColumn("DLPPolicies", "POLICY_ID"), policyId, QueryConstants.EQUAL));
                if (policyRow != null) {
                    returnListMap.put("POLICY_NAME", policyRow.get("POLICY_NAME"));
                } else {
                    returnListMap.put("POLICY_NAME", dataRow.get("POLICY_NAME"));
                }
                returnListMap.put("NO_OF_OCCURRENCES", (Integer) dataRow.get("NO_OF_OCCURRENCES"));
                resultList.add(returnListMap);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return resultList;
    }

    /**
     * Counts DLPIncidents rows that match the same criteria getTableData takes. No join, sort or
     * range is applied, so this gives the total across all pages.
     */
    public static Integer getTableCount(Criteria searchCriteria) {
        Table baseTable = Table.getTable("DLPIncidents");
        SelectQuery sq = new SelectQueryImpl(baseTable);
        if (searchCriteria != null) {
            sq.setCriteria(searchCriteria);
        }
        sq.addSelectColumn(Column.getColumn(null, "*").count());
        return QueryUtil.getCount(sq);
    }

    /**
     * Lists each rule matched by one incident, with the text snippets that violated it. The reply
     * has the shape {"INCIDENT_DETAILS":[{"RULE_NAME":..., "RULE_DETAILS":[...]}]}.
     */
    public void getIncidentDetails(HttpServletRequest request, HttpServletResponse response) throws Exception {
        JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
        Long incidentId = null;
        if (jsonData.has("INCIDENT_ID")) {
            incidentId = jsonData.getLong("INCIDENT_ID");
        }
        HashMap<Object, Object> returnListMap = new HashMap<>();
        ArrayList<Map> ruleList = new ArrayList<>();
        Table baseTable = Table.getTable("DLPFilePolicyIncidents");
        SelectQuery sq = new SelectQueryImpl(baseTable);
        sq.setCriteria(new Criteria(Column.getColumn("DLPFilePolicyIncidents", "MAIN_INCIDENT_ID"), incidentId, QueryConstants.EQUAL));
        Table joinTable = Table.getTable("DLPViolationRecords");
        // An inner join on RECORD_ID = RULE_RECORD_ID means only mapping rows that have at least
        // one violation record are loaded.
        sq.addJoin(new Join(baseTable, joinTable, new String[]{"RECORD_ID"}, new String[]{"RULE_RECORD_ID"}, Join.INNER_JOIN));
        Table ruleTable = Table.getTable("DLPRules");
        // A left join, so mapping rows without a DLPRules match are kept. In that case RULE_NAME
        // falls back to the value on the mapping row.
        sq.addJoin(new Join(baseTable, ruleTable, new String[]{"RULE_ID"}, new String[]{"RULE_ID"}, Join.LEFT_JOIN));
        sq.addSelectColumn(Column.getColumn(null, "*"));
        try {
            DataObject dataObj = CommonUtil.getPersistence().get(sq);
            Iterator iter = dataObj.getRows("DLPFilePolicyIncidents");
            while (iter.hasNext()) {
                Map<String, Object> eachRuleMap = new HashMap<>();
                Row dataRow = (Row) iter.next();
                Long ruleId = (Long) dataRow.get("RULE_ID");
                Row ruleRow = dataObj.getRow("DLPRules", new Criteria(Column.getColumn("DLPRules", "RULE_ID"), ruleId, QueryConstants.EQUAL));
                if (ruleRow != null) {
                    eachRuleMap.put("RULE_NAME", ruleRow.get("RULE_NAME"));
                } else {
                    eachRuleMap.put("RULE_NAME", dataRow.get("RULE_NAME"));
                }

                Long mappingRecordId = (Long) dataRow.get("RECORD_ID");
                // Picks, from the fetched data, only the violation records that belong to this
                // mapping row's RECORD_ID.
                Iterator violationIter = dataObj.getRows("DLPViolationRecords", new Criteria(Column.getColumn("DLPViolationRecords", "RULE_RECORD_ID"), mappingRecordId, QueryConstants.EQUAL));
                ArrayList<HashMap> ruleDetailsList = new ArrayList<>();
                while (violationIter.hasNext()) {
                    Row violationRow = (Row) violationIter.next();
                    String violationText = (String) violationRow.get("VIOLATION_TEXT");
                    String displayText = (String) violationRow.get("DISPLAY_TEXT");
                    // Splits the display text around the first occurrence of the violating text.
                    // For displayText "name ABC end" and violationText "ABC", the index is 5. That
                    // gives LEADING_TEXT "...name ", VIOLATION_TEXT "ABC" and TRAILING_TEXT "
                    // end...".
                    int violationStartIndex = displayText.indexOf(violationText);
                    HashMap<String, String> violationMap = new HashMap<>();
                    // When the violating text does not appear in the display text, only ellipses
                    // surround it, and no context is shown.
                    if (violationStartIndex == -1) {
                        violationMap.put("LEADING_TEXT", "...");
                        violationMap.put("VIOLATION_TEXT", violationText);
                        violationMap.put("TRAILING_TEXT", "...");
                    } else {
                        violationMap.put("LEADING_TEXT", "..." + displayText.substring(0, violationStartIndex));
                        violationMap.put("VIOLATION_TEXT", violationText);
                        violationMap.put("TRAILING_TEXT", displayText.substring(violationStartIndex + violationText.length()) + "...");
                    }
                    ruleDetailsList.add(violationMap);
                }
                eachRuleMap.put("RULE_DETAILS", ruleDetailsList);
                ruleList.add(eachRuleMap);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
        returnListMap.put("INCIDENT_DETAILS", ruleList);
        JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(returnListMap));
    }

    /**
     * Sets the SystemParams row named showDDExpiryMsg to false and saves it. If no such row
     * exists, nothing changes. The method writes no response body. jsonData.get throws if the JSON
     * has no "name" key.
     */
    public void updateDoNotShowMsg(HttpServletRequest request, HttpServletResponse response) throws Exception {
        JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
        String name = (String)jsonData.get("name");
        DataObject dataObj = CommonUtil.getPersistence().get("SystemParams", new Criteria(Column.getColumn("SystemParams", "PARAM_NAME"), "showDDExpiryMsg", QueryConstants.EQUAL));
        Row row = dataObj.getFirstRow("SystemParams");
        if (row != null) {
            // updateRow only records the change in the DataObject. The persistence update call
            // that follows is what writes it to the database.
            row.set("PARAM_VALUE", false);
            dataObj.updateRow(row);
            CommonUtil.getPersistence().update(dataObj);
        }
    }
}
