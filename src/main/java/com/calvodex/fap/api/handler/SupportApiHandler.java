/*
 * Answers support requests with server details. One call returns the install folder, build number
 * and product version; the other returns a thread dump. Both build a small map and send it as JSON
 * through JsonResponse, and a single shared instance comes from getInstance.
 */
package com.calvodex.fap.api.handler;

import com.calvodex.fap.api.APIUtil;
import com.calvodex.fap.api.JsonResponse;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fap.common.server.util.CreateThreadDump;

import java.util.HashMap;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SupportApiHandler {
    private static Logger logger = Logger.getLogger(SupportApiHandler.class.getName());
    private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();
    /**
     * volatile for the double-checked locking in getInstance, so a non-null value read without the
     * lock is fully constructed.
     */
    private static volatile SupportApiHandler instance = null;

    public static SupportApiHandler getInstance() {
        if (instance == null)
            synchronized(SupportApiHandler.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null) {
                    instance = new SupportApiHandler();
                }
            }
        return instance;
    }

    public void getSupportInfoParams(HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        HashMap messageMap = new HashMap();
        // Strips a trailing "\bin" from the working directory, so a server started from its bin folder
        // reports the install folder. For example, C:\Server\bin becomes C:\Server. Paths with
        // forward slashes are unchanged.
        messageMap.put("serverDir", System.getProperty("user.dir").replaceAll("\\\\bin$", ""));
        messageMap.put("buildNumber", CommonUtil.getBuildNumber());
        messageMap.put("versionNumber", CommonUtil.getProductVersion());
        JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(messageMap));
    }

    /**
     * Each call takes a fresh dump through a new CreateThreadDump and returns its text under
     * message.
     */
    public void createThreadDump(HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        HashMap messageMap = new HashMap();
        CreateThreadDump threadDump = new CreateThreadDump();
        messageMap.put("message", threadDump.getThreadDump());
        JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(messageMap));
    }
}
