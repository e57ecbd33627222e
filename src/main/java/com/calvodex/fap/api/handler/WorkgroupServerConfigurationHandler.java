/*
 * Handles one request that either re-checks and saves a workgroup server's credentials or adds or
 * updates a workgroup server, depending on SHARE_ACTION. The password comes from the request or,
 * when absent, from the stored credentials of the server named by SERVER_ID;
 * ADHandler.verifyServer then checks the completed data. The outcome picks the message keys
 * returned to the client and the severity, action type and message key of an internal-audit
 * record. The response is the message map as JSON. Unlike the other handler, exceptions here are
 * logged and rethrown.
 */
package com.calvodex.fap.api.handler;

import com.calvodex.fap.api.JsonResponse;
import com.calvodex.fap.auditing.server.FileServerManager;
import com.calvodex.fap.common.server.ADHandler;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fileauditplus.constants.AuditingModuleConstants;
import com.calvodex.fileauditplus.constants.TechnicianActionsConstants;
import com.calvodex.fileauditplus.objects.internalauditing.InternalAuditing;
import com.calvodex.fileauditplus.objects.server.ComputerObject;

import java.util.HashMap;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class WorkgroupServerConfigurationHandler {

    private static Logger logger = Logger.getLogger(WorkgroupServerConfigurationHandler.class.getName());
    /**
     * Loaded once when the class initializes and shared by every call.
     */
    private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();

    private static volatile WorkgroupServerConfigurationHandler instance = null;

    /**
     * saveConfiguration is static, so calling it does not need this instance.
     */
    public static WorkgroupServerConfigurationHandler getInstance() {
        if (instance == null) {
            synchronized (WorkgroupServerConfigurationHandler.class) {
                if (instance == null) {
                    instance = new WorkgroupServerConfigurationHandler();
                }
            }
        }
        return instance;
    }

    private WorkgroupServerConfigurationHandler() {
    }

    public static void saveConfiguration(HttpServletRequest request, HttpServletResponse response) throws Exception {
        try {
            HashMap<Object, Object> messageMap = new HashMap<Object, Object>();
            JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
            String hostName = jsonData.getString("SERVER_NAME");
            String shareAction = jsonData.getString("SHARE_ACTION");
            boolean valid = false;
            String password = null;
            // Without PASSWORD, SERVER_ID is required; it is read through toString, so a number or
            // a numeric string both parse.
            if (jsonData.has("PASSWORD")) {
                password = jsonData.getString("PASSWORD");
            } else {
                ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(Long.parseLong(jsonData.get("SERVER_ID").toString()));
                Properties properties = cObj.getCredentialsMapFromDB();
                password = properties.getProperty("PASSWORD");
            }
            // Writing the password back into jsonData lets verifyServer and the later save or
            // configure calls see it either way.
            jsonData.put("PASSWORD", password);
            // Verification runs before the action branch, and its result decides the outcome of
            // every branch.
            valid = ADHandler.verifyServer(jsonData);
            // For modifyCredentials the configuration is saved only when verification passes; a
            // failure saves nothing and is audited as critical UPDATE_FAIL.
            if (shareAction.equalsIgnoreCase("modifyCredentials")) {
                if (valid) {
                    messageMap.put("MODIFY_CREDENTIALS_SUCCESS_MESSAGE", rb.getString("credentials authenticated"));
                    FileServerManager.addWorkgroupServerConfiguration(jsonData);
                    InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.CONFIG_MODULE, InternalAuditing.SEVERITY_ATTENTION, TechnicianActionsConstants.UPDATE, "fap.auditing.server.crediential_update_workgroup_success", null, null, hostName, null, "DATASECURITY PLUS", request);
                } else {
                    messageMap.put("MODIFY_CREDENTIALS_ERROR_MESSAGE", rb.getString("fap.workgroup.mismatched_data"));
                    InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.CONFIG_MODULE, InternalAuditing.SEVERITY_CRITICAL, TechnicianActionsConstants.UPDATE_FAIL, "fap.auditing.server.crediential_update_workgroup_fail", null, null, hostName, null, "DATASECURITY PLUS", request);

                }
            } else {
                // These defaults are replaced, since every path below assigns severity, action
                // type and message key.
                Long severity = InternalAuditing.SEVERITY_ATTENTION;
                Long actionType = TechnicianActionsConstants.CREATE;
                String auditMessage = "";
                
                if (valid) {
                    // ALL runs the full configuration; any other action that is not
                    // modifyCredentials goes to updateServerShares.
                    if (shareAction.equalsIgnoreCase("ALL")) {
                        // messageMap is replaced by the manager's result; a null result falls to
                        // the last case and is audited as critical CREATE_FAIL.
                        messageMap = FileServerManager.getInstance().configureWorkgroupServer(jsonData);
                        if (messageMap != null && messageMap.containsKey("AGENT_INSTALLED")) {
                            actionType = TechnicianActionsConstants.CREATE;
                            severity = InternalAuditing.SEVERITY_ATTENTION;
                             // AGENT_INSTALLED is tested before LICENSE_EXCEEDED, so a map holding
                             // both is audited as an add; the cast needs a Boolean value.
                             if((boolean) messageMap.get("AGENT_INSTALLED")){
                              auditMessage = "fap.auditing.workgroupserver.add_server";
                            } else {
                                 auditMessage = "fap.auditing.workgroupserver.server_added_agent_not_installed";
                             }
                        }else if (messageMap != null && messageMap.containsKey("LICENSE_EXCEEDED")) {
                            actionType = TechnicianActionsConstants.CREATE_FAIL;
                            severity = InternalAuditing.SEVERITY_TROUBLE;
                            auditMessage = "fap.auditing.workgroupserver.server_add_fail_licence_limit_reach";
                        }else {
                            actionType = TechnicianActionsConstants.CREATE_FAIL;
                            severity = InternalAuditing.SEVERITY_CRITICAL;
                            auditMessage = "fap.auditing.workgroupserver.add_server_fail";
                        }
                    } else {
                        // Success is judged only by the presence of SUCCESS_MESSAGE in the
                        // returned map.
                        messageMap = FileServerManager.getInstance().updateServerShares(jsonData);
                         if (messageMap != null && messageMap.containsKey("SUCCESS_MESSAGE")) {
                             actionType = TechnicianActionsConstants.UPDATE;
                             severity = InternalAuditing.SEVERITY_ATTENTION;
                             auditMessage = "fap.auditing.workgroupserver.update_server";
                         }else {
                             actionType = TechnicianActionsConstants.UPDATE_FAIL;
                             severity = InternalAuditing.SEVERITY_CRITICAL;
                             auditMessage = "fap.auditing.workgroupserver.update_server_fail";
                         }
                    }
                } else {
                    // Failed verification is audited as CREATE_FAIL even when the request was a
                    // share update.
                    messageMap.put("CREDENTIALS_ERROR_MESSAGE", rb.getString("fap.workgroup.mismatched_data"));
                    actionType = TechnicianActionsConstants.CREATE_FAIL;
                    severity = InternalAuditing.SEVERITY_CRITICAL;
                    auditMessage = "fap.auditing.workgroupserver.msimatchedData";
                }
                // Exactly one audit record is written per call on this path, after the outcome is
                // known.
                InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.CONFIG_MODULE, severity, actionType, auditMessage, null, null, hostName, null, "DATASECURITY PLUS",request);
            }
            JsonResponse.getInstance().sendResponse(response, com.calvodex.fap.api.APIUtil.getInstance().mapToJSONString(messageMap));
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Add servers Error", ex);
            // Rethrowing passes the error to the caller after logging, unlike the handlers that
            // only log.
            throw ex;
        }
    }
}
