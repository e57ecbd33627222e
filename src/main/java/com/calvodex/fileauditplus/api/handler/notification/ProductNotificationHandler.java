/*
 * Serves the product notification endpoints for listing, detail and unread-count queries. Each
 * method creates its own AdminNotificationManager, asks it for a map, serializes that map with
 * APIUtil and writes it as the response body. On any exception it logs at SEVERE and prints the
 * stack trace without writing a response. No state is shared between calls, so the lazily created
 * single instance can be used from concurrent requests.
 */
package com.calvodex.fileauditplus.api.handler.notification;

import com.calvodex.fap.api.APIUtil;
import com.calvodex.fap.api.JsonResponse;
import com.calvodex.fileauditplus.modules.notification.AdminNotificationManager;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class ProductNotificationHandler {

    private static Logger logger = Logger.getLogger("NotificationLogger");
    /**
     * Volatile pairs with the double-checked locking below, so the constructed handler is
     * published to every thread that reads it.
     */
    private static volatile ProductNotificationHandler handler = null;

    public static ProductNotificationHandler getInstance() {
        if (handler == null) {
            synchronized (ProductNotificationHandler.class) {
                if (handler == null) {
                    handler = new ProductNotificationHandler();
                }
            }
        }
        return handler;
    }

    /**
     * Get all the product notifications
     * @param request
     * @param response 
     */
    public void getAllNotifications(HttpServletRequest request, HttpServletResponse response) {
        try {
            // A new manager per request means nothing is cached in this handler between calls.
            AdminNotificationManager fapNotification = new AdminNotificationManager();
            JsonResponse.getInstance().sendResponse(response,
                    APIUtil.getInstance().mapToJSONString(fapNotification.getAllFapNotification()));
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Exception while getting the Fap notification data from DB ->{0}", ex);
            ex.printStackTrace();
        }
    }

    /**
     * Get Details of the Notification
     * @param request
     * @param response 
     */
    public void getNotificationDetail(HttpServletRequest request, HttpServletResponse response) {
        try {
            AdminNotificationManager fapNotification = new AdminNotificationManager();
            JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
            // Both "id" and "refresh" must be present in DATA_OBJECT; getLong and getBoolean throw
            // when a key is missing, which lands in the catch block and leaves the response empty.
            Long id = jsonData.getLong("id");
            Boolean isRefresh =jsonData.getBoolean("refresh");
            JsonResponse.getInstance().sendResponse(response,
                    APIUtil.getInstance().mapToJSONString(fapNotification.getDetailedFapNotification(id, isRefresh)));
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Exception while getting the Fap notification data from DB ->{0}", ex);
            ex.printStackTrace();
        }
    }

    /**
     * Count of the unread fap notification
     * @param request
     * @param response 
     */
    public void countUnreadNotification(HttpServletRequest request, HttpServletResponse response) {
        try {
            AdminNotificationManager fapNotification = new AdminNotificationManager();
            // The map returned by getUnreadAlertCount is sent unchanged, so that method alone
            // defines the JSON shape of the count.
            JsonResponse.getInstance().sendResponse(response,
                    APIUtil.getInstance().mapToJSONString(fapNotification.getUnreadAlertCount()));
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Exception while getting the Fap notification count from DB ->{0}", ex);
            ex.printStackTrace();
        }
    }
}
