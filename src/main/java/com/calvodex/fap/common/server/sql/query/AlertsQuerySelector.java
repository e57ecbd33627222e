/*
 * Builds and runs the alert report SQL by filling placeholder tokens in SQL templates that are
 * loaded from custom views. getInstance loads the normal templates from view 100001 and the
 * threshold templates from view 100003 before the instance is published. Each public entry point
 * resolves a server list, either a single server or every server of the domain. It then expands
 * one UNION ALL sub-query per alert data table in the time period, adds the search, profile,
 * severity and display criteria, and, for row queries, the columns and paging. The result is run
 * through QueryUtil or handed to the inherited graph builder. A request that carries a "tuid" key
 * switches every step to the threshold templates.
 */
package com.calvodex.fap.common.server.sql.query;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.auditing.server.reports.FAPCustomViewAPI;
import com.calvodex.fap.common.server.DomainDetailsAPI;
import com.calvodex.fap.common.server.sql.FAPSQLQueryUtil;
import com.calvodex.fap.common.server.sql.QueryUtil;
import com.calvodex.fap.common.server.util.DBObjectUtil;
import com.calvodex.fap.common.server.util.DataTableUtil;
import com.calvodex.fap.common.server.util.TimeUtil;
import com.calvodex.fileauditplus.objects.reports.querybuilder.CriteriaUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertsQuerySelector extends DefaultQueryBuilder {
    /**
     * Volatile so that the double-checked locking in getInstance never lets a thread see a
     * reference to an instance whose templates are not yet loaded.
     */
    private static volatile AlertsQuerySelector alertsQuerySelector = null;
    private static Logger logger = Logger.getLogger(AlertsQuerySelector.class.getName());
    /**
     * Report id looked up once when the class is initialised; getDataTables passes it to
     * DataTableUtil to choose which data tables belong to alerts.
     */
    private static Long alertReportID = null;
    private String thresholdsqlQueryString = null;
    private String thresholdcountQueryString = null;
    private String thresholdunionQueryString = null;
    protected String thresholdunionCountQueryString = null;
    private static final Pattern COLUMN_NAME_PATTERN = Pattern.compile("[A-Za-z_][A-Za-z0-9_.]*");

    static {
        // Runs before any instance exists, so every data-table lookup shares this one id.
        alertReportID = DBObjectUtil.getUVHValues("FapReports", "FapReports:REPORT_ID:10");
    }

    private AlertsQuerySelector() {
    }

    /**
     * Accepts a comma-separated list only if each trimmed entry is "*" or a plain or dotted
     * identifier. For example, "NAME, t.SIZE" passes unchanged, while an entry such as "count(x)"
     * throws IllegalArgumentException before any SQL is built.
     */
    private static String checkColumnList(String columnList) {
        for (String column : columnList.split(",")) {
            String name = column.trim();
            if (!"*".equals(name) && !COLUMN_NAME_PATTERN.matcher(name).matches()) {
                throw new IllegalArgumentException("Invalid column name: " + name);
            }
        }
        return columnList;
    }

    /**
     * The templates are loaded into a local instance and only then assigned to the shared field,
     * so a second caller never gets an instance with null templates.
     */
    public static AlertsQuerySelector getInstance() {
        if (alertsQuerySelector == null) {
            synchronized (AlertsQuerySelector.class) {
                if (alertsQuerySelector == null) {
                    AlertsQuerySelector instance = new AlertsQuerySelector();
                    instance.loadSQLQuery();
                    alertsQuerySelector = instance;
                }
            }
        }
        return alertsQuerySelector;
    }

    /**
     * Both views must supply both rows, FAPSQLQuery and FAPUnionQuery; otherwise that set of
     * template fields keeps its previous value, which is null on first load. A failure is printed
     * and leaves the fields as they were.
     */
    public void loadSQLQuery() {
        try {
            DataObject fapSqlDO = FAPCustomViewAPI.getInstance().getCustomViewDO(100001L);
            Row fapsqlRow = fapSqlDO.getRow("FAPSQLQuery");
            Row fapunionRow = fapSqlDO.getRow("FAPUnionQuery");
            if (fapsqlRow != null && fapunionRow != null) {
                this.sqlQueryString = (String)fapsqlRow.get("SQL_STRING");
                this.countQueryString = (String)fapsqlRow.get("COUNT_SQL_STRING");
                this.unionQueryString = (String)fapunionRow.get("UNION_QUERY");
                this.unionCountQueryString = (String)fapunionRow.get("UNION_COUNT_QUERY");
            }

            // Threshold templates, used whenever the request map has a "tuid" key.
            DataObject fapThresholdSqlDO = FAPCustomViewAPI.getInstance().getCustomViewDO(100003L);
            Row fapThresholdsqlRow = fapThresholdSqlDO.getRow("FAPSQLQuery");
            Row fapThresholdunionRow = fapThresholdSqlDO.getRow("FAPUnionQuery");
            if (fapThresholdsqlRow != null && fapThresholdunionRow != null) {
                this.thresholdsqlQueryString = (String)fapThresholdsqlRow.get("SQL_STRING");
                this.thresholdcountQueryString = (String)fapThresholdsqlRow.get("COUNT_SQL_STRING");
                this.thresholdunionQueryString = (String)fapThresholdunionRow.get("UNION_QUERY");
                this.thresholdunionCountQueryString = (String)fapThresholdunionRow.get("UNION_COUNT_QUERY");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * The keys are looked up in lower case ("server_id", "domain_id"). A given server id takes
     * priority over the domain; otherwise all servers of the domain are queried.
     */
    public ArrayList<HashMap<String, Object>> getReportsQuery(HashMap reportsObj) throws Exception {
        Long serverID = (Long)reportsObj.get("SERVER_ID".toLowerCase());
        Long domainId = (Long)reportsObj.get("DOMAIN_ID".toLowerCase());
        ArrayList serverIdList = new ArrayList();
        if (serverID != null) {
            serverIdList.add(serverID);
        } else {
            serverIdList = DomainDetailsAPI.getServersList(domainId);
        }

        return this.getreportsList(serverIdList, null, reportsObj);
    }

    /**
     * Same server resolution as getReportsQuery, but builds the grouped count query instead of the
     * row query.
     */
    public ArrayList<HashMap<String, Object>> getReportsQueryCount(HashMap<String, Object> countQueryObject) {
        Long serverID = (Long)countQueryObject.get("SERVER_ID".toLowerCase());
        Long domainId = (Long)countQueryObject.get("DOMAIN_ID".toLowerCase());
        ArrayList serverIdList = new ArrayList();
        if (serverID != null) {
            serverIdList.add(serverID);
        } else {
            serverIdList = DomainDetailsAPI.getServersList(domainId);
        }

        // An empty server list returns null rather than a count, because it lists no data tables.
        return serverIdList.isEmpty() ? null : this.getSQLCountQuery(serverIdList, null, countQueryObject);
    }

    /** The alert data tables of every listed server in the FROM-TO period. */
    private ArrayList getDataTables(List serverIdList, HashMap timePeriodMap) {
        ArrayList dataTables = new ArrayList();
        for (Object serverId : serverIdList) {
            dataTables.addAll(DataTableUtil.getDataTableList((Long)timePeriodMap.get("FROM"), (Long)timePeriodMap.get("TO"), (Long)serverId, alertReportID));
        }
        return dataTables;
    }

    /**
     * Builds the UNION ALL body: one parenthesised copy of the union template per data table, with
     * ${resultTable} set to that table. The data tables of every listed server are used.
     * For example, tables T1 and T2 give "( ...T1... ) UNION ALL ( ...T2... )".
     */
    public String formUnionSQLQuery(List serverIdList, String actionIdList, HashMap inputParamsMap) {
        String tempString = "";
        HashMap timePeriodMap = TimeUtil.getTimePeriod(inputParamsMap.get("TIME_PERIOD_MAP").toString());
        Iterator iter = this.getDataTables(serverIdList, timePeriodMap).iterator();

        // One sub-query per data table, joined with UNION ALL
        while (iter.hasNext()) {
            String dataTable = (String)iter.next();
            String currString = "";
            // The "tuid" key decides the template family here and again when the criteria are
            // filled below, so both decisions always agree.
            if (inputParamsMap.containsKey("tuid")) {
                currString = this.thresholdunionQueryString;
            } else {
                currString = this.unionQueryString;
            }

            currString = "( " + currString + " )";
            currString = currString.replace("${resultTable}", dataTable);
            tempString = tempString + currString;
            if (iter.hasNext()) {
                tempString = tempString + " UNION ALL ";
            }
        }

        // An action list such as "ACTION_ID IN (1,2)" becomes " AND ACTION_ID IN (1,2)"; null or
        // empty removes the token.
        tempString = tempString.replace("${actionCriteria}", actionIdList != null && actionIdList.length() > 0 ? " AND " + actionIdList : "");
        HashMap searchMap = (HashMap)inputParamsMap.get("search_criteria");
        String searchString = this.getSearchString(searchMap);
        // The profile and severity filters are read from the whole input map, not from the
        // search_criteria sub-map.
        searchString = this.getReportProfileIdString(inputParamsMap, searchString);
        searchString = this.setSeverityFilter(inputParamsMap, searchString);
        if (inputParamsMap.containsKey("tuid")) {
            // Threshold rows are the ones with ALERT_DISPLAY=false; the tuid is parsed as a long,
            // so a non-numeric value throws NumberFormatException.
            tempString = tempString.replace("${SCRITERIA}", searchString.length() == 0 ? "AND ALERT_DISPLAY=false" : "AND ALERT_DISPLAY=false AND " + searchString);
            tempString = tempString.replace("${TUID}", "TUID=" + Long.parseLong(inputParamsMap.get("tuid").toString().trim()));
        } else {
            // Normal alerts are rows with ALERT_DISPLAY true or NULL; any search filters are
            // appended after that condition.
            tempString = tempString.replace("${alertCriteria}", searchString.length() == 0 ? "AND (ALERT_DISPLAY=true OR ALERT_DISPLAY is NULL)" : "AND (ALERT_DISPLAY=true OR ALERT_DISPLAY is NULL) AND " + searchString);
        }

        // CV 100001 is the alerts screen's view too: its time and alert tokens are filled here, and
        // the screen's own criteria tokens are removed.
        tempString = CriteriaUtil.setTimePeriod((HashMap)inputParamsMap.get("TIME_PERIOD_MAP"), tempString);
        tempString = FAPSQLQueryUtil.removeCharSequence(tempString, new String[]{"${tuidCriteria}", "${searchCriteria}", "${filterCriteria}"});
        return tempString;
    }

    /**
     * Appends "PROFILE_ID = n" when the "profile_id" entry parses as a long. Parsing fails before
     * anything is appended, so a bad value is printed and the search string comes back unchanged.
     */
    private String getReportProfileIdString(HashMap searchMap, String searchString) {
        try {
            if (searchMap.get("PROFILE_ID".toLowerCase()) != null) {
                String reportProfileId = String.valueOf(Long.parseLong(searchMap.get("PROFILE_ID".toLowerCase()).toString().trim()));
                if (searchString.length() > 0) {
                    searchString = searchString + " AND ";
                }

                searchString = searchString + "PROFILE_ID = " + reportProfileId;
                searchMap.remove("PROFILE_ID");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return searchString;
    }

    /**
     * Appends "Severity = n" when "severityCriteria" parses as a long. For example, with "name
     * like '%a%'" already present and severity 2, the result is "name like '%a%' AND Severity =
     * 2".
     */
    private String setSeverityFilter(HashMap searchMap, String searchString) {
        try {
            if (searchMap.get("severityCriteria") != null) {
                String severity = String.valueOf(Long.parseLong(String.valueOf(searchMap.get("severityCriteria")).trim()));
                if (searchString.length() > 0) {
                    searchString = searchString + " AND ";
                }

                searchString = searchString + "Severity = " + severity;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return searchString;
    }

    /**
     * Mirrors formUnionSQLQuery with the count templates. The one difference is that
     * TIME_PERIOD_MAP is used directly here as the FROM/TO map, instead of being resolved through
     * TimeUtil.
     */
    public String formUnionCountQuery(List serverIdList, String actionIdList, HashMap inputParamsMap) {
        String tempString = "";
        HashMap timePeriodMap = (HashMap)inputParamsMap.get("TIME_PERIOD_MAP");
        Iterator iter = this.getDataTables(serverIdList, timePeriodMap).iterator();

        // One count sub-query per data table, joined with UNION ALL
        while (iter.hasNext()) {
            String currString = "";
            if (inputParamsMap.containsKey("tuid")) {
                currString = this.thresholdunionCountQueryString;
            } else {
                currString = this.unionCountQueryString;
            }

            currString = "( " + currString + " )";
            String dataTable = (String)iter.next();
            currString = currString.replace("${resultTable}", dataTable);
            tempString = tempString + currString;
            if (iter.hasNext()) {
                tempString = tempString + " UNION ALL ";
            }
        }

        tempString = tempString.replace("${actionCriteria}", actionIdList != null && actionIdList.length() > 0 ? " AND " + actionIdList : "");
        String searchString = this.getSearchString((HashMap)inputParamsMap.get("search_criteria"));
        searchString = this.getReportProfileIdString(inputParamsMap, searchString);
        searchString = this.setSeverityFilter(inputParamsMap, searchString);
        if (inputParamsMap.containsKey("tuid")) {
            tempString = tempString.replace("${SCRITERIA}", searchString.length() == 0 ? "AND ALERT_DISPLAY=false" : "AND ALERT_DISPLAY=false AND " + searchString);
            tempString = tempString.replace("${TUID}", "TUID=" + Long.parseLong(inputParamsMap.get("tuid").toString().trim()));
        } else {
            tempString = tempString.replace("${alertCriteria}", searchString.length() == 0 ? "AND (ALERT_DISPLAY=true OR ALERT_DISPLAY is NULL)" : "AND (ALERT_DISPLAY=true OR ALERT_DISPLAY is NULL) AND " + searchString);
        }

        tempString = CriteriaUtil.setTimePeriod((HashMap)inputParamsMap.get("TIME_PERIOD_MAP"), tempString);
        tempString = FAPSQLQueryUtil.removeCharSequence(tempString, new String[]{"${tuidCriteria}", "${searchCriteria}", "${filterCriteria}"});
        return tempString;
    }

    /**
     * Returns only the expanded union body with its columns and paging, without wrapping it in
     * sqlQueryString and without running it.
     */
    public String getreportsListQuery(List serverIdList, String actionIdList, HashMap inputParamsMap) throws Exception {
        String columnList = inputParamsMap.get("columnNameList") == null ? "*" : checkColumnList((String)inputParamsMap.get("columnNameList"));
        String SQLString = this.formUnionSQLQuery(serverIdList, actionIdList, inputParamsMap);
        SQLString = SQLString.replace("${COLUMNS}", columnList);
        SQLString = this.setAdditionalSQLOptions(inputParamsMap, SQLString, (Integer)inputParamsMap.get("count"));
        return SQLString;
    }

    /**
     * Puts the union count body into countQueryString and picks the grouping from the request.
     * Without a profile id, a single server groups by "severity,profile_id" and a domain groups by
     * "severity". ${COLUMNS} then becomes ",severity" and the result columns are
     * "fapcount,severity". With a profile id there is no grouping, and only "fapcount" is read
     * back.
     */
    public ArrayList<HashMap<String, Object>> getSQLCountQuery(List serverIdList, String actionIdList, HashMap inputParamsMap) {
        String countUnionString = this.formUnionCountQuery(serverIdList, actionIdList, inputParamsMap);
        String countSQlString = countQueryString.replace("${UNION_COUNT_QUERY}", countUnionString);
        Long serverID = (Long)inputParamsMap.get("SERVER_ID".toLowerCase());
        Long domainID = (Long)inputParamsMap.get("DOMAIN_ID".toLowerCase());
        Long profileID = (Long)inputParamsMap.get("PROFILE_ID".toLowerCase());
        String columnString = "fapcount";
        if (profileID == null) {
            if (serverID != null) {
                columnString = "severity,profile_id";
            } else {
                columnString = "severity";
            }

            countSQlString = countSQlString.replace("${COLUMNS}", "," + columnString);
            countSQlString = countSQlString.replace("${GROUP_BY}", "GROUP BY " + columnString);
            columnString = "fapcount," + columnString;
        } else {
            countSQlString = countSQlString.replace("${COLUMNS}", "");
            countSQlString = countSQlString.replace("${GROUP_BY}", "");
        }

        return QueryUtil.getRows(countSQlString, Arrays.asList(columnString.split(",")));
    }

    /**
     * Wraps the union body into sqlQueryString at ${UNION_QUERY}, sets the columns and paging, and
     * runs it. The same column list names the values read back from each row.
     */
    public ArrayList<HashMap<String, Object>> getreportsList(List serverIdList, String actionIdList, HashMap inputParamsMap) throws Exception {
        String columnList = inputParamsMap.get("columnNameList") == null ? "*" : checkColumnList((String)inputParamsMap.get("columnNameList"));
        String SQLCountString = this.formUnionSQLQuery(serverIdList, actionIdList, inputParamsMap);
        String SQLString = this.sqlQueryString.replace("${UNION_QUERY}", SQLCountString);
        SQLString = SQLString.replace("${COLUMNS}", columnList);
        SQLString = this.setAdditionalSQLOptions(inputParamsMap, SQLString, (Integer)inputParamsMap.get("count"));
        return QueryUtil.getRows(SQLString, Arrays.asList(columnList.split(",")));
    }

    /**
     * Always returns an empty JSON object.
     */
    public JSONObject getServersQuery() throws JSONException {
        return new JSONObject();
    }

    /**
     * Builds the count union for the resolved servers with no action criteria. getReportGraph then
     * adds the graph's grouping, ordering and limit.
     */
    public ArrayList getAlertsGraphQuery(Object graphOptID, HashMap<String, Object> graphConfigurationHashMap) throws Exception {
        Long serverID = (Long)graphConfigurationHashMap.get("SERVER_ID".toLowerCase());
        Long domainId = (Long)graphConfigurationHashMap.get("DOMAIN_ID".toLowerCase());
        String constructedSQL = null;
        ArrayList serverIdList = new ArrayList();
        if (serverID != null) {
            serverIdList.add(serverID);
        } else {
            serverIdList = DomainDetailsAPI.getServersList(domainId);
        }

        String actionIdList = (String)graphConfigurationHashMap.get("action_id");
        constructedSQL = this.formUnionCountQuery(serverIdList, null, graphConfigurationHashMap);
        return this.getReportGraph(graphOptID, constructedSQL);
    }
}
