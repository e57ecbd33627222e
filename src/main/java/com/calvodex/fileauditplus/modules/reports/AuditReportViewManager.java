/*
 * Serves audit report views per server and user: built-in views are read once into two shared
 * lists, one used when the audited computer's machine type is 11 and the other otherwise, while
 * custom views are loaded per server on first use into a map keyed by server ID. Lookups search
 * the built-in list first and fall back to the custom views the user may see. Graph, table-data
 * and export requests get their view either from a view object sent in the request or from that
 * lookup, then pass it the input parameters. Saves append to the server's cached list, and updates
 * change the cached custom view in place.
 */
package com.calvodex.fileauditplus.modules.reports;

import com.adventnet.authentication.util.AuthUtil;
import com.adventnet.persistence.Row;
import com.calvodex.fap.auditing.server.FileServerManager;
import com.calvodex.fap.common.server.ServerUtil;
import com.calvodex.fap.common.server.graph.GraphManager;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.util.DBObjectUtil;
import com.calvodex.fileauditplus.objects.reports.audit.AuditReportView;
import com.calvodex.fileauditplus.objects.reports.audit.AuditReportViewUtil;
import com.calvodex.fileauditplus.objects.server.ComputerObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuditReportViewManager {
    private static final AdventNetResourceBundle RB = ResourceBundleMgr.getInstance().getBundle();
    private static Logger logger = Logger.getLogger(AuditReportView.class.getName());
    /**
     * Shared by every non-workstation server; filled by the constructor and read again from
     * storage if it is found empty.
     */
    private static ArrayList<AuditReportView> defaultAuditReportViewList = null; //Audit list of all types of server views
    private static ArrayList<AuditReportView> defaultWorkstationAuditReportViewList = null; //Audit list of all types of workstation views
    /**
     * Each entry holds every custom view of that server whatever its owner, and filtering by user
     * happens on read. Both methods that touch the map lock the singleton first.
     */
    private static HashMap<Long, ArrayList<AuditReportView>> serverViewList = new HashMap<>(); //Custom Views for each server, loaded once per server
    private static int defaultAuditReportViewSize;//Default size of server view
    private static int defaultWorkstationAuditReportViewSize; //Default size of workstation view

    private static volatile AuditReportViewManager instance = null;

    /**
     * Double-checked lazy creation; the volatile field makes other threads see a fully built
     * instance, and the first call pays for reading both built-in lists.
     */
    public static AuditReportViewManager getInstance() {
        if (instance == null) {
            synchronized (AuditReportViewManager.class) {
                if (instance == null) {
                    instance = new AuditReportViewManager();
                }
            }
        }
        return instance;
    }

    /**
     * Built-in views are read with a null server ID, one list per machine-type argument, and their
     * sizes are recorded once here.
     */
    private AuditReportViewManager() {
        defaultAuditReportViewList = AuditReportViewUtil.getAuditReportViews(null, 210L);
        defaultAuditReportViewSize = defaultAuditReportViewList.size();
        defaultWorkstationAuditReportViewList = AuditReportViewUtil.getAuditReportViews(null, 11L);
        defaultWorkstationAuditReportViewSize = defaultWorkstationAuditReportViewList.size();
    }

    /**
     * Builds a fresh list from the built-in views for the server's machine type plus the custom
     * views the user may see, so callers can change the result without touching the caches. Throws
     * when either ID is null.
     */
    private ArrayList<AuditReportView> getAllAuditReportViewsUserBased(Long serverID, Long userID) {
        if (serverID == null || userID == null) {
            throw new IllegalArgumentException("Invalid serverid or userid passed");
        }
        ArrayList<AuditReportView> userServerAuditViews = new ArrayList<>();
        // Recollect the audit reports if empty
        if (defaultAuditReportViewList.size() == 0) {
            defaultAuditReportViewList = AuditReportViewUtil.getAuditReportViews(null, 210L);
        }
        if (defaultWorkstationAuditReportViewSize == 0) {
            defaultWorkstationAuditReportViewList = AuditReportViewUtil.getAuditReportViews(null, 11L);
        }
        // Machine type 11 selects the workstation list; any other type gets the server list.
        ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serverID);
        if (cObj.getMachineType() == 11) {
            userServerAuditViews.addAll(defaultWorkstationAuditReportViewList);
        } else {
            userServerAuditViews.addAll(defaultAuditReportViewList);
        }
        ArrayList<AuditReportView> userViews = getOnlyCustomUserViews(serverID, userID);
        if (userViews != null) {
            userServerAuditViews.addAll(userViews);
        }
        return userServerAuditViews;
    }

    /**
     * Loads the server's custom views on first request, then filters them: a view with no owner is
     * visible to all users, otherwise only its owner sees it. Example: cached views owned by null,
     * 5 and 7, asked for user 5, give the first two. The returned list is new but holds the cached
     * objects, and it is null when the server has no custom views.
     */
    private synchronized ArrayList<AuditReportView> getOnlyCustomUserViews(Long serverID, Long userID) {
        if (serverViewList.get(serverID) == null) {
            serverViewList.put(serverID, AuditReportViewUtil.getAuditReportViews(serverID, null));
        }
        ArrayList<AuditReportView> userViews = null;
        // If the load returned null, the map keeps a null entry and the next call tries the load
        // again.
        if (serverViewList.get(serverID) != null) {
            ArrayList<AuditReportView> serverViews = serverViewList.get(serverID);

            int serverViewsSize = serverViews.size();
            // userViews stays null for an empty list, and the loop below then runs zero times, so
            // it is never dereferenced.
            if (serverViewsSize > 0) {
                userViews = new ArrayList<>();
            }

            for (int i = 0; i < serverViewsSize; i++) {
                AuditReportView customView = serverViews.get(i);
                if (customView.getUserID() == null || (customView.getUserID().equals(userID))) {
                    userViews.add(customView);
                }
            }
        }
        return userViews;
    }

    /**
     * With isCustomOnly false, the built-in list for the machine type is searched first; a miss,
     * or isCustomOnly true, searches the user's custom views instead. A built-in hit is shared by
     * every server, so it is cloned before the server ID is set. A custom hit is returned as the
     * cached object itself, which is what lets an update change the cache in place.
     */
    private AuditReportView getAuditReportView(Long serverID, Long reportID, Long userID, Boolean isCustomOnly) {
        AuditReportView searchView = null;
        if (!isCustomOnly) {
            ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serverID);
            if (cObj.getMachineType() == 11) {
                searchView = searchViews(defaultWorkstationAuditReportViewList, reportID);
            } else {
                searchView = searchViews(defaultAuditReportViewList, reportID);
            }
        }
        if (searchView == null) {
            searchView = searchViews(getOnlyCustomUserViews(serverID, userID), reportID);
            return searchView;
        }
        AuditReportView arv = null;
        try {
            arv = searchView.clone();//Cloning object to avoid server id override
            arv.setServerID(serverID);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return arv;
    }

    /**
     * Linear scan returning the first view whose ID equals reportID; a null list gives null.
     * reportID must not be null, since equals is called on it.
     */
    private AuditReportView searchViews(ArrayList<AuditReportView> auditViewArrayList, Long reportID) {
        if (auditViewArrayList != null) {
            int totalsize = auditViewArrayList.size();
            for (int i = 0; i < totalsize; i++) {
                AuditReportView view = auditViewArrayList.get(i);
                if (reportID.equals(view.getReportViewID())) {
                    return view;
                }
            }
        }
        return null;
    }

    /**
     * Handles save and overwrite requests from a view JSON; saveView takes priority when both
     * flags are true. A save builds a new view for this user named from newReportName and appends
     * it to the server's cache. An overwrite looks only among the user's custom views for
     * overWriteViewID, renames it and writes the JSON to it. A missing or mistyped key raises
     * JSONException and gives the illegal_argument message.
     */
    public JSONObject createUpdateAuditReportView(JSONObject auditReportViewJSON, Long userID) {
        JSONObject returnObject = new JSONObject();
        AuditReportView createdAuditView = null;
        try {
            Long serverID = auditReportViewJSON.getLong("viewServerID");
            Boolean isUpdate = auditReportViewJSON.getBoolean("overWriteView");
            Boolean isSave = auditReportViewJSON.getBoolean("saveView");
            if (isSave) {
                auditReportViewJSON.put("viewName", auditReportViewJSON.getString("newReportName"));
                synchronized (this) {
                    ArrayList<AuditReportView> serverViews = serverViewList.get(serverID);
                    if (serverViews == null) {
                        serverViews = AuditReportViewUtil.getAuditReportViews(serverID, null);
                    }
                    createdAuditView = new AuditReportView(auditReportViewJSON, userID, Boolean.TRUE);
                    if (serverViews == null) {
                        serverViews = new ArrayList<>();
                    }
                    serverViewList.put(serverID, serverViews);
                    // Adds the new view to this server's cache so later lookups find it. The
                    // server's stored views are read first when they are not cached yet.
                    serverViews.add(createdAuditView);
                }
            } else if (isUpdate) {
                Long reportID = auditReportViewJSON.getLong("overWriteViewID");
                auditReportViewJSON.put("viewName", auditReportViewJSON.getString("overWriteViewName"));
                // Only custom views are searched, so a built-in view ID misses here and produces
                // the update_failure_default_view message below.
                createdAuditView = getAuditReportView(serverID, reportID, userID, Boolean.TRUE);
                auditReportViewJSON.put("viewUserID", userID);
                if (createdAuditView != null) {
                    createdAuditView.updateDBFromJSON(auditReportViewJSON);
                }
            }

            if (createdAuditView != null) {
                returnObject.put("viewID", createdAuditView.getReportViewID());
                // Status 1 maps to save_success, 3 to update_success, 4 to update_failure and any
                // other value to save_failure.
                if (createdAuditView.getStatusMessage().intValue() == 1) {
                    returnObject.put("editStatus", RB.getString("fap.report.audit.view.save_success"));
                } else if (createdAuditView.getStatusMessage().intValue() == 3) {
                    returnObject.put("editStatus", RB.getString("fap.report.audit.view.update_success"));
                } else if (createdAuditView.getStatusMessage().intValue() == 4) {
                    returnObject.put("editStatus", RB.getString("fap.report.audit.view.update_failure"));
                } else {
                    returnObject.put("editStatus", RB.getString("fap.report.audit.view.save_failure"));
                }
            } else {
                // When neither flag is set nothing is attempted, and the reply carries no
                // editStatus at all.
                if (isSave) {
                    returnObject.put("editStatus", RB.getString("fap.report.audit.view.save_failure"));
                } else if (isUpdate) {
                    returnObject.put("editStatus", RB.getString("fap.report.audit.view.update_failure_default_view"));
                }
            }
        } catch (JSONException e) {
            logger.log(Level.SEVERE, "error while creating or updating Audit REport View JSON -->" + auditReportViewJSON, e);
            try {
                returnObject.put("editStatus", RB.getString("fap.report.audit.view.illegal_argument"));
            } catch (JSONException ex) {
                logger.log(Level.SEVERE, "error while inserting into JSON");
            }
        }
        return returnObject;
    }

    /**
     * Returns null when neither a built-in view nor a visible custom view has reportID.
     */
    public JSONObject getDetailedReportViewInfo(Long serverID, Long reportID, Long userID) {
        JSONObject jObj = null;
        AuditReportView reportView = getAuditReportView(serverID, reportID, userID, Boolean.FALSE);
        if (reportView != null) {
            jObj = reportView.getDetailedInfo();
        }
        return jObj;
    }

    /**
     * Converts the request JSON to a map through InputManager and lets a graphID in the request
     * replace the view's graph. It then adds the selected actions and any requested graphType to
     * the view's graph data before converting it to JSON. setGraphID changes the view passed in,
     * which is why the public caller works on a clone.
     */
    private JSONObject getReportGraph(AuditReportView reportView, JSONObject inputParamsJSON, Long userID) throws Exception {
        HashMap<String, Object> inputParamsHashMap = new HashMap<>();
        InputManager.setInputValue(inputParamsJSON, inputParamsHashMap);
        if (inputParamsJSON.has("graphID")) {
            reportView.setGraphID(inputParamsJSON.getLong("graphID"));
        }
        HashMap<String, Object> reportGraphInfo = reportView.getGraphData(inputParamsHashMap, userID);
        reportGraphInfo.put("selectedAction", reportView.getActionIDList());
        if (inputParamsJSON.has("graphType")) {
            reportGraphInfo.put("graphType", inputParamsJSON.get("graphType"));
        }
        return ServerUtil.getInstance().mapToJSONObject(new HashMap<>(reportGraphInfo));
    }

    /**
     * Requires userID in the request, which the public getReportData puts there. The table details
     * map is filled in two stages: first by constructCriteriaFromJSON, then by
     * constructEmberTableDetails using the query result. Only those details are returned, under
     * tableComponentInfo.
     */
    private JSONObject getReportData(AuditReportView reportView, JSONObject inputParamsJSON) throws Exception {
        HashMap<String, Object> emberTableDetailsHashMap = new HashMap<>();
        HashMap<String, Object> customQueryHashMap = reportView.constructCriteriaFromJSON(inputParamsJSON, emberTableDetailsHashMap, inputParamsJSON.getLong("userID"));
        HashMap<String, Object> reportInfo = reportView.getReportData(customQueryHashMap); //formulating return parameters
        reportView.constructEmberTableDetails(inputParamsJSON, reportInfo, emberTableDetailsHashMap);
        HashMap returnListMap = new HashMap();
        returnListMap.put("tableComponentInfo", emberTableDetailsHashMap);
        return ServerUtil.getInstance().mapToJSONObject(returnListMap);
    }

    /**
     * A view object sent in the request under auditReportViewObject takes precedence and is built
     * fresh; otherwise the stored view is looked up. If that key holds something other than a JSON
     * object, the error is logged and the stored lookup is used.
     */
    public AuditReportView getOrCreateAuditReportView(Long reportID, Long serverID, Long userID, JSONObject inputParamsJSON) throws Exception {
        AuditReportView reportView = null;
        JSONObject reportViewJSON = null;
        if (inputParamsJSON != null && inputParamsJSON.has("auditReportViewObject")) {
            try {
                reportViewJSON = inputParamsJSON.getJSONObject("auditReportViewObject");
            } catch (JSONException e) {
                logger.log(Level.SEVERE, "No custom configuration views");
            }
        }

        if (reportViewJSON != null) {
            reportView = new AuditReportView(reportViewJSON, userID, Boolean.FALSE);
        } else {
            reportView = getAuditReportView(serverID, reportID, userID, Boolean.FALSE);
        }
        return reportView;
    }

    /**
     * The request is stamped with viewUserID before the view is resolved. The view is cloned so
     * that setting graph IDs below never changes a cached view. Returns null when no view is
     * found.
     */
    public JSONObject getReportGraph(Long reportID, Long serverID, Long userID, JSONObject inputParams) throws Exception {
        AuditReportView reportView = null;
        inputParams.put("viewUserID", userID);
        reportView = getOrCreateAuditReportView(reportID, serverID, userID, inputParams);
        if (reportView != null) {
            reportView = reportView.clone();
        }
        // A graph type saved for this user and report overrides the view's own; a graphID in the
        // request is applied afterwards and wins over both.
        Row graphtypeRow = GraphManager.getUserGraphType(reportID, userID);
        if (graphtypeRow != null && reportView != null) {
            reportView.setGraphID((Long) graphtypeRow.get("GRAPH_ID"));
        }

        if (reportView != null) {
            return getReportGraph(reportView, inputParams, userID);
        }
        return null;
    }

    /**
     * The private getReportData reads userID from the request, so it must be put there first.
     */
    public JSONObject getReportData(Long reportID, Long serverID, Long userID, JSONObject inputParamsJSON) throws Exception {
        AuditReportView reportView = null;
        inputParamsJSON.put("userID", userID);
        reportView = getOrCreateAuditReportView(reportID, serverID, userID, inputParamsJSON);
        if (reportView != null) {
            return getReportData(reportView, inputParamsJSON);
        }
        return null;
    }

    /**
     * Report and server IDs come from the request keys viewID and viewServerID, and the user comes
     * from the current authenticated credential. Nothing is written to the response when no view
     * is found.
     */
    public void exportData(JSONObject inputParamsJSON, HttpServletRequest request, HttpServletResponse response) throws Exception {
        AuditReportView reportView = null;
        Long reportID = inputParamsJSON.getLong("viewID");
        Long serverID = inputParamsJSON.getLong("viewServerID");
        Long userID = AuthUtil.getUserCredential().getUserId();
        reportView = getOrCreateAuditReportView(reportID, serverID, userID, inputParamsJSON);
        if (reportView != null) {
            reportView.exportReport(request, response, inputParamsJSON);
        }
    }

    /**
     * Resolves three graph option IDs through DBObjectUtil, with keys ending in 1, 2 and 3, and
     * returns their options in that order. If reading the options fails, the trace is printed and
     * an empty array is returned.
     */
    public JSONArray getGraphViews() {
        JSONArray jArray = new JSONArray();
        Long graphID1 = DBObjectUtil.getUVHValues("FAPGraphOptions", "FAPGraphOptions" + ":" + "graph_opt_id" + ":" + "1");
        Long graphID2 = DBObjectUtil.getUVHValues("FAPGraphOptions", "FAPGraphOptions" + ":" + "graph_opt_id" + ":" + "2");
        Long graphID3 = DBObjectUtil.getUVHValues("FAPGraphOptions", "FAPGraphOptions" + ":" + "graph_opt_id" + ":" + "3");
        try {
            ArrayList<HashMap<String, Object>> graphList = new ArrayList<>();
            graphList.add(GraphManager.getGraphTypeOptions(graphID1));
            graphList.add(GraphManager.getGraphTypeOptions(graphID2));
            graphList.add(GraphManager.getGraphTypeOptions(graphID3));
            jArray = ServerUtil.getInstance().listToJSONArray(graphList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jArray;
    }
}
