/*
 * Records clusters, their nodes and their CAPs in database tables, registers configured members as
 * file servers, and reads the records back as lists, maps and JSON for callers. Tables come in two
 * layers: FAPClusterDetails, FAPClusterNodeDetails and FAPClusterCAPDetails hold the discovered
 * members, and the three Configuration tables tie a cluster ID to the file-server IDs that have
 * been set up. The usual order is addClusterDetails for the cluster ID, then updateClusterNodes
 * and updateClusterResources to fill the detail tables, then configureClusterRow,
 * configureClusterNode and configureClusterCAP. All state lives in the database; the class holds
 * only a static logger and resource bundle.
 */
package com.calvodex.fileauditplus.modules.cluster;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.xml.Xml2DoConverter;
import com.calvodex.fap.auditing.server.FileServerManager;
import com.calvodex.fap.auditing.server.shares.FAPSharesHandler;
import com.calvodex.fap.common.server.ServerUtil;
import com.calvodex.fap.common.server.TemplateTableHandler;
import com.calvodex.fap.common.server.agent.ComputerAgent;
import com.calvodex.fap.common.server.agent.ComputerAgentUtil;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.sql.QueryUtil;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fileauditplus.modules.profile.ReportProfileConfigurationManager;
import com.calvodex.fileauditplus.objects.server.ComputerObject;
import com.calvodex.fileauditplus.objects.server.ComputerObjectUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers only; every method reads or writes through CommonUtil's persistence, so results
 * reflect whatever the database holds at the time of the call.
 */
public class ClusterUtil {
	
	/**
	 * Bundle used by getConfiguredNodeInfo to turn agent status keys into display text.
	 */
	private static final AdventNetResourceBundle RB = ResourceBundleMgr.getInstance().getBundle();
	private static Logger logger = Logger.getLogger(ClusterUtil.class.getName());
	
	/**
	 * True only when a FAPClusterDetails row with this name and domain has a matching
	 * FAPClusterConfiguration row, because the inner join drops clusters that were added but never
	 * configured; a database error is logged and reported as false.
	 */
	protected static boolean isClusterConfigured(String clusterName,Long domainID) {
		Boolean isConfigured = Boolean.FALSE;
		SelectQuery clusterquery = new SelectQueryImpl(Table.getTable("FAPClusterConfiguration"));
		clusterquery.addSelectColumn(Column.getColumn(null, "*"));
		Join clusterConfigJoin = new Join("FAPClusterConfiguration","FAPClusterDetails",new String[]{"CLUSTER_ID"},new String[]{"CLUSTER_ID"},Join.INNER_JOIN);
		clusterquery.addJoin(clusterConfigJoin);
		Criteria domainCriteria  = new Criteria(Column.getColumn("FAPClusterDetails", "DOMAIN_ID"), domainID, QueryConstants.EQUAL);
		Criteria clusterNameCriteria = new Criteria(Column.getColumn("FAPClusterDetails","CLUSTER_NAME"),clusterName,QueryConstants.EQUAL);
		clusterquery.setCriteria(domainCriteria.and(clusterNameCriteria));
		try {
			DataObject dataObject = CommonUtil.getPersistence().get(clusterquery);
			if(dataObject.isEmpty()) {
				logger.log(Level.FINE,"No data found for ClusteName:"+clusterName+" of domainID: "+domainID);
				isConfigured=false;
			}else {
				isConfigured=true;
			}
		} catch (DataAccessException e) {
			logger.log(Level.SEVERE,"error getting cluster config",e);
		}
		return isConfigured;
	}
	
	/**
	 * Returns the cluster ID for a name within a domain, inserting a FAPClusterDetails row the
	 * first time; synchronized so two callers with the same name cannot both see an empty result
	 * and both insert.
	 */
	public static synchronized Long addClusterDetails(Long domainID,String clusterName,Properties clusterNameProps) throws Exception {
		Long clusterId = null;
		Row clusterNameRow =  null;
		Criteria domainCriteria  = new Criteria(Column.getColumn("FAPClusterDetails", "DOMAIN_ID"), domainID, QueryConstants.EQUAL);
		Criteria criteria = domainCriteria.and(new Criteria(Column.getColumn("FAPClusterDetails","CLUSTER_NAME"),clusterName,QueryConstants.EQUAL));
		// The lookup matches on the clusterName argument, while a new row takes its name from the
		// Name property below.
		DataObject clusterNameDO = CommonUtil.getPersistence().get("FAPClusterDetails",criteria);
			if(clusterNameDO.isEmpty()) {	
					clusterNameDO = CommonUtil.getPersistence().constructDataObject();
					clusterNameRow = new Row("FAPClusterDetails");
					clusterNameRow.set("CLUSTER_NAME",clusterNameProps.get("Name"));
					clusterNameRow.set("DOMAIN_ID",domainID);
					clusterNameRow.set("MESSAGE","success");
					clusterNameDO.addRow(clusterNameRow);
					CommonUtil.getPersistence().add(clusterNameDO);
					// The ID is read from the row after add, so the caller gets the key of the row
					// just stored.
					clusterId = (Long) clusterNameRow.get("CLUSTER_ID");
				}else {
					// When several rows match, getRow gives the first, so the returned ID is that
					// row's.
					clusterNameRow = clusterNameDO.getRow("FAPClusterDetails");
					clusterId = (Long) clusterNameRow.get("CLUSTER_ID");
				}		
			return clusterId;	
	}
	
	private ArrayList<HashMap<String,Object>> getConfiguredNodeDetails(Long clusterID){
		SelectQuery nodeConfigSelectQuery = new SelectQueryImpl(Table.getTable("FAPClusterNodeConfiguration"));
		Criteria clusterIDCriteria = new Criteria(Column.getColumn("FAPClusterNodeConfiguration","CLUSTER_ID"),clusterID,QueryConstants.EQUAL);
		nodeConfigSelectQuery.setCriteria(clusterIDCriteria);
		try {
			ArrayList<Long> nodeIDList = new ArrayList<>();
			DataObject dObj = CommonUtil.getPersistence().get(nodeConfigSelectQuery);
			if(!dObj.isEmpty()) {
				Iterator<Row> nodeIterator = dObj.getRows("FAPClusterNodeConfiguration");
				while(nodeIterator.hasNext()) {
					Row nodeRow = nodeIterator.next();
					nodeIDList.add((Long) nodeRow.get("NODE_SERVER_ID"));
				}
			}
			new Criteria(Column.getColumn("FAPServerConfig","FILE_SERVER_ID"),nodeIDList.toArray(),QueryConstants.IN);
		} catch (DataAccessException e) {
			logger.log(Level.SEVERE,"Error in getting configured cluster node", e);
		}

		
		return null;
	}
	
	/**
	 * Maps a CAP's file-server ID to its cluster; returns null when the CAP is not configured or
	 * the query fails, and the first row's cluster when several exist.
	 */
	public static Long getClusterIDFromCAPServerID(Long computerID) {
		SelectQuery capConfigSelectQuery = new SelectQueryImpl(Table.getTable("FAPClusterCAPConfiguration"));
		Criteria nodeCriteria = new Criteria(Column.getColumn("FAPClusterCAPConfiguration","CAP_SERVER_ID"),computerID,QueryConstants.EQUAL);
		capConfigSelectQuery.setCriteria(nodeCriteria);
		DataObject dObj;
		capConfigSelectQuery.addSelectColumn(Column.getColumn(null, "*"));
		try {
			dObj = CommonUtil.getPersistence().get(capConfigSelectQuery);
			if(dObj.isEmpty()) {
				return null;
			}
			Row nodeConfigRow = dObj.getFirstRow("FAPClusterCAPConfiguration");
			return (Long) nodeConfigRow.get("CLUSTER_ID");
		} catch (DataAccessException e) {
			logger.log(Level.SEVERE,"Error in getting cluster id",e);
			return null;
		}
		
	}
	
	/**
	 * Finds the CAP server IDs of every cluster the given node server is configured in, by joining
	 * node configuration to CAP configuration on CLUSTER_ID; for a node in cluster 7 whose CAPs
	 * are servers 11 and 12, the result is [11, 12].
	 */
	public static ArrayList<Long> getClusterCAPsFromNodeServerID(Long nodeServerID) {
		DataObject dObj;
		SelectQuery nodeConfigSelectQuery = new SelectQueryImpl(Table.getTable("FAPClusterNodeConfiguration"));
		Join nodeConfigJoin = new Join(Table.getTable("FAPClusterNodeConfiguration"),Table.getTable("FAPClusterCAPConfiguration"),new String[] {"CLUSTER_ID"},new String[] {"CLUSTER_ID"},Join.LEFT_JOIN);
		nodeConfigSelectQuery.addJoin(nodeConfigJoin);
		
		Criteria nodeCriteria = new Criteria(Column.getColumn("FAPClusterNodeConfiguration","NODE_SERVER_ID"),nodeServerID,QueryConstants.EQUAL);
		nodeConfigSelectQuery.setCriteria(nodeCriteria);

		nodeConfigSelectQuery.addSelectColumn(Column.getColumn(null, "*"));
		// Stays null if the query throws, so callers get null on a database error but an empty
		// list when nothing matches.
		ArrayList<Long> clusterCAPList = null;
		try {
			dObj = CommonUtil.getPersistence().get(nodeConfigSelectQuery);
			clusterCAPList = new  ArrayList<>();
			if(!dObj.isEmpty()) {
				Iterator<Row> nodeConfigRowIterator = dObj.getRows("FAPClusterCAPConfiguration");
				while(nodeConfigRowIterator.hasNext()) {
					Row nodeConfigRow = nodeConfigRowIterator.next();
					clusterCAPList.add((Long) nodeConfigRow.get("CAP_SERVER_ID"));
				}
			}
		} catch (DataAccessException e) {
			logger.log(Level.SEVERE,"Error in getting cluster Cap server id",e);
		}
		return clusterCAPList;
	}
	

	
	/**
	 * Adds a FAPClusterNodeDetails row for each node in the list whose OBJECT_GUID is not yet
	 * stored for this cluster; existing rows are left as they are and never deleted, so the table
	 * only grows.
	 */
	public static synchronized DataObject updateClusterNodes(Long domainID,Long clusterID,ArrayList<Properties> clusterNodeList) {
		Row clusterNodeRow = null;
		DataObject clusterNodeDO = null;
		try {
		Criteria clusterIDCriteria = 	new Criteria(Column.getColumn("FAPClusterNodeDetails", "CLUSTER_ID"), clusterID, QueryConstants.EQUAL);
		// All current rows for the cluster are loaded once so each incoming GUID can be matched in
		// memory instead of by a query per node.
		clusterNodeDO = CommonUtil.getPersistence().get("FAPClusterNodeDetails",clusterIDCriteria);
		ArrayList<Long> clusterNodeListIDs = new ArrayList<>();
		// With a null cluster ID or an empty list nothing is written and the loaded data object is
		// returned unchanged.
		if(clusterID != null && clusterNodeList != null && !clusterNodeList.isEmpty() && clusterNodeList.size() > 0) {
			for(Properties object: clusterNodeList) {
				String clusterNodeGUID = (String) object.get("OBJECT_GUID");
				Criteria clusterNodeGUIDCriteria  = new Criteria(Column.getColumn("FAPClusterNodeDetails","OBJECT_GUID"),clusterNodeGUID,QueryConstants.EQUAL);
				clusterNodeRow = clusterNodeDO.getRow("FAPClusterNodeDetails",clusterNodeGUIDCriteria);
				if(clusterNodeRow == null) {
					clusterNodeRow = new Row("FAPClusterNodeDetails");
					clusterNodeRow.set("CLUSTER_ID",clusterID);
					clusterNodeRow.set("CLUSTER_NODE_NAME",object.get("CLUSTER_NODE_NAME"));
					clusterNodeRow.set("OBJECT_GUID",object.get("OBJECT_GUID"));
					
					clusterNodeDO.addRow(clusterNodeRow);
					// Saving the whole data object after each new row persists that row before the
					// next GUID is checked, so a duplicate GUID later in the same list finds the
					// row and is not inserted twice.
					CommonUtil.getPersistence().update(clusterNodeDO);
				}
				// The collected IDs serve only the log line below; callers get the data object
				// instead.
				clusterNodeListIDs.add((Long) clusterNodeRow.get("CLUSTER_NODE_ID"));
			}
			logger.info(clusterNodeListIDs.toString());
		}
		}catch(Exception e) {
			logger.log(Level.SEVERE,"error while refreshing cluster node cannot add to db",e);
		}
		return clusterNodeDO;
	}
	
	/**
	 * Removes every node configuration row for this node server; true means no exception, even
	 * when no row matched.
	 */
	public static boolean deleteClusterNodeConfigurationForCluster(Long clusterNodeID) {
		boolean isDeleted = false;
		try {
			Criteria criteria1 = new Criteria(Column.getColumn("FAPClusterNodeConfiguration","NODE_SERVER_ID"), clusterNodeID, QueryConstants.EQUAL);
			CommonUtil.getPersistenceLite().delete(criteria1);
			isDeleted = true;
		}catch(Exception e) {
			logger.log(Level.SEVERE,"error while deleting cluster node details",e);
		}
		return isDeleted;
	}
	/**
	 * Same as the node delete, applied to CAP configuration rows keyed by CAP server ID.
	 */
	public static boolean deleteClusterCAPConfigurationForCluster(Long clusterCAPID) {
		boolean isDeleted = false;
		try {
			Criteria criteria1 = new Criteria(Column.getColumn("FAPClusterCAPConfiguration","CAP_SERVER_ID"), clusterCAPID, QueryConstants.EQUAL);
			CommonUtil.getPersistenceLite().delete(criteria1);
			isDeleted = true;
		}catch(Exception e) {
			logger.log(Level.SEVERE,"error while deleting cluster cap details",e);
		}
		return isDeleted;
	}
	
	/**
	 * Looks up a computer in the domain by NAME or DNS_NAME, ORed first and then ANDed with the
	 * domain, and returns its name, GUID and operating system; returns null when no computer
	 * matches.
	 */
	protected static Properties getNodeGuid(Long domainID, String name) throws Exception {
		Properties nodeProps = null;
		Criteria criteria = new Criteria(Column.getColumn("ADSMComputerGeneralDetails","NAME"), name, QueryConstants.EQUAL);
		Criteria criteria1 = criteria.or(new Criteria(Column.getColumn("ADSMComputerGeneralDetails","DNS_NAME"), name, QueryConstants.EQUAL));
		Criteria criteria2 = criteria1.and(new Criteria(Column.getColumn("ADSMComputerGeneralDetails","DOMAIN_ID"), domainID, QueryConstants.EQUAL));
		DataObject dataObj = CommonUtil.getPersistence().get("ADSMComputerGeneralDetails", criteria2);
		if(dataObj.isEmpty()) {
			logger.log(Level.INFO,"No data found for  Name:"+name);
			return null;
		}
		nodeProps = new Properties();
		// If several computers match, only the first row is used.
		Row guidRow = dataObj.getRow("ADSMComputerGeneralDetails");
		// Properties rejects null values, so a matched row with a null NAME, OBJECT_GUID or
		// OPERATING_SYSTEM makes this method throw.
		nodeProps.setProperty("nodeName", (String )guidRow.get("NAME"));
		nodeProps.setProperty("nodeGUID", (String )guidRow.get("OBJECT_GUID"));
		nodeProps.setProperty("osName", (String) guidRow.get("OPERATING_SYSTEM"));
		return nodeProps;
	}
	
	/**
	 * Adds a FAPClusterCAPDetails row for each resource whose NetBiosName is not yet stored as a
	 * CAP name for this cluster; nothing is returned, and errors are only printed.
	 */
	public static void updateClusterResources(Long domainID,Long clusterID,ArrayList<Properties> clusterResourceList) {
		Row requiredClusterCAPRow = null;
		DataObject clusterResourceDO = null;
		try {
			Criteria clusterIDCriteria = new Criteria(Column.getColumn("FAPClusterCAPDetails", "CLUSTER_ID"),clusterID,QueryConstants.EQUAL);
			clusterResourceDO = CommonUtil.getPersistence().get("FAPClusterCAPDetails",clusterIDCriteria);
			ArrayList<Long> clusterCAPListIDs = new ArrayList<>();
			if(clusterResourceList != null && !clusterResourceList.isEmpty()) {
				for(Properties clusterCAP:clusterResourceList) {
					String clusterResourceNAme = (String) clusterCAP.get("NetBiosName");
					Criteria clusterResourceNameCriteria  = new Criteria(Column.getColumn("FAPClusterCAPDetails","CLUSTER_CAP_NAME"),clusterResourceNAme,QueryConstants.EQUAL);
					requiredClusterCAPRow = clusterResourceDO.getRow("FAPClusterCAPDetails",clusterResourceNameCriteria);
					if(requiredClusterCAPRow == null) {
						requiredClusterCAPRow = new Row("FAPClusterCAPDetails");
						requiredClusterCAPRow.set("CLUSTER_ID",clusterID);
						requiredClusterCAPRow.set("CLUSTER_CAP_NAME",clusterResourceNAme);
						clusterResourceDO.addRow(requiredClusterCAPRow);
						// Saving after each new row makes a repeated name later in the list match
						// the stored row instead of being inserted again.
						CommonUtil.getPersistence().update(clusterResourceDO);
					}
					clusterCAPListIDs.add((Long) requiredClusterCAPRow.get("CLUSTER_CAP_ID"));
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Deletes every CAP detail row of the cluster regardless of which resources are still present;
	 * true means no exception was raised.
	 */
	private static boolean deleteClusterResourcesForCluster(Long domainID,Long clusterID) {
		boolean isDeleted = false;
		try {
		Criteria criteria1 = new Criteria(Column.getColumn("FAPClusterCAPDetails","CLUSTER_ID"), clusterID, QueryConstants.EQUAL);
		CommonUtil.getPersistenceLite().delete(criteria1);
		isDeleted = true;
		}catch(Exception e) {
			logger.log(Level.SEVERE,"error while deleting cluster cap details",e);
		}
		return isDeleted;
	}
	
	/**
	 * Makes sure the cluster has one FAPClusterConfiguration row, creating it if absent; an
	 * existing row is left untouched, so repeat calls are harmless, and this row is what lets
	 * isClusterConfigured, getClusterDetails and getClusterInfo see the cluster.
	 */
	protected static void configureClusterRow(Long clusterID) throws DataAccessException {
		Criteria clusterIDCriteria = new Criteria(Column.getColumn("FAPClusterConfiguration", "CLUSTER_ID"), clusterID, QueryConstants.EQUAL);
		DataObject clusterConfDobj = CommonUtil.getPersistence().get("FAPClusterConfiguration",clusterIDCriteria);
		Row clusterconfRow = null;
		if(!clusterConfDobj.isEmpty()) {
			clusterconfRow = clusterConfDobj.getFirstRow("FAPClusterConfiguration");
		}else {
			clusterconfRow = new Row("FAPClusterConfiguration");
			clusterconfRow.set("CLUSTER_ID",clusterID);
			clusterconfRow.set("MESSAGE", "conifgured success");
			
			clusterConfDobj.addRow(clusterconfRow);
			CommonUtil.getPersistence().update(clusterConfDobj);
		}
		
	}
	
	/**
	 * Configures one CAP: registers it as a file server, creates its report table, default report
	 * profiles and dashboard graph, records the configuration row and adds the shares from
	 * capInfo; an unknown clusterCAPID throws.
	 */
	protected static Row configureClusterCAP(Long domainID,Long clusterID,JSONObject capInfo) throws Exception {
		Long clusterCAPID = capInfo.getLong("clusterCAPID");
		Row capServerRow = null;
		DataObject clusterCAPdobj =  CommonUtil.getPersistence().get("FAPClusterCAPDetails",new Criteria(Column.getColumn("FAPClusterCAPDetails", "CLUSTER_CAP_ID"), clusterCAPID, QueryConstants.EQUAL));
		Row capConfigRow = null;
		if(!clusterCAPdobj.isEmpty()) {
			Row capInfoDetailsRow = clusterCAPdobj.getFirstRow("FAPClusterCAPDetails");
			// The file-server rows are obtained before the configured check, so this step runs for
			// already configured CAPs too.
			capServerRow = getClusterCAPServerRow(domainID,capInfoDetailsRow);
			Long fileServerID = (Long) capServerRow.get("FILE_SERVER_ID");
			// For a CAP already configured in this cluster, the share list is replaced and then a
			// fixed-message exception is thrown, so callers can tell a share update from a first
			// configuration by that message.
			if(isClusterCAPConfigured(clusterID,clusterCAPID)) {
				FAPSharesHandler.updateServerShares(fileServerID, ServerUtil.getInstance().jsonArrayToLongArrayList(capInfo.getJSONArray("clusterCAPShares")));
				throw new Exception("fapClusterCAPAlreadyConfigured");
			}
			TemplateTableHandler.createReportsTable((Long) capServerRow.get("FILE_SERVER_ID"));
			// Both default files are read from paths relative to the process working directory.
			String fileName = "..\\conf\\fap\\default-profiles.xml";
			  DataObject fileServersDetailsObject =Xml2DoConverter.transform(fileName);
			  int reportProfileStatus = ReportProfileConfigurationManager.getInstance().createDefaultReportProfiles((Long) capServerRow.get("FILE_SERVER_ID"),fileServersDetailsObject);
			  fileName = "..\\conf\\fap\\default-serverGraph.xml";
			DataObject serverDashBoard = Xml2DoConverter.transform(fileName);
			reportProfileStatus = ReportProfileConfigurationManager.getInstance().createDefaultDashBoardGraph((Long) capServerRow.get("FILE_SERVER_ID"),serverDashBoard);
			// The two data objects are saved after the profile manager has filled them for this
			// file server.
			CommonUtil.getPersistence().update(serverDashBoard);
			CommonUtil.getPersistence().update(fileServersDetailsObject);
			capConfigRow = new Row("FAPClusterCAPConfiguration");
			capConfigRow.set("CLUSTER_ID", clusterID);
			capConfigRow.set("CAP_SERVER_ID", capServerRow.get("FILE_SERVER_ID"));
			capConfigRow.set("CLUSTER_CAP_ID", clusterCAPID);
			capConfigRow.set("MESSAGE", "CAP configured successfully");
			clusterCAPdobj.addRow(capConfigRow);
			// The configuration row is saved through the detail data object, so its CAP_SERVER_ID
			// ties the CAP to the file server created above.
			CommonUtil.getPersistence().update(clusterCAPdobj);
			
			// Shares are added only after the configuration row is stored, which keeps a failed
			// share step from leaving shares without a configured CAP.
			FAPSharesHandler.addServerShares((Long) capServerRow.get("FILE_SERVER_ID"),capInfo.getJSONArray("clusterCAPShares"));
			return capConfigRow;
		}else {
			throw new Exception("Invalid CAP Info passed");
		}
	}
	
	/**
	 * True when the cluster already has a configuration row for this CAP ID; used to separate
	 * first configuration from a repeat.
	 */
	private static boolean isClusterCAPConfigured(Long clusterID, Long clusterCAPID) throws DataAccessException {
		Criteria ClusterIDCriteria = new Criteria(Column.getColumn("FAPClusterCAPConfiguration", "CLUSTER_ID"),clusterID,QueryConstants.EQUAL);
		DataObject clusterCAPdobj =  CommonUtil.getPersistence().get("FAPClusterCAPConfiguration",ClusterIDCriteria.and(new Criteria(Column.getColumn("FAPClusterCAPConfiguration", "CLUSTER_CAP_ID"), clusterCAPID, QueryConstants.EQUAL)));
		return !clusterCAPdobj.isEmpty();
	}
	
	/**
	 * Same existence check for a node ID in the node configuration table.
	 */
	private static Boolean isClusterNodeConfigured(Long clusterID, Long nodeID) throws DataAccessException {
		Criteria ClusterIDCriteria = new Criteria(Column.getColumn("FAPClusterNodeConfiguration", "CLUSTER_ID"),clusterID,QueryConstants.EQUAL);
		DataObject clusterNodedobj =  CommonUtil.getPersistence().get("FAPClusterNodeConfiguration",ClusterIDCriteria.and(new Criteria(Column.getColumn("FAPClusterNodeConfiguration", "CLUSTER_NODE_ID"), nodeID, QueryConstants.EQUAL)));
		return !clusterNodedobj.isEmpty();
	}
	
	/**
	 * Configures one node: registers it as a file server, stores a node configuration row, then
	 * either removes an agent object or installs an agent; returns null when the node was already
	 * configured, and throws for an unknown node ID.
	 */
	protected static Row configureClusterNode(Long domainID,Long clusterID,Long clusterNodeID) throws Exception {
		DataObject clusterNodedobj =  CommonUtil.getPersistence().get("FAPClusterNodeDetails",new Criteria(Column.getColumn("FAPClusterNodeDetails", "CLUSTER_NODE_ID"), clusterNodeID, QueryConstants.EQUAL));
		Row nodeConfigRow = null;
		if(!clusterNodedobj.isEmpty()) {
			Row nodeInfoDetailsRow = clusterNodedobj.getFirstRow("FAPClusterNodeDetails");
			Row nodeServerRow = getClusterNodeRow(domainID,nodeInfoDetailsRow);
			Long fileServerID = (Long) nodeServerRow.get("FILE_SERVER_ID");
			// A repeat call stops here, before any row is added or agent touched.
			if(isClusterNodeConfigured(clusterID,clusterNodeID)) {
				return null;
			}
			nodeConfigRow = new Row("FAPClusterNodeConfiguration");
			nodeConfigRow.set("CLUSTER_ID", clusterID);
			nodeConfigRow.set("CLUSTER_NODE_ID", clusterNodeID);
			nodeConfigRow.set("NODE_SERVER_ID", nodeServerRow.get("FILE_SERVER_ID"));
			nodeConfigRow.set("MESSAGE", "Node configured successfully");
			clusterNodedobj.addRow(nodeConfigRow);
			CommonUtil.getPersistence().update(clusterNodedobj);
			
			ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(fileServerID);
		 	// An even machine type removes the agent object and ends without installing, while an
		 	// odd type or a missing computer object goes on to installation; type 4 takes the
		 	// first path, type 3 the second.
		 	if(cObj != null && cObj.getMachineType() % 2 == 0) {
				ComputerAgentUtil.deleteAgentObject(cObj.getComputerID());
				return null;
		 	}
			// Installation needs the domain, file-server ID and the node name from the detail row,
			// not the name stored on the file server.
			JSONObject fsDetailsJSONObject = new JSONObject();
			fsDetailsJSONObject.put("DOMAIN_ID",domainID);
			fsDetailsJSONObject.put("SERVER_ID",(Long) nodeServerRow.get("FILE_SERVER_ID"));
			fsDetailsJSONObject.put("SERVER_NAME",(String) nodeInfoDetailsRow.get("CLUSTER_NODE_NAME"));
			ComputerObjectUtil.installAgentAndCreateObject(fsDetailsJSONObject);
			return nodeConfigRow;
		}else {
			throw new Exception("Invalid Node Info passed");
		}
		
	}
	
	/**
	 * Builds the server GUID by prefixing the CAP name, so a CAP named FS01 gets ClusterFS01; CAPs
	 * are registered with type 5, nodes with type 3.
	 */
	protected static Row getClusterCAPServerRow(Long domainID,Row capDetailsRow) throws Exception {
		String objectGuid = "Cluster"+capDetailsRow.get("CLUSTER_CAP_NAME");
		Row fapServersRow = ComputerObjectUtil.addFAPServersRow(objectGuid);
		return ComputerObjectUtil.addFAPServerConfigRow(fapServersRow, (String)capDetailsRow.get("CLUSTER_CAP_NAME"), 5, domainID);
	}
	
	/**
	 * Nodes use their stored OBJECT_GUID directly as the server GUID.
	 */
	protected static Row getClusterNodeRow(Long domainID,Row nodeInfoDetailsRow) throws Exception {
		String objectGuid = (String) nodeInfoDetailsRow.get("OBJECT_GUID");
		Row fapServersRow = ComputerObjectUtil.addFAPServersRow(objectGuid);
		return ComputerObjectUtil.addFAPServerConfigRow(fapServersRow, (String)nodeInfoDetailsRow.get("CLUSTER_NODE_NAME"), 3, domainID);
	}
	
	/**
	 * Lists the file-server IDs of all nodes configured in a cluster; empty when none, null when
	 * the query fails.
	 */
	public static ArrayList<Long> getNodeServersFromClusterID(Long clusterID) {
		DataObject dObj;
		SelectQuery nodeConfigSelectQuery = new SelectQueryImpl(Table.getTable("FAPClusterNodeConfiguration"));
		Criteria nodeCriteria = new Criteria(Column.getColumn("FAPClusterNodeConfiguration","CLUSTER_ID"),clusterID,QueryConstants.EQUAL);
		nodeConfigSelectQuery.setCriteria(nodeCriteria);
		nodeConfigSelectQuery.addSelectColumn(Column.getColumn(null, "*"));
		ArrayList<Long> nodeServerList = null;
		try {
			dObj = CommonUtil.getPersistence().get(nodeConfigSelectQuery);
			nodeServerList = new ArrayList<Long>();
			if(!dObj.isEmpty()) {
				Iterator<Row> nodeConfigRowIterator = dObj.getRows("FAPClusterNodeConfiguration");
				while(nodeConfigRowIterator.hasNext()) {
					Row nodeConfigRow = nodeConfigRowIterator.next();
					nodeServerList.add((Long) nodeConfigRow.get("NODE_SERVER_ID"));
				}
			}
		} catch (DataAccessException e) {
			logger.log(Level.SEVERE,"Error in getting cluster node server id", e);
		}
		return nodeServerList;
	}
	/**
	 * CAP counterpart of getNodeServersFromClusterID, with the same empty and null results.
	 */
	public static ArrayList<Long> getCAPServersFromClusterID(Long clusterID) {
		DataObject dObj;
		SelectQuery capConfigSelectQuery = new SelectQueryImpl(Table.getTable("FAPClusterCAPConfiguration"));
		Criteria capCriteria = new Criteria(Column.getColumn("FAPClusterCAPConfiguration","CLUSTER_ID"),clusterID,QueryConstants.EQUAL);
		capConfigSelectQuery.setCriteria(capCriteria);
		capConfigSelectQuery.addSelectColumn(Column.getColumn(null, "*"));
		ArrayList<Long> capServerList = null;
		try {
			dObj = CommonUtil.getPersistence().get(capConfigSelectQuery);
			capServerList = new ArrayList<Long>();
			if(!dObj.isEmpty()) {
				Iterator<Row> capConfigRowIterator = dObj.getRows("FAPClusterCAPConfiguration");
				while(capConfigRowIterator.hasNext()) {
					Row capConfigRow = capConfigRowIterator.next();
					capServerList.add((Long) capConfigRow.get("CAP_SERVER_ID"));
				}
			}
		} catch (DataAccessException e) {
			logger.log(Level.SEVERE,"Error in getting cluster cap server id", e);
		}
		return capServerList;
	}
	
	/**
	 * Runs a COUNT over the named column with the given criteria; SQL COUNT on a column skips
	 * nulls, so rows with a null value in that column are not counted.
	 */
	private static int getCount(String tableName,String selectColumnName,Criteria searchCriteria)  {
		SelectQuery sq = new SelectQueryImpl(Table.getTable(tableName));
		sq.setCriteria(searchCriteria);
		Column c2 = new Column(tableName,selectColumnName).count();
		sq.addSelectColumn(c2);
		return QueryUtil.getCount(sq);
	}
	
	/**
	 * Number of CAP configuration rows in the cluster, counted by CLUSTER_CAP_ID.
	 */
	protected static int getConfiguredCAPCount(Long clusterID) {
		Criteria clusterCriteria = new Criteria(Column.getColumn("FAPClusterCAPConfiguration", "CLUSTER_ID"), clusterID, QueryConstants.EQUAL);
		return getCount("FAPClusterCAPConfiguration","CLUSTER_CAP_ID",clusterCriteria);
	}
	
	/**
	 * Number of node configuration rows in the cluster, counted by CLUSTER_NODE_ID.
	 */
	protected static int getConfiguredNodeCount(Long clusterID) {
		Criteria clusterCriteria = new Criteria(Column.getColumn("FAPClusterNodeConfiguration", "CLUSTER_ID"), clusterID, QueryConstants.EQUAL);
		return getCount("FAPClusterNodeConfiguration","CLUSTER_NODE_ID",clusterCriteria);
	}
	
	/**
	 * Counts discovered nodes of the cluster, narrowed by an optional extra criteria; null means
	 * every node of the cluster.
	 */
	protected static int getClusterNodeDetailsCount(Long clusterID,Criteria criteria) {
		Criteria clusterCriteria = new Criteria(Column.getColumn("FAPClusterNodeDetails", "CLUSTER_ID"), clusterID, QueryConstants.EQUAL);
		if(criteria !=null) {
			clusterCriteria = clusterCriteria.and(criteria);
		}
		return getCount("FAPClusterNodeDetails","CLUSTER_NODE_ID",clusterCriteria);
	}
	
	/**
	 * CAP version of the detail count, with the same optional criteria.
	 */
	protected static int getClusterCAPDetailsCount(Long clusterID,Criteria criteria) {
		Criteria clusterCriteria = new Criteria(Column.getColumn("FAPClusterCAPDetails", "CLUSTER_ID"), clusterID, QueryConstants.EQUAL);
		if(criteria != null) {
			clusterCriteria = clusterCriteria.and(criteria);
		}
		return getCount("FAPClusterCAPDetails","CLUSTER_CAP_ID",clusterCriteria);
	}
	
	
	/**
	 * Builds one map per configured node with its server name, last event time, stored message and
	 * agent status; every configured node server is expected to have an audit computer object and
	 * an agent.
	 */
	protected static ArrayList<HashMap<String, Object>> getConfiguredNodeInfo(Long clusterID,SortColumn sortColumn) throws DataAccessException{
		Criteria clusterCriteria = new Criteria(Column.getColumn("FAPClusterNodeConfiguration", "CLUSTER_ID"), clusterID, QueryConstants.EQUAL);
		ArrayList<HashMap<String, Object>> clusterNodeConfigdetails = new ArrayList<>();
		SelectQuery sq = new SelectQueryImpl(Table.getTable("FAPClusterNodeConfiguration"));
		Join clusterNodeJoin = new Join("FAPClusterNodeConfiguration","FAPClusterNodeDetails",new String[] {"CLUSTER_NODE_ID"},new String[] {"CLUSTER_NODE_ID"},Join.LEFT_JOIN);
		sq.addJoin(clusterNodeJoin);
		sq.addSelectColumn(Column.getColumn(null, "*"));
		sq.setCriteria(clusterCriteria);
		DataObject dobj = CommonUtil.getPersistence().get("FAPClusterNodeConfiguration",clusterCriteria);
		if(!dobj.isEmpty()) {
			Iterator<Row> clusterNodeitr = dobj.getRows("FAPClusterNodeConfiguration");
			while(clusterNodeitr.hasNext()) {
				HashMap<String,Object> nodeDetail = new HashMap<>();
				Row clusterNodeRow = clusterNodeitr.next();
				Long fileServerID = (Long) clusterNodeRow.get("NODE_SERVER_ID");
				ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(fileServerID);
				nodeDetail.put("FILE_SERVER_ID", fileServerID);
				nodeDetail.put("SERVER_NAME", cObj.getComputerName());
				nodeDetail.put("EVENT_FETCH_TIME", cObj.getLastEventTime());
				nodeDetail.put("MESSAGE", clusterNodeRow.get("MESSAGE"));
				nodeDetail.put("CLUSTER_NODE_ID", (Long)clusterNodeRow.get("CLUSTER_NODE_ID"));
				
				ComputerAgent serverAgent = ComputerAgentUtil.getServerAgent(fileServerID);
		        
		        // The overall status map carries the install, running, RPC and HTTP flags read
		        // below.
		        HashMap<String,Object> allServerStatus = serverAgent.getDriverAndAgentStatus();
		        	String status = new String();
		        	Integer severity = 0;

					HashMap<String,Object> agentStatus = (HashMap<String,Object>)allServerStatus.get("overallStatus");
					// Checks run in a fixed order and the first failure decides the result: not
					// installed gives the not-installed text with severity 0, a stopped agent
					// gives its own detail text with 0, failed RPC or HTTP in the last day gives a
					// warning with 1, and all passing gives running with 2; an agent failing both
					// RPC and HTTP reports only the RPC warning.
					if((Boolean)agentStatus.get("installStatus")) {
						if(!(Boolean)agentStatus.get("AgentRunning")){
			        		status = (String) RB.getObject((String)agentStatus.get("AgentDetail"));
			        		severity = 0;
			        	}
			        	else if(!(Boolean)agentStatus.get("LastOneDayRPCstatus")) {
			        		status = (String)RB.getObject("fap.config.manage_agent.warning.agent_RPC_communication");
			        		severity = 1;
			        	}else if(!(Boolean)agentStatus.get("LastOneDayHTTPstatus")) {
			        		status = (String)RB.getObject("fap.config.manage_agent.warning.agent_HTTP_communication");
			        		severity = 1;
			        	}else {
			        		status = (String)RB.getObject("fap.agent.status.running");
			        		severity = 2;
			        	}
					}else {
		        		status = (String)RB.getObject("fap.config.manage_agent.error.agent_not_installed");
					}
		        	nodeDetail.put("AGENT_INFO",status);
		        	nodeDetail.put("SEVERITY",severity);
				clusterNodeConfigdetails.add(nodeDetail);
			}
		}
		return clusterNodeConfigdetails;
	}
	
	/**
	 * Builds one map per configured CAP with its file-server ID, CAP ID, server name, last event
	 * time and message, reading the CAP configuration rows of the cluster.
	 */
	protected static ArrayList<HashMap<String, Object>> getConfiguredCAPInfo(Long clusterID,SortColumn sortColumn) throws DataAccessException{
		Criteria clusterCriteria = new Criteria(Column.getColumn("FAPClusterCAPConfiguration", "CLUSTER_ID"), clusterID, QueryConstants.EQUAL);
		ArrayList<HashMap<String, Object>> clusterCAPConfigdetails = new ArrayList<>();
		SelectQuery sq = new SelectQueryImpl(Table.getTable("FAPClusterCAPConfiguration"));
		Join clusterNodeJoin = new Join("FAPClusterCAPConfiguration","FAPClusterCAPDetails",new String[] {"CLUSTER_CAP_ID"},new String[] {"CLUSTER_CAP_ID"},Join.LEFT_JOIN);
		sq.addJoin(clusterNodeJoin);
		sq.addSelectColumn(Column.getColumn(null, "*"));
		sq.setCriteria(clusterCriteria);
		DataObject dobj = CommonUtil.getPersistence().get(sq);
		if(!dobj.isEmpty()) {
			Iterator<Row> clusterNodeitr = dobj.getRows("FAPClusterCAPConfiguration");
			while(clusterNodeitr.hasNext()) {
				HashMap<String,Object> configCAPInfo = new HashMap<>();
				Row clusteCAPConfigRow = clusterNodeitr.next();
				Long fileServerID = (Long) clusteCAPConfigRow.get("CAP_SERVER_ID");
				ComputerObject cobj = FileServerManager.getInstance().getAuditComputerObject(fileServerID);
				configCAPInfo.put("FILE_SERVER_ID", fileServerID);
				configCAPInfo.put("CLUSTER_CAP_ID", (Long) clusteCAPConfigRow.get("CLUSTER_CAP_ID"));
				configCAPInfo.put("EVENT_FETCH_TIME",cobj.getLastEventTime());
				configCAPInfo.put("SERVER_NAME",cobj.getComputerName());
				configCAPInfo.put("MESSAGE",clusteCAPConfigRow.get("MESSAGE"));
				clusterCAPConfigdetails.add(configCAPInfo);
			}
		}
		return clusterCAPConfigdetails;
	}
	
	/**
	 * Returns one map per discovered node of the cluster, optionally narrowed by searchCriteria;
	 * an empty list when nothing matches.
	 */
	protected static ArrayList<HashMap<String, Object>>  getClusterNodeDetails(Long clusterID,Criteria searchCriteria) throws DataAccessException {
		DataObject dobj = null;
		ArrayList<HashMap<String,Object>> clusterNodedetails =new ArrayList<>();
		Criteria clusterIDCriteria = new Criteria(Column.getColumn("FAPClusterNodeDetails", "CLUSTER_ID"), clusterID, QueryConstants.EQUAL);
		if(searchCriteria != null) {
			 dobj = CommonUtil.getPersistence().get("FAPClusterNodeDetails",clusterIDCriteria.and(searchCriteria));
		}else {
			 dobj = CommonUtil.getPersistence().get("FAPClusterNodeDetails",clusterIDCriteria);
		}
		if(!dobj.isEmpty()) {
			Iterator<Row> clusterNodeitr = dobj.getRows("FAPClusterNodeDetails");
			while(clusterNodeitr.hasNext()) {
				HashMap<String,Object> nodeDetail = new HashMap<>();
				Row clusteNodeRow = clusterNodeitr.next();
				nodeDetail.put("CLUSTER_NODE_ID", clusteNodeRow.get("CLUSTER_NODE_ID"));
				nodeDetail.put("CLUSTER_NODE_NAME", clusteNodeRow.get("CLUSTER_NODE_NAME"));
				nodeDetail.put("OBJECT_GUID", clusteNodeRow.get("OBJECT_GUID"));
				nodeDetail.put("MESSAGE", clusteNodeRow.get("MESSAGE"));
				clusterNodedetails.add(nodeDetail);
			}
		}
		return clusterNodedetails;
	}
	
	/**
	 * Returns one map per discovered CAP of the cluster, optionally narrowed by searchCriteria; an
	 * empty list when nothing matches.
	 */
	protected static ArrayList<HashMap<String, Object>>  getClusterCAPDetails(Long clusterID,Criteria searchCriteria) throws DataAccessException {
		DataObject dobj = null;
		ArrayList<HashMap<String,Object>> clusterNodedetails =new ArrayList<>();
		Criteria clusterIDCriteria = new Criteria(Column.getColumn("FAPClusterCAPDetails", "CLUSTER_ID"), clusterID, QueryConstants.EQUAL);
		if(searchCriteria != null) {
			 dobj = CommonUtil.getPersistence().get("FAPClusterCAPDetails",clusterIDCriteria.and(searchCriteria));
		}else {
			 dobj = CommonUtil.getPersistence().get("FAPClusterCAPDetails",clusterIDCriteria);
		}
		if(!dobj.isEmpty()) {
			Iterator<Row> clusterNodeitr = dobj.getRows("FAPClusterCAPDetails");
			while(clusterNodeitr.hasNext()) {
				HashMap<String,Object> nodeDetail = new HashMap<>();
				Row clusteNodeRow = clusterNodeitr.next();
				nodeDetail.put("CLUSTER_CAP_ID", clusteNodeRow.get("CLUSTER_CAP_ID"));
				nodeDetail.put("CLUSTER_CAP_NAME", clusteNodeRow.get("CLUSTER_CAP_NAME"));
				nodeDetail.put("MESSAGE", clusteNodeRow.get("MESSAGE"));
				clusterNodedetails.add(nodeDetail);
			}
		}
		return clusterNodedetails;
	}
	
	/**
	 * Lists the clusters of a domain that have a configuration row, since the query starts from
	 * FAPClusterConfiguration; clusters only added through addClusterDetails are left out.
	 */
	protected static ArrayList<HashMap<String, Object>> getClusterDetails(Long domainID) throws DataAccessException {
		Criteria clusterdomainCriteria = new Criteria(Column.getColumn("FAPClusterDetails", "DOMAIN_ID"), domainID, QueryConstants.EQUAL);
		ArrayList<HashMap<String,Object>> clusterConfigdetails = new  ArrayList<>();
		SelectQuery sq = new SelectQueryImpl(Table.getTable("FAPClusterConfiguration"));
		Join clusterDetailsJoin = new Join("FAPClusterConfiguration","FAPClusterDetails",new String[]{"CLUSTER_ID"},new String[]{"CLUSTER_ID"},Join.LEFT_JOIN); 
		sq.addJoin(clusterDetailsJoin);
		sq.addSelectColumn(Column.getColumn(null, "*"));
		sq.setCriteria(clusterdomainCriteria);
		DataObject dobj = CommonUtil.getPersistence().get(sq); 
		if(!dobj.isEmpty()) {
			Iterator<Row> clusterDetailsIterator = dobj.getRows("FAPClusterDetails");
			while(clusterDetailsIterator.hasNext()) {
				HashMap<String,Object> clusterDetail = new HashMap<>();
				Row clusteInfoRow = clusterDetailsIterator.next();
				clusterDetail.put("CLUSTER_ID",clusteInfoRow.get("CLUSTER_ID"));
				clusterDetail.put("CLUSTER_NAME",clusteInfoRow.get("CLUSTER_NAME"));
				clusterDetail.put("DOMAIN_ID", clusteInfoRow.get("DOMAIN_ID"));
				clusterConfigdetails.add(clusterDetail);
			}
		}
		return clusterConfigdetails;
	}
	
	
	/**
	 * Returns the name and domain of one configured cluster, or null when it has no configuration
	 * row; the keys clusterID and clusterName differ from the upper-case keys of
	 * getClusterDetails, so callers must use these.
	 */
	protected static HashMap<String, Object> getClusterInfo(Long clusterID) throws DataAccessException {
		HashMap<String, Object> clusterDetail =null;
		Criteria clusterIDCriteria = new Criteria(Column.getColumn("FAPClusterConfiguration", "CLUSTER_ID"), clusterID, QueryConstants.EQUAL);
		SelectQuery sq = new SelectQueryImpl(Table.getTable("FAPClusterConfiguration"));
		Join clusterDetailsJoin = new Join("FAPClusterConfiguration","FAPClusterDetails",new String[]{"CLUSTER_ID"},new String[]{"CLUSTER_ID"},Join.LEFT_JOIN); 
		sq.addJoin(clusterDetailsJoin);
		sq.addSelectColumn(Column.getColumn(null, "*"));
		sq.setCriteria(clusterIDCriteria);
		DataObject dobj = CommonUtil.getPersistence().get(sq); 
		if(!dobj.isEmpty()) {
				clusterDetail =new HashMap<>();
				Row clusteInfoRow = dobj.getFirstRow("FAPClusterDetails");
				clusterDetail.put("clusterID",clusteInfoRow.get("CLUSTER_ID"));
				clusterDetail.put("clusterName",clusteInfoRow.get("CLUSTER_NAME"));
				clusterDetail.put("DOMAIN_ID", clusteInfoRow.get("DOMAIN_ID"));
		}
		return clusterDetail;
	}

	
	/**
	 * Returns ID and name for the requested node IDs that belong to this cluster; IDs of other
	 * clusters are dropped, so asking for 4 and 9 when only 4 is in the cluster yields just node
	 * 4.
	 */
	protected static JSONArray reviewClusterNodeInfo(Long clustereID,Long[] nodeListArray) throws Exception{
		Criteria clusterIDCriteria = new Criteria(Column.getColumn("FAPClusterNodeDetails", "CLUSTER_ID"), clustereID, QueryConstants.EQUAL);
		Criteria clusternodearrayCriteria = new Criteria(Column.getColumn("FAPClusterNodeDetails","CLUSTER_NODE_ID"), nodeListArray, QueryConstants.IN);
		DataObject dobj = CommonUtil.getPersistence().get("FAPClusterNodeDetails",clusterIDCriteria.and(clusternodearrayCriteria));
		JSONArray clusterNodedetails =  new JSONArray();
		if(!dobj.isEmpty()) {
			Iterator<Row> clusterNodeitr = dobj.getRows("FAPClusterNodeDetails");
			while(clusterNodeitr.hasNext()) {
				JSONObject nodeDetail = new JSONObject();
				Row clusteNodeRow = clusterNodeitr.next();
				nodeDetail.put("CLUSTER_NODE_ID", clusteNodeRow.get("CLUSTER_NODE_ID"));
				nodeDetail.put("CLUSTER_NODE_NAME", clusteNodeRow.get("CLUSTER_NODE_NAME"));
				clusterNodedetails.put(nodeDetail);
			}
		}
		return clusterNodedetails;
	}
	
	/**
	 * Returns ID and name of one CAP of the cluster, or an empty object when the ID is unknown or
	 * belongs to another cluster.
	 */
	protected static JSONObject reviewClusterCAPInfo(Long clustereID,Long clusterCAPID) throws Exception{
		Criteria clusterIDCriteria = new Criteria(Column.getColumn("FAPClusterCAPDetails", "CLUSTER_ID"), clustereID, QueryConstants.EQUAL);
		Criteria clusterCAPCriteria = new Criteria(Column.getColumn("FAPClusterCAPDetails","CLUSTER_CAP_ID"), clusterCAPID, QueryConstants.EQUAL);
		DataObject dobj = CommonUtil.getPersistence().get("FAPClusterCAPDetails",clusterIDCriteria.and(clusterCAPCriteria));
		JSONObject clusterCAPdetails =  new JSONObject();
		if(!dobj.isEmpty()) {
				Row clusteNodeRow = dobj.getFirstRow("FAPClusterCAPDetails");
				clusterCAPdetails.put("CLUSTER_CAP_ID", clusteNodeRow.get("CLUSTER_CAP_ID"));
				clusterCAPdetails.put("CLUSTER_CAP_NAME", clusteNodeRow.get("CLUSTER_CAP_NAME"));
		}
		return clusterCAPdetails;
	}
	
	
}
