/*
 * Supplies rows and a row count for a cluster's node-details table. It reads clusterID from the
 * client JSON and passes it, the whole JSON and the search criteria for FAPClusterNodeDetails to
 * ClusterManager's node-details methods. One shared instance is created lazily under
 * double-checked locking, and both methods take the same inputs so their filtering matches.
 */
package com.calvodex.fileauditplus.embertable.cluster;

import com.calvodex.fileauditplus.embertable.DefaultEmberTable;
import com.calvodex.fileauditplus.embertable.object.EmberTable;
import com.calvodex.fileauditplus.modules.cluster.ClusterManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ClusterNodeDetailsTable implements DefaultEmberTable {
    private static volatile ClusterNodeDetailsTable instance=null;
    private static Logger logger=Logger.getLogger(ClusterNodeDetailsTable.class.getName());
    public static ClusterNodeDetailsTable getInstance(){
        if(instance==null) {
            synchronized (ClusterNodeDetailsTable.class) {
                if(instance==null)
                    instance= new ClusterNodeDetailsTable();
            }
        }
        return instance;
    }
    @Override
    public ArrayList<HashMap<String,Object>> getData(EmberTable emberTable){
        JSONObject jsonData=emberTable.getClientInput();
        try {
            // A missing or non-numeric clusterID throws JSONException; it is logged and null is
            // returned instead of rows.
            Long clusterID=jsonData.getLong("clusterID");
            return ClusterManager.getClusterNodeDetails(clusterID,jsonData,emberTable.getSearchCriteria("FAPClusterNodeDetails"));
        }catch (JSONException e){
            logger.log(Level.SEVERE,"Error while getting cluster node details data",e);
        }
        return null;
    }

    @Override
    public int getCount(EmberTable emberTable) throws Exception {
        JSONObject jsonData=emberTable.getClientInput();
        try {
            Long clusterID=jsonData.getLong("clusterID");
            return ClusterManager.getClusterNodeDetailsCount(clusterID,jsonData,emberTable.getSearchCriteria("FAPClusterNodeDetails"));
        }catch (JSONException e){
            logger.log(Level.SEVERE,"Error while getting data",e);
        }
        return 0;
    }
}
