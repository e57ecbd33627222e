/*
 * Handlers read a JSON payload from the DATA_OBJECT request parameter, pass it to the action,
 * file-type, report-profile and file-server managers, and write the result back through
 * JsonResponse as a JSON string. One lazily created instance serves every call. The action-list
 * handler returns either the raw action rows or those rows shaped by a configured table's columns,
 * navigation state and action lists. The toggle handler enables or disables a comma-separated
 * batch of report profiles or file servers, and records each change through InternalAuditing
 * before sending a single response.
 */
package com.calvodex.fap.api.rest;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.calvodex.fap.api.APIUtil;
import com.calvodex.fap.api.JsonResponse;
import com.calvodex.fap.auditing.server.FileServerManager;
import com.calvodex.fap.common.server.ActionManager;
import com.calvodex.fap.common.server.FileTypeManager;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.util.DBObjectUtil;
import com.calvodex.fap.common.server.util.FrameworkTableUtil;
import com.calvodex.fileauditplus.constants.AuditingModuleConstants;
import com.calvodex.fileauditplus.constants.TechnicianActionsConstants;
import com.calvodex.fileauditplus.modules.profile.ReportProfileConfigurationManager;
import com.calvodex.fileauditplus.objects.internalauditing.InternalAuditing;
import com.calvodex.fileauditplus.objects.server.ComputerObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

/**
 * APIs for configuration.
 *
 */
public class ConfigurationAPIs {

    /**
     * Marked volatile so that the double-checked locking in getInstance never hands another thread
     * a partly constructed object.
     */
    private static volatile ConfigurationAPIs instance = null;

    private static final Logger CLIENT_LOGGER = Logger.getLogger("ClientLogger");

    private static final AdventNetResourceBundle RB = ResourceBundleMgr.getInstance().getBundle();

    /**
     * The outer null check skips the lock once the instance exists. The inner check inside the
     * lock makes sure only the first thread to arrive constructs it.
     */
    public static ConfigurationAPIs getInstance() {

        if (instance == null) {
            synchronized (ConfigurationAPIs.class) {
                if(instance==null){
                    instance= new ConfigurationAPIs();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private ConfigurationAPIs(){

    }

    public void listDomain(HttpServletRequest request, HttpServletResponse response) {
        CLIENT_LOGGER.log(Level.INFO, " listDomain  method invoked");
    }

    public void addDomain(HttpServletRequest request, HttpServletResponse response) {
        CLIENT_LOGGER.log(Level.INFO, " addDomain  method invoked");
    }

    public void discoverDCs(HttpServletRequest request, HttpServletResponse response) {
        CLIENT_LOGGER.log(Level.INFO, " discoverDCs  method invoked");
    }

    public void saveDCs(HttpServletRequest request, HttpServletResponse response) {
        CLIENT_LOGGER.log(Level.INFO, " saveDCs  method invoked");
    }

    public void getDomainConfiguration(HttpServletRequest request, HttpServletResponse response) {
        CLIENT_LOGGER.log(Level.INFO, " getDomainConfiguration  method invoked");
    }

    /**
     * To get the list or json configuration for all the actions.
     * @param request The HTTP request object.
     * @param response The HTTP response object.
     * @throws Exception The standard exception.
     */
    public void getActionListConfiguration(HttpServletRequest request, HttpServletResponse response) throws Exception {

        // DATA_OBJECT must hold a JSON object string. If it is missing or malformed, the
        // constructor throws before any response is written, and the exception leaves this method.
        JSONObject jsonData= new JSONObject(request.getParameter("DATA_OBJECT"));
        ArrayList<HashMap<String,Object>> actionList = null;
        HashMap<Object, Object> returnListMap = new HashMap<Object, Object>();

        // Only the presence of the INITILIZE_ACTIONS key matters, not its value. When present, the
        // actions fetched with true are returned under ACTIONS with no table metadata.
        if(jsonData.has("INITILIZE_ACTIONS")) {
            actionList = ActionManager.getInstance().getAllActions(true);
            returnListMap.put("ACTIONS", actionList);
        }else {
            actionList = ActionManager.getInstance().getAllActions(false);
            // The full action count is given to getNavigationInfo together with the client's
            // navigation state.
            int count = actionList.size();
            // The table identity is looked up from a fixed key in FAPEmberTableDetails. Its
            // columns, table row, navigation and action lists all derive from this one ID.
            Object tableID = DBObjectUtil.getUVHValues("FAPEmberTableDetails", "FAPEmberTableDetails:EmberTableID:63");
            ArrayList<HashMap<String,Object>> tableConfigList = FrameworkTableUtil.getTableColumn(tableID);
            Row tableRow = FrameworkTableUtil.getTableInfo(tableID);
            JSONObject navigationObject = null;
            // The navigation object is optional, and null is passed on when the client sends none.
            if(jsonData.has("navigationObject")) {
                navigationObject = jsonData.getJSONObject("navigationObject");
            }
            Properties navigationProp = FrameworkTableUtil.getNavigationInfo(tableID, navigationObject, count);
            // DATA_LIST is built from the table's configured columns, the action rows and the
            // table row's SELECTCOLUMN value.
            returnListMap.put("DATA_LIST", FrameworkTableUtil.getConfiguredDataList(tableConfigList, actionList, tableRow.get("SELECTCOLUMN").toString()));
            returnListMap.put("TABLE_CONFIG_LIST",tableConfigList);
            returnListMap.put("NavigationObject", navigationProp);
            returnListMap.put("TABLE_ACTIONS", FrameworkTableUtil.getDataActionsList(tableID));
            returnListMap.put("TABLE_METHOD", FrameworkTableUtil.getActionsMethodList(tableID));
        }

        // Both branches fill the same map, which is serialised once here, so the client gets a
        // JSON object either way.
        JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(returnListMap));
    }

    /**
     * To get the list or json configuration for file types.
     * @param request The HTTP request object.
     * @param response The HTTP response object.
     * @throws Exception The standard exception.
     */
    public void getFileTypeConfiguration(HttpServletRequest request, HttpServletResponse response) throws Exception {

        // SEARCH_DATA is optional; without it a null search string goes to getFileTypes, whose
        // first argument is always null here.
        JSONObject jsonData= new JSONObject(request.getParameter("DATA_OBJECT"));
        String searchString = null;
        if(jsonData.has("SEARCH_DATA")) {
            searchString = jsonData.getString("SEARCH_DATA");
        }
        ArrayList<HashMap<String, Object>> fileTypeList = FileTypeManager.getInstance().getFileTypes(null, searchString);

        // The file-type list is sent as a JSON array, unlike the other handlers here, which send
        // an object.
        JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().listToJSONArray(fileTypeList).toString());
    }

    /**
     * To add a file type.
     * @param request The HTTP request object.
     * @param response The HTTP response object.
     * @throws Exception The standard exception.
     */
    public void addFileTypeConfiguration(HttpServletRequest request, HttpServletResponse response) throws Exception {

        // Parsing happens outside the try block, so a bad payload throws instead of producing an
        // ADD_FILE_TYPE false reply.
        JSONObject jsonData= new JSONObject(request.getParameter("DATA_OBJECT"));
        JSONObject jObj = new JSONObject();
        try{
            DataObject dObj = new WritableDataObject();
            // Only a return value of 1 counts as success. For example, a return of 0 yields
            // ADD_FILE_TYPE false with the localised invalid-file-type text as FAILURE_REASON.
            if (FileTypeManager.getInstance().addNewFileType(jsonData, dObj) == 1) {
                jObj.put("ADD_FILE_TYPE", Boolean.TRUE );
            }
            else {
                jObj.put("ADD_FILE_TYPE",Boolean.FALSE);
                jObj.put("FAILURE_REASON", RB.getString("fap.config.filetype.invalid_file_type"));
            }
        } catch (Exception e) {
            // A thrown exception still produces a normal reply: its message becomes
            // FAILURE_REASON, and the stack trace goes to the client log.
            jObj.put("ADD_FILE_TYPE",Boolean.FALSE);
            jObj.put("FAILURE_REASON", e.getMessage());
            CLIENT_LOGGER.log(Level.SEVERE,"add report Profile ",e);
        }
        JsonResponse.getInstance().sendResponse(response, jObj.toString());
    }

    /**
     * To toggle configurations.
     * @param request The HTTP request object.
     * @param response The HTTP response object.
     * @throws Exception The standard exception.
     */
    public void toggleConfiguration(HttpServletRequest request, HttpServletResponse response) throws Exception {

        HashMap<Object, Object> returnListMap = new HashMap<Object, Object>();
        // SELECTED_LIST (comma-separated IDs), SET_STATUS and CONFIGURATION_OBJECT are all
        // required; a missing key makes the JSON getters throw.
        JSONObject configurationObject = new JSONObject(request.getParameter("DATA_OBJECT"));
        String objectMapListString = configurationObject.getString("SELECTED_LIST");
        Boolean toggle = configurationObject.getBoolean("SET_STATUS");
        String objectName = configurationObject.getString("CONFIGURATION_OBJECT");

        // Only "report" and "server" are handled; any other value sends the serialised empty map.
        if(objectName.equals("report")) {
            // Splitting has no trimming, so "5,9" gives ["5","9"] but "5, 9" gives ["5"," 9"].
            List<String> profileIds = Arrays.asList(objectMapListString.split(","));
            // REPORT_PROFILE_STATUS holds whatever the manager returns for the whole batch of IDs.
            returnListMap.put("REPORT_PROFILE_STATUS", ReportProfileConfigurationManager.getInstance().enableDisableReportProfile(Arrays.asList(objectMapListString.split(",")), toggle));
            // SERVER_ID is read only in this branch; the server branch takes its IDs from
            // SELECTED_LIST instead.
            Long serverID = configurationObject.getLong("SERVER_ID");
            ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serverID);
            // Called once per request, after the profile states are updated, however many profiles
            // were selected.
            cObj.toggleProfileConfiguration();
            // The key first depends only on toggle. Inside the loop, profile types 1 and 2 replace
            // it; any other type keeps the key left by the previous step or iteration.
            String message = "fap.auditing.server.enable_report_profile";
            if(!toggle) {
                message = "fap.auditing.server.disable_report_profile";
            }
            for(String id:profileIds) {
                // The per-profile lookup supplies the name and type recorded in the audit entry.
                HashMap<String,Object> data = ReportProfileConfigurationManager.getInstance().getProfileInfo(id);
                String name = (String)data.get("REPORTPROFILE_NAME");
                Long profileType = (Long)data.get("PROFILE_TYPE");
                // profile type 1 is an audit profile, 2 an alert profile
                if(profileType.equals(1L) && toggle) {
                    message = "fap.auditing.server.enable_audit_profile";
                }
                else if(profileType.equals(1L) && !toggle) {
                    message = "fap.auditing.server.disable_audit_profile";
                }
                else if(profileType.equals(2L) && toggle) {
                    message = "fap.auditing.server.enable_alert_profile";
                }
                else if(profileType.equals(2L) && !toggle) {
                    message = "fap.auditing.server.disable_alert_profile";
                }
                // One audit entry is written per selected profile ID, tagged with the server's
                // computer and domain names and the current request.
                InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.CONFIG_MODULE, InternalAuditing.SEVERITY_ATTENTION, TechnicianActionsConstants.UPDATE, message, null, name, cObj.getComputerName(), cObj.getDomainName(), "DATASECURITY PLUS", request);
            }
        }
        else if(objectName.equals("server")) {
            // Each ID goes through Long.parseLong, so a non-numeric entry throws
            // NumberFormatException and stops the batch part-way.
            List<String> arrayList = Arrays.asList(objectMapListString.split(","));
            for(String serverID: arrayList) {
                // Status 1 means success. On enable, -2 selects the licence-limit message, and any
                // other value selects the generic failure.
                int status=0;
                ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(Long.parseLong(serverID));
                if(toggle) {
                    status = cObj.enableFileServer();
                    if(status==1) {
                        // SERVER_AUDIT_STATUS and SERVER_AUDIT_FAILURE_STATUS are overwritten per
                        // server. With IDs "3,4", where 3 succeeds and 4 fails, both keys appear,
                        // each holding only that server's message.
                        returnListMap.put("SERVER_AUDIT_STATUS",  RB.getString("fap.config.server.server_auditing_enabled_success"));
                        InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.CONFIG_MODULE, InternalAuditing.SEVERITY_ATTENTION, TechnicianActionsConstants.UPDATE, "fap.auditing.server.enable_server", null, null, cObj.getComputerName(), cObj.getDomainName(), "DATASECURITY PLUS", request);
                    }
                    else if(status==-2)
                    {
                        returnListMap.put("SERVER_AUDIT_FAILURE_STATUS",  RB.getString("fap.config.server.server_auditing_enabled_failure_license_limit"));
                        // Failures are audited at critical severity with UPDATE_FAIL, while
                        // successes use attention severity with UPDATE.
                        InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.CONFIG_MODULE, InternalAuditing.SEVERITY_CRITICAL, TechnicianActionsConstants.UPDATE_FAIL, "fap.auditing.server.enable_server_licence_limit", null, null, cObj.getComputerName(), cObj.getDomainName(), "DATASECURITY PLUS", request);
                    }
                    else{
                        returnListMap.put("SERVER_AUDIT_FAILURE_STATUS",  RB.getString("fap.config.server.server_auditing_enabled_failure"));
                        InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.CONFIG_MODULE, InternalAuditing.SEVERITY_CRITICAL, TechnicianActionsConstants.UPDATE_FAIL, "fap.auditing.server.enable_server_fail", null, null, cObj.getComputerName(), cObj.getDomainName(), "DATASECURITY PLUS", request);
                    }
                }
                else{
                    // Disabling has no licence-limit case; any status other than 1 is reported as
                    // failure.
                    status = cObj.disableFileServer();
                    if(status==1) {
                        returnListMap.put("SERVER_AUDIT_STATUS",  RB.getString("fap.config.server.server_auditing_disabled_success"));
                        InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.CONFIG_MODULE, InternalAuditing.SEVERITY_ATTENTION, TechnicianActionsConstants.UPDATE, "fap.auditing.server.disable_server", null, null, cObj.getComputerName(), cObj.getDomainName(), "DATASECURITY PLUS", request);
                    }
                    else{
                        returnListMap.put("SERVER_AUDIT_FAILURE_STATUS",  RB.getString("fap.config.server.server_auditing_disabled_failure"));
                        InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.CONFIG_MODULE, InternalAuditing.SEVERITY_CRITICAL, TechnicianActionsConstants.UPDATE_FAIL, "fap.auditing.server.disable_server_fail", null, null, cObj.getComputerName(), cObj.getDomainName(), "DATASECURITY PLUS", request);
                    }
                }
            }
        }
        // A single response is sent after every listed server has been processed.
        JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(returnListMap));

    }
}
