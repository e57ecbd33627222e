/*
 * Wraps one audited file server's database row and builds on it the server's lifecycle and
 * reporting operations: reading row columns, enabling and disabling under the license check,
 * first-time setup of shares, default profiles and dashboard graphs, deletion, and management of
 * audit report views and alert or report profiles. Most accessors read the row passed to the
 * one-argument constructor, so an instance made with the no-argument constructor has a null row
 * and cannot use them. Audit views come from a static list of default views shared by every
 * instance plus a per-server list of custom views, and alert profiles are cached per instance and
 * reloaded after profile changes. Database changes are then pushed to the server's agent through
 * syncAgent or a notify call so that the agent picks up the new configuration.
 */
package com.calvodex.fileauditplus.objects.server;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.xml.Xml2DoConverter;
import com.calvodex.ads.fw.domain.ADSDomainHandler;
import com.calvodex.fap.auditing.server.FileServerManager;
import com.calvodex.fap.auditing.server.shares.FAPSharesHandler;
import com.calvodex.fap.common.server.ADHandler;
import com.calvodex.fap.common.server.DomainDetailsAPI;
import com.calvodex.fap.common.server.ServerUtil;
import com.calvodex.fap.common.server.agent.ComputerAgent;
import com.calvodex.fap.common.server.agent.ComputerAgentUtil;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fap.common.server.util.DataTableUtil;
import com.calvodex.fap.config.exclude.ExcludeConfigurationManager;
import com.calvodex.fap.config.serverreport.scheduler.ServerReportScheduler;
import com.calvodex.fileauditplus.modules.profile.ReportProfileConfigurationManager;
import com.calvodex.fileauditplus.modules.reports.AuditReportViewManager;
import com.calvodex.fileauditplus.objects.reports.alert.AlertReportView;
import com.calvodex.fileauditplus.objects.reports.alert.AlertReportViewUtil;
import com.calvodex.fileauditplus.objects.reports.audit.AuditReportView;
import com.calvodex.fileauditplus.objects.reports.audit.AuditReportViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComputerObject {

    /**
     * Shared resource bundle used to turn message keys into the localized texts placed in the
     * result maps and JSON responses below.
     */
    private static final AdventNetResourceBundle RB = ResourceBundleMgr.getInstance().getBundle();
    protected static Logger logger = Logger.getLogger(ComputerObject.class.getName());
    /**
     * Default audit report views, loaded once in the static block and shared by every instance;
     * getAuditReportView clones an entry before tagging it with this server's ID, so the shared
     * entries keep no server ID of their own.
     */
    private static ArrayList<AuditReportView> defaultAuditReportViewList = null;
    /**
     * Alert profiles for this server, loaded in the constructor and reloaded after
     * initializeServer, createOrUpdateAccessProfile and deleteAccessProfile so lookups see the
     * latest profiles.
     */
    private ArrayList<AlertReportView> alertProfileViewList = null;
    /**
     * Custom audit report views for this server; createUpdateAuditReportView adds saved views to
     * this list and removes deleted ones, keeping it in step with the database without a reload.
     */
    protected ArrayList<AuditReportView> computerAuditReportViewList = null;

    /**
     * Lazily filled caches: each is looked up on first use and reused after that, so a later
     * change in the database is not seen by an existing instance.
     */
    private Long agent_uid = null;
    private Row computerObjRow = null;
    private String domainName = null;
    private String serverDNSName = null;

    static{//reading the audit report view list ,only once
    // Runs once when the class is loaded, with a null computer ID and a fixed value in the
    // machine-type position, unlike the per-server call in the constructor.
    defaultAuditReportViewList = AuditReportViewUtil.getAuditReportViews(null,210L);
    }

    public Row getComputerObjectRow() {
        return computerObjRow;
    }

    public Long getDomainID() {
        return (Long) computerObjRow.get("DOMAIN_ID");
    }

    public String getserverDNSName() {
        // Resolves the fully qualified name from the object GUID only on the first call; a null
        // result is not cached, so the lookup repeats.
        if (serverDNSName == null) {
            serverDNSName = ComputerObjectUtil.getServerFQDN(getObjectGUID());
        }
        return serverDNSName;
    }

    public String getDomainName() {
        if (domainName == null) {
            // Workgroup servers have no domain, so the server's own name is used as the domain
            // name; for domain servers it is replaced by the name looked up from the domain ID.
            domainName = getComputerName();
            if (isDomainServer()) {
                domainName = DomainDetailsAPI.getDomainName(getDomainID());
            }
        }
        return domainName;
    }

    public Long getAgentUID() {
        // The agent UID is read from AgentMSIDetails by matching FILE_SERVER_ID; when no row
        // exists or the query fails, the field stays null and the next call queries again.
        if (agent_uid == null) {
            Criteria criteria = new Criteria(Column.getColumn("AgentMSIDetails", "FILE_SERVER_ID"), getComputerID(), QueryConstants.EQUAL);
            try {
                DataObject dObj = CommonUtil.getPersistence().get("AgentMSIDetails", criteria);
                if (!dObj.isEmpty()) {
                    Row agentRow = dObj.getFirstRow("AgentMSIDetails");
                    agent_uid = (Long) agentRow.get("AGENT_UID");
                }
            } catch (Exception e) {
                logger.log(Level.SEVERE, "Error while getting agent uid", e);
            }
        }
        return agent_uid;
    }

    public Long getComputerID() {
        return (Long) computerObjRow.get("FILE_SERVER_ID");
    }

    public String getComputerName() {
        return (String) computerObjRow.get("SERVER_NAME");
    }

    public String getObjectGUID() {
        return (String) computerObjRow.get("OBJECT_GUID");
    }

    public static Logger getLogger() {
        return logger;
    }

    public boolean isEnabled() {
        return (Boolean) computerObjRow.get("IS_ENABLED");
    }

    public boolean isAgentInstalled() {
        return (Boolean) computerObjRow.get("AGENT_INSTALLED");
    }

    public int getMachineType() {
        return (Integer) computerObjRow.get("MACHINE_TYPE");
    }

    public Long getLastSyncTime() {
        return (Long) computerObjRow.get("FAP_SERVER_SYNC");
    }

    public Long getLastEventTime() {
        return (Long) computerObjRow.get("EVENT_FETCH_TIME");
    }

    public ArrayList<HashMap<String, Object>> getMonitorObjectDetails() {
        // Delegates to the shares handler with this server's ID and fixed filter arguments,
        // returning one map per monitored object.
        return FAPSharesHandler.getMonitorObjects(getComputerID(), 1, null, null, Boolean.FALSE);
    }

    public ArrayList<HashMap<String, Object>> getExcludeDetails() {
        return ExcludeConfigurationManager.getExcludedFileTypes(getDomainID(), getComputerID());

    }

    public JSONObject getServerInfoAsJSON() {
        return computerObjRow.getAsJSON();
    }

    /**
     * Builds a small summary map from the row; AGENT_UID goes through getAgentUID, so this call
     * may trigger a database lookup the first time.
     */
    public HashMap<String, Object> getServerInfo() {
        HashMap<String, Object> server_map = new HashMap<String, Object>();
        server_map.put("FILE_SERVER_ID", getComputerID());
        server_map.put("SERVER_NAME", getComputerName());
        server_map.put("MESSAGE", computerObjRow.get("MESSAGE"));
        server_map.put("DOMAIN_ID", getDomainID());
        server_map.put("AGENT_UID", getAgentUID());
        return server_map;
    }

    public JSONObject getViewDetails(Long userID, Long reportID) {
        return AuditReportViewManager.getInstance().getDetailedReportViewInfo(getComputerID(), reportID, userID);
    }

    public ComputerObject() {
    }

    /**
     * Loads both this server's custom audit views, filtered by its machine type, and its alert
     * profiles, so creating an instance queries the database twice.
     */
    public ComputerObject(Row computerRow) {
        this.computerObjRow = computerRow;
        computerAuditReportViewList = AuditReportViewUtil.getAuditReportViews(getComputerID(),(long) getMachineType());
        alertProfileViewList = AlertReportViewUtil.getAlertReportProfile(getComputerID(), null);

    }

    public Boolean installAgent() {
        // Install and uninstall both fetch the agent object by computer ID and return the agent's
        // own result unchanged.
        ComputerAgent agentObj = ComputerAgentUtil.getServerAgent(getComputerID());
        return agentObj.install();
    }

    public Boolean uninstallAgent() {
        ComputerAgent agentObj = ComputerAgentUtil.getServerAgent(getComputerID());
        return agentObj.uninstall();
    }

    /**
     * Returns the connection credentials for this server: domain servers use the credentials
     * stored for their domain, workgroup servers use the per-server workgroup credentials.
     */
    public Properties getCredentialsMapFromDB() {
        Properties credentialsMap = new Properties();
        try {
            if (isDomainServer()) {
                credentialsMap = ADSDomainHandler.getDomainCredentialValues(DomainDetailsAPI.getDomainName(getDomainID()));
                // When the domain record says authentication is not required, the user name,
                // distinguished name and password are stripped so no credentials are passed on; a
                // missing flag leaves them in place.
                if (credentialsMap.containsKey("IS_AUTHENTICATION_REQUIRED") && !credentialsMap.getProperty("IS_AUTHENTICATION_REQUIRED").equalsIgnoreCase("true")) {
                    credentialsMap.remove("USER_NAME");
                    credentialsMap.remove("USER_DISTINGUISHED_NAME");
                    credentialsMap.remove("PASSWORD");
                }
            } else {
                credentialsMap = DomainDetailsAPI.getWorkgroupServerCredentials(getComputerID(), getComputerName());
            }
            // When a distinguished name is present it replaces USER_NAME, so callers always read
            // the login name from USER_NAME; SERVER_NAME is then added for the target host.
            if (credentialsMap != null && credentialsMap.containsKey("USER_DISTINGUISHED_NAME")) {
                credentialsMap.put("USER_NAME", credentialsMap.getProperty("USER_DISTINGUISHED_NAME"));
            }
            credentialsMap.put("SERVER_NAME", getComputerName());

        } catch (Exception e) {
            // Any failure is only logged; the caller receives whatever map was built before the
            // failure.
            logger.log(Level.SEVERE, "Exception while loading credentials for serverid " + getComputerID() + e);
        }
        return credentialsMap;
    }

    /**
     * Disables the row first, then pushes the server configuration so the agent stops auditing; if
     * the license then allows enabling, the license's enabled-server count is refreshed.
     */
    public int disableFileServer() {
        int status = ComputerObjectUtil.updateServerObject(computerObjRow, "IS_ENABLED", Boolean.FALSE);
        syncAgent(ComputerAgentUtil.SERVER_CONF);
        if (FileServerManager.getInstance().checkIfServerCanBeEnabled()) {
            FileServerManager.getInstance().updateEnabledServersForLicense();
        }
        return status;
    }

    public int enableFileServer() {
        // Enabling is allowed only while the license check passes; otherwise nothing is written
        // and -2 is returned, which callers can tell apart from the update status codes.
        if (FileServerManager.getInstance().checkIfServerCanBeEnabled()) {
            int status = ComputerObjectUtil.updateServerObject(computerObjRow, "IS_ENABLED", Boolean.TRUE);
            syncAgent(ComputerAgentUtil.SERVER_CONF);
            FileServerManager.getInstance().updateEnabledServersForLicense();
            return status;
        } else {
            return -2;
        }
    }

    public int updateSyncTime(Long syncTime) {
        return ComputerObjectUtil.updateServerObject(computerObjRow, "FAP_SERVER_SYNC", syncTime);
    }

    public int updateLastEventTime(Long cacheEventTime) {
        return ComputerObjectUtil.updateServerObject(computerObjRow, "EVENT_FETCH_TIME", cacheEventTime);
    }

    /**
     * Deleting always goes through deleteAuditServer, which handles the cluster-node and
     * standalone cases.
     */
    public int deleteServer() throws DataAccessException {
        return deleteAuditServer();
    }

    /**
     * Used when a cluster node is removed, where the machine type is rewritten rather than the row
     * deleted.
     */
    protected int updateMachineType(int machineType) {
        return ComputerObjectUtil.updateServerObject(computerObjRow, "MACHINE_TYPE", machineType);
    }
 

    /**
     * First-time setup for a newly added server: installs the agent and creates the object,
     * assigns shares, creates default report profiles or workstation shares, adds the dashboard
     * graph, stamps every configuration type as modified and, when the install succeeded, starts a
     * background sync. Uses computerObjRow, so the instance must already hold the server's row.
     */
    public HashMap<Object, Object> initializeServer(JSONObject jsonData) {
        HashMap<Object, Object> messageMap = new HashMap<Object, Object>();
        try {
            Boolean installStatus = ComputerObjectUtil.installAgentAndCreateObject(jsonData);
            String fileName = "";
            int reportProfileStatus = 1;

            //get Share details for the server to be assigned automatically
            if (jsonData.has("IS_WORKSTATION")) {
                // A failure reading shares from Active Directory is only printed, so null
                // properties are passed on to updateSharesForServer.
                Properties shareProperties = null;
                try {
                    shareProperties = ADHandler.getSharesForServer(computerObjRow.get("DOMAIN_ID"), (String) computerObjRow.get("SERVER_NAME"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The mere presence of IS_WORKSTATION selects this branch, whatever its value; the
                // shares found are stored and all of their IDs are written into jsonData as
                // OBJECT_ARRAY with SHARE_ACTION ALL, so updateServerShares below assigns every
                // discovered share.
                DataObject temp = FAPSharesHandler.updateSharesForServer(computerObjRow.get("DOMAIN_ID"), shareProperties, (String) computerObjRow.get("SERVER_NAME"));
                jsonData.put("SHARE_ACTION", "ALL");
                JSONArray tempShareArray = new JSONArray();
                if (!temp.isEmpty()) {
                    Iterator<Row> sharesIterator = temp.getRows("FAPShareGeneralDetails");
                    while (sharesIterator.hasNext()) {
                        Row shareRow = sharesIterator.next();
                        JSONObject jObj = new JSONObject();
                        jObj.put("ID", shareRow.get("SHARE_ID"));
                        tempShareArray.put(jObj);
                    }
                }
                jsonData.put("OBJECT_ARRAY", tempShareArray);
            } else {
                // Servers that are not workstations get default report profiles from the bundled
                // XML; here jsonData must already carry SHARE_ACTION and OBJECT_ARRAY from the
                // caller, because updateServerShares reads both.
                fileName = "..\\conf\\fap\\default-profiles.xml";
                DataObject fileServersDetailsObject = Xml2DoConverter.transform(fileName);
                reportProfileStatus = ReportProfileConfigurationManager.getInstance().createDefaultReportProfiles(getComputerID(), fileServersDetailsObject);
                CommonUtil.getPersistence().update(fileServersDetailsObject);
            }
            //assigning and synching configuration for share for server
            messageMap.putAll(updateServerShares(jsonData));
            //creating graph for the server

            fileName = "..\\conf\\fap\\default-serverGraph.xml";
            // reportProfileStatus is overwritten by the dashboard graph result, so for servers
            // that are not workstations the REPORT_PROFILES entry reflects this step, not the
            // earlier profile creation.
            DataObject serverDashBoard = Xml2DoConverter.transform(fileName);
            reportProfileStatus = ReportProfileConfigurationManager.getInstance().createDefaultDashBoardGraph(getComputerID(), serverDashBoard);
            CommonUtil.getPersistence().update(serverDashBoard);

            // Called with null to refresh the ransomware report profiles; it runs for every new
            // server whatever its type.
            ReportProfileConfigurationManager.getInstance().UpdateRansomwareReportProfiles(null);
            ComputerAgent agentObj = ComputerAgentUtil.getServerAgent(getComputerID());
            // One timestamp is shared by all seven configuration types, so the agent sees them all
            // as changed at the same moment and the background sync sends them together.
            Long time = System.currentTimeMillis();
            logger.log(Level.INFO, "updating configuration modified time");
            agentObj.updateModifiedTime(ComputerAgentUtil.ALERT_CONF, time);
            agentObj.updateModifiedTime(ComputerAgentUtil.REPORT_CONF, time);
            agentObj.updateModifiedTime(ComputerAgentUtil.SERVER_CONF, time);
            agentObj.updateModifiedTime(ComputerAgentUtil.SERVER_REPORT_CONF, time);
            agentObj.updateModifiedTime(ComputerAgentUtil.EXCLUDE_CONF, time);
            agentObj.updateModifiedTime(ComputerAgentUtil.PROTOCOL_CONF, time);
            agentObj.updateModifiedTime(ComputerAgentUtil.GENERAL_CONF, time);

            // The sync runs on its own thread because the agent may not answer right after
            // installation, and waiting here would block the caller for up to 15 seconds.
            final Thread syncThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ComputerAgent agentObj = ComputerAgentUtil.getServerAgent(getComputerID());
                        agentObj.updateAgentDriverStatus();
                        //retry the RPC test up to 15 times, one second apart, before syncing
                        int count = 15;
                        // Tries the RPC test up to 15 times, one second apart; on the first
                        // success it syncs all configurations, refreshes the driver status and
                        // stops. Example: success on the third try leaves count at 13 and logs 2
                        // failures.
                        while (count > 0) {
                            if (!agentObj.testRPCCommunication()) {
                                Thread.sleep(1000L);
                                count--;
                                continue;
                            }
                            logger.log(Level.INFO, "Number of times the test RPC communication failed for serverId {0} is {1}", new Object[]{getComputerID(), 15 - count});
                            logger.log(Level.INFO, "Synching all configurations for serverId: " + getComputerID());
                            agentObj.SyncAllConfiguration();
                            logger.log(Level.INFO, "Updating Driver and Agent Status for serverId: " + getComputerID());
                            agentObj.updateAgentDriverStatus();
                            break;
                        }
                        // count reaches 0 only when all 15 tests failed; no sync happens in that
                        // case and 15 failures are logged.
                        if (count == 0) {
                            logger.log(Level.INFO, "Number of times the test RPC communication failed for serverId {0} is {1}", new Object[]{getComputerID(), 15 - count});
                        }
                    } catch (Exception e) {
                        logger.log(Level.INFO, "Synching all configurations error");
                        e.printStackTrace();
                    }
                }
            });
            // The thread is created in every case but started only when the agent install reported
            // success.
            if (installStatus) {
                syncThread.setName("Sync Configurations");
                syncThread.start();
            }

            // A status of 0 from the last profile or graph step is reported as Failed; any other
            // value counts as Success.
            messageMap.put("REPORT_PROFILES", reportProfileStatus == 0 ? "Failed" : "Success");
            messageMap.put("AGENT_INSTALLED", installStatus);
            messageMap.put("SERVER_ID", getComputerID());
            messageMap.put("SERVER_MESSAGE", RB.getString("fap.FileServerHandler.Successfully_configured_File_Server"));

            // Reloads the alert profiles so the cache includes the default profiles created during
            // setup.
            alertProfileViewList = AlertReportViewUtil.getAlertReportProfile(getComputerID(), null);
        } catch (Exception ex) {
            // A failure whose message mentions the AgentMSIDetails table is flagged with
            // AGENT_CONFIG_DETAILS set to 0 so the caller can tell an agent registration problem
            // from other errors; everything else is only logged.
            if (ex.getMessage() != null && ex.getMessage().contains("AgentMSIDetails")) {
                messageMap.put("AGENT_CONFIG_DETAILS", 0);
            }
            logger.log(Level.SEVERE, "Error while initialising server", ex);
        }
        return messageMap;
    }

    /**
     * Assigns shares to this server from SHARE_ACTION and OBJECT_ARRAY in jsonData, then pushes
     * the general configuration to the agent. A missing key throws a JSONException, which is
     * logged and yields an empty map.
     */
    public HashMap<Object, Object> updateServerShares(JSONObject jsonData) {
        HashMap<Object, Object> messageMap = new HashMap<>();
        try {
            String shareAction = jsonData.getString("SHARE_ACTION");
            JSONArray objectArray = jsonData.getJSONArray("OBJECT_ARRAY");
            // Resolves the requested objects into monitor object IDs for this domain and server;
            // objects that cannot be resolved are dropped, so the result can be shorter than the
            // request.
            JSONArray shareJsonArray = new JSONArray(FileServerManager.getInstance().getMonitorObjectIDList(this.getDomainID(), this.getComputerName(), objectArray));

            int finalSharesize = shareJsonArray.length();
            int shareMapStatus = 0;
            // UPDATE replaces the server's share list with the resolved IDs; any other action,
            // such as the ALL used by initializeServer, adds them.
            if (shareAction.equalsIgnoreCase("UPDATE")) {

                ArrayList<Long> shareList = new ArrayList<>(finalSharesize);
                for (int i = 0; i < finalSharesize; i++) {
                    shareList.add(shareJsonArray.getLong(i));
                }

                shareMapStatus = FAPSharesHandler.updateServerShares(getComputerID(), shareList);
            } else {
                shareMapStatus = FAPSharesHandler.addServerShares(getComputerID(), shareJsonArray);
            }

            // Compares resolved and requested counts: 4 requested and 4 resolved gives the success
            // message, 4 requested and 3 resolved gives the warning. A longer result gets neither
            // message.
            if (objectArray.length() == finalSharesize) {
                messageMap.put("SUCCESS_MESSAGE", RB.getString("fap.server.shares.server_share_configured_successfully"));
            } else if (finalSharesize < objectArray.length()) {
                messageMap.put("WARNING_MESSAGE", RB.getString("fap.server.shares.server_share_not_configured_properly"));
            }

            messageMap.put("SHARE_MAPPING_STATUS", shareMapStatus);
            // The agent is synced even when no share message was set, so it always receives the
            // current share assignment.
            syncAgent(ComputerAgentUtil.GENERAL_CONF);
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Error while initialising server", ex);
        }
        return messageMap;
    }

    public String getReportTableName(Long reportid) {
        // A machine type of exactly 3 has no per-server report table and returns null; a combined
        // type such as 6 still gets a table name.
        if (getMachineType() == 3) {
            return null;
        }
        return DataTableUtil.getServerReportTableName(getComputerID(), reportid);
    }

    /**
     * Builds the overview list for one user: every default view first, then the custom views of
     * this server that the user may see, each converted to its overview JSON.
     */
    public JSONArray getOverviewReportViewsInfo(Long userID) {
        JSONArray reportViewArray = new JSONArray();
        try {
            ArrayList<AuditReportView> userBasedViews = new ArrayList<>();
            userBasedViews.addAll(defaultAuditReportViewList);
            if (computerAuditReportViewList != null) {
                ArrayList<AuditReportView> userViews = AuditReportViewUtil.searchAuditReportViews(computerAuditReportViewList, userID, null);
                userBasedViews.addAll(userViews);
            }
            // Any failure while building the array is logged, and the views added so far are
            // returned.
            if (userBasedViews != null && userBasedViews.size() > 0) {
                int totalSize = userBasedViews.size();
                for (int i = 0; i < totalSize; i++) {
                    JSONObject userBasedViewJSON = userBasedViews.get(i).getOverViewInfo();
                    reportViewArray.put(userBasedViewJSON);//pushing JSONObject of all audit report views the user has access to
                }
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, "cannot put into jsonarray for serverID " + getComputerID() + " userID " + userID, e);
        }

        return reportViewArray;//return array
    }

    //Audit Report View Methods
    protected AuditReportView getAuditReportView(Long reportID, Long userID, Boolean isCustomOnly) {
        // Default views are searched first; a hit is cloned and given this server's ID so the
        // shared static entry is never changed. Otherwise the custom list is searched and its
        // entry returned as is. A failed clone returns null. isCustomOnly is not used.
        AuditReportView searchView = AuditReportViewUtil.getAuditReportView(defaultAuditReportViewList, userID, reportID);
        if (searchView == null) {
            searchView = AuditReportViewUtil.getAuditReportView(computerAuditReportViewList, userID, reportID);
            return searchView;
        } else {
            AuditReportView arv = null;
            try {
                arv = searchView.clone();
                arv.setServerID(getComputerID());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return arv;
        }
    }

    //Alert Report View Methods
    public AlertReportView getAlertReportProfile(Long profileID, Long userID, Boolean isCustomOnly) {
        AlertReportView searchView = null;

        // With a profile ID the cached alert profiles are searched; without one, an unsaved
        // in-memory profile with ID 0 is built that covers all actions, file types, shares and
        // users of this server.
        if (profileID != null) {
            searchView = AlertReportViewUtil.getAlertReportProfile(alertProfileViewList, userID, profileID);
        } else {
            Row row = new Row("FAPReportProfileDetails");
            row.set("REPORTPROFILE_ID", 0l);
            row.set("REPORTPROFILE_DESCRIPTION", "Server Based Alerts");
            row.set("REPORTPROFILE_NAME", "Server Based Report");
            row.set("ALL_ACTIONS", Boolean.TRUE);
            row.set("ALL_FILETYPES", Boolean.TRUE);
            row.set("ALL_SHARES", Boolean.TRUE);
            row.set("ALL_USERS", Boolean.TRUE);
            row.set("SERVER_ID", getComputerID());
            row.set("MONITOR_TYPE", 3);//Server based
            row.set("IS_ENABLED", Boolean.TRUE);
            row.set("IS_CUSTOM_PROFILE", Boolean.TRUE);
            row.set("PROFILE_TYPE", 2);
            searchView = new AlertReportView(row);
        }

        return searchView;
    }

    /**
     * Returns an ad hoc view built from the request's auditReportViewObject when present, titled
     * with the filtered-custom-view label; otherwise the stored view for reportID. USER_ID is
     * written into the caller's JSON as a side effect.
     */
    public AuditReportView getOrCreateAuditReportView(Long reportID, Long userID, JSONObject inputParamsJSON) throws Exception {
        AuditReportView reportView = null;
        JSONObject reportViewJSON = null;

        if (inputParamsJSON != null) {
            inputParamsJSON.put("USER_ID", userID);
            if (inputParamsJSON.has("auditReportViewObject")) {
                try {
                    reportViewJSON = inputParamsJSON.getJSONObject("auditReportViewObject");
                } catch (org.json.JSONException e) {
                    logger.log(Level.SEVERE, "No custom configuration views");
                }
            }
        }

        if (reportViewJSON != null) {
            reportViewJSON.put("viewName", RB.getString("fap.report_view.filtered_custom_view"));
            // Built with FALSE where the save path of createUpdateAuditReportView passes TRUE, and
            // not added to computerAuditReportViewList.
            reportView = new AuditReportView(reportViewJSON, userID, Boolean.FALSE);
        } else {
            reportView = getAuditReportView(reportID, userID, Boolean.FALSE);
        }

        return reportView;
    }

    /**
     * Synchronized on this instance so concurrent schedule updates for the same server are applied
     * one at a time.
     */
    public synchronized void setScheduleStatus(JSONObject metaData) {
        ServerReportScheduler.updateServerReportScheduleStatus(this.getComputerID(), metaData);
    }

    /**
     * Handles save, overwrite and delete of a custom audit view for one user and returns the view
     * name, view ID and a localized editStatus. Save takes precedence over overwrite, and
     * overwrite over delete, when several flags are true.
     */
    public JSONObject createUpdateAuditReportView(JSONObject auditReportViewJSON, Long userID) {

        JSONObject returnObject = new JSONObject();
        AuditReportView createdAuditView = null;
        AuditReportView existingAuditView = null;

        try {
            // The value is discarded; the call only makes a missing viewServerID throw, which is
            // reported as illegal_argument.
            auditReportViewJSON.getLong("viewServerID");
            Boolean isUpdate = auditReportViewJSON.getBoolean("overWriteView");
            Boolean isSave = auditReportViewJSON.getBoolean("saveView");
            Boolean isDelete = false;
            if (auditReportViewJSON.has("deleteView")) {
                isDelete = auditReportViewJSON.getBoolean("deleteView");
            }

            // A saved view takes newReportName as its name and is added to the in-memory custom
            // list right away, before its status is checked.
            if (isSave) {
                auditReportViewJSON.put("viewName", auditReportViewJSON.getString("newReportName"));
                createdAuditView = new AuditReportView(auditReportViewJSON, userID, Boolean.TRUE);
                computerAuditReportViewList.add(createdAuditView);
                returnObject.put("viewName", auditReportViewJSON.getString("newReportName"));
            } else if (isUpdate) {
                Long reportID = auditReportViewJSON.getLong("overWriteViewID");
                auditReportViewJSON.put("viewName", auditReportViewJSON.getString("overWriteViewName"));
                returnObject.put("viewName", auditReportViewJSON.getString("overWriteViewName"));
                // The overwrite target is looked up among the default and custom views; a default
                // view comes back as a clone, so updateDBFromJSON is applied to that clone.
                createdAuditView = getAuditReportView(reportID, userID, Boolean.TRUE);
                auditReportViewJSON.put("viewUserID", userID);
                if (createdAuditView != null) {
                    createdAuditView.updateDBFromJSON(auditReportViewJSON);
                }
            } else if (isDelete) {
                Boolean deleteStatus = false;
                Long reportID = auditReportViewJSON.getLong("viewID");
                existingAuditView = getAuditReportView(reportID, userID, Boolean.TRUE);
                if (existingAuditView != null) {
                    returnObject.put("viewName", existingAuditView.getReportViewName());
                    Long tableId = existingAuditView.getTableID();
                    deleteStatus = existingAuditView.removefromDB(reportID);
                    if (tableId != null) {
                        existingAuditView.removeReportTablefromDB(tableId);
                    }
                }
                if (deleteStatus) {
                    computerAuditReportViewList.remove(existingAuditView);
                    returnObject.put("editStatus", RB.getString("fap.report.audit.view.delete_success"));
                } else {
                    returnObject.put("editStatus", RB.getString("fap.report.audit.view.delete_failure"));
                }
            }
            // Status 1 means saved and 3 means updated; 4 and every other value map to the update
            // or save failure texts. Example: an overwrite whose status is 3 returns
            // update_success with the view's ID.
            if (createdAuditView != null) {
                returnObject.put("viewID", createdAuditView.getReportViewID());
                if (createdAuditView.getStatusMessage() == 1) {
                    returnObject.put("editStatus", RB.getString("fap.report.audit.view.save_success"));
                } else if (createdAuditView.getStatusMessage() == 3) {
                    returnObject.put("editStatus", RB.getString("fap.report.audit.view.update_success"));
                } else if (createdAuditView.getStatusMessage() == 4) {
                    returnObject.put("editStatus", RB.getString("fap.report.audit.view.update_failure"));
                } else {
                    returnObject.put("editStatus", RB.getString("fap.report.audit.view.save_failure"));
                }
            } else if (isSave) {
                returnObject.put("editStatus", RB.getString("fap.report.audit.view.save_failure"));
            } else if (isUpdate) {
                returnObject.put("editStatus", RB.getString("fap.report.audit.view.update_failure_default_view"));
            }

        } catch (org.json.JSONException e) {
            logger.log(Level.SEVERE, "error while creating or updating Audit REport View JSON -->" + auditReportViewJSON, e);
            try {
                returnObject.put("editStatus", RB.getString("fap.report.audit.view.illegal_argument"));
            } catch (org.json.JSONException ex) {
                logger.log(Level.SEVERE, "error while inserting into JSON");
            }
        }

        return returnObject;
    }

    /**
     * Creates a report or alert profile when addType is save and updates the profile named by
     * reportprofile_id otherwise, then reloads the alert cache and tells the agent or cluster
     * which configuration changed. Failures are returned as PROFILE_STATUS 0 with the exception
     * message.
     */
    public JSONObject createOrUpdateAccessProfile(JSONObject reportJSON) {
        JSONObject responseJSON = new JSONObject();

        try {
            // Profiles count as alert profiles unless the request sets isAlertProfile, so a
            // request without the flag is handled as an alert change.
            Boolean isAlert = Boolean.TRUE;
            if (reportJSON.has("isAlertProfile")) {
                isAlert = reportJSON.getBoolean("isAlertProfile");
            }
            String addType = reportJSON.getString("addType");
            if (addType.equalsIgnoreCase("save")) {
                responseJSON.put("PROFILE_STATUS", ReportProfileConfigurationManager.getInstance().createNewReportProfile(reportJSON, isAlert));
            } else {
                Long reportprofile_id = reportJSON.getLong("reportprofile_id");
                responseJSON.put("PROFILE_STATUS", ReportProfileConfigurationManager.getInstance().updateReportProfile(reportprofile_id, reportJSON, isAlert));
            }
            alertProfileViewList = new ArrayList<>();
            alertProfileViewList = AlertReportViewUtil.getAlertReportProfile(getComputerID(), null);

            // Machine types divisible by 5 are expected to be WinClusterCAPServer instances whose
            // sync reaches the cluster; other servers notify their single agent with the current
            // time.
            if (this.isClusterCAPServer()) {
                WinClusterCAPServer cObj = ((WinClusterCAPServer) this);
                cObj.syncClusterConfiguration(isAlert ? ComputerAgentUtil.ALERT_CONF : ComputerAgentUtil.REPORT_CONF);
            } else {
                ComputerAgent agentObj = ComputerAgentUtil.getServerAgent(getComputerID());
                agentObj.notifyConfigChangeToAgent(isAlert ? ComputerAgentUtil.ALERT_CONF : ComputerAgentUtil.REPORT_CONF, System.currentTimeMillis());
            }
        } catch (Exception e) {
            try {
                responseJSON.put("PROFILE_STATUS", 0);
                responseJSON.put("ERROR_MESSAGE", e.getMessage());
            } catch (org.json.JSONException jException) {
                logger.log(Level.SEVERE, "Error while setting erro message", jException);
            }
        }
        return responseJSON;
    }

    /**
     * Both list and count variants pass the server ID; the domain variants also pass the domain
     * ID, which widens the lookup to profiles associated with the domain.
     */
    public ArrayList<HashMap<String, Object>> getAccessProfilesList(HashMap<String, Object> reportObject) {
        return ReportProfileConfigurationManager.getInstance().getAssociatedReportProfiles(getComputerID().toString(), null, reportObject);
    }

    public ArrayList<HashMap<String, Object>> getAccessProfilesListForDomain(HashMap<String, Object> reportObject) {
        return ReportProfileConfigurationManager.getInstance().getAssociatedReportProfiles(getComputerID().toString(), getDomainID().toString(), reportObject);
    }

    /**
     * Wraps the profile details under PROFILE_INFO; on any failure an empty JSON object is
     * returned instead.
     */
    public JSONObject getAccessProfile(String reportid) {
        try {
            HashMap<Object, Object> returnListMap = new HashMap<>();
            returnListMap.put("PROFILE_INFO", ReportProfileConfigurationManager.getInstance().getProfileInfo(reportid));
            return ServerUtil.getInstance().mapToJSONObject(returnListMap);
        } catch (Exception jException) {
            logger.log(Level.SEVERE, "Error while setting profile_info", jException);
        }
        return new JSONObject();
    }

    public JSONObject deleteAccessProfile(HashMap<String, Object> reportObject) {
        JSONObject responseJSON = new JSONObject();
        try {
            // PROFILE_TYPE 2 marks an alert profile, the same type the synthetic alert row in
            // getAlertReportProfile uses; any other type is treated as a report profile.
            Long profileType = Long.valueOf(reportObject.get("PROFILE_TYPE").toString());
            Boolean isAlert = profileType == 2L ? true : false;
            int status = ReportProfileConfigurationManager.getInstance().deleteReportProfile(reportObject);
            alertProfileViewList = new ArrayList<>();
            alertProfileViewList = AlertReportViewUtil.getAlertReportProfile(getComputerID(), null);
            // The alert cache is reloaded whatever the outcome, but the agent is told only when
            // the delete status is 1.
            if (status == 1) {
                if (this.isClusterCAPServer()) {
                    WinClusterCAPServer cObj = ((WinClusterCAPServer) this);
                    cObj.syncClusterConfiguration(isAlert ? ComputerAgentUtil.ALERT_CONF : ComputerAgentUtil.REPORT_CONF);
                } else {
                    ComputerAgent agentObj = ComputerAgentUtil.getServerAgent(getComputerID());
                    agentObj.notifyConfigChangeToAgent(isAlert ? ComputerAgentUtil.ALERT_CONF : ComputerAgentUtil.REPORT_CONF, System.currentTimeMillis());
                }
            }
            responseJSON.put("PROFILE_DELETE_STATUS", status);
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Error while setting status", e);
        }
        return responseJSON;
    }

    /**
     * Pushes one configuration type to this server's agent and returns the agent's status value as
     * SYNC_STATUS.
     */
    public JSONObject syncAgent(Long configID) {
        ComputerAgent agentObj = ComputerAgentUtil.getServerAgent(getComputerID());
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("SYNC_STATUS", agentObj.syncConfiguration(configID).get("status"));
        } catch (org.json.JSONException ex) {
            logger.log(Level.SEVERE, "Error putting into json", ex);
        }
        return jObj;
    }

    /**
     * Machine types are products of factors tested by divisibility: any type not divisible by 7
     * counts as a domain server.
     */
    public boolean isDomainServer() {
        return (((Integer) computerObjRow.get("MACHINE_TYPE")).intValue() % 7 != 0);
    }

    public int getAccessProfilesListCount(HashMap<String, Object> reportProfileProperties) {
        return ReportProfileConfigurationManager.getInstance().getAssociatedReportProfilesCount(getComputerID().toString(), null, reportProfileProperties);
    }

    public int getAccessProfilesListForDomainCount(HashMap<String, Object> reportProfileProperties) {
        return ReportProfileConfigurationManager.getInstance().getAssociatedReportProfilesCount(getComputerID().toString(), getDomainID().toString(), reportProfileProperties);
    }


    public Boolean hasCustomReportViews(Long userID) {

        ArrayList<AuditReportView> userViews = AuditReportViewUtil.searchAuditReportViews(computerAuditReportViewList, userID, null);
        if (userViews.size() == 0) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    /**
     * Each role is a factor of the machine type, so one server can hold several. Example: type 6
     * is both a file server (divisible by 2) and a cluster node (divisible by 3).
     */
    public boolean isClusterCAPServer() {
        return (getMachineType() % 5 == 0);
    }

    public boolean isClusterNode() {
        return (getMachineType() % 3 == 0);
    }

    public boolean isFileServer() {
        return (getMachineType() % 2 == 0);
    }

    public boolean isWorkGroupServer() {
        return (getMachineType() % 7 == 0);
    }

    public boolean isWorkstation() {
        return (getMachineType() % 11 == 0);
    }

    public HashSet<String> getShareDrives() {
        return FAPSharesHandler.getShareDrives(getComputerID());
    }

    /**
     * Pushes alert and report configurations, in that order, so the agent picks up profile enable
     * or disable changes.
     */
    public void toggleProfileConfiguration() {
        syncAgent(ComputerAgentUtil.ALERT_CONF);
        syncAgent(ComputerAgentUtil.REPORT_CONF);
    }

    /**
     * Deletes the server's prefixed report tables first, then removes it as a standalone server or
     * strips its file-server role as a cluster node, and finally deletes the agent object. Returns
     * 1 when the table deletion succeeded, else 0.
     */
    public int deleteAuditServer() throws DataAccessException {
        boolean prefixDelete = DataTableUtil.deletePrefixTables(this);
       // For a server that is not a cluster node, the agent is uninstalled and the FAPServerConfig
       // row deleted only when the tables were removed.
       if(!isClusterNode()){
            if (prefixDelete) {
                ComputerAgent agentObj = ComputerAgentUtil.getServerAgent(getComputerID());
                agentObj.uninstall();
                CommonUtil.getPersistence().delete(new Criteria(Column.getColumn("FAPServerConfig", 
                        "FILE_SERVER_ID"), getComputerID(), QueryConstants.EQUAL));
            }    
        }else { 
            ComputerObjectUtil.deleteFileServerConfiguration(getComputerID());
            // A cluster node keeps its row but loses the file-server factor: type 6 becomes 3. The
            // remaining configurations are then pushed to the agent.
            updateMachineType(getMachineType() / 2);
            syncAgent(ComputerAgentUtil.REPORT_CONF);
            syncAgent(ComputerAgentUtil.ALERT_CONF);
            syncAgent(ComputerAgentUtil.GENERAL_CONF);
        }
        // The agent object is deleted in both branches, even when table deletion failed.
        ComputerAgentUtil.deleteAgentObject(getComputerID());
            
            if (prefixDelete){
                return 1;
            }    else {
                return 0;
            }
    }
}
