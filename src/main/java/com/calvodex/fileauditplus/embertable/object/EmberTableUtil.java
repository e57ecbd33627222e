/*
 * Builds the settings an Ember table client needs: column definitions, row and toolbar action
 * flags, action method names, and paging and sort values, all read through CommonUtil's
 * persistence from the FAP configuration tables. Each query method filters by table ID, usually
 * joining FAPTableMethodActionMapping to FAPTableActions, and turns matched rows into maps of
 * lowercase or camelCase keys and Boolean flags. The only shared state is the static logger and
 * the resource bundle used to localize column headings. Failures are caught and logged inside each
 * method, which then returns whatever it had built so far instead of throwing.
 */
package com.calvodex.fileauditplus.embertable.object;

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
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fap.common.server.util.FrameworkTableUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class EmberTableUtil {

    /**
     * The logger is registered under FrameworkTableUtil's class name, so records from this class
     * are configured and filtered through that logger.
     */
    private static Logger logger = Logger.getLogger(FrameworkTableUtil.class.getName());
    /**
     * Resolved once when the class loads; getTableColumn uses it to turn each COLUMN_DISPLAY_NAME
     * key into localized heading text.
     */
    private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();

    /**
     * Uses user ID 1 and no selection type, so selection columns keep their own RADIOBUTTON or
     * CHECKBOX kind.
     */
    private static ArrayList<HashMap<String, Object>> getTableColumn(Object tableID) throws Exception {
        return getTableColumn(tableID, Long.valueOf(1));
    }

    /**
     * Uses user ID 1 but lets the caller force the kind of the selection column through
     * selectionType.
     */
    private static ArrayList<HashMap<String, Object>> getTableColumn(Object tableID, String selectionType) throws Exception {
        return getTableColumn(tableID, 1L, selectionType);
    }

    /**
     * A null userID falls back to 1L, so the override join never has to match a null user value;
     * both branches pass no selection type.
     */
    private static ArrayList<HashMap<String, Object>> getTableColumn(Object tableID, Object userID) throws Exception {

        if (userID != null) {
            return getTableColumn(tableID, userID, null);
        } else {
            return getTableColumn(tableID, 1L, null);
        }

    }

    /**
     * Returns one map per default column row of tableID, merging that user's overrides for
     * visibility and position. The result is null if the query fails, an empty list if the table
     * has no columns, and a partial list if a later row throws, because the catch below swallows
     * the exception.
     */
    protected static ArrayList<HashMap<String, Object>> getTableColumn(Object tableID, Object userID, String selectionType) throws Exception {
        ArrayList<HashMap<String, Object>> configuredColumnList = null;
        DataObject tableColumnObject = null;
        ArrayList<HashMap<String, Object>> tableConfigList = null;
        try {
            configuredColumnList = new ArrayList<>();
            //Join the column table with user table configuration
            Table baseTable = Table.getTable("FAPTableColumnConfiguration");
            // Holds the per-user overrides, joined to the defaults on FAP_COLUMN_CONF_ID =
            // COLUMN_CONF_ID, limited to rows of this user or with no USER_ID.
            Table joinTable = Table.getTable("FAPCustomTableConfigurations");
            SelectQuery tableColumnQuery = new SelectQueryImpl(baseTable);
            // LEFT_JOIN keeps every default column row even when no override row exists for it.
            Join columnConfigJoin = new Join(baseTable, joinTable, new String[]{"FAP_COLUMN_CONF_ID"}, new String[]{"COLUMN_CONF_ID"}, Join.LEFT_JOIN);
            columnConfigJoin.setCriteria(new Criteria(Column.getColumn("FAPCustomTableConfigurations", "USER_ID"), userID, QueryConstants.EQUAL).or(new Criteria(Column.getColumn("FAPCustomTableConfigurations", "USER_ID"), null, QueryConstants.EQUAL)));
            tableColumnQuery.addJoin(columnConfigJoin);
            Criteria tableIDCriteria = new Criteria(Column.getColumn("FAPTableColumnConfiguration", "TABLE_ID"), tableID, QueryConstants.EQUAL);
            // The override COLUMN_INDEX is the primary sort key and the default index breaks ties,
            // so user reordering takes precedence in the query order.
            SortColumn customtableConfigSort = new SortColumn("FAPCustomTableConfigurations", "COLUMN_INDEX", true);
            SortColumn tableConfigSort = new SortColumn("FAPTableColumnConfiguration", "COLUMN_INDEX", true);
            tableColumnQuery.addSortColumn(customtableConfigSort);
            tableColumnQuery.addSortColumn(tableConfigSort);
            
            tableColumnQuery.setCriteria(tableIDCriteria);
            ArrayList<Column> columnList = new ArrayList<>();
            // Both tables are selected in full so the DataObject holds rows of each, which the
            // getRows and getRow calls below depend on.
            columnList.add(Column.getColumn("FAPCustomTableConfigurations", "*"));
            columnList.add(Column.getColumn("FAPTableColumnConfiguration", "*"));
            tableColumnQuery.addSelectColumns(columnList);
            tableColumnObject = CommonUtil.getPersistence().get(tableColumnQuery);
            tableConfigList = new ArrayList<>();

            if (!tableColumnObject.isEmpty()) {
                Iterator<Row> defaultTableColumnConfig = tableColumnObject.getRows("FAPTableColumnConfiguration");
                Criteria userIDCriteria = new Criteria(Column.getColumn("FAPCustomTableConfigurations", "USER_ID"), userID, QueryConstants.EQUAL);
                userIDCriteria = userIDCriteria.or(new Criteria(Column.getColumn("FAPCustomTableConfigurations", "USER_ID"), null, QueryConstants.EQUAL));
                while (defaultTableColumnConfig.hasNext()) {
                    Row defaultColumnConfigRow = defaultTableColumnConfig.next();
                    Row customColumnConfigRow = null;
                    // getRow yields a single row, so at most one override is applied per column.
                    customColumnConfigRow = tableColumnObject.getRow("FAPCustomTableConfigurations", userIDCriteria.and(new Criteria(Column.getColumn("FAPCustomTableConfigurations", "COLUMN_CONF_ID"), defaultColumnConfigRow.get("FAP_COLUMN_CONF_ID"), QueryConstants.EQUAL)));
                    HashMap<String, Object> prop = new HashMap<>();
                    // The stored value is a bundle key translated here. Later checks still compare
                    // the raw database value against RADIOBUTTON, CHECKBOX and ACTIONS.
                    prop.put("COLUMN_DISPLAY_NAME".toLowerCase(), rb.getString((String) defaultColumnConfigRow.get("COLUMN_DISPLAY_NAME")));
                    prop.put("COLUMN_VALUE".toLowerCase(), (String) defaultColumnConfigRow.get("COLUMN_VALUE"));
                    prop.put("IS_SORT_ENABLED".toLowerCase(), (Boolean) defaultColumnConfigRow.get("IS_SORT_ENABLED"));
                    prop.put("IS_SEARCH_ENABLED".toLowerCase(), (Boolean) defaultColumnConfigRow.get("IS_SEARCH_ENABLED"));
                    prop.put("RETURN_TYPE".toLowerCase(), (String) defaultColumnConfigRow.get("RETURN_TYPE"));
                    // A null RETURN_TYPE_COLUMN_VALUE is stored as "", so this key always holds a
                    // string for the client.
                    prop.put("RETURN_TYPE_COLUMN_VALUE".toLowerCase(), (String) defaultColumnConfigRow.get("RETURN_TYPE_COLUMN_VALUE") == null ? "" : defaultColumnConfigRow.get("RETURN_TYPE_COLUMN_VALUE"));
                    prop.put("IS_VISIBLE".toLowerCase(), (Boolean) defaultColumnConfigRow.get("IS_VISIBLE"));
                    // The default visibility is kept when there is no override row or when the
                    // override leaves IS_VISIBLE null.
                    if (customColumnConfigRow != null && customColumnConfigRow.get("IS_VISIBLE") != null) {
                        prop.put("IS_VISIBLE".toLowerCase(), (Boolean) customColumnConfigRow.get("IS_VISIBLE"));
                    }
                    prop.put("COLUMN_INDEX".toLowerCase(), (Long) defaultColumnConfigRow.get("COLUMN_INDEX"));
                    // Same rule as visibility: only a non-null override COLUMN_INDEX replaces the
                    // default position.
                    if (customColumnConfigRow != null && customColumnConfigRow.get("COLUMN_INDEX") != null) {
                        prop.put("COLUMN_INDEX".toLowerCase(), (Long) customColumnConfigRow.get("COLUMN_INDEX"));
                    }
                    prop.put("DEFAULT_TEXT".toLowerCase(), (String) defaultColumnConfigRow.get("DEFAULT_TEXT"));
                    // For a selection column, a null selectionType keeps the column's own kind.
                    // Otherwise the match is case-sensitive and RADIO is tested first. For
                    // example, "radio" or "RADIO_LIST" gives radiobutton, "checkbox" gives
                    // checkbox, and "singleRadio" or "multiCheck" match neither and throw.
                    if ((defaultColumnConfigRow.get("COLUMN_DISPLAY_NAME").equals("RADIOBUTTON")) || (defaultColumnConfigRow.get("COLUMN_DISPLAY_NAME").equals("CHECKBOX"))) {
                        String selectionKey;
                        if (selectionType == null) {
                            selectionKey = (defaultColumnConfigRow.get("COLUMN_DISPLAY_NAME").equals("CHECKBOX")) ? "checkbox" : "radiobutton";

                        } else if (selectionType.contains("RADIO") || selectionType.contains("radio")) {
                            selectionKey = "radiobutton";
                            // The display name is overwritten with the raw selection kind,
                            // replacing the localized text set above, so the heading follows the
                            // requested type.
                            prop.put("COLUMN_DISPLAY_NAME".toLowerCase(), "RADIOBUTTON");
                        } else if (selectionType.contains("CHECK") || selectionType.contains("check")) {
                            selectionKey = "checkbox";
                            prop.put("COLUMN_DISPLAY_NAME".toLowerCase(), "CHECKBOX");
                        } else {
                            // The exception is caught by this method's own catch. It is logged,
                            // and the list is returned holding only the columns processed before
                            // this one.
                            throw new Exception("Invalid Selection Type");
                        }
                        // Sets a flag keyed "radiobutton" or "checkbox" so the client can tell
                        // which selection control to render.
                        prop.put(selectionKey, true);
                    } else if ((defaultColumnConfigRow.get("COLUMN_DISPLAY_NAME").equals("ACTIONS")) || (defaultColumnConfigRow.get("COLUMN_VALUE").equals("ACTIONS"))) {
                        prop.put("actions_needed", Boolean.TRUE);
                    } else {
                        prop.put("column_heading", Boolean.TRUE);
                    }

                    tableConfigList.add(prop);
                }

            }

        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Get ConfiguredList Exception", ex);
        }

        return tableConfigList;
    }

    /**
     * Turns the actions of ACTION_TYPE "data" mapped to tableID into client flags. Unrecognized
     * names are ignored, and repeated or aliased names such as EDITDATA and EDITSELECTEDCOLUMN
     * just set the same key to true. The map is empty when nothing matches, and keeps the flags
     * set so far if an exception occurs.
     */
    protected static HashMap<String, Object> getDataActionsList(Object tableID) {
        HashMap<String, Object> tableDataActionList = null;

        try {
            tableDataActionList = new HashMap<>();
            //Join the table action mapping with the actions of type "data"

            Criteria navigationActionCriteria = new Criteria(Column.getColumn("FAPTableMethodActionMapping", "TABLE_ID"), tableID, QueryConstants.EQUAL);
            Criteria navigationcri = new Criteria(Column.getColumn("FAPTableActions", "ACTION_TYPE"), "data", QueryConstants.EQUAL);
            // The ACTION_TYPE condition is on the joined table, so mapping rows without a matching
            // data action are filtered out despite the LEFT_JOIN.
            navigationActionCriteria = navigationActionCriteria.and(navigationcri);
            Table baseTable = Table.getTable("FAPTableMethodActionMapping");
            Table joinTable = Table.getTable("FAPTableActions");
            SelectQuery sq = new SelectQueryImpl(baseTable);
            Join navigationactiontableJoin = new Join(baseTable, joinTable, new String[]{"TABLE_ACTION_ID"}, new String[]{"TABLE_ACTION_ID"}, Join.LEFT_JOIN);
            // A null table with "*" selects every column of both joined tables, giving rows for
            // both in the DataObject.
            sq.addSelectColumn(Column.getColumn(null, "*"));
            sq.addJoin(navigationactiontableJoin);
            sq.setCriteria(navigationActionCriteria);
            sq.addSortColumn(new SortColumn("FAPTableActions", "TABLE_ACTION_ID", true));
            DataObject dataObj = CommonUtil.getPersistence().get(sq);
            if (!dataObj.isEmpty()) {
                // Only the action rows are read; the mapping rows serve just to restrict the
                // actions to this table.
                Iterator<Row> actionIterator = dataObj.getRows("FAPTableActions");

                while (actionIterator.hasNext()) {
                    Row navigationActionsRow = actionIterator.next();

                    // A null TABLE_ACTION_NAME would fail on toString. The catch then logs it and
                    // returns only the flags set before that row.
                    if (navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("TOGGLE")) {
                        tableDataActionList.put("enable", Boolean.TRUE);
                    } else if (navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("ADDSHARES")) {
                        tableDataActionList.put("addShares", Boolean.TRUE);
                    } else if (navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("REMOVESHARES")) {
                        tableDataActionList.put("removeShares", Boolean.TRUE);
                    } else if (navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("AGENTLOG")) {
                        tableDataActionList.put("agentLog", Boolean.TRUE);
                    } else if (navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("TOGGLEAGENTSTATUS")) {
                        tableDataActionList.put("toggleAgentStatus", Boolean.TRUE);
                    } else if (navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("TOGGLEAGENTINSTALLSTATUS")) {
                        tableDataActionList.put("toggleInstallUninstall", Boolean.TRUE);
                    } else if (navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("MODIFYREPORT")) {
                        tableDataActionList.put("modifyReport", Boolean.TRUE);
                    } else if (navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("EDITDATA")) {
                        tableDataActionList.put("editData", Boolean.TRUE);
                    } else if (navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("SETDEFAULT")) {
                        tableDataActionList.put("setDefault", Boolean.TRUE);
                    } else if (navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("REFRESHDATA")) {
                        tableDataActionList.put("refreshData", Boolean.TRUE);
                    } else if (navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("CHANGEPASSWORD")) {
                        tableDataActionList.put("changePassword", true);
                    } else if (navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("SELECTEDCHANGEROLE")) {
                        tableDataActionList.put("changeRole", true);
                    } else if (navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("EDITSELECTEDCOLUMN")) {
                        tableDataActionList.put("editData", true);
                    } else if (navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("DELETEDATA")) {
                        tableDataActionList.put("deleteRowMethod", true);
                    } else if (navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("LOADUNLOADDATA")) {
                        tableDataActionList.put("loadUnloadTable", true);
                    } else if (navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("SYNCTOAGENT")) {
                        tableDataActionList.put("syncProfile", true);
                    } else if (navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("BROADSYNCAGENT")) {
                        tableDataActionList.put("syncAgent", true);
                    }
                }
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Get Navigation Action Error", e);
        }
        return tableDataActionList;
    }

    /**
     * Maps each action's METHOD_NAME to the method this table uses for it. Unlike the flag
     * methods, it takes actions of every ACTION_TYPE, and returns an empty map when the table has
     * none.
     */
    protected static HashMap<String, Object> getTableMethodList(Long tableID) {

        HashMap<String, Object> tableActionsMethodList = new HashMap<>();
        try {
            //Join the table action mapping with the table actions
            Criteria navigationActionCriteria = new Criteria(Column.getColumn("FAPTableMethodActionMapping", "TABLE_ID"), tableID, QueryConstants.EQUAL);
            Table baseTable = Table.getTable("FAPTableMethodActionMapping");
            Table joinTable = Table.getTable("FAPTableActions");
            SelectQuery sq = new SelectQueryImpl(baseTable);
            Join navigationactiontableJoin = new Join(baseTable, joinTable, new String[]{"TABLE_ACTION_ID"}, new String[]{"TABLE_ACTION_ID"}, Join.LEFT_JOIN);
            sq.addSelectColumn(Column.getColumn(null, "*"));
            sq.addJoin(navigationactiontableJoin);
            sq.setCriteria(navigationActionCriteria);
            sq.addSortColumn(new SortColumn("FAPTableActions", "TABLE_ACTION_ID", true));
            DataObject dataObj = CommonUtil.getPersistence().get(sq);
            if (!dataObj.isEmpty()) {
                Iterator<Row> actionIterator = dataObj.getRows("FAPTableActions");

                while (actionIterator.hasNext()) {
                    Row navigationActionsRow = actionIterator.next();
                    // DEFAULT_METHOD_VALUE is stored first, and the line below may replace it with
                    // the table's own method name. If two actions share a METHOD_NAME, the one
                    // processed later wins.
                    tableActionsMethodList.put((String) navigationActionsRow.get("METHOD_NAME"), navigationActionsRow.get("DEFAULT_METHOD_VALUE"));
                    // Looks up the mapping row in the already-fetched DataObject by
                    // TABLE_ACTION_ID. Because the query was limited to tableID, this is this
                    // table's mapping for the action.
                    Criteria action_crit = new Criteria(Column.getColumn("FAPTableMethodActionMapping", "TABLE_ACTION_ID"), navigationActionsRow.get("TABLE_ACTION_ID"), QueryConstants.EQUAL);
                    Row actionmethodmappingrow = dataObj.getRow("FAPTableMethodActionMapping", action_crit);
                    // A null or empty TABLE_ACTION_METHOD_NAME keeps the default. For example,
                    // with default "a" and mapping "b" the result is "b"; with mapping "" it stays
                    // "a".
                    if (!(actionmethodmappingrow.get("TABLE_ACTION_METHOD_NAME") == null || actionmethodmappingrow.get("TABLE_ACTION_METHOD_NAME").equals(""))) {
                        tableActionsMethodList.put((String) navigationActionsRow.get("METHOD_NAME"), actionmethodmappingrow.get("TABLE_ACTION_METHOD_NAME"));
                    }
                }
            }

        } catch (Exception e) {
            logger.log(Level.SEVERE, "Get Table Action Method error", e);
        }
        return tableActionsMethodList;

    }

    /**
     * Adds toolbar flags for actions of ACTION_TYPE "navigation" into the caller's map and returns
     * that same map, so existing entries survive unless a recognized action sets the same key.
     * navigationProp must be non-null whenever matching actions exist, or the put fails and the
     * logged exception ends the loop.
     */
    protected static HashMap<String, Object> fillNavigationActionInfo(Object tableID, HashMap<String, Object> navigationProp) {

        try {
            //Join the table action mapping with the actions of type "navigation"
            Criteria navigationActionCriteria = new Criteria(Column.getColumn("FAPTableMethodActionMapping", "TABLE_ID"), tableID, QueryConstants.EQUAL);
            Criteria navigationcri = new Criteria(Column.getColumn("FAPTableActions", "ACTION_TYPE"), "navigation", QueryConstants.EQUAL);
            navigationActionCriteria = navigationActionCriteria.and(navigationcri);
            Table baseTable = Table.getTable("FAPTableMethodActionMapping");
            Table joinTable = Table.getTable("FAPTableActions");
            SelectQuery sq = new SelectQueryImpl(baseTable);
            sq.addSelectColumn(Column.getColumn(null, "*"));
            Join navigationactiontableJoin = new Join(baseTable, joinTable, new String[]{"TABLE_ACTION_ID"}, new String[]{"TABLE_ACTION_ID"}, Join.LEFT_JOIN);
            sq.addJoin(navigationactiontableJoin);
            sq.setCriteria(navigationActionCriteria);
            sq.addSortColumn(new SortColumn("FAPTableActions", "TABLE_ACTION_ID", true));
            DataObject dataObj = CommonUtil.getPersistence().get(sq);
            if (!dataObj.isEmpty()) {
                Iterator<Row> actionIterator = dataObj.getRows("FAPTableActions");

                while (actionIterator.hasNext()) {
                    Row navigationActionsRow = actionIterator.next();
                    // Each recognized name sets one key to true and unknown names are skipped.
                    // Some keys, such as changePassword and editData, are also produced by
                    // getDataActionsList from the same action names.
                    if (navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("ENABLESELECTED")) {
                        navigationProp.put("enable", true);

                    } else if (navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("DISABLESELECTED")) {
                        navigationProp.put("disable", true);

                    } else if (navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("QUICKSEARCH")) {
                        navigationProp.put("quickSearch", true);
                    } else if (navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("DELETESELECTED")) {
                        navigationProp.put("delete", true);
                    } else if (navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("SYNCSELECTED")) {
                        navigationProp.put("sync", true);
                    } else if (navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("RUNSELECTED")) {
                        navigationProp.put("run", true);
                    } else if (navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("STOPSELECTED")) {
                        navigationProp.put("stop", true);
                    } else if (navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("UNINSTALLSELECTED")) {
                        navigationProp.put("uninstall", true);
                    } else if (navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("FILTERTABLE")) {
                        navigationProp.put("filterTable", true);
                    } else if (navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("REFRESHTABLE")) {
                        navigationProp.put("refreshTable", true);
                    } else if (navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("CONFIGURECOLUMN")) {
                        navigationProp.put("configureColumn", true);
                    } else if (navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("NAVIGATION")) {
                        navigationProp.put("navigation", true);
                    } else if (navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("CHANGEPASSWORD")) {
                        navigationProp.put("changePassword", true);
                    } else if (navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("SELECTEDCHANGEROLE")) {
                        navigationProp.put("changeRole", true);
                    } else if (navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("EDITSELECTEDCOLUMN")) {
                        navigationProp.put("editData", true);
                    } else if (navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("DELETEDATA")) {
                        navigationProp.put("deleteRowMethod", true);
                    } else if (navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("LOADARCHIVE")) {
                        navigationProp.put("loadArchive", true);
                    } else if (navigationActionsRow.get("TABLE_ACTION_NAME").toString().equals("UNLOADARCHIVE")) {
                        navigationProp.put("unloadArchive", true);
                    }
                }
            }

        } catch (Exception e) {
            logger.log(Level.SEVERE, "Get Navigation Action Error", e);
        }
        return navigationProp;
    }

    /**
     * Builds paging and sort settings from the table's FAPEmberTableDetails row, then lets client
     * input override them. count is stored as total_pages and also chooses the starting row value.
     * If anything throws, the stack trace is printed and the entries added so far are returned.
     */
    public static HashMap<String, Object> getNavigationProperties(Object tableID, JSONObject clientInput, int count) {
        HashMap<String, Object> navigationProperties = new HashMap<>();
        try {
            Criteria crit = new Criteria(Column.getColumn("FAPEmberTableDetails", "EMBER_TABLE_ID"), tableID, QueryConstants.EQUAL);
            // Looks the table up by EMBER_TABLE_ID. If no row matches, only the client-supplied
            // sort and page values can end up in the result.
            DataObject dObj = CommonUtil.getPersistence().get("FAPEmberTableDetails", crit);
            if (!dObj.isEmpty()) {
                //for displaying table name, range of data per page and start, end range
                Row r = dObj.getFirstRow("FAPEmberTableDetails");
                String tableName = r.get("TABLE_NAME").toString();
                // Removes all whitespace from the name, so "File Audit Report" becomes
                // "FileAuditReport".
                tableName = tableName.replaceAll("\\s+", "");
                if (navigationProperties.size() == 0) {
                    // A null PAGELENGTH fails when it is unboxed in the range loop below. The
                    // catch then returns the map without range_list or the table name entries.
                    Integer pagelength = (Integer) r.get("PAGELENGTH");
                    navigationProperties.put("start_range_value", (Integer) r.get("PAGELENGTH"));
                    // A zero count gives a start value of 0; any other count starts at 1.
                    navigationProperties.put("start_value", (count == 0) ? 0 : 1);
                    navigationProperties.put("sort_column", r.get("SORTCOLUMN"));
                    navigationProperties.put("sort_order", r.get("SORTORDER"));
                    ArrayList<Properties> rangeList = new ArrayList<>(4);
                    // Offers four page sizes as multiples of the configured length. For example, a
                    // PAGELENGTH of 25 gives 25, 50, 75 and 100.
                    for(int i = 1; i<=4; i++){
                        Properties rangevalue = new Properties();
                        rangevalue.put("range_value", (pagelength * i));
                        rangeList.add(rangevalue);
                    }
                    navigationProperties.put("range_list", rangeList);
                }
                navigationProperties.put("table_name", tableName);
                navigationProperties.put("table_id", tableID);
                navigationProperties.put("total_pages", count);
            }
            // A client sort replaces the stored SORTCOLUMN and SORTORDER. isAscSorted true becomes
            // "ASC" and false becomes "DESC"; a missing key throws and is swallowed by the catch.
            if (clientInput.has("SORT_DATA")) {
                JSONObject sortObject = clientInput.getJSONObject("SORT_DATA");
                String sortColumnName = sortObject.getString("column_value");
                String sortOrder = sortObject.getBoolean("isAscSorted") ? "ASC" : "DESC";
                navigationProperties.put("sort_column", sortColumnName);
                navigationProperties.put("sort_order", sortOrder);
            }
            // Client paging replaces start_range_value and start_value. Both startValue and
            // rangeValue must be present as integers, or the catch returns the map without them.
            if (clientInput.has("PAGE_CRITERIA")) {
                JSONObject pageData = clientInput.getJSONObject("PAGE_CRITERIA");
                int startValue = pageData.getInt("startValue");
                int rangeValue = pageData.getInt("rangeValue");
                navigationProperties.put("start_range_value", rangeValue);
                navigationProperties.put("start_value", startValue);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return navigationProperties;
    }

}
