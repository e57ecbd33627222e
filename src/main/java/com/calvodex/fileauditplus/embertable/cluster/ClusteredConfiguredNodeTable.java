/*
 * Supplies rows and a count for a cluster's configured-node table. It reads clusterID from the
 * client JSON and passes it to ClusterManager, with a sort column for the rows and without one for
 * the count. One shared instance is created lazily under double-checked locking.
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

public class ClusteredConfiguredNodeTable implements DefaultEmberTable {
    private static volatile ClusteredConfiguredNodeTable instance;
    private static Logger logger = Logger.getLogger(ClusteredConfiguredNodeTable.class.getName());
    public static ClusteredConfiguredNodeTable getInstance(){
        if(instance==null){
            synchronized (ClusteredConfiguredNodeTable.class){
                if(instance==null)
                    instance=new ClusteredConfiguredNodeTable();
            }
        }
        return instance;
    }

    @Override
    public ArrayList<HashMap<String, Object>> getData(EmberTable emberTable) {
        JSONObject jsonData = emberTable.getClientInput();
        try{
            Long clusterID =jsonData.getLong("clusterID");
            // The sort column is looked up with the key CLUSTER_NODE_NAME. A missing or
            // non-numeric clusterID throws JSONException, which is logged before null is returned.
            return ClusterManager.getConfiguredNodeInfo(clusterID,emberTable.getSortColumn("CLUSTER_NODE_NAME"));
        }catch (JSONException e){
            logger.log(Level.SEVERE,"Error while getting data",e);
        }
        return null;
    }

    @Override
    public int getCount(EmberTable emberTable) {
        JSONObject jsonData = emberTable.getClientInput();
        try{
            Long clusterID =jsonData.getLong("clusterID");
            return ClusterManager.getConfiguredNodeCount(clusterID);
        }catch (JSONException e){
            logger.log(Level.SEVERE,"Error while getting data",e);
        }
        return 0;
    }
}
