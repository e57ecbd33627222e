/*
 * Saves and removes custom report time periods. Both methods parse the DATA_OBJECT request
 * parameter and fetch the TIME_PERIOD entry from InputManager.inputTypeClassMap. They cast that
 * entry to TimePeriodInput and delegate to it. Each outcome is written to internal auditing, with
 * attention severity on success and critical severity on failure, under the same module and
 * product label. Exceptions are caught, so a JSON response is always sent rather than an error
 * being thrown.
 */
package com.calvodex.fap.api.handler;

import com.calvodex.fap.api.APIUtil;
import com.calvodex.fap.api.JsonResponse;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fileauditplus.constants.AuditingModuleConstants;
import com.calvodex.fileauditplus.constants.TechnicianActionsConstants;
import com.calvodex.fileauditplus.modules.reports.InputManager;
import com.calvodex.fileauditplus.objects.internalauditing.InternalAuditing;
import com.calvodex.fileauditplus.objects.reports.inputs.TimePeriodInput;

import java.util.HashMap;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class InputHandler {

    private static Logger logger = Logger.getLogger(InputHandler.class.getName());
    private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();
    private static volatile InputHandler instance = null;

    /**
     * Gets singleton instance of InputHandler
     *
     * @return InputHandler instance
     */
    public static InputHandler getInstance() {
        // Same double-checked locking as the other handlers; the volatile field makes the
        // published instance visible to other threads.
        if (instance == null) {
            synchronized (InputHandler.class) {
                if (instance == null) {
                    instance = new InputHandler();
                }
            }
        }
        return instance;
    }

    public void removeCustomTimePeriod(HttpServletRequest request, HttpServletResponse response) throws Exception {
        HashMap<Object, Object> returnListMap = new HashMap<>();
        try {
            JSONObject inputObject = new JSONObject(request.getParameter("DATA_OBJECT"));
            // TIME_PERIOD_ID must be present and readable as a long. Otherwise a JSONException
            // goes to the catch before anything is removed. MESSAGE holds whatever removeRange
            // returns.
            returnListMap.put("MESSAGE", ((TimePeriodInput) InputManager.inputTypeClassMap.get("TIME_PERIOD")).removeRange(inputObject.getLong("TIME_PERIOD_ID")));
            // SUCCESS is set only on this path; the catch never adds it. A response without
            // SUCCESS therefore means the removal failed.
            returnListMap.put("SUCCESS", true);
            InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.GENERAL_MODULE, InternalAuditing.SEVERITY_ATTENTION, TechnicianActionsConstants.DELETE, "fap.auditing.time.delete", null, null, null, null, "DATASECURITY PLUS", request);
        } catch (Exception ex) {
            ex.printStackTrace();
            // On failure MESSAGE holds the exception's localized text, which may be null when the
            // exception has no message.
            returnListMap.put("MESSAGE", ex.getLocalizedMessage());
            InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.GENERAL_MODULE, InternalAuditing.SEVERITY_CRITICAL, TechnicianActionsConstants.DELETE_FAIL, "fap.auditing.time.delete_fail", null, null, null, null, "DATASECURITY PLUS", request);
        }
        JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(returnListMap));
    }

    public void saveCustomTimePeriod(HttpServletRequest request, HttpServletResponse response) throws Exception {
        HashMap<Object, Object> returnListMap = new HashMap<>();
        try {
            JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
            // The empty map from above is replaced by the map that saveCustomTimePeriod returns.
            // The response carries that method's keys plus SUCCESS. If the save throws, the
            // original empty map is kept and the catch fills it.
            returnListMap = (((TimePeriodInput) InputManager.inputTypeClassMap.get("TIME_PERIOD")).saveCustomTimePeriod(jsonData));
            returnListMap.put("SUCCESS", true);
            InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.GENERAL_MODULE, InternalAuditing.SEVERITY_ATTENTION, TechnicianActionsConstants.CREATE, "fap.auditing.time.save", null, null, null, null, "DATASECURITY PLUS", request);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Unlike removal, a failed save reports SUCCESS as false explicitly, together with the
            // exception message.
            returnListMap.put("SUCCESS", false);
            returnListMap.put("MESSAGE", ex.getMessage());
            InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.GENERAL_MODULE, InternalAuditing.SEVERITY_CRITICAL, TechnicianActionsConstants.CREATE_FAIL, "fap.auditing.time.save_fail", null, null, null, null, "DATASECURITY PLUS", request);
        }
        JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(returnListMap));
    }
}
