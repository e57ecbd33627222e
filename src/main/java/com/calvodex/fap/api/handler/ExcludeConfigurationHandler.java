/*
 * Serves the HTTP calls that read and update exclusion settings: excluded file types, users,
 * computer accounts and exclude rules. Parsing and response writing happen here, and the lookups
 * and updates are delegated to ExcludeConfigurationManager, with results sent as JSON through
 * JsonResponse. The UI read call takes a server ID and optional domain ID from the DATA_OBJECT
 * parameter. When no usable domain ID is given, it resolves the domain from the audited server.
 * The agent read call takes its IDs from request headers, and the update call hands the parsed
 * JSON straight to the manager. One lazily created instance serves every caller.
 */
package com.calvodex.fap.api.handler;

import com.calvodex.fap.api.APIUtil;
import com.calvodex.fap.api.JsonResponse;
import com.calvodex.fap.auditing.server.FileServerManager;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.config.exclude.ExcludeConfigurationManager;
import com.calvodex.fileauditplus.objects.server.ComputerObject;

import java.util.ArrayList;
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
     * Declared volatile so the double-checked locking in getInstance cannot hand another thread a
     * reference to a partly constructed object.
     */
    private static volatile ExcludeConfigurationHandler instance = null;
    private static final AdventNetResourceBundle RB = ResourceBundleMgr.getInstance().getBundle();

    /**
     * Gets singleton instance of ExcludeConfigurationHandler
     *
     * @return ExcludeConfigurationHandler instance
     */
    public static ExcludeConfigurationHandler getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both passed the outer check from each creating an instance.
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

    public void getExcludeConfiguration(HttpServletRequest request, HttpServletResponse response) throws Exception {
        JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
        HashMap<Object, Object> returnListMap = new HashMap<>();
        // This call sits outside the try, so its failure propagates to the caller. The list itself
        // is added to the response only after the try, so it is returned even when the lookups
        // inside fail.
        ArrayList<HashMap<String, Object>> rule = ExcludeConfigurationManager.getRuleVariables();
        ArrayList<HashMap<String, Object>> rulemap = new ArrayList<>();

        // Both IDs stay null unless set below; serverID stays null when the request has no
        // SERVER_ID.
        Object serverID = null;
        Object domainID = null;

        try {
            rulemap = ExcludeConfigurationManager.getRuleAndConditionVariableMapping();
            returnListMap.put("rulemap", rulemap);
            if (jsonData.has("SERVER_ID")) {
                serverID = jsonData.getLong("SERVER_ID");
            }
            // A missing DOMAIN_ID, or one equal to 0, makes the code take the domain from the
            // server record. If SERVER_ID is also absent, the cast unboxes null and throws, and
            // the catch leaves the response holding only rulemap and rule.
            if (!jsonData.has("DOMAIN_ID") || jsonData.getInt("DOMAIN_ID") == 0) {
                ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject((long) serverID);
                domainID = cObj.getDomainID();
                // Put into the map before the CAP check, so the flag is still returned when the
                // CAP branch throws.
                returnListMap.put("isWorkgroupServer", !cObj.isDomainServer());
                if (cObj.isClusterCAPServer()) {
                    returnListMap.put("isCAPServer", true);
                    // Throwing skips the four exclusion lookups. After logging, the response
                    // carries rulemap, isWorkgroupServer, isCAPServer and rule, but no exclusion
                    // lists.
                    throw new Exception("cannot get exclude config for CAP server");
                }
            } else {
                domainID = jsonData.get("DOMAIN_ID");
            }
            // All four lookups use the same domainID and serverID pair. When DOMAIN_ID was
            // supplied directly and SERVER_ID was not, serverID is null here.
            ArrayList<HashMap<String, Object>> filetype = ExcludeConfigurationManager.getExcludedFileTypes(domainID, serverID);
            ArrayList<HashMap<String, Object>> user = ExcludeConfigurationManager.getExcludedUsers(domainID, serverID);
            ArrayList<HashMap<String, Object>> computeraccount = ExcludeConfigurationManager.getExcludedComputerAccounts(domainID, serverID);
            ArrayList<HashMap<String, Object>> excluderule = ExcludeConfigurationManager.getExcludeRules(domainID, serverID);

            returnListMap.put("filetype", filetype);
            returnListMap.put("user", user);
            returnListMap.put("computeraccount", computeraccount);
            returnListMap.put("excluderule", excluderule);
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Get exclude configuration Error", e);
        }
        returnListMap.put("rule", rule);
        JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(returnListMap));

    }

    public void getExcludeConfigurationForAgent(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The IDs come from the AGENTID and DOMAINID headers as strings, not from DATA_OBJECT. A
        // missing header yields null.
        String agentID = request.getHeader("AGENTID");
        String domainID = request.getHeader("DOMAINID");
        ExcludeConfigurationManager exmanager = ExcludeConfigurationManager.getInstance();
        JSONArray excludeArray = exmanager.getExcludeConfigurationForAgent(agentID, domainID);
        // An empty result is replaced by an object carrying error_msg, so the caller receives
        // either a JSON array or a JSON object.
        if (excludeArray.length() > 0) {
            JsonResponse.getInstance().sendResponse(response, excludeArray.toString());
        } else {
            JSONObject jObj = new JSONObject();
            jObj.put("error_msg", "No Server or Domain Exclude Configured");
            JsonResponse.getInstance().sendResponse(response, jObj.toString());
        }
    }

    public void setExcludeConfiguration(HttpServletRequest request, HttpServletResponse response) throws Exception {
        JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
        // On failure a stack trace is printed and the exception is passed on to the caller.
        try {
            boolean exclude_state = ExcludeConfigurationManager.getInstance().updateExcludeConfiguration(jsonData);

            HashMap<Object, Object> returnListMap = new HashMap<>();
            returnListMap.put("success", exclude_state);
            // success_msg carries the resource key, not translated text. It is sent even when
            // updateExcludeConfiguration returns false.
            returnListMap.put("success_msg", "fap.exclude.successfulyy_configured");
            JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(returnListMap));
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

    }

    public void deleteExcludeConfiguration(HttpServletRequest request, HttpServletResponse response) throws Exception {
    }
}
