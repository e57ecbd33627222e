/*
 * Handles remote agent management for an audited server: installing or uninstalling the agent,
 * starting or stopping its service, syncing configuration sections, and refreshing its status.
 * Each method parses the AGENT_OBJECT request parameter and uses AGENT_ID as the server ID. It
 * gets the server's ComputerAgent from ComputerAgentUtil, calls it, and returns the results as a
 * JSON map. Install/uninstall and start/stop log failures and rethrow them. The sync, sync-details
 * and status methods only log failures, so no response body is written on those paths. One lazily
 * created, volatile-published instance is shared.
 */
package com.calvodex.fap.api.handler;

import com.adventnet.persistence.Row;
import com.calvodex.fap.api.APIUtil;
import com.calvodex.fap.api.JsonResponse;
import com.calvodex.fap.auditing.server.fileaudit.FileServerHandler;
import com.calvodex.fap.common.server.agent.AgentAndDriverStatus;
import com.calvodex.fap.common.server.agent.ComputerAgent;
import com.calvodex.fap.common.server.agent.ComputerAgentUtil;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class ManageAgentHandler {

    private static Logger logger = Logger.getLogger(ManageAgentHandler.class.getName());
    private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();
    private static volatile ManageAgentHandler instance = null;

    /**
     * Gets singleton instance of ManageAgentHandler
     *
     * @return ManageAgentHandler instance
     */
    public static ManageAgentHandler getInstance() {
        if (instance == null) {
            synchronized (ManageAgentHandler.class) {
                if (instance == null) {
                    instance = new ManageAgentHandler();
                }
            }
        }
        return instance;
    }

    public void installuninstallAgent(HttpServletRequest request, HttpServletResponse response) throws Exception {
        try {
            JSONObject jsonData = new JSONObject(request.getParameter("AGENT_OBJECT"));
            // AGENT_ID carries the server's ID and keys both the server-info lookup and the agent
            // lookup.
            Long serverID = jsonData.getLong("AGENT_ID");
            HashMap<String, Object> serverInfo = FileServerHandler.getServerInfo(serverID);
            HashMap<Object, Object> returnListMap = new HashMap<>();
            ComputerAgent serverAgent = ComputerAgentUtil.getServerAgent(serverID);
            // installAgent must be present, because getBoolean throws on a missing key.
            // uninstallAgent is read only when installAgent is false, so install wins when both
            // are true. When both are false the response is an empty map.
            if (jsonData.getBoolean("installAgent")) {
                serverInfo.put("installAction", "install");
                boolean success = serverAgent.install();
                returnListMap.put("installStatus", success);
                if (success) {
                    // The status refresh and configuration sync run only after a successful
                    // install. A sync failure is logged and swallowed, so installStatus is still
                    // reported as true.
                    serverAgent.updateAgentDriverStatus();
                    try {
                        serverAgent.SyncAllConfiguration(); //sync all configuration
                    } catch (Exception e) {
                        logger.log(Level.SEVERE, "exception while sync", e);
                    }
                }
            } else if (jsonData.getBoolean("uninstallAgent")) {
                serverInfo.put("installAction", "uninstall");
                // Uninstall refreshes the status on success but does not sync configuration.
                boolean success = serverAgent.uninstall();
                returnListMap.put("uninstallStatus", success);
                if (success) {
                    serverAgent.updateAgentDriverStatus();
                }
            }
            JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(returnListMap));
        } catch (Exception ex) {
            logger.log(Level.INFO, "Install Unistall Agent Failed", ex);
            // The exception is rethrown after logging, so no response is written here and the
            // caller's error handling decides the reply.
            throw ex;
        }
    }

    public void startStopAgentService(HttpServletRequest request, HttpServletResponse response) throws Exception {
        try {
            JSONObject jsonData = new JSONObject(request.getParameter("AGENT_OBJECT"));
            Long serverID = jsonData.getLong("AGENT_ID");
            HashMap<Object, Object> returnListMap = new HashMap<>();
            ComputerAgent serverAgent = ComputerAgentUtil.getServerAgent(serverID);
            // Same precedence as install: startAgent is required and checked first, and stopAgent
            // is read only when startAgent is false. startStopStatus holds whatever the service
            // call returns.
            if (jsonData.getBoolean("startAgent")) {
                returnListMap.put("startStopStatus", serverAgent.startAgentService());
            } else if (jsonData.getBoolean("stopAgent")) {
                returnListMap.put("startStopStatus", serverAgent.stopAgentService());
            }
            JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(returnListMap));
        } catch (Exception ex) {
            logger.log(Level.INFO, "Start or stop agent service remotely failed", ex);
            throw ex;
        }
    }

    public void syncAgentInformation(HttpServletRequest request, HttpServletResponse response) {
        try {
            JSONObject jsonData = new JSONObject(request.getParameter("AGENT_OBJECT"));
            HashMap<Object, Object> returnListMap = new HashMap<>();
            Long serverID = jsonData.getLong("AGENT_ID");
            ComputerAgent serverAgent = ComputerAgentUtil.getServerAgent(serverID);
            // Each flag is optional because of the has() guard, and each set flag adds one
            // independent sync in a fixed order. For example,
            // {"AGENT_ID":5,"isAlertProfile":true,"isServerConf":true} runs three syncs and
            // returns alertProfileSync, serverConfSync and serverReportCOnfSync.
            if (jsonData.has("isAlertProfile") && jsonData.getBoolean("isAlertProfile")) {
                returnListMap.put("alertProfileSync", serverAgent.syncConfiguration(ComputerAgentUtil.ALERT_CONF));
            }
            if (jsonData.has("isReportProfile") && jsonData.getBoolean("isReportProfile")) {
                returnListMap.put("reportProfileSync", serverAgent.syncConfiguration(ComputerAgentUtil.REPORT_CONF));
            }
            if (jsonData.has("isExcludeProfile") && jsonData.getBoolean("isExcludeProfile")) {
                returnListMap.put("excludeProfileSync", serverAgent.syncConfiguration(ComputerAgentUtil.EXCLUDE_CONF));
            }
            if (jsonData.has("isProtocolInfo") && jsonData.getBoolean("isProtocolInfo")) {
                returnListMap.put("protocolInfoSync", serverAgent.syncConfiguration(ComputerAgentUtil.PROTOCOL_CONF));
            }
            if (jsonData.has("isServerConf") && jsonData.getBoolean("isServerConf")) {
                // This single flag triggers two syncs, first SERVER_CONF and then
                // SERVER_REPORT_CONF. The second result's key is used exactly as written, casing
                // included.
                returnListMap.put("serverConfSync", serverAgent.syncConfiguration(ComputerAgentUtil.SERVER_CONF));
                returnListMap.put("serverReportCOnfSync", serverAgent.syncConfiguration(ComputerAgentUtil.SERVER_REPORT_CONF));
            }

            JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(returnListMap));
        } catch (Exception ex) {
            // The failure is logged at INFO and not rethrown. Because sendResponse is the last
            // step in the try, no body is written when any earlier step fails.
            logger.log(Level.INFO, "Sync Agent Info Failed", ex);
        }
    }

    public void getSyncDetails(HttpServletRequest request, HttpServletResponse response) {
        try {
            JSONObject jsonData = new JSONObject(request.getParameter("AGENT_OBJECT"));
            Long serverID = jsonData.getLong("AGENT_ID");

            HashMap<Object, Object> returnListMap = new HashMap<>();
            ComputerAgentUtil.getServerAgent(serverID);
            JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(returnListMap));
        } catch (Exception ex) {
            logger.log(Level.INFO, "Get Sync Details Failed", ex);
        }
    }

    public void updateAgentStatus(HttpServletRequest request, HttpServletResponse response) {
        try {
            JSONObject jsonData = new JSONObject(request.getParameter("AGENT_OBJECT"));
            Long serverID = jsonData.getLong("AGENT_ID");
            ComputerAgent serverAgent = ComputerAgentUtil.getServerAgent(serverID);
            // updateAgentDriverStatus refreshes the stored status and returns the agent's detail
            // row. A null row means the status could not be read.
            Row agentdetailRow = serverAgent.updateAgentDriverStatus();
            HashMap<Object, Object> returnListMap = new HashMap<>();
            if (agentdetailRow != null) {
                // AGENT_STATUS is stored as a string and parsed to an Integer before translation,
                // for example "2" becomes 2 and is passed to getI18nString. A non-numeric value
                // throws NumberFormatException, which is logged below and leaves no response.
                returnListMap.put("agentStatus", AgentAndDriverStatus.getI18nString(Integer.valueOf((String) agentdetailRow.get("AGENT_STATUS"))));
            } else {
                // The fallback status is a localized message from the shared resource bundle, not
                // a status code.
                returnListMap.put("agentStatus", rb.getString("fap.agent.status_cannot_be_retrieved"));
            }
            JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(returnListMap));
        } catch (Exception ex) {
            logger.log(Level.INFO, "Update Agent Status Failed", ex);
        }
    }

}
