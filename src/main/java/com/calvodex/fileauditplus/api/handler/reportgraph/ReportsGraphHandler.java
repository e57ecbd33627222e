/*
 * Serves HTTP requests for report graphs: adding or removing a graph on a domain or server
 * dashboard, saving an edited graph, and choosing or saving the popup table whose columns are
 * shown for a graph. Each public method parses the request's DATA_OBJECT parameter as JSON and
 * hands the work to DashBoardManager, ReportGraphManager or FrameworkTableUtil. The three methods
 * that change data take the user id from the current credential and record an internal audit
 * entry. Replies are written as JSON through JsonResponse. The class keeps no per-request state,
 * so the one instance from getInstance is shared by every caller.
 */
package com.calvodex.fileauditplus.api.handler.reportgraph;

import com.adventnet.authentication.util.AuthUtil;
import com.calvodex.fap.api.APIUtil;
import com.calvodex.fap.api.JsonResponse;
import com.calvodex.fap.auditing.server.FileServerManager;
import com.calvodex.fap.common.server.DomainDetailsAPI;
import com.calvodex.fap.common.server.util.FrameworkTableUtil;
import com.calvodex.fileauditplus.constants.AuditingModuleConstants;
import com.calvodex.fileauditplus.constants.TechnicianActionsConstants;
import com.calvodex.fileauditplus.modules.dashboard.DashBoardManager;
import com.calvodex.fileauditplus.modules.graph.ReportGraphManager;
import com.calvodex.fileauditplus.objects.internalauditing.InternalAuditing;
import com.calvodex.fileauditplus.objects.server.ComputerObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportsGraphHandler {
    private static Logger logger = Logger.getLogger(ReportsGraphHandler.class.getName());
    /**
     * Marked volatile so a thread that reads a non-null value in the unlocked check also sees the
     * fully built object.
     */
    private static volatile ReportsGraphHandler instance = null;

    //double checked locking principle
    public static ReportsGraphHandler getInstance() {
        // The first check skips the lock once the instance exists; the second check, inside the
        // lock, stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (ReportsGraphHandler.class) {
                if (instance == null) {
                    instance = new ReportsGraphHandler();
                }
            }
        }
        return instance;
    }

    //private constructor to avoid client applications using the constructor
    private ReportsGraphHandler() {
    }


    /**
     * Adds, updates or removes a dashboard graph for a domain or a server, depending on two JSON
     * flags. It then audits the outcome and replies with the dashboard id and status. Both flags
     * are read as primitive booleans, so exactly one of the four branches below runs.
     */
    public void deleteOrAddDashBoardGraph(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // With these defaults, a request that has neither flag goes to the server branch that
        // calls deleteServerDashBoard.
        Boolean isDomain = Boolean.FALSE;
        Boolean isAdd = Boolean.TRUE;
        JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
        Long user_id = AuthUtil.getUserCredential().getUserId();
        if (jsonData.has("IS_ADDED")) {
            isAdd = jsonData.getBoolean("IS_ADDED");
        }

        if (jsonData.has("isDomain")) {
            isDomain = jsonData.getBoolean("isDomain");
        }

        HashMap<Object, Object> returnListMap = new HashMap<>();
        HashMap<String, Object> statusMap = new HashMap<>();
        // Kept as the audit domain name when no id is sent or the server lookup finds no computer.
        String domainName = "WorkGroup servers";
        String serverName = null;
        String targetName = null;
        String message = null;
        // Starts at critical and is lowered to attention only when the manager reports STATUS
        // true, so failures are audited as critical.
        Long severity = InternalAuditing.SEVERITY_CRITICAL;

        // IS_ADDED false leads to the add calls. The manager's own IS_ADDED reply then picks the
        // add message for a new entry or the update message otherwise.
        if (!isAdd && isDomain) {
            if (jsonData.has("DOMAIN_ID")) {
                Long domainID = jsonData.getLong("DOMAIN_ID");
                if (domainID != null) {
                    domainName = DomainDetailsAPI.getDomainName(domainID);
                }
            }
            statusMap = DashBoardManager.getInstance().addDomainDashBoard(jsonData, user_id);
            if (statusMap != null && Boolean.TRUE.equals(statusMap.get("STATUS"))) {
                if (statusMap.containsKey("IS_ADDED") && (Boolean) statusMap.get("IS_ADDED")) {
                    message = "fap.auditing.graph.add_domain_graph";
                    severity = InternalAuditing.SEVERITY_ATTENTION;
                } else {
                    message = "fap.auditing.graph.update_domain_graph";
                    severity = InternalAuditing.SEVERITY_ATTENTION;
                }
            } else {
                message = "fap.auditing.graph.add_domain_graph_fail";
            }

        }
        // Server counterpart of the branch above; the server and domain names for the audit come
        // from the audited computer object when one is found.
        if (!isAdd && !isDomain) {

            if (jsonData.has("SERVER_ID")) {
                Long serverID = jsonData.getLong("SERVER_ID");
                ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serverID);

                if (cObj != null) {
                    serverName = cObj.getComputerName();
                    domainName = cObj.getDomainName();
                }
            }
            statusMap = DashBoardManager.getInstance().addServerDashBoard(jsonData, user_id);
            if (statusMap != null && Boolean.TRUE.equals(statusMap.get("STATUS"))) {
                if (statusMap.containsKey("IS_ADDED") && (Boolean) statusMap.get("IS_ADDED")) {
                    message = "fap.auditing.graph.add_server_graph";
                    severity = InternalAuditing.SEVERITY_ATTENTION;
                } else {
                    message = "fap.auditing.graph.update_server_graph";
                    severity = InternalAuditing.SEVERITY_ATTENTION;
                }
            } else {
                message = "fap.auditing.graph.add_server_graph_fail";
            }

        }
        // IS_ADDED true leads to the delete calls, which give only a success or a failure message.
        if (isAdd && isDomain) {
            if (jsonData.has("DOMAIN_ID")) {
                Long domainID = jsonData.getLong("DOMAIN_ID");
                if (domainID != null) {
                    domainName = DomainDetailsAPI.getDomainName(domainID);
                }
            }
            statusMap = DashBoardManager.getInstance().deleteDomainDashBoard(jsonData, user_id);
            if (statusMap != null && Boolean.TRUE.equals(statusMap.get("STATUS"))) {
                message = "fap.auditing.graph.delete_domain_graph";
                severity = InternalAuditing.SEVERITY_ATTENTION;
            } else {
                message = "fap.auditing.graph.delete_domain_graph_fail";

            }

        }

        if (isAdd && !isDomain) {
            if (jsonData.has("SERVER_ID")) {
                Long serverID = jsonData.getLong("SERVER_ID");
                ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serverID);
                if (cObj != null) {
                    serverName = cObj.getComputerName();
                    domainName = cObj.getDomainName();
                }
            }
            statusMap = DashBoardManager.getInstance().deleteServerDashBoard(jsonData, user_id);
            if (statusMap != null && Boolean.TRUE.equals(statusMap.get("STATUS"))) {
                message = "fap.auditing.graph.delete_server_graph";
                severity = InternalAuditing.SEVERITY_ATTENTION;
            } else {
                message = "fap.auditing.graph.delete_server_graph_fail";
            }
        }
        // Fallbacks for a null or incomplete status map: a dashboard id of -1 and a false status.
        returnListMap.put("DASHBOARD_ID", -1L);
        returnListMap.put("addOrDeleteStatus", false);
        if (statusMap != null && statusMap.containsKey("DASHBOARD_ID")) {
            returnListMap.put("DASHBOARD_ID", statusMap.get("DASHBOARD_ID"));
        }
        if (statusMap != null && statusMap.containsKey("STATUS")) {
            returnListMap.put("addOrDeleteStatus", statusMap.get("STATUS"));
        }
        // Written for every request, whether it succeeded or not; targetName is never assigned in
        // this method, so it is always null here.
        InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.GENERAL_MODULE, severity, TechnicianActionsConstants.UPDATE, message, null, targetName, serverName, domainName, "DATASECURITY PLUS", request);


        // Echoes both flags so the caller can tell which branch ran.
        returnListMap.put("IsAddOrDelete", isAdd);
        returnListMap.put("isDomain", isDomain);

        JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(returnListMap));
    }


    /**
     * Saves an edited graph's labels, title, limit and view for the current user and replies with
     * isSaved. Fields missing from the JSON are passed on as null. XLABEL, YLABEL and GRAPH_TITLE
     * are cast to String, so a non-string value throws; with no catch here, the exception leaves
     * the method before any reply.
     */
    public void editDashBoardGraph(HttpServletRequest request, HttpServletResponse response) throws Exception {
        Long reportGraphId = null;
        Long limit = null;
        Long viewId = null;
        String xLabel = null;
        String yLabel = null;
        String title = null;
        Boolean isDashBoard = Boolean.FALSE;
        JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
        Long user_id = AuthUtil.getUserCredential().getUserId();
        if (jsonData.has("REPORT_GRAPH_ID")) {
            reportGraphId = jsonData.getLong("REPORT_GRAPH_ID");
        }
        if (jsonData.has("LIMIT_VALUE")) {
            limit = jsonData.getLong("LIMIT_VALUE");
        }
        if (jsonData.has("XLABEL")) {
            xLabel = (String) jsonData.get("XLABEL");
        }
        if (jsonData.has("YLABEL")) {
            yLabel = (String) jsonData.get("YLABEL");
        }
        if (jsonData.has("GRAPH_TITLE")) {
            title = (String) jsonData.get("GRAPH_TITLE");
        }
        if (jsonData.has("isDashBoard")) {
            isDashBoard = jsonData.getBoolean("isDashBoard");
        }
        if (jsonData.has("VIEW_ID")) {
            viewId = (Long) jsonData.getLong("VIEW_ID");
        }


        HashMap<Object, Object> returnListMap = new HashMap<>();
        // The audit below follows this result: attention with UPDATE on success, critical with
        // UPDATE_FAIL otherwise.
        Boolean isSaved = ReportGraphManager.getInstance().saveEditedGraph(reportGraphId, xLabel, yLabel, title, limit, viewId, user_id);
        returnListMap.put("isSaved", isSaved);
        if (isSaved) {
            InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.GENERAL_MODULE, InternalAuditing.SEVERITY_ATTENTION, TechnicianActionsConstants.UPDATE, "fap.auditing.graph.edit", null, null, null, null, "DATASECURITY PLUS", request);
        } else {
            InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.GENERAL_MODULE, InternalAuditing.SEVERITY_CRITICAL, TechnicianActionsConstants.UPDATE_FAIL, "fap.auditing.graph.edit_fail", null, null, null, null, "DATASECURITY PLUS", request);
        }
        JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(returnListMap));


    }
    /**
     * Applies a user's column choice to a graph's popup table and replies with STATUS (whether
     * columns were written) and TABLE_ID (the table the client should use). Any exception,
     * including a missing configuredColumn array, is logged and audited as a failure, and then no
     * reply is sent.
     */
    public void saveTableForReportGraph(HttpServletRequest request, HttpServletResponse response) throws Exception {
        try {
            Long reportGraphId = null;
            Long viewId = null;
            Long popupTableId = null;
            // Stays 0 when no branch below matches, that is when no custom table is stored and the
            // popup id differs from the default table.
            Long finalizedTableId  =0L;
            JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
            Long userID = AuthUtil.getUserCredential().getUserId();
            if (jsonData.has("VIEW_ID")) {
                viewId = jsonData.getLong("VIEW_ID");
            }
            if (jsonData.has("REPORT_GRAPH_ID")) {
                reportGraphId = jsonData.getLong("REPORT_GRAPH_ID");
            }
            if (jsonData.has("POPUP_TABLE_ID")) {
                popupTableId = jsonData.getLong("POPUP_TABLE_ID");
            }
            JSONArray configuredColumnList = jsonData.getJSONArray("configuredColumn");
            Long defaultTableId = ReportGraphManager.getInstance().getPopupTableIdFromReportGraphId(reportGraphId);
            // Snapshot of the default table's columns, taken before any change, used later to
            // restore the default table after it is cloned.
            ArrayList<HashMap<String ,Object>> defaultConfiguredColumnList = FrameworkTableUtil.getConfiguredColumnList(defaultTableId,userID); //takes defaultTableId and userID and returns Default column list
           Long storedTableValue =  ReportGraphManager.getInstance().getCustomPopupTableId(reportGraphId,viewId);
           // Ids below 1 mean no custom table is saved for this graph and view.
           if(storedTableValue < 1) {
               storedTableValue = null;
           }
            Boolean check = false;
           // The client edited the stored custom table itself, so its columns are updated in
           // place.
           if( storedTableValue != null && popupTableId != null && storedTableValue.equals(popupTableId)) {
               check = FrameworkTableUtil.setConfiguredColumnList(popupTableId, userID, configuredColumnList);
               InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.GENERAL_MODULE, InternalAuditing.SEVERITY_ATTENTION, TechnicianActionsConstants.UPDATE, "fap.auditing.table.custom_column", null, null, null, null, "DATASECURITY PLUS", request);
               finalizedTableId = popupTableId;
           }    else if( storedTableValue != null && popupTableId != null && !storedTableValue.equals(popupTableId)) {
               finalizedTableId = storedTableValue;
           }

           else if( popupTableId == null && storedTableValue == null) {
               finalizedTableId = defaultTableId;
           }

           else if( popupTableId == null && storedTableValue != null) {
               finalizedTableId = storedTableValue;
           }

           else if( storedTableValue == null && defaultTableId != null && popupTableId != null && defaultTableId.equals(popupTableId)) {
                   check = FrameworkTableUtil.setConfiguredColumnList(defaultTableId, userID, configuredColumnList);
                   finalizedTableId = FrameworkTableUtil.cloneTable(defaultTableId, userID);
                   JSONArray jsonArray = new JSONArray(defaultConfiguredColumnList.toString());
                   FrameworkTableUtil.setConfiguredColumnList(defaultTableId,userID,jsonArray);
                   // A clone id of -1 or 0 is not saved as the custom table, but it is still
                   // returned as TABLE_ID.
                   if(!finalizedTableId.equals(-1L) && !finalizedTableId.equals(0L)){
                    ReportGraphManager.getInstance().savePopupTableId(reportGraphId,viewId,finalizedTableId);
                     }

                   InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.GENERAL_MODULE, InternalAuditing.SEVERITY_ATTENTION, TechnicianActionsConstants.UPDATE, "fap.auditing.table.custom_column", null, null, null, null, "DATASECURITY PLUS", request);
               }
                JSONObject jsonObject = new JSONObject();
                // check is true only in the two branches that write columns. In the clone branch
                // it holds the result of the first write, not of the restore.
                jsonObject.put("STATUS", check);
                jsonObject.put("TABLE_ID",finalizedTableId);
                JsonResponse.getInstance().sendResponse(response, jsonObject.toString());
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Get Alert Data Error", e);
            InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.GENERAL_MODULE, InternalAuditing.SEVERITY_CRITICAL, TechnicianActionsConstants.UPDATE_FAIL, "fap.auditing.table.custom_column_fail", null, null, null, null, "DATASECURITY PLUS", request);
        }
    }

    /**
     * Replies with the popup table id for a graph and an optional view, or -1 when no
     * REPORT_GRAPH_ID is sent. When VIEW_ID is absent, the lookup gets a null view. Errors are
     * only logged, so the client then gets no reply.
     */
    public void getPopupTableForReportsGraph(HttpServletRequest request, HttpServletResponse response) throws Exception {
        try {
            Long tableId;
            Long reportGraphId = null;
            Long viewId = null;
            tableId = -1L;
            JSONObject jsonData = new JSONObject(request.getParameter("DATA_OBJECT"));
            if (jsonData.has("VIEW_ID")) {
                viewId = jsonData.getLong("VIEW_ID");
            }
            if (jsonData.has("REPORT_GRAPH_ID")) {
                reportGraphId = jsonData.getLong("REPORT_GRAPH_ID");

            }
            if (reportGraphId != null) {
                ReportGraphManager graphManager = ReportGraphManager.getInstance();
                if (viewId != null) {
                    tableId = graphManager.getPopupTableIdFromReportGraphId(reportGraphId, viewId);
                } else {
                    tableId = graphManager.getPopupTableIdFromReportGraphId(reportGraphId, null);
                }
            }
                 JSONObject jsonObject = new JSONObject();
                 jsonObject.put("TABLE_ID",tableId);
                 JsonResponse.getInstance().sendResponse(response,jsonObject.toString());

        } catch (Exception e) {
            logger.log(Level.SEVERE, "Get Alert Data Error", e);
        }
    }

}
