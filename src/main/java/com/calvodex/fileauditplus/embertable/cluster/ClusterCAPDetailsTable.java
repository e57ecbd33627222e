/*
 * Supplies rows and a row count for a table view by reading clusterID from the client JSON. It
 * passes that ID, the whole JSON and the search criteria built for FAPClusterNodeDetails to
 * ClusterManager's CAP-details methods. One shared instance is created lazily under double-checked
 * locking; the private constructor leaves getInstance as the only way to obtain it.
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

public class ClusterCAPDetailsTable implements DefaultEmberTable{
    private static volatile ClusterCAPDetailsTable instance=null;
    private static Logger logger=Logger.getLogger(ClusterCAPDetailsTable.class.getName());
    public static ClusterCAPDetailsTable getInstance(){
        if(instance==null) {
            synchronized (ClusterCAPDetailsTable.class) {
                if(instance==null)
                    instance= new ClusterCAPDetailsTable();
            }
        }
        return instance;
    }
    private ClusterCAPDetailsTable(){}

    @Override
    public ArrayList<HashMap<String, Object>> getData(EmberTable emberTable) {
        JSONObject jsonData=emberTable.getClientInput();
        try {
            // A missing or non-numeric clusterID makes getLong throw JSONException, which is
            // logged before null is returned.
            Long clusterID=jsonData.getLong("clusterID");
            return ClusterManager.getClusterCAPDetails(clusterID, jsonData, emberTable.getSearchCriteria("FAPClusterNodeDetails"));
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
            return ClusterManager.getClusterCAPDetailsCount(clusterID,jsonData, emberTable.getSearchCriteria("FAPClusterNodeDetails"));
        }catch (JSONException e){
            logger.log(Level.SEVERE,"Error while getting data",e);
        }
        return 0;
    }
}
