/*
 * Caches, for each cluster node, which CAP server's computer object owns each share drive, so a
 * drive on a cluster can be resolved to the computer that serves it. The cache is built for every
 * cluster node when the class loads. getDiskComputerObject reads the cache, rebuilds just that
 * node's entry on a miss, retries once, and otherwise falls back to the server's own audit
 * computer object.
 */
package com.calvodex.fap.common.server.eventcollection;

import com.calvodex.fap.auditing.server.FileServerManager;
import com.calvodex.fileauditplus.objects.server.ComputerObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DiskUsageForClusterProcessor {
    
    private static Logger logger = Logger.getLogger(DiskUsageForClusterProcessor.class.getName());
    private static volatile Object mapUpdate = new Object();

    /**
     * Maps a cluster node computer ID to a map from share drive name to its CAP server's computer
     * object; drive lookups need an exact, case-sensitive match.
     */
    private static HashMap<Long, TreeMap<String, ComputerObject>> diskMap;
    
    static{
    	diskMap = new HashMap<Long, TreeMap<String, ComputerObject>>();
    	updateDiskMap(null,"");
    }
    
    public static ComputerObject getDiskComputerObject(Long serverID, String driveLetter) {
        ComputerObject selectedObj = null;
        selectedObj = traverseMap(serverID, driveLetter);
        if (selectedObj == null) {
        	// Refreshes only this server's entry before the single retry.
        	DiskUsageForClusterProcessor.updateDiskMap(serverID, driveLetter);
            selectedObj = traverseMap(serverID, driveLetter);
            		if (selectedObj == null) { // fall back to the server's own computer object
        			selectedObj = FileServerManager.getInstance().getAuditComputerObject(serverID);
            		}
        }
        return selectedObj;
    }
    
    public synchronized static ComputerObject traverseMap(Long serverID, String driveLetter) {
        synchronized (mapUpdate) {
            if (diskMap.get(serverID) != null) {
                TreeMap<String, ComputerObject> driveMap = diskMap.get(serverID);
                return driveMap.get(driveLetter);
            }
        }
        return null;
    }

    public synchronized static void updateDiskMap(Long serverID, String driveLetter) {
    	ArrayList<com.calvodex.fileauditplus.objects.server.WinClusterNode> clusterNodes = new ArrayList<com.calvodex.fileauditplus.objects.server.WinClusterNode>();
        if (serverID != null) {
            ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serverID);
            clusterNodes.add((com.calvodex.fileauditplus.objects.server.WinClusterNode) cObj);
        } else {
        	clusterNodes = FileServerManager.getInstance().getClusterNodes();
        }

        for (com.calvodex.fileauditplus.objects.server.WinClusterNode winClusterNode : clusterNodes) {
            Long[] capServerList = winClusterNode.getCAPServersList();
            // Built fresh for each node, so a rebuild drops drives that are no longer shared.
            TreeMap<String, ComputerObject> capTreeMap = new TreeMap<String, ComputerObject>();
            for (Long capServer : capServerList) {
                ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(capServer);
                HashSet<String> shareDrives = cObj.getShareDrives();
                for (String driveName : shareDrives) {
                    // If two CAP servers list the same drive name, the one later in the list wins.
                    capTreeMap.put(driveName, cObj);
                }
            }
            synchronized (mapUpdate) {
                // The node's whole drive map is replaced in one put under mapUpdate, so a reader
                // sees either the old map or the new one.
                diskMap.put(winClusterNode.getComputerID(), capTreeMap);
            }
        }
        logger.log(Level.INFO,"updated disk map"+diskMap);
    }

}
