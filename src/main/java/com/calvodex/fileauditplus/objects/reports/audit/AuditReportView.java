/*
 * Represents one saved audit report view and turns its stored filters into the placeholder
 * criteria maps used to query report and graph data. A view is built from a database row, where
 * getFilters reads its filter rows and the ID lists load lazily by reportViewID. It can also be
 * built from view JSON, which may first be saved to the database and is then copied into the
 * fields by reinitializeObjectCacheFromJSON. The is_ flags are the shared state: true means that
 * filter is off, and the lazy getters query only while their flag is false and nothing is cached.
 * constructCriteria, constructGraphCriteria and setGraphCriteria read those fields to add IN or
 * NOT IN ID lists, business-hour, monitor-type and old-file-usage entries, while getDetailedInfo
 * writes them back out as JSON.
 */
package com.calvodex.fileauditplus.objects.reports.audit;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.ServerUtil;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fap.common.server.util.DBObjectUtil;
import com.calvodex.fap.common.server.util.DataTableUtil;
import com.calvodex.fap.common.server.util.FrameworkTableUtil;
import com.calvodex.fileauditplus.modules.reports.InputManager;
import com.calvodex.fileauditplus.objects.reports.ReportView;
import com.calvodex.fileauditplus.objects.reports.serverreport.ServerBasedReportUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuditReportView extends ReportView implements Cloneable {

    public Long cvID = 5001L;
    private static Logger logger = Logger.getLogger(AuditReportView.class.getName());
    /**
     * Looked up once when the class loads; reinitializeObjectCacheFromJSON keeps an old file usage
     * report ID only if it equals this value or MOST_MODIFIED_FILE_N_DAYS.
     */
    private static final Long MOST_ACCESSED_FILE_N_DAYS = DBObjectUtil.getUVHValues("FapReports",
            "FapReports:REPORT_ID:12");
    private static final Long MOST_MODIFIED_FILE_N_DAYS = DBObjectUtil.getUVHValues("FapReports",
            "FapReports:REPORT_ID:13");

    // Action value related parameters
    protected Long userID;

    /**
     * Each is_all_ flag is true when its filter is off; while it is false, the matching ID list
     * restricts the query.
     */
    private boolean is_all_actions;
    private boolean is_all_shares;
    private boolean is_all_user;

    /**
     * These follow the same rule as the is_all_ flags: only a false value makes the criteria
     * builders add the monitor type or business-hour value.
     */
    private boolean is_monitor_type_enabled;
    private boolean is_business_hour;

    private Integer monitor_type;
    private Integer business_hour;

    /**
     * Lazily filled caches; null means not loaded yet or filter off, and a getter queries again
     * only while its list is null.
     */
    private ArrayList<Long> actionIDList = null;
    private ArrayList<Long> shareIDList = null;
    private ArrayList<Long> userIDList = null;

    /**
     * Set as the report ID of every audit view and passed with serverID to
     * DataTableUtil.getDataTableList when TABLE_LIST is built.
     */
    private static Long reportID = DBObjectUtil.getUVHValues("FapReports",
            "FapReports:REPORT_ID:9");
    /**
     * Default 8, which the criteria builders render as IN; any other value becomes NOT IN.
     */
    private Integer userListQueryType = 8;
    private Integer shareListQueryType = 8;
    private Integer actionListQueryType = 8;
    /**
     * Result code of the last create or update: 0 untouched, 1 created, 2 create failed, 3
     * updated, 4 update failed.
     */
    private int statusMessage = 0;
    /**
     * Stays 0 unless the view JSON carries one of the two old-file-usage report IDs; a non-zero
     * value makes every criteria builder add ${OLD_FILE_USAGE_CRITERIA}.
     */
    private Long oldFileUsageReportId = 0L;

    @Override
    public AuditReportView clone() throws CloneNotSupportedException {
        return (AuditReportView) super.clone();
    }

    private AuditReportView() {
        super(5001L);
    }

    /**
     * Loads a persisted view from its row. getFilters runs last because it, and the lazy getters
     * it triggers, look up filter details by the view ID set first. A column holding a different
     * type than its cast expects fails with ClassCastException.
     */
    public AuditReportView(Row auditReportRow) throws IllegalArgumentException,
            ClassCastException, NullPointerException {

        super(5001L);

        // Checked first because every later step reads from the row.
        if (auditReportRow == null) {
            throw new IllegalArgumentException(
                    "Null pointer initializing auditReport");
        }

        // Seat the view ID
        setReportViewID((Long) auditReportRow.get("AUDIT_REPORT_VIEW_ID"));

        // Set description
        setReportViewDescription((String) auditReportRow.get("DESCRIPTION"));

        // Set view name
        setReportViewName((String) auditReportRow.get("AUDIT_VIEW_NAME"));

        if (auditReportRow.get("USER_ID") != null) {
            // userID is null
            // for DefaultView
            setUserID((Long) auditReportRow.get("USER_ID"));
        }

        // Left unset when the row has no server ID, so serverID keeps the value it had after the
        // base constructor.
        if (auditReportRow.get("SERVER_ID") != null) {
            setServerID((Long) auditReportRow.get("SERVER_ID"));
        }
        // Every audit view uses the class-wide report ID, not a value from the row.
        setReportID(reportID);

        // Graph View ID
        setGraphID((Long) auditReportRow.get("DEFAULT_GRAPH_ID"));

        // Table ID
        setTableID((Long) auditReportRow.get("TABLE_ID"));

        // Initialilzez other base attributes
        getFilters(getReportViewID());
    }

    /**
     * Builds a view from client JSON. The user ID is written into the JSON first because both
     * createAuditReportView and reinitializeObjectCacheFromJSON read viewUserID from it. With
     * updateDB true the view is saved and viewID is read back from the same JSON object
     * afterwards; with false the view is only held in memory, with ID 0.
     */
    public AuditReportView(JSONObject auditViewJSObject, Long userID,
            Boolean updateDB) throws JSONException {
        super(5001L);

        // Add user ID
        auditViewJSObject.put("viewUserID", userID);

        if (updateDB) {

            // Save it into DB
            int status = AuditReportViewUtil
                    .createAuditReportView(auditViewJSObject);

            // A positive status counts as saved. Only then is the ID read and the fields filled,
            // so a failed save leaves the fields unset and sets status 2.
            if (status > 0) {
                setReportViewID(auditViewJSObject.getLong("viewID"));

                // Make its object
                reinitializeObjectCacheFromJSON(auditViewJSObject);
                setStatusMessage(1);
            } else {
                setStatusMessage(2);
            }
        } else {
            // Runs before the ID is set to 0, so its getFilters call sees the ID the object had at
            // that point.
            reinitializeObjectCacheFromJSON(auditViewJSObject);
            setReportViewID(0L);
        }

    }

    /**
     * Resets every filter to off, then applies each stored filter row for the view, so a view with
     * no filter rows adds no filter criteria. ID lists already cached are not cleared here.
     */
    public void getFilters(Long viewID) {
        ArrayList<HashMap<String, Object>> filterDetails = AuditReportViewUtil
                .getAuditReportViewFiltersDetail(viewID, null);
        Iterator filtersIter = filterDetails.iterator();

        setIs_all_actions(Boolean.TRUE);
        setIs_all_shares(Boolean.TRUE);
        setIs_monitor_type_enabled(Boolean.TRUE);
        setIs_all_user(Boolean.TRUE);
        setIs_business_hour(Boolean.TRUE);

        while (filtersIter.hasNext()) {
            HashMap<String, Object> filters = (HashMap) filtersIter.next();
            setFilterValue((String) filters.get("FILTER_NAME"),
                    filters);
        }
    }

    /**
     * Applies one filter row. The flag first becomes the inverse of IS_ENABLED, and it stays
     * active and loads its values only when the filter is enabled and names a FILTER_TABLE_NAME.
     * Missing keys fall back to enabled, no table and query type 8. Example: an enabled action row
     * with a table and a QUERY_TYPE other than 8 leaves is_all_actions false, loads the action IDs
     * and later yields NOT IN. Filter names not matched below are ignored.
     */
    private void setFilterValue(String filterName,
            HashMap<String, Object> filters) {
        String filterTableName = null;
        Boolean isEnabled = Boolean.TRUE;
        Integer queryId = 8;

        if (filters.containsKey("IS_ENABLED")) {
            isEnabled = (Boolean) filters.get("IS_ENABLED");
        }

        if (filters.containsKey("FILTER_TABLE_NAME")) {
            filterTableName = (String) filters.get("FILTER_TABLE_NAME");
        }

        if (filters.containsKey("QUERY_TYPE")) {
            queryId = (Integer) filters.get("QUERY_TYPE");
        }

        if (filterName.equalsIgnoreCase("action")) {
            // Must come before getActionIDList, whose lazy load runs only while is_all_actions is
            // false.
            setIs_all_actions(!isEnabled);
            setActionListQueryType(queryId);
            if (isEnabled && filterTableName != null) {
                // initialize the object
                getActionIDList();
            } else {
                // Also reached when the row is enabled but has no table, so such a filter is
                // treated as off.
                setIs_all_actions(Boolean.TRUE);
            }
        } else if (filterName.equalsIgnoreCase("user")) {
            setIs_all_user(!isEnabled);
            setUserListQueryType(queryId);
            if (isEnabled && filterTableName != null) {
                getUserIDList();
            } else {
                setIs_all_user(Boolean.TRUE);
            }
        } else if (filterName.equalsIgnoreCase("share")) {
            setIs_all_shares(!isEnabled);
            setShareListQueryType(queryId);
            if (isEnabled && filterTableName != null) {
                getShareIDList();
            } else {
                setIs_all_shares(Boolean.TRUE);
            }
        } else if (filterName.equalsIgnoreCase("fileOrFolder")) {
            // fileOrFolder and businessHour keep no query type; a single value is loaded instead
            // of an ID list.
            setIs_monitor_type_enabled(!isEnabled);
            if (isEnabled && filterTableName != null) {
                getMonitor_type();
            } else {
                setIs_monitor_type_enabled(Boolean.TRUE);
            }
        } else if (filterName.equalsIgnoreCase("businessHour")) {
            setIs_business_hour(!isEnabled);
            if (isEnabled && filterTableName != null) {
                getBusiness_hour();
            } else {
                setIs_business_hour(Boolean.TRUE);
            }
        }
    }

    /**
     * Returns the cached action IDs, querying by reportViewID on first use only when the view has
     * an ID and the action filter is active. A null result from the query leaves the cache empty,
     * so the next call queries again.
     */
    public ArrayList<Long> getActionIDList() {

        if (reportViewID != null && !is_all_actions && actionIDList == null) {
            // Set value only if its valid Report view ID
            setActionIDList(AuditReportViewUtil.getActionIDList(reportViewID));
        }
        return actionIDList;

    }

    private void setActionIDList(ArrayList<Long> actionIDList) {
        this.actionIDList = actionIDList;
    }

    /**
     * Same lazy rule as getActionIDList, keyed on is_all_user.
     */
    public ArrayList<Long> getUserIDList() {

        if (reportViewID != null && !is_all_user && userIDList == null) {
            // Set value only if its valid Report view ID
            setUserIDList(AuditReportViewUtil.getUserIDList(reportViewID));
        }
        return userIDList;
    }

    private void setUserIDList(ArrayList<Long> userIDList) {
        this.userIDList = userIDList;
    }

    /**
     * Same lazy rule as getActionIDList, keyed on is_all_shares.
     */
    public ArrayList<Long> getShareIDList() {

        if (reportViewID != null && !is_all_shares && shareIDList == null) {
            // Set value only if its valid Report view ID
            setShareIDList(AuditReportViewUtil.getShareIDList(reportViewID));
        }
        return shareIDList;

    }

    private void setShareIDList(ArrayList<Long> shareIDList) {
        this.shareIDList = shareIDList;
    }

    public Integer getUserListQueryType() {
        if (reportViewID != null && !is_all_actions && actionIDList == null) {
            // Set value only if its valid Report view ID
            setActionIDList(AuditReportViewUtil.getActionIDList(reportViewID));
        }
        return userListQueryType;
    }

    public void setUserListQueryType(Integer userListQueryType) {
        this.userListQueryType = userListQueryType;
    }

    public Integer getShareListQueryType() {
        if (reportViewID != null && !is_all_actions && actionIDList == null) {
            // Set value only if its valid Report view ID
            setActionIDList(AuditReportViewUtil.getActionIDList(reportViewID));
        }
        return shareListQueryType;
    }

    public void setShareListQueryType(Integer shareListQueryType) {
        this.shareListQueryType = shareListQueryType;
    }

    public Integer getActionListQueryType() {
        if (reportViewID != null && !is_all_actions && actionIDList == null) {
            // Set value only if its valid Report view ID
            setActionIDList(AuditReportViewUtil.getActionIDList(reportViewID));
        }
        return actionListQueryType;
    }

    public void setActionListQueryType(Integer actionListQueryType) {
        this.actionListQueryType = actionListQueryType;
    }

    public Long getUserID() {
        return userID;
    }

    private void setUserID(Long userID) {
        this.userID = userID;
    }

    public boolean isIs_monitor_type_enabled() {
        return is_monitor_type_enabled;
    }

    public void setIs_monitor_type_enabled(boolean is_monitor_type_enabled) {
        this.is_monitor_type_enabled = is_monitor_type_enabled;
    }

    public boolean isIs_business_hour() {
        return is_business_hour;
    }

    public void setIs_business_hour(boolean is_business_hour) {
        this.is_business_hour = is_business_hour;
    }

    public boolean isIs_all_actions() {
        return is_all_actions;
    }

    private void setIs_all_actions(boolean is_all_actions) {
        this.is_all_actions = is_all_actions;
    }

    public boolean isIs_all_shares() {
        return is_all_shares;
    }

    private void setIs_all_shares(boolean is_all_shares) {
        this.is_all_shares = is_all_shares;
    }

    public boolean isIs_all_user() {
        return is_all_user;
    }

    private void setIs_all_user(boolean is_all_user) {
        this.is_all_user = is_all_user;
    }

    /**
     * Loaded lazily only while is_monitor_type_enabled is false, which is when the monitor-type
     * filter applies.
     */
    public Integer getMonitor_type() {

        if (reportViewID != null && !is_monitor_type_enabled
                && monitor_type == null) {
            // Set value only if its valid Report view ID
            setMonitor_type(AuditReportViewUtil.getFileOrFolder(reportViewID));
        }
        return monitor_type;
    }

    private void setMonitor_type(Integer monitor_type) {
        this.monitor_type = monitor_type;
    }

    /**
     * Same lazy rule, active while is_business_hour is false.
     */
    public Integer getBusiness_hour() {
        if (reportViewID != null && !is_business_hour && business_hour == null) {
            // Set value only if its valid Report view ID
            setBusiness_hour(AuditReportViewUtil.getBusinessHour(reportViewID));
        }
        return business_hour;
    }

    private void setBusiness_hour(Integer business_hour) {
        this.business_hour = business_hour;
    }

    public Integer getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(int statusMessage) {
        this.statusMessage = statusMessage;
    }

    /**
     * Copies a JSON array into a list of Longs and keeps JSON nulls as null entries. If an element
     * can't be read as a long, the error is logged and the entries converted so far are returned:
     * [3, null, 5] gives [3, null, 5], but [3, true, 5] gives only [3].
     */
    public ArrayList<Long> JSONArrayToLongList(JSONArray jArray) {
        int totalSize = jArray.length();
        ArrayList<Long> longArrayList = new ArrayList<Long>();
        try {
            for (int i = 0; i < totalSize; i++) {
                longArrayList.add(jArray.isNull(i) ? null : jArray.getLong(i));
            }
        } catch (JSONException e) {
            logger.log(Level.SEVERE, "error while converting to long array"
                    + jArray, e);
        }
        return longArrayList;
    }

    /**
     * Saves the edited JSON under this view's ID. Only a status of exactly 1 refreshes the fields
     * from the JSON and sets status 3; any other result keeps the old fields and sets status 4.
     * The JSON needs the same keys the JSON constructor reads, or reinitializeObjectCacheFromJSON
     * throws.
     */
    public int updateDBFromJSON(JSONObject auditViewJsonObject)
            throws JSONException {

        // Update the auditViewInDB
        int status = AuditReportViewUtil.updateAuditReportView(
                getReportViewID(), auditViewJsonObject);

        if (status == 1) {
            setStatusMessage(3);
            // Regenerate object from the view JSOn
            reinitializeObjectCacheFromJSON(auditViewJsonObject);

        } else {
            setStatusMessage(4);
        }

        return statusMessage;
    }

    /**
     * Deletes the FAPAuditReportViews rows whose AUDIT_REPORT_VIEW_ID equals the argument, which
     * need not be this view's own ID. Returns true whenever the delete call finishes without a
     * DataAccessException.
     */
    public boolean removefromDB(Long reportID) {

        Criteria criteria = new Criteria(Column.getColumn(
                "FAPAuditReportViews", "AUDIT_REPORT_VIEW_ID"),
                reportID, QueryConstants.EQUAL);
        final Persistence pers = CommonUtil.getPersistence();
        Boolean status = false;
        try {
            pers.delete(criteria);
            status = true;
        } catch (DataAccessException e) {
            status = false;

            e.printStackTrace();
        }
        return status;

    }

    /**
     * Same pattern for FAPEmberTableDetails, matched on EMBER_TABLE_ID.
     */
    public boolean removeReportTablefromDB(Long tableId) {

        Criteria criteria = new Criteria(Column.getColumn(
                "FAPEmberTableDetails", "EMBER_TABLE_ID"),
                tableId, QueryConstants.EQUAL);
        final Persistence pers = CommonUtil.getPersistence();
        Boolean status = false;
        try {
            pers.delete(criteria);
            status = true;

        } catch (DataAccessException e) {
            status = false;

            e.printStackTrace();
        }
        return status;

    }

    // Sets the content of this object from the given view JSON
    private boolean reinitializeObjectCacheFromJSON(JSONObject auditViewJSON)
            throws JSONException {

        // name and description
        setReportViewName(auditViewJSON.getString("viewName"));
        // Every read here uses a strict getter: a missing or mistyped key throws JSONException out
        // of this method, and the fields set before it stay changed.
        setReportViewDescription(auditViewJSON
                .getString("viewDescription"));

        setGraphID(auditViewJSON.getLong("viewGraphID"));

        setUserID(auditViewJSON.getLong("viewUserID"));

        setTableID(auditViewJSON.getLong("viewTableID"));

        setServerID(auditViewJSON.getLong("viewServerID"));

        setReportID(reportID);

        // All five flags are read up front, so a missing one throws before getFilters runs.
        Boolean isAllActions = auditViewJSON.getBoolean("isAllActions");
        Boolean isAllUsers = auditViewJSON.getBoolean("isAllUsers");
        Boolean isAllShares = auditViewJSON.getBoolean("isAllShares");
        Boolean isBusinessHour = auditViewJSON.getBoolean("isBusinessHour");
        Boolean isFileOrFolder = auditViewJSON.getBoolean("isMonitorType");

        // Loads the stored filters for the current ID first; the JSON values below then overwrite
        // each flag, so the JSON wins for every flag.
        getFilters(getReportViewID());

        setIs_all_actions(isAllActions);
        // Only a restricted filter reads its ID array, so actionsList may be absent while
        // isAllActions is true.
        if (!isAllActions) {
            JSONArray jArray = auditViewJSON.getJSONArray("actionsList");
            setActionIDList(JSONArrayToLongList(jArray));
        }

        setIs_all_shares(isAllShares);
        if (!isAllShares) {
            JSONArray jArray = auditViewJSON.getJSONArray("sharesList");
            setShareIDList(JSONArrayToLongList(jArray));
        }

        setIs_all_user(isAllUsers);
        if (!isAllUsers) {
            JSONArray jArray = auditViewJSON.getJSONArray("usersList");
            setUserIDList(JSONArrayToLongList(jArray));
        }

        setIs_business_hour(isBusinessHour);
        // businessHourType is read outside the try, so a missing key still throws JSONException;
        // the catch only wraps the setter.
        if (!isBusinessHour) {
            Integer type = auditViewJSON.getInt("businessHourType");
            try {
                setBusiness_hour(type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        setIs_monitor_type_enabled(isFileOrFolder);
        if (!isFileOrFolder) {
            Integer file_or_folder = auditViewJSON.getInt("monitorType");
            setMonitor_type(file_or_folder);
        }

        // The three query types are always required, even for filters that are off.
        setActionListQueryType(auditViewJSON.getInt("actionQueryType"));
        setShareListQueryType(auditViewJSON.getInt("shareQueryType"));
        setUserListQueryType(auditViewJSON.getInt("userQueryType"));

        // An old file usage report becomes an action filter when the view has none. Its action
        // criteria, if not null, are converted through the list's string form. Example: a list
        // [10, 11] prints as [10, 11], parses as a JSON array, becomes action IDs 10 and 11, and
        // is_all_actions turns false.
        if (auditViewJSON.has("oldFileUsageReportId")) {
            Long oldfileReportId = auditViewJSON
                    .getLong("oldFileUsageReportId");

            if (isAllActions) {
                ArrayList<Object> actionList = ServerBasedReportUtil
                        .getActionCriteria(oldfileReportId);
                if (actionList != null) {
                    JSONArray jArray = new JSONArray(actionList.toString());
                    setActionIDList(JSONArrayToLongList(jArray));
                    setIs_all_actions(Boolean.FALSE);
                }
            }

            // The ID is kept only for the two old-file-usage reports; any other value leaves
            // oldFileUsageReportId unchanged.
            if (oldfileReportId.equals(MOST_ACCESSED_FILE_N_DAYS)
                    || oldfileReportId.equals(MOST_MODIFIED_FILE_N_DAYS)) {
                setOldFileUsageReportID(oldfileReportId);
            }
        }
        return Boolean.TRUE;

    }

    private void setOldFileUsageReportID(Long reportID) {
        this.oldFileUsageReportId = reportID;
    }

    /**
     * Builds the short summary of the view. A JSONException is logged and the object filled up to
     * that point is returned.
     */
    public JSONObject getOverViewInfo() {

        JSONObject jObj = null;
        try {
            jObj = new JSONObject();
            jObj.put("viewServerID", getServerID());
            jObj.put("viewID", getReportViewID());
            jObj.put("viewDescription",
                    RB.getString(getReportViewDescription()));
            jObj.put("viewName",
                    RB.getString(getReportViewName()));
            // True exactly when no user owns the view, as for rows without USER_ID.
            jObj.put("isDefaultView", userID == null);
            jObj.put("reportID",
                    DBObjectUtil.getUVHValues("FapReports",
                            "FapReports:REPORT_ID:9"));

        } catch (JSONException e) {
            logger.log(Level.SEVERE,
                    "error while inserting into json", e);
        }
        return jObj;
    }

    /**
     * Extends the summary with the flags, IDs, query types and lists under the same keys that
     * reinitializeObjectCacheFromJSON reads. The getters may query the database on first call. In
     * org.json, putting a null value removes the key, so an unset list, monitor type or business
     * hour leaves no key.
     */
    public JSONObject getDetailedInfo() {
        JSONObject jObj = getOverViewInfo();
        try {
            if (jObj != null) {
                jObj.put("viewServerID", getServerID());
                jObj.put("viewGraphID", getGraphID());
                jObj.put("viewTableID", getTableID());
                jObj.put("viewUserID", getUserID());
                jObj.put("viewServerID", getServerID());
                jObj.put("isAllActions", is_all_actions);
                jObj.put("isAllShares", is_all_shares);
                jObj.put("isAllUsers", is_all_user);
                jObj.put("isBusinessHour", is_business_hour);
                jObj.put("isMonitorType", is_monitor_type_enabled);
                jObj.put("monitorType", getMonitor_type());
                jObj.put("businessHourType", getBusiness_hour());
                jObj.put("actionQueryType", actionListQueryType);
                jObj.put("shareQueryType", shareListQueryType);
                jObj.put("userQueryType", userListQueryType);
                if (getActionIDList() != null) {
                    jObj.put("actionsList", new JSONArray(getActionIDList()));
                }
                if (getShareIDList() != null) {
                    jObj.put("sharesList", new JSONArray(getShareIDList()));
                }
                if (getUserIDList() != null) {
                    jObj.put("usersList", new JSONArray(getUserIDList()));
                }
                if (getBusiness_hour() != null) {
                    jObj.put("businessHourType", getBusiness_hour());
                }
                if (getMonitor_type() != null) {
                    jObj.put("monitorType", getMonitor_type());
                }
            }
        } catch (JSONException e) {
            logger.log(Level.SEVERE,
                    "error while detailed info to json", e);
        }
        return jObj;
    }

    /**
     * Adds this view's filters to the report query criteria after the base class fills its part.
     * Any exception is printed and the map is returned as filled up to that point, so callers
     * don't see the failure.
     */
    @Override
    protected HashMap<String, Object> constructCriteria(
            HashMap<String, Object> criteriaHM) {

        try {
            super.constructCriteria(criteriaHM);


            // Add time criteria

            if (criteriaHM.get("${TIME_GENERATED}") != null) {

                HashMap timePeriodMap = (HashMap) criteriaHM
                        .get("${TIME_GENERATED}");

                criteriaHM.put("TABLE_LIST", DataTableUtil
                        .getDataTableList(
                                Long.parseLong(timePeriodMap.get("FROM")
                                        .toString()),
                                Long.parseLong(timePeriodMap.get("TO")
                                        .toString()), serverID, reportID));

            }

            // A query type of 8 becomes IN, anything else NOT IN. The IDs are joined with commas,
            // so [4, 7] gives 4,7, an empty list gives an empty string and a null list gives null.
            if (!is_all_actions) {
                HashMap<String, String> filterMap = new HashMap<String, String>();
                filterMap
                        .put("QUERY_TYPE", getActionListQueryType().equals(8)
                                ? "IN"
                                : "NOT IN");
                filterMap.put("actionIdList",
                        StringUtils.join(getActionIDList(), ","));
                criteriaHM.put("${actionCriteria}", filterMap);
            }

            if (!is_all_shares) {
                HashMap<String, String> filterMap = new HashMap<String, String>();
                filterMap
                        .put("QUERY_TYPE", getShareListQueryType().equals(8)
                                ? "IN"
                                : "NOT IN");
                filterMap.put("shareIdList",
                        StringUtils.join(getShareIDList(), ","));
                criteriaHM.put("${shareCriteria}", filterMap);

            }

            if (!is_all_user) {
                HashMap<String, String> filterMap = new HashMap<String, String>();
                filterMap
                        .put("QUERY_TYPE", getUserListQueryType().equals(8)
                                ? "IN"
                                : "NOT IN");
                filterMap.put("userIdList",
                        StringUtils.join(getUserIDList(), ","));
                criteriaHM.put("${userCriteria}", filterMap);
            }

            // Business hour and monitor type go in as their raw Integer values, not as a map.
            if (!is_business_hour) {
                criteriaHM.put("${businesHour}", getBusiness_hour());
            }

            if (!is_monitor_type_enabled) {
                criteriaHM.put("${fileSystemCriteria}", getMonitor_type());
            }

            // Reads the days entry from the same map being built.
            if (!oldFileUsageReportId.equals(0L)) {
                criteriaHM.put("${OLD_FILE_USAGE_CRITERIA}",
                        getOldFileUsageCriteria(criteriaHM));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return criteriaHM;

    }

    /**
     * Builds the criteria for a graph query from the graph's settings row instead of calling the
     * base builder. It sets page size from LIMIT_VALUE from row 1, order by YCOLUMN and
     * SORT_ORDER, XCOLUMN as the selected column and its configured column list. It then adds the
     * same table list and view filters as constructCriteria. Failures are logged with the map and
     * view summary, and the partly filled map is returned.
     */
    @Override
    protected HashMap<String, Object> constructGraphCriteria(
            HashMap<String, Object> criteriaHM) {

        // If graphRow or one of its setting columns is null, a toString call throws and the build
        // stops here.
        try {
            // Fetch the graph info row first
            Row graphRow = FrameworkTableUtil.getGraphInfo(graphID);

            // add limit map
            HashMap<String, Object> limitMap = new HashMap<String, Object>();
            limitMap.put("pageSize", graphRow.get("LIMIT_VALUE").toString());
            // Every graph query starts at row 1, so it takes the first LIMIT_VALUE rows in the
            // chosen order.
            limitMap.put("rowNumber", "1");
            criteriaHM.put("${LIMIT}", limitMap);

            // add order by map
            HashMap<String, Object> orderByMap = new HashMap<String, Object>();
            String sortColumn = graphRow.get("YCOLUMN").toString();
            String sortOrder = graphRow.get("SORT_ORDER").toString();
            orderByMap.put("sortColumn", sortColumn);
            orderByMap.put("sortOrder", sortOrder.toString());
            criteriaHM.put("${ORDER_BY}", orderByMap);

            String graphXColumnString = (String) graphRow.get("XCOLUMN");
            // add select column
            criteriaHM.put("${SELECT_COLUMN}", graphXColumnString);

            // add columns string
            ArrayList<HashMap<String, Object>> tableConfigList = FrameworkTableUtil
                    .getCustomTableColumn(graphXColumnString, null, null);
            String columnNameList = FrameworkTableUtil
                    .getColumnString(tableConfigList);
            criteriaHM.put("${COLUMNS}", columnNameList);

            // Add table list
            if (criteriaHM.get("${TIME_GENERATED}") != null) {
                HashMap timePeriodMap = (HashMap) criteriaHM
                        .get("${TIME_GENERATED}");

                criteriaHM.put("TABLE_LIST", DataTableUtil
                        .getDataTableList(
                                Long.parseLong(timePeriodMap.get("FROM")
                                        .toString()),
                                Long.parseLong(timePeriodMap.get("TO")
                                        .toString()), serverID, reportID));

            }

            criteriaHM.put("${SQL_AGGREGATED_COLUMN}",
                    new HashMap<String, Object>());

            if (!is_all_actions) {
                HashMap<String, String> filterMap = new HashMap<String, String>();
                filterMap
                        .put("QUERY_TYPE", getActionListQueryType().equals(8)
                                ? "IN"
                                : "NOT IN");
                filterMap.put("actionIdList",
                        StringUtils.join(getActionIDList(), ","));
                criteriaHM.put("${actionCriteria}", filterMap);
            }

            if (!is_all_shares) {
                HashMap<String, String> filterMap = new HashMap<String, String>();
                filterMap
                        .put("QUERY_TYPE", getShareListQueryType().equals(8)
                                ? "IN"
                                : "NOT IN");
                filterMap.put("shareIdList",
                        StringUtils.join(getShareIDList(), ","));
                criteriaHM.put("${shareCriteria}", filterMap);

            }

            if (!is_all_user) {
                HashMap<String, String> filterMap = new HashMap<String, String>();
                filterMap
                        .put("QUERY_TYPE", getUserListQueryType().equals(8)
                                ? "IN"
                                : "NOT IN");
                filterMap.put("userIdList",
                        StringUtils.join(getUserIDList(), ","));
                criteriaHM.put("${userCriteria}", filterMap);
            }

            if (!is_business_hour) {
                criteriaHM.put("${businesHour}", getBusiness_hour());
            }

            if (!is_monitor_type_enabled) {
                criteriaHM.put("${fileSystemCriteria}", getMonitor_type());
            }

            if (!oldFileUsageReportId.equals(0L)) {
                criteriaHM.put("${OLD_FILE_USAGE_CRITERIA}",
                        getOldFileUsageCriteria(criteriaHM));
            }

        } catch (Exception e) {
            logger.log(Level.SEVERE,
                    "Error while constructing graph criteria HM---> "
                            + criteriaHM+"--> ARV "+getOverViewInfo(),
                            e);
        }
        return criteriaHM;
    }

    /**
     * GET Audit Graph Data When Highcharts is Used as a renderer
     *
     * @param inputParamsJSON: Parameters required for getting graph data
     * @return : Graph data in highcharts format
     * @throws java.lang.Exception
     */
    public final JSONObject getGraphDataHighChartFormat(JSONObject inputParamsJSON)
            throws Exception {

        //Get the inputs in java format
        HashMap<String, Object> inputParamsHashMap = new HashMap<String, Object>();
        // InputManager copies the request parameters into the map that getGraphData reads.
        InputManager.setInputValue(inputParamsJSON, inputParamsHashMap);
        
        // A graphID in the request changes this view's stored graph ID, not a per-call value, so
        // later calls on the same object use it too.
        if(inputParamsJSON.has("graphID")){
            setGraphID(inputParamsJSON.getLong("graphID"));
        }

        //Set the required graph information
        HashMap<String, Object> reportGraphInfo = getGraphData(inputParamsHashMap, userID);
        // The action IDs go in as cached; when the action filter is off this is null or whatever
        // list was loaded earlier.
        reportGraphInfo.put("selectedAction", getActionIDList());
        if (inputParamsJSON.has("graphType")) {
            reportGraphInfo.put("graphType", inputParamsJSON.get("graphType"));
        }

        // generate graph data in HighCharts Format
        return ServerUtil.getInstance().mapToJSONObject(new HashMap<String, Object>(reportGraphInfo));
    }

    /**
     * Adds only the view's filter entries to a caller's graph criteria map, without limit, order,
     * columns or table list, and returns the same map. Unlike the two builders it catches nothing,
     * so an exception from a lazy load or a null query type reaches the caller.
     */
    public HashMap<String, Object> setGraphCriteria(
            HashMap<String, Object> graphCriteria) {

        if (!is_all_actions) {
            HashMap<String, String> filterMap = new HashMap<String, String>();
            filterMap.put("QUERY_TYPE", getActionListQueryType().equals(8)
                    ? "IN"
                    : "NOT IN");
            filterMap.put("actionIdList",
                    StringUtils.join(getActionIDList(), ","));
            graphCriteria.put("${actionCriteria}", filterMap);
        }

        if (!is_all_shares) {
            HashMap<String, String> filterMap = new HashMap<String, String>();
            filterMap.put("QUERY_TYPE", getShareListQueryType().equals(8)
                    ? "IN"
                    : "NOT IN");
            filterMap.put("shareIdList",
                    StringUtils.join(getShareIDList(), ","));
            graphCriteria.put("${shareCriteria}", filterMap);

        }

        if (!is_all_user) {
            HashMap<String, String> filterMap = new HashMap<String, String>();
            filterMap.put("QUERY_TYPE", getUserListQueryType().equals(8)
                    ? "IN"
                    : "NOT IN");
            filterMap.put("userIdList",
                    StringUtils.join(getUserIDList(), ","));
            graphCriteria.put("${userCriteria}", filterMap);
        }

        if (!is_business_hour) {
            graphCriteria.put("${businesHour}", getBusiness_hour());
        }

        if (!is_monitor_type_enabled) {
            graphCriteria.put("${fileSystemCriteria}", getMonitor_type());
        }

        if (!oldFileUsageReportId.equals(0L)) {
            graphCriteria.put("${OLD_FILE_USAGE_CRITERIA}",
                    getOldFileUsageCriteria(graphCriteria));
        }
        return graphCriteria;
    }

    /**
     * Turns the days entry into seconds and pairs it with the stored old file usage report ID;
     * with no days entry the map is empty. The product uses int arithmetic: 30 days gives 2592000,
     * but more than 24855 days exceeds the int range and wraps. A days value that is not an
     * Integer throws ClassCastException, which is logged, and the empty map is returned.
     */
    private Object getOldFileUsageCriteria(HashMap<String, Object> inputParams) {

        HashMap<String, String> fileInfoMap = new HashMap<String, String>();

        try {
            if (inputParams.get("days") != null) {
                // days converted to seconds
                fileInfoMap.put("daysValue", Long.toString(86400 * (Integer) inputParams.get("days")));
                fileInfoMap.put("reportId", oldFileUsageReportId.toString());
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE,
                    "error while getting oldfileusagecriteria, " + e);

        }
        return fileInfoMap;
    }

}
