/*
 * Supplies rows and a count for a table of a cluster's configured CAP entries. It reads clusterID
 * from the client JSON and passes it to ClusterManager. The rows also get the sort column for
 * FAPClusterCAPConfiguration, while the count takes only the cluster ID. One shared instance is
 * created lazily under double-checked locking.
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

public class ClusterConfiguredCAPTable implements DefaultEmberTable {
    private static volatile ClusterConfiguredCAPTable instance;
    private static Logger logger = Logger.getLogger(ClusterConfiguredCAPTable.class.getName());
    public static ClusterConfiguredCAPTable getInstance(){
        if(instance==null){
            synchronized (ClusterConfiguredCAPTable.class){
                if(instance==null)
                    instance=new ClusterConfiguredCAPTable();
            }
        }
        return instance;
    }
    public ArrayList<HashMap<String,Object>> getData(EmberTable emberTable){
        JSONObject jsonData = emberTable.getClientInput();
        try{
            // getLong throws JSONException if clusterID is missing or not numeric; the error is
            // logged and null returned.
            Long clusterID =jsonData.getLong("clusterID");
            return ClusterManager.getConfiguredCAPInfo(clusterID,emberTable.getSortColumn("FAPClusterCAPConfiguration"));
        }catch (JSONException e){
            logger.log(Level.SEVERE,"Error while getting data",e);
        }
        return null;
    }
    /**
     * The count ignores sorting and search and depends only on clusterID. A bad ID is logged and
     * gives 0.
     */
    public int getCount(EmberTable emberTable){
        JSONObject jsonData = emberTable.getClientInput();
        try{
            Long clusterID =jsonData.getLong("clusterID");
            return ClusterManager.getConfiguredCAPCount(clusterID);
        }catch (JSONException e){
            logger.log(Level.SEVERE,"Error while getting data",e);
        }
        return 0;
    }
}
