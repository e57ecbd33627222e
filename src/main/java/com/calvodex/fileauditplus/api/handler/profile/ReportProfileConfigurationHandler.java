/*
 * Backs the HTTP endpoints that configure per-server report (audit) and alert profiles and the
 * alert email settings. Each method parses a JSON request parameter and, where a server is
 * involved, resolves the target ComputerObject through FileServerManager by SERVER_ID. It then
 * delegates the work to that object or to the profile managers and writes a JSON string back with
 * JsonResponse. Changing operations (email update, add or update, delete, agent sync) also record
 * an internal audit entry whose action, severity and message key follow the outcome. Exceptions
 * are not caught here; they propagate to the caller through the throws clauses. The single
 * instance is created lazily and holds no request state.
 */
package com.calvodex.fileauditplus.api.handler.profile;

import com.calvodex.fap.api.APIUtil;
import com.calvodex.fap.api.JsonResponse;
import com.calvodex.fap.auditing.server.FileServerManager;
import com.calvodex.fap.auditing.server.fileaudit.FileServerHandler;
import com.calvodex.fap.common.server.agent.ComputerAgentUtil;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.util.DBObjectUtil;
import com.calvodex.fileauditplus.constants.AuditingModuleConstants;
import com.calvodex.fileauditplus.constants.TechnicianActionsConstants;
import com.calvodex.fileauditplus.embertable.object.EmberTable;
import com.calvodex.fileauditplus.modules.profile.AlertProfileConfigurationManager;
import com.calvodex.fileauditplus.modules.profile.ReportProfileConfigurationManager;
import com.calvodex.fileauditplus.modules.rule.RuleManager;
import com.calvodex.fileauditplus.objects.internalauditing.InternalAuditing;
import com.calvodex.fileauditplus.objects.server.ComputerObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class ReportProfileConfigurationHandler {

    private static final AdventNetResourceBundle RB = ResourceBundleMgr.getInstance().getBundle();
    private static Logger logger = Logger.getLogger(ReportProfileConfigurationHandler.class.getName());
    /**
     * Volatile, so the double-checked locking in getInstance hands other threads a fully
     * constructed handler; the private constructor keeps this the only instance.
     */
    private static volatile ReportProfileConfigurationHandler instance = null;

    public static ReportProfileConfigurationHandler getInstance() {
        if (instance == null) {
            synchronized (ReportProfileConfigurationHandler.class) {
                if (null == instance) {
                    instance = new ReportProfileConfigurationHandler();
                }
            }
        }
        return instance;
    }

    private ReportProfileConfigurationHandler() {
    }

    public void updateAlertEmailNotification(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Request fields arrive as a JSON string in DATA_OBJECT; ALERTPROFILE_ID is required,
        // since getLong throws when it is missing.
        JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
        Boolean isEmailNotify = jsonData.getBoolean("IS_EMAIL_NOTIFY");
        Long alertProfileId = jsonData.getLong("ALERTPROFILE_ID");
        JSONObject jobj = new JSONObject();
        // The whole request object, not only the parsed fields, is handed to the manager, and its
        // return value goes back to the client as PROFILE_STATUS.
        jobj.put("PROFILE_STATUS", AlertProfileConfigurationManager.getInstance().updateEmailNotification(alertProfileId, jsonData));
        String profileName = null;
        if (alertProfileId != null) {
            // The profile name for the audit entry comes from the report profile lookup using the
            // same ID; if no profile is found, the entry is written with a null name.
            HashMap<String, Object> profileMap = ReportProfileConfigurationManager.getInstance().getProfileInfo(alertProfileId.toString());
            if (profileMap != null) {
                profileName = (String) profileMap.get("REPORTPROFILE_NAME");
            }
        }
        // The audit entry is recorded with ATTENTION severity whatever status the update returned.
        InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.ALERT_MODULE, InternalAuditing.SEVERITY_ATTENTION, TechnicianActionsConstants.UPDATE, "fap.auditing.alerts.update_mail", null, profileName, null, null, "DATASECURITY PLUS", request);
        JsonResponse.getInstance().sendResponse(response, jobj.toString());
    }

    /**
     * Collects, in one response, the option lists the client needs to build the alert email form:
     * mail ID and message parameters, priorities, flags and time periods. Nothing is read from the
     * request.
     */
    public void getAlertEmailNotificationParameters(HttpServletRequest request, HttpServletResponse response) throws Exception {
        JSONObject jobj = new JSONObject();

        jobj.put("mailIdParameters", AlertProfileConfigurationManager.getInstance().getMailIdParameters());
        jobj.put("priorityList", AlertProfileConfigurationManager.getInstance().getPriorityList());
        jobj.put("flagList", AlertProfileConfigurationManager.getInstance().getFlagList());
        jobj.put("messageParameters", AlertProfileConfigurationManager.getInstance().getMessageParameters());
        jobj.put("timePeriodList", AlertProfileConfigurationManager.getInstance().getTimePeriodList());
        JsonResponse.getInstance().sendResponse(response, jobj.toString());
    }

    public void getReportProfiles(HttpServletRequest request, HttpServletResponse response) throws Exception {
        JSONObject jsonData = new JSONObject(request.getParameter("SERVER_DATA"));
        Boolean isAlertProfile = Boolean.FALSE;
        // is_alert is optional; without it the request is treated as a report profile listing.
        if (jsonData.has("is_alert")) {
            isAlertProfile = jsonData.getBoolean("is_alert");
        }
        Object serverProfileTableID = null;
        Object domainProfileTableID = null;
        // Alert and report listings use different pairs of table definitions, one for server
        // profiles and one for domain profiles, read by ID from FAPEmberTableDetails. Both tables
        // receive the same request JSON.
        if (isAlertProfile) {
            serverProfileTableID = DBObjectUtil.getUVHValues("FAPEmberTableDetails", "FAPEmberTableDetails:EmberTableID:27");
            domainProfileTableID = DBObjectUtil.getUVHValues("FAPEmberTableDetails", "FAPEmberTableDetails:EmberTableID:91");
        } else {
            serverProfileTableID = DBObjectUtil.getUVHValues("FAPEmberTableDetails", "FAPEmberTableDetails:EmberTableID:3");
            domainProfileTableID = DBObjectUtil.getUVHValues("FAPEmberTableDetails", "FAPEmberTableDetails:EmberTableID:90");
        }
        EmberTable serverProfileTable = new EmberTable((Long) serverProfileTableID, jsonData);
        EmberTable domainProfileTable = new EmberTable((Long) domainProfileTableID, jsonData);
        HashMap<Object, Object> returnListMap = new HashMap<Object, Object>();
        Long serverID = jsonData.getLong("SERVER_ID");
        // SERVER_ID is required; the computer object supplies the domain-server and workstation
        // flags, which are returned alongside the server info and the two profile tables.
        ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serverID);
        returnListMap.put("SERVER_INFO", FileServerHandler.getServerInfo(serverID));
        returnListMap.put("IS_DOMAIN_SERVER", cObj.isDomainServer());
        returnListMap.put("IS_WORKSTATION", cObj.isWorkstation());
        returnListMap.put("SERVER_PROFILES", serverProfileTable.getEmberTableDataFormat());
        returnListMap.put("DOMAIN_PROFILES", domainProfileTable.getEmberTableDataFormat());
        JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(returnListMap));
    }

    public void addReportConfiguration(HttpServletRequest request, HttpServletResponse response) throws Exception {
        JSONObject reportObject = new JSONObject(request.getParameter("REPORT_PROFILE_OBJECT"));
        ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(reportObject.getLong("SERVER_ID"));
        JSONObject responseJSON = new JSONObject();
        // The profile is created or updated first; the audit fields below are derived afterwards
        // from the request and this result.
        responseJSON = cObj.createOrUpdateAccessProfile(reportObject);
        String addType = reportObject.getString("addType");

        String reportName = reportObject.getString("ReportName");
        Boolean isUpdate = true;
        Long severity = InternalAuditing.SEVERITY_ATTENTION;
        Long actionType = TechnicianActionsConstants.CREATE;
        String auditMessage = "";
        String serverName = cObj.getComputerName();
        boolean isAlertProfile = reportObject.getBoolean("isAlertProfile");
        // isAlertProfile only decides the audit sub-target label, Alert or Audit.
        String subTarget = isAlertProfile ? "Alert" : "Audit";
        // Only an addType of "save", in any letter case, counts as a create; any other value is
        // audited as an update.
        if (addType != null && addType.equalsIgnoreCase("save")) {
            isUpdate = false;
        }
        // A PROFILE_STATUS of 1 means success. For example, addType "Save" with status 1 gives
        // CREATE and report_config_create at ATTENTION severity, while addType "edit" with status
        // 0 gives UPDATE_FAIL and report_config_update_fail at CRITICAL severity.
        if (responseJSON != null & 1 == responseJSON.getInt("PROFILE_STATUS")) {
            severity = InternalAuditing.SEVERITY_ATTENTION;
            actionType = isUpdate ? TechnicianActionsConstants.UPDATE : TechnicianActionsConstants.CREATE;
            auditMessage = isUpdate ? "fap.auditing.server.report_config_update" : "fap.auditing.server.report_config_create";
        } else {
            severity = InternalAuditing.SEVERITY_CRITICAL;
            actionType = isUpdate ? TechnicianActionsConstants.UPDATE_FAIL : TechnicianActionsConstants.CREATE_FAIL;
            auditMessage = isUpdate ? "fap.auditing.server.report_config_update_fail" : "fap.auditing.server.report_config_create_fail";
        }
        InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.CONFIG_MODULE, severity, actionType, auditMessage, subTarget, reportName, serverName, null, "DATASECURITY PLUS", request);
        JsonResponse.getInstance().sendResponse(response, responseJSON.toString());
    }

    public void deleteReportProfile(HttpServletRequest request, HttpServletResponse response) throws Exception {
        JSONObject reportprofileobject = new JSONObject(request.getParameter("DATA_OBJECT"));

        HashMap<String, Object> configObject = new HashMap<String, Object>();
        Long serverID = reportprofileobject.getLong("SERVER_ID");
        // SELECTED_LIST is a comma-separated ID string passed both unchanged and split; for
        // example, "5,7" becomes the list ["5", "7"]. No trimming is done, so "5, 7" yields " 7"
        // as the second element.
        configObject.put("SELECTED_PROFILEID_STRING", reportprofileobject.getString("SELECTED_LIST"));
        configObject.put("SELECTED_LIST", Arrays.asList(reportprofileobject.getString("SELECTED_LIST").split(",")));
        configObject.put("SERVER_ID", serverID);
        configObject.put("PROFILE_TYPE", reportprofileobject.get("PROFILE_TYPE"));

        String subTarget = "Audit";
        // Only a PROFILE_TYPE equal to the integer 2 labels the audit entry as Alert; any other
        // value keeps Audit.
        if (reportprofileobject.get("PROFILE_TYPE") != null && reportprofileobject.get("PROFILE_TYPE").equals(2)) {
            subTarget = "Alert";
        }

        ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serverID);
        JSONObject responseJSON = cObj.deleteAccessProfile(configObject);
        // The delete is audited with ATTENTION severity in every case; the responseJSON from
        // deleteAccessProfile is returned without being inspected here.
        InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.CONFIG_MODULE, InternalAuditing.SEVERITY_ATTENTION, TechnicianActionsConstants.DELETE, "fap.auditing.server.report_config_delete", subTarget, null, cObj.getComputerName(), null, "DATASECURITY PLUS", request);
        JsonResponse.getInstance().sendResponse(response, responseJSON.toString());
    }

    public void syncProfile(HttpServletRequest request, HttpServletResponse response) throws Exception {

        JSONObject configurationObject = new JSONObject(request.getParameter("DATA_OBJECT"));
        Long serverID = configurationObject.getLong("SERVER_ID");
        ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serverID);
        JSONObject jobj = null;
        // is_alert selects which agent configuration is pushed, ALERT_CONF or REPORT_CONF, and
        // which pair of audit message keys is used.
        if (configurationObject.getBoolean("is_alert")) {
            jobj = cObj.syncAgent(ComputerAgentUtil.ALERT_CONF);
            // Success requires a non-null reply containing SYNC_STATUS set to true; a missing key
            // or a null reply is audited as RPC_FAIL at CRITICAL severity.
            if (jobj != null && jobj.has("SYNC_STATUS") && (Boolean) jobj.get("SYNC_STATUS")) {
                InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.CONFIG_MODULE, InternalAuditing.SEVERITY_ATTENTION, TechnicianActionsConstants.RPC, "fap.auditing.server.report_config_alert_sync", "Alert", null, cObj.getComputerName(), null, "DATASECURITY PLUS", request);
            } else {
                InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.CONFIG_MODULE, InternalAuditing.SEVERITY_CRITICAL, TechnicianActionsConstants.RPC_FAIL, "fap.auditing.server.report_config_alert_sync_fail", "Alert", null, cObj.getComputerName(), null, "DATASECURITY PLUS", request);
            }
        } else {
            jobj = cObj.syncAgent(ComputerAgentUtil.REPORT_CONF);
            if (jobj != null && jobj.has("SYNC_STATUS") && (Boolean) jobj.get("SYNC_STATUS")) {
                InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.CONFIG_MODULE, InternalAuditing.SEVERITY_ATTENTION, TechnicianActionsConstants.RPC, "fap.auditing.server.report_config_audit_sync", "Audit", null, cObj.getComputerName(), null, "DATASECURITY PLUS", request);
            } else {
                InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.CONFIG_MODULE, InternalAuditing.SEVERITY_CRITICAL, TechnicianActionsConstants.RPC_FAIL, "fap.auditing.server.report_config_audit_sync_fail", "Audit", null, cObj.getComputerName(), null, "DATASECURITY PLUS", request);
            }

        }
        // The reply from syncAgent is returned to the client as received, whichever branch ran.
        JsonResponse.getInstance().sendResponse(response, jobj.toString());
    }

    public void editReportConfiguration(HttpServletRequest request, HttpServletResponse response) throws Exception {

        JSONObject reportprofileobject = new JSONObject(request.getParameter("REPORT_PROFILE_OBJECT"));
        Long serverID = reportprofileobject.getLong("SERVER_ID");
        ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serverID);
        JSONObject responseJSON = new JSONObject();
        // With REPORTPROFILE_ID, the stored profile is loaded for editing; without it, the client
        // gets defaults for a new profile under SERVER_INFO.
        if (reportprofileobject.has("REPORTPROFILE_ID")) {
            String reportid = reportprofileobject.getString("REPORTPROFILE_ID");
            responseJSON = cObj.getAccessProfile(reportid);
        } else {
            JSONObject temp = new JSONObject();
            temp.put("isDomainServer", cObj.isDomainServer());
            // The include and exclude lists both start from the rule variables selected by the
            // IS_PROFILE_DEFAULT property.
            temp.put("includeRuleVariables", RuleManager.getRuleVariableProperties("IS_PROFILE_DEFAULT"));
            temp.put("excludeRuleVariables", RuleManager.getRuleVariableProperties("IS_PROFILE_DEFAULT"));
            responseJSON.put("SERVER_INFO", temp);
        }
        JsonResponse.getInstance().sendResponse(response, responseJSON.toString());
    }

    public void getWorkstationProfileList(HttpServletRequest request, HttpServletResponse response) throws Exception {
        JSONObject jsonData = new JSONObject(request.getParameter("SERVER_DATA"));
        HashMap<Object, Object> returnListMap = new HashMap<Object, Object>();
        // DOMAIN_ID is converted with toString before parsing, so either a JSON number or a
        // numeric string works; for example, 12 and "12" both give 12L.
        returnListMap = ReportProfileConfigurationManager.getWorkstationProfileList(Long.parseLong(jsonData.get("DOMAIN_ID").toString()));
        JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(returnListMap));
    }
}
