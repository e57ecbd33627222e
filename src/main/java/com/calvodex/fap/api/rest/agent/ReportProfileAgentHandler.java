/*
 * Two agent-facing endpoints answer from request headers and reply with a JSON object through
 * JsonResponse. getServerInfo finds a server by its AgentName and DomainName headers and returns
 * its stored IDs and UID along with this host's FQDN and IP. getReportProfilesForAgent checks the
 * AgentId and UID headers against the stored computer object. On a match it assembles the agent's
 * full configuration: server details, configured shares, audit and alert profiles, cluster
 * settings, server report and exclude settings. It then stamps the agent's sync times.
 */
package com.calvodex.fap.api.rest.agent;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.calvodex.fap.api.APIUtil;
import com.calvodex.fap.api.JsonResponse;
import com.calvodex.fap.auditing.server.FileServerManager;
import com.calvodex.fap.auditing.server.fileaudit.FileServerHandler;
import com.calvodex.fap.auditing.server.shares.FAPSharesHandler;
import com.calvodex.fap.common.server.AgentReportProfileActionEnum;
import com.calvodex.fap.common.server.agent.ComputerAgent;
import com.calvodex.fap.common.server.agent.ComputerAgentUtil;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.config.serverreport.scheduler.ServerReportConfigurationManager;
import com.calvodex.fileauditplus.modules.exclude.ExcludeConfigurationManager;
import com.calvodex.fileauditplus.objects.server.ComputerObject;
import com.calvodex.fileauditplus.objects.server.WinClusterCAPServer;
import com.calvodex.fileauditplus.objects.server.WinClusterNode;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportProfileAgentHandler {

    private static Logger logger = Logger.getLogger(ReportProfileAgentHandler.class.getName());

    /**
     * Volatile so the double-checked locking in getInstance publishes only a fully built instance.
     */
    private static volatile ReportProfileAgentHandler instance = null;

    public static ReportProfileAgentHandler getInstance() {

        if (instance == null) {
            synchronized (ReportProfileAgentHandler.class) {
                if(instance==null){
                    instance= new ReportProfileAgentHandler();
                }
            }
        }
        return instance;
    }

    private ReportProfileAgentHandler() {

    }

    private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();

    public void getReportProfilesForAgent(HttpServletRequest request, HttpServletResponse response) throws Exception {
        HashMap serverInfo = new HashMap();
        JSONObject jobj = new JSONObject();
        // AgentName is used only to gate the configuration branch and in the log message; identity
        // comes from AgentId and UID.
        String serverName = request.getHeader("AgentName");

        String serveridString = request.getHeader("AgentId");
        Long serverid = null;
        // A missing or empty AgentId leaves serverid null, which leads to the "Invalid Agent Name"
        // reply. A non-numeric value throws NumberFormatException instead.
        if(serveridString!=null && !serveridString.isEmpty()) {
            serverid = Long.parseLong(serveridString);
        }

        String uidString = request.getHeader("UID");
        Long agentuid = null ;
        if(uidString!=null && !uidString.isEmpty()) {
            agentuid = Long.parseLong(request.getHeader("UID"));
        }

        if (serverid != null) {
            ComputerObject cObj  = FileServerManager.getInstance().getAuditComputerObject(serverid);
            // Any of these cases gets the same UID error: no stored server, a disabled server, no
            // UID header, or a differing UID. For example, a stored UID of 42 against a header
            // value of 41 is rejected.
            if((cObj == null) || !cObj.isEnabled() || (agentuid==null) || !cObj.getAgentUID().equals(agentuid)) {
                logger.log(Level.SEVERE, "uid in server  does not match uid in agent " + agentuid);
                jobj.put("error_msg", "Error: UID did not match.");
            }
            else {
                Criteria criteria =new Criteria(Column.getColumn("FAPReportProfileDetails", "IS_ENABLED"),true,QueryConstants.EQUAL);
                // Without an AgentName header, neither an error nor configuration is added, so the
                // reply is an empty JSON object.
                if (serverName != null && serverid != null) {
                    serverInfo = FileServerHandler.getServerInfo(serverid);
                    if (serverInfo != null) {
                        JSONObject serverObject = new JSONObject();
                        serverObject.put("AGENT_ID", serverInfo.get("FILE_SERVER_ID"));
                        serverObject.put("DOMAIN_ID", serverInfo.get("DOMAIN_ID"));
                        serverObject.put("IS_ENABLED", (Boolean) serverInfo.get("IS_ENABLED"));
                        serverObject.put("ReportInfo", FileServerHandler.getReportConf());
                        jobj.put("serverInfo", serverObject);
                        jobj.put("ALL_CONFIGURED_SHARES", APIUtil.getInstance().listToJSONArray(FAPSharesHandler.getMonitorObjects(serverid, 1, null, null, false)));
                        // The same property map is reused. With is_alert false it fetches the
                        // audit profiles, and with is_alert true the alert profiles. Domain-level
                        // profiles are appended to each list unless the server is a workgroup
                        // server.
                        HashMap<String, Object> reportProfileProperties = new HashMap<String, Object>();
                        reportProfileProperties.put("IS_AGENT",Boolean.TRUE);
                        reportProfileProperties.put("is_alert",Boolean.FALSE);
                        ArrayList<HashMap<String, Object>> ret = cObj.getAccessProfilesList(reportProfileProperties);
                        if (!cObj.isWorkGroupServer()) {
                            ret.addAll(cObj.getAccessProfilesListForDomain(reportProfileProperties));
                        }
                        reportProfileProperties.put("is_alert",Boolean.TRUE);
                        ArrayList<HashMap<String, Object>> alertReturn = cObj.getAccessProfilesList(reportProfileProperties);
                        if (!cObj.isWorkGroupServer()) {
                            alertReturn.addAll(cObj.getAccessProfilesListForDomain(reportProfileProperties));
                        }
                        if (ret != null) {
                            jobj.put("auditProfiles", APIUtil.getInstance().listToJSONArray(ret));
                        }
                        if (alertReturn != null) {
                            jobj.put("alertProfiles", APIUtil.getInstance().listToJSONArray(alertReturn));
                        }
                        // For a cluster node, each CAP server's cluster configuration is added in
                        // the order getCAPServersList returns. The cast relies on isClusterNode
                        // meaning the object is a WinClusterNode.
                        if (cObj.isClusterNode()) {
                            WinClusterNode clusteNodeObj = (WinClusterNode) cObj;
                            Long[] capServerListArray = clusteNodeObj.getCAPServersList();
                            JSONArray jArray = new JSONArray();

                            for (Long capServerID : capServerListArray) {
                                WinClusterCAPServer capServer = (WinClusterCAPServer) FileServerManager.getInstance().getAuditComputerObject(capServerID);
                                jArray.put(capServer.getClusterConf());
                            }
                            jobj.put("clusterConf", jArray);
                        }

                        HashMap<Object, Object> serverReportConf = ServerReportConfigurationManager.getInstance().getServerConfiguration();
                        if (serverReportConf != null) {
                            jobj.put("Server_Reports_Configuration", APIUtil.getInstance().mapToJSONObject(serverReportConf));
                        }
                        // The action is sent as the enum ordinal, so reordering
                        // AgentReportProfileActionEnum changes the number agents receive.
                        jobj.put("REPORT_PROFILE_ACTION", AgentReportProfileActionEnum.UPDATE_ALL.ordinal());
                        jobj.put("EXCLUDE_CONFIGURATION", ExcludeConfigurationManager.getExcludeConfigurationForAgent(serverid.toString(), serverInfo.get("DOMAIN_ID")));
                        // Sync times for report, alert and exclude configuration, plus the last
                        // HTTP contact time, are recorded only after the whole payload is built.
                        // If an earlier step throws, none are recorded.
                        ComputerAgent serverAgent = ComputerAgentUtil.getServerAgent(serverid);
                        serverAgent.updateSyncTime(ComputerAgentUtil.REPORT_CONF);
                        serverAgent.updateSyncTime(ComputerAgentUtil.ALERT_CONF);
                        serverAgent.updateSyncTime(ComputerAgentUtil.EXCLUDE_CONF);
                        serverAgent.updateLastHTTPComunication(System.currentTimeMillis());
                    } else {
                        jobj.put("error_msg", "Error: Invalid Agent Name");
                    }

                }
            }
        } else {
            logger.log(Level.SEVERE, "Not configured server : " + serverName);
            jobj.put("error_msg", "Error: Invalid Agent Name");
        }
        JsonResponse.getInstance().sendResponse(response, jobj.toString());
    }

    /**
     * No UID check happens here; the server is found by name and domain alone.
     */
    public void getServerInfo(HttpServletRequest request, HttpServletResponse response) throws Exception{
        HashMap serverInfo = null;
        String content_type = request.getContentType();
        String serverName = request.getHeader("AgentName");
        String domainName = request.getHeader("DomainName");
        serverInfo = FileServerHandler.getServerInfo(serverName, domainName);
        JSONObject jobj = new JSONObject();
        if(serverInfo==null){
            jobj.put("error", "No Server Info Found on the Product Server");
        }else{
            jobj.put("AGENT_ID", serverInfo.get("FILE_SERVER_ID"));
            jobj.put("DOMAIN_ID", serverInfo.get("DOMAIN_ID"));
            jobj.put("UID", serverInfo.get("AGENT_UID"));
            // FQDN and IP come from InetAddress.getLocalHost, so they describe the machine running
            // this handler, not the agent.
            jobj.put("ServerFQDN", InetAddress.getLocalHost().getCanonicalHostName());
            jobj.put("ServerIP", InetAddress.getLocalHost().getHostAddress());
        }
        JsonResponse.getInstance().sendResponse(response,jobj.toString());
    }
}
