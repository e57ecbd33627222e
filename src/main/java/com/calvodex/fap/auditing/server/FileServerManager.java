/*
 * Keeps an in-memory cache, keyed by FILE_SERVER_ID, of the computers configured in the
 * FAPServerConfig table, turning each row into a ComputerObject subclass chosen from its
 * prime-factor MACHINE_TYPE. The configure methods check the license first. They then create or
 * upgrade the FAPServers and FAPServerConfig rows through getFileServerRow and create the report
 * tables. Next they reload the cache with initialize, and only then look up the object to
 * initialize it, so the lookup sees the new row. Delete methods pass the work to the cached object
 * and may drop its id from the cache when it reports a status of 1. License checks count enabled
 * entries in that same cache, and updateEnabledServersForLicense copies the enabled ids into
 * FAPEnabledServerForLicense.
 */
package com.calvodex.fap.auditing.server;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.calvodex.fap.auditing.server.shares.FAPSharesHandler;
import com.calvodex.fap.common.server.ServerHandler;
import com.calvodex.fap.common.server.TemplateTableHandler;
import com.calvodex.fap.common.server.agent.ComputerAgentUtil;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fap.common.server.util.LicenseUtil;
import com.calvodex.fileauditplus.modules.workstation.WorkstationConfigurationManager;
import com.calvodex.fileauditplus.objects.notification.AdminNotification;
import com.calvodex.fileauditplus.objects.server.ComputerObject;
import com.calvodex.fileauditplus.objects.server.ComputerObjectUtil;
import com.calvodex.fileauditplus.objects.server.WinClusterCAPServer;
import com.calvodex.fileauditplus.objects.server.WinClusterNode;
import com.calvodex.fileauditplus.objects.server.WorkgroupServer;
import com.calvodex.fileauditplus.objects.server.Workstation;
import com.calvodex.fileauditplus.utils.CommonDBUtils;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileServerManager {
    private static final AdventNetResourceBundle RB = ResourceBundleMgr.getInstance().getBundle();
    private static Logger logger = Logger.getLogger(FileServerManager.class.getName());
    /**
     * Static and shared by every caller; initialize and createAuditServer fill it, and the delete
     * methods remove from it. Nothing here synchronizes access to it.
     */
    private static HashMap<Long, ComputerObject> configuredComputersList = new HashMap<Long, ComputerObject>();
    /**
     * Holds the FAPServerConfig data object read by the most recent initialize call.
     */
    private static DataObject configuredComputerDataObject = null;
    /**
     * Volatile so the double-checked lock in getInstance never hands out a partly built instance.
     */
    private static volatile FileServerManager instance = null;

    public static FileServerManager getInstance() {
        if (instance == null) {
            synchronized (FileServerManager.class) {
                if (instance == null) {
                    instance = new FileServerManager();
                }
            }
        }
        return instance;
    }

    /**
     * Building the singleton loads the cache at once, so the first getInstance call already reads
     * FAPServerConfig.
     */
    private FileServerManager() {
        initialize();
    }

    /**
     * Reads every FAPServerConfig row and puts one ComputerObject per FILE_SERVER_ID into the
     * cache. An entry with the same id is replaced. Ids no longer in the table are left in place,
     * because the map is never cleared here. A DataAccessException is logged and leaves the cache
     * as it was.
     */
    public void initialize() {
        try {
            configuredComputerDataObject = CommonUtil.getPersistence().get("FAPServerConfig", (Criteria) null);
            if (!configuredComputerDataObject.isEmpty()) {
                Iterator<Row> computerObjectRowsIterator = configuredComputerDataObject.getRows("FAPServerConfig");
                while (computerObjectRowsIterator.hasNext()) {
                    Row computerObjRow = computerObjectRowsIterator.next();
                    ComputerObject cObj = null;
                    // MACHINE_TYPE is a product of the prime constants, so divisibility tests each
                    // role. The tests run in order: workgroup, CAP, cluster node, workstation. For
                    // example, 6 (cluster node 3 times file server 2) fails the 7 and 5 tests and
                    // passes the 3 test, so it becomes a WinClusterNode. A plain 2 falls through
                    // to ComputerObject.
                    if ((Integer) computerObjRow.get("MACHINE_TYPE") % ServerConfigConstants.WORKGROUP_SERVER == 0) {
                        cObj = new WorkgroupServer(computerObjRow);
                    } else if ((Integer) computerObjRow.get("MACHINE_TYPE") % ServerConfigConstants.CLUSTER_CAP_SERVER == 0) {
                        cObj = new WinClusterCAPServer(computerObjRow);
                    } else if ((Integer) computerObjRow.get("MACHINE_TYPE") % ServerConfigConstants.CLUSTER_NODE == 0) {
                        cObj = new WinClusterNode(computerObjRow);
                    } else if ((Integer) computerObjRow.get("MACHINE_TYPE") % ServerConfigConstants.WORKSTATION_SERVER == 0) {
                        cObj = new Workstation(computerObjRow);
                    } else {
                        cObj = new ComputerObject(computerObjRow);
                    }
                    configuredComputersList.put((Long) computerObjRow.get("FILE_SERVER_ID"), cObj);
                }
            }
        } catch (DataAccessException e) {
            logger.log(Level.SEVERE, "Error while iniitialising computer object");
        }

    }

    /**
     * Inserts a minimal enabled FAPServerConfig row for SERVER_ID with no MACHINE_TYPE, and uses
     * the current time in milliseconds as AGENT_UID. It returns 0 on success and on failure alike;
     * a failed add, such as an already existing id, is only logged.
     */
    public int createAuditServer(HashMap serverinfo) {
        Long serverId = (Long) serverinfo.get("SERVER_ID");
        Row fsRow = new Row("FAPServerConfig");
        fsRow.set("FILE_SERVER_ID", serverId);
        fsRow.set("OBJECT_GUID", serverinfo.get("OBJECT_GUID"));
        fsRow.set("SERVER_NAME", serverinfo.get("SERVER_NAME"));
        fsRow.set("DOMAIN_ID", serverinfo.get("DOMAIN_ID"));
        fsRow.set("IS_ENABLED", true);
        fsRow.set("AGENT_UID", System.currentTimeMillis());

        try {
            DataObject fileServersObject = new WritableDataObject();
            fileServersObject.addRow(fsRow);
            CommonUtil.getPersistence().add(fileServersObject);
            // The cache is updated only after the add succeeded, so a failed insert leaves no
            // cache entry.
            ComputerObject cObj = new ComputerObject(fsRow);
            configuredComputersList.put((Long) fsRow.get("FILE_SERVER_ID"), cObj);
        } catch (Exception e) {
            logger.log(Level.SEVERE, "file server configuration already added. User trying to add again");
        }
        return 0;
    }


    /**
     * Lets the cached object delete itself. A cluster node stays cached even on success (status
     * 1), so the cluster can still reach it through getClusterNodes and deleteClusterNode. A
     * DataAccessException yields status 0.
     */
    public int deleteAuditServer(Long serverID) {
        try {
            ComputerObject cObj = getAuditComputerObject(serverID);
            int status = cObj.deleteAuditServer();
            if (status == 1 && !cObj.isClusterNode()) {
                configuredComputersList.remove(serverID);
            }
            return status;
        } catch (DataAccessException e) {
            logger.log(Level.SEVERE, "error deleting audit server", e);
            return 0;
        }


    }

    /**
     * Deletes the node role. If the node is also a file server, it keeps its cache entry because
     * that role still uses it. The cast assumes the id belongs to a WinClusterNode.
     */
    public int deleteClusterNode(Long serverID) {
        try {
            WinClusterNode cObj = (WinClusterNode) getAuditComputerObject(serverID);
            int status = cObj.deleteServer();
            if (status == 1 && !cObj.isFileServer()) {
                configuredComputersList.remove(serverID);
            }
            return status;
        } catch (DataAccessException e) {
            logger.log(Level.SEVERE, "error deleting audit server", e);
            return 0;
        }
    }

    /**
     * Removes the CAP server from the cache whenever its own delete reports status 1.
     */
    public int deleteClusterCAPServer(Long serverID) {
        try {
            WinClusterCAPServer cObj = (WinClusterCAPServer) getAuditComputerObject(serverID);
            int status = cObj.deleteServer();
            if (status == 1) {
                configuredComputersList.remove(serverID);
            }
            return status;
        } catch (DataAccessException e) {
            logger.log(Level.SEVERE, "error deleting audit server", e);
            return 0;
        }
    }


    /**
     * With refresh true the cache is reloaded before the ids are copied. The returned array is a
     * snapshot, so later cache changes do not alter it.
     */
    protected Long[] getAuditServerIds(Boolean refresh) {
        if (refresh) {
            initialize();
        }

        Set<Long> serverSetLong = configuredComputersList.keySet();

        Long[] serverLongArray = serverSetLong.toArray(new Long[serverSetLong.size()]);

        return serverLongArray;
    }


    /**
     * A miss triggers a full reload, then a second lookup. An id absent from FAPServerConfig still
     * returns null, at the cost of one table read per miss.
     */
    public ComputerObject getAuditComputerObject(Long serverID) {
        if (configuredComputersList.get(serverID) == null) {
            // reload the cache when the server is not known yet
            initialize();
        }
        return configuredComputersList.get(serverID);
    }

    /**
     * Counts enabled entries that are file servers or workgroup servers, from the cache without a
     * reload.
     */
    private Integer noOfLicensedServers() {

        Long[] serverIDLongArray = getAuditServerIds(Boolean.FALSE);
        Integer licensedServers = new Integer(0);
        for (Long serverID : serverIDLongArray) {
            ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serverID);
            if (cObj.isEnabled() && (cObj.isFileServer() || cObj.isWorkGroupServer())) {
                licensedServers++;
            }
        }
        return licensedServers;
    }

    /**
     * Counts enabled entries whose MACHINE_TYPE is exactly CLUSTER_NODE (3). A combined type such
     * as 6 is not counted here.
     */
    private Integer noOfLicensedNodeServers() {

        Long[] serverIDLongArray = getAuditServerIds(Boolean.FALSE);
        Integer licensedNode = new Integer(0);
        for (Long serverID : serverIDLongArray) {
            ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serverID);
            if (cObj.isEnabled() && cObj.getMachineType() == ServerConfigConstants.CLUSTER_NODE) {
                licensedNode++;
            }
        }
        return licensedNode;
    }

    /**
     * File servers and cluster nodes share the NumberOfFileServers limit. For example, with a
     * limit of 10, 7 servers plus 3 nodes give 10, which is not below 10, so the result is false.
     * A non-numeric license value throws NumberFormatException.
     */
    public boolean checkIfServerCanBeEnabled() {
        String noOfServers = LicenseUtil.getLicenseProperty("FileServer", "NumberOfFileServers");
        int licenseCount = Integer.parseInt(noOfServers);
        int fileServerCount = noOfLicensedServers();
        int nodeServers = noOfLicensedNodeServers();
        if ((fileServerCount + nodeServers) < licenseCount) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    /**
     * Unlike checkIfServerCanBeEnabled, this counts only file and workgroup servers against the
     * limit, not cluster nodes.
     */
    public boolean checkFileServerLicense() {

        String licenseCount = LicenseUtil.getLicenseProperty("FileServer", "NumberOfFileServers");

        Integer licensedServers = FileServerManager.getInstance().noOfLicensedServers();
        if (licensedServers < Integer.parseInt(licenseCount)) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    public boolean checkWorkstationLicense() {

        String licenseCount = LicenseUtil.getLicenseProperty("FileServer", "NumberOfFileServers");

        Integer licensedServers = FileServerManager.getInstance().noOfLicensedServers();
        if (licensedServers < Integer.parseInt(licenseCount)) {
            return Boolean.TRUE;
        }
        return Boolean.TRUE;
    }

    /**
     * Passes the share update to the cached object, then pushes the server configuration to its
     * agent. A JSON error is logged and returns an empty map.
     */
    public HashMap<Object, Object> updateServerShares(JSONObject jsonData) {
        HashMap<Object, Object> messageMap = new HashMap<Object, Object>();
        try {
            Long serverID = jsonData.getLong("SERVER_ID");
            ComputerObject cObj = getAuditComputerObject(serverID);
            messageMap = cObj.updateServerShares(jsonData);
            cObj.syncAgent(ComputerAgentUtil.SERVER_CONF);
        } catch (JSONException e) {
            logger.log(Level.SEVERE, "Error while updating server shares", e);
        }

        return messageMap;
    }

    /**
     * Workgroup flow: the FAPServerConfig row from getFileServerRow supplies the id. That id is
     * written into jsonData before addWorkgroupServerConfiguration, because that method reads
     * SERVER_ID. The cache reload must come before the lookup. A null row means the computer
     * already has a workgroup, file server or workstation role.
     */
    public HashMap<Object, Object> configureWorkgroupServer(JSONObject jsonData) {

        HashMap<Object, Object> messageMap = new HashMap<Object, Object>();
        if (checkFileServerLicense()) {
            try {

                Row fsConfigRow = getFileServerRow(jsonData);
                if (fsConfigRow != null) {
                    TemplateTableHandler.createReportsTable((Long) fsConfigRow.get("FILE_SERVER_ID"));
                    Long serverID = (Long) fsConfigRow.get("FILE_SERVER_ID");
                    jsonData.put("SERVER_ID", serverID);
                    addWorkgroupServerConfiguration(jsonData);
                    initialize();

                    ComputerObject cObj = getAuditComputerObject(serverID);
                    messageMap.putAll(cObj.initializeServer(jsonData));
                    JSONArray objectType = new JSONArray();
                    objectType.put("Group");
                    objectType.put("Users");
                    ServerHandler.updateServer(jsonData, objectType);

                } else {

                    messageMap.put("ERROR_MESSAGE", RB.getString("fap.common.workgroup.error.already_configured"));
                }

            } catch (Exception e) {
                logger.log(Level.SEVERE, "Error while creating reports table server not initialised", e);
                messageMap.put("ERROR_MESSAGE", e.getMessage());
            }
        } else {
            messageMap.put("LICENSE_EXCEEDED", RB.getString("fap.server.license.license_failed"));
        }
        return messageMap;
    }

    /**
     * Same order as the workgroup flow without stored credentials. It also removes the agent
     * object for the id and, at the end, rewrites the license snapshot so the new server's enabled
     * state is included.
     */
    public HashMap<Object, Object> configureWindowsFileServer(JSONObject jsonData) {

        HashMap<Object, Object> messageMap = new HashMap<Object, Object>();
        if (checkFileServerLicense()) {
            try {

                Row fsConfigRow = getFileServerRow(jsonData);
                TemplateTableHandler.createReportsTable((Long) fsConfigRow.get("FILE_SERVER_ID"));
                Long serverID = (Long) fsConfigRow.get("FILE_SERVER_ID");
                initialize();
                ComputerObject cObj = getAuditComputerObject(serverID);
                jsonData.put("SERVER_ID", serverID);
                messageMap.putAll(cObj.initializeServer(jsonData));
                ComputerAgentUtil.deleteAgentObject(serverID);
                JSONArray objectType = new JSONArray();
                objectType.put("Users");
                ServerHandler.updateServer(jsonData, objectType);
                updateEnabledServersForLicense();


            } catch (Exception e) {
                logger.log(Level.SEVERE, "Error while creating reports table server not initialised", e);
                messageMap.put("REPORT_TABLE", e.getMessage());
            }
        } else {
            messageMap.put("LICENSE_EXCEEDED", RB.getString("fap.server.license.license_failed"));
        }
        return messageMap;
    }


    /**
     * Builds a list of monitor object ids without duplicates. Entries that are null are skipped.
     * An entry with an ID field uses it directly; any other entry is resolved by domain, server
     * name and its own fields. Entries that fail JSON parsing are logged and skipped without
     * stopping the loop.
     */
    public ArrayList<Long> getMonitorObjectIDList(Long domainID, String serverName, JSONArray objectArray) {
        int objectsize = objectArray.length();
        ArrayList<Long> shareList = new ArrayList<Long>();
        if (objectsize > 0) {
            for (int i = 0; i < objectsize; i++) {
                JSONObject temp = null;
                try {
                    if (!objectArray.isNull(i)) {
                        temp = objectArray.getJSONObject(i);

                        Long shareID = null;
                        if (temp.has("ID")) {
                            shareID = temp.getLong("ID");
                        } else {
                            shareID = FAPSharesHandler.getMonitorObjectID(domainID, serverName, temp);
                        }
                        if (shareID != null && !shareList.contains(shareID)) {
                            shareList.add(shareID);
                        }
                    }
                } catch (JSONException e) {
                    logger.log(Level.SEVERE, "object not in correct format" + objectArray.opt(i), e);
                }
            }
        }
        return shareList;
    }

    /**
     * The lookup key is SERVER_GUID when present, otherwise SERVER_NAME. A FAPServers row is
     * created for the key if none exists, and its SERVER_ID becomes FILE_SERVER_ID. A new
     * FAPServerConfig row gets its role and enabled flag here. An existing row gets the
     * file-server role multiplied in, or null if it already has a conflicting role.
     */
    private Row getFileServerRow(JSONObject fsDetails) throws Exception {
        String objectGuid = null;
        Row fapServersRow = null;
        Row fsConfigRow = null;
        if (fsDetails.has("SERVER_GUID")) {
            objectGuid = fsDetails.getString("SERVER_GUID");
        } else {
            objectGuid = fsDetails.getString("SERVER_NAME");
        }

        Criteria criteria = new Criteria(Column.getColumn("FAPServers", "OBJECT_GUID"), objectGuid, QueryConstants.EQUAL);
        DataObject serversObj = CommonUtil.getPersistence().get("FAPServers", criteria);
        if (serversObj.isEmpty()) {
            fapServersRow = new Row("FAPServers");
            fapServersRow.set("OBJECT_GUID", objectGuid);
            serversObj.addRow(fapServersRow);
            CommonUtil.getPersistence().update(serversObj);
        } else {
            fapServersRow = serversObj.getRow("FAPServers");
        }

        Criteria serverConfigcriteria = new Criteria(Column.getColumn("FAPServerConfig", "OBJECT_GUID"), objectGuid, QueryConstants.EQUAL);
        DataObject serverConfigObj = CommonUtil.getPersistence().get("FAPServerConfig", serverConfigcriteria);

        // Before a new row is stored, the name is probed with a 500 ms reachability check. If that
        // fails, the FQDN for the key is tried and, if reachable, replaces SERVER_NAME in
        // fsDetails. Resolution errors are logged and the given name is kept.
        if (serverConfigObj.isEmpty()) {
            String serverName = (String) fsDetails.get("SERVER_NAME");
            boolean reachable = Boolean.FALSE;
            try {
                reachable = InetAddress.getByName(serverName).isReachable(500);
                logger.log(Level.INFO, "server Name isReachable status" + reachable);

                if (!reachable) {
                    String serverFqdn = ComputerObjectUtil.getServerFQDN(objectGuid);
                    reachable = InetAddress.getByName(serverFqdn).isReachable(500);
                    logger.log(Level.INFO, "serverFQDN Name isReachable Status " + reachable);
                    if (reachable) {
                        fsDetails.put("SERVER_NAME", serverFqdn);
                    } else {
                        fsDetails.put("SERVER_NAME", serverName);
                    }
                }
            } catch (Exception e) {
                logger.log(Level.SEVERE, "error while resolveing ipaddress", e);
            }

            fsConfigRow = new Row("FAPServerConfig");

            fsConfigRow.set("FILE_SERVER_ID", fapServersRow.get("SERVER_ID"));
            fsConfigRow.set("OBJECT_GUID", fapServersRow.get("OBJECT_GUID"));
            fsConfigRow.set("SERVER_NAME", fsDetails.get("SERVER_NAME"));
            if (fsDetails.has("DOMAIN_ID")) {
                fsConfigRow.set("DOMAIN_ID", fsDetails.get("DOMAIN_ID"));
            }
            // No DOMAIN_ID means a workgroup server (7). With a domain, an IS_WORKSTATION key,
            // whatever its value, selects workstation (11); otherwise file server (2).
            if (fsDetails.has("DOMAIN_ID")) {
                if (fsDetails.has("IS_WORKSTATION")) {
                    fsConfigRow.set("MACHINE_TYPE", ServerConfigConstants.WORKSTATION_SERVER);
                } else {
                    fsConfigRow.set("MACHINE_TYPE", ServerConfigConstants.FILE_SERVER);
                }
            } else {
                fsConfigRow.set("MACHINE_TYPE", ServerConfigConstants.WORKGROUP_SERVER);
            }
            // The license check runs before this row is saved, so the new server is not yet part
            // of the count.
            if (checkIfServerCanBeEnabled()) {
                fsConfigRow.set("IS_ENABLED", true);
            } else {
                fsConfigRow.set("IS_ENABLED", false);
            }
            serverConfigObj.addRow(fsConfigRow);
        } else {
            fsConfigRow = serverConfigObj.getFirstRow("FAPServerConfig");
            Integer currentMachineType = (Integer) fsConfigRow.get("MACHINE_TYPE");
            // Returns null when the stored type is already divisible by 7, 2 or 11. For example, 6
            // is divisible by 2, so a second file-server request is refused.
            if (currentMachineType % ServerConfigConstants.WORKGROUP_SERVER == 0 || currentMachineType % ServerConfigConstants.FILE_SERVER == 0 || currentMachineType % ServerConfigConstants.WORKSTATION_SERVER == 0) {
                return null;
            }
            // machine types are primes; a combined role is stored as their product
            Integer machineType = currentMachineType * ServerConfigConstants.FILE_SERVER;
            fsConfigRow.set("MACHINE_TYPE", machineType);
            if (!(Boolean) fsConfigRow.get("IS_ENABLED") && FileServerManager.getInstance().checkIfServerCanBeEnabled()) {
                fsConfigRow.set("IS_ENABLED", true);
            }
            serverConfigObj.updateRow(fsConfigRow);
        }
        CommonUtil.getPersistence().update(serverConfigObj);
        return fsConfigRow;
    }

    /**
     * Deletes each id in turn and records a removed-server notification for each success. It stops
     * at the first status other than 1 and returns false. The cache is reloaded at the end in
     * either case, and any exception returns false.
     */
    public boolean deleteFileServer(List serverids) {
        int status = 0;
        boolean prefixDelete = true;
        AdminNotification adminNotification = AdminNotification.getInstance();
        try {
            Object[] serverArray = serverids.toArray();

            for (Object serverID : serverArray) {
                // The object is fetched before the delete because a successful delete can remove
                // it from the cache, and its name is still needed for the notification.
                ComputerObject cobj = getAuditComputerObject(Long.parseLong(serverID.toString()));
                status = deleteAuditServer(Long.parseLong(serverID.toString()));
                if (status == 1) {
                    adminNotification.addAddedOrRemovedServer(Long.parseLong(serverID.toString()), cobj.getComputerName(), false);
                } else {
                    prefixDelete = false;
                    break;
                }
            }
            initialize();
            return prefixDelete;
        } catch (Exception e) {
            logger.log(Level.SEVERE, "File Server Delete Error", e);
            return false;
        }
    }

    /**
     * Replaces the stored credentials for a workgroup server. Rows whose SERVER_NAME matches by
     * LIKE are deleted first. That delete runs outside the try, so its failure reaches the caller.
     * A failure while building or saving the new row is only printed.
     */
    public static void addWorkgroupServerConfiguration(JSONObject jsonData) throws Exception {
        Row workgroupConfigRow = new Row("FAPWorkgroupServerConfiguration");
        Criteria delete_old = new Criteria(Column.getColumn("FAPWorkgroupServerConfiguration", "SERVER_NAME"), jsonData.get("SERVER_NAME"), QueryConstants.LIKE);
        Persistence pers = CommonUtil.getPersistence();
        pers.delete(delete_old);
        try {
            workgroupConfigRow.set("WORKGROUP_SERVER_ID", jsonData.getLong("SERVER_ID"));
            workgroupConfigRow.set("SERVER_NAME", jsonData.getString("SERVER_NAME"));
            workgroupConfigRow.set("USER_NAME", jsonData.getString("USER_NAME"));
            workgroupConfigRow.set("PASSWORD", jsonData.getString("PASSWORD"));
            DataObject dataObject = new WritableDataObject();
            dataObject.addRow(workgroupConfigRow);
            CommonUtil.getPersistence().update(dataObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the cache as it stands without a reload. isClusterNode is relied on to mark entries
     * that really are WinClusterNode instances, as the cast requires.
     */
    public ArrayList<WinClusterNode> getClusterNodes() {
        ArrayList<WinClusterNode> clusterNodes = new ArrayList<WinClusterNode>();
        for (ComputerObject cObj : configuredComputersList.values()) {
            if (cObj.isClusterNode()) {
                clusterNodes.add((WinClusterNode) cObj);
            }
        }

        return clusterNodes;
    }

    public Long[] getAuditServerIds() {
        return getAuditServerIds(Boolean.FALSE);
    }

    /**
     * Workstation variant of the file-server flow. It also stores the workstation settings under
     * the new id, but does not refresh the license snapshot.
     */
    public HashMap<Object, Object> configureWorkstation(JSONObject jsonData) {

        HashMap<Object, Object> messageMap = new HashMap<Object, Object>();
        if (checkWorkstationLicense()) {
            try {

                Row fsConfigRow = getFileServerRow(jsonData);
                TemplateTableHandler.createReportsTable((Long) fsConfigRow.get("FILE_SERVER_ID"));
                Long serverID = (Long) fsConfigRow.get("FILE_SERVER_ID");
                initialize();
                ComputerObject cObj = getAuditComputerObject(serverID);
                jsonData.put("SERVER_ID", serverID);
                messageMap.putAll(cObj.initializeServer(jsonData));
                ComputerAgentUtil.deleteAgentObject(serverID);
                WorkstationConfigurationManager.addWorkstationConfiguration(serverID, jsonData);
                JSONArray objectType = new JSONArray();
                objectType.put("Users");
                ServerHandler.updateServer(jsonData, objectType);
            } catch (Exception e) {
                logger.log(Level.SEVERE, "Error while creating reports table server not initialised", e);
                messageMap.put("REPORT_TABLE", e.getMessage());
            }
        } else {
            messageMap.put("LICENSE_EXCEEDED", RB.getString("fap.server.license.license_failed"));
        }
        return messageMap;
    }

    /**
     * Returns the ids stored by the last updateEnabledServersForLicense. A read error is printed
     * and yields an empty list.
     */
    public ArrayList<Long> getEnabledServersForLicense() {
        ArrayList<Long> ids = new ArrayList<Long>();
        try {
            ArrayList<HashMap<String, Object>> serverIds = CommonDBUtils.getTableValues("FAPEnabledServerForLicense", null);
            if (serverIds != null && !serverIds.isEmpty()) {
                for (HashMap<String, Object> idMap : serverIds) {
                    ids.add((Long) idMap.get("FILE_SERVER_ID"));
                }
            }
        } catch (DataAccessException e) {
            e.printStackTrace();
        }
        return ids;
    }

    /**
     * The new rows are built from the cache before the table is cleared, so a failing lookup
     * throws before any delete. The delete and add are separate calls, so a failed add leaves the
     * table empty.
     */
    public void updateEnabledServersForLicense() {
        DataObject dObj = new WritableDataObject();
        try {
            Long[] serverIDLongArray = FileServerManager.getInstance().getAuditServerIds();
            if (serverIDLongArray != null) {
                for (Long serverID : serverIDLongArray) {
                    ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serverID);
                    if (cObj.isEnabled()) {
                        Row row = new Row("FAPEnabledServerForLicense");
                        row.set("FILE_SERVER_ID", serverID);
                        dObj.addRow(row);
                    }
                }
            }
            CommonDBUtils.deleteTableRows("FAPEnabledServerForLicense", null);
            CommonUtil.getPersistence().add(dObj);
        } catch (DataAccessException e) {
            e.printStackTrace();
        }
    }

}
