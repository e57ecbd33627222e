/*
 * Answers agent-management requests for one server. Each public handler parses a JSON request
 * parameter, fetches the ComputerAgent by id through ComputerAgentUtil, and optionally runs an
 * action such as sync, communication test, install or service start/stop. It then gathers status
 * values and table blocks into a map and writes it as JSON through JsonResponse and APIUtil. Table
 * blocks come from getTableValues, which pairs agent row data with framework table settings whose
 * ids are loaded once into the static tableID map when the singleton is built. Actions write an
 * internal audit entry, attention on success and critical on failure. Every handler catches its
 * exceptions, logs them and replies with an ERROR/MESSAGE map.
 */
package com.calvodex.fap.api.handler;

import com.adventnet.persistence.Row;
import com.calvodex.fap.api.APIUtil;
import com.calvodex.fap.api.JsonResponse;
import com.calvodex.fap.common.server.agent.ComputerAgent;
import com.calvodex.fap.common.server.agent.ComputerAgentUtil;
import com.calvodex.fap.common.server.util.DBObjectUtil;
import com.calvodex.fap.common.server.util.FrameworkTableUtil;
import com.calvodex.fileauditplus.constants.AuditingModuleConstants;
import com.calvodex.fileauditplus.constants.TechnicianActionsConstants;
import com.calvodex.fileauditplus.objects.internalauditing.InternalAuditing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class ComputerAgentHandler {

    private static Logger logger = Logger.getLogger(ComputerAgentHandler.class.getName());
    /**
     * Marked volatile so that getInstance's unlocked first read sees a fully constructed handler
     * once another thread has published it.
     */
    private volatile static ComputerAgentHandler instance = null;
    /**
     * Filled only by the private constructor, so it holds its three entries once getInstance has
     * run; every handler reads it through the instance, which means after that point.
     */
    private static HashMap<String, Object> tableID = new HashMap<String, Object>();
    /**
     * These three strings serve only as keys into tableID; the constructor pairs each with one
     * framework table id.
     */
    private static final String AGENT_PROP_TABLE_NAME = "Agent Properities";
    private static final String CONFIGURATION_TABLE_NAME = "Confiuration sync Details";
    private static final String AGENT_AND_DRIVER_TABLE_NAME = "Installation and Agent status Detail";

    /**
     * Double-checked locking: the outer check skips the lock once the handler exists, and the
     * inner check stops two racing threads from both running the constructor and its three
     * lookups.
     */
    public static ComputerAgentHandler getInstance() {
        if (instance == null) {
            synchronized (ComputerAgentHandler.class) {
                if (instance == null) {
                    instance = new ComputerAgentHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the values returned by DBObjectUtil.getUVHValues for three FAPEmberTableDetails keys;
     * they are kept as plain Object and passed unchanged to FrameworkTableUtil in getTableValues.
     */
    private ComputerAgentHandler() {
        tableID.put(AGENT_PROP_TABLE_NAME, DBObjectUtil.getUVHValues("FAPEmberTableDetails", "FAPEmberTableDetails:EmberTableID:65"));
        tableID.put(CONFIGURATION_TABLE_NAME, DBObjectUtil.getUVHValues("FAPEmberTableDetails", "FAPEmberTableDetails:EmberTableID:66"));
        tableID.put(AGENT_AND_DRIVER_TABLE_NAME, DBObjectUtil.getUVHValues("FAPEmberTableDetails", "FAPEmberTableDetails:EmberTableID:67"));
    }

    /**
     * Read-only view of one server: it returns all four tables, overall agent status, last
     * communication time and the enable/disable flag without changing the agent.
     */
    public void getSyncData(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Created outside the try so the catch can add ERROR to the same map, which means entries
        // put before a failure are sent along with the error.
        HashMap<Object, Object> syncDataMap = new HashMap<Object, Object>();
        try {
            JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
            // ServerId is expected as text and parsed, so "42" becomes 42; a non-numeric value
            // raises NumberFormatException, which the catch turns into an error reply.
            Long ServerId = Long.parseLong(jsonData.getString("ServerId"));
            ComputerAgent serverAgent = ComputerAgentUtil.getServerAgent(ServerId);
            // Always 0 in this read-only path.
            syncDataMap.put("syncAll", new Long(0));
            syncDataMap.put("serverName", serverAgent.getServerName());
            // Fetched once so the status, driver table, agent table and enable/disable flag all
            // come from the same snapshot.
            HashMap<String, Object> allAgentStatus = serverAgent.getDriverAndAgentStatus();
            syncDataMap.put("AGENT_STATUS", allAgentStatus.get("overallStatus"));
            syncDataMap.put("LAST_COMM_TIME", serverAgent.getCommunicationTimeAndStatus());
            syncDataMap.put("PROPERTY_TABLE", getTableValues(serverAgent.getServerAndAgentPropertyList(), tableID.get(AGENT_PROP_TABLE_NAME)));
            syncDataMap.put("CONFIGURATION_TABLE", getTableValues(serverAgent.getConfigModificationAndSyncDetails(), tableID.get(CONFIGURATION_TABLE_NAME)));
            // Unchecked cast; if driverData is not an ArrayList the ClassCastException reaches the
            // catch and the reply carries ERROR.
            syncDataMap.put("DRIVER_SERVICE_TABLE", getTableValues((ArrayList<HashMap<String, Object>>) allAgentStatus.get("driverData"), tableID.get(AGENT_AND_DRIVER_TABLE_NAME)));
            syncDataMap.put("AGENT_SERVICE_TABLE", getTableValues((ArrayList<HashMap<String, Object>>) allAgentStatus.get("agentData"), tableID.get(AGENT_AND_DRIVER_TABLE_NAME)));
            // Assumes overallStatus is itself a HashMap; if it is missing, the resulting
            // NullPointerException is answered as an error.
            syncDataMap.put("ENABLE_DISABLE_STATUS", ((HashMap<String, Object>)allAgentStatus.get("overallStatus")).get("enableDisableStatus"));
            JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(syncDataMap));
        } catch (Exception e) {
            syncDataMap.put("ERROR", true);
            syncDataMap.put("MESSAGE", e.getMessage());
            JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(syncDataMap));
            // Logged at INFO with the exception attached, after the error reply has already been
            // written.
            logger.log(Level.INFO, "Exception in getting Agent data: {0} ", e);
        }
    }

    /**
     * SelectedConfig chooses the scope: a non-zero id such as 5 syncs only that configuration,
     * while 0 syncs all of them and also refreshes the agent's registry-based properties. The
     * tables are read afterwards so they show the post-sync state.
     */
    public void syncConfigurationDetail(HttpServletRequest request, HttpServletResponse response) throws Exception {
        HashMap<Object, Object> syncDataMap = new HashMap<Object, Object>();
        try {
            JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
            Long ServerId = Long.parseLong(jsonData.getString("ServerId"));
            Long configId = jsonData.getLong("SelectedConfig");
            ComputerAgent serverAgent = ComputerAgentUtil.getServerAgent(ServerId);
            // Long.equals compares values, so any SelectedConfig of 0 takes the sync-all branch.
            if(!(configId.equals(new Long("0"))) ){
                syncDataMap.put("syncStatus", serverAgent.syncConfiguration(configId));
            } else {
                syncDataMap.put("syncStatus", serverAgent.SyncAllConfiguration());
                // The property refresh runs only on the sync-all path, so the PROPERTY_TABLE
                // returned after a single-configuration sync reflects the stored properties.
                serverAgent.updateAgentRegEditProperities();
            }
            // Read after the sync so the overall status and service tables include its effect.
            HashMap<String, Object> allAgentStatus = serverAgent.getDriverAndAgentStatus();
            syncDataMap.put("PROPERTY_TABLE", getTableValues(serverAgent.getServerAndAgentPropertyList(), tableID.get(AGENT_PROP_TABLE_NAME)));
            syncDataMap.put("AGENT_STATUS", allAgentStatus.get("overallStatus"));
            syncDataMap.put("LAST_COMM_TIME", serverAgent.getCommunicationTimeAndStatus());
            syncDataMap.put("CONFIGURATION_TABLE", getTableValues(serverAgent.getConfigModificationAndSyncDetails(), tableID.get(CONFIGURATION_TABLE_NAME)));
            syncDataMap.put("DRIVER_SERVICE_TABLE", getTableValues((ArrayList<HashMap<String, Object>>) allAgentStatus.get("driverData"), tableID.get(AGENT_AND_DRIVER_TABLE_NAME)));
            syncDataMap.put("AGENT_SERVICE_TABLE", getTableValues((ArrayList<HashMap<String, Object>>) allAgentStatus.get("agentData"), tableID.get(AGENT_AND_DRIVER_TABLE_NAME)));
            JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(syncDataMap));
        } catch (Exception e) {
            syncDataMap.put("ERROR", true);
            syncDataMap.put("MESSAGE", e.getMessage());
            JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(syncDataMap));
            logger.log(Level.INFO, "Exception while Syncing Agent data: {0} ", e);
        }
    }

    /**
     * isRPC picks the test. HTTP sends a test and then polls the stored HTTP status, while RPC
     * makes a single direct call. Either outcome is audited, driver status is refreshed, and the
     * result is returned with the status and service tables.
     */
    public void testCommunication(HttpServletRequest request, HttpServletResponse response) throws Exception {
        HashMap<Object, Object> syncDataMap = new HashMap<Object, Object>();
        try {
            JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
            Long ServerId = Long.parseLong(jsonData.getString("ServerId"));
            ComputerAgent serverAgent = ComputerAgentUtil.getServerAgent(ServerId);
            Boolean communicationStatus = false;
            if(!jsonData.getBoolean("isRPC") ){
                // The request thread blocks here and in the polling loop below, so an HTTP test
                // can hold a request for about 15 seconds.
                communicationStatus = serverAgent.testHTTPCommunication();
                // count-- > 0 passes for 3, 2 and 1, so the loop polls up to three times, at about
                // 5, 10 and 15 seconds, and stops early on the first true status. Because it
                // always runs at least once, the value returned by testHTTPCommunication is always
                // replaced by a polled one.
                int count = 3;
                while(count-- > 0) {
                    // An interruption during the wait throws InterruptedException, which the catch
                    // reports as an error reply.
                    Thread.sleep(5000);
                    communicationStatus = serverAgent.getCommunicationStatus(ComputerAgentUtil.HTTP_COMMUNICATION);
                    if(communicationStatus) {
                        break;
                    }
                }
                if(communicationStatus) {
                    // A successful test is audited with attention severity and a failed one with
                    // critical severity, both tagged with the server name.
                    InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.CONFIG_MODULE, InternalAuditing.SEVERITY_ATTENTION, TechnicianActionsConstants.HTTP, "fap.auditing.server.test_http", null, null, serverAgent.getServerName(), null, "DATASECURITY PLUS", request);
                }else{
                    InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.CONFIG_MODULE, InternalAuditing.SEVERITY_CRITICAL, TechnicianActionsConstants.HTTP_FAIL, "fap.auditing.server.test_http_fail", null, null, serverAgent.getServerName(), null, "DATASECURITY PLUS", request);
                }
            } else {
                // The RPC test returns its result directly, so unlike HTTP there is no waiting or
                // polling.
                communicationStatus = serverAgent.testRPCCommunication();
                if(communicationStatus) {
                    InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.CONFIG_MODULE, InternalAuditing.SEVERITY_ATTENTION, TechnicianActionsConstants.RPC, "fap.auditing.server.test_rpc", null, null, serverAgent.getServerName(), null, "DATASECURITY PLUS", request);
                }else{
                    InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.CONFIG_MODULE, InternalAuditing.SEVERITY_CRITICAL, TechnicianActionsConstants.RPC_FAIL, "fap.auditing.server.test_rpc_fail", null, null, serverAgent.getServerName(), null, "DATASECURITY PLUS", request);
                }
            }
            // Driver and agent status are updated before being read, so the returned tables
            // reflect the state after the test.
            serverAgent.updateAgentDriverStatus();
            HashMap<String, Object> allAgentStatus = serverAgent.getDriverAndAgentStatus();
            syncDataMap.put("communicationStatus", communicationStatus);
            syncDataMap.put("AGENT_STATUS", allAgentStatus.get("overallStatus"));
            syncDataMap.put("LAST_COMM_TIME", serverAgent.getCommunicationTimeAndStatus());
            syncDataMap.put("DRIVER_SERVICE_TABLE", getTableValues((ArrayList<HashMap<String, Object>>) allAgentStatus.get("driverData"), tableID.get(AGENT_AND_DRIVER_TABLE_NAME)));
            syncDataMap.put("AGENT_SERVICE_TABLE", getTableValues((ArrayList<HashMap<String, Object>>) allAgentStatus.get("agentData"), tableID.get(AGENT_AND_DRIVER_TABLE_NAME)));
            JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(syncDataMap));
        } catch (Exception e) {
            syncDataMap.put("ERROR", true);
            syncDataMap.put("MESSAGE", e.getMessage());
            JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(syncDataMap));
            logger.log(Level.INFO, "Exception while checking RPC connectoin: {0} ", e);
        }
    }

    /**
     * wantToRefresh, matched ignoring case, picks the section: configuration_table, agent_table,
     * or either service table key, which returns both service tables. AGENT_STATUS and
     * LAST_COMM_TIME are added in every case. Any other value leaves allAgentStatus null, so
     * reading AGENT_STATUS throws and the catch sends an ERROR reply.
     */
    public void refreshAgentDetail(HttpServletRequest request, HttpServletResponse response) throws Exception {
        HashMap<Object, Object> syncDataMap = new HashMap<Object, Object>();
        try {
            JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
            Long ServerId = Long.parseLong(jsonData.getString("ServerId"));
            String wantToRefresh = jsonData.getString("wantToRefresh");
            ComputerAgent serverAgent = ComputerAgentUtil.getServerAgent(ServerId);
            HashMap<String, Object> allAgentStatus = null;
            if(wantToRefresh.equalsIgnoreCase("configuration_table")){
                allAgentStatus = serverAgent.getDriverAndAgentStatus();
                syncDataMap.put("CONFIGURATION_TABLE", getTableValues(serverAgent.getConfigModificationAndSyncDetails(), tableID.get(CONFIGURATION_TABLE_NAME)));
            } else if(wantToRefresh.equalsIgnoreCase("agent_table")) {
                // The registry properties are re-read before the property table is built, and
                // whatever the update returns is passed to the client as isRegEditDataUpdated.
                syncDataMap.put("isRegEditDataUpdated", serverAgent.updateAgentRegEditProperities());
                allAgentStatus = serverAgent.getDriverAndAgentStatus();
                syncDataMap.put("PROPERTY_TABLE", getTableValues(serverAgent.getServerAndAgentPropertyList(), tableID.get(AGENT_PROP_TABLE_NAME)));
            } else if(wantToRefresh.equalsIgnoreCase("agent_service_table") ||  wantToRefresh.equalsIgnoreCase("driver_service_table")){
                // isAgentDriverUpdated is set only when the update returns null; on any other
                // result the key is left out of the reply.
                if(serverAgent.updateAgentDriverStatus() == null){
                    syncDataMap.put("isAgentDriverUpdated", false);
                }
                allAgentStatus = serverAgent.getDriverAndAgentStatus();
                syncDataMap.put("DRIVER_SERVICE_TABLE", getTableValues((ArrayList<HashMap<String, Object>>) allAgentStatus.get("driverData"), tableID.get(AGENT_AND_DRIVER_TABLE_NAME)));
                syncDataMap.put("AGENT_SERVICE_TABLE", getTableValues((ArrayList<HashMap<String, Object>>) allAgentStatus.get("agentData"), tableID.get(AGENT_AND_DRIVER_TABLE_NAME)));
            }
            // Shared tail for all three branches, each of which must have set allAgentStatus.
            syncDataMap.put("AGENT_STATUS", allAgentStatus.get("overallStatus"));
            syncDataMap.put("LAST_COMM_TIME", serverAgent.getCommunicationTimeAndStatus());
            JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(syncDataMap));
        } catch (Exception e) {
            syncDataMap.put("ERROR", true);
            syncDataMap.put("MESSAGE", e.getMessage());
            JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(syncDataMap));
            logger.log(Level.INFO, "Exception while checking HTTP connectoin: {0} ", e);
        }
    }

    /**
     * Installs the agent or removes it and returns every table. Like the sync handlers, failures
     * are logged and answered with ERROR=true and the exception message.
     */
    public void installuninstallAgent(HttpServletRequest request, HttpServletResponse response) throws Exception {
        try {
            // Unlike the DATA_OBJECT handlers, this reads AGENT_OBJECT, and the id comes from
            // AGENT_ID as a JSON long, not a parsed string.
            JSONObject jsonData = new JSONObject(request.getParameter("AGENT_OBJECT"));
            Long serverID = jsonData.getLong("AGENT_ID");
            // Created inside the try, so on failure the reply is a new map holding only ERROR and
            // MESSAGE.
            HashMap<Object, Object> returnListMap = new HashMap<Object, Object>();
            ComputerAgent serverAgent = ComputerAgentUtil.getServerAgent(serverID);
            // installAgent is checked first; uninstallAgent is read only when installAgent is
            // false and must then be present, since getBoolean throws on a missing key. If both
            // are false, no action runs, but the tables are still refreshed and returned.
            if (jsonData.getBoolean("installAgent")) {
                boolean success = serverAgent.install();
                if (success) {
                    // A full configuration sync follows only a successful install, so a new agent
                    // starts with the current configurations.
                    serverAgent.SyncAllConfiguration();
                }
                returnListMap.put("installStatus", success);
                if (success) {
                    InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.CONFIG_MODULE, InternalAuditing.SEVERITY_ATTENTION, TechnicianActionsConstants.AGENT_INSTALL, "fap.auditing.server.install_agent", null, null, serverAgent.getServerName(), null, "DATASECURITY PLUS", request);
                } else {
                    InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.CONFIG_MODULE, InternalAuditing.SEVERITY_CRITICAL, TechnicianActionsConstants.AGENT_INSTALL_FAIL, "fap.auditing.server.install_agent_fail", null, null, serverAgent.getServerName(), null, "DATASECURITY PLUS", request);
                }
            } else {
                if (jsonData.getBoolean("uninstallAgent")) {
                    boolean success = serverAgent.uninstall();
                    returnListMap.put("uninstallStatus", success);
                    if (success) {
                        // Uninstall auditing reuses the install action constants and is told apart
                        // only by its message keys.
                        InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.CONFIG_MODULE, InternalAuditing.SEVERITY_ATTENTION, TechnicianActionsConstants.AGENT_INSTALL, "fap.auditing.server.uninstall_agent", null, null, serverAgent.getServerName(), null, "DATASECURITY PLUS", request);
                    } else {
                        InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.CONFIG_MODULE, InternalAuditing.SEVERITY_CRITICAL, TechnicianActionsConstants.AGENT_INSTALL_FAIL, "fap.auditing.server.uninstall_agent_fail", null, null, serverAgent.getServerName(), null, "DATASECURITY PLUS", request);
                    }
                }
            }
            // Properties and driver status are refreshed after the action so every returned table
            // shows the agent's new state.
            serverAgent.updateAgentRegEditProperities();
            serverAgent.updateAgentDriverStatus();
            HashMap<String, Object> allAgentStatus = serverAgent.getDriverAndAgentStatus();
            returnListMap.put("PROPERTY_TABLE", getTableValues(serverAgent.getServerAndAgentPropertyList(), tableID.get(AGENT_PROP_TABLE_NAME)));
            returnListMap.put("CONFIGURATION_TABLE", getTableValues(serverAgent.getConfigModificationAndSyncDetails(), tableID.get(CONFIGURATION_TABLE_NAME)));
            returnListMap.put("DRIVER_SERVICE_TABLE", getTableValues((ArrayList<HashMap<String, Object>>) allAgentStatus.get("driverData"), tableID.get(AGENT_AND_DRIVER_TABLE_NAME)));
            returnListMap.put("AGENT_SERVICE_TABLE", getTableValues((ArrayList<HashMap<String, Object>>) allAgentStatus.get("agentData"), tableID.get(AGENT_AND_DRIVER_TABLE_NAME)));
            returnListMap.put("AGENT_STATUS", allAgentStatus.get("overallStatus"));
            JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(returnListMap));
        } catch (Exception ex) {
            logger.log(Level.INFO, "Install Unistall Agent Failed", ex);
            HashMap<Object, Object> errorMap = new HashMap<Object, Object>();
            errorMap.put("ERROR", true);
            errorMap.put("MESSAGE", ex.getMessage());
            JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(errorMap));
        }
    }

    /**
     * Starts or stops the agent service and returns the service tables. Failures are logged and
     * answered with ERROR=true and the exception message.
     */
    public void startStopAgentService(HttpServletRequest request, HttpServletResponse response) throws Exception {
        try {
            JSONObject jsonData = new JSONObject(request.getParameter("AGENT_OBJECT"));
            Long serverID = jsonData.getLong("AGENT_ID");
            HashMap<Object, Object> returnListMap = new HashMap<Object, Object>();
            ComputerAgent serverAgent = ComputerAgentUtil.getServerAgent(serverID);
            // Same precedence as install: startAgent wins, and stopAgent is read only when
            // startAgent is false. With both false, only the service tables are refreshed and
            // returned.
            if (jsonData.getBoolean("startAgent")) {
                HashMap<String, Object> startInfo = serverAgent.startAgentService();
                // The full result map from the agent is returned to the client as startStopStatus,
                // not only its success flag.
                returnListMap.put("startStopStatus", startInfo);
                // SUCCESS is unboxed from the result map; if it is missing, the
                // NullPointerException is answered as an error reply.
                if((Boolean) startInfo.get("SUCCESS")){
                    InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.CONFIG_MODULE, InternalAuditing.SEVERITY_ATTENTION, TechnicianActionsConstants.AGENT_START_STOP, "fap.auditing.server.start_agent", null, null, serverAgent.getServerName(), null, "DATASECURITY PLUS", request);
                } else {
                    InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.CONFIG_MODULE, InternalAuditing.SEVERITY_CRITICAL, TechnicianActionsConstants.AGENT_START_STOP_FAIL, "fap.auditing.server.start_agent_fail", null, null, serverAgent.getServerName(), null, "DATASECURITY PLUS", request);
                }
            } else {
                if (jsonData.getBoolean("stopAgent")) {
                    HashMap<String, Object> stopInfo = serverAgent.stopAgentService();
                    returnListMap.put("startStopStatus", stopInfo);
                    if((Boolean) stopInfo.get("SUCCESS")){
                        InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.CONFIG_MODULE, InternalAuditing.SEVERITY_ATTENTION, TechnicianActionsConstants.AGENT_START_STOP, "fap.auditing.server.stop_agent", null, null, serverAgent.getServerName(), null, "DATASECURITY PLUS", request);
                    } else {
                        InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.CONFIG_MODULE, InternalAuditing.SEVERITY_CRITICAL, TechnicianActionsConstants.AGENT_START_STOP_FAIL, "fap.auditing.server.stop_agent_fail", null, null, serverAgent.getServerName(), null, "DATASECURITY PLUS", request);
                    }
                }
            }
            // Driver status is refreshed after the start or stop so the service tables show the
            // service's new state.
            serverAgent.updateAgentDriverStatus();
            HashMap<String, Object> allAgentStatus = serverAgent.getDriverAndAgentStatus();
            returnListMap.put("DRIVER_SERVICE_TABLE", getTableValues((ArrayList<HashMap<String, Object>>) allAgentStatus.get("driverData"), tableID.get(AGENT_AND_DRIVER_TABLE_NAME)));
            returnListMap.put("AGENT_SERVICE_TABLE", getTableValues((ArrayList<HashMap<String, Object>>) allAgentStatus.get("agentData"), tableID.get(AGENT_AND_DRIVER_TABLE_NAME)));
            returnListMap.put("AGENT_STATUS", allAgentStatus.get("overallStatus"));
            JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(returnListMap));
        } catch (Exception ex) {
            logger.log(Level.INFO, "Start or stop agent service remotely failed", ex);
            HashMap<Object, Object> errorMap = new HashMap<Object, Object>();
            errorMap.put("ERROR", true);
            errorMap.put("MESSAGE", ex.getMessage());
            JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(errorMap));
        }
    }

    /**
     * Builds one table block for the client from framework settings keyed by tableID. The column
     * settings serve as tableHeadingList and, together with the table's SELECTCOLUMN value, filter
     * tableData into tableDataList; the action and method lists come from the same id. The driver
     * and agent tables share one id, so they get the same columns and actions.
     */
    private HashMap<Object, Object> getTableValues(ArrayList<HashMap<String, Object>> tableData, Object tableID) throws Exception{
        HashMap<Object, Object> tableValues = new HashMap<>();
        ArrayList<HashMap<String, Object>> tableConfigList = FrameworkTableUtil.getTableColumn(tableID);
        Row tableRow = FrameworkTableUtil.getTableInfo(tableID);
        // SELECTCOLUMN must be set in the table info row, since toString is called on it directly.
        tableValues.put("tableDataList", FrameworkTableUtil.getConfiguredDataList(tableConfigList, tableData, tableRow.get("SELECTCOLUMN").toString() ));
        tableValues.put("tableHeadingList",tableConfigList);
        // Left null, so the client receives these tables without a navigation object.
        tableValues.put("navigationObject",null);
        tableValues.put("tableActionList", FrameworkTableUtil.getDataActionsList(tableID));
        tableValues.put("tableMethod", FrameworkTableUtil.getActionsMethodList(tableID));
        return tableValues;
    }

}
