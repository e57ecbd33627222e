/*
 * Serves two endpoints for the server report configuration. One reads the stored configuration
 * from ServerReportConfigurationManager and returns it as JSON. The other passes the posted
 * DATA_OBJECT to addConfiguration and reports the result in a success_msg field. Saving writes an
 * internal-audit entry, with attention severity on success and critical severity on a false result
 * or an exception. Callers share one lazily created instance.
 */
package com.calvodex.fap.api.handler;

import com.calvodex.fap.api.APIUtil;
import com.calvodex.fap.api.JsonResponse;
import com.calvodex.fap.config.serverreport.scheduler.ServerReportConfigurationManager;
import com.calvodex.fileauditplus.constants.AuditingModuleConstants;
import com.calvodex.fileauditplus.constants.TechnicianActionsConstants;
import com.calvodex.fileauditplus.objects.internalauditing.InternalAuditing;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class ServerReportConfigurationHandler {
    
    private static Logger logger = Logger.getLogger(ServerReportConfigurationHandler.class.getName());
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile ServerReportConfigurationHandler instance = null;

    public static ServerReportConfigurationHandler getInstance()
    {
        if (instance == null) 
        {
            synchronized (ServerReportConfigurationHandler.class) {
                if (instance == null) {
                    instance = new ServerReportConfigurationHandler();
                }
            }
        }
        return instance;
    }

    private ServerReportConfigurationHandler()
    {

    }

    /**
     * Exceptions are printed and rethrown, so no response body is written here and the caller must
     * handle the error.
     */
    public void getServerReportsConfiguration(HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        try
        {
            HashMap<Object,Object> serverReportConf = ServerReportConfigurationManager.getInstance().getServerConfiguration();
            JsonResponse.getInstance().sendResponse(response,APIUtil.getInstance().mapToJSONObject(serverReportConf).toString());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }
    public void setServerReportsConfiguration(HttpServletRequest request, HttpServletResponse response)
    {
        try
        {
            JSONObject reportObject = new JSONObject(request.getParameter("DATA_OBJECT"));

            // The Boolean result is unboxed in the if below. A null result would throw there and
            // be handled by the failure path in the catch.
            Boolean success = ServerReportConfigurationManager.getInstance().addConfiguration(reportObject);
            HashMap<Object, Object> returnListmap = new HashMap<>();
            if(success)
            {
                // Both outcomes use the success_msg key, so a client tells success from failure
                // only by the text.
                returnListmap.put("success_msg","Configuration added successfully");
                InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.CONFIG_MODULE, InternalAuditing.SEVERITY_ATTENTION, TechnicianActionsConstants.UPDATE, "fap.auditing.config.storage_analysis.update", null, null, null, null, "DATASECURITY PLUS", request);
            }
            else
            {
                returnListmap.put("success_msg","Configuration update failed");
                InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.CONFIG_MODULE, InternalAuditing.SEVERITY_CRITICAL, TechnicianActionsConstants.UPDATE_FAIL, "fap.auditing.config.storage_analysis.update_fail", null, null, null, null, "DATASECURITY PLUS", request);
            }
            logger.log(Level.INFO, APIUtil.getInstance().mapToJSONString(returnListmap));
            JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(returnListmap));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // The nested try keeps a failure in auditing or sending from escaping, because this
            // method declares no checked exceptions.
            try
            {
                HashMap<Object, Object> returnListmap = new HashMap<>();
                returnListmap.put("success_msg","Configuration update failed");
                InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.CONFIG_MODULE, InternalAuditing.SEVERITY_CRITICAL, TechnicianActionsConstants.UPDATE_FAIL, "fap.auditing.config.storage_analysis.update_fail", null, null, null, null, "DATASECURITY PLUS", request);
                JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(returnListmap));
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }
}
