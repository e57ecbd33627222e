/*
 * Serves cluster configuration requests over HTTP. Each request handler parses the JSON held in
 * the CLUSTER_REQ_PARAM request parameter and hands the work to ClusterManager, or builds table
 * data through EmberTable. It then writes a JSON string back through JsonResponse. Read handlers
 * return data or a localized MESSAGE. The add, delete and sync handlers also write an
 * internal-audit entry. No per-request state is kept in fields; only the logger, the resource
 * bundle and the lazily created singleton are shared, and callers reach the handlers through
 * getInstance.
 */
package com.calvodex.fileauditplus.api.handler.cluster;

import com.calvodex.fap.api.APIUtil;
import com.calvodex.fap.api.JsonResponse;
import com.calvodex.fap.auditing.server.FileServerManager;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.util.DBObjectUtil;
import com.calvodex.fileauditplus.constants.AuditingModuleConstants;
import com.calvodex.fileauditplus.constants.ClusterConstants;
import com.calvodex.fileauditplus.constants.TechnicianActionsConstants;
import com.calvodex.fileauditplus.embertable.object.EmberTable;
import com.calvodex.fileauditplus.modules.cluster.ClusterManager;
import com.calvodex.fileauditplus.objects.internalauditing.InternalAuditing;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClusterAPIHandler {

    private static Logger logger = Logger.getLogger(ClusterAPIHandler.class.getName());
    /**
     * Loaded once when the class initializes; every user-facing message below is a key resolved
     * through this bundle, so a missing key surfaces here rather than in the client.
     */
    private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();
    /**
     * Volatile is required by the double-checked locking in getInstance, so another thread never
     * sees a reference to a partly constructed instance.
     */
    private static volatile ClusterAPIHandler instance = null;

    /**
     * Lazily creates the single handler; the unsynchronized first check keeps later calls
     * lock-free once the instance exists.
     */
    public static ClusterAPIHandler getInstance() {
        if (instance == null) {
            synchronized(ClusterAPIHandler.class) {
                // Checked again under the lock because another thread may have created the
                // instance while this one waited.
                if (instance == null) {
                    instance = new ClusterAPIHandler();
                }
            }

        }
        return instance;
    }

    /**
     * Both clusterID and DOMAIN_ID must be present, though only clusterID drives the lookup; for
     * example {"clusterID":5,"DOMAIN_ID":1} returns the details under CLUSTER_INFO when
     * ClusterManager finds cluster 5.
     */
    public void getClusterInfo(HttpServletRequest req,HttpServletResponse res) throws Exception{
        JSONObject jsonData = new JSONObject(req.getParameter("CLUSTER_REQ_PARAM"));
        HashMap<Object,Object> returnListMap = new HashMap<Object, Object>();

        if (jsonData.has("clusterID") && jsonData.has("DOMAIN_ID")) {

            HashMap<String, Object> clusterDetails = ClusterManager.getClusterInfo(jsonData.getLong("clusterID"));
            // A null result is treated as an unknown cluster ID and answered with a MESSAGE
            // instead of details.
            if(clusterDetails != null) {
                returnListMap.put(ClusterConstants.CLUSTER_INFO, clusterDetails);
            } else{
                returnListMap.put("MESSAGE",rb.getString("fap.cluster.invalid_cluster_id"));;
            }
        } else{
            returnListMap.put("MESSAGE",rb.getString("fap.cluster.invalid_cluster_params"));
        }
        // Sent on every branch, so the client always gets either CLUSTER_INFO or MESSAGE.
        JsonResponse.getInstance().sendResponse(res, APIUtil.getInstance().mapToJSONString(returnListMap));

    }

    /**
     * Returns two independent tables in one response, under nodeConfigTable and capConfigTable; no
     * keys are checked, so whatever JSON arrived is handed to both tables.
     */
    public void getClusterConfiguration(HttpServletRequest req,HttpServletResponse res) throws Exception{
        JSONObject jsonData = new JSONObject(req.getParameter("CLUSTER_REQ_PARAM"));

//        Table Details Initialization
        Long tableID = DBObjectUtil.getUVHValues("FAPEmberTableDetails","FAPEmberTableDetails:EmberTableID:78");
        // The table definition ID comes from the FAPEmberTableDetails lookup above, and the
        // request JSON is passed in so the table can shape its data from the client's parameters.
        EmberTable emberTable = new EmberTable(tableID,jsonData);
        HashMap<Object,Object> returnListMap = new HashMap<Object, Object>();
        returnListMap.put("nodeConfigTable",emberTable.getEmberTableDataFormat());

        Long capConfigtableID = DBObjectUtil.getUVHValues("FAPEmberTableDetails","FAPEmberTableDetails:EmberTableID:79");
        // Built from the same jsonData as the node table, so both tables see identical request
        // parameters.
        EmberTable capConfigTable = new EmberTable(capConfigtableID,jsonData);

        returnListMap.put("capConfigTable",capConfigTable.getEmberTableDataFormat());

        JsonResponse.getInstance().sendResponse(res, APIUtil.getInstance().mapToJSONString(returnListMap));
    }

    /**
     * The map from validateClusterName is sent unchanged, so its keys define the response; a
     * missing clusterName gets a status false reply with a prompt message.
     */
    public void validateCluster(HttpServletRequest req,HttpServletResponse res) throws Exception{

        JSONObject jsonData = new JSONObject(req.getParameter("CLUSTER_REQ_PARAM"));
        HashMap<Object,Object> returnListMap;

        if (jsonData.has("clusterName")) {
            // DOMAIN_ID must accompany clusterName, because org.json getLong throws JSONException
            // when the key is absent and that exception leaves the method.
            returnListMap = ClusterManager.validateClusterName(jsonData.getString("clusterName"),jsonData.getLong("DOMAIN_ID"));

        } else {
            returnListMap = new HashMap<Object, Object>();
            returnListMap.put("status", false);
            returnListMap.put("MESSAGE",rb.getString("fap.config.cluster.enter_valid_cluster_name"));
        }
        JsonResponse.getInstance().sendResponse(res, APIUtil.getInstance().mapToJSONString(returnListMap));
    }

    /**
     * Serves the node table only when both clusterID and DOMAIN_ID are present; otherwise it
     * replies with status false and a message, as validateCluster does.
     */
    public void getClusterNodeDetails(HttpServletRequest req,HttpServletResponse res) throws Exception{

         JSONObject jsonData = new JSONObject(req.getParameter("CLUSTER_REQ_PARAM"));

        if(jsonData.has("clusterID") && jsonData.has("DOMAIN_ID")) {
            Long tableID = DBObjectUtil.getUVHValues("FAPEmberTableDetails","FAPEmberTableDetails:EmberTableID:76");
            EmberTable emberTable = new EmberTable(tableID,jsonData);

            HashMap<Object,Object> returnListMap =  emberTable.getEmberTableDataFormat();
            JsonResponse.getInstance().sendResponse(res, APIUtil.getInstance().mapToJSONString(returnListMap));

        }else{
            HashMap<Object,Object> returnListMap;
            returnListMap = new HashMap<Object, Object>();
            returnListMap.put("status", false);
            returnListMap.put("MESSAGE",rb.getString("fap.config.cluster.enter_valid_cluster"));
            JsonResponse.getInstance().sendResponse(res, APIUtil.getInstance().mapToJSONString(returnListMap));

        }


    }

    /**
     * Unlike getClusterNodeDetails, no key is checked here; the table is built from whatever
     * request JSON arrived.
     */
    public void getClusterCAPDetails(HttpServletRequest req,HttpServletResponse res) throws Exception{
        JSONObject jsonData = new JSONObject(req.getParameter("CLUSTER_REQ_PARAM"));
        Long tableID = DBObjectUtil.getUVHValues("FAPEmberTableDetails","FAPEmberTableDetails:EmberTableID:77");
        EmberTable emberTable = new EmberTable(tableID,jsonData);
        HashMap<Object,Object> returnListMap =  emberTable.getEmberTableDataFormat();
        JsonResponse.getInstance().sendResponse(res, APIUtil.getInstance().mapToJSONString(returnListMap));

    }

    public void getClusterCAPShares(HttpServletRequest req,HttpServletResponse res){

    }


    /**
     * Persists the configuration, reinitializes FileServerManager so it picks up the change, then
     * syncs the cluster in this request thread. The success message and audit entry are chosen
     * afterwards from which lists the request carried.
     */
    public void addClusterConfiguration(HttpServletRequest req,HttpServletResponse res) throws Exception{

        JSONObject jsonData = new JSONObject(req.getParameter("CLUSTER_REQ_PARAM"));

        HashMap<Object,Object> returnListMap = new HashMap<Object, Object>();

        if (jsonData.has("clusterID") && jsonData.has("DOMAIN_ID")) {

            try {
                   // Runs first because the reinitialize and sync below work from the stored
                   // configuration.
                   ClusterManager.addClusterConfig(jsonData);
                    FileServerManager.getInstance().initialize();
//                    Initiate cluster sync
                    ClusterManager.syncClusterConfiguration(jsonData.getLong("clusterID"));

                    // The checks run after the add and sync have already completed; a request with
                    // neither list is still saved and synced, but gets an error message and a
                    // critical failure audit.
                    if(jsonData.has("clusterNodeList") && jsonData.has("clusterCAPList")) {
                        returnListMap.put(ClusterConstants.SUCCESS_MSG, rb.getString("fap.cluster.config.success"));
                        InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.CONFIG_MODULE, InternalAuditing.SEVERITY_ATTENTION, TechnicianActionsConstants.CREATE, "fap.auditing.cluster.cap_and_node_add", null, null, null, null, "DATASECURITY PLUS", req);
                    } else if(jsonData.has("clusterNodeList")){
                        returnListMap.put(ClusterConstants.SUCCESS_MSG,rb.getString("fap.cluster.config.node.success"));
                        InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.CONFIG_MODULE, InternalAuditing.SEVERITY_ATTENTION, TechnicianActionsConstants.CREATE, "fap.auditing.cluster.node_add", null, null, null, null, "DATASECURITY PLUS", req);
                    } else if(jsonData.has("clusterCAPList")) {
                        returnListMap.put(ClusterConstants.SUCCESS_MSG,rb.getString("fap.cluster.config.cap.success"));
                        InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.CONFIG_MODULE, InternalAuditing.SEVERITY_ATTENTION, TechnicianActionsConstants.CREATE, "fap.auditing.cluster.cap_add", null, null, null, null, "DATASECURITY PLUS", req);
                    } else{
                        returnListMap.put("error_msg", rb.getString("fap.cluster.config.not_found"));
                        InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.CONFIG_MODULE, InternalAuditing.SEVERITY_CRITICAL, TechnicianActionsConstants.CREATE_FAIL, "fap.auditing.cluster.add_fail", null, null, null, null, "DATASECURITY PLUS", req);
                    }
            } catch(Exception e){
                // The exception message is used as a resource bundle key, so failures raised by
                // ClusterManager must carry a bundle key as their message for this lookup to
                // succeed.
                returnListMap.put("error_msg", rb.getString(e.getMessage()));
                InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.CONFIG_MODULE,InternalAuditing.SEVERITY_CRITICAL,TechnicianActionsConstants.CREATE_FAIL,"fap.auditing.cluster.add_fail",null,null,null,null,"DATASECURITY PLUS",req);
            }
        } else{

            // Without clusterID and DOMAIN_ID nothing is added; only a failure message and a
            // critical audit entry are written.
            returnListMap.put("error_msg",rb.getString("fap.cluster.cluster_cannot_be_identified_domain"));
            InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.CONFIG_MODULE,InternalAuditing.SEVERITY_CRITICAL,TechnicianActionsConstants.CREATE_FAIL,"fap.auditing.cluster.cluster_cannot_be_identified_domain",null,null,null,null,"DATASECURITY PLUS",req);
        }
        JsonResponse.getInstance().sendResponse(res,APIUtil.getInstance().mapToJSONString(returnListMap));
    }

    /**
     * deleteType picks one of three case-insensitive branches. The CAP and node branches read
     * SELECTED_LIST, while the cluster branch reads clusterID. Each branch audits at attention
     * severity after the ClusterManager call.
     */
    public void deleteClusterConfiguration(HttpServletRequest req,HttpServletResponse res) throws JSONException {
        JSONObject jsonData = new JSONObject(req.getParameter("CLUSTER_REQ_PARAM"));
        String configType = jsonData.getString("deleteType");
        JSONObject returnJObj = null;

        if(configType.equalsIgnoreCase("clusterCAPDelete")){
            String serverListString = jsonData.getString("SELECTED_LIST");
                    // Splits the comma-separated IDs, for example "12,15" into ["12","15"];
                    // Arrays.asList yields a fixed-size list backed by the split array.
                    List<String> list = Arrays.asList(serverListString.split(","));
            returnJObj = ClusterManager.deleteClusterCAP(list);
            InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.CONFIG_MODULE,InternalAuditing.SEVERITY_ATTENTION,TechnicianActionsConstants.DELETE,"fap.auditing.cluster.delete_cap",null,null,null,null,"DATASECURITY PLUS",req);

        }else if (configType.equalsIgnoreCase("clusterNodeDelete")){
            String serverListString = jsonData.getString("SELECTED_LIST");
                    List<String> list = Arrays.asList(serverListString.split(","));
            returnJObj = ClusterManager.deleteClusterNode(list);
            InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.CONFIG_MODULE,InternalAuditing.SEVERITY_ATTENTION,TechnicianActionsConstants.DELETE,"fap.auditing.cluster.delete_node",null,null,null,null,"DATASECURITY PLUS",req);

        } else if(configType.equalsIgnoreCase("clusterDelete")){
            Long clusterID = jsonData.getLong("clusterID");
            // The whole cluster is removed by its ID alone; no SELECTED_LIST is read in this
            // branch.
            returnJObj = ClusterManager.deleteCluster(clusterID);
            InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.CONFIG_MODULE,InternalAuditing.SEVERITY_ATTENTION,TechnicianActionsConstants.DELETE,"fap.auditing.cluster.delete_cluster",null,null,null,null,"DATASECURITY PLUS",req);

        }

        // The JSONObject returned by ClusterManager is sent as it is, so its shape is set by the
        // delete method that ran.
        JsonResponse.getInstance().sendResponse(res,returnJObj.toString());

    }

    /**
     * Starts the sync on a new thread and answers at once, so the reply and the audit entry only
     * say the sync was initiated, not that it finished or succeeded.
     */
    public void syncClusterInfo(HttpServletRequest req,HttpServletResponse res) throws JSONException {

        JSONObject jsonData = new JSONObject(req.getParameter("CLUSTER_REQ_PARAM"));
        // Declared final so the anonymous Runnable below can capture it; clusterID must be present
        // or getLong throws before any thread starts.
        final Long clusterID = jsonData.getLong("clusterID");
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
//                Sync Cluster additional details
                ClusterManager.syncClusterConfiguration(clusterID);

            }
        });
        // The thread is not joined or tracked, so the response is written while the sync may still
        // be running.
        thread.start();
        JSONObject jObj =  new JSONObject();
        jObj.put("status",rb.getString("fap.cluster.sync.cluster_cap_sync_initiated"));
        InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.CONFIG_MODULE,InternalAuditing.SEVERITY_ATTENTION,TechnicianActionsConstants.RPC,"fap.auditing.cluster.sync.cluster_cap_sync_initiated",null,null,null,null,"DATASECURITY PLUS",req);
        JsonResponse.getInstance().sendResponse(res,jObj.toString());
    }

    /**
     * Requires DOMAIN_ID and returns ClusterManager's list for that domain under
     * clusterDetailsList.
     */
    public void getClusterList(HttpServletRequest req,HttpServletResponse res) throws JSONException {
        JSONObject jsonData = new JSONObject(req.getParameter("CLUSTER_REQ_PARAM"));
        Long domainID = jsonData.getLong("DOMAIN_ID");
        JSONObject jObj = new JSONObject();
        jObj.put("clusterDetailsList",ClusterManager.getClusterDetailsList(domainID));

        JsonResponse.getInstance().sendResponse(res,jObj.toString());
    }

    /**
     * Builds a review only for the parts the request includes: nodeReviewInfo when clusterNodeList
     * is present and capReviewInfo when clusterCAPList is present. Without clusterID an empty JSON
     * object is returned.
     */
    public void reviewClusterSummary(HttpServletRequest req,HttpServletResponse res) throws JSONException {
        JSONObject jsonData = new JSONObject(req.getParameter("CLUSTER_REQ_PARAM"));
        JSONObject returnjObj = new JSONObject();
        if(jsonData.has("clusterID")) {
            if (jsonData.has("clusterNodeList")) {
                // The whole node array is passed through for review against the stored cluster.
                JSONArray returnJSONNodeDetails = ClusterManager.getClusterNodeReviewInfo(jsonData.getLong("clusterID"), jsonData.getJSONArray("clusterNodeList"));
                returnjObj.put("nodeReviewInfo", returnJSONNodeDetails);
            }
            if (jsonData.has("clusterCAPList")) {
                JSONArray capArray = jsonData.getJSONArray("clusterCAPList");
                // Only the element at index 0 is reviewed; an empty clusterCAPList makes
                // getJSONObject(0) throw JSONException out of the method.
                JSONObject capInfo = capArray.getJSONObject(0);
                JSONObject returnJSONCAPDetails = ClusterManager.getClusterCAPReviewInfo(jsonData.getLong("clusterID"), capInfo);
                returnjObj.put("capReviewInfo", returnJSONCAPDetails);
            }
        }

        JsonResponse.getInstance().sendResponse(res,returnjObj.toString());
    }


}
