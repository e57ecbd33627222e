/*
 * Reads and writes report and alert profiles kept in the FAPReportProfileDetails table, together
 * with their rule mappings and their alert settings for threshold, mail and script parameters.
 * Creation writes the profile row first, then adds include and exclude rules through RuleManager
 * and, for alert profiles, the alert rows built by mapAlertConfig; when a later step fails, the
 * new profile row is deleted again. Updates overwrite the row, notify the server agent, then
 * delete and re-add the rules and alert settings. Read methods turn rows into HashMaps or JSON for
 * callers, and getAssociatedReportProfiles works out a sync status from the agent's last sync
 * time. The shared state is the lazily created singleton and the static ID-to-name map, which
 * updates refresh.
 */
package com.calvodex.fileauditplus.modules.profile;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.Range;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.adventnet.persistence.internal.UniqueValueHolder;
import com.calvodex.fap.auditing.server.fileaudit.FileServerHandler;
import com.calvodex.fap.common.server.agent.ComputerAgent;
import com.calvodex.fap.common.server.agent.ComputerAgentUtil;
import com.calvodex.fap.common.server.agent.SyncAgent;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.sql.QueryUtil;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fap.common.server.util.DataTableUtil;
import com.calvodex.fap.common.server.util.TableUtil;
import com.calvodex.fileauditplus.constants.RuleConstants;
import com.calvodex.fileauditplus.modules.rule.RuleManager;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Callers reach the class through getInstance. Most methods report their outcome as an int (1 for
 * success, 0 for failure, with -1 and 2 used by some) and log or print exceptions instead of
 * throwing them. The two write methods that add or update a profile are the exception: they
 * rethrow a duplicate-name database error as an Exception with a localized message.
 */
public class ReportProfileConfigurationManager {

    /**
     * Profile names and descriptions are stored as resource keys. Read methods pass them through
     * this bundle to get display text, except the agent path of getAssociatedReportProfiles, which
     * returns the raw stored name.
     */
    private static final AdventNetResourceBundle RB = ResourceBundleMgr.getInstance().getBundle();
    private static Logger logger = Logger.getLogger(ReportProfileConfigurationManager.class.getName());

    /**
     * Maps profile ID to profile name and is shared by every instance because it is static. In the
     * code shown, updateReportProfile is the only writer; it stores the submitted ReportName after
     * each update attempt.
     */
    protected static final HashMap<Long,String> REPORT_PROFILE_ID_NAME_MAP = new HashMap<>();

    /**
     * The field is volatile so the double-checked locking in getInstance works. A thread that sees
     * a non-null value also sees a fully constructed object, not one that is still being built.
     */
    private static volatile ReportProfileConfigurationManager instance = null;

    /**
     * Locking happens only on the first calls, while instance is still null. The second null check
     * inside the synchronized block stops two threads that both passed the first check from each
     * creating an instance.
     */
    public static ReportProfileConfigurationManager getInstance() {
        if (instance == null) {
            synchronized (ReportProfileConfigurationManager.class) {
                if (instance == null) {
                    instance = new ReportProfileConfigurationManager();
                }
            }
        }
        return instance;
    }

    /**
     * The constructor is protected, so code outside the package and its subclasses must use
     * getInstance instead of calling new.
     */
    protected ReportProfileConfigurationManager(){


    }

    /**
     * Stamps the given server ID and one timestamp on every FAPReportProfileDetails row already in
     * the caller's DataObject. Nothing is written to the database here; the caller must persist
     * the DataObject afterwards. Returns 1, or 0 if any step throws, in which case rows before the
     * failing one are already changed.
     */
    public int createDefaultReportProfiles(Long serverID, DataObject dataObject) {
        try {
            // The time is read once before the loop, so creation, modification and server-sync
            // times are identical on every row that this call stamps.
            long time = System.currentTimeMillis();
            Iterator iterator = dataObject.getRows("FAPReportProfileDetails");
            while (iterator.hasNext()) {
                Row row = (Row) iterator.next();
                row.set("SERVER_ID", serverID);
                row.set("MODIFICATION_TIME", time);
                row.set("CREATION_TIME", time);
                row.set("FAP_SERVER_SYNC", time);
                dataObject.updateRow(row);
            }
            return 1;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Sets SERVER_ID on each FapServerDashboardGraph row in the caller's DataObject, in memory
     * only. Returns 1, or 0 when an exception is caught.
     */
    public int createDefaultDashBoardGraph(Long serverID, DataObject dataObject) {
        try {
            Iterator iterator = dataObject.getRows("FapServerDashboardGraph");
            while (iterator.hasNext()) {
                Row row = (Row) iterator.next();
                row.set("SERVER_ID", serverID);
                dataObject.updateRow(row);
            }
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Method to enable/disable Report Profile
     * @param reportids ReportProfile Object IDs
     * @param toggle toggle state of report if it is active or not
     * @return returnVal - result of the toggle update, -1 if no criteria could be built
     */

    public int enableDisableReportProfile(List reportids, Boolean toggle) {
        // If the IN criteria over the given IDs cannot be built, report_criteria stays null and
        // the method returns -1 without touching the table.
        Criteria report_criteria = null;
        try {
            report_criteria = new Criteria(Column.getColumn("FAPReportProfileDetails", "REPORTPROFILE_ID"), reportids.toArray(), QueryConstants.IN);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (report_criteria != null) {
            // The value returned to the caller is the result of this IS_ENABLED toggle, not the
            // result of the MODIFICATION_TIME update that follows it.
            int returnVal = TableUtil.toggleColumnInTable("FAPReportProfileDetails", report_criteria, "IS_ENABLED", toggle);
            if (returnVal != -1) {
                // Bumping MODIFICATION_TIME after a successful toggle makes the profile newer than
                // the agent's last sync, so getAssociatedReportProfiles shows it as sync pending
                // until the agent syncs again.
                TableUtil.toggleColumnInTable("FAPReportProfileDetails", report_criteria, "MODIFICATION_TIME", System.currentTimeMillis());
            }
            Object[] reportArray = reportids.toArray();
            if (reportArray.length > 0) {
                Row reportProfileRow = getReportProfileRow(reportArray[0]);
                HashMap<String,Object> reportProfileProperties = new HashMap<>();
                reportProfileProperties.put("REPORTPROFILE_ID", reportArray);
                if (reportProfileRow.get("PROFILE_TYPE").equals(1L)) {
                    reportProfileProperties.put("is_alert", Boolean.FALSE);
				}
				else if (reportProfileRow.get("PROFILE_TYPE").equals(2L)) {
					reportProfileProperties.put("is_alert", Boolean.TRUE);
				}

            }
            return returnVal;
        }
        return -1;
    }

    /**
     * Method to get Report Profile details
     * @param reportid Report Profile Object Id
     * @return reportobj - Report Profile details
     */

    public HashMap<String, Object> getProfileInfo(String reportid) {
        // Returns an empty map when no profile row has this ID or when any exception is caught, so
        // callers cannot tell a missing profile from a failed lookup.
        HashMap<String, Object> reportObj = new HashMap<>();
        try {

            Criteria report_criteria = new Criteria(Column.getColumn("FAPReportProfileDetails", "REPORTPROFILE_ID"), reportid, QueryConstants.EQUAL);
            DataObject dataObj = CommonUtil.getPersistence().get("FAPReportProfileDetails", report_criteria);
            if (!dataObj.isEmpty()) {
                Row reportRow = dataObj.getFirstRow("FAPReportProfileDetails");
                reportObj.put("REPORTPROFILE_ID", reportid);
                // Name and description are treated as resource keys; the map holds their
                // translated text, not the stored values.
                reportObj.put("REPORTPROFILE_NAME", RB.getString(reportRow.get("REPORTPROFILE_NAME").toString()));
                reportObj.put("REPORTPROFILE_DESCRIPTION", RB.getString(reportRow.get("REPORTPROFILE_DESCRIPTION").toString()));
                reportObj.put("IS_CUSTOM_PROFILE", reportRow.get("IS_CUSTOM_PROFILE"));
                reportObj.put("PROFILE_TYPE", reportRow.get("PROFILE_TYPE"));
                // SERVER_INFO is added only when the row has a server. Rows without SERVER_ID are
                // the domain-level profiles that constructSelectQuery selects by DOMAIN_ID.
                if (reportRow.get("SERVER_ID") != null) {
                    reportObj.put("SERVER_INFO", FileServerHandler.getServerInfo(Long.parseLong(reportRow.get("SERVER_ID").toString())));
                }
                // Only PROFILE_TYPE 2, the type that the alert paths of this class write and
                // query, gets the alertConfig entry from getAlertConfiguration.
                if ((Long.parseLong(reportObj.get("PROFILE_TYPE").toString())) == 2) {
                    reportObj.put("alertConfig", getAlertConfiguration(reportid));
                }
                // The include and exclude lists come from the same RuleManager call and differ
                // only in the fifth argument, TRUE for include and FALSE for exclude. The last
                // argument is FALSE here, while the agent path of getAssociatedReportProfiles
                // passes TRUE.
                reportObj.put("includeRuleList", RuleManager.getRules(reportid, null, reportRow.get("SERVER_ID"), RuleConstants.PROFILE_CONFIGURATION, Boolean.TRUE, Boolean.FALSE));
                reportObj.put("excludeRuleList", RuleManager.getRules(reportid, null, reportRow.get("SERVER_ID"), RuleConstants.PROFILE_CONFIGURATION, Boolean.FALSE, Boolean.FALSE));
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Get Profile Info Error", e);
        }
        return reportObj;
    }

    /**
     * @param reportid Report ProfileID
     * @param objecttype AD Object Type
     * @return Hashmap of ADObject type and list of ADObjects
     */

    public HashMap<String, Object> getAssociatedAdObjects(String reportid, String objecttype) {
        /**
         * Get the associated ad object list
         */
        HashMap<String, Object> reportADObjectMap = new HashMap<>();
        // Groups the Object_GUID values of a profile's FAPReportMap rows by Object_Class. Returns
        // an empty map when nothing matches or on error.
        try {
            Criteria report_criteria = new Criteria(Column.getColumn("FAPReportMap", "REPORTPROFILE_ID"), reportid, QueryConstants.EQUAL);
            // With a null objecttype, every class mapped to the profile is returned; otherwise
            // only that one class is returned.
            if (objecttype != null) {
                report_criteria = report_criteria.and(new Criteria(Column.getColumn("FAPReportMap", "Object_Class"), objecttype, QueryConstants.EQUAL));
            }
            Table baseTable = Table.getTable("FAPReportMap");
            SelectQuery sq = new SelectQueryImpl(baseTable);
            SortColumn objectClassSort = new SortColumn(Column.getColumn("FAPReportMap", "Object_Class"), true);
            sq.addSelectColumn(Column.getColumn(null, "*"));
            sq.setCriteria(report_criteria);
            // The grouping loop below needs this sort. Rows of one class must arrive next to each
            // other, because a class seen again after another class would replace its list with a
            // new empty one.
            sq.addSortColumn(objectClassSort);
            DataObject dataObj = CommonUtil.getPersistence().get(sq);
            if (!dataObj.isEmpty()) {
                Iterator<Row> iterator = dataObj.getRows("FAPReportMap");
                String currClass = null;
                ArrayList<Object> currList = null;
                while (iterator.hasNext()) {
                    Row row = iterator.next();
                    // A new list starts whenever the class differs from the previous row's class,
                    // and currClass starts as null so the first row always starts one. Example:
                    // rows (Group,g1), (User,u1), (User,u2) give {Group:[g1], User:[u1,u2]}.
                    if (!(row.get("Object_Class").toString().equals(currClass))) {
                        currClass = row.get("Object_Class").toString();
                        reportADObjectMap.put(currClass, new ArrayList<>());
                        currList = (ArrayList) reportADObjectMap.get(currClass);
                    }
                    currList.add(row.get("Object_GUID"));
                }
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Get Object List ", e);
        }
        return reportADObjectMap;
    }

    /**
     * Method to get list of Alert Profile Configuration information for given ProfileID
     *
     * @param alertid
     * @return alertConfigHashMap - Alert Configuration details
     */

    private Object getAlertConfiguration(String alertid) {
        // Builds the alert settings of one profile as a nested map with SEVERITY, script_file,
        // SCRIPT_PARAMETERS, THRESHOLD and mailConfiguration. Returns null when the profile has no
        // FAPAlertConfigMapping row. If an exception occurs after the map is created, the partly
        // filled map is returned.
        HashMap<String, Object> alertConfigHashMap = null;
        Table baseTable = Table.getTable("FAPAlertConfigMapping");
        try {
            SelectQuery sq = new SelectQueryImpl(baseTable);
            Criteria alert_criteria = new Criteria(Column.getColumn("FAPAlertConfigMapping", "ALERTPROFILE_ID"), alertid, QueryConstants.EQUAL);
            sq.addSelectColumn(Column.getColumn(null, "*"));
            DataObject dataObj = CommonUtil.getPersistence().get("FAPAlertConfigMapping", alert_criteria);
            if (!dataObj.isEmpty()) {
                Row alerConfigRow = dataObj.getFirstRow("FAPAlertConfigMapping");
                alertConfigHashMap = new HashMap<>();
                alertConfigHashMap.put("SEVERITY", alerConfigRow.get("SEVERITY"));
                alertConfigHashMap.put("script_file", alerConfigRow.get("SCRIPT_PATH"));
                // Script parameters are read only when a script path is stored. Each parameter row
                // needs a second lookup in FapBatchFileParameterMapping by UNIQUE_ID to get its
                // name, so each parameter costs one more query.
                if (alerConfigRow.get("SCRIPT_PATH") != null) {

                    baseTable = Table.getTable("FAPAlertConfigMapping");
                    JSONArray paramArray = new JSONArray();
                    Criteria c = new Criteria(Column.getColumn("FapAlertScriptParameterMapping", "ALERTPROFILE_ID"), alertid, QueryConstants.EQUAL);
                    DataObject scriptDObj = CommonUtil.getPersistence().get("FapAlertScriptParameterMapping", c);
                    if (!scriptDObj.isEmpty()) {
                        Iterator it = scriptDObj.getRows("FapAlertScriptParameterMapping");
                        while (it.hasNext()) {
                            Row paramRow = (Row) it.next();
                            JSONObject temp = new JSONObject();
                            temp.put("OBJECT_ID", paramRow.get("PARAMETER_ID"));

                            Criteria paramNameCriteria = new Criteria(Column.getColumn("FapBatchFileParameterMapping", "UNIQUE_ID"), paramRow.get("PARAMETER_ID"), QueryConstants.EQUAL);
                            DataObject tempDobj = CommonUtil.getPersistence().get("FapBatchFileParameterMapping", paramNameCriteria);
                            Row paramMapRow = tempDobj.getFirstRow("FapBatchFileParameterMapping");
                            temp.put("OBJECT_NAME", paramMapRow.get("PARAMETER_NAME"));
                            paramArray.put(temp);
                        }
                    }
                    // SCRIPT_PARAMETERS is set whenever a script path exists, as an empty array if
                    // no parameter rows are found.
                    alertConfigHashMap.put("SCRIPT_PARAMETERS", paramArray);
                }

                HashMap<String, Object> thresholdHashMap = new HashMap<>();
                // The THRESHOLD map always carries IS_THRESHOLD_ENABLED. The count, interval and
                // source are added only when the flag is true and a threshold row exists.
                thresholdHashMap.put("IS_THRESHOLD_ENABLED", alerConfigRow.get("IS_THRESHOLD_ENABLED"));
                // The flag is unboxed from the row. A null value would throw here, and the outer
                // catch would return the map built so far without THRESHOLD or mailConfiguration.
                if ((Boolean) alerConfigRow.get("IS_THRESHOLD_ENABLED")) {
                    Criteria c = new Criteria(Column.getColumn("FAPAlertThresholdConfigMapping", "ALERTPROFILE_ID"), alertid, QueryConstants.EQUAL);
                    DataObject threshDObj = CommonUtil.getPersistence().get("FAPAlertThresholdConfigMapping", c);
                    if (!threshDObj.isEmpty()) {
                        Row temp = threshDObj.getFirstRow("FAPAlertThresholdConfigMapping");
                        thresholdHashMap.put("THRESH_COUNT", temp.get("THRESH_COUNT"));
                        thresholdHashMap.put("TIME_INTERVAL", temp.get("TIME_INTERVAL"));
                        thresholdHashMap.put("SOURCE_TYPE", (temp.get("SOURCE_TYPE")));
                    }
                }
                alertConfigHashMap.put("THRESHOLD", thresholdHashMap);

                HashMap<String, Object> mailConfigurationHashMap = new HashMap<>();
                mailConfigurationHashMap.put("IS_EMAIL_NOTIFY", alerConfigRow.get("IS_EMAIL_NOTIFY"));
                if ((Boolean) alerConfigRow.get("IS_EMAIL_NOTIFY")) {
                    Criteria c = new Criteria(Column.getColumn("FAPAlertMailConfigMapping", "ALERTPROFILE_ID"), alertid, QueryConstants.EQUAL);
                    DataObject mailDObj = CommonUtil.getPersistence().get("FAPAlertMailConfigMapping", c);
                    if (!mailDObj.isEmpty()) {
                        Row temp = mailDObj.getFirstRow("FAPAlertMailConfigMapping");
                        mailConfigurationHashMap.put("toAddress", temp.get("TO_ADDRESS"));
                        mailConfigurationHashMap.put("subject", temp.get("SUBJECT"));
                        mailConfigurationHashMap.put("content", temp.get("MESSAGE"));
                        // The stored PRIORITY ID is expanded into the full priority row as JSON
                        // through getNameForID. That object keeps its OBJECT_ID, which
                        // mapAlertConfig reads back when the settings are saved again.
                        mailConfigurationHashMap.put("priority", getNameForID(Long.parseLong(temp.get("PRIORITY").toString()), "FAPMailPriorityParameters"));
                        // numberOfMails and timePeriod are present only when a mail limit was
                        // stored. mapAlertConfig leaves NUMBER_OF_MAILS unset when the submitted
                        // count is not above zero.
                        if((temp.get("NUMBER_OF_MAILS") != null))
                        {
                            mailConfigurationHashMap.put("numberOfMails", (temp.get("NUMBER_OF_MAILS")));
                            // TIME_PERIOD holds the text of one JSON object. Wrapping it in
                            // brackets parses it as a one-element array, and element 0 is that
                            // object, so the caller gets a JSONObject instead of a string.
                            String jsonString = '['+(String) (temp.get("TIME_PERIOD"))+ ']';
                            JSONArray valueJSON = new JSONArray(jsonString);
                            mailConfigurationHashMap.put("timePeriod", (valueJSON.getJSONObject(0)));
                        }
                    }
                }
                alertConfigHashMap.put("mailConfiguration", mailConfigurationHashMap);
            }

        } catch (Exception e) {
            logger.log(Level.SEVERE, "Error Get Alert Configuration ", e);
        }

        return alertConfigHashMap;
    }

    /**
     * Copies every column of the first row whose OBJECT_ID equals objectID into a JSONObject keyed
     * by column name. Unlike most methods here, it throws to its caller instead of catching
     * errors.
     */
    private static JSONObject getNameForID(Long objectID, String tableName) throws Exception {
        JSONObject value = new JSONObject();
        Criteria c = new Criteria(new Column(tableName, "OBJECT_ID"), objectID, QueryConstants.EQUAL);
        DataObject dObj = CommonUtil.getPersistence().get(tableName, c);
        Row valueRow = dObj.getFirstRow(tableName);
        List columns = valueRow.getColumns();
        for (int j = 0; j < columns.size(); j++) {
            value.put((String) columns.get(j), valueRow.get((String) columns.get(j)));
        }
        return value;
    }

    /**
     * Utility Method to get User Information Details
     *
     * @param userArrayList - List of user IDs' or OBJECT_GUID
     * @param columnName     - SAMACCOUNT_ID or SAMACCOUNT_NAME, the detail to be retrieved
     * @param userListType - User ID or User or OBJECT GUID
     * @return returnArrayList SamAccountDetails
     */

    public static ArrayList<Object> getSAMAccountDetails(ArrayList<Object> userArrayList, String columnName, String userListType) {
        // Looks up users in ADSMUserGeneralDetails and returns one column per matching user as
        // strings. The results follow the database's row order, not the input order. Duplicate
        // input IDs give one result each, because they go into a single IN list.
        ArrayList<Object> userList = new ArrayList<>();
        Table baseTable = Table.getTable("ADSMUserGeneralDetails");
        String TableColumn = "";
        // columnName picks the returned column: SAMACCOUNT_ID reads SID_STRING and SAMACCOUNT_NAME
        // reads SAM_ACCOUNT_NAME.
        if (columnName.equals("SAMACCOUNT_ID")) {
            TableColumn = "SID_STRING";
        } else if (columnName.equals("SAMACCOUNT_NAME")) {
            TableColumn = "SAM_ACCOUNT_NAME";
        }
        try {
            SelectQuery userSQ = new SelectQueryImpl(baseTable);
            // userListType, compared without regard to case, chooses whether the input values are
            // matched against USER_ID or OBJECT_GUID. For any other value no criteria is set, so
            // the query is not filtered by the input list.
            if (userListType.equalsIgnoreCase("USER_ID")) {
                Criteria user_criteria = new Criteria(Column.getColumn("ADSMUserGeneralDetails", "USER_ID"), userArrayList.toArray(), QueryConstants.IN);
                userSQ.setCriteria(user_criteria);
            } else if (userListType.equalsIgnoreCase("OBJECT_GUID")) {
                Criteria user_criteria = new Criteria(Column.getColumn("ADSMUserGeneralDetails", "OBJECT_GUID"), userArrayList.toArray(), QueryConstants.IN);
                userSQ.setCriteria(user_criteria);
            }
            userSQ.addSelectColumn(Column.getColumn("ADSMUserGeneralDetails", "USER_ID"));
            userSQ.addSelectColumn(Column.getColumn("ADSMUserGeneralDetails", TableColumn));

            DataObject dataObj = CommonUtil.getPersistence().get(userSQ);
            if (!dataObj.isEmpty()) {
                Iterator<Row> iterator = dataObj.getRows("ADSMUserGeneralDetails");
                while (iterator.hasNext()) {
                    Row userRow = iterator.next();
                    userList.add(userRow.get(TableColumn).toString());
                }
            }

        } catch (Exception e) {
            // On any exception the users collected so far are returned, so the list can be shorter
            // than the number of matches.
            logger.log(Level.SEVERE, "sam account details from GUID", e);
        }

        return userList;
    }

    /**
     * Method to construct select Query of report Configuration details for a particular FPM Server or Domain
     * @param serverid serverid - Server ID for which the report Profile configuration details to be retrieved
     * @param domainid
     * @param reportProfileProperties - search criteria
     * @return sq - SelectQuery of required report profiles, null if neither domain nor server is given
     */

    private SelectQuery constructSelectQuery(String serverid, String domainid, HashMap<String, Object> reportProfileProperties) {
        // Builds the base profile query for either a domain or a server, ANDed with any
        // SEARCH_CRITERIA the caller supplied. Returns null when both IDs are null or empty. After
        // an exception it returns the query in whatever state it had reached.
        Table baseTable = Table.getTable("FAPReportProfileDetails");
        Criteria searchCriteria = null;
        if (reportProfileProperties.get("SEARCH_CRITERIA") != null) {
            searchCriteria = (Criteria) reportProfileProperties.get("SEARCH_CRITERIA");
        }
        SelectQuery sq = null;
        try {
            sq = new SelectQueryImpl(baseTable);
            if (searchCriteria != null) {
                sq.setCriteria(searchCriteria);
            }
            // A non-empty domain ID takes precedence, so the server ID is ignored whenever both
            // are given.
            if (domainid != null && domainid.length() > 0) {
                // Domain profiles are rows with no SERVER_ID and a matching DOMAIN_ID;
                // getAssociatedReportProfiles marks rows like these as IS_DOMAIN_PROFILE.
                Criteria domainID_criteria = new Criteria(Column.getColumn("FAPReportProfileDetails", "SERVER_ID"), null, QueryConstants.EQUAL).and(new Criteria(Column.getColumn("FAPReportProfileDetails", "DOMAIN_ID"), domainid, QueryConstants.EQUAL));
                Criteria existingCriteria = sq.getCriteria();
                if (existingCriteria != null) {
                    sq.setCriteria(existingCriteria.and(domainID_criteria));
                    return sq;
                }
                sq.setCriteria(domainID_criteria);
                return sq;
            } else if (serverid != null && serverid.length() > 0) {
                Criteria reportdetails_criteria = new Criteria(Column.getColumn("FAPReportProfileDetails", "SERVER_ID"), serverid, QueryConstants.EQUAL);
                Criteria existingCriteria = sq.getCriteria();
                if (existingCriteria != null) {
                    sq.setCriteria(existingCriteria.and(reportdetails_criteria));
                    return sq;
                }
                sq.setCriteria(reportdetails_criteria);
                return sq;
            }
            return null;
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Error in constructing select query", e);
            return sq;
        }
    }

    /**
     * Counts the rows that match constructSelectQuery's server or domain filter and any
     * SEARCH_CRITERIA. No PROFILE_TYPE or IS_ENABLED filter is added, and RANGE and SORT_COLUMN
     * are not applied, so the count can differ from the length of the list
     * getAssociatedReportProfiles returns.
     */
    public int getAssociatedReportProfilesCount(String serverid, String domainid, HashMap<String, Object> reportProfileProperties){
        SelectQuery sq = constructSelectQuery(serverid,domainid,reportProfileProperties);
        Column c2 = new Column("FAPReportProfileDetails","REPORTPROFILE_ID").count();
        sq.addSelectColumn(c2);
        return QueryUtil.getCount(sq);
    }


    /**
     * Method to get report Configuration details for a particular FPM Server or Domain
     * @param serverid serverid - Server ID for which the report Profile configuration details to be retrieved
     * @param domainid
     * @param reportProfileProperties - Sorting Column Property, range etc
     * @return ret - list of report profile details, null on error
     */
        /* Change between agent & server report list get */

    public ArrayList<HashMap<String, Object>> getAssociatedReportProfiles(String serverid, String domainid, HashMap<String, Object> reportProfileProperties) {
        // Lists report or alert profiles as maps. Optional keys in reportProfileProperties add
        // filters: REPORTPROFILE_ID, IS_AGENT, is_alert, RANGE, SORT_COLUMN and SEARCH_CRITERIA,
        // the last one through constructSelectQuery. The agent form of each entry carries raw
        // names and rule lists, while the other form carries translated text, timestamps and a
        // sync status.
        Object reportprofile_id = null;
        Boolean agent = false;
        Boolean alertProfile = false;
        Boolean isClusterProfile = false;
        Long syncTime = null;
        SortColumn sortColumn = null;
        if (reportProfileProperties.get("REPORTPROFILE_ID") != null) {
            reportprofile_id = reportProfileProperties.get("REPORTPROFILE_ID");
        }
        if (reportProfileProperties.get("IS_AGENT") != null) {
            agent = (Boolean) reportProfileProperties.get("IS_AGENT");
        }
        if (reportProfileProperties.get("is_alert") != null) {
            alertProfile = (Boolean) reportProfileProperties.get("is_alert");
        }
        Range range = null;
        if (reportProfileProperties.get("RANGE") != null) {
            range = (Range) reportProfileProperties.get("RANGE");
        }
        if (reportProfileProperties.get("SORT_COLUMN") != null) {
            sortColumn = (SortColumn) reportProfileProperties.get("SORT_COLUMN");
        }
        if (reportProfileProperties.get("IS_CLUSTER_PROFILE") != null) {
            isClusterProfile = (Boolean) reportProfileProperties.get("IS_CLUSTER_PROFILE");
        }
        // serverid must be a numeric string even for domain queries, because it is parsed here,
        // before the try. A null or non-numeric value throws to the caller instead of returning
        // null.
        Long serverID = new Long(serverid);
        ArrayList<HashMap<String, Object>> ret = new ArrayList<>();
        ArrayList action_list = new ArrayList();
        try {
            SelectQuery sq = constructSelectQuery(serverid, domainid, reportProfileProperties);
            if (range != null) {
                sq.setRange(range);
            }
            if (sortColumn != null) {
                sq.addSortColumn(sortColumn);
            }
            Criteria report_criteria;
            // The alert flag decides both the PROFILE_TYPE filter (2 for alerts, 1 for reports)
            // and which configuration kind's last sync time is read for the status below.
            if (alertProfile) {
                syncTime = SyncAgent.getInstance().getLastSyncTime(serverID, ComputerAgentUtil.ALERT_CONF);
                report_criteria = new Criteria(Column.getColumn("FAPReportProfileDetails", "PROFILE_TYPE"), Integer.valueOf(2), QueryConstants.EQUAL);

            } else {
                syncTime = SyncAgent.getInstance().getLastSyncTime(serverID, ComputerAgentUtil.REPORT_CONF);
                report_criteria = new Criteria(Column.getColumn("FAPReportProfileDetails", "PROFILE_TYPE"), Integer.valueOf(1), QueryConstants.EQUAL);
            }
            // The existing criteria is never null here, because constructSelectQuery sets a server
            // or domain criteria on every query it returns normally.
            sq.setCriteria(sq.getCriteria().and(report_criteria));
            if (agent) {
                // Agent requests see only enabled profiles; other callers get disabled ones too,
                // with their IS_ENABLED value.
                sq.setCriteria(sq.getCriteria().and(new Criteria(Column.getColumn("FAPReportProfileDetails", "IS_ENABLED"), Boolean.valueOf(true), QueryConstants.EQUAL)));
            }
            if (reportprofile_id != null) {
                // The ID filter accepts an Object[] or a List, which become an IN criteria, or any
                // single value, which becomes an EQUAL criteria.
                if (reportprofile_id instanceof Object[]) {
                    Criteria reportdetails_criteria = new Criteria(Column.getColumn("FAPReportProfileDetails", "REPORTPROFILE_ID"), reportprofile_id, QueryConstants.IN);
                    sq.setCriteria(sq.getCriteria().and(reportdetails_criteria));
                } else if (reportprofile_id instanceof List) {
                    Criteria reportdetails_criteria = new Criteria(Column.getColumn("FAPReportProfileDetails", "REPORTPROFILE_ID"), (((List) reportprofile_id).toArray()), QueryConstants.IN);
                    sq.setCriteria(sq.getCriteria().and(reportdetails_criteria));
                } else {
                    Criteria reportdetails_criteria = new Criteria(Column.getColumn("FAPReportProfileDetails", "REPORTPROFILE_ID"), reportprofile_id, QueryConstants.EQUAL);
                    sq.setCriteria(sq.getCriteria().and(reportdetails_criteria));
                }
            }

            logger.log(Level.FINE, "get Agent Report Profiles" + sq);
            sq.addSelectColumn(Column.getColumn(null, "*"));

            DataObject dataObj = CommonUtil.getPersistence().get(sq);
            Iterator detailsiterator = dataObj.getRows("FAPReportProfileDetails");
            int noofrows = dataObj.size("FAPReportProfileDetails");

            while (detailsiterator.hasNext()) {
                action_list = new ArrayList();
                Row detailsrow = (Row) detailsiterator.next();

                String reportName = (String) detailsrow.get("REPORTPROFILE_NAME");
                HashMap<String, Object> report_properties = new HashMap<>();
                Properties prop = new Properties();
                String report_profile_id = String.valueOf(detailsrow.get("REPORTPROFILE_ID"));
                report_properties.put("REPORTPROFILE_ID", detailsrow.get("REPORTPROFILE_ID"));
                // Agents get the stored name key unchanged; other callers get the translated name
                // from the resource bundle.
                if (agent)
                    report_properties.put("REPORTPROFILE_NAME", reportName);
                else report_properties.put("REPORTPROFILE_NAME", RB.getString(reportName));
                // SERVER_ID in the result is the requested server, not the row's column, so domain
                // profiles, whose row has no SERVER_ID, still carry the caller's server ID.
                report_properties.put("SERVER_ID", Long.parseLong(serverid));
                report_properties.put("IS_ENABLED", (detailsrow.get("IS_ENABLED")));
                report_properties.put("PROFILE_TYPE", (detailsrow.get("PROFILE_TYPE")));

                report_properties.put("IS_DOMAIN_PROFILE", detailsrow.get("SERVER_ID") == null);
                if (agent) {
                    // The agent form carries include and exclude rules fetched with TRUE as the
                    // last argument. This is the only place here that passes TRUE; getProfileInfo
                    // passes FALSE.
                    report_properties.put("includeRuleList", RuleManager.getRules(report_profile_id, null, serverid, RuleConstants.PROFILE_CONFIGURATION, Boolean.TRUE, Boolean.TRUE));
                    report_properties.put("excludeRuleList", RuleManager.getRules(report_profile_id, null, serverid, RuleConstants.PROFILE_CONFIGURATION, Boolean.FALSE, Boolean.TRUE));
                } else {
                    report_properties.put("REPORTPROFILE_DESCRIPTION", RB.getString(detailsrow.get("REPORTPROFILE_DESCRIPTION").toString()));
                    Long creation_time = (Long) detailsrow.get("CREATION_TIME");
                    report_properties.put("CREATION_TIME", creation_time);
                    Long modification_time = (Long) detailsrow.get("MODIFICATION_TIME");
                    report_properties.put("MODIFICATION_TIME", modification_time);
                    report_properties.put("FAP_SERVER_SYNC", syncTime);
                    if (syncTime != null) {
                        // A profile counts as synced when it was last modified at or before the
                        // agent's last sync. Example: modified at 1000 with sync at 1500 gives
                        // successful; modified at 2000 gives pending. With no sync time, the
                        // status is always pending. The status values are resource keys.
                        if (modification_time - syncTime <= 0) {
                            report_properties.put("status".toUpperCase(), "fap.agent.sync.successful");
                        } else {
                            report_properties.put("status".toUpperCase(), "fap.agent.sync_pending");
                        }
                    } else {
                        report_properties.put("status".toUpperCase(), "fap.agent.sync_pending");
                    }
                }
                if (alertProfile) {
                    // Alert profiles also carry their settings from getAlertConfiguration, which
                    // is null for a profile without an alert settings row.
                    report_properties.put("AlertConfigurations", getAlertConfiguration(report_profile_id));
                }
                ret.add(report_properties);
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Get Report list ", e);
            // Any exception makes the method return null, not a partial list. An empty list means
            // the query ran and matched nothing.
            return null;
        }

        return ret;
    }

    /**
     * An inner class, so it needs an enclosing manager instance to construct. Its thread is
     * created in the constructor and started by deleteRecords. Because a Java thread can be
     * started only once, each object supports exactly one deleteRecords call.
     */
    public class DeleteAlertRecordsRunnable implements Runnable {
        private Long serverID;
        private String profileString;
        private Thread t;

        public DeleteAlertRecordsRunnable(Long serverID, String profileString) {
            this.serverID = serverID;
            this.profileString = profileString;
            t = new Thread(this);
        }

        public void deleteRecords() {
            t.start();
        }

        @Override
        public void run() {
            // Failures in the background delete are only logged; deleteReportProfile has already
            // returned and is not told about them.
            try {
                DataTableUtil.deleteAlertProfileRecords(serverID, profileString);
            } catch (Exception e) {
                logger.log(Level.SEVERE, "serverport Sync thread failed", e);
            }
        }
    }

    /**
     * Reads SELECTED_LIST, SERVER_ID, PROFILE_TYPE and, for alerts, SELECTED_PROFILEID_STRING from
     * configObject. Only profiles that are on the list, on that server and of that type are
     * deleted. It returns 0 when nothing matches, -1 on a database error, 2 when fewer rows
     * matched than were selected, and 1 otherwise.
     */
    public int deleteReportProfile(HashMap<String, Object> configObject) {
        List<String> reportList = (List<String>) configObject.get("SELECTED_LIST");
        Long serverId = Long.valueOf(configObject.get("SERVER_ID").toString());
        Long profileType = Long.valueOf(configObject.get("PROFILE_TYPE").toString());
        Criteria reportSelectCriteria = new Criteria(Column.getColumn("FAPReportProfileDetails", "REPORTPROFILE_ID"), reportList.toArray(), QueryConstants.IN);
        reportSelectCriteria = reportSelectCriteria.and(new Criteria(Column.getColumn("FAPReportProfileDetails", "SERVER_ID"), serverId, QueryConstants.EQUAL));
        reportSelectCriteria = reportSelectCriteria.and(new Criteria(Column.getColumn("FAPReportProfileDetails", "PROFILE_TYPE"), profileType, QueryConstants.EQUAL));
        Criteria reportDeleteCriteria = reportSelectCriteria;
        // For report profiles (type 1), the delete is limited to custom profiles, so default
        // report profiles are never deleted and appear as missing rows in the count check. Alert
        // profiles have no such limit.
        if (profileType.longValue() == 1L) {
            reportDeleteCriteria = reportSelectCriteria.and(new Criteria(Column.getColumn("FAPReportProfileDetails", "IS_CUSTOM_PROFILE"), Boolean.valueOf(true), QueryConstants.EQUAL));
        }
        try {
            DataObject dObj = CommonUtil.getPersistence().get("FAPReportProfileDetails", reportDeleteCriteria);
            if (dObj.isEmpty()) {
                return 0;
            }
            // The row count is taken from the fetch before the delete and uses the same criteria,
            // so it is the number of rows the delete removes.
            int deleteSize = dObj.size("FAPReportProfileDetails");
            CommonUtil.getPersistence().delete(reportDeleteCriteria);

            // The alert-record cleanup runs on its own thread, so this method returns before
            // those records are gone.
            if ((profileType.longValue() == 2L)) {
                DeleteAlertRecordsRunnable myRunnable = new DeleteAlertRecordsRunnable(serverId, (String)configObject.get("SELECTED_PROFILEID_STRING"));
                myRunnable.deleteRecords();
            }

            // Returns 2 when fewer rows matched than IDs were selected, after the matching rows
            // are already deleted. Example: three IDs that include one default report profile
            // delete two rows and return 2. Duplicate IDs also count toward the list size, so they
            // give 2 as well. This return comes after the background cleanup above.
            if (deleteSize != reportList.size()) {
                return 2;
            }
        } catch (DataAccessException e) {
            e.printStackTrace();
            return -1;
        }
        return 1;
    }

    /**
     * Method to update reportProfile detail
     * @param reportprofile_id  reportprofile_id - Report ProfileID details
     * @param reportprofile_object  reportprofile_object - JSONObject of Report Profile details
     * @param alertProfile - Boolean object to decide whether alert profile or report profile
     * @return status 1 if the report profile is updated, 0 otherwise
     * @throws Exception - if a profile with the same name already exists
     */

    public int updateReportProfile(Long reportprofile_id, JSONObject reportprofile_object, Boolean alertProfile) throws Exception {
        // A caught exception or a failed rule or alert-config step sets status to 0. The outcome
        // of each step is kept in method_status.
        int status = 1;
        int method_status = 1;
        try {
            Criteria reportdetails_criteria = new Criteria(Column.getColumn("FAPReportProfileDetails", "REPORTPROFILE_ID"), reportprofile_id, QueryConstants.EQUAL);
            Persistence per = CommonUtil.getPersistence();
            // When no row has this ID, every write step is skipped and status stays 1.
            DataObject dobj = per.get("FAPReportProfileDetails", reportdetails_criteria);
            if (!dobj.isEmpty()) {
                Row reportdetails = dobj.getRow("FAPReportProfileDetails");
                Boolean isallshares = true;
                Boolean isallsuser = true;
                Boolean isallfiletype = true;
                Long modifiedTime = System.currentTimeMillis();
                reportdetails.set("REPORTPROFILE_NAME", reportprofile_object.get("ReportName"));
                reportdetails.set("REPORTPROFILE_DESCRIPTION", reportprofile_object.get("ReportDesc"));
                reportdetails.set("MODIFICATION_TIME", modifiedTime);
                // The monitor type and the four ALL_ flags are forced to fixed values whatever the
                // JSON says. IS_ENABLED is set to true too, so saving an edit also re-enables a
                // disabled profile.
                reportdetails.set("MONITOR_TYPE", 3);
                reportdetails.set("ALL_USERS", Boolean.TRUE);
                reportdetails.set("ALL_SHARES", Boolean.TRUE);
                reportdetails.set("ALL_ACTIONS", Boolean.TRUE);
                reportdetails.set("ALL_FILETYPES", Boolean.TRUE);
                reportdetails.set("IS_ENABLED", "true");
                reportdetails.set("SERVER_ID", reportprofile_object.get("SERVER_ID"));
                dobj.updateRow(reportdetails);
                CommonUtil.getPersistence().update(dobj);
                // The agent is notified with modifiedTime, the same value just written to
                // MODIFICATION_TIME. getLong throws if SERVER_ID is missing or not numeric; the
                // generic catch then sets status 0 even though the row is already updated.
                ComputerAgent serverAgent = ComputerAgentUtil.getServerAgent(reportprofile_object.getLong("SERVER_ID"));
                if (alertProfile) {
                    serverAgent.notifyConfigChangeToAgent(ComputerAgentUtil.ALERT_CONF, modifiedTime);
                } else {
                    serverAgent.notifyConfigChangeToAgent(ComputerAgentUtil.REPORT_CONF, modifiedTime);
                }
                dobj = new WritableDataObject();
                // Rules are replaced, not merged: every mapping of the profile is deleted, then
                // the include list is added, and the exclude list is added only if the include
                // step returned 1.
                if (removeRulesFromReportProfile(reportprofile_id) == 1) {
                    method_status = RuleManager.getInstance().addRules((JSONArray) reportprofile_object.get("includeRuleList"), reportprofile_id, null, Long.parseLong(reportprofile_object.get("SERVER_ID").toString()), RuleConstants.PROFILE_CONFIGURATION, Boolean.TRUE);
                    if (method_status == 1) {
                        method_status = RuleManager.getInstance().addRules((JSONArray) reportprofile_object.get("excludeRuleList"), reportprofile_id, null, Long.parseLong(reportprofile_object.get("SERVER_ID").toString()), RuleConstants.PROFILE_CONFIGURATION, Boolean.FALSE);
                    }
                }
                if (method_status != 1) {
                    status = 0;
                }
                if (alertProfile) {
                    // Alert settings are replaced the same way. mapAlertConfig runs only after all
                    // four alert tables were cleared successfully, and it fills the fresh dobj,
                    // which is persisted and then passed to AlertProfileConfigurationManager.
                    if (removeAlertConfigFromReportProfile(reportprofile_id) == 1) {
                        method_status = mapAlertConfig(reportprofile_object.getJSONObject("alertConfig"), reportprofile_id, dobj);
                        CommonUtil.getPersistence().add(dobj);
                        AlertProfileConfigurationManager.getInstance().updateAlertProfileMap(reportprofile_id, dobj);
                        dobj = new WritableDataObject();
                    }
                    logger.log(Level.FINE, "status " + method_status);
                }
                if (method_status != 1) {
                    status = 0;
                }
                CommonUtil.getPersistence().add(dobj);
                HashMap<String, Object> reportProfileProperties = new HashMap<>();
                reportProfileProperties.put("is_alert", alertProfile);
                reportProfileProperties.put("REPORTPROFILE_ID", reportprofile_id);
            }

        } catch (DataAccessException e) {
            status = 0;
            logger.log(Level.SEVERE, " add report profile ", e);
            // Only a duplicate-entry error reaches the caller, as an exception with the localized
            // already-exists message; any other database error just returns 0.
            if (e.getErrorString().equalsIgnoreCase("ER_DUP_ENTRY")) {
                throw new Exception(RB.getString("fap.configuration.profile.already_exists"));
            }
        } catch (Exception e) {
            status = 0;
            method_status = 0;
            logger.log(Level.SEVERE, " update report profile", e);
        }
        // The name map is updated after the try, on success and on caught failures alike. It is
        // skipped only when the duplicate exception is thrown, or when ReportName is missing,
        // since getString then throws from outside the try.
        REPORT_PROFILE_ID_NAME_MAP.put(reportprofile_id,reportprofile_object.getString("ReportName"));
        return status;
    }

    /**
     * Deletes the profile's rows from the main alert table, the script parameter table, the
     * threshold table and the mail table, in that order. The && chain stops at the first delete
     * that doesn't return 1, leaving later tables untouched, and the result is 1 only when all
     * four return 1.
     */
    private int removeAlertConfigFromReportProfile(Long reportprofile_id) {
        int status = 0;
        if (TableUtil.deleteRowFromTable("FAPAlertConfigMapping", "ALERTPROFILE_ID", reportprofile_id) == 1 && TableUtil.deleteRowFromTable("FapAlertScriptParameterMapping", "ALERTPROFILE_ID", reportprofile_id) == 1 && TableUtil.deleteRowFromTable("FAPAlertThresholdConfigMapping", "ALERTPROFILE_ID", reportprofile_id) == 1 && TableUtil.deleteRowFromTable("FAPAlertMailConfigMapping", "ALERTPROFILE_ID", reportprofile_id) == 1) {
            status = 1;
        }
        return status;
    }

    private int removeRulesFromReportProfile(Long reportprofile_id) {
        // Clears every rule mapping of the profile from FAPProfileRuleMapping and passes on
        // TableUtil's result; updateReportProfile re-adds rules only when this is 1.
        return TableUtil.deleteRowFromTable("FAPProfileRuleMapping", "PROFILE_ID", reportprofile_id);
    }

    /**
     * Turns the submitted alert settings into rows added to the caller's DataObject; nothing is
     * persisted here. SEVERITY and is_threshold_configured are required, and when threshold is on,
     * so are thresh_count, time_interval and source_type.OBJECT_ID. On an exception it returns 0,
     * and rows added before the failure stay in the DataObject.
     */
    private int mapAlertConfig(JSONObject alertConfigJO, Object reportprofile_id, DataObject reportAlertDO) {
        logger.log(Level.FINE, "Adding Alert Config to report profile...");
        int status = 1;
        try {
            Row reportAlertConfigrow = new Row("FAPAlertConfigMapping");
            reportAlertConfigrow.set("ALERTPROFILE_ID", reportprofile_id);
            reportAlertConfigrow.set("SEVERITY", alertConfigJO.getInt("SEVERITY"));
            reportAlertConfigrow.set("IS_THRESHOLD_ENABLED", alertConfigJO.getBoolean("is_threshold_configured"));
            if (alertConfigJO.getBoolean("is_threshold_configured")) {
                Row alertThresholdConfigRow = new Row("FAPAlertThresholdConfigMapping");
                alertThresholdConfigRow.set("ALERTPROFILE_ID", reportprofile_id);
                alertThresholdConfigRow.set("THRESH_COUNT", alertConfigJO.getInt("thresh_count"));
                alertThresholdConfigRow.set("TIME_INTERVAL", alertConfigJO.getInt("time_interval"));
                alertThresholdConfigRow.set("SOURCE_TYPE", ((JSONObject) alertConfigJO.get("source_type")).get("OBJECT_ID"));
                reportAlertDO.addRow(alertThresholdConfigRow);
            }
            // Mail settings are optional: without a mailConfiguration object, or with
            // IS_EMAIL_NOTIFY false, the flag is stored false and no mail row is added.
            reportAlertConfigrow.set("IS_EMAIL_NOTIFY", alertConfigJO.has("mailConfiguration") && alertConfigJO.getJSONObject("mailConfiguration").getBoolean("IS_EMAIL_NOTIFY"));
            if (alertConfigJO.has("mailConfiguration") && alertConfigJO.getJSONObject("mailConfiguration").getBoolean("IS_EMAIL_NOTIFY")) {
                JSONObject mailConfiguration = alertConfigJO.getJSONObject("mailConfiguration");
                Row alertMailConfigRow = new Row("FAPAlertMailConfigMapping");
                alertMailConfigRow.set("ALERTPROFILE_ID", reportprofile_id);
                alertMailConfigRow.set("TO_ADDRESS", mailConfiguration.get("toAddress"));
                // priority is expected as an object with OBJECT_ID, the shape that getNameForID
                // produces when getAlertConfiguration reads the settings.
                alertMailConfigRow.set("PRIORITY", ((JSONObject) mailConfiguration.get("priority")).get("OBJECT_ID"));
                alertMailConfigRow.set("SUBJECT", mailConfiguration.get("subject"));
                alertMailConfigRow.set("MESSAGE", mailConfiguration.get("content"));
                // A bad numberOfMails value is only printed, and the mail row is still added with
                // no limit. A count of 0 or less also leaves NUMBER_OF_MAILS and TIME_PERIOD
                // unset, so a later getAlertConfiguration omits numberOfMails and timePeriod.
                try {
                    if (mailConfiguration.has("numberOfMails") && Long.parseLong(mailConfiguration.get("numberOfMails").toString()) > 0L) {
                        alertMailConfigRow.set("NUMBER_OF_MAILS", (mailConfiguration.get("numberOfMails")));
                        alertMailConfigRow.set("TIME_PERIOD", (mailConfiguration.get("timePeriod")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                reportAlertDO.addRow(alertMailConfigRow);
            }
            if (alertConfigJO.has("script_file")) {
                reportAlertConfigrow.set("SCRIPT_PATH", (alertConfigJO.get("script_file")));
                // SCRIPT_PARAMS_USED records whether any parameter list was sent. Each parameter
                // gets a 1-based PRIORITY from its position, so three parameters get 1, 2 and 3.
                reportAlertConfigrow.set("SCRIPT_PARAMS_USED", alertConfigJO.has("script_params"));
                if (alertConfigJO.has("script_params")) {
                    JSONArray scriptParms = (JSONArray) alertConfigJO.get("script_params");
                    for (int ctr = 0; ctr < scriptParms.length(); ctr++) {
                        Row scriptParmsRow = new Row("FapAlertScriptParameterMapping");
                        scriptParmsRow.set("ALERTPROFILE_ID", reportprofile_id);
                        scriptParmsRow.set("PARAMETER_ID", ((JSONObject) scriptParms.get(ctr)).get("OBJECT_ID"));
                        scriptParmsRow.set("PRIORITY", ctr + 1);
                        reportAlertDO.addRow(scriptParmsRow);
                    }
                }
            }
            // The main FAPAlertConfigMapping row is added last, after its threshold, mail and
            // script fields are all set.
            reportAlertDO.addRow(reportAlertConfigrow);
            status = 1;
        } catch (Exception e) {
            status = 0;
            logger.log(Level.SEVERE, " add Alert Config ", e);
        }
        return status;
    }

    /**
     * Inserts a new custom profile, enabled and with all four ALL_ flags set, then adds its rules
     * and, for alert profiles, its alert settings. A failure in those later steps deletes the
     * inserted row again. Duplicate names are thrown as an exception with a localized message;
     * other failures return 0.
     */
    public int createNewReportProfile(JSONObject reportprofile_object, Boolean alertProfile) throws Exception {
        logger.log(Level.FINE, "Creating Report Profile... ");
        // A caught exception sets status to 0. A failed rule or alert step triggers the
        // cleanup below and also sets status to 0.
        int status = 1;
        int method_status = 1;

        Row reportprofile_row = new Row("FAPReportProfileDetails");
        // The ID is taken from the new row as a UniqueValueHolder and used through getValue only
        // after per.add has stored the row, where it is cast to Long as the new profile's ID.
        UniqueValueHolder unique_report_id = (UniqueValueHolder)reportprofile_row.get("REPORTPROFILE_ID");
        DataObject dobj;
        try {
            logger.log(Level.FINE, "Creating Report Profile... " + reportprofile_object.get("ReportName"));
            Persistence per = CommonUtil.getPersistence();
            Long modifiedTime = System.currentTimeMillis();

            reportprofile_row.set("IS_CUSTOM_PROFILE", Boolean.valueOf(true));
            reportprofile_row.set("REPORTPROFILE_ID", unique_report_id);
            reportprofile_row.set("REPORTPROFILE_NAME", reportprofile_object.get("ReportName"));
            reportprofile_row.set("REPORTPROFILE_DESCRIPTION", reportprofile_object.get("ReportDesc"));
            reportprofile_row.set("CREATION_TIME", modifiedTime);
            reportprofile_row.set("MODIFICATION_TIME", modifiedTime);
            reportprofile_row.set("ALL_USERS", "true");
            reportprofile_row.set("ALL_SHARES", "true");
            reportprofile_row.set("ALL_ACTIONS", "true");
            reportprofile_row.set("ALL_FILETYPES", "true");
            reportprofile_row.set("IS_ENABLED", "true");
            reportprofile_row.set("SERVER_ID", reportprofile_object.get("SERVER_ID"));
            // PROFILE_TYPE is written only for alert profiles (2); report profiles don't set it
            // here.
            if (alertProfile)
                reportprofile_row.set("PROFILE_TYPE", Integer.valueOf(2));
            dobj = new WritableDataObject();
            dobj.addRow(reportprofile_row);
            per.add(dobj);

            // The exclude rules are attempted only if the include rules returned 1, so
            // method_status holds the first failing step's result.
            method_status = RuleManager.getInstance().addRules((JSONArray) reportprofile_object.get("includeRuleList"), (Long) unique_report_id.getValue(), null, Long.parseLong(reportprofile_object.get("SERVER_ID").toString()), RuleConstants.PROFILE_CONFIGURATION, Boolean.TRUE);
            if (method_status == 1) {
                method_status = RuleManager.getInstance().addRules((JSONArray) reportprofile_object.get("excludeRuleList"), (Long) unique_report_id.getValue(), null, Long.parseLong(reportprofile_object.get("SERVER_ID").toString()), RuleConstants.PROFILE_CONFIGURATION, Boolean.FALSE);
            }

            if (alertProfile) {
                dobj = new WritableDataObject();
                if (method_status == 1) {
                    method_status = mapAlertConfig(reportprofile_object.getJSONObject("alertConfig"), unique_report_id.getValue(), dobj);
                }
                logger.log(Level.FINE, "status " + method_status);
                // For alert profiles, a failed rule or alert step removes the profile row at once;
                // otherwise the alert rows are stored.
                if (method_status != 1) {
                    TableUtil.deleteRowFromTable("FAPReportProfileDetails", "REPORTPROFILE_ID", unique_report_id.getValue().toString());
                } else {
                    per.add(dobj);
                }

            }
            HashMap<String, Object> reportProfileProperties = new HashMap<>();
            reportProfileProperties.put("is_alert", alertProfile);
            reportProfileProperties.put("REPORTPROFILE_ID", unique_report_id.getValue());

            if(alertProfile)
                AlertProfileConfigurationManager.getInstance().updateAlertProfileMap((Long) unique_report_id.getValue(), dobj);
        } catch (DataAccessException e) {
            status = 0;
            String error_string = e.getErrorString();
            logger.log(Level.SEVERE, " add report profile ", e);
            if (e.getErrorString().equalsIgnoreCase("ER_DUP_ENTRY")) {
                throw new Exception(RB.getString("fap.configuration.profile.already_exists"));
            }
        } catch (Exception e) {
            status = 0;
            String error_string = e.getMessage();
            logger.log(Level.SEVERE, "add report Profile ", e);

        }
        // This cleanup after the try covers report profiles too. Example: when adding the include
        // rules returns 0, the status becomes 0 and the already-inserted profile row is deleted,
        // so no profile without rules is left behind.
        if (method_status == 0) {
            status = 0;
            if (TableUtil.deleteRowFromTable("FAPReportProfileDetails", "REPORTPROFILE_ID", unique_report_id.getValue().toString()) == 1) {
                logger.log(Level.FINE, "deleted report" + unique_report_id);
            } else {
                logger.log(Level.SEVERE, "delete error" + unique_report_id);
            }

        }
        return status;
    }

    /**
     * Returns the first profile row with this ID, or null when the lookup throws.
     */
    private Row getReportProfileRow(Object reportProfile_id) {
        try {
            Criteria report_criteria = new Criteria(Column.getColumn("FAPReportProfileDetails", "REPORTPROFILE_ID"), reportProfile_id, QueryConstants.EQUAL);
            DataObject dObj = CommonUtil.getPersistence().get("FAPReportProfileDetails", report_criteria);
            return dObj.getFirstRow("FAPReportProfileDetails");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Adds the file types of the given category to the file type rules of the given report profiles
     * @param reportIdList
     * @param category
     */

    public void updateFileTypesForReportProfilesByCategory(List<Long> reportIdList, String category) {
        // Collects the FILETYPE_ID of every file type in the category and hands the list to
        // updateFileTypeforReportIDs; errors from either step are only printed.
        Criteria crit =  new Criteria(Column.getColumn("FAPFileTypeDetails", "FILETYPE_CATEGORY"), category, QueryConstants.EQUAL);
        try {
            DataObject dObj = CommonUtil.getPersistence().get("FAPFileTypeDetails", crit);
            Iterator<Row> iter = dObj.getRows("FAPFileTypeDetails");
            ArrayList<Long> fileTypeList = new ArrayList<>();
            while (iter.hasNext()){
                Row row = iter.next();
                fileTypeList.add((Long) row.get("FILETYPE_ID"));
            }
            updateFileTypeforReportIDs(reportIdList, fileTypeList);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Adds the file types to every "FAPFileTypeBasedRules" rule mapped to the given profiles
    private void updateFileTypeforReportIDs(List<Long> reportIdList, ArrayList<Long> fileTypeList) throws Exception {
        // All new rule rows collect in this one DataObject and are written once after the loop. An
        // exception for any profile skips that final add, so nothing is written for any profile in
        // that call.
        DataObject addDObject = new WritableDataObject();

        RelationalAPI relationalAPI = RelationalAPI.getInstance();
        DataSet ruleSelectorDataObj = null;
        Connection connection = null;
        for(Long reportId : reportIdList){
            try{
                SelectQuery ruleSelector = new SelectQueryImpl(new Table("FAPProfileRuleMapping"));
                // Joins each profile's rule mappings to the rule table-name mapping through
                // RULE_ID and UNIQUE_ID, keeping only rules whose table is FAPFileTypeBasedRules.
                Criteria ruleSelectorCriteria = new Criteria(Column.getColumn("FAPProfileRuleMapping", "PROFILE_ID"), reportId, QueryConstants.LIKE);
                Criteria tableNameCriteria = new Criteria(Column.getColumn("FAPRuleTableNameMapping","TABLE_NAME"), "FAPFileTypeBasedRules", QueryConstants.LIKE);
                Join ruleTableNameJoin = new Join("FAPProfileRuleMapping","FAPRuleTableNameMapping",new String[]{"RULE_ID"},new String[]{"UNIQUE_ID"},Join.INNER_JOIN );
                ruleSelector.setCriteria(ruleSelectorCriteria.and(tableNameCriteria));
                ruleSelector.addJoin(ruleTableNameJoin);
                ruleSelector.addSelectColumn(Column.getColumn(null, "*"));
                connection = relationalAPI.getConnection();
                ruleSelectorDataObj = relationalAPI.executeQuery(ruleSelector, connection);
                while(ruleSelectorDataObj.next()){
                    Long ruleID = Long.parseLong(ruleSelectorDataObj.getValue("RULE_ID").toString());
                    // Each matching rule gets one row per file type. Example: two matching rules
                    // and three file types give six rows.
                    for(int i =0; i<fileTypeList.size(); i++){
                        Row row = new Row("FAPFileTypeBasedRules");
                        row.set("RULE_ID", ruleID);
                        row.set("RULE_VARIABLE_ID", 2L);
                        row.set("CONDITION_ID", 1L);
                        row.set("VALUE", fileTypeList.get(i));
                        addDObject.addRow(row);
                    }
                }
            }finally {
                // The dataset is closed before its connection, and the connection is closed even
                // if closing the dataset fails. A close error is only printed, and the loop moves
                // on to the next profile.
                try
                {
                    if(connection != null) {
                        try {
                            if (ruleSelectorDataObj != null) {
                                ruleSelectorDataObj.close();
                            }
                        } finally {
                            connection.close();
                        }
                    }
                }catch(SQLException se)
                {
                    se.printStackTrace();
                }
                // Resetting both references stops the next profile's finally block from closing
                // handles left over from this iteration.
                ruleSelectorDataObj = null;
                connection = null;
            }
        }
        CommonUtil.getPersistence().add(addDObject);
    }

    /**
     * Selects default (non-custom) profiles of type 2 whose name matches "ransomware" under the
     * given comparator, and adds file types to their file type rules. A null list means all file
     * types of the Ransomware category; otherwise the given IDs are used.
     */
    public void UpdateRansomwareReportProfiles(ArrayList<Long> fileTypeList) {
        Criteria crit = new Criteria(Column.getColumn("FAPReportProfileDetails", "PROFILE_TYPE"), Integer.valueOf(2), QueryConstants.EQUAL);
        Criteria defaultProfileCriteria = new Criteria(Column.getColumn("FAPReportProfileDetails", "IS_CUSTOM_PROFILE"), Boolean.valueOf(false), QueryConstants.EQUAL);
        Criteria descriptionCriteria = new Criteria(Column.getColumn("FAPReportProfileDetails", "REPORTPROFILE_NAME"), "ransomware", 12);
        try {
            DataObject dObj = CommonUtil.getPersistence().get("FAPReportProfileDetails", crit.and(defaultProfileCriteria).and(descriptionCriteria));
            Iterator<Row> iter = dObj.getRows("FAPReportProfileDetails");
            logger.info(dObj.toString());
            List<Long> reportIdList = new ArrayList<>();
            while(iter.hasNext()) {
                Row row = iter.next();
                Long reportId = (Long)row.get("REPORTPROFILE_ID");
                reportIdList.add(reportId);
                logger.info(reportId.toString());
            }
            if (fileTypeList == null) {
                updateFileTypesForReportProfilesByCategory(reportIdList, "Ransomware");
            } else {
                updateFileTypeforReportIDs(reportIdList, fileTypeList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to get Profile ID and Profile Name for Reports and Alerts from DB
     * @param domainID FIle server Domain ID
     * @return listMap- Hashmap of arraylist of Report Profiles and Alert Profiles
     */

    public static HashMap<Object, Object> getWorkstationProfileList(Long domainID) {
        // Lists every profile of a domain in two JSON arrays: PROFILE_TYPE 1 goes to
        // REPORT_PROFILES and any other type goes to ALERT_PROFILES. Both keys are put after the
        // loop, so an error gives a map with neither key rather than one partial array.
        HashMap<Object, Object> listMap = new HashMap<>();
        JSONArray al = new JSONArray();

        try {
            JSONArray reportProfiles = new JSONArray();
            JSONArray alertProfiles = new JSONArray();
            Criteria domainIDCriteria = new Criteria(Column.getColumn("FAPReportProfileDetails", "DOMAIN_ID"), domainID, QueryConstants.EQUAL);
            DataObject fsObj = DataAccess.get("FAPReportProfileDetails", domainIDCriteria);
            Iterator<Row> it = fsObj.getRows("FAPReportProfileDetails");

            while (it.hasNext()) {
                Row row = it.next();
                JSONObject temp = new JSONObject();
                temp.put("OBJECT_ID", row.get("REPORTPROFILE_ID"));
                temp.put("OBJECT_NAME", RB.getString(row.get("REPORTPROFILE_NAME").toString()));
                temp.put("IS_ENABLED", row.get("IS_ENABLED"));
                temp.put("PROFILE_TYPE", row.get("PROFILE_TYPE"));
                if (Long.parseLong(row.get("PROFILE_TYPE").toString()) == 1L) {
                    reportProfiles.put(temp);
                } else {
                    alertProfiles.put(temp);
                }
            }
            listMap.put("REPORT_PROFILES", reportProfiles);
            listMap.put("ALERT_PROFILES", alertProfiles);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listMap;
    }

    /**
     * Returns the profile ID and type of every FAPWorkstationProfileMapping row for this
     * workstation ID. No IS_ENABLED or other filter is applied here.
     */
    public static JSONArray getEnabledReportProfiles(Long serverID) {
        JSONArray profileIDList = new JSONArray();
        try {
            Criteria alert_criteria = new Criteria(Column.getColumn("FAPWorkstationProfileMapping", "WORKSTATION_ID"), serverID, QueryConstants.EQUAL);
            DataObject dataObj = CommonUtil.getPersistence().get("FAPWorkstationProfileMapping", alert_criteria);
            Iterator<Row> iterator = dataObj.getRows("FAPWorkstationProfileMapping");
            while (iterator.hasNext()) {
                Row row = iterator.next();
                JSONObject temp = new JSONObject();
                temp.put("OBJECT_ID", row.get("PROFILE_ID"));
                temp.put("PROFILE_TYPE", row.get("PROFILE_TYPE"));
                profileIDList.put(temp);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return profileIDList;
    }

    /**
     * The domain form of createDefaultReportProfiles sets DOMAIN_ID instead of SERVER_ID, again in
     * memory only. constructSelectQuery finds domain profiles only when their SERVER_ID is null,
     * and this method doesn't set SERVER_ID.
     */
    public int createDefaultReportProfilesForDomain(Long domainId, DataObject dataObject) {
        try {
            long time = System.currentTimeMillis();
            Iterator iterator = dataObject.getRows("FAPReportProfileDetails");
            while (iterator.hasNext()) {
                Row row = (Row) iterator.next();
                row.set("DOMAIN_ID", domainId);
                row.set("MODIFICATION_TIME", time);
                row.set("CREATION_TIME", time);
                row.set("FAP_SERVER_SYNC", time);
                dataObject.updateRow(row);
            }
            return 1;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return 0;
        }
    }
}
