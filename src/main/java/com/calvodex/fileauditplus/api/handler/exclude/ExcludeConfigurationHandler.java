/*
 * Reads and replaces exclude-configuration rules scoped to a domain or to a single server, taking
 * input from a JSON "DATA_OBJECT" request parameter and writing a JSON map back. The read path
 * works out the domain from the server when no usable domain ID is given, then returns the
 * server-level and domain-level rule lists side by side. The write path deletes the old
 * configuration, adds the new rules only if that delete succeeded, notifies the affected agents
 * and records an internal audit entry whose severity and message depend on the outcome. A single
 * lazily created instance is shared by all callers.
 */
package com.calvodex.fileauditplus.api.handler.exclude;

import com.calvodex.fap.api.APIUtil;
import com.calvodex.fap.api.JsonResponse;
import com.calvodex.fap.auditing.server.FileServerManager;
import com.calvodex.fap.common.server.DomainDetailsAPI;
import com.calvodex.fap.common.server.agent.ComputerAgent;
import com.calvodex.fap.common.server.agent.ComputerAgentUtil;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fileauditplus.constants.AuditingModuleConstants;
import com.calvodex.fileauditplus.constants.RuleConstants;
import com.calvodex.fileauditplus.constants.TechnicianActionsConstants;
import com.calvodex.fileauditplus.modules.exclude.ExcludeConfigurationManager;
import com.calvodex.fileauditplus.modules.rule.RuleManager;
import com.calvodex.fileauditplus.objects.internalauditing.InternalAuditing;
import com.calvodex.fileauditplus.objects.server.ComputerObject;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExcludeConfigurationHandler {

	private static Logger logger = Logger.getLogger(ExcludeConfigurationHandler.class.getName());
	/**
	 * Volatile so the double-checked lock in getInstance publishes a fully constructed object to
	 * other threads.
	 */
	private static volatile ExcludeConfigurationHandler instance = null;
	private static final AdventNetResourceBundle RB = ResourceBundleMgr.getInstance().getBundle();

	/**
	 *
	 * @return the shared ExcludeConfigurationHandler instance
	 */
	public static ExcludeConfigurationHandler getInstance() {
		// The outer check skips locking once the instance exists; the inner check stops two
		// threads that both saw null from each creating one.
		if (instance == null) {
			synchronized (ExcludeConfigurationHandler.class) {
				if (instance == null) {
					instance = new ExcludeConfigurationHandler();
				}
			}
		}
		return instance;
	}

	private ExcludeConfigurationHandler() {

	}

	/**
	 * The JSON parse sits outside the try, so a malformed DATA_OBJECT propagates, but any failure
	 * inside the try is only logged and the map built so far is still sent, giving a partial or
	 * empty result instead of an error.
	 */
	public void getExcludeConfiguration(HttpServletRequest request, HttpServletResponse response) throws Exception {
		JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
		HashMap returnListMap = new HashMap();
		Object serverID = null;
		Object domainID = null;
		try {
			if (jsonData.has("SERVER_ID")) {
				// Going through toString then parseLong accepts the ID whether it was sent as a
				// JSON number or a numeric string.
				serverID = Long.parseLong(jsonData.get("SERVER_ID").toString());
			}
			// A DOMAIN_ID of 0 counts as absent: for {"SERVER_ID":5,"DOMAIN_ID":0} the else branch
			// runs and the domain comes from server 5's computer object.
			if (jsonData.has("DOMAIN_ID") && jsonData.getInt("DOMAIN_ID") != 0) {
				domainID = Long.parseLong(jsonData.get("DOMAIN_ID").toString());
			} else {
				ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(((Long) serverID).longValue());
				domainID = cObj.getDomainID();
				// isWorkgroupServer is only present in the response when the domain was derived
				// from the server.
				returnListMap.put("isWorkgroupServer", !cObj.isDomainServer());
			}

			// The server list passes the ID in the third argument and the domain list in the
			// second, each leaving the other scope null.
			returnListMap.put("serverRuleList",
					RuleManager.getRules(null, null, serverID, RuleConstants.EXCLUDE_CONFIGURATION, null, Boolean.FALSE));
			returnListMap.put("domainRuleList",
					RuleManager.getRules(null, domainID, null, RuleConstants.EXCLUDE_CONFIGURATION, null, Boolean.FALSE));
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Get exclude configuration Error", e);
		}
		JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(returnListMap));
	}

	public void getExcludeConfigurationForAgent(HttpServletRequest request, HttpServletResponse response) throws Exception {

	}


	/**
	 * The calls run in order: resolve names, delete old rules, add new ones, notify agents, audit,
	 * then respond.
	 */
	public void setExcludeConfiguration(HttpServletRequest request, HttpServletResponse response) throws Exception {
		JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
		Long domainID = null;
		Long serverID = null;
		HashMap returnListMap = new HashMap();
		Long severity = InternalAuditing.SEVERITY_ATTENTION;
        Long actionType = TechnicianActionsConstants.CREATE;
        String auditMessage = "";
		String serverName = "";
		String domainName = "";
		try {
			if (jsonData.has("DOMAIN_ID")) {
				// Unlike the read path, a DOMAIN_ID of 0 is not treated specially here.
				domainID = jsonData.getLong("DOMAIN_ID");
				domainName = DomainDetailsAPI.getDomainName(domainID);
			}
			if (jsonData.has("SERVER_ID")) {
				serverID = jsonData.getLong("SERVER_ID");

				ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serverID);
				if (cObj != null) {
					serverName = cObj.getComputerName();
					// When a server is found, its own domain name replaces the one looked up from
					// DOMAIN_ID.
					domainName = cObj.getDomainName();
				}
			}
			// If the delete fails, no rules are added and the failure is audited, but agents are
			// still notified and an empty map is still sent.
			boolean deleteStatus = ExcludeConfigurationManager.deleteOldConfiguration(domainID, serverID);

			if (deleteStatus) {
				// RULES must be a JSON array; any other type fails the cast and lands in the
				// catch.
				int exclude_state = RuleManager.addRules((JSONArray) jsonData.get("RULES"), null, domainID, serverID,
						RuleConstants.EXCLUDE_CONFIGURATION, Boolean.FALSE);
				// "success" carries the int returned by addRules, not a boolean.
				returnListMap.put("success", exclude_state);
				returnListMap.put("success_msg", "fap.exclude.successfulyy_configured");
				severity = InternalAuditing.SEVERITY_ATTENTION;
				actionType = TechnicianActionsConstants.UPDATE;
				if (serverID != null) {
					auditMessage = "fap.auditing.server.exclude.update";
				}
				else {
					auditMessage = "fap.auditing.domain.exclude.update";
				}
			} else {
				severity = InternalAuditing.SEVERITY_CRITICAL;
				actionType = TechnicianActionsConstants.UPDATE_FAIL;
				if (serverID != null) {
					auditMessage = "fap.auditing.server.exclude.update_fail";
				}
				else {
					auditMessage = "fap.auditing.domain.exclude.update_fail";
				}
			}
			// Notification runs whatever deleteStatus was: a domain-wide change notifies every
			// server of the domain, and a server change notifies only that server's agent, stamped
			// with the current time.
			if (serverID == null) {
				ExcludeConfigurationManager.notifyAllServers(domainID);
			} else {
				ComputerAgent agentObj = ComputerAgentUtil.getServerAgent(serverID);
				agentObj.notifyConfigChangeToAgent(ComputerAgentUtil.EXCLUDE_CONF, System.currentTimeMillis());
			}

			InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.CONFIG_MODULE, severity,
                    actionType, auditMessage, null, null, serverName, domainName, "DATASECURITY PLUS", request);
			JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(returnListMap));
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Set exclude configuration Error", e);
			InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.CONFIG_MODULE, InternalAuditing.SEVERITY_CRITICAL,
                    TechnicianActionsConstants.UPDATE_FAIL, serverID != null ? "fap.auditing.server.exclude.update_fail" : "fap.auditing.domain.exclude.update_fail",
                    null, null, serverName, domainName, "DATASECURITY PLUS", request);
			throw e;
		}
	}

	public void deleteExcludeConfiguration(HttpServletRequest request, HttpServletResponse response) throws Exception {

	}

}
