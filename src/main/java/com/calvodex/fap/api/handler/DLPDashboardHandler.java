/*
 * Serves data-loss-prevention dashboard requests through a lazily created singleton.
 * getDashboardData recomputes the dashboard summary and then returns the full dashboard map as
 * JSON, while getRiskAssessmentDetails returns only the number of schedules. Neither handler
 * catches exceptions; they propagate to the caller through throws Exception.
 */
package com.calvodex.fap.api.handler;

import com.calvodex.fap.api.APIUtil;
import com.calvodex.fap.api.JsonResponse;
import com.calvodex.fap.common.server.dlp.DLPScheduleUtil;
import com.calvodex.fap.common.server.dlp.DashboardHandler;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class DLPDashboardHandler {

    private static Logger logger = Logger.getLogger(DLPDashboardHandler.class.getName());
    private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();
    /**
     * Volatile so the unlocked first read in getInstance sees a fully built handler.
     */
    private static volatile DLPDashboardHandler instance = null;

    /**
     * Double-checked locking, the same pattern as the other handler singletons, so only one
     * instance is ever created.
     */
    public static DLPDashboardHandler getInstance() {

        if (instance == null) {
            synchronized (DLPDashboardHandler.class) {
                if (instance == null) {
                    instance = new DLPDashboardHandler();
                }
            }
        }
        return instance;
    }

    private DLPDashboardHandler() {
    }

    public void getDashboardData(HttpServletRequest request, HttpServletResponse response) throws Exception {
        JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
        HashMap<Object, Object> returnListMap = new HashMap<Object, Object>();
        // The summary is updated first so the data read on the next line includes it.
        DashboardHandler.updateSummaryForDashBoard();
        // Replaces the empty map created above with the one DashboardHandler builds.
        returnListMap = DashboardHandler.getDashboardData();
        JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(returnListMap));

    }

    public void getRiskAssessmentDetails(HttpServletRequest request, HttpServletResponse response) throws Exception {
        JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
        HashMap<Object, Object> returnListMap = new HashMap<Object, Object>();
        // The (String) cast on null selects the String overload of getAllScheduleDetails at
        // compile time.
        ArrayList scheduleList = DLPScheduleUtil.getAllScheduleDetails((String) null, true);
        // Only the list size is sent; the schedule details themselves are not returned.
        returnListMap.put("scheduleCount", scheduleList.size());
        JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(returnListMap));
    }
}
