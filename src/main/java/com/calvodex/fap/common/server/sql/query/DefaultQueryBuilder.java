/*
 * Base for the report query builders: it keeps the four SQL template strings that subclasses load,
 * and it offers helpers that replace ${...} tokens in those templates. A database-specific
 * QueryBuilder is chosen once when the class is initialised. It supplies the business search
 * criteria and the range (paging) values. Column names and sort directions coming from requests
 * are checked against a strict pattern before they are put into SQL, and search values are escaped
 * for LIKE.
 */
package com.calvodex.fap.common.server.sql.query;

import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.sql.FAPSQLQueryUtil;
import com.calvodex.fap.common.server.sql.QueryUtil;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fap.common.server.util.EscapeUtil;
import com.calvodex.fap.common.server.util.FrameworkTableUtil;
import com.calvodex.fap.common.server.util.TableUtil;
import com.calvodex.fap.common.server.util.TimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class DefaultQueryBuilder {
    protected static Logger logger = Logger.getLogger("ReportLogger");
    private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();
    protected static Properties patternMap = null;
    protected String sqlQueryString = null;
    protected String countQueryString = null;
    protected String unionQueryString = null;
    protected String unionCountQueryString = null;
    private static QueryBuilder queryBuilder;
    private static final Pattern COLUMN_NAME_PATTERN = Pattern.compile("[A-Za-z_][A-Za-z0-9_.]*");

    /**
     * Allows letters, digits, underscores and dots, starting with a letter or underscore; null is
     * rejected too.
     */
    private static String checkColumnName(String name) {
        if (name == null || !COLUMN_NAME_PATTERN.matcher(name).matches()) {
            throw new IllegalArgumentException("Invalid column name: " + name);
        }
        return name;
    }

    private static String checkSortOrder(String sortOrder) {
        if (sortOrder == null || !(sortOrder.equalsIgnoreCase("ASC") || sortOrder.equalsIgnoreCase("DESC"))) {
            throw new IllegalArgumentException("Invalid sort order: " + sortOrder);
        }
        return sortOrder;
    }

    /**
     * Each element is cast to String, so every entry must be a string. For example, ["a","b","c"]
     * becomes "a,b,c", and an empty array gives "".
     */
    public final String jsonArraytoString(JSONArray jsonArray) throws JSONException {
        String string = "";
        int length = jsonArray.length();

        for(int i = 0; i < length; ++i) {
            string = string + (String)jsonArray.get(i);
            if (i + 1 != length) {
                string = string + ",";
            }
        }

        return string;
    }

    public QueryBuilder getQueryBuilder() {
        return queryBuilder;
    }

    /**
     * The first replace keeps the ${GROUP_BY} token and puts the ordering after it, so the later
     * replace can fill in the grouping in front of it. For example, with XCOLUMN=SEVERITY,
     * YCOLUMN=fapcount, SORT_ORDER=DESC and LIMIT_VALUE=10, the result is "GROUP BY SEVERITY ORDER
     * BY fapcount DESC limit 10". For IS_DIRECTORY graphs, the boolean values are replaced with
     * the labels "Files" and "Folders".
     */
    public ArrayList<HashMap<String, Object>> getReportGraph(Object graphOptID, String constructedSQL) {
        Row graphRow = FrameworkTableUtil.getGraphInfo(graphOptID);
        String formatterString = String.format("ORDER BY %s %s ", graphRow.get("YCOLUMN").toString(), graphRow.get("SORT_ORDER").toString());
        if (graphRow.get("LIMIT_VALUE") != null) {
            formatterString = formatterString + String.format("limit %s", graphRow.get("LIMIT_VALUE").toString());
        }

        String countSQlString = this.countQueryString.replace("${GROUP_BY}", "${GROUP_BY} " + formatterString);
        countSQlString = countSQlString.replace("${UNION_COUNT_QUERY}", constructedSQL);
        String graphXColumnString = (String)graphRow.get("XCOLUMN");
        String graphYColumnString = (String)graphRow.get("YCOLUMN");
        String columnList = graphXColumnString + "," + graphYColumnString;
        countSQlString = countSQlString.replace("${COLUMNS}", "," + graphXColumnString);
        countSQlString = countSQlString.replace("${GROUP_BY}", "GROUP BY " + graphXColumnString);
        logger.log(Level.INFO, "GRAPH QUERY" + countSQlString);
        ArrayList<HashMap<String, Object>> rowList = QueryUtil.getRows(countSQlString, Arrays.asList(columnList.split(",")));
        if (graphXColumnString.equalsIgnoreCase("IS_DIRECTORY")) {
            String[] replaceValue = new String[]{"Files", "Folders"};
            return TableUtil.replaceBoolColumnValue(rowList, "IS_DIRECTORY", replaceValue);
        } else {
            return rowList;
        }
    }

    /**
     * Builds "key like '%value%'" for each remaining entry, joined with AND, after checking each
     * key as a column name and escaping each value. For example, {name: "abc"} gives "name like
     * '%abc%'". The business criteria are appended last. The "business" entry is always put back,
     * so afterwards the map holds that key even if it was absent before, with a null value.
     */
    public String getSearchString(HashMap<String, String> searchKeyMap) {
        String searchString = "";
        if (searchKeyMap == null) {
            return "";
        } else {
            String businessString = queryBuilder.getBusinessSearchCriteria(searchKeyMap.get("business"));
            // The business entry is taken out while building the LIKE clauses and put back afterwards
            String businessSearchString = searchKeyMap.remove("business");
            Iterator iter = searchKeyMap.keySet().iterator();

            while(iter.hasNext()) {
                String key = (String)iter.next();
                searchString = searchString + checkColumnName(key) + " like '%" + EscapeUtil.escSplCharsAsSQLForLike(searchKeyMap.get(key)) + "%'";
                if (iter.hasNext()) {
                    searchString = searchString + " AND ";
                }
            }

            if (businessString != null) {
                if (searchString.length() > 0) {
                    searchString = searchString + " AND " + businessString;
                } else {
                    searchString = businessString;
                }
            }

            searchKeyMap.put("business", businessSearchString);
            return searchString;
        }
    }

    /**
     * Resolves the time period id to FROM and TO values and replaces ${FROM} and ${TO} with them.
     */
    public final String setTimePeriod(Long timePeriodId, String constructedSql) {
        HashMap timePeriodMap = TimeUtil.getTimePeriod(timePeriodId);
        constructedSql = constructedSql.replace("${FROM}", timePeriodMap.get("FROM").toString());
        constructedSql = constructedSql.replace("${TO}", timePeriodMap.get("TO").toString());
        return constructedSql;
    }

    public final String setActionCriteria(String actionIdList, String constructedSql) {
        constructedSql = constructedSql.replace("${actionCriteria}", actionIdList != null && actionIdList.length() > 0 ? " AND " + actionIdList : "");
        return constructedSql;
    }

    public final String setTimePeriod(HashMap timePeriodMap, String constructedSql) {
        constructedSql = constructedSql.replace("${FROM}", timePeriodMap.get("FROM").toString());
        constructedSql = constructedSql.replace("${TO}", timePeriodMap.get("TO").toString());
        return constructedSql;
    }

    /**
     * An empty map leaves the SQL unchanged. The paged path needs sortColumn and noOfObjects to be
     * present and no "export" key. It fills ${ORDER_BY}, puts the reverse direction into
     * ${CHANGE_ORDER_BY}, and passes the page size and the inner upper bound to the
     * database-specific builder. For example, startIndex 21 and noOfObjects 10 give innerTopVal
     * 30; with count 25 the last page shrinks to 25 % 10 = 5. Otherwise every paging token is
     * removed, and a plain ORDER BY is appended if both sort values are given.
     */
    public final String setAdditionalSQLOptions(HashMap addionalSQLPropsMap, String constructedSQL, int count) throws Exception {
        if (!addionalSQLPropsMap.isEmpty()) {
            if (constructedSQL.indexOf("${ORDER_BY}") == -1) {
                constructedSQL = constructedSQL.concat(" ${ORDER_BY} ${LIMIT}");
            }

            String sortColumn = (String)addionalSQLPropsMap.get("sortColumn");
            String sortOrder = (String)addionalSQLPropsMap.get("sortOrder");
            Integer startIndex = (Integer)addionalSQLPropsMap.get("startIndex");
            Integer noOfObjects = (Integer)addionalSQLPropsMap.get("noOfObjects");
            if (sortColumn != null && noOfObjects != null && addionalSQLPropsMap.get("export") == null) {
                checkColumnName(sortColumn);
                checkSortOrder(sortOrder);
                constructedSQL = constructedSQL.replace("${ORDER_BY}", "ORDER BY " + sortColumn + " " + sortOrder);
                if (sortOrder.equalsIgnoreCase("DESC")) {
                    constructedSQL = constructedSQL.replace("${CHANGE_ORDER_BY}", "ORDER BY " + sortColumn + " " + "ASC");
                }

                if (sortOrder.equalsIgnoreCase("ASC")) {
                    constructedSQL = constructedSQL.replace("${CHANGE_ORDER_BY}", "ORDER BY " + sortColumn + " " + "DESC");
                }

                Integer innerTopVal = startIndex - 1 + noOfObjects;
                if (count > 0 && count < innerTopVal) {
                    noOfObjects = count % noOfObjects;
                }

                constructedSQL = queryBuilder.replaceRangeValues(constructedSQL, noOfObjects.toString(), innerTopVal.toString());
            } else {
                constructedSQL = FAPSQLQueryUtil.removeCharSequence(constructedSQL, new String[]{"${ORDER_BY}", "${CHANGE_ORDER_BY}", "${TOPVAL}", "${INNERTOPVAL}", "${LIMIT}", "${INNERLIMIT}"});
                if (sortColumn != null && sortOrder != null) {
                    constructedSQL = constructedSQL + " ORDER BY " + checkColumnName(sortColumn) + " " + checkSortOrder(sortOrder);
                }
            }
        } else {
            logger.log(Level.INFO, "Empty Addtional SQL Props for mysql & psql, Constucted sql is " + constructedSQL);
        }

        return constructedSQL;
    }

    /**
     * An empty columns string becomes "*".
     */
    public String replaceColumns(String unionQueryString, String columns) {
        try {
            unionQueryString = unionQueryString.replace("${COLUMNS}", columns.length() > 0 ? columns : "*");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return unionQueryString;
    }

    static {
        // Runs once for the class; any server name other than "mssql" selects the PSQL builder.
        queryBuilder = CommonUtil.getDBServerName().equalsIgnoreCase("mssql") ? SQLServerQueryBuilder.getInstance() : PSQLQueryBuilder.getInstance();
    }
}
