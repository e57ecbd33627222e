/*
 * Serves the admin notification endpoints. Each call builds a fresh AdminNotificationManager,
 * hands it the database work and writes the outcome to the servlet response, either as JSON or as
 * a true/false string. Reads return the manager's map serialized through APIUtil. The save path
 * first parses the DATA_OBJECT request parameter into a map, then records an internal audit entry
 * for success or failure. The disk space check stores the current alert list with a timestamp. No
 * per-request state is kept, so the one shared instance can serve concurrent calls.
 */
package com.calvodex.fileauditplus.api.handler.notification;

import com.calvodex.fap.api.APIUtil;
import com.calvodex.fap.api.JsonResponse;
import com.calvodex.fap.common.server.ServerUtil;
import com.calvodex.fileauditplus.constants.AuditingModuleConstants;
import com.calvodex.fileauditplus.constants.TechnicianActionsConstants;
import com.calvodex.fileauditplus.modules.notification.AdminNotificationManager;
import com.calvodex.fileauditplus.objects.internalauditing.InternalAuditing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class AdminNotificationHandler {

    private static Logger logger = Logger.getLogger("NotificationLogger");
    /**
     * Volatile works with the double-checked locking in getInstance, so a thread that sees a
     * non-null value also sees a fully constructed handler.
     */
    private static volatile AdminNotificationHandler instance = null;

    public static AdminNotificationHandler getInstance() {
        if (instance == null) {
            synchronized (AdminNotificationHandler.class) {
                if (instance == null) {
                    instance = new AdminNotificationHandler();
                }
            }
        }
        return instance;
    }

    public void getAdminNotifications(HttpServletRequest request, HttpServletResponse response) {
        try {
            AdminNotificationManager notificationData = new AdminNotificationManager();
            JsonResponse.getInstance().sendResponse(response,
                    APIUtil.getInstance().mapToJSONString(notificationData.getAdminNotificationData()));
        } catch (Exception ex) {
            // Failures are only logged here; no body is written to the response in this case.
            logger.log(Level.SEVERE, "Exception while getting the notification data from DB ->{0}", ex);
            ex.printStackTrace();
        }
    }

    public void saveAdminNotifications(HttpServletRequest request, HttpServletResponse response) {
        try {
            AdminNotificationManager notificationData = new AdminNotificationManager();
            JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
            logger.log(Level.INFO, jsonData.toString());
            // The JSON payload is turned into a map because saveAdminNotificationData takes map
            // input, and the string form of its result becomes the response body.
            HashMap<String, Object> adminAlertNotification = (HashMap<String, Object>) ServerUtil.getInstance().jsonToMap(jsonData);
            JsonResponse.getInstance().sendResponse(response,
                    notificationData.saveAdminNotificationData(adminAlertNotification).toString());
            InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.ADMIN_MODULE, InternalAuditing.SEVERITY_ATTENTION, TechnicianActionsConstants.UPDATE, "fap.Admin.notification_update", null, null, null, null, "DATASECURITY PLUS", request);
        } catch (Exception ex) {
            // A failure during parse, save or response sends "false" and records a CRITICAL
            // UPDATE_FAIL audit entry instead of the success one.
            logger.log(Level.SEVERE, "Exception while saving the notification data to DB ->{0}", ex);
            JsonResponse.getInstance().sendResponse(response, Boolean.FALSE.toString());
            InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.ADMIN_MODULE, InternalAuditing.SEVERITY_CRITICAL, TechnicianActionsConstants.UPDATE_FAIL, "fap.Admin.notification_update_fail", null, null, null, null, "DATASECURITY PLUS", request);
        }
    }

    public void isDiskSpaceAlertNeeded(HttpServletRequest request, HttpServletResponse response) throws Exception {
        HashMap<String, Object> notificationProperties = new HashMap();
        try {
            AdminNotificationManager notificationData = new AdminNotificationManager();
            ArrayList<HashMap<String, Object>> diskSpaces = notificationData.getDiskSpaceAlert();
            // Stores the disk space alert list as its string form, stamped with the current time,
            // with the list size widened to long as the count; for example, three entries give 3.
            notificationData.updateAlerts(AdminNotificationManager.DISKSPACE_NOTIFICATION_ID, diskSpaces.toString(), System.currentTimeMillis(), Long.parseLong(String.valueOf(diskSpaces.size())));
            JsonResponse.getInstance().sendResponse(response, Boolean.TRUE.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
            JsonResponse.getInstance().sendResponse(response, Boolean.FALSE.toString());
        }
    }
}
